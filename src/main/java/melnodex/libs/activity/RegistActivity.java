/*
 * Collects a phone number, checks it with the server, and after a confirm dialog requests a
 * verification code. It then opens the code entry screen with the phone number, the user id
 * returned by the check, and the code. The user id travels on so that later screens can choose
 * between creating a password and logging in.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.dialog.BaseDialog;
import melnodex.libs.dialog.TipOneDialog;
import melnodex.libs.dialog.TipTwoDialog;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.callback.ILoginCallback;
import melnodex.thridpart.volley.JiXinEntity;

public class RegistActivity extends BaseTitleBarActivity implements View.OnClickListener {

    private EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_regist);
        this.mEditText = (EditText) super.findViewById(R.id.et_regist_phone);
        super.findViewById(R.id.tv_regist_protocol).setOnClickListener(this);
        super.findViewById(R.id.btn_regist_commit).setOnClickListener(this);
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
        super.onChangedTitleBar(left, center, right);
        center.setText(R.string.regist_title);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_regist_protocol) {
            // Opens the agreement page through an implicit intent action, passing its address and
            // a title string resource id.
            Intent intent = new Intent("melnodex.libs.activity.action.WebViewActivity");
            intent.putExtra("help_url", "http://app.example/app/agreement");
            intent.putExtra("help_name", R.string.regist_protocol_title);
            super.startActivity(intent);
        } else if (v.getId() == R.id.btn_regist_commit) {
            String phone = mEditText.getText().toString();
            // Accepts exactly 11 digits starting with 1. matches() tests the whole string, so a
            // 10-digit "1380013800" or a number containing spaces is rejected.
            if (phone == null || !phone.matches("[1]\\d{10}")) {
                showTipOneDialog(R.string.tip_phoneerror, R.string.tip_phoneerror_msg);
                return;
            }
            executeFunctionToVerify(phone);
        }
    }

    /**
     * Runs the server check on the number. On success, the returned user id string, which may be
     * empty, is passed to the confirm dialog.
     */
    private void executeFunctionToVerify(final String account) {
        ILoginCallback<String> callback = new ILoginCallback<String>() {

            @Override
            public void onLoginFailure(JiXinEntity result) {
                showTipOneDialog(R.string.dialog_title_tip, R.string.tip_servererror_msg);
            }

            @Override
            public void onLoginSuccess(String homeuser) {
                showTipTwoDialog(account, homeuser);
            }
        };
        CNotesManager.getInstance().verify(account, callback);
    }

    /**
     * Requests a code for the number. On success, the code returned by the server is forwarded so
     * that the next screen can compare the user's input against it locally.
     */
    private void executeFunctionToGetcode(final String account, final String userid) {
        ILoginCallback<String> callback = new ILoginCallback<String>() {

            @Override
            public void onLoginFailure(JiXinEntity result) {
                showTipOneDialog(R.string.dialog_title_tip, R.string.tip_phonecode_msg);
            }

            @Override
            public void onLoginSuccess(String verifycode) {
                Intent intent = new Intent("melnodex.libs.activity.action.RegistCodeActivity");
                intent.putExtra("verify_phone", account);
                intent.putExtra("verify_userid", userid);
                intent.putExtra("verify_code", verifycode);
                startActivity(intent);
            }
        };
        CNotesManager.getInstance().getCode(account, callback);
    }

    private void showTipOneDialog(int title, int content) {
        new TipOneDialog(this).showText(title, content).show();
    }

    private void showTipTwoDialog(int title, int content, String value, BaseDialog.IDialogCallback callback) {
        new TipTwoDialog(this).addCallback(callback).showText(title, content, value).show();
    }

    /**
     * Only a commit continues to the code request; ignore and cancel leave the user on this
     * screen.
     */
    private void showTipTwoDialog(final String account, final String userid) {
        BaseDialog.IDialogCallback callback = new BaseDialog.IDialogCallback() {

            @Override
            public void onDialogCommit(Object data) {
                executeFunctionToGetcode(account, userid);
            }

            @Override
            public void onDialogIgnore() {
                //nothing
            }

            @Override
            public void onDialogCancel() {
                //nothing
            }
        };
        // A null or blank user id shows the tip_phonecommit dialog with the number filled in.
        // Otherwise the tip_phoneexist_msg text is shown with an empty value. In both cases,
        // commit requests a code.
        if (userid == null || userid.trim().length() == 0) {
            showTipTwoDialog(R.string.tip_phonecommit, R.string.tip_phonecommit_msg, account, callback);
        } else {
            showTipTwoDialog(R.string.dialog_title_tip, R.string.tip_phoneexist_msg, "", callback);
        }
    }
}
