package com.alibaba.sdk.android.push;

import android.content.Context;

/**
 * Stand-in for the Aliyun push SDK's CloudPushService (no registry serves that SDK); the local
 * implementation is made by PushServiceFactory.
 */
public interface CloudPushService {
	public void register(Context context, CommonCallback callback);

	public String getDeviceId();

	public void setNotificationSmallIcon(int iconId);

	public void bindAccount(String account, CommonCallback callback);

	public void unbindAccount(CommonCallback callback);
}
