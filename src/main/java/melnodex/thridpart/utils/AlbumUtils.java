/*
 * Lazily created singleton that lists images from the media store and loads downsized bitmaps into
 * ImageViews. onLoadAlbum queries on a background AsyncTask and hands the matching items to a
 * callback on the main thread. onLoadImage shows a cached bitmap at once when its soft reference
 * is still alive. Otherwise it shows the placeholder and decodes in the background, setting the
 * result only if the view's tag still equals the path, and caching it in either case. AlbumItem
 * carries an id and a path across Parcels.
 */
package melnodex.thridpart.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumUtils {
	private String mPathImage;
	private static AlbumUtils instance;
	/**
	 * Keys combine the requested size and the path. Soft references can be cleared under memory
	 * pressure, after which the image is decoded again.
	 */
	private Map<String, SoftReference<Bitmap>> mCacheBitmap;

	private AlbumUtils() {
		// Absolute path of the app cache folder, matched below as a substring of media paths.
		this.mPathImage = FileUtils.getCacheFile().getAbsolutePath();
		this.mCacheBitmap = new HashMap<String, SoftReference<Bitmap>>();
	}

	public static AlbumUtils getInstance() {
		if (instance == null) {
			instance = new AlbumUtils();
		}
		return instance;
	}

	private List<AlbumItem> queryAlbumItem(ContentResolver resolver) {
		Cursor cursor;
		List<AlbumItem> list_album = new ArrayList<AlbumItem>();
		String[] projection_source = { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA };
		// No selection or sort order is given, so every external image row is read and the
		// filtering happens in the loop.
		cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection_source, null, null, null);
		int column_id = cursor.getColumnIndex(MediaStore.Images.Media._ID);
		int column_data = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		while (cursor.moveToNext()) {
			String path = cursor.getString(column_data);
			// The match is by substring, so a path such as /storage/emulated/0/DCIM/Camera/x.jpg
			// passes, as does any path containing the cache path anywhere.
			if (path != null
					&& (path.contains(this.mPathImage) || path
							.contains("DCIM/Camera"))) {
				// 只保留应用缓存目录和相机目录下的图片
				AlbumItem item = new AlbumItem();
				item.setID(cursor.getString(column_id));
				item.setPathSource(path);
				list_album.add(item);
			}
		}
		cursor.close();
		return list_album;
	}

	public void onLoadAlbum(final ContentResolver resolver,
			final IBitmapCallback callback) {
		new AsyncTask<String, Void, List<AlbumItem>>() {

			@Override
			protected List<AlbumItem> doInBackground(String... params) {
				return queryAlbumItem(resolver);
			}

			@Override
			protected void onPostExecute(List<AlbumItem> result) {
				if (callback != null) {
					callback.onLoadAlbum(result);
				}
			}
		}.execute("读取相册和应用目录下的图片...");
	}

	public void onLoadImage(final ImageView imageView, final String path,
			int defaultId) {
		// The default decode size is 200.
		onLoadImage(imageView, path, 200, defaultId);
	}

	public void onLoadImage(final ImageView imageView, final String path,
			final int size, final int defaultId) {
		if (path == null || path.trim().length() == 0) {
			imageView.setImageResource(defaultId);
			return;
		}

		// Example: size 200 and path /a.jpg give the key size200/a.jpg, so the same file requested
		// at another size is cached separately.
		final String cacheKey = "size" + size + path;
		SoftReference<Bitmap> refrence = this.mCacheBitmap.get(cacheKey);
		if (refrence != null) {
			Bitmap bitmapR = refrence.get();
			if (bitmapR != null) {
				imageView.setImageBitmap(bitmapR);
				return;
			}
		}
		// The placeholder is shown first so that a reused view does not keep its old image while
		// decoding runs.
		imageView.setImageResource(defaultId);

		new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... params) {
				return BitmapUtils.getInstance().onRevitionBitmap(path, size);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// The view's tag must be a CharSequence or null and should hold the path. A view
				// that was rebound to another path in the meantime keeps its new image.
				CharSequence tag = (CharSequence) imageView.getTag();
				if (TextUtils.equals(path, tag)) {
					imageView.setImageBitmap(result);
				}
				// The result is cached even when the view was rebound, so the next request for
				// this key is served from the cache.
				mCacheBitmap.put(cacheKey, new SoftReference<Bitmap>(result));
			}
		}.execute("加载图片...");

	}

	public interface IBitmapCallback {
		void onLoadAlbum(List<AlbumItem> items);
	}

	public static class AlbumItem implements Parcelable {
		private String mID;
		private String mPathSource;

		public String getID() {
			return mID;
		}

		public void setID(String id) {
			this.mID = id;
		}

		public String getPathSource() {
			return mPathSource;
		}

		public void setPathSource(String pathSource) {
			this.mPathSource = pathSource;
		}

		public static final Creator<AlbumItem> CREATOR = new Creator<AlbumItem>() {
			@Override
			public AlbumItem createFromParcel(Parcel source) {
				return new AlbumItem(source);
			}

			@Override
			public AlbumItem[] newArray(int size) {
				return new AlbumItem[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		public AlbumItem() {
		}

		/**
		 * Reads the fields in the same order writeToParcel writes them, so the two orders must
		 * change together.
		 */
		public AlbumItem(Parcel in) {
			this.mID = in.readString();
			this.mPathSource = in.readString();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeString(mID);
			out.writeString(mPathSource);
		}
	}
}
