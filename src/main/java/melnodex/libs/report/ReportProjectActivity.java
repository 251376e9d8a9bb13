/*
 * Edits one project report entry, or a calendar activity entry when extra_type is 1. Fields are
 * prefilled once from intent extras, edited on screen or through sub-screens for the date range,
 * link, responsible member and pictures, then checked and returned as extras with RESULT_OK. Each
 * sub-screen is started with a request code, and onActivityResult routes its answer back into the
 * matching view; camera and album picks pass through JumpActivityUtils, which calls
 * onJumpResultCamera or onJumpResultAlbum. Times are shown as text with "00:00" removed and turned
 * back into seconds on submit. Each hint line in mTvLines is visible only while its field is
 * empty.
 */
package melnodex.libs.report;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.dialog.BaseDialog;
import melnodex.libs.loader.album.ImageItem;
import melnodex.libs.report.views.ReportImageView;
import melnodex.libs.report.views.ReportLinkView;
import melnodex.libs.report.views.ReportSetView;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.softkeyboard.SoftKeyBoardHelper;
import melnodex.thridpart.utils.BitmapUtils;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.utils.JumpActivityUtils;
import melnodex.thridpart.utils.StringUtils;

import java.io.File;
import java.util.List;

/**
 * 工程上报
 */
public class ReportProjectActivity extends BaseTitleBarActivity implements JumpActivityUtils.IJumpCallback, View.OnClickListener {

    /**
     * Request codes that tell onActivityResult which sub-screen answered.
     */
    private final static int REQUESTCODE_LINK = 0x001;
    private final static int REQUESTCODE_DATE = 0x002;
    private final static int REQUESTCODE_CUSTOMER = 0x003;
    private final static int REQUESTCODE_PICBIG = 0x004;
    private final static int REQUESTCODE_DATEEND = 0x005;
    private final static int REQUESTCODE_MEMBER = 0x006;

    /**
     * Prefill runs only on the first focus change, so returning from a sub-screen does not
     * overwrite the user's edits.
     */
    private boolean mIsFirst;

    /**
     * Position of the edited entry, echoed back unchanged in the result; -1 when the extra is
     * missing.
     */
    private int mPosition;

    /**
     * Hint lines for the form fields; CTextWatcher uses indexes 0, 2, 3 and 4, while index 1 is
     * the start-time line, which is shown and hidden by the date code.
     */
    private TextView[] mTvLines;
    private TextView mTvName;
    private EditText mEtName;
    private TextView mTvTime;
    private EditText mEtAddress;
    private EditText mEtRemark;
    private ReportLinkView mRlvLink;
    private ImageView mIvMinisoftSwitch;//小象桌面状态
    /**
     * Share switch state; it is read from extra_share and returned as "1" or "0".
     */
    private boolean mIsMiniOpen;
    private ReportImageView mRivPics;
    private ReportSetView mRsvContact;
    private RelativeLayout mRlStartTime;
    private TextView mTvStartTime;
    private LinearLayout mLlEndTime;
    private TextView mTvEndTime;
    private EditText mEtNumLimit;
    //活动上报
    private int mReportType;

    //键盘
    private SoftKeyBoardHelper mBoardHelper;
    private String mContact;//联系人

    /**
     * Id of the responsible member, set by the member picker and sent back to it as the current
     * pick.
     */
    private String mContactId;//联系人id
    /**
     * Team whose members the member picker lists.
     */
    private String mTeamId;
    public ReportProjectActivity() {
        mIsFirst = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_project);

