/*
 * Runs the forgotten-password flow in two checks. Requesting a code first asks
 * CNotesManager.verify whether the phone has an account; if it does, a countdown locks the code
 * button and CNotesManager.getCode sends a code, which comes back through this activity's own
 * onLoginSuccess. On commit, the typed code and phone must match the stored code and the phone the
 * code was sent to, then verify runs again to get the user ID and the reset-password screen opens.
 * A RESULT_OK from that screen is passed back to this activity's caller.
 */
package melnodex.libs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.dialog.TipOneDialog;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.callback.ILoginCallback;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.volley.JiXinEntity;

/*****************************
 *
 *
 * 忘记密码
 *
 *
 *****************************************/
public class ForgetPasswordActivity extends BaseTitleBarActivity implements View.OnClickListener, TextWatcher, ILoginCallback<String> {
    private static final int COUNT_TIME = 1;

    private static final int REQUESTCODE_RESETPSW = 1;

    private EditText mEtPhone;
    private EditText mEtCode;
    private Button mBtnCode;
    private Button mBtnCommit;

    /**
     * Read from the "login_flag" extra, true when missing, and only forwarded to the
     * reset-password screen.
     */
    private boolean mLoginFlag;
    /**
     * Code returned by the server for mVerifyPhone; null until that reply arrives, so commit is
     * refused until then.
     */
    private String mVerifyCode;
    private String mVerifyPhone;

    /**
     * Seconds left before the code button can be used again; counted down by mHandler.
     */
    private int mCountTime;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops any pending tick first so only one countdown chain runs at a time.
            ForgetPasswordActivity.this.mHandler.removeMessages(msg.what);
            mCountTime = mCountTime - 1;
            // Starting at 10, the first tick shows 9 and each second lowers it by one, so the
            // button comes back about nine seconds later, after 1 is shown.
            if (mCountTime == 0) {
                mBtnCode.setEnabled(true);
                mBtnCode.setText(R.string.regist_code_request);
            } else {
                mBtnCode.setText(getString(R.string.regist_code_requesttime, mCountTime));
                mHandler.sendEmptyMessageDelayed(COUNT_TIME, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword);

        mEtPhone = (EditText) findViewById(R.id.et_forget_account);
        mEtCode = (EditText) findViewById(R.id.et_forget_code);
        mBtnCode = (Button) findViewById(R.id.btn_forget_code);
        mBtnCommit = (Button) findViewById(R.id.btn_forget_commit);

        mBtnCode.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);
        mEtCode.addTextChangedListener(this);
        // Setting the text fires afterTextChanged, so the commit button starts enabled or disabled
        // to match this starting text.
        mEtCode.setText(R.string.jixin_default);
    }

    @Override
    protected int addTitleBarLayout() { return R.layout.layout_common_titlebar_2; }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
        super.onChangedTitleBar(left, center, right);
        center.setText(R.string.forget_password_title);
        mLoginFlag = getIntent().getBooleanExtra("login_flag", true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        // Commit is enabled only while the code field is not empty; clearing it on a new code
        // request disables it again.
        mBtnCommit.setEnabled(!s.toString().isEmpty());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_forget_commit) {
            String code = mEtCode.getText().toString();
            // The code must match the last one received, and the phone must not have been changed
            // since that code was requested.
            if (mVerifyCode == null || code.compareTo(mVerifyCode) != 0
                    || !mEtPhone.getText().toString().equals(mVerifyPhone)) {
                TipOneDialog dialog = new TipOneDialog(this);
                dialog.showText(R.string.dialog_title_tip, R.string.tip_verifycode_msg).show();
            } else {
                String phone = mEtPhone.getText().toString();
                executeFunctionToVerify(ForgetPasswordActivity.this, phone);
            }
        } else if (v.getId() == R.id.btn_forget_code) {
            String phone = mEtPhone.getText().toString();
            if (StringUtils.getInstance().isEmpty(phone))
                showToast(R.string.tip_forgetphone_msg);
            else
                executeFunctionToVerify(phone);
        }
    }

    /**
     * Asks whether the phone has an account before sending a code. A blank reply means no account,
     * so only a toast is shown and no countdown starts.
     */
    private void executeFunctionToVerify(final String account) {
        ILoginCallback<String> callback = new ILoginCallback<String>() {
            @Override
            public void onLoginSuccess(String response) {
                if (response == null || response.trim().length() == 0) {
                    showToast(R.string.tip_forgetexist_msg);
                } else {
                    executeRequestVerifyCoodeTime();
                    // Clearing the old code means a code for an earlier phone can't pass the
                    // commit check while the new one is on its way. The phone is saved now so
                    // commit can compare against it.
                    mVerifyCode = null;
                    mVerifyPhone = account;
                    CNotesManager.getInstance().getCode(account, ForgetPasswordActivity.this);
                }
            }

            @Override
            public void onLoginFailure(JiXinEntity exception) {
                showToast(exception.getMsg());
            }
        };
        CNotesManager.getInstance().verify(account, callback);
    }

    private void executeRequestVerifyCoodeTime() {
        mEtCode.setText("");
        mBtnCode.setEnabled(false);
        mCountTime = 10;
        // The first tick comes almost at once so the button shows the remaining time straight
        // away.
        mHandler.sendEmptyMessageDelayed(COUNT_TIME, 1);
    }

    // 验证码
    @Override
    public void onLoginSuccess(String response) {
        // Reply to getCode: the code kept here is what commit compares against.
        mVerifyCode = response;
    }

    @Override
    public void onLoginFailure(JiXinEntity exception) {
        TipOneDialog dialog = new TipOneDialog(this);
        dialog.showText(R.string.dialog_title_tip, R.string.tip_phonecode_msg).show();
    }

    // 验证该手机是否存在
    private void executeFunctionToVerify(final Context context, final String account) {
        // Runs verify again at commit time to get the user ID for this phone; a failed call shows
        // a server-error tip in place of opening the reset screen.
        ILoginCallback<String> callback = new ILoginCallback<String>() {
            @Override
            public void onLoginSuccess(String userid) {
                executeFunctionToEditPSW(userid, account);
            }

            @Override
            public void onLoginFailure(JiXinEntity exception) {
                TipOneDialog dialog = new TipOneDialog(context);
                dialog.showText(R.string.dialog_title_tip, R.string.tip_servererror_msg).show();
            }
        };
        CNotesManager.getInstance().verify(account, callback);
    }

    private void executeFunctionToEditPSW(String userid, String account) {
        // A blank user ID means the phone has no account, so the reset screen is not opened.
        if (userid == null || userid.trim().length() == 0) {
            TipOneDialog dialog = new TipOneDialog(this);
            dialog.showText(R.string.dialog_title_tip, R.string.tip_forgetexist_msg).show();
        } else {
            Intent intent = new Intent("melnodex.libs.activity.action.RegistPasswordActivity");
            intent.putExtra("verify_phone", account);
            intent.putExtra("verify_userid", userid);
            intent.putExtra("login_flag", mLoginFlag);
            startActivityForResult(intent, REQUESTCODE_RESETPSW);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_RESETPSW) {
            if (resultCode == Activity.RESULT_OK) {
                // Passes success up so the screen that opened this one knows the password was
                // reset.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }
}
