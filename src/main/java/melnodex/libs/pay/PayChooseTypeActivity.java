/*
 * Lets the user pick one of four plan options and a payment channel, then asks the server for an
 * order and hands it to the matching payment helper in PayUtils. The radio group keeps mTypeFlag
 * as the index into the parallel mPrices and mOrderType arrays. A click on a channel row builds a
 * PayInfo from that index and calls pay2getorder. The server reply supplies the order number, kept
 * in orderNo, and the charge data passed to PayUtils. Alipay outcomes come back through the
 * IAliPayCallback methods, and each of them opens the result screen via jumpToPayResult.
 */
package melnodex.libs.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.volley.JiXinEntity;

public class PayChooseTypeActivity extends BaseTitleBarActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, PayUtils.IAliPayCallback {

    private static final String ALIPAY = "aliPay";
    private static final String WECHATPAY = "wechatPay";
    private TextView mTvPrice;
    private RadioGroup mRgTime;
    private String[] mPrices;
    private String[] mOrderType;
    private String orderNo;
    /**
     * Index into mPrices and mOrderType, from 0 to 3; it starts at 0, so the first option is used
     * until the user changes the radio selection.
     */
    private int mTypeFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_choose_time);
        mRgTime = (RadioGroup) findViewById(R.id.pay_activity_rg_product);
        mTvPrice = (TextView) findViewById(R.id.pay_activity_tv_price);

        // The two arrays are parallel: position i holds the displayed price and the order type
        // sent to the server for the same option.
        mPrices = new String[]{"0.01", "0.01", "0.01", "0.01"};
        mOrderType = new String[]{"1", "2", "3", "4"};
        // Shows the first price up front to match mTypeFlag's starting value of 0.
        mTvPrice.setText(mPrices[0]);

        mRgTime.setOnCheckedChangeListener(this);
        findViewById(R.id.pay_activity_rl_alipay).setOnClickListener(this);
        findViewById(R.id.pay_activity_rl_wepay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        PayInfo info = new PayInfo();
        // The order type is read at click time, so the last radio selection wins; e.g. after
        // choosing the third option mTypeFlag is 2 and the order type sent is "3".
        info.setOrder_type(mOrderType[mTypeFlag]);

        switch (v.getId()) {
            case R.id.pay_activity_rl_alipay:// 支付宝
                info.setData_type(ALIPAY);

                INotesCallback<PayInfo> aliCallback = new INotesCallback<PayInfo>() {
                    @Override
                    public void onResponseSuccess(PayInfo data) {
                        // A null reply is routed to the failure branch, so a missing body is
                        // handled the same way as a failed request.
                        if (data != null) {
                            // Kept in the field so jumpToPayResult can pass it on to the result
                            // screen.
                            orderNo = data.getOrder_no();
                            // Passing this activity as the callback makes the Alipay outcome
                            // arrive in onPaySuccess, onError or onPayIndeterminate.
                            PayUtils.getInstance().aliPay(PayChooseTypeActivity.this,
                                    data.getCharge(), PayChooseTypeActivity.this);
                        } else {
                            onResponseFailure(null);
                        }
                    }

                    @Override
                    public void onResponseFailure(JiXinEntity jiXinEntity) {
                    }
                };
                CNotesManager.getInstance().pay2getorder(info, aliCallback);
                break;
            case R.id.pay_activity_rl_wepay:// 微信
                info.setData_type(WECHATPAY);
                INotesCallback<PayInfo> wechatCallback = new INotesCallback<PayInfo>() {
                    @Override
                    public void onResponseSuccess(PayInfo data) {
                        if (data != null) {
                            orderNo = data.getOrder_no();
                            // Only the WeChat path also stores the order number in shared
                            // preferences under the key "order_no", beside the field.
                            SharedUtils.getInstance().putString("order_no", orderNo);
                            PayUtils.getInstance().wechatPay(PayChooseTypeActivity.this, data);
                        } else {
                            onResponseFailure(null);
                        }
                    }

                    @Override
                    public void onResponseFailure(JiXinEntity jiXinEntity) {
                    }
                };
                CNotesManager.getInstance().pay2getorder(info, wechatCallback);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(String msg) {
        // Errors and indeterminate results both map to -1, which the result screen shows as failed
        // with a button to recheck the order.
        jumpToPayResult(-1);
    }

    @Override
    public void onPaySuccess(String resultInfo) {
        // 0 tells the result screen to verify the order with the server before reporting success.
        jumpToPayResult(0);
    }

    @Override
    public void onPayIndeterminate(String resultInfo) {
        jumpToPayResult(-1);
    }

    /**
     * Starts the result screen through an implicit action string, carrying the outcome code and
     * orderNo, then finishes so back navigation does not return to the choice screen.
     */
    public void jumpToPayResult(int result) {
        Intent intent = new Intent("melnodex.libs.pay.action.PayResultActivity");
        intent.putExtra("pay_result", result);
        intent.putExtra("order_no", orderNo);
        startActivity(intent);
        finish();
    }

    //---------------------------------------------------------------------------------------------- 重写 Titlebar

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView tv_left, TextView tv_title, TextView tv_right) {
        super.onChangedTitleBar(tv_left, tv_title, tv_right);
        tv_title.setText(R.string.pay_choose_type);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Radio ids map to array slots 0 to 3 in order; an id outside these four leaves both the
        // price text and mTypeFlag unchanged.
        if (checkedId == R.id.pay_activity_rb_choose_1) {
            mTvPrice.setText(mPrices[0]);
            mTypeFlag = 0;
        } else if (checkedId == R.id.pay_activity_rb_choose_3) {
            mTvPrice.setText(mPrices[1]);
            mTypeFlag = 1;
        } else if (checkedId == R.id.pay_activity_rb_choose_6) {
            mTvPrice.setText(mPrices[2]);
            mTypeFlag = 2;
        } else if (checkedId == R.id.pay_activity_rb_choose_12) {
            mTvPrice.setText(mPrices[3]);
            mTypeFlag = 3;
        }
    }

}
