/*
 * Relays system broadcasts (close-system-dialogs, screen on and off, and an app-defined call
 * action) to the owning BaseActivity through onHomeWatcherReceiver, and holds a full wake lock for
 * that activity. register and unregister share a flag, so repeated calls in either direction are
 * ignored, and unregister drops the receiver so the next register builds a new one. The wake lock
 * is created once in the constructor and used through power2acquire and power2release.
 */
package melnodex.thridpart.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import melnodex.thridpart.activity.BaseActivity;

public class HomeWatcherUtils {
    /* 监听来电状态 */
    private HomeWatcherReceiver mHomeWatcherReceiver;
    /**
     * Tracks whether the receiver is registered, so unregisterReceiver is only called after a
     * matching registerReceiver.
     */
    private boolean mIsRegistReceiver     = false;
    private BaseActivity mBaseActivity;
    private PowerManager.WakeLock mWakeLock;
    
    public HomeWatcherUtils(BaseActivity baseActivity) {
        mBaseActivity = baseActivity;
        PowerManager mPowerManager = (PowerManager) mBaseActivity.getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps screen and keyboard backlight fully on while held.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "HomeWatcherUtils");
    }

    // 注册广播接收器
    public void register() {
        if (mHomeWatcherReceiver == null) mHomeWatcherReceiver = new HomeWatcherReceiver();
        if (!mIsRegistReceiver) {
            mIsRegistReceiver = true;
            IntentFilter mHomeFilter = new IntentFilter();
            mHomeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            mHomeFilter.addAction(Intent.ACTION_SCREEN_ON);
            mHomeFilter.addAction(Intent.ACTION_SCREEN_OFF);
            mHomeFilter.addAction("melnodex.libs.activity.action.BOARDCAST_CALLPHONE");
            // 开始监听广播
            // API 33+ 注册含应用内广播的接收器须注明不导出
            if (Build.VERSION.SDK_INT >= 33) {
                this.mBaseActivity.registerReceiver(mHomeWatcherReceiver, mHomeFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.mBaseActivity.registerReceiver(mHomeWatcherReceiver, mHomeFilter);
            }
        }
    }

    // 销毁广播接收器
    public void unregister() {
        if (mHomeWatcherReceiver != null && mIsRegistReceiver) {
            mIsRegistReceiver = false;
            this.mBaseActivity.unregisterReceiver(mHomeWatcherReceiver);
            // Cleared so that a later register creates a new receiver instance.
            mHomeWatcherReceiver = null;
        }
    }

    public void power2acquire() {
        this.mWakeLock.acquire();
    }

    public void power2release() {
        // Turning off reference counting makes this one release free the lock no matter how many
        // acquire calls came before.
        this.mWakeLock.setReferenceCounted(false);
        this.mWakeLock.release();
    }

    // 广播接收者
    private class HomeWatcherReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mBaseActivity != null) {
                // Every matched action is passed on as is; the activity decides what each intent
                // means.
                mBaseActivity.onHomeWatcherReceiver(context, intent);
            }
        }
    }

    /**
     * Name of the string extra used to tell which reason closed system dialogs; the constants
     * below are the reason values the activity can compare against.
     */
    public static final String SYSTEM_DIALOG_REASON_KEY         = "reason";
    public static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    public static final String SYSTEM_DIALOG_REASON_HOME_KEY    = "homekey";
    public static final String SYSTEM_DIALOG_REASON_LOCK        = "lock";
    public static final String SYSTEM_DIALOG_REASON_ASSIST      = "assist";
}
