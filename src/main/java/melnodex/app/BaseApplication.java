/*
 * Application subclass that records itself as the static context, then starts the push, analytics,
 * file, log, network, shared-storage and city helpers in onCreate. It puts AppContext in the
 * non-dev environment before the managers that follow. It also installs itself as the default
 * uncaught-exception handler. On a crash it may schedule MelnodexActivity to relaunch and close
 * the activities, then passes the crash to the previous handler or kills the process.
 */
package melnodex.app;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tendcloud.tenddata.TCAgent;

import melnodex.libs.activity.MelnodexActivity;
import melnodex.libs.alpush.ALPushManager;
import melnodex.libs.loader.COssManager;
import melnodex.libs.loader.audio.RecordManager;
import melnodex.thridpart.utils.ActivityStackUtils;
import melnodex.thridpart.utils.CityUtils;
import melnodex.thridpart.utils.FileUtils;
import melnodex.thridpart.utils.LogUtils;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.utils.TalkingDataUtils;
import melnodex.thridpart.volley.HttpManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.Semaphore;

public class BaseApplication extends Application implements Thread.UncaughtExceptionHandler{

	public static final String 			HOSTURL_BASE = "http://203.0.113.10:8008/ws/jx/";
	private static BaseApplication 		instance;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	
	/**
	 * Returns null until onCreate has assigned instance.
	 */
	public static Application getContext() {
		return instance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// 创建全局变量
		instance = this;
		ALPushManager.getInstance().cloudChannel(instance);
		TCAgent.init(instance);
		TCAgent.setReportUncaughtExceptions(true);
		FileUtils.init(instance);
		LogUtils.initLogcatAndWriteToFile(false);
		// 使用正式环境
		AppContext.getInstance().initEnvironment(false);
		COssManager.getInstance().init(instance);
		HttpManager.getInstance().init(instance, FileUtils.getVolleyFile());
		SharedUtils.getInstance().init(instance);
		CityUtils.getInstance().init(instance);
		
		TalkingDataUtils.getInstance().setForegound(false);
		// APP崩溃后重新启动
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
        // Clearing the default handler first keeps a second exception thrown during this handling
        // from re-entering this method.
        Thread.setDefaultUncaughtExceptionHandler(null);
        
        // Crashes whose trace mentions the push ChannelService skip the restart; all other crashes
        // schedule MelnodexActivity 200 ms later and close every activity.
        if(!isPushException(ex)) {
			RecordManager.getInstance().cancel(false);
			Intent intent = new Intent(instance, MelnodexActivity.class);
			// FLAG_CANCEL_CURRENT replaces any restart PendingIntent still pending from an earlier
			// crash.
			PendingIntent restartIntent = PendingIntent.getActivity(instance, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// The RTC alarm fires 200 ms later and starts the activity after this process has been
			// handed off or killed below.
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, restartIntent);
			ActivityStackUtils.getInstance().finishAllActivity(instance, false);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
	}
	
	private void acquire(Semaphore semaphore) {
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Logs every crash trace. The check is a substring search over the full printed trace,
	 * including any "Caused by" sections.
	 */
	private boolean isPushException(Throwable ex) {
		boolean isPush = false;
		if (ex == null) return isPush;
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter, true);
		ex.printStackTrace(printWriter);
		LogUtils.e(stringWriter.toString());
		if (stringWriter.toString().contains("com.alibaba.sdk.android.push.ChannelService")) {
			isPush = true;
			return isPush;
		}
		return isPush;
	}
}
