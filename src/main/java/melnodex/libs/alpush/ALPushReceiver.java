/*
 * Push SDK receiver that hands incoming messages and notification taps to the ALPushManager
 * singleton. Plain notifications go only to the SDK's own handling, and removals are only logged.
 */
package melnodex.libs.alpush;

import android.app.ActivityManager;
import android.content.Context;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import melnodex.thridpart.utils.LogUtils;

import java.util.List;
import java.util.Map;

public class ALPushReceiver extends MessageReceiver {
	/**
	 * Must appear as both the top and the base activity of a task for the app to count as running.
	 */
	private static final String MELNODEX_PK = "melnodex.app";

	@Override
	protected void onMessage(Context context, CPushMessage message) {
		super.onMessage(context, message);
		// Takes the text before the first '|' as the message type: "system_msg|abc" yields
		// "system_msg". Content without a '|' is passed whole.
		String cType = message.getContent().split("\\|")[0];
		ALPushManager.getInstance().executeMessage(cType);
	}

	@Override
	protected void onNotification(Context context, String title,
			String summary, Map<String, String> extraMap) {
		super.onNotification(context, title, summary, extraMap);
	}

	@Override
	protected void onNotificationOpened(Context context, String title,
			String summary, String extraMap) {
		super.onNotificationOpened(context, title, summary, extraMap);
		ALPushManager.getInstance().executeNotification(context,
				isRunApp(context), extraMap);
	}

	@Override
	protected void onNotificationRemoved(Context context, String messageid) {
		super.onNotificationRemoved(context, messageid);
		 LogUtils.i("alpush: notification remove");
	}

	/**
	 * 判断应用是否在前台运行
	 */
	private boolean isRunApp(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans at most 100 tasks and is true when any of them both started in this package and
		// currently shows an activity from it. On newer Android versions this call reports only
		// the caller's own tasks.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		boolean isAppRunning = false;
		for (ActivityManager.RunningTaskInfo info : list) {
			if (MELNODEX_PK.equals(info.topActivity.getPackageName())
					&& MELNODEX_PK.equals(info.baseActivity.getPackageName())) {
				isAppRunning = true;
				break;
			}
		}
		return isAppRunning;
	}
}
