package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Aliyun push SDK's MessageReceiver (no registry serves that SDK). No push server
 * sends anything here; a broadcast with one of the SDK's actions is handed to the subclass:
 * <ul>
 * <li>RECEIVE with extra "type" "message": onMessage with a CPushMessage of extra "content";</li>
 * <li>RECEIVE otherwise: onNotification with extras "title", "summary" and the other extras as map;</li>
 * <li>NOTIFICATION_OPENED: onNotificationOpened with extras "title", "summary", "extraMap";</li>
 * <li>NOTIFICATION_REMOVED: onNotificationRemoved with extra "messageId".</li>
 * </ul>
 */
public class MessageReceiver extends BroadcastReceiver {
	public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
	public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
	public static final String ACTION_NOTIFICATION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_RECEIVE.equals(action)) {
			if ("message".equals(intent.getStringExtra("type"))) {
				onMessage(context, new CPushMessage(intent.getStringExtra("content")));
			} else {
				Map<String, String> extraMap = new HashMap<String, String>();
				Bundle extras = intent.getExtras();
				if (extras != null) {
					for (String key : extras.keySet()) {
						if (!"type".equals(key) && !"title".equals(key) && !"summary".equals(key)) {
							extraMap.put(key, String.valueOf(extras.get(key)));
						}
					}
				}
				onNotification(context, intent.getStringExtra("title"), intent.getStringExtra("summary"), extraMap);
			}
		} else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
			onNotificationOpened(context, intent.getStringExtra("title"), intent.getStringExtra("summary"),
					intent.getStringExtra("extraMap"));
		} else if (ACTION_NOTIFICATION_REMOVED.equals(action)) {
			onNotificationRemoved(context, intent.getStringExtra("messageId"));
		}
	}

	protected void onMessage(Context context, CPushMessage message) {
	}

	protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
	}

	protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
	}

	protected void onNotificationRemoved(Context context, String messageId) {
	}
}
