/*
 * Reports app events to TalkingData through TCAgent: entering the app, the first run after
 * install, and team activity. mIsForeground allows one enter event per foreground stretch.
 * onTCAgentJoinAPP sends the event and sets the flag only for a logged-in user while the flag is
 * clear. onTCAgentQuitAPP clears the flag once no process of the package is at foreground
 * importance, so the two calls should surround the app's visible periods. Every event carries an
 * event_time extra from DateUtils.
 */
package melnodex.thridpart.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

import melnodex.thridpart.notes.http.CNoteHttpPost;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TalkingDataUtils {

    /**
     * Same text as the label literal that onTCAgentDownLoad sends.
     */
    public static final String DOWNLOAD_APPLICATION = "download_app";

    private static final String EVENT_ENTERAPP = "melnodex_enterapp";
    private static final String EVENT_DOWNLOAD = "melnodex_download";
    private static final String EVENT_DYNAMIC = "melnodex_dynamic";

    private static TalkingDataUtils instance;
    /**
     * True once an enter event has been sent, until onTCAgentQuitAPP sees the app in the
     * background.
     */
    private boolean mIsForeground;


    private TalkingDataUtils() {
        mIsForeground = false;
    }

    public static TalkingDataUtils getInstance() {
        if (instance == null) {
            instance = new TalkingDataUtils();
        }
        return instance;
    }

    /**
     * Sets the flag directly: true suppresses the next enter event, and false lets it through.
     */
    public void setForegound(boolean isForeground) {
        mIsForeground = isForeground;
    }

    public void onTCAgentJoinAPP(Context cx) {
        String username = CNoteHttpPost.getInstance().getUserName();
        // A missing or blank username sends nothing and leaves the flag clear, so a call made
        // after login can still report the entry.
        if (username != null && username.trim().length() != 0 && !mIsForeground) {
            mIsForeground = true;

            LogUtils.i("application foregound");

            Map<String, String> mapextra = new HashMap<String, String>();
            mapextra.put("event_time", DateUtils.getInstance().createDate());
            // The username is sent as the event label.
            TCAgent.onEvent(cx, EVENT_ENTERAPP, username, mapextra);
        }
    }

    public void onTCAgentQuitAPP(Context cx) {
        // Checked through ActivityManager rather than trusted from the caller, so moving between
        // this app's own screens does not clear the flag.
        if (!isRunForegound(cx)) {
            mIsForeground = false;
            LogUtils.i("application backgound");
        }
    }

    /***
     * 判断程序是否处于前台运行
     *
     * @param cx
     * @return
     */
    public boolean isRunForegound(Context cx) {
        ActivityManager activityManager = (ActivityManager) cx.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = cx.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null process list is treated as background.
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only a process named exactly like the package counts.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /***
     * 应用下载
     *
     * @param cx
     */
    public void onTCAgentDownLoad(Context cx) {
        // The default of true makes the first call send the event. The flag is written false
        // before sending, so later calls do nothing.
        if (SharedUtils.getInstance().getBoolean("app_download", true)) {
            SharedUtils.getInstance().putBoolean("app_download", false);

            LogUtils.i("application download");

            Map<String, String> mapextra = new HashMap<String, String>();
            mapextra.put("event_time", DateUtils.getInstance().createDate());
            TCAgent.onEvent(cx, EVENT_DOWNLOAD, "download_app", mapextra);
        }
    }

    /***
     * 团队动态
     */
    public void OnTCAgentTeamDynamic(Context cx) {
        String username = CNoteHttpPost.getInstance().getUserName();
        // Unlike the enter event, there is no foreground guard, so every call from a logged-in
        // user sends an event.
        if (username != null && username.trim().length() != 0) {
            LogUtils.i("application team_dynamic");

            Map<String, String> mapextra = new HashMap<String, String>();
            mapextra.put("event_time", DateUtils.getInstance().createDate());
            TCAgent.onEvent(cx, EVENT_DYNAMIC, username, mapextra);
        }
    }
}
