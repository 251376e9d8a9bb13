/*
 * Signs a user in with an account name and password, and offers links to password recovery,
 * registration and a WeChat sign-in. The name field is filled from the last saved username, and
 * each field's clear icon is visible only while that field has text. On submit, the input is
 * checked, the password is hashed with MD5, and LoginExecutor is called. Its callbacks move the
 * progress dialog from "logging in" to "syncing", then open the home screen with the notification
 * extras from this screen's intent and finish.
 */
package melnodex.libs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.loader.ShareWXUtils;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.softkeyboard.SoftKeyBoardHelper;
import melnodex.thridpart.utils.LoginExecutor;
import melnodex.thridpart.utils.MD5HelperUtils;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.volley.JiXinEntity;

/**
 * <br>功能描述 : 登录 页面
 */
public class LoginActivity extends BaseTitleBarActivity implements View.OnClickListener,
        LoginExecutor.IExecutorCallback{
    private EditText mEtName;  //用户名
    private EditText mEtWord;  //密码
    /**
     * Index 0 is the name field's clear icon and index 1 is the password field's. CTextWatcher
     * relies on this order.
     */
    private ImageView[] mIvCancels;   //取消编辑

    private InputMethodManager mInputMethodManager; //隐藏 软键盘用

    //===================== live cycle =========================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mEtName = (EditText) findViewById(R.id.et_login_account);
        mEtWord = (EditText) findViewById(R.id.et_login_password);
        // Both the input type and the transformation method are set so the password text is
        // masked.
        mEtWord.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEtWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
        findViewById(R.id.tv_login_enter).setOnClickListener(this);
        findViewById(R.id.tv_login_forget).setOnClickListener(this);
        findViewById(R.id.tv_login_regist).setOnClickListener(this);
        findViewById(R.id.iv_login_watch).setOnClickListener(this);

        mIvCancels = new ImageView[] {(ImageView) findViewById(R.id.iv_login_cancel1),
                                     (ImageView) findViewById(R.id.iv_login_cancel2)};
        mIvCancels[0].setOnClickListener(this);
        mIvCancels[1].setOnClickListener(this);
        mEtName.addTextChangedListener(new CTextWatcher(mEtName));
        mEtWord.addTextChangedListener(new CTextWatcher(mEtWord));

        // load last input name
        mEtName.setText(SharedUtils.getInstance().getString("app_username", null));
        mEtWord.setText(R.string.jixin_default);

        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏软键盘
        // The helper is attached to the content layout with no callback, and false is passed to
        // open().
        new SoftKeyBoardHelper(mLayoutContent).softKeyBoard(this).addCallback(null).open(false);
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }
    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
        center.setText(R.string.login_title);
        left.setVisibility(View.GONE);
        right.setText(R.string.login_watch_regist);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_login_forget) {
            startActivity(new Intent("melnodex.libs.activity.action.ForgetPasswordActivity"));
        } else if (v.getId() == R.id.tv_login_regist) {
            startActivity(new Intent("melnodex.libs.activity.action.RegistActivity"));
        } else if (v.getId() == R.id.tv_login_enter) {
            String name = mEtName.getText().toString();
            String password = mEtWord.getText().toString();

            // A true result from this check ends the click here, before the keyboard is hidden or
            // the dialog is shown.
            if (StringUtils.getInstance().isLogin(this, name, password)) {
                return;
            }
            //隐藏软键盘
            mInputMethodManager.hideSoftInputFromWindow(mLayoutContent.getWindowToken(), 0);
            showRequestDialog(R.string.dialog_request_login);

            // Only the MD5 digest of the password is passed on. The name is passed twice, as the
            // first and the third argument.
            String pssEncrypt = MD5HelperUtils.getInstance().md5(password);
            new LoginExecutor().login(name, pssEncrypt, name, this);
        } else if (v.getId() == R.id.iv_login_cancel1) {
            // The clear icons write the jixin_default string rather than calling setText(""). The
            // password field is also filled with this string in onCreate.
            mEtName.setText(R.string.jixin_default);
        } else if (v.getId() == R.id.iv_login_cancel2) {
            mEtWord.setText(R.string.jixin_default);
        } else if (v.getId() == R.id.iv_login_watch) {
            ShareWXUtils.getInstance().login(this);
        }
    }

    @Override
    protected void onTitleBarClickRight(View view) {
        startActivity(new Intent("melnodex.libs.activity.action.RegistActivity"));
    }
    //===================== onClick =========================

    /* 登录成功，提示同步中
     */
    @Override
    public void onExecuteLoginSuccess() {
        // Login has succeeded but the call is not yet finished; the dialog text is switched to the
        // sync message until onExecuteLoginFinish hides it.
        showRequestDialog(R.string.dialog_request_incsyncdata);
    }

    @Override
    public void onExecuteLoginFailure(JiXinEntity xml) {
        hideRequestDialog();
        // The failure entity's message is shown as is; the dialog is hidden first so the toast is
        // not covered.
        showToast(xml.getMsg());
    }

    /* 推送参数透传给首页
     */
    @Override
    public void onExecuteLoginFinish() {
        hideRequestDialog();
        // Each notification extra is copied onto the home-screen intent unchanged; missing strings
        // travel as null and a missing "notification" as 0.
        int notification = getIntent().getIntExtra("notification", 0);
        String notice_id = getIntent().getStringExtra("remind_localid");
        String file_path = getIntent().getStringExtra("file_path");
        String group_local = getIntent().getStringExtra("group_local");
        Intent intent = new Intent("melnodex.libs.activity.action.HomeTabActivity");
        intent.putExtra("notification", notification);
        intent.putExtra("remind_localid", notice_id);
        intent.putExtra("file_path", file_path);
        intent.putExtra("group_local", group_local);
        intent.putExtra("login_incsyn", true);          // 登录后标记需要 incsync_data 同步
        startActivity(intent);
        // finish() runs after startActivity so this login screen is not left on the back stack
        // under the home screen.
        finish();
    }

    //===================== textwatcher =========================
    private class CTextWatcher implements TextWatcher{
        private EditText mEditText;

        /**
         * Constructor
         */
        public CTextWatcher(EditText editText) {
            mEditText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void afterTextChanged(Editable s) {
            // For example, the name field gives index 1, which maps to mIvCancels[0]; the password
            // field gives index 0, which maps to mIvCancels[1]. Empty text hides the icon and any
            // text shows it.
            int index = mEditText == mEtName ? 1 : 0;
            boolean visibility = StringUtils.getInstance().isEmpty(s.toString());
            mIvCancels[(index != 0 ? 0 : 1)].setVisibility(visibility ? View.GONE : View.VISIBLE);
        }
    }
    //===================== textwatcher =========================

}
