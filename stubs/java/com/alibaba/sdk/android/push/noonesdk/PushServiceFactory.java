package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

/**
 * Stand-in for the Aliyun push SDK's PushServiceFactory (no registry serves that SDK). Nothing is
 * sent to or received from a push server: registering and binding or unbinding an account succeed
 * locally, and the device id is generated once on this device and kept in its preferences.
 * Callbacks arrive later on the main thread, as the SDK's do.
 */
public class PushServiceFactory {
	private static CloudPushService sService;

	public static void init(Context context) {
		if (sService == null) {
			sService = new LocalPushService(context.getApplicationContext());
		}
	}

	/** null until init has been called */
	public static CloudPushService getCloudPushService() {
		return sService;
	}

	private static class LocalPushService implements CloudPushService {
		private final Context mContext;
		private final Handler mHandler = new Handler(Looper.getMainLooper());

		LocalPushService(Context context) {
			mContext = context;
		}

		@Override
		public void register(Context context, CommonCallback callback) {
			// Always succeeds without contacting a push server. In the Aliyun SDK, registration
			// goes to its servers and can fail.
			success(callback, getDeviceId());
		}

		@Override
		public synchronized String getDeviceId() {
			SharedPreferences sp = mContext.getSharedPreferences("cloudpush_stub", Context.MODE_PRIVATE);
			String deviceId = sp.getString("device_id", null);
			if (deviceId == null) {
				deviceId = UUID.randomUUID().toString().replace("-", "");
				sp.edit().putString("device_id", deviceId).commit();
			}
			return deviceId;
		}

		@Override
		public void setNotificationSmallIcon(int iconId) {
			// no notifications are shown by this stand-in
		}

		@Override
		public void bindAccount(String account, CommonCallback callback) {
			// Binding and unbinding also always succeed here, with an empty response. The SDK
			// sends them to its server, which can refuse.
			success(callback, "");
		}

		@Override
		public void unbindAccount(CommonCallback callback) {
			success(callback, "");
		}

		private void success(final CommonCallback callback, final String response) {
			if (callback == null) {
				return;
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(response);
				}
			});
		}
	}
}
