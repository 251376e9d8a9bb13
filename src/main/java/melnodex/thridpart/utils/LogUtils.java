package melnodex.thridpart.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具：initLogcatAndWriteToFile 之后，每条日志都追加写入 logcat 目录下的日志文件（意见反馈时上传该文件）；
 * isLogcat 为 true 时同时输出到 Logcat
 */
public class LogUtils {

	private static final String TAG = "melnodex";
	private static final String LOG_NAME = "logcat.txt";

	private static boolean mIsLogcat = false;
	private static File mLogFile;

	public static void initLogcatAndWriteToFile(boolean isLogcat) {
		mIsLogcat = isLogcat;
		mLogFile = FileUtils.createNewFile(FileUtils.getLogcatFile(), LOG_NAME);
	}

	/** 当前的日志文件 */
	public static File logFile() {
		return mLogFile;
	}

	public static void i(String msg) {
		if (mIsLogcat) Log.i(TAG, String.valueOf(msg));
		write("I", TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (mIsLogcat) Log.d(tag, String.valueOf(msg));
		write("D", tag, msg);
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (mIsLogcat) Log.e(tag, String.valueOf(msg));
		write("E", tag, msg);
	}

	private static synchronized void write(String level, String tag, String msg) {
		if (mLogFile == null) return;
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
		FileWriter writer = null;
		try {
			writer = new FileWriter(mLogFile, true);
			writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
