/*
 * Creates or resets a password after the code step, depending on whether a user id was passed.
 * With no user id, it registers the number using the MD5 of the entered password and a device id.
 * It then stores the new user's id and name, updates the shared manager and the HTTP layer, and
 * opens the user info screen. With a user id, it resets the password either through LoginExecutor,
 * which continues to the home screen, or, when login_flag is false, directly through
 * CNotesManager, returning RESULT_OK to the caller.
 */
package melnodex.libs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.bean.CLoginResult;
import melnodex.thridpart.notes.bean.CUserInfo;
import melnodex.thridpart.notes.callback.ILoginCallback;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.LogUtils;
import melnodex.thridpart.utils.LoginExecutor;
import melnodex.thridpart.utils.MD5HelperUtils;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.volley.JiXinEntity;

public class RegistPasswordActivity extends BaseTitleBarActivity implements View.OnClickListener, //
        ILoginCallback<CLoginResult>, LoginExecutor.IExecutorCallback {
    /**
     * mLoginFlag defaults to true when the extra is absent, so only callers that pass false take
     * the direct reset path.
     */
    private String mUserID,mAccount;
    private boolean mLoginFlag;
    private EditText[] mEtInpouts;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_registpassword);
        ///////////////////////////////////////////
        mEtInpouts = new EditText[] { //
                (EditText) super.findViewById(R.id.et_psw_input1), //
                (EditText) super.findViewById(R.id.et_psw_input2) //
        };
        ///////////////////////////////////////////
        super.findViewById(R.id.btn_psw_create).setOnClickListener(this);
        for (EditText editText : mEtInpouts) {
            // Both fields use the password input variation and masking transformation.
            editText.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
        super.onChangedTitleBar(left, center, right);
        center.setText(R.string.regist_psw_title);
        this.mAccount = super.getIntent().getStringExtra("verify_phone");
        this.mUserID = super.getIntent().getStringExtra("verify_userid");
        this.mLoginFlag=super.getIntent().getBooleanExtra("login_flag", true);
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_psw_create) {
            String psw1 = mEtInpouts[0].getText().toString();
            String psw2 = mEtInpouts[1].getText().toString();
            // A true result from isRegist means the pair must not be submitted, and the click
            // stops here.
            if (StringUtils.getInstance().isRegist(this, psw1, psw2)) {
                return;
            }
            // Only the second field's text is hashed and sent.
            String password = MD5HelperUtils.getInstance().md5(psw2);
            // A non-blank user id resets that account's password; a null or blank one registers a
            // new account with mAccount.
            if (mUserID != null && mUserID.trim().length() != 0) {
                super.showRequestDialog(R.string.dialog_request_editpsw);
                if(mLoginFlag){
                    // This activity is the IExecutorCallback, so the flow continues in
                    // onExecuteLoginSuccess, onExecuteLoginFailure and onExecuteLoginFinish below.
                    new LoginExecutor().resetpsw(mUserID, password, this);
                }else{
                    ILoginCallback<CLoginResult> callback=new ILoginCallback<CLoginResult>() {

                        @Override
                        public void onLoginSuccess(CLoginResult data) {
                            // Pushes the returned user into the HTTP layer and the manager, then
                            // returns RESULT_OK to the starting activity and closes this one
                            // before showing the success toast.
                            RegistPasswordActivity.this.hideRequestDialog();
                            CUserInfo userInfo = data.getUserInfo();
                            CNoteHttpPost.getInstance().reset(userInfo);
                            CNotesManager.getInstance().replaceUser(userInfo);
                            RegistPasswordActivity.this.setResult(Activity.RESULT_OK);
                            RegistPasswordActivity.this.finish();
                            RegistPasswordActivity.this.showToast(R.string.regist_resetpass_right);
                        }

                        @Override
                        public void onLoginFailure(JiXinEntity result) {
                            RegistPasswordActivity.this.hideRequestDialog();
                            RegistPasswordActivity.this.showToast(R.string.regist_resetpass_error);
                        }
                    };
                    CNotesManager.getInstance().resetpassword(mUserID, password, callback);
                }
            } else {
                CloudPushService cloudPushService = AlibabaSDK.getService(CloudPushService.class);
                // Falls back to the phone number as the device id when the push service lookup
                // returns null.
                String deviceid = cloudPushService == null ? mAccount : cloudPushService.getDeviceId();
                LogUtils.i("DeviceID: " + deviceid);
                super.showRequestDialog(R.string.dialog_request_register);
                CNotesManager.getInstance().regist(mAccount, password, deviceid, this);
            }
        }
    }

    @Override
    public void onLoginSuccess(CLoginResult data) {
        // Handles registration success only. The returned user is saved through SharedUtils under
        // app_userid, app_account and app_username, with the username stored under both name keys.
        // The manager is then initialised with that name before the user and the type list are
        // replaced.
        super.hideRequestDialog();
        CUserInfo userInfo = data.getUserInfo();
        ///////////////////////////////////////////
        SharedUtils.getInstance().putString("app_userid", userInfo.getId());
        SharedUtils.getInstance().putString("app_account", userInfo.getUsername());
        SharedUtils.getInstance().putString("app_username", userInfo.getUsername());
        CNotesManager.getInstance().init(userInfo.getUsername());
        ///////////////////////////////////////////
        CNoteHttpPost.getInstance().reset(userInfo);
        CNotesManager.getInstance().replaceUser(userInfo);
        CNotesManager.getInstance().replaceTypeList(data.getTypeList());
        ///////////////////////////////////////////
        Intent intent = new Intent("melnodex.libs.activity.action.RegistUserinfoActivity");
        intent.putExtra("verify_phone", mAccount);
        // The id returned by the server is sent on, not mUserID, which is blank on this path.
        intent.putExtra("verify_userid", userInfo.getId());
        super.startActivity(intent);
    }

    @Override
    public void onLoginFailure(JiXinEntity result) {
        super.hideRequestDialog();
        // Only the registration request reaches this failure callback; the direct reset has its
        // own inline handler.
        super.showToast(R.string.regist_regist_error);
    }

    @Override
    public void onExecuteLoginSuccess() {
        // The LoginExecutor reset has succeeded, so the dialog switches to the sync message while
        // it continues.
        super.showRequestDialog(R.string.dialog_request_incsyncdata);
    }

    @Override
    public void onExecuteLoginFailure(JiXinEntity result) {
        super.hideRequestDialog();
        super.showToast(R.string.regist_resetpass_error);
    }

    @Override
    public void onExecuteLoginFinish() {
        super.hideRequestDialog();
        Intent intent = new Intent("melnodex.libs.activity.action.HomeTabActivity");
        intent.putExtra("login_incsyn", true);
        super.startActivity(intent);
    }
}
