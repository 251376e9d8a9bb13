package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the TalkingData analytics SDK's TCAgent (no registry serves that SDK): records and
 * reports nothing; every call does nothing.
 */
public class TCAgent {
	public static void init(Context context) {
	}

	public static void setReportUncaughtExceptions(boolean report) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onPageStart(Context context, String pageName) {
	}

	public static void onPageEnd(Context context, String pageName) {
	}

	public static void onEvent(Context context, String eventId, String label, Map<String, String> map) {
	}
}
