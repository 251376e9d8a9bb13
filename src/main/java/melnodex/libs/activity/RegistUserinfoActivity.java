/*
 * Collects a display name and an optional round head photo for a newly registered account, then
 * submits them. The phone number and user id come from intent extras in onChangedTitleBar, and the
 * commit button follows whether the name field is empty. Tapping the head row starts the camera
 * through JumpActivityUtils, and the result is forwarded through onActivityResult back to
 * onJumpResultCamera. Commit calls LoginExecutor.edit, whose success, failure and finish callbacks
 * drive the progress dialog and, on finish, open the home tab screen.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.loader.album.ImageItem;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.utils.BitmapUtils;
import melnodex.thridpart.utils.JumpActivityUtils;
import melnodex.thridpart.utils.LoginExecutor;
import melnodex.thridpart.volley.JiXinEntity;

import java.io.File;
import java.util.List;

/**
 * 功 能: 注册完善用户信息
 */
public class RegistUserinfoActivity extends BaseTitleBarActivity
        implements View.OnClickListener, JumpActivityUtils.IJumpCallback,
        TextWatcher, LoginExecutor.IExecutorCallback {

    /**
     * mAccount and mUserID come from the verify_phone and verify_userid extras. mHeadUrl stays
     * null until a camera photo is taken, so a commit without a photo passes null as the head.
     */
    private String mAccount, mUserID, mHeadUrl;
    private ImageView mIvHead;
    private EditText mEtName;
    private Button mBtnCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registuserinfo);

        mIvHead = (ImageView) findViewById(R.id.iv_user_head);
        mEtName = (EditText) findViewById(R.id.et_user_name);
        mBtnCommit = (Button) findViewById(R.id.btn_user_commit);

        // Starts disabled; afterTextChanged enables it once the name has at least one character.
        mBtnCommit.setEnabled(false);
        // mAccount is only assigned in onChangedTitleBar, so the hint shows the phone number only
        // if that callback has run before this point.
        mEtName.setHint(getString(R.string.regist_user_account, mAccount));

        mBtnCommit.setOnClickListener(this);
        mEtName.addTextChangedListener(this);
        findViewById(R.id.ll_user_head).setOnClickListener(this);
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
        super.onChangedTitleBar(left, center, right);

        center.setText(R.string.regist_user_title);
        mAccount = getIntent().getStringExtra("verify_phone");
        mUserID = getIntent().getStringExtra("verify_userid");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is not trimmed, so a name of only spaces, such as "  ", still enables commit.
        final String regist_name = s.toString();
        mBtnCommit.setEnabled(!regist_name.isEmpty());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_user_head) {
            JumpActivityUtils.getInstance().onJumpToCamera(RegistUserinfoActivity.this);
        } else if (v.getId() == R.id.btn_user_commit) {
            showRequestDialog(R.string.dialog_request_userinfo);
            final String regist_name = mEtName.getText().toString();
            // mHeadUrl is the name derived from the photo file, not the image itself; the outcome
            // comes back through the three LoginExecutor callbacks below.
            new LoginExecutor().edit(mUserID, regist_name, mHeadUrl, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on with this activity as callback, so that JumpActivityUtils can
        // deliver the captured picture to onJumpResultCamera.
        JumpActivityUtils.getInstance().onActivityResult(requestCode, resultCode, data, this);
    }

    @Override
    public void onJumpResultCamera(File camera) {
        // Crops the captured file with bounds 540 and 800, keeps the name derived from the file
        // for the later edit call, then shows a rounded copy in the head view.
        final Bitmap bitmap = BitmapUtils.getInstance().onCropperBitmap(camera, 540, 800);
        mHeadUrl = BitmapUtils.getInstance().imageNameOSS(camera);
        mIvHead.setImageBitmap(BitmapUtils.getInstance().onRoundBitmap(bitmap));
    }

    @Override
    public void onJumpResultAlbum(List<ImageItem> images, ImageItem item) {

    }

    @Override
    public void onExecuteLoginSuccess() {
        // Success does not close the dialog; it only swaps its text to the sync message, and
        // onExecuteLoginFinish hides it.
        showRequestDialog(R.string.dialog_request_incsyncdata);
    }

    @Override
    public void onExecuteLoginFailure(JiXinEntity jiXinEntity) {
        // On failure the dialog is hidden and an error toast is shown; the user stays on this
        // screen and can commit again.
        hideRequestDialog();

        showToast(R.string.regist_user_error);
    }

    @Override
    public void onExecuteLoginFinish() {
        hideRequestDialog();

        // The home screen is opened by implicit action with login_incsyn set to true; this
        // activity does not finish itself here.
        final Intent homeIntent = new Intent("melnodex.libs.activity.action.HomeTabActivity");
        homeIntent.putExtra("login_incsyn", true);
        startActivity(homeIntent);
    }
}
