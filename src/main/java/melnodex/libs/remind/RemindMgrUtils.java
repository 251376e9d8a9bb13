/*
 * Turns stored reminds into system alarms, and posts or cancels the notification for one remind,
 * through one instance created on first use and bound to the application context. execute asks
 * CNotesManager for reminds. On success it sets one RTC_WAKEUP alarm per remind whose date and
 * time still lie ahead, keyed by its numeric local id. remind2Notification takes a request code:
 * given a remind it posts a notification under that id that opens the main activity with the
 * remind's local id, and given null it cancels that id. From API 26 the notification sound and
 * vibration come from the channel created in the constructor.
 */
package melnodex.libs.remind;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import melnodex.app.BaseApplication;
import melnodex.app.R;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CRemindInfo;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.utils.TalkingDataUtils;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

public class RemindMgrUtils implements INotesCallback<List<CRemindInfo>> {
	private Context mContext;

	private AlarmManager mAlarmManager;

	private NotificationManager mNotificationManager;

	/**
	 * android.resource URI of the beep sound. It is used for the channel and again on each
	 * notification builder.
	 */
	private String mSoundPath;

	private RemindMgrUtils() {
		mContext = BaseApplication.getContext();
		mAlarmManager = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		StringBuilder sb = new StringBuilder();
		sb.append("android.resource://").append(mContext.getPackageName())
				.append("/").append(R.raw.beep);
		mSoundPath = sb.toString();
		// Android 8起通知的声音和振动取自通知渠道
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					mContext.getString(R.string.remind_title_list), NotificationManager.IMPORTANCE_HIGH);
			channel.setSound(Uri.parse(mSoundPath), new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
			channel.enableVibration(true);
			mNotificationManager.createNotificationChannel(channel);
		}
	}

	/**
	 * Static, so it is already set when the constructor creates the channel with it.
	 */
	private static final String CHANNEL_ID = "melnodex_remind";

	private static RemindMgrUtils instance;

	public static RemindMgrUtils getInstance() {
		if (instance == null) {
			instance = new RemindMgrUtils();
		}
		return instance;
	}

	public void execute() {
		CNotesManager.getInstance().remind2Notification(null, this);
	}

	@Override
	public void onResponseSuccess(List<CRemindInfo> list) {
		// An empty result, like a failed one, leaves the existing alarms as they are.
		if (list == null || list.size() == 0) {
			return;
		}
		for (CRemindInfo cRemindInfo : list) {
			remind2Alarm(cRemindInfo);
		}
	}

	@Override
	public void onResponseFailure(JiXinEntity entity) {
	}

	private void remind2Alarm(CRemindInfo cRemindInfo) {
		if (cRemindInfo == null
				|| StringUtils.getInstance().isEmpty(
						cRemindInfo.getRemind_date())) {
			return;
		}
		// A -1 from ymdhm and a time already past both skip scheduling.
		long millis = DateUtils.getInstance().ymdhm(
				cRemindInfo.getRemind_date(), cRemindInfo.getRemind_time());
		if (millis != -1 && millis >= System.currentTimeMillis()) {
			// local_id must be numeric; it is the PendingIntent request code, so a later call for
			// the same remind replaces its alarm, and UPDATE_CURRENT gives it the new time.
			int requestCode = Integer.parseInt(cRemindInfo.getLocal_id());
			Intent intent = new Intent(
					"melnodex.libs.remind.action.RemindReceiver");
			// 静态注册的接收器只收显式广播
			intent.setPackage(mContext.getPackageName());
			// The request code and due time travel in the broadcast extras.
			intent.putExtra("remind_code", requestCode);
			intent.putExtra("remind_time", millis);
			PendingIntent intent_pending = PendingIntent.getBroadcast(
					mContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			mAlarmManager.set(AlarmManager.RTC_WAKEUP, millis, intent_pending);
		}
	}

	public void remind2Notification(CRemindInfo cRemindInfo, int requestCode,
			long millis) {
		if (cRemindInfo == null) {
			// A null remind means dismiss: the notification posted under this request code is
			// cancelled.
			mNotificationManager.cancel(requestCode);
		} else {
			// Preference flags record that a remind fired. app_melnodex is set as well only when
			// the app is not in the foreground.
			SharedUtils.getInstance().putBoolean("app_remind", true);
			if (!TalkingDataUtils.getInstance().isRunForegound(mContext)) {
				SharedUtils.getInstance().putBoolean("app_melnodex", true);
			}
			Notification.Builder builder = new Notification.Builder(mContext);
			if (Build.VERSION.SDK_INT >= 26) {
				builder.setChannelId(CHANNEL_ID);
			}
			Intent intent = new Intent("melnodex.libs.activity.action.MelnodexActivity");
			intent.putExtra("remind_localid", cRemindInfo.getLocal_id());
			// One PendingIntent per remind (its request code), so each notification opens its own.
			PendingIntent intent_pending = PendingIntent.getActivity(mContext,
					requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			builder.setContentIntent(intent_pending);
			builder.setTicker(cRemindInfo.getTitle());
			builder.setSmallIcon(R.drawable.jixin_icon);
			builder.setContentTitle(cRemindInfo.getTitle());
			// Shows the scheduled due time, not the moment of posting.
			builder.setWhen(millis);
			builder.setAutoCancel(true);
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
			// The builder's sound and default vibration apply below API 26. From 26 on, the
			// channel's settings are used instead.
			builder.setSound(Uri.parse(mSoundPath));
			Notification notification = builder.build();
			// Posting under the remind's code replaces any earlier notification for the same
			// remind.
			mNotificationManager.notify(requestCode, notification);
		}
	}
}
