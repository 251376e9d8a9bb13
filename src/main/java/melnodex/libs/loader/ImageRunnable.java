/*
 * Runs a callback's background step on the thread that executes it, then posts the result to the
 * UI thread through the view's Activity.
 */
package melnodex.libs.loader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageRunnable implements Runnable {
	private ImageView mImageView;
	private ImageCallback mImageCallback;

	public interface ImageCallback {
		Bitmap doInBackground();

		void onPostExecute(Bitmap result);
	}

	public ImageRunnable(ImageView imageView, ImageCallback task) {
		mImageView = imageView;
		mImageCallback = task;
	}

	@Override
	public void run() {
		if (mImageCallback == null)
			throw new IllegalArgumentException("ImageRunnable callback null");

		final Bitmap bitmap = mImageCallback.doInBackground();

		((Activity) mImageView.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mImageCallback.onPostExecute(bitmap);
			}
		});
	}
}
