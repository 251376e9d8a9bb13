/*
 * Runs the verification step. It shows the number, starts a resend countdown on the request
 * button, and compares the typed code with the code received from the previous screen or from a
 * resend. A matching code with no user id moves on to password creation; with a user id it logs in
 * through LoginExecutor and opens the home screen when that finishes. The handler, mCountTime and
 * the request button form one timer loop driven by delayed messages.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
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
import melnodex.thridpart.utils.LoginExecutor;
import melnodex.thridpart.volley.JiXinEntity;

public class RegistCodeActivity extends BaseTitleBarActivity implements TextWatcher, View.OnClickListener, //
        ILoginCallback<String>, LoginExecutor.IExecutorCallback {
    /**
     * This is the only message code that mHandler's countdown sends.
     */
    private static final int COUNT_TIME = 1;

    private int mCountTime;
    private String mUserID, mVerifyCode, mAccount;
    private TextView mTvAccount;
    private EditText mEtCode;
    private Button mBtnRequest, mBtnCommit;

    /**
     * Each message lowers mCountTime by one and reschedules itself a second later until the count
     * reaches 0, then re-enables the request button. Starting from 60 with the first tick after 1
     * ms, the label shows 59 at once and the button returns about 59 seconds later.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            mCountTime--;
            if (mCountTime == 0) {
                mBtnRequest.setEnabled(true);
                mBtnRequest.setText(R.string.regist_code_request);
            } else {
                mBtnRequest.setText(getString(R.string.regist_code_requesttime, mCountTime));
                mHandler.sendEmptyMessageDelayed(COUNT_TIME, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_registcode);
        ///////////////////////////////////////////
        this.mTvAccount = (TextView) super.findViewById(R.id.tv_code_account);
        this.mEtCode = (EditText) super.findViewById(R.id.et_code_verify);
        this.mBtnRequest = (Button) super.findViewById(R.id.btn_code_request);
        this.mBtnCommit = (Button) super.findViewById(R.id.btn_code_commit);
        ///////////////////////////////////////////
        this.mEtCode.addTextChangedListener(this);
        this.mBtnCommit.setOnClickListener(this);
        this.mBtnRequest.setOnClickListener(this);
        ///////////////////////////////////////////
        this.mTvAccount.setText(mAccount);
        showCodeInfoView(R.id.tv_code_info);
        // The countdown starts on entry because the previous screen has just obtained a code.
        executeRequestVerifyCoodeTime();
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
        super.onChangedTitleBar(left, center, right);
        center.setText(R.string.regist_code_title);
        // The three extras are read here rather than in onCreate. A null or blank mUserID later
        // routes to password creation instead of login.
        this.mUserID = super.getIntent().getStringExtra("verify_userid");
        this.mAccount = super.getIntent().getStringExtra("verify_phone");
        this.mVerifyCode = super.getIntent().getStringExtra("verify_code");
    }

    private void showCodeInfoView(int resid) {
        TextView textView = (TextView) super.findViewById(resid);
        String simple1 = getString(R.string.regist_code_info_1);
        String simple2 = getString(R.string.regist_code_info_2);
        String simple3 = getString(R.string.regist_code_info_3);
        String content = "<font color='#999999'>" + simple1 + "</font>" //
                + "<font color='#e63c3c'>" + simple2 + "</font>" //
                + "<font color='#999999'>" + simple3 + "</font>";
        textView.setText(Html.fromHtml(content));
    }

    private void executeRequestVerifyCoodeTime() {
        // Clearing the field fires afterTextChanged, which disables the commit button until new
        // input arrives.
        mEtCode.setText("");
        mBtnRequest.setEnabled(false);
        mCountTime = 60;
        mHandler.sendEmptyMessageDelayed(COUNT_TIME, 1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_code_request) {
            executeRequestVerifyCoodeTime();
            // Requests a fresh code with this activity as the callback, so onLoginSuccess replaces
            // mVerifyCode and the old code stops matching.
            CNotesManager.getInstance().getCode(mAccount, this);
        } else if (v.getId() == R.id.btn_code_commit) {
            String editecode = mEtCode.getText().toString();
            // compareTo returns 0 only for equal strings, so this is an exact, case-sensitive
            // match. With no code on record, every input is rejected.
            if (editecode == null || mVerifyCode == null || editecode.compareTo(mVerifyCode) != 0) {
                new TipOneDialog(this).showText(R.string.dialog_title_tip, R.string.tip_verifycode_msg).show();
                return;
            }
            if (mUserID == null || mUserID.trim().length() == 0) {
                Intent intent = new Intent("melnodex.libs.activity.action.RegistPasswordActivity");
                intent.putExtra("verify_phone", mAccount);
                super.startActivity(intent);
            } else {
                super.showRequestDialog(R.string.dialog_request_login);
                // LoginExecutor reports back through the IExecutorCallback methods below. The
                // request dialog text changes on success and is hidden on failure or finish.
                new LoginExecutor().login(mUserID, this);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable serable) {
        String content = serable.toString();
        // Commit is enabled only while the field holds at least one character.
        mBtnCommit.setEnabled(!content.isEmpty());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //nothing
    }

    @Override
    public void onLoginSuccess(String data) {
        // This is the code-request callback, not a login: the new code replaces the one passed in
        // the intent.
        this.mVerifyCode = data;
    }

    @Override
    public void onLoginFailure(JiXinEntity result) {
        new TipOneDialog(this).showText(R.string.dialog_title_tip, R.string.tip_phonecode_msg).show();
    }

    @Override
    public void onExecuteLoginSuccess() {
        super.showRequestDialog(R.string.dialog_request_incsyncdata);
    }

    @Override
    public void onExecuteLoginFailure(JiXinEntity result) {
        super.hideRequestDialog();
        super.showToast(R.string.login_info_error);
    }

    @Override
    public void onExecuteLoginFinish() {
        super.hideRequestDialog();
        Intent intent = new Intent("melnodex.libs.activity.action.HomeTabActivity");
        // Carries the login_incsyn flag, set to true, into the home screen.
        intent.putExtra("login_incsyn", true);
        super.startActivity(intent);
    }
}
