/*
 * aliPay hands its result map to onAliPayResult, which sorts it into three callback methods on the
 * main thread. wechatPay only sends a PayReq built from the order's fields and returns no result.
 * One lazily created instance serves all callers.
 */
package melnodex.libs.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import melnodex.app.R;

import java.util.Map;

/**
 * 支付工具：支付宝（PayTask，子线程调起，结果回到主线程）与微信支付（PayReq，结果由WXPayEntryActivity接收）
 */
public class PayUtils {

	private static final String WX_APP_ID = "YOUR_WX_APP_ID";

	private static PayUtils instance;

	private PayUtils() {
	}

	public static PayUtils getInstance() {
		if (instance == null) {
			instance = new PayUtils();
		}
		return instance;
	}

	/**
	 * 支付宝支付
	 * @param charge 服务器下单返回的支付宝订单串
	 */
	public void aliPay(final Activity activity, final String charge, final IAliPayCallback callback) {
		// Bound to the main looper whatever thread calls aliPay, so the callback always runs on
		// the main thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		// payV2会阻塞，不能在主线程调用
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				// Blocks until the Alipay flow ends. The true argument asks the SDK to show its
				// loading view.
				final Map<String, String> result = payTask.payV2(charge, true);
				handler.post(new Runnable() {
					@Override
					public void run() {
						onAliPayResult(result, callback);
					}
				});
			}
		}).start();
	}

	/**
	 * 支付宝结果码：9000成功，8000处理中、6004结果未知（以服务器查询为准），其余为失败或取消
	 */
	private void onAliPayResult(Map<String, String> result, IAliPayCallback callback) {
		// With no callback, the result is dropped.
		if (callback == null) {
			return;
		}
		String status = result == null ? null : result.get("resultStatus");
		// Example: resultStatus "6004" calls onPayIndeterminate with the result text. A null map
		// or any other status, such as a user cancel, calls onError with the memo, or with null
		// when there is no map.
		if ("9000".equals(status)) {
			callback.onPaySuccess(result.get("result"));
		} else if ("8000".equals(status) || "6004".equals(status)) {
			callback.onPayIndeterminate(result.get("result"));
		} else {
			callback.onError(result == null ? null : result.get("memo"));
		}
	}

	/**
	 * 微信支付：用服务器下单返回的预支付信息调起微信
	 */
	public void wechatPay(Activity activity, PayInfo info) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID);
		// The app is registered before the install check. When WeChat is missing, a toast is shown
		// and nothing is sent.
		api.registerApp(WX_APP_ID);
		if (!api.isWXAppInstalled()) {
			Toast.makeText(activity, R.string.pay_wechat_install, Toast.LENGTH_SHORT).show();
			return;
		}
		PayReq req = new PayReq();
		req.appId = WX_APP_ID;
		req.partnerId = info.getPartnerid();
		req.prepayId = info.getPrepayid();
		req.nonceStr = info.getNoncestr();
		req.timeStamp = info.getTimestamp();
		// A fixed package value that the WeChat Pay request expects. Every other value comes from
		// the server order.
		req.packageValue = "Sign=WXPay";
		req.sign = info.getSign();
		api.sendReq(req);
	}

	/** 支付宝支付回调 */
	public interface IAliPayCallback {
		public void onError(String msg); // 失败或取消

		public void onPaySuccess(String resultInfo); // 支付成功

		public void onPayIndeterminate(String resultInfo); // 结果未确定
	}
}
