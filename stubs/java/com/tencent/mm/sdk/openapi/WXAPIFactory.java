package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the old WeChat SDK's WXAPIFactory (no registry serves that SDK). WeChat is not
 * installed here: the api reports so, registers nothing, sends nothing (sendReq answers false) and
 * finds no WeChat answer in any intent.
 */
public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// The handler is never called here, whereas the SDK passes WeChat's answer to it.
				return false;
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}
		};
	}
}
