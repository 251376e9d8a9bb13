package com.alibaba.sdk.android.push;

/**
 * Stand-in for the Aliyun push SDK's CommonCallback (no registry serves that SDK): the result of a
 * push service call.
 */
public interface CommonCallback {
	public void onSuccess(String response);

	public void onFailed(String errorCode, String errorMessage);
}
