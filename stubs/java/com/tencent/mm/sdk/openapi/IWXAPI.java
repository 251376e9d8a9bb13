package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Stand-in for the old WeChat SDK's IWXAPI (no registry serves that SDK); see WXAPIFactory.
 */
public interface IWXAPI {
	public boolean registerApp(String appId);

	public boolean sendReq(BaseReq req);

	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	public boolean isWXAppInstalled();
}
