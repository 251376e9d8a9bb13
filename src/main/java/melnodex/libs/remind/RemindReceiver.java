/*
 * Handles a reminder alarm broadcast by reading the request code and time from the intent and
 * looking up the reminder whose id is that code. It then passes the first match, or null, with the
 * code and time to RemindMgrUtils to build the notification.
 */
package melnodex.libs.remind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CRemindInfo;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

/**
 * 功能描述 : 广播接收器<br>
 */
public class RemindReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // Missing extras default to -1, so a broadcast without a code looks up the id "-1".
            final int requestCode = intent.getIntExtra("remind_code", -1);
            final long time = intent.getLongExtra("remind_time", -1);
            // 回调函数
            INotesCallback<List<CRemindInfo>> callback = new INotesCallback<List<CRemindInfo>>() {
                @Override
                public void onResponseSuccess(List<CRemindInfo> response) {
                    // Stays null when the lookup returns nothing, and null is still passed on
                    // below.
                    CRemindInfo info = null;
                    if (response != null && response.size() != 0) {
                        info = response.get(0);
                    }
                    RemindMgrUtils.getInstance().remind2Notification(info, requestCode, time);

                }

                // A failed lookup posts no notification.
                @Override
                public void onResponseFailure(JiXinEntity errorBean) {
                }
            };
            // 查询提醒事项数据
            CNotesManager.getInstance().remind2Notification(String.valueOf(requestCode), callback);
        }
    }
}
