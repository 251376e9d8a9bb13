/*
 * Shows the outcome of a payment passed in by intent and, for a reported success, confirms it with
 * the server before saying so. In dealResult the result code selects a message: 0 verifies the
 * order, -1 means failed, -2 means cancelled and 1 means the order could not be checked. The
 * refresh button, shown for -1 and 1, repeats the server check for the same order number.
 */
package melnodex.libs.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.volley.JiXinEntity;

public class PayResultActivity extends BaseTitleBarActivity implements View.OnClickListener {

    private TextView mTvResult;
    private TextView mTvFresh;
    private int payResult;
    private String order_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pay_result);
        mTvResult = (TextView) findViewById(R.id.pay_tv_result);
        mTvFresh = (TextView) findViewById(R.id.pay_btn_fresh);
        mTvFresh.setOnClickListener(this);

        // A missing extra defaults to 1, so the screen shows the check-failed message with the
        // refresh button.
        payResult = getIntent().getIntExtra("pay_result", 1);
        order_no = getIntent().getStringExtra("order_no");

        dealResult(payResult, order_no);
    }

    /**
     * Codes other than 0, -1, -2 and 1 leave the screen unchanged.
     */
    public void dealResult(int result, String order_no) {
        switch (result) {
            case 0:// 成功
                if (StringUtils.getInstance().isEmpty(order_no)) {
                    // A success without an order number cannot be verified, so it falls back to
                    // code 1; e.g. an empty "order_no" shows the check-failed text.
                    dealResult(1, null);
                } else {
                    checkOrderStatu(order_no);
                }
                break;
            case -1:// 失败
                mTvResult.setText(R.string.pay_failed);
                // -1 also stands for an undetermined payment, so the order can be checked again.
                mTvFresh.setVisibility(View.VISIBLE);
                break;
            case -2:// 取消
                mTvResult.setText(R.string.pay_cancel);
                break;
            case 1:// 检测
                mTvResult.setText(R.string.pay_check_failed);
                mTvFresh.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for the order's status; the text becomes success or failed depending on
     * which callback fires, and replaces whatever dealResult showed; the refresh button's
     * visibility is not changed here.
     */
    private void checkOrderStatu(String order_no) {
        INotesCallback<Void> callback = new INotesCallback<Void>() {
            @Override
            public void onResponseSuccess(Void data) {
                mTvResult.setText(R.string.pay_success);
            }

            @Override
            public void onResponseFailure(JiXinEntity jiXinEntity) {
                mTvResult.setText(R.string.pay_failed);
            }
        };
        CNotesManager.getInstance().pay2checkstatu(order_no, callback);
    }

    //---------------------------------------------------------------------------------------------- 重写 Titlebar

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView tv_left, TextView tv_title, TextView tv_right) {
        tv_right.setText(R.string.keyboard_album_commit);
        tv_title.setText(R.string.pay_result);
    }

    @Override
    protected void onTitleBarClickRight(View v) {
        // The right title button, labelled as a commit action, behaves the same as the left one.
        onTitleBarClickLeft(v);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_btn_fresh:
                checkOrderStatu(order_no);
                break;
            default:
                break;
        }
    }
}
