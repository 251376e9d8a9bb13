/*
 * Acts only on the ringing and off-hook phone states, not idle, and then sends a follow-up
 * broadcast inside the app.
 */
package melnodex.libs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * 来电监听: 电话响铃或接通时, 在应用内广播 BOARDCAST_CALLPHONE,
 * 正在录音/输入的界面(HomeWatcherUtils)收到后收起输入区.
 */
public class PhoneBroadcastReceiver extends BroadcastReceiver {
	
	// ************************************************************************************* override
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
			Intent callphone = new Intent("melnodex.libs.activity.action.BOARDCAST_CALLPHONE");
			// setPackage limits delivery to this app's own receivers.
			callphone.setPackage(context.getPackageName());
			context.sendBroadcast(callphone);
		}
	}
}
