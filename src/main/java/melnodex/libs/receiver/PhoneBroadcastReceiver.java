package melnodex.libs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives broadcasts but takes no action on any intent.
 */
public class PhoneBroadcastReceiver extends BroadcastReceiver {
	
	// ************************************************************************************* override
	
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
