/*
 * Shows the outcome of a WeChat pay request. onCreate reads the stored order number, registers the
 * SDK and hands it the launching intent. onResp maps error code 0 to a server status check through
 * CNotesManager, -1 to a failed message and -2 to a cancelled message. The refresh button repeats
 * the status check; it is hidden after a confirmed success and shown again after a failed check.
 */
package melnodex.app.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.volley.JiXinEntity;

public class WXPayEntryActivity extends BaseTitleBarActivity implements IWXAPIEventHandler, View.OnClickListener {

	private TextView mTvResult;
	private TextView mTvFresh;
	private IWXAPI api;
	private String order_no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pay_result);

		mTvResult = (TextView) findViewById(R.id.pay_tv_result);
		mTvFresh = (TextView) findViewById(R.id.pay_btn_fresh);
		mTvFresh.setOnClickListener(this);
		// Read once at creation; an empty string is used when nothing is stored under "order_no".
		order_no = SharedUtils.getInstance().getString("order_no", "");
		
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Reuses the api registered in onCreate, so each redelivered intent reaches onResp as
		// well.
		api.handleIntent(intent, this);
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

	private void checkOrderStatu(String order_no) {
		CNotesManager.getInstance().pay2checkstatu(order_no, new INotesCallback<Void>() {

			@Override
			public void onResponseSuccess(Void t) {
				mTvResult.setText(R.string.pay_success);
				mTvFresh.setVisibility(View.GONE);
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				// Shows the server's message and keeps refresh visible so the user can check
				// again.
				mTvResult.setText(entity.getMsg());
				mTvFresh.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	@Override
	protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
		right.setText(R.string.keyboard_album_commit);
		center.setText(R.string.pay_result);
	}

	@Override
	protected void onTitleBarClickRight(View v) {
		// The right-hand commit button behaves like the left button.
		onTitleBarClickLeft(v);
	}

	@Override
	public void onReq(BaseReq arg0) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		// Only a reported success triggers the server check. Error codes other than 0, -1 and -2
		// leave the result text unchanged.
		if (baseResp.errCode == 0) {
			checkOrderStatu(order_no);
		} else if (baseResp.errCode == -1) {
			mTvResult.setText(R.string.pay_failed);
		} else if (baseResp.errCode == -2) {
			mTvResult.setText(R.string.pay_cancel);
		}
	}

}
