/*
 * Loads bitmaps for image views in the background, scaled down toward a requested maximum size,
 * and passes them to a listener; the loader itself never sets the bitmap on the view. displayImage
 * records the url each view now wants and checks an in-memory cache keyed by url and size. On a
 * miss it submits an ImageRunnable to a five-thread pool. That task fetches the image from a
 * cached file, over HTTP, from a local path or through COssManager, then stores it in the cache.
 * Results are dropped whenever the view has since been rebound to another url.
 */
package melnodex.libs.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import melnodex.thridpart.utils.FileUtils;
import melnodex.thridpart.utils.MD5HelperUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	private ExecutorService mExecutorService;
	private MemoryCache mMemoryCache;
	/**
	 * Latest url requested for each view. Weak keys let entries for discarded views drop out, and
	 * the map is synchronized because pool threads read it while displayImage writes it.
	 */
	private Map<ImageView, String> mImageViews;
	private static ImageLoader instance;

	public interface ImageLister {
		void onLoadImageSuccess(Bitmap bitmap);
	}

	private ImageLoader() {
		mExecutorService = Executors.newFixedThreadPool(5);
		mMemoryCache = new MemoryCache();
		mImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	}

	public static ImageLoader getInstance() {
		if (instance == null)
			instance = new ImageLoader();
		return instance;
	}

	public void displayImage(final ImageView imageView, final String imageUrl,
			final int maxWidth, final int maxHeight, final ImageLister lister) {
			// Recorded before the cache lookup, so any task still running for this view with an
			// older url sees the change and discards its result.
			mImageViews.put(imageView, imageUrl);
			// Size is part of the key, so one url at 100x100 and at 200x200 gives two entries,
			// e.g. "W100H100" followed by the url.
			final String cacheKey = "W" + maxWidth + "H" + maxHeight + imageUrl;

			Bitmap bitmap = mMemoryCache.get(cacheKey);
			// On a hit the listener runs at once on the caller's thread, and no task is queued.
			if (bitmap != null) {
				if (lister != null) {
					lister.onLoadImageSuccess(bitmap);
				}
			} else {
				mExecutorService.submit(new ImageRunnable(imageView,
						new ImageRunnable.ImageCallback() {
							@Override
							public Bitmap doInBackground() {
								if (checkImageView(imageView, imageUrl))
									return null;
								Bitmap bitmap = downLoad(imageUrl, maxWidth, maxHeight);
								// Stored before the second check so the work is reused by a later
								// request at this size even if this view has moved on. The value
								// is null when every source failed.
								mMemoryCache.put(cacheKey, bitmap);
								if (checkImageView(imageView, imageUrl)) {
									return null;
								}
								return bitmap;
							}

							@Override
							public void onPostExecute(Bitmap bitmap) {
								// Checked again on the UI thread because the view may have been
								// rebound after the background step finished.
								if (checkImageView(imageView, imageUrl))
									return;
								if (lister != null) {
									lister.onLoadImageSuccess(bitmap);
								}
							}
						}));
			}
	}

	// True when the view has since been bound to another url (or none)
	private boolean checkImageView(ImageView imageView, String imageUrl) {
		String tagUrl = mImageViews.get(imageView);
		if (tagUrl == null || !tagUrl.equals(imageUrl))
			return true;
		return false;
	}

	/**
	 * Picks a source by the form of the string and returns null when none yields a decodable file.
	 */
	private Bitmap downLoad(String url, int maxWidth, int maxHeight) {
		if (url == null || url.trim().length() == 0) {
			return null;
		}

		Bitmap bitmap = null;
		if (url.startsWith("http") || url.startsWith("https")) {
			// The name is derived from the url's md5, so the same url always maps to the same
			// cache file. That file is decoded if present, otherwise downloaded.
			String fileName = MD5HelperUtils.getInstance().md5(url) + ".jpg";
			File file = new File(FileUtils.getCacheFile(), fileName);
			if (file.exists()) {
				bitmap = decodeFile(file.getAbsolutePath(), maxWidth, maxHeight);
			} else {
				bitmap = getPicture(url, fileName, maxWidth, maxHeight);
			}
		} else {
			// Non-web strings containing "FastRecord" are treated as local file paths. All others
			// are resolved through COssManager: an existing non-empty file first, then
			// downloadImage's returned path.
			if (url.contains("FastRecord")) {
				File file = new File(url);
				if (file.exists()) {
					bitmap = decodeFile(file.getAbsolutePath(), maxWidth, maxHeight);
				}
			} else {
				File file = COssManager.getInstance().createFileImage(url);
				if (file != null && file.length() != 0) {
					bitmap = decodeFile(file.getAbsolutePath(), maxWidth, maxHeight);
				} else {
					String path = COssManager.getInstance().downloadImage(url);
					if (path != null && path.trim().length() != 0) {
						File file1 = new File(path);
						if (file1.exists()) {
							bitmap = decodeFile(file1.getAbsolutePath(),
									maxWidth, maxHeight);
						}
					}
				}
			}
		}

		return bitmap;
	}

	/**
	 * Streams the body into the cache file and decodes from that file, so the next request finds
	 * it at the file-exists branch. A non-200 response returns null without creating a file.
	 */
	private Bitmap getPicture(String url, String fileName, int maxWidth, int maxHeight) {
		Bitmap bitmap = null;
		InputStream in = null;
		FileOutputStream out = null;
		File outFile = null;
		try {
			URL u;
			try {
				u = new URL(url);
			} catch (Exception exception) {
				exception.printStackTrace();
				return null;
			}
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == 200) {
				in = conn.getInputStream();
				outFile = new File(FileUtils.getCacheFile(), fileName);
				out = new FileOutputStream(outFile);
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.flush();
				bitmap = decodeFile(outFile.getAbsolutePath(), maxWidth, maxHeight);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			// Removes a partly written file so a later call cannot decode a truncated image.
			// outFile is still null if the failure came before the response was read.
			if (outFile != null)
				outFile.delete();
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Uses two passes. The bounds-only pass fills outWidth and outHeight without allocating pixels
	 * (its return value is null). The larger of the two size ratios, rounded, becomes the sample
	 * size. Example: 4000x3000 into 800x800 gives max(5.0, 3.75) = 5. For 1000x500 the result is
	 * 1.25, which rounds to 1, so the image decodes at full size even though it exceeds the
	 * maximum.
	 */
	private Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		int width = options.outWidth;
		int height = options.outHeight;

		float sampleSize = Math.max(width * 1.0f / maxWidth, height * 1.0f / maxHeight);

		options.inSampleSize = Math.round(sampleSize);
		// Ratios below 0.5 round to 0 for images smaller than the maximum; those are clamped to 1,
		// meaning no scaling.
		if (options.inSampleSize <= 1) {
			options.inSampleSize = 1;
		}

		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(path, options);
		return bitmap;
	}
}
