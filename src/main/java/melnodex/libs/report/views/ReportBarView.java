/*
 * Holds the settings section of a report template editor: title, reviewer, type label, visibility
 * range, link, remark and four on/off switches. showText(type) should run first, because it
 * records the type that name and checkReportBar read and hides the rows that type does not use.
 * Loaded templates are pushed in through name, remark, auth, range, link and onSwitch. Taps either
 * toggle a switch, open the range dialog, or pass the reviewer row on to IBarCallback.
 * checkReportBar reads every field back into a new CWorkModel and returns null when the title is
 * empty.
 */
package melnodex.libs.report.views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import melnodex.app.R;
import melnodex.libs.dialog.BaseDialog;
import melnodex.libs.report.SelectListDialog;
import melnodex.thridpart.notes.bean.CWorkExtraData;
import melnodex.thridpart.notes.bean.CWorkModel;
import melnodex.thridpart.utils.StringUtils;

/**
 * widget:工具栏
 */

public class ReportBarView extends LinearLayout implements View.OnClickListener,
        BaseDialog.IDialogCallback {
    private SelectListDialog mSelectListDialog;
    /**
     * Three rows in a fixed order: index 0 is the reviewer (member) row, 1 the type row and 2 the
     * range row; the same index is passed as the first argument to ReportSetView.showText.
     */
    private ReportSetView[] mRsvItems;
    private TextView[] mTvLines;
    private TextView[] mTvSplite;
    private TextView mTvRemark;
    private TextView mTvContent;
    private ReportLinkView mRlvLink;
    private LinearLayout mLlRemark;
    private IBarCallback mBarCallback;
    /**
     * Switches indexed 0 remind, 1 contact, 2 notes and 3 remark; each value lives only in the
     * icon's selected state until checkReportBar turns it into "1" or "0".
     */
    private ImageView[] mIvSwitch;
    private RelativeLayout[] mRlSwitch;
    private TextView[] mTvSwitchTitle;
    private TextView mTvSwitch;
    /**
     * Visibility range sent to the server: 1 team, 2 member, 3 all. It defaults to 2 until a
     * loaded template (range) or the range dialog sets it.
     */
    private int mRange = 2;
    /**
     * Set by showText; name and checkReportBar branch on it, so it stays 0 until showText runs.
     */
    private int mType;
    /**
     * Reviewer id from auth(id, name). It is sent as authenticator_id and written into intents,
     * and it is null if auth was never called.
     */
    private String mAuthID;
    private EditText mEtName;
    private EditText mEtRemark;

    public ReportBarView(Context context) {
        this(context, null);
    }

    public ReportBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.report_view_bar, this);
        mEtName = (EditText) findViewById(R.id.et_report_title);
        mRsvItems = new ReportSetView[]{
                (ReportSetView) findViewById(R.id.rsv_report_member),
                (ReportSetView) findViewById(R.id.rsv_report_type),
                (ReportSetView) findViewById(R.id.rsv_report_range)};
        mTvLines = new TextView[]{(TextView) findViewById(R.id
                .tv_report_line1), (TextView) findViewById(R.id
                .tv_report_line2)};
        mRlvLink = (ReportLinkView) findViewById(R.id.rlv_report_link);
        mLlRemark = (LinearLayout) findViewById(R.id.ll_report_remark);
        mEtRemark = (EditText) findViewById(R.id.et_report_remark);
        mTvRemark = (TextView) findViewById(R.id.tv_project_lines4);

        mIvSwitch = new ImageView[]{
                (ImageView) findViewById(R.id.iv_report_remind),
                (ImageView) findViewById(R.id.iv_report_contact),
                (ImageView) findViewById(R.id.iv_report_notes),
                (ImageView) findViewById(R.id.iv_report_remark)};
        mRlSwitch = new RelativeLayout[]{
                (RelativeLayout) findViewById(R.id.rl_report_switch1),
                (RelativeLayout) findViewById(R.id.rl_report_switch2),
                (RelativeLayout) findViewById(R.id.rl_report_switch3),
                (RelativeLayout) findViewById(R.id.rl_report_switch4)};
        mTvSwitchTitle = new TextView[]{
                (TextView) findViewById(R.id.tv_report_title_remaind),
                (TextView) findViewById(R.id.tv_report_title_contact),
                (TextView) findViewById(R.id.tv_report_title_notes),
                (TextView) findViewById(R.id.tv_report_title_remarks)};
        mTvSplite = new TextView[]{
                (TextView) findViewById(R.id.tv_report_splitline1),
                (TextView) findViewById(R.id.tv_report_splitline2),
                (TextView) findViewById(R.id.tv_report_splitline3)};
        mTvSwitch = (TextView) findViewById(R.id.tv_report_switch0);
        mTvContent = (TextView) findViewById(R.id.tv_report_content);
        // Only the four switch icons and the reviewer and range rows get click handlers; the type
        // row at index 1 is display-only here.
        mIvSwitch[0].setOnClickListener(this);
        mIvSwitch[1].setOnClickListener(this);
        mIvSwitch[2].setOnClickListener(this);
        mIvSwitch[3].setOnClickListener(this);
        mRsvItems[0].setOnClickListener(this);
        mRsvItems[2].setOnClickListener(this);
        mEtRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged( CharSequence s, int start, int
                    before, int count) {
            }

            @Override
            public void beforeTextChanged( CharSequence s, int start, int
                    count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isEmpty = StringUtils.getInstance().isEmpty(s
                        .toString());
                // The label is visible only while the remark is empty, so it disappears as soon as
                // text is typed and returns when the field is cleared.
                mTvRemark.setVisibility(isEmpty ? VISIBLE : GONE);

            }
        });
    }

    public void addCallback(IBarCallback callback) {
        this.mBarCallback = callback;
    }

    /**
     * Only hides rows and relabels views and never makes anything visible again, so calling it
     * twice with different types leaves the union of the hidden rows. Types 2, 3 and 6 change only
     * the type label, and an unlisted type keeps the custom label.
     */
    public void showText(int type) {
        int resIdRange = R.string.report_type_defined;
        mType = type;
        switch (type) {
            case 0://自定义
                resIdRange = R.string.report_type_defined;
                mLlRemark.setVisibility(GONE);
                mRlvLink.setVisibility(GONE);
                mTvLines[0].setVisibility(GONE);
                mTvLines[1].setVisibility(GONE);
                break;
            case 1://日程
                resIdRange = R.string.report_type_calendar;
                mLlRemark.setVisibility(GONE);
                mRlvLink.setVisibility(GONE);
                mTvLines[0].setVisibility(GONE);
                mTvLines[1].setVisibility(GONE);
                mRlSwitch[0].setVisibility(GONE);
                mTvSplite[0].setVisibility(GONE);
                mRlSwitch[1].setVisibility(GONE);
                mTvSplite[1].setVisibility(GONE);
                mRlSwitch[2].setVisibility(GONE);
                mTvSplite[2].setVisibility(GONE);
                mTvSwitchTitle[3].setText(R.string.report_bar_switch_remarks1);
                mTvSwitch.setText(R.string.report_bar_report_calendar);
                mEtName.setHint(R.string.report_bar_calendar);
                mTvContent.setText(R.string.report_calendar_content);
                break;
            case 2://任务
                resIdRange = R.string.report_type_task;
                break;
            case 3:// 培训记录单
                resIdRange = R.string.report_type_train;
                break;
            case 4://资料
                resIdRange = R.string.report_type_assets;
                mLlRemark.setVisibility(GONE);
                mRlvLink.setVisibility(GONE);
                mTvLines[1].setVisibility(GONE);
                mRlSwitch[0].setVisibility(GONE);
                mTvSplite[0].setVisibility(GONE);
                mRlSwitch[1].setVisibility(GONE);
                mTvSplite[1].setVisibility(GONE);
                mTvSwitchTitle[2].setText(R.string.report_bar_switch_notes1);
                mTvSwitchTitle[3].setText(R.string.report_bar_switch_remarks2);
                mTvSwitch.setText(R.string.report_bar_report_assets);
                mEtName.setHint(R.string.report_bar_assets);
                break;
            case 5://活动
                resIdRange = R.string.report_type_activity;
                mLlRemark.setVisibility(GONE);
                mRlvLink.setVisibility(GONE);
                mTvLines[0].setVisibility(GONE);
                mTvLines[1].setVisibility(GONE);
                mRlSwitch[0].setVisibility(GONE);
                mTvSplite[0].setVisibility(GONE);
                mTvSwitchTitle[1].setText(R.string.report_bar_switch_contact1);
                mTvSwitchTitle[2].setText(R.string.report_bar_switch_notes2);
                mTvSwitchTitle[3].setText(R.string.report_bar_switch_remarks3);
                mTvSwitch.setText(R.string.report_bar_report_activity);
                mEtName.setHint(R.string.report_bar_activity);
                mTvContent.setText(R.string.report_action_content);
                break;
            case 6:
                resIdRange = R.string.report_type_evaluate;
                break;
            case 7:
                resIdRange = R.string.report_type_document;
                mLlRemark.setVisibility(GONE);
                mRlvLink.setVisibility(GONE);
                mTvSwitch.setVisibility(GONE);
                mRlSwitch[0].setVisibility(GONE);
                mTvSplite[0].setVisibility(GONE);
                mRlSwitch[1].setVisibility(GONE);
                mTvSplite[1].setVisibility(GONE);
                mRlSwitch[2].setVisibility(GONE);
                mTvSplite[2].setVisibility(GONE);
                mRlSwitch[3].setVisibility(GONE);
                mEtName.setHint(R.string.report_bar_document);
                mTvContent.setText(R.string.report_document_content);
                break;

        }
        // Clears the displayed text of the reviewer and range rows, though mAuthID and mRange keep
        // their values, so auth and range should be called after showText for their text to stay
        // visible.
        mRsvItems[0].showText(0, "");
        mRsvItems[1].showText(1, resIdRange);
        mRsvItems[2].showText(2, "");
    }

    //初始化名字
    public void name(String tvName) {
        if (StringUtils.getInstance().isEmpty(tvName)) {
            switch (mType) {
                case 1:
                    mEtName.setText(R.string.report_type_calendar);
                    break;
            }

        } else {
            mEtName.setText(tvName);
        }
        mEtName.setSelection(mEtName.getText().length());
    }

    public void remark(String remark) {
        // isShown is true only when this field and all its ancestors are visible and it is
        // attached to a window, so a remark passed while the field is hidden or not yet attached
        // is dropped.
        if (mEtRemark.isShown()) {
            mEtRemark.setText(remark);
        }

    }

    /**
     * Stores the id for checkReportBar and auth(Intent), and shows the name in the reviewer row.
     */
    public void auth(String id, String name) {
        mAuthID = id;
        mRsvItems[0].showText(0, name);
    }

    /**
     * Writes the stored reviewer id and the name currently shown in the reviewer row into the
     * given intent under auth_id and auth_name, then returns that same intent.
     */
    public Intent auth( Intent intent) {
        intent.putExtra("auth_id", mAuthID);
        intent.putExtra("auth_name", mRsvItems[0].contact());
        return intent;
    }

    /**
     * Shows a loaded template's range ("1", "2" or "3") and keeps it for checkReportBar; any other
     * value keeps the default.
     */
    public void range(String range) {
        // Routes through onDialogCommit with the resource id, so a loaded value and a dialog
        // choice update mRange and the row in the same way.
        if ("1".equals(range)) {
            onDialogCommit(R.string.report_range_team);
        } else if ("2".equals(range)) {
            onDialogCommit(R.string.report_range_member);
        } else if ("3".equals(range)) {
            onDialogCommit(R.string.report_range_all);
        }
    }

    public void link(String name, String url) {
        mRlvLink.showLink(1, name, url);
    }

    public void link(ReportLinkView.ILinkCallback callback) {
        mRlvLink.addCallback(callback);
    }

    public void onSwitch( final CWorkExtraData extraData) {
        // A null extra-data object leaves all four switches as they are; otherwise each switch is
        // on only when its field equals exactly "1".
        if (extraData != null) {
            mIvSwitch[0].setSelected("1".equals(extraData.getRemind()));
            mIvSwitch[1].setSelected("1".equals(extraData.getContact()));
            // The notes switch reads record_group_id, which matches what checkReportBar writes
            // back for index 2.
            mIvSwitch[2].setSelected("1".equals(extraData.getRecord_group_id
                    ()));
            mIvSwitch[3].setSelected("1".equals(extraData.getRemark()));
        }

    }

    @Override
    public void onClick( View view) {
        switch (view.getId()) {
            case R.id.rsv_report_member:
                if (null != mBarCallback) {
                    mBarCallback.onBarMember();
                }
                break;
            case R.id.rsv_report_range:
                // The dialog is created once and then reused. addCallback is called on every open,
                // and showSelect(1002) picks the list it displays.
                if (mSelectListDialog == null) {
                    mSelectListDialog = new SelectListDialog(getContext());
                }
                mSelectListDialog.addCallback(this).showSelect(1002)
                        .show();
                break;
            case R.id.iv_report_remind:
                mIvSwitch[0].setSelected(!mIvSwitch[0].isSelected());
                break;
            case R.id.iv_report_contact:
                mIvSwitch[1].setSelected(!mIvSwitch[1].isSelected());
                break;
            case R.id.iv_report_notes:
                mIvSwitch[2].setSelected(!mIvSwitch[2].isSelected());
                break;
            case R.id.iv_report_remark:
                mIvSwitch[3].setSelected(!mIvSwitch[3].isSelected());
                break;
        }

    }

    @Override
    public void onDialogCommit( Object obj) {
        // Expects the text of an integer string resource id, as passed by range or the dialog; a
        // non-numeric value throws NumberFormatException. An id matching none of the three range
        // strings leaves mRange unchanged but is still shown in the row. Example: committing
        // R.string.report_range_all sets mRange to 3.
        int resId = Integer.parseInt(obj.toString());
        if (R.string.report_range_team == resId) {
            mRange = 1;
        } else if (R.string.report_range_member == resId) {
            mRange = 2;
        } else if (R.string.report_range_all == resId) {
            mRange = 3;
        }
        mRsvItems[2].showText(2, resId);
    }

    @Override
    public void onDialogCancel() {

    }

    @Override
    public void onDialogIgnore() {

    }

    /**
     * 验证填写内容，通过后生成模板数据，否则返回null
     *
     * @param team_id
     * @return
     */
    public CWorkModel checkReportBar( String team_id, String
            taskModelId, String
            release_flag) {
        // Validation covers only the title; reviewer, link, remark and switches are copied as they
        // are, even when empty or unset.
        String trim_title = mEtName.getText().toString();
        CWorkModel cProjectModel = null;
        if (StringUtils.getInstance().isEmpty(trim_title)) {
            Toast.makeText(getContext(), R.string.statistics_input_modelempty,
                    Toast.LENGTH_SHORT).show();
        } else {
            String str_remark = mEtRemark.getText().toString();
            cProjectModel = new CWorkModel(team_id, taskModelId);
            cProjectModel.setRelease_flag(release_flag);
            cProjectModel.setTemplate_name(trim_title);
            // Maps the view type to a server type code: 0→"99000", 1→"12000", 5→"11000",
            // 7→"13000", 4→"14000". Types 2, 3 and 6 leave the type unset on the model.
            if (0 == mType) {
                cProjectModel.setType("99000");
            } else if (1 == mType) {
                cProjectModel.setType("12000");
            } else if (5 == mType) {
                cProjectModel.setType("11000");
            } else if (7 == mType) {
                cProjectModel.setType("13000");
            }else if (4 == mType) {
                cProjectModel.setType("14000");
            }
            // The range is sent as its decimal string, so an mRange of 2 becomes "2".
            cProjectModel.setRange(new StringBuilder(String.valueOf(mRange)
            ).toString());
            cProjectModel.setAuthenticator_id(mAuthID);
            cProjectModel.setUrl_label(mRlvLink.linkName());
            cProjectModel.setUrl_address(mRlvLink.linkUrl());
            cProjectModel.setRemark(str_remark);
            // Each switch becomes "1" when selected and "0" otherwise, which is the reverse of the
            // mapping onSwitch applies when loading.
            CWorkExtraData cWorkExtraData = new CWorkExtraData();
            cWorkExtraData.setRemind(mIvSwitch[0].isSelected() ? "1" : "0");
            cWorkExtraData.setContact(mIvSwitch[1].isSelected() ? "1" : "0");
            cWorkExtraData.setRecord_group_id(mIvSwitch[2].isSelected() ? "1"
                    : "0");
            cWorkExtraData.setRemark(mIvSwitch[3].isSelected() ? "1" : "0");
            cProjectModel.setExtra_data(cWorkExtraData);
        }
        // Null here means the title was empty and a toast has already been shown.
        return cProjectModel;
    }

    public interface IBarCallback {
        void onBarMember();

    }

}
