/*
 * Loads album images into ImageViews off the main thread and keeps decoded bitmaps in a
 * MemoryCache keyed by source path. Each display call checks memory first. On a miss it queues a
 * task whose background step reads the local file, or downloads it by file name when the file is
 * missing or empty. The post step caches the bitmap and sets it on the view. Callers must tag the
 * view with the same path before calling, because a bitmap is applied only while the tag still
 * matches.
 */
package melnodex.libs.loader.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import melnodex.libs.loader.COssManager;
import melnodex.libs.loader.MemoryCache;
import melnodex.thridpart.task.CTask;
import melnodex.thridpart.task.TaskExecutor;
import melnodex.thridpart.utils.BitmapUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AlbumMgrCache {
	
	private TaskExecutor mTaskExecutor;

	private MemoryCache mMemoryCache = new MemoryCache();

	public AlbumMgrCache() {
		this.mTaskExecutor = new TaskExecutor();
	}

	/**
	 * The number is handed to the TaskExecutor constructor.
	 */
	public AlbumMgrCache(int number) {
		this.mTaskExecutor = new TaskExecutor(number);
	}

	/**
	 * 显示缩略图
	 * 
	 * @param imageView
	 * @param sourcePath
	 */
	public void displayImageSmall(final ImageView imageView, final String sourcePath) {
		final Bitmap bitmap = this.mMemoryCache.get(sourcePath);
		if (bitmap != null) {
			// 先获取内存，再判断Tag是否相同
			if (sourcePath.equals(imageView.getTag().toString())) {
				imageView.setImageBitmap(bitmap);
			}
		} else {
			// 再获取文件，如果右下载oss
			this.mTaskExecutor.addTask(new CTask<Bitmap>(0, new CTask.TaskExecutorCallback<Bitmap>() {
				@Override
				public Bitmap doInBackground() {
					final File file = new File(sourcePath);
					String newPath = sourcePath;
					// An absent or zero-length file counts as not present locally. Only the file
					// name is kept and prefixed with a fixed folder to form the remote key, so the
					// same name in two local folders maps to one key.
					if (!file.exists() || file.length() == 0) {
						final String objectKey = "customer_notes_image/" + file.getName();
						newPath = COssManager.getInstance().downloadImage(objectKey);
					}
					// A null path means the download returned nothing, and the task returns null
					// instead of decoding.
					return newPath == null ? null : decodeBitmap(newPath, 512);
				}

				@Override
				public void onPostExecute(Bitmap result) {
					if (result != null) {
						// Only non-null bitmaps are cached, so a failed load is tried again on the
						// next call.
						mMemoryCache.put(sourcePath, result);
					}
					// The tag check runs after the background work, so a view rebound to another
					// path in the meantime keeps its new content. A null result is still set on a
					// matching view.
					if (sourcePath.equals(imageView.getTag().toString())) {
						imageView.setImageBitmap(result);
					}
				}
			}));
		}
	}
	
	/**
	 * 显示大图
	 * 
	 * @param imageView
	 * @param sourcePath
	 */
	public void displayImageBigger(final ImageView imageView, final String sourcePath) {
		// Uses the same cache and key as displayImageSmall, so whichever bitmap was stored first
		// for a path is the one both methods show.
		final Bitmap bitmap = this.mMemoryCache.get(sourcePath);
		if (bitmap != null) {
			// 先获取内存，再判断Tag是否相同
			if (sourcePath.equals(imageView.getTag().toString())) {
				imageView.setImageBitmap(bitmap);
			}
		} else {
			// 再获取文件，如果右下载oss
			this.mTaskExecutor.addTask(new CTask<Bitmap>(0, new CTask.TaskExecutorCallback<Bitmap>() {
				@Override
				public Bitmap doInBackground() {
					final File file = new File(sourcePath);
					String newPath = sourcePath;
					if (!file.exists() || file.length() == 0) {
						final String objectKey = "customer_notes_image/" + file.getName();
						newPath = COssManager.getInstance().downloadImage(objectKey);
					}
					// Only the decoding differs from displayImageSmall: the file goes through
					// BitmapUtils instead of decodeBitmap.
					return newPath == null ? null : BitmapUtils.getInstance().onCropperBitmap(new File(newPath));
				}
				
				@Override
				public void onPostExecute(Bitmap result) {
					if (result != null) {
						mMemoryCache.put(sourcePath, result);
					}
					if (sourcePath.equals(imageView.getTag().toString())) {
						imageView.setImageBitmap(result);
					}
				}
			}));
		}
	}

	private Bitmap decodeBitmap(String path, int size) {
		BitmapFactory.Options options;
		Bitmap result = null;
		try {
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(path)));
			options = new BitmapFactory.Options();
			// The first pass reads only the dimensions. The stream is then reopened because the
			// bounds pass has consumed it.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(bis, null, options);
			bis.close();
			
			int scale = 0;
			// Finds the smallest power of two that brings both sides to at most size. For 2000 by
			// 1500 with size 512, shift 1 gives 1000 by 750 and shift 2 gives 500 by 375, so scale
			// is 2 and inSampleSize is 4.
			while ((options.outWidth >> scale) > size || (options.outHeight >> scale) > size) {
				scale++;
			}
			bis = new BufferedInputStream(new FileInputStream(new File(path)));
			options.inSampleSize = (int) Math.pow(2.0D, scale);
			options.inJustDecodeBounds = false;
			result = BitmapFactory.decodeStream(bis, null, options);
			bis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