        //控件初始化
        mTvName = (TextView) findViewById(R.id.tv_project_name);
        mEtName = (EditText) findViewById(R.id.et_project_name);
        mTvTime = (TextView) findViewById(R.id.tv_project_time);
        mEtAddress = (EditText) findViewById(R.id.et_project_address);
        mEtRemark = (EditText) findViewById(R.id.et_project_remark);
        mEtNumLimit = (EditText) findViewById(R.id.et_project_people_num);
        mRlvLink = (ReportLinkView) findViewById(R.id.rlv_project_link);
        mRivPics = (ReportImageView) findViewById(R.id.riv_project_pic);
        mRsvContact = (ReportSetView) findViewById(R.id.rsv_project_contact);
        mIvMinisoftSwitch = (ImageView) findViewById(R.id.iv_project_minisoft);
        mRlStartTime = (RelativeLayout) findViewById(R.id.rl_project_starttime);
        mTvStartTime = (TextView) findViewById(R.id.tv_project_starttime_contant);
        mLlEndTime = (LinearLayout) findViewById(R.id.ll_project_endtime);
        mTvEndTime = (TextView) findViewById(R.id.tv_project_endtime_contant);

        // Clearing the start time restores the same layout that prefill uses when no start time is
        // given: placeholder and hint line shown, time row hidden.
        findViewById(R.id.iv_project_starttime_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTvStartTime.setText("");
                mTvTime.setVisibility(View.VISIBLE);
                mTvLines[1].setVisibility(View.VISIBLE);
                mRlStartTime.setVisibility(View.GONE);
            }
        });

        // Clearing the end time hides its whole row, so after that only the start-time views open
        // the date screen.
        findViewById(R.id.iv_project_endtime_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTvEndTime.setText("");
                mLlEndTime.setVisibility(View.GONE);
            }
        });

        // The delete listeners above read mTvLines only when clicked, so building the array after
        // setting them is fine.
        mTvLines = new TextView[]{
                (TextView) findViewById(R.id.tv_project_lines1),
                (TextView) findViewById(R.id.tv_project_lines2),
                (TextView) findViewById(R.id.tv_project_lines3),
                (TextView) findViewById(R.id.tv_project_lines4),
                (TextView) findViewById(R.id.tv_project_lines6)
        };

        //数据监听
        mEtName.addTextChangedListener(new CTextWatcher(0));
        // Index 1 is skipped here because it belongs to the start-time line.
        mEtAddress.addTextChangedListener(new CTextWatcher(2));
        mEtRemark.addTextChangedListener(new CTextWatcher(3));
        mEtNumLimit.addTextChangedListener(new CTextWatcher(4));

        //回调监听
        mRivPics.addCallback(new BaseDialog.IDialogCallback() {
            @Override
            public void onDialogCommit(Object object) {
                showPicture(Integer.parseInt(object.toString()));
            }

            @Override
            public void onDialogCancel() {
            }

            @Override
            public void onDialogIgnore() {
            }
        });
        mRivPics.addLookCallback(new ReportImageView.ILookCallback() {
            @Override
            public void onLookPicture(int position) {
                // The preview screen gets the full picture list, and its returned album_file
                // replaces the list under REQUESTCODE_PICBIG, so removals made there take effect.
                Intent intent = new Intent("melnodex.libs.activity.action.PictureBiggerActivity");
                intent.putExtra("album_position", position);
                intent.putExtra("album_file", mRivPics.pics());
                startActivityForResult(intent, REQUESTCODE_PICBIG);
            }
        });
        mRlvLink.addCallback(new ReportLinkView.ILinkCallback() {
            @Override
            public void onLinkSkip(String url) {
                Intent intent = new Intent("melnodex.libs.activity.action.UrlLinkActivity");
                intent.putExtra("help_name", R.string.album_title_preview);
                intent.putExtra("help_url", url);
                startActivity(intent);
            }

            @Override
            public void onLinkDelete(String url) {

            }

            @Override
            public void onLinkClick() {
                // The link entered on this screen comes back under REQUESTCODE_LINK as group_name
                // and url_path.
                Intent intent = new Intent("melnodex.libs.activity.action.SujiEditTextLinkActivity");
                startActivityForResult(intent, REQUESTCODE_LINK);
            }
        });

        // All three views open the same date-range screen through onClick.
        mTvTime.setOnClickListener(this);
        mRlStartTime.setOnClickListener(this);
        mTvEndTime.setOnClickListener(this);
        // This button submits just like the right title-bar button.
        findViewById(R.id.tv_project_over).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkProjectToResult();

            }
        });
        //负责人
        mRsvContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current pick is passed along so the member list opens with it already
                // selected.
                Intent intent = new Intent("melnodex.libs.report.ACTION.ReportMemberActivity");
                intent.putExtra("team_id",mTeamId);
                intent.putExtra("auth_id",mContactId);
                intent.putExtra("auth_name",mContact);
                startActivityForResult(intent, REQUESTCODE_MEMBER);
            }
        });
        mIvMinisoftSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only toggles the local flag and the icon; the value is sent only when the form
                // is submitted.
                mIsMiniOpen =! mIsMiniOpen;
                mIvMinisoftSwitch.setSelected(mIsMiniOpen);

            }
        });

        // The keyboard helper is kept so it can be closed before the screen finishes.
        mBoardHelper = new SoftKeyBoardHelper(mLayoutContent).softKeyBoard(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_project_time://开始时间
            case R.id.rl_project_starttime:
            case R.id.tv_project_endtime_contant://结束时间
            {
                // The current start and end texts are passed so the picker opens on them; each is
                // left out when empty.
                Intent intent = new Intent("melnodex.libs.report.ACTION.ReportDateSelectActivity");
                String dateStart = mTvStartTime.getText().toString();
                String dateEnd = mTvEndTime.getText().toString();
                if (!StringUtils.getInstance().isEmpty(dateStart)) {
                    intent.putExtra("report_datestart", dateStart);
                }
                if (!StringUtils.getInstance().isEmpty(dateEnd)) {
                    intent.putExtra("report_dateend", dateEnd);
                }
                startActivityForResult(intent, REQUESTCODE_DATE);
            }
            break;
        }
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
        center.setText(R.string.report_bar_project);
        right.setText(R.string.keyboard_album_commit);
        right.setTextColor(Color.parseColor("#ffaf23"));
    }

    @Override
    protected void onTitleBarClickLeft(View view) {
        // The keyboard is closed before finishing, and the result carries no data.
        mBoardHelper.close();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so back behaves exactly like the left title-bar
        // button.
        onTitleBarClickLeft(mTvLeft);
        return true;
    }

    @Override
    protected void onTitleBarClickRight(View view) {
        checkProjectToResult();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mIsFirst) {
            mIsFirst = false;
            //初始化数据
            mPosition = getIntent().getIntExtra("extra_position", -1);
            mEtName.setText(getIntent().getStringExtra("extra_name"));

            // An empty formatted start time shows the placeholder; otherwise replaceAll drops
            // every "00:00" in the text, so a midnight time shows only its date part.
            String time = DateUtils.getInstance().ymd(getIntent().getStringExtra("extra_time"));
            if (StringUtils.getInstance().isEmpty(time)) {
                mTvTime.setVisibility(View.VISIBLE);
                mTvLines[1].setVisibility(View.VISIBLE);
                mRlStartTime.setVisibility(View.GONE);
                mTvStartTime.setText("");
            }
            else {
                mTvTime.setVisibility(View.GONE);
                mTvLines[1].setVisibility(View.GONE);
                mRlStartTime.setVisibility(View.VISIBLE);
                mTvStartTime.setText(time.replaceAll("00:00", ""));
            }

            // The end time follows the same rule, but with no value its whole row is hidden
            // instead of a placeholder being shown.
            String endtime = DateUtils.getInstance().ymd(getIntent().getStringExtra("extra_endtime"));
            if (StringUtils.getInstance().isEmpty(endtime)) {
                mLlEndTime.setVisibility(View.GONE);
                mTvEndTime.setText("");
            }
            else {
                mLlEndTime.setVisibility(View.VISIBLE);
                mTvEndTime.setText(endtime.replaceAll("00:00", ""));
            }

            mEtAddress.setText(getIntent().getStringExtra("extra_addr"));
            mEtRemark.setText(getIntent().getStringExtra("extra_remark"));
            mEtNumLimit.setText(getIntent().getStringExtra("extra_numlimit"));
            mRivPics.setPic(getIntent().getStringExtra("extra_pic"));
            //联系人
            mContact = getIntent().getStringExtra("extra_contact");
            mRsvContact.showText(3, mContact);
            String link_name = getIntent().getStringExtra("extra_label");
            mRlvLink.showLink(0, link_name, getIntent().getStringExtra("extra_link"));
            String share_flag = getIntent().getStringExtra("extra_share");
            // An empty or "0" share flag means off; any other value means on.
            if (StringUtils.getInstance().isEmpty(share_flag) || "0".equals(share_flag)) {
                mIsMiniOpen = false;
            }
            else {
                mIsMiniOpen = true;
            }
            mIvMinisoftSwitch.setSelected(mIsMiniOpen);
            //活动上报
            mReportType = getIntent().getIntExtra("extra_type", 0);
            // Type 1 swaps the name label and the title to the calendar texts; any other type
            // keeps the project texts.
            switch (mReportType) {
                case 1:
                    mTvName.setText(R.string.report_calendar_hint);
                    mTvCenter.setText(R.string.report_calendar_title);
                    break;
            }

            mTeamId = getIntent().getStringExtra("team_id");
        }
    }

    //显示图片
    private void showPicture(int type) {
        // The type is a string resource id from the picture view callback; anything other than the
        // camera id opens the album.
        if (R.string.image_type_camera == type) {//相机
            JumpActivityUtils.getInstance().onJumpToCamera(this);
        }
        else {//多选图片
            JumpActivityUtils.getInstance().onJumpToAlbum(this, 9);
        }
    }

    //校验项目
    private void checkProjectToResult() {
        // The name is the only required field; an empty name shows a toast and nothing is
        // returned.
        String name = mEtName.getText().toString();
        if (StringUtils.getInstance().isEmpty(name)) {
            showToast(R.string.report_project_nameempty);
        }
        else {
            String time = mTvStartTime.getText().toString();
            // Text of 11 characters or fewer is taken as having no time part, so "00:00" is added
            // back before parsing, undoing what the display removed; an empty field becomes just
            // "00:00".
            if (time.length() <= 11) {
                time += "00:00";
            }
            String endTime = mTvEndTime.getText().toString();
            if(endTime.length() <= 11) {
                endTime = endTime + "00:00";
            }
            long seconds = DateUtils.getInstance().ymdhm(time) / 1000;
            long endSeconds = DateUtils.getInstance().ymdhm(endTime) / 1000;
            // Zero is treated as no time, so the order check runs only when both ends parse; a
            // start after the end is rejected, and equal times pass.
            if(seconds != 0 && endSeconds != 0 && seconds > endSeconds) {
                showToast(R.string.report_select_time_tips);
                return;
            }
            String numLimit = mEtNumLimit.getText().toString();
            // An empty limit is accepted; a value above 5000 shows a toast and blocks the submit.
            if(StringUtils.getInstance().isEmpty(numLimit)) {}
            else if(Integer.parseInt(numLimit)>5000) {
                showToast(R.string.report_project_people_num_tips);
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("extra_name", name);
            intent.putExtra("extra_position", mPosition);
            // A zero time is sent as an empty string rather than "0".
            intent.putExtra("extra_time", seconds == 0 ? "" : String.valueOf(seconds));
            intent.putExtra("extra_endtime", endSeconds == 0 ? "" : String.valueOf(endSeconds));
            intent.putExtra("extra_addr", mEtAddress.getText().toString());
            intent.putExtra("extra_remark", mEtRemark.getText().toString());
            intent.putExtra("extra_pic", mRivPics.pics());
            intent.putExtra("extra_link", mRlvLink.linkUrl());
            intent.putExtra("extra_label", mRlvLink.linkName());
            // The contact name is read from the view's own text rather than from mContact.
            intent.putExtra("extra_contact", mRsvContact.contact());
            intent.putExtra("extra_share", mIsMiniOpen ? "1" : "0");
            intent.putExtra("extra_numlimit", mEtNumLimit.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to JumpActivityUtils first, so camera and album picks reach the onJump
        // callbacks; the request codes below are handled after that.
        JumpActivityUtils.getInstance().onActivityResult(requestCode, resultCode, data, this);
        if (requestCode == REQUESTCODE_LINK && resultCode == RESULT_OK) {//链接跳转
            String linkName = data.getStringExtra("group_name");
            String linkUrl = data.getStringExtra("url_path");
            mRlvLink.showLink(0, linkName, linkUrl);
        }
        else if (requestCode == REQUESTCODE_DATE && resultCode == RESULT_OK) {//日期跳转
            String startTime = data.getStringExtra("report_datestart");
            String endTime = data.getStringExtra("report_dateend");
            // Same visibility rules as the prefill step, applied to the dates returned by the date
            // screen.
            if (StringUtils.getInstance().isEmpty(startTime)) {
                mTvTime.setVisibility(View.VISIBLE);
                mTvLines[1].setVisibility(View.VISIBLE);
                mRlStartTime.setVisibility(View.GONE);
                mTvStartTime.setText("");
            }
            else {
                mTvTime.setVisibility(View.GONE);
                mTvLines[1].setVisibility(View.GONE);
                mRlStartTime.setVisibility(View.VISIBLE);
                mTvStartTime.setText(startTime.replaceAll("00:00", ""));
            }
            if (StringUtils.getInstance().isEmpty(endTime)) {
                mLlEndTime.setVisibility(View.GONE);
                mTvEndTime.setText("");
            }
            else {
                mLlEndTime.setVisibility(View.VISIBLE);
                mTvEndTime.setText(endTime.replaceAll("00:00", ""));
            }
        }
        else if (requestCode == REQUESTCODE_CUSTOMER && resultCode == RESULT_OK) {//联系人
            String contact = data.getStringExtra("archive_cstomername");
            mRsvContact.showText(3, contact);
        }
        else if (requestCode == REQUESTCODE_PICBIG && resultCode == RESULT_OK) {//大图预览
            String pics = data.getStringExtra("album_file");
            mRivPics.setPic(pics);
        }
        else if (requestCode == REQUESTCODE_DATEEND && resultCode == RESULT_OK) {//结束时间
            String date = data.getStringExtra("remind_date");
            String time = data.getStringExtra("remind_time");
            // The end text is reset to jixin_default, then the date and time are appended only
            // when present.
            mTvEndTime.setText(R.string.jixin_default);
            if (!StringUtils.getInstance().isEmpty(date)) mTvEndTime.append(date + " ");
            if (!StringUtils.getInstance().isEmpty(time)) mTvEndTime.append(time);
        } else if (requestCode == REQUESTCODE_MEMBER && resultCode == RESULT_OK) {
            //负责人
            mContactId = data.getStringExtra("auth_id");
            // Both id and name are stored so the next opening of the member list preselects this
            // pick; null values from an empty selection clear them.
            mContact = data.getStringExtra("auth_name");
            mRsvContact.showText(3, mContact);
        }
    }

    @Override
    public void onJumpResultCamera(File file) {
        // The image is cropped first, then its name from imageNameOSS is added to the picture
        // list.
        BitmapUtils.getInstance().onCropperBitmap(file);
        mRivPics.updatePic(BitmapUtils.getInstance().imageNameOSS(file));
    }

    @Override
    public void onJumpResultAlbum(List<ImageItem> list, ImageItem imageItem) {
        // A null or empty album pick is ignored; otherwise each image goes through the camera
        // path, so each one is cropped and added separately.
        if (list == null || list.size() == 0) return;
        for (ImageItem item : list) {
            onJumpResultCamera(new File(item.getImagePath()));
        }
    }

    /**
     * Shows one hint line in mTvLines while its field is empty and hides it otherwise.
     */
    private class CTextWatcher implements TextWatcher {

        private int mIndex;

        public CTextWatcher(int index) {
            mIndex = index;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            boolean isEmpty = StringUtils.getInstance().isEmpty(editable.toString());
            mTvLines[mIndex].setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
    }
}
