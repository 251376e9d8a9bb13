/*
 * Lazily created singleton around the Alibaba cloud push SDK. cloudChannel initialises and
 * registers the push service; when registration succeeds, it binds the account stored under
 * "app_account" in SharedUtils. ALPushReceiver forwards message types to executeMessage, which
 * notifies the one registered IMessageCallback. It forwards notification taps to
 * executeNotification, which closes the app's activities and starts either the home tab or the
 * start screen. addMessageCallback replaces any earlier callback.
 */
package melnodex.libs.alpush;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import melnodex.app.R;
import melnodex.thridpart.utils.ActivityStackUtils;
import melnodex.thridpart.utils.LogUtils;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.utils.StringUtils;

public class ALPushManager {
	/**
	 * Created on the first getInstance call; the null check has no locking.
	 */
	private static ALPushManager instance;
	/**
	 * Message type that triggers onMessageSystem. The receiver passes only the text before the
	 * first '|'.
	 */
	public static final String NOTIFICATION_SYSTEM = "system_msg";
	private IMessageCallback mMsgCallback;

	private ALPushManager() {
	}

	public static ALPushManager getInstance() {
		if (instance == null) {
			instance = new ALPushManager();
		}
		return instance;
	}

	public void cloudChannel(final Context context) {
		// 初始化SDK
		PushServiceFactory.init(context);
		final CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
		// 注册回调
		CommonCallback callback = new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				LogUtils.i("init cloudchannel success: " + cloudPushService.getDeviceId());
				// Binding waits until registration succeeds. bindAccount returns without binding
				// when no account is stored.
				bindAccount(SharedUtils.getInstance().getString("app_account", null));
			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
				LogUtils.i("init cloudchannel failure: " + errorCode + "--" + errorMessage);
			}
		};
		// 设置通知的小图标
		cloudPushService.setNotificationSmallIcon(R.drawable.jixin_icon);
		// Registration is asynchronous; its result arrives through the callback above.
		cloudPushService.register(context, callback);
	}

	public void bindAccount(String account) {
		// Nothing is bound without an account.
		if (StringUtils.getInstance().isEmpty(account)) {
			return;
		}
		CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
		// Returns without binding when the factory yields no service.
		if (cloudPushService == null) {
			return;
		}
		CommonCallback callback = new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				 LogUtils.i("bind account success");
			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
				LogUtils.i("bind account failure");
			}
		};
		cloudPushService.bindAccount(account, callback);
	}

	public void executeMessage(String message) {
		if (mMsgCallback == null) {
			return;
		}
		// Only the system message type is handled. It reports the fixed values 1 and 1 rather than
		// counts read from the message, and all other types are ignored.
		if (NOTIFICATION_SYSTEM.equals(message)) {
			mMsgCallback.onMessageSystem(1, 1);
		}
	}

	public void addMessageCallback(IMessageCallback callback) {
		mMsgCallback = callback;
	}

	/** Drops the callback if it is still this one, so a newer screen's stays. */
	public void removeMessageCallback(IMessageCallback callback) {
		if (mMsgCallback == callback) {
			mMsgCallback = null;
		}
	}

	public void executeNotification(Context context, boolean isRunApp, String extraMap) {
		// 干掉所有相关的页面
		ActivityStackUtils.getInstance().finishAllActivity(context, false);
		// 重启页面
		Intent intent = new Intent();
		// The isRunApp flag from the receiver picks the target: the home tab when the app's task
		// is running, otherwise the start screen.
		if (isRunApp) {
			intent.setAction("melnodex.libs.activity.action.HomeTabActivity");
		} else {
			intent.setAction("melnodex.libs.activity.action.MelnodexActivity");
		}
		// Required by Android because the context here may be a receiver context rather than an
		// Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("notification", 2);
		context.startActivity(intent);
	}

	/**
	 * Implemented by the screen that shows unread badges.
	 */
	public interface IMessageCallback {
		public void onMessageSystem(int unReadSystem, int unReadNotice);
	}
}
