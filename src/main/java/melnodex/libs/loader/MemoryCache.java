/*
 * Wraps an LruCache measured in bytes and filters out null keys and values before they reach it.
 */
package melnodex.libs.loader;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps kept in memory by key, least recently used dropped first once their bytes pass an
 * eighth of the heap.
 */
public class MemoryCache {

	private LruCache<String, Bitmap> mCache;

	public MemoryCache() {
		// Example: a 256 MB maximum heap gives a 32 MB limit. Math.min keeps the long value inside
		// int range before the cast.
		int maxSize = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	public Bitmap get(String key) {
		// LruCache rejects null keys, so a null key is simply read as a miss.
		return key == null ? null : mCache.get(key);
	}

	/** A null bitmap (a failed load) is not kept, so the next request loads again. */
	public void put(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		mCache.put(key, bitmap);
	}
}
