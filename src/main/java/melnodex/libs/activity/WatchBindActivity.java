/*
 * Binds a watch user to a phone number in two steps. Requesting a code starts a 60-tick countdown
 * on the button and asks CNotesManager for a code. The code arrives in onLoginSuccess and is kept
 * locally. Next is allowed only when the typed code and phone match the stored ones. It then
 * passes the "watch_bind" entity and the phone to LoginExecutor. The executor callbacks update the
 * progress dialog and open the home screen with "login_incsyn" when done.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.graphics.Color;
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
import melnodex.thridpart.notes.entity.WatchUserEntity;
import melnodex.thridpart.utils.LoginExecutor;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.volley.JiXinEntity;

/**
 * 手表绑定
 * */
public class WatchBindActivity extends BaseTitleBarActivity implements TextWatcher, View.OnClickListener, ILoginCallback<String>, LoginExecutor.IExecutorCallback
{
    private EditText mEtPhone, mEtCode; // 手机号、 验证码的编辑
    private TextView mTvRequest;        // 验证码的请求
    private Button mBtnNext;            // 下一步

    /**
     * Filled only by onLoginSuccess and cleared on each new request. The entered code is checked
     * against it on the device.
     */
    private String mVerifyCode;         // 验证码
    /**
     * The phone number the code was requested for; Next fails if the field has changed since then.
     */
    private String mVerifyPhone;        // 验证码对应的手机号
    private WatchUserEntity mWatchUser; // 手表用户的实例化

    // 验证码加载
    private int mTimeCount;
    private static final int TIME_CODE = 1;
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Dropping pending ticks first keeps only one countdown chain running.
            mHandler.removeMessages(msg.what);
            // From 60, the first tick comes after 1 ms and shows 59, then one tick follows each
            // second. The button comes back when the count reaches 0, about 59 seconds later.
            mTimeCount--;
            if (mTimeCount == 0)
            {
                mTvRequest.setTextColor(Color.parseColor("#ffaf23"));
                mTvRequest.setEnabled(true);
                mTvRequest.setText(R.string.login_watch_code1);
            }
            else
            {
                mTvRequest.setText(getString(R.string.login_watch_code2, mTimeCount));
                mHandler.sendEmptyMessageDelayed(TIME_CODE, 1000);
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_bind);

        // 控件初始化(id)
        mEtPhone = (EditText) findViewById(R.id.et_watch_phone);
        mEtCode = (EditText) findViewById(R.id.et_watch_code);
        mTvRequest = (TextView) findViewById(R.id.tv_watch_code);
        mBtnNext = (Button) findViewById(R.id.btn_watch_next);

        mTvRequest.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);

        // The default text is set before the watcher is added, so it does not trigger
        // afterTextChanged.
        mEtCode.setText(R.string.jixin_default);
        mEtCode.addTextChangedListener(this);
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView tvLeft, TextView tvCenter, TextView tvRight) {
        super.onChangedTitleBar(tvLeft, tvCenter, tvRight);

        tvCenter.setText(R.string.login_watch_bind);
        // Read from the "watch_bind" extra and passed unchanged to LoginExecutor.watch.
        mWatchUser = (WatchUserEntity)getIntent().getSerializableExtra("watch_bind");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Next is enabled only while the code field has text.
        mBtnNext.setEnabled(!s.toString().isEmpty());
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.tv_watch_code)
        {
            String phone = mEtPhone.getText().toString();
            if (StringUtils.getInstance().isEmpty(phone))
                showToast(R.string.regist_phone_hint);
            else
            {
                mTvRequest.setTextColor(Color.GRAY);
                mTvRequest.setEnabled(false);
                // Clearing the field fires afterTextChanged, which disables Next until a code is
                // typed.
                mEtCode.setText("");
                mTimeCount = 60;
                mHandler.sendEmptyMessageDelayed(TIME_CODE, 1);
                // Clearing the old code means an earlier code cannot pass for this request; until
                // the new one arrives, Next shows the mismatch tip.
                mVerifyCode = null;
                mVerifyPhone = phone;
                CNotesManager.getInstance().getCode(phone, this);
            }
        }
        else if (v.getId() == R.id.btn_watch_next)
        {
            String code = mEtCode.getText().toString();
            // The code must exactly match the received one, and the phone must still equal the
            // number the code was requested for.
            if ((code == null) || (mVerifyCode == null) || (code.compareTo(mVerifyCode) != 0)
                    || !mEtPhone.getText().toString().equals(mVerifyPhone))
            {
                new TipOneDialog(this).showText(R.string.dialog_title_tip, R.string.tip_verifycode_msg).show();
                return ;
            }

            showRequestDialog(R.string.dialog_request_watchbind);
            String phone = mEtPhone.getText().toString();
            // The outcome comes back through the IExecutorCallback methods below.
            new LoginExecutor().watch(mWatchUser, phone, this);
        }
    }

    @Override
    public void onLoginSuccess(String response) {
        this.mVerifyCode = response;
    }

    @Override
    public void onLoginFailure(JiXinEntity entity) {
        // A failed code request shows a tip, but the countdown keeps running, so the button stays
        // disabled until it ends.
        new TipOneDialog(this).showText(R.string.dialog_title_tip, R.string.tip_phonecode_msg).show();
    }

    @Override
    public void onExecuteLoginSuccess() {
        // Only the dialog text changes here; the dialog stays up while data syncs.
        showRequestDialog(R.string.dialog_request_incsyncdata);
    }

    @Override
    public void onExecuteLoginFailure(JiXinEntity entity) {
        hideRequestDialog();
        // Shows the message from the failure entity as the toast text.
        showToast(entity.getMsg());
    }

    @Override
    public void onExecuteLoginFinish() {
        // Opens the home screen with "login_incsyn" set to true; this activity does not finish
        // itself here.
        Intent intent = new Intent("melnodex.libs.activity.action.HomeTabActivity");
        intent.putExtra("login_incsyn", true);
        startActivity(intent);
    }

}
