/*
 * Builds a report-settings bar from an inflated layout and turns its inputs into a CWorkModel:
 * title, receiving member, share range, link, remark and four toggle switches. showText(type)
 * records the report type, hides the rows that type does not use and fills the three setting rows.
 * name() and checkReportBar() read that stored type, which is 0 until showText runs. Taps on the
 * member row go out through IBarCallback. Taps on the range row open a SelectListDialog whose
 * commit returns through onDialogCommit and sets mRange. checkReportBar validates the inputs and
 * copies the whole state into a new model, or returns null.
 */
package melnodex.libs.report;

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
import melnodex.libs.report.views.ReportLinkView;
import melnodex.libs.report.views.ReportSetView;
import melnodex.thridpart.notes.bean.CWorkExtraData;
import melnodex.thridpart.notes.bean.CWorkModel;
import melnodex.thridpart.utils.StringUtils;

public class ReportBarView extends LinearLayout implements View.OnClickListener, BaseDialog.IDialogCallback
{
    public interface IBarCallback
    {
        public void onBarMember();
    }

    private IBarCallback mBarCallback;
    /**
     * Created on the first tap of the range row and reused after that.
     */
    private SelectListDialog mSelectListDialog;

    private int mType;
    /**
     * Share range code set by onDialogCommit to 1, 2 or 3; it starts at 1, the same code as the
     * team option, and is sent as a string in checkReportBar.
     */
    private int mRange = 1;
    /**
     * Set only by auth(id, name); until then it is null in both the intent extra and the model.
     */
    private String mAuthID;

    private EditText mEtName;
    /**
     * Index 0 is the member row, 1 the type row, 2 the range row; the first argument passed to
     * showText on each matches its index.
     */
    private ReportSetView[] mRsvItems;
    private TextView[] mTvLines;
    private ReportLinkView mRlvLink;
    private LinearLayout mLlRemark;
    private EditText mEtRemark;
    private TextView mTvRemark;
    /**
     * Index order is remind, contact, notes, remark; each icon's selected state becomes a "1" or
     * "0" flag in CWorkExtraData, and mRlSwitch holds the row around each icon in the same order.
     */
    private ImageView[] mIvSwitch;
    private RelativeLayout[] mRlSwitch;
    /**
     * Three dividers between the four switch rows; showText hides divider i together with row i.
     */
    private TextView[] mTvSplite;
    private TextView mTvSwitch;

    public ReportBarView(Context context)
    {
        this(context, null);
    }

    public ReportBarView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls below can find them.
        View.inflate(context, R.layout.report_view_bar, this);

        mEtName = (EditText)findViewById(R.id.et_report_title);
        mRsvItems = new ReportSetView[]{(ReportSetView)findViewById(R.id.rsv_report_member),
                                        (ReportSetView)findViewById(R.id.rsv_report_type),
                                        (ReportSetView)findViewById(R.id.rsv_report_range)};
        mTvLines = new TextView[]{(TextView)findViewById(R.id.tv_report_line1),
                                  (TextView)findViewById(R.id.tv_report_line2)};
        mRlvLink = (ReportLinkView)findViewById(R.id.rlv_report_link);
        mLlRemark = (LinearLayout)findViewById(R.id.ll_report_remark);
        mEtRemark = (EditText)findViewById(R.id.et_report_remark);
        mTvRemark = (TextView)findViewById(R.id.tv_project_lines4);
        mIvSwitch = new ImageView[]{(ImageView)findViewById(R.id.iv_report_remind),
                                    (ImageView)findViewById(R.id.iv_report_contact),
                                    (ImageView)findViewById(R.id.iv_report_notes),
                                    (ImageView)findViewById(R.id.iv_report_remark)};
        mRlSwitch = new RelativeLayout[]{(RelativeLayout)findViewById(R.id.rl_report_switch1),
                                         (RelativeLayout)findViewById(R.id.rl_report_switch2),
                                         (RelativeLayout)findViewById(R.id.rl_report_switch3),
                                         (RelativeLayout)findViewById(R.id.rl_report_switch4)};
        mTvSplite = new TextView[]{(TextView)findViewById(R.id.tv_report_splitline1),
                                   (TextView)findViewById(R.id.tv_report_splitline2),
                                   (TextView)findViewById(R.id.tv_report_splitline3)};
        mTvSwitch = (TextView)findViewById(R.id.tv_report_switch0);

