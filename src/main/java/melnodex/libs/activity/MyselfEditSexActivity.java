/*
 * Lets the user set their sex to "1" or "0", matching the man and women views, or clear it, with a
 * check image marking the choice. The starting value comes from the cached user info. Tapping a
 * label or its image toggles the selection, and the title-bar save button writes the choice into
 * that user info and sends it with edituser. On success the server's user replaces the cached one
 * and the screen closes with RESULT_OK; on failure a toast is shown and the screen stays open.
 */
package melnodex.libs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.bean.CLoginResult;
import melnodex.thridpart.notes.bean.CUserInfo;
import melnodex.thridpart.notes.callback.ILoginCallback;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.volley.JiXinEntity;

public class MyselfEditSexActivity extends BaseTitleBarActivity
        implements View.OnClickListener, ILoginCallback<CLoginResult> {

    /**
     * Index 0 holds the man views and index 1 the women views; showViewToChooseSex relies on this
     * order.
     */
    private TextView[] mTextViews;
    private ImageView[] mImageViews;
    /**
     * Holds "1", "0" or a value meaning no choice; this is what the save button sends.
     */
    private String mSex;
    private CUserInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_sex);
        mTextViews = new TextView[2];
        mImageViews = new ImageView[2];
        mTextViews[0] = (TextView) findViewById(R.id.tv_sex_man);
        mTextViews[1] = (TextView) findViewById(R.id.tv_sex_women);
        mImageViews[0] = (ImageView) findViewById(R.id.iv_sex_man);
        mImageViews[1] = (ImageView) findViewById(R.id.iv_sex_women);
        mTextViews[0].setOnClickListener(this);
        mTextViews[1].setOnClickListener(this);
        mImageViews[0].setOnClickListener(this);
        mImageViews[1].setOnClickListener(this);

        mUserInfo = CNoteHttpPost.getInstance().getUserInfo();
        showViewToChooseSex(mUserInfo.getSex());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sex_man:
            case R.id.iv_sex_man:
                // Tapping the option already chosen clears it: with mSex "1", a tap on man passes
                // "" and both check images hide.
                showViewToChooseSex("1".equals(mSex) ? "" : "1");
                break;

            case R.id.tv_sex_women:
            case R.id.iv_sex_women:
                showViewToChooseSex("0".equals(mSex) ? "" : "0");
                break;
        }
    }

    /**
     * Hides both images, then shows only the one matching "0" or "1"; any other value, including
     * null or "", leaves both hidden.
     */
    private void showViewToChooseSex(String sex) {
        mSex = sex;
        mImageViews[0].setVisibility(View.GONE);
        mImageViews[1].setVisibility(View.GONE);
        if ("0".equals(mSex)) {
            mImageViews[1].setVisibility(View.VISIBLE);
        } else if ("1".equals(mSex)) {
            mImageViews[0].setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
        right.setText(R.string.archive_right_save);
        center.setText(R.string.archive_create_sex);
    }

    @Override
    protected void onTitleBarClickRight(View view) {
        showRequestDialog(R.string.dialog_request_userinfo);
        // The value is sent even when it is unchanged or empty.
        mUserInfo.setSex(mSex);
        CNotesManager.getInstance().edituser(mUserInfo, this);
    }

    @Override
    public void onLoginSuccess(CLoginResult response) {
        hideRequestDialog();
        // 更新用户信息
        CUserInfo info = response.getUserInfo();
        // Both the HTTP layer and the notes manager receive the server's user, so later screens
        // read the saved sex.
        CNoteHttpPost.getInstance().reset(info);
        CNotesManager.getInstance().replaceUser(info);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onLoginFailure(JiXinEntity result) {
        hideRequestDialog();
        showToast(R.string.myself_settings_leader);
    }
}
