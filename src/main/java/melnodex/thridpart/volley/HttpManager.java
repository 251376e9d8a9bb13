/*
 * Process-wide singleton that holds the Volley RequestQueue and an ImageLoader. init must run
 * before getRequestQueue, and it creates the queue through JiXinVolley with the given cache
 * directory. getImageLoader builds its loader once, over the queue present at that moment, with a
 * BitmapCache.
 */
package melnodex.thridpart.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

public class HttpManager {

	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;
	private static HttpManager instance = null;

	private HttpManager() {
	}

	public static HttpManager getInstance() {
		// Double-checked locking: the lock is taken only while no instance exists, and the second
		// check stops two threads from each creating one.
		if (instance == null) {
			synchronized (HttpManager.class) {
				if (instance == null) {
					instance = new HttpManager();
				}
			}
		}
		return instance;
	}

	public void init(Context context, File cache) {
		// Calling init again replaces the queue. An ImageLoader that was already built keeps the
		// old queue.
		mRequestQueue = JiXinVolley.newRequestQueue(context, cache);
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			// Signals that init has not been called yet.
			throw new IllegalArgumentException(
					"Please call this method HttpManager.init(Context, String)");
		}

		return mRequestQueue;
	}

	public ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			// Built over mRequestQueue as it stands on the first call. Later calls return this
			// same loader.
			mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache());
		}
		return mImageLoader;
	}
}
