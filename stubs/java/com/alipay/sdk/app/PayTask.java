package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (no registry serves that SDK). Nothing is paid here:
 * payV2 answers at once that the payment was not made (resultStatus 6001, the SDK's "cancelled
 * by the user").
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * Returns without any payment screen; Alipay's payV2 opens one and blocks.
	 */
	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", "6001");
		result.put("result", "");
		result.put("memo", "not paid: no payment service here");
		return result;
	}
}
