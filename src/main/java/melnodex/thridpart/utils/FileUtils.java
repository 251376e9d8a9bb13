package melnodex.thridpart.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * 应用的文件目录：cache（图片、音频等缓存）、download（下载）、volley（网络缓存）、database（数据库）、logcat（日志）
 */
public class FileUtils {

	private static File mRootFile;

	/**
	 * 以应用的外部文件目录为根目录，没有外部存储时使用内部文件目录
	 */
	public static void init(Context context) {
		mRootFile = context.getExternalFilesDir(null);
		if (mRootFile == null) {
			mRootFile = context.getFilesDir();
		}
	}

	public static File getCacheFile() {
		return getFolder("cache");
	}

	public static File getDownloadFile() {
		return getFolder("download");
	}

	public static File getVolleyFile() {
		return getFolder("volley");
	}

	public static File getDatabaseFile() {
		return getFolder("database");
	}

	public static File getLogcatFile() {
		return getFolder("logcat");
	}

	/** 目录不存在时创建（清除缓存后再次使用时也会重新创建） */
	private static File getFolder(String name) {
		File folder = new File(mRootFile, name);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder;
	}

	/**
	 * 在目录下创建文件；文件已存在时直接返回，不清空其内容。创建失败返回null
	 */
	public static File createNewFile(File folder, String fileName) {
		File file = new File(folder, fileName);
		if (!file.exists()) {
			try {
				file.getParentFile().mkdirs();
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		return file;
	}

	/** 删除文件；目录连同其中的全部内容一起删除 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) return;
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File child : files) {
					deleteFile(child);
				}
			}
		}
		file.delete();
	}

	/** 文件或目录（含子目录）的字节数 */
	public static long calculateFileSize(File file) {
		if (file == null || !file.exists()) return 0;
		if (!file.isDirectory()) return file.length();
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				size += calculateFileSize(child);
			}
		}
		return size;
	}

	/** 字节数换算成MB，保留两位小数，如 "1.50MB" */
	public static String byteToMB(long size) {
		return String.format("%.2fMB", size / 1024.0f / 1024.0f);
	}

	/** 将图片保存到系统相册 */
	public static void saveToCamera(Context context, String path) {
		File file = new File(path);
		try {
			MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}
}
