/*
 * Builds the list of image folders from the device media store. imageBucketList clears the
 * previous result, asks the system to rescan external storage, then queries image rows and groups
 * them by bucket into the map. It returns a fresh list of the map's values. The scan request does
 * not wait for the scanner, so the query sees the media store as it stands at that moment.
 */
package melnodex.libs.loader.album;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AlbumMgrHelper {

	private Context mContext;

	private ContentResolver mResolver;
	
	/** 缓存列表. */
	private LinkedHashMap<String, AlbumBucket> mMapImageBucket;

	public AlbumMgrHelper(Context context) {
		super();
		this.mContext = context;
		this.mResolver = context.getContentResolver();
		// Keyed by bucket id. Insertion order is kept, so folders come out in the order their
		// first row was read.
		this.mMapImageBucket = new LinkedHashMap<String, AlbumBucket>();
	}

	public List<AlbumBucket> imageBucketList() {
		this.buildImageBucketList();
		// A new list is returned on each call, but the buckets in it are the ones held in the map
		// until the next rebuild clears it.
		return new ArrayList<AlbumBucket>(this.mMapImageBucket.values());
	}
	
	private void buildImageBucketList() {
		this.mMapImageBucket.clear();
		this.scanFile(mContext, null);
		this.databaseImageBucket();
	}

	/**
	 * 刷新媒体库
	 * 
	 * @param context
	 * @param file
	 */
	private void scanFile(Context context, File file) {
		// A null file stands for the whole external storage root.
		if (file == null) {
			file = Environment.getExternalStorageDirectory();
		}
		// From API 19 the MediaScannerConnection path is used, with the path declared as JPEG.
		// Older releases get a broadcast: a mount action aimed at the media provider's scanner
		// receiver for a directory, or a single-file scan otherwise.
		if (Build.VERSION.SDK_INT >= 19) {
			String[] filePath = {file.getAbsolutePath()};
			String[] mimeType = {"image/jpeg"};
			MediaScannerConnection.scanFile(context, filePath, mimeType, null);
		} else {
			Intent mediaScanIntent = null;
			if (file.isDirectory()) {
				mediaScanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
				mediaScanIntent.setClassName("com.android.providers.media",
						"com.android.providers.media.MediaScannerReceiver");
			} else {
				mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			}
			mediaScanIntent.setData(Uri.fromFile(file));
			context.sendBroadcast(mediaScanIntent);
		}
	}

	/**
	 * 按照文件夹路径缓存
	 */
	private void databaseImageBucket() {
		final String[] projection = {
				MediaStore.Images.Media._ID,
				MediaStore.Images.ImageColumns.BUCKET_ID,
				MediaStore.Images.Media.DATA,
				MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME };
		// Skips images smaller than 10240 bytes.
		final String selection = MediaStore.Images.Media.SIZE + " >= 10240";
		Cursor cursor = mResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, selection, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		while (cursor.moveToNext()) {
			String image_id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
			String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
			String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
			
			AlbumBucket bucket = mMapImageBucket.get(bucketId);
			// The first row seen for a bucket creates it and supplies its display name.
			if (bucket == null) {
				bucket = new AlbumBucket();
				bucket.mImageList = new ArrayList<AlbumData>();
				bucket.mBucketName = bucketName;
				mMapImageBucket.put(bucketId, bucket);
			}
			// mCount is kept equal to the size of mImageList.
			bucket.mCount++;
			
			AlbumData albumData = new AlbumData();
			albumData.setImageID(image_id);
			albumData.setImagePath(path);
			bucket.mImageList.add(albumData);
		}
		cursor.close();
	}
}
