/*
 * Shows a new member's join request from intent extras (name, city, remark, sex icon, avatar) and
 * lets the user approve or reject it. The message type decides the buttons: 4000 leaves both
 * active, while 4001 and 4002 hide the commit button and turn the cancel button into a disabled
 * status label. A tap records the chosen type and sends team2check with msg_id. Success sets the
 * result code to -1 and redraws the decided state. Back and the left title button both finish with
 * mResultCode and the current type in the "type" extra.
 */
package melnodex.libs.team.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.utils.CityUtils;
import melnodex.thridpart.view.CacheImageView;
import melnodex.thridpart.volley.JiXinEntity;

/**
 * 新成员审批--提示详情
 */
public class MessageTeamNewDetailActivity extends BaseTitleBarActivity implements View.OnClickListener, INotesCallback<Void> {

    private TextView mTvName;
    private TextView mTvCity;
    private TextView mTvRemark;
    private TextView mTvCancel;
    private TextView mTvCommit;
    private ImageView mIvSex;
    private CacheImageView mCivHeader;

    /**
     * Message id sent with team2check.
     */
    private String mMsgID;
    /**
     * Current request state, returned to the caller as the "type" extra.
     */
    private String mMsgType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_teamnewdetail);

        mTvName = (TextView) findViewById(R.id.tv_teamnew_name);
        mTvCity = (TextView) findViewById(R.id.tv_teamnew_city);
        mTvRemark = (TextView) findViewById(R.id.tv_teamnew_remark);
        mTvCancel = (TextView) findViewById(R.id.tv_teamnew_cancel);
        mTvCommit = (TextView) findViewById(R.id.tv_teamnew_commit);
        mIvSex = (ImageView) findViewById(R.id.iv_teamnew_sex);
        mCivHeader = (CacheImageView) findViewById(R.id.civ_teamnew_header);

        mTvCancel.setOnClickListener(this);
        mTvCommit.setOnClickListener(this);

        mTvName.setText(getIntent().getStringExtra("user_name"));
        // The city extra is a code that CityUtils turns into display text.
        mTvCity.setText(CityUtils.getInstance().city(getIntent().getStringExtra("city_code")));
        mTvRemark.setText(getString(R.string.message_teamnew_remark, getIntent().getStringExtra("remark")));

        String sex = getIntent().getStringExtra("sex");
        // Hidden by default; "1" shows the male icon, "0" shows the female icon, and any other
        // value or null keeps it hidden.
        mIvSex.setVisibility(View.GONE);
        if ("1".equals(sex)) {
            mIvSex.setVisibility(View.VISIBLE);
            mIvSex.setImageResource(R.drawable.icon_team_sex_men);
        }
        else if ("0".equals(sex)) {
            mIvSex.setVisibility(View.VISIBLE);
            mIvSex.setImageResource(R.drawable.icon_team_sex_women);
        }

        // Sets the starting buttons from the incoming type and records it in mMsgType.
        showView2Agree(getIntent().getStringExtra("type"));

        String url_head = getIntent().getStringExtra("head_url");
        mCivHeader.setImageUrl(url_head, 128, 128, R.drawable.icon_structure_nohead);

        mMsgID = getIntent().getStringExtra("msg_id");
    }

    //
    // BaseTitleBarActivity
    //

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView tvLeft, TextView tvCenter, TextView tvRight) {
        super.onChangedTitleBar(tvLeft, tvCenter, tvRight);
        tvCenter.setText(R.string.structure_member_title);
    }

    @Override
    protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
        // The back key goes through the same handler as the title button, so the result is set
        // either way; returning true consumes the key.
        onTitleBarClickLeft(mTvLeft);
        return true;
    }

    @Override
    protected void onTitleBarClickLeft(View vLeft) {
        // The caller gets mResultCode together with the latest type.
        setResult(mResultCode, new Intent().putExtra("type", mMsgType));
        finish();
    }

    /*
    MsgType: 消息类型:
              4000新成员未审批，
              4001新成员已审批同意，
              4002新成员已审批拒绝*/
    private void showView2Agree(String type) {
        // For 4000, or any unknown type, the buttons are left as they are, but the type is still
        // stored.
        if ("4000".equals(type)) {
            // 未审批---两个都可以显示
        }
        else if ("4001".equals(type)) {
            // 已审批同意---隐藏两个，显示已同意
            mTvCommit.setVisibility(View.GONE);
            // The cancel button stays visible but disabled, so it acts as the "agreed" label.
            mTvCancel.setEnabled(false);
            mTvCancel.setText(R.string.message_teamnew_agree_yes);
        }
        else if ("4002".equals(type)) {
            // 已审批拒绝---隐藏两个，显示拒绝
            mTvCommit.setVisibility(View.GONE);
            mTvCancel.setEnabled(false);
            mTvCancel.setText(R.string.message_teamnew_agree_no);
        }
        mMsgType = type;
    }

    //
    // OnClickListener
    //

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_teamnew_cancel) {
            // 拒绝
            showRequestDialog(R.string.jixin_default);
            // Set before the request so the success callback can draw the rejected state.
            mMsgType = "4002";
            CNotesManager.getInstance().team2check(mMsgID, "4002", this);
        }
        else if (v.getId() == R.id.tv_teamnew_commit) {
            // 同意
            showRequestDialog(R.string.jixin_default);
            mMsgType = "4001";
            CNotesManager.getInstance().team2check(mMsgID, "4001", this);
        }
    }

    @Override
    public void onResponseSuccess(Void t) {
        // -1 equals Activity.RESULT_OK; it is returned when the user leaves the screen.
        mResultCode = -1;

        hideRequestDialog();

        // 显示是否选择过了
        showView2Agree(mMsgType);
    }

    @Override
    public void onResponseFailure(JiXinEntity entity) {
        hideRequestDialog();

        // On failure the buttons stay active; only the server message is shown.
        showToast(entity.getMsg());
    }

}