        mIvSwitch[0].setOnClickListener(this);
        mIvSwitch[1].setOnClickListener(this);
        mIvSwitch[2].setOnClickListener(this);
        mIvSwitch[3].setOnClickListener(this);
        // Only the member and range rows get listeners; the type row at index 1 does not react to
        // taps.
        mRsvItems[0].setOnClickListener(this);
        mRsvItems[2].setOnClickListener(this);
        mEtRemark.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }
            @Override
            public void afterTextChanged(Editable s)
            {
                // The label under the remark field is shown while the field is empty and hidden
                // once any text is entered.
                boolean isEmpty = StringUtils.getInstance().isEmpty(s.toString());
                mTvRemark.setVisibility(isEmpty ? VISIBLE : GONE);
            }
        });
    }

    public void addCallback(IBarCallback barCallback)
    {
        mBarCallback = barCallback;
    }

    /**
     * Only hides views and never shows them again, so a second call with another type keeps
     * everything the first call hid. Types 2, 3 and 6 hide nothing, and an unknown type keeps the
     * custom label. For example, type 4 keeps the link and the first line but hides the remark
     * section and the first two switch rows with their dividers.
     */
    public void showText(int type)
    {
        mType = type;
        // 自定义
        int textID = R.string.report_type_defined;
        if (0 ==type)
        {
            textID = R.string.report_type_defined;
            mLlRemark.setVisibility(View.GONE);
            mRlvLink.setVisibility(View.GONE);
            mTvLines[0].setVisibility(View.GONE);
            mTvLines[1].setVisibility(View.GONE);
        }
        // 日程
        else if (1 == type)
        {
            textID = R.string.report_type_calendar;
            mLlRemark.setVisibility(View.GONE);
            mRlvLink.setVisibility(View.GONE);
            mTvLines[0].setVisibility(View.GONE);
            mTvLines[1].setVisibility(View.GONE);
            mRlSwitch[0].setVisibility(View.GONE);
            mTvSplite[0].setVisibility(View.GONE);
            mRlSwitch[1].setVisibility(View.GONE);
            mTvSplite[1].setVisibility(View.GONE);
            mRlSwitch[2].setVisibility(View.GONE);
            mTvSplite[2].setVisibility(View.GONE);
        }
        // 任务
        else if (2 == type)
        {
            textID = R.string.report_type_task;
        }
        // 培训
        else if (3 == type)
        {
            textID = R.string.report_type_train;
        }
        // 资产
        else if (4 == type)
        {
            textID = R.string.report_type_assets;
            mLlRemark.setVisibility(View.GONE);
            mTvLines[1].setVisibility(View.GONE);
            mRlSwitch[0].setVisibility(View.GONE);
            mTvSplite[0].setVisibility(View.GONE);
            mRlSwitch[1].setVisibility(View.GONE);
            mTvSplite[1].setVisibility(View.GONE);
        }
        // 活动
        else if (5 == type)
        {
            textID = R.string.report_type_activity;
            mLlRemark.setVisibility(View.GONE);
            mRlvLink.setVisibility(View.GONE);
            mTvLines[0].setVisibility(View.GONE);
            mTvLines[1].setVisibility(View.GONE);
            mRlSwitch[0].setVisibility(View.GONE);
            mTvSplite[0].setVisibility(View.GONE);
        }
        // 评价
        else if (6 == type)
        {
            textID = R.string.report_type_evaluate;
        }
        //文档
        else if (7 == type)
        {
            textID = R.string.report_type_document;
            mTvSwitch.setVisibility(View.GONE);
            mRlSwitch[0].setVisibility(View.GONE);
            mTvSplite[0].setVisibility(View.GONE);
            mRlSwitch[1].setVisibility(View.GONE);
            mTvSplite[1].setVisibility(View.GONE);
            mRlSwitch[2].setVisibility(View.GONE);
            mTvSplite[2].setVisibility(View.GONE);
            mRlSwitch[3].setVisibility(View.GONE);
        }

        // The member and range rows are reset to empty text, and the type row shows the label
        // chosen above.
        mRsvItems[0].showText(0, "");
        mRsvItems[1].showText(1, textID);
        mRsvItems[2].showText(2, "");
    }

    /**
     * An empty name is replaced only for type 1, with the calendar label; for other types the
     * field keeps its current text. The cursor is then placed after the last character.
     */
    public void name(String name)
    {
        if (StringUtils.getInstance().isEmpty(name))
        {
            switch (mType)
            {
                // 日程
                case 1:
                    mEtName.setText(R.string.report_type_calendar);
                    break;
            }
        }
        else
        {
            mEtName.setText(name);
        }

        mEtName.setSelection(mEtName.getText().length());
    }

    public void auth(String id, String name)
    {
        mAuthID = id;
        mRsvItems[0].showText(0, name);
    }

    /**
     * The name is read back from the member row through contact() rather than stored. The same
     * intent is returned so the call can be chained.
     */
    public Intent auth(Intent intent)
    {
        intent.putExtra("auth_id", mAuthID);
        intent.putExtra("auth_name", mRsvItems[0].contact());
        return intent;
    }

    public void link(String name, String url)
    {
        mRlvLink.showLink(1, name, url);
    }

    public void link(ReportLinkView.ILinkCallback callback)
    {
        mRlvLink.addCallback(callback);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // 接收成员
            case R.id.rsv_report_member:
                if (null != mBarCallback)
                {
                    mBarCallback.onBarMember();
                }
                break;
            // 分享范围
            case R.id.rsv_report_range:
                // The callback is registered again on every open, and 1002 is passed to showSelect
                // as it stands.
                if (null == mSelectListDialog)
                {
                    mSelectListDialog = new SelectListDialog(getContext());
                }
                mSelectListDialog.addCallback(this)
                                 .showSelect(1002)
                                 .show();
                break;
            // 工作提醒
            case R.id.iv_report_remind:
                mIvSwitch[0].setSelected(!mIvSwitch[0].isSelected());
                break;
            // 联系人
            case R.id.iv_report_contact:
                mIvSwitch[1].setSelected(!mIvSwitch[1].isSelected());
                break;
            // 群
            case R.id.iv_report_notes:
                mIvSwitch[2].setSelected(!mIvSwitch[2].isSelected());
                break;
            // 加备注
            case R.id.iv_report_remark:
                mIvSwitch[3].setSelected(!mIvSwitch[3].isSelected());
                break;
        }
    }

    @Override
    public void onDialogCommit(Object obj)
    {
        // The committed value is parsed as an int and compared with string resource ids, so a
        // non-numeric value throws NumberFormatException. Choosing the member option, for example,
        // sets mRange to 2. A tag that matches none of them keeps the previous range, but the row
        // still shows it.
        int tag = Integer.parseInt(obj.toString());
        if (R.string.report_range_team == tag)
        {
            mRange = 1;
        }
        else if (R.string.report_range_member == tag)
        {
            mRange = 2;
        }
        else if (R.string.report_range_all== tag)
        {
            mRange = 3;
        }

        mRsvItems[2].showText(2, tag);
    }
    @Override
    public void onDialogCancel()
    {

    }
    @Override
    public void onDialogIgnore()
    {

    }

    /**
     * Returns null after a toast if the title is empty, or if the remark section is on screen and
     * the remark is empty. Otherwise a new model gets the release flag, title, type code, range,
     * member id, link, remark and switch flags.
     */
    public CWorkModel checkReportBar(String team_id, String type)
    {
        CWorkModel workModel = null;

        String name = mEtName.getText().toString();
        if (StringUtils.getInstance().isEmpty(name))
        {
            Toast.makeText(getContext(), R.string.statistics_input_modelempty, Toast.LENGTH_SHORT)
                 .show();
            return workModel;
        }
        String remark = mEtRemark.getText().toString();
        // isShown is true only when the section and all its ancestors are visible, so types 0, 1,
        // 4 and 5, whose showText hides this section, skip the remark check.
        if (mLlRemark.isShown() && StringUtils.getInstance().isEmpty(remark))
        {
            Toast.makeText(getContext(), R.string.record_input_remark_error, Toast.LENGTH_SHORT)
                 .show();
            return workModel;
        }

        workModel = new CWorkModel(team_id, null);
        workModel.setRelease_flag(type);
        workModel.setTemplate_name(name);
        // 自定义
        if (mType == 0)
        {
            workModel.setType("99000");
        }
        else if (1 == mType)
        {
            workModel.setType("12000");
        }
        else if (5 == mType)
        {
            workModel.setType("11000");
        }
        else if (7 == mType)
        {
            workModel.setType("13000");
        }
        else if(4 == mType)
        {
            workModel.setType("14000");
        }
        // For example, a range of 2 is stored as "2".
        workModel.setRange(mRange+"");
        workModel.setAuthenticator_id(mAuthID);
        workModel.setUrl_label(mRlvLink.linkName());
        workModel.setUrl_address(mRlvLink.linkUrl());
        // The remark text is copied even when its section is hidden.
        workModel.setRemark(remark);
        CWorkExtraData extraData = new CWorkExtraData();
        extraData.setRemind(mIvSwitch[0].isSelected()?"1":"0"); // 工作提醒是否选中
        extraData.setContact(mIvSwitch[1].isSelected()?"1":"0"); // 联系人是否选中
        // The third switch, notes, is stored as the record_group_id flag.
        extraData.setRecord_group_id(mIvSwitch[2].isSelected()?"1":"0");
        extraData.setRemark(mIvSwitch[3].isSelected()?"1":"0");
        workModel.setExtra_data(extraData);

        return workModel;
    }
}
