/*
 * ImageLoader asks getBitmap before fetching a URL and calls putBitmap after decoding; the
 * LruCache evicts the least recently used bitmaps past its limit.
 */
package melnodex.thridpart.volley;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Memory cache for Volley's ImageLoader: an LruCache of bitmaps sized to an eighth of the heap,
 * counted in KB.
 */
public class BitmapCache implements ImageCache {

	private LruCache<String, Bitmap> mCache;

	public BitmapCache() {
		// A 256 MB heap gives 32768 KB.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Must match maxSize's unit: whole kilobytes, rounded down.
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
