/*
 * Holds app-wide album state in a lazily created singleton: the flat image list, its folder
 * buckets and the ordered list of chosen images. list(true) reloads through AlbumMgrHelper.
 * choose(data) toggles a selection under the current mode, either single choice or up to nine.
 * index and ids turn an image's place in the selection into a numbered badge. Images are matched
 * by path rather than by object identity, so a fresh AlbumData for the same file counts as the
 * same choice.
 */
package melnodex.libs.loader.album;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import melnodex.app.BaseApplication;
import melnodex.app.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumMgrUtils {

	public static final int TYPE_NUMBER_1 = 1;
	public static final int TYPE_NUMBER_9 = 9;
	
	/**
	 * Selection mode. Only TYPE_NUMBER_1 and TYPE_NUMBER_9 have any effect in choose.
	 */
	private int mType = TYPE_NUMBER_1;
	
	private static AlbumMgrUtils instance;
	
	private Context mContext;
	
	private AlbumMgrHelper mAlbumMgrHelper;

	private List<AlbumBucket> mBuckets;
	
	private List<AlbumData> mList, mChoose;
	
	private static final int[] CHOOSE_RESIDS = new int[] {
		R.drawable.number0,	R.drawable.number1,	R.drawable.number2,
		R.drawable.number3,	R.drawable.number4,	R.drawable.number5,
		R.drawable.number6,	R.drawable.number7,	R.drawable.number8,
		R.drawable.number9 };
	
	/**
	 * Lazily filled cache of scaled badge drawables, one slot per resource.
	 */
	private Drawable[] mDrawables = new Drawable[CHOOSE_RESIDS.length];

	private AlbumMgrUtils() {
		this.mContext = BaseApplication.getContext();
		this.mBuckets = new ArrayList<AlbumBucket>();
		this.mList = new ArrayList<AlbumData>();
		this.mChoose = new ArrayList<AlbumData>();
		this.mAlbumMgrHelper = new AlbumMgrHelper(mContext);
	}

	public static AlbumMgrUtils getInstance() {
		if (instance == null) {
			instance = new AlbumMgrUtils();
		}
		return instance;
	}

	public void addType(int type) {
		this.mType = type;
	}
	
	public List<AlbumData> list(boolean isFocused) {
		// Reloads when forced or when nothing is loaded yet, and otherwise returns the earlier
		// list. The flat list is the buckets' images concatenated in bucket order.
		if(isFocused || mList.size() == 0 || mBuckets.size() == 0) {
			mList.clear();
			mBuckets.clear();
			mBuckets.addAll(mAlbumMgrHelper.imageBucketList());
			for (AlbumBucket bucket : mBuckets) {
				mList.addAll(bucket.mImageList);
			}
			return mList;
		} else {
			return mList;
		}
	}

	public List<AlbumData> list() {
		// Returns the live list without loading it, so it stays empty until list(boolean) has run.
		return mList;
	}
	
	public List<AlbumData> choose() {
		// This is the live selection list, so clearing it, as callers do, resets the selection.
		return mChoose;
	}

	public List<AlbumBucket> buckets() {
		return mBuckets;
	}
	
	public AlbumBucket buckets(int position) {
		// Returns null for an out-of-range position.
		return (position >= 0 && position < mBuckets.size()) ? mBuckets.get(position) : null;
	}

	public boolean isChoose(final AlbumData data) {
		if (data == null || mChoose.size() == 0) {
			return false;
		}
		for (AlbumData item : mChoose) {
			if (item.getImagePath().equals(data.getImagePath())) {
				return true;
			}
		}
		return false;
	}

	public void choose(final AlbumData data) {
		boolean isChoose = isChoose(data);
		switch (mType) {
		case TYPE_NUMBER_1:
			// In single mode, clearing and then re-adding means a tap on a new image replaces the
			// old one, and a tap on the chosen image unselects it.
			this.mChoose.clear();
			if(!isChoose) {
				this.mChoose.add(data);
			}
			break;
		case TYPE_NUMBER_9:
			if(isChoose) {
				onRemove(mChoose, data);
			} else {
				// Multi mode caps the selection at nine and shows a toast instead of adding a
				// tenth.
				if(mChoose.size() == 9) {
					Toast.makeText(mContext, R.string.album_toast_limit, Toast.LENGTH_SHORT).show();
				} else {
					this.mChoose.add(data);
				}
			}
			break;
		}
	}
	
	private void onRemove(final List<AlbumData> list, final AlbumData data) {
		if (data == null || list == null || list.size() == 0) return;
		for (AlbumData item : list) {
			if (item.getImagePath().equals(data.getImagePath())) {
				// Returns right after removing, so the loop never continues over the changed list.
				list.remove(item);
				return;
			}
		}
	}
	
	public int ids(final AlbumData data) {
		// An unchosen image has index -1 and gets number0, and the first chosen gets number1. With
		// at most nine chosen, the index stays within the ten entries.
		return CHOOSE_RESIDS[index(data) + 1];
	}
	
	public Drawable ids(final Resources mRes, final AlbumData data) {
		int id = index(data) + 1;
		Drawable drawable = mDrawables[id];
		if(drawable == null) {
			drawable = mRes.getDrawable(CHOOSE_RESIDS[id]);
			// Scaled to two thirds of its intrinsic size, then stored, so later calls for that
			// number return the same instance.
			drawable.setBounds(0, 0, 
					drawable.getIntrinsicWidth() * 2 / 3, 
					drawable.getIntrinsicHeight() * 2 / 3);
			mDrawables[id] = drawable;
		}
		return drawable;
	}

	public int index(AlbumData data) {
		if (data == null || mChoose.size() == 0)
			return -1;
		int index = 0;
		for (AlbumData item : mChoose) {
			if (item.getImagePath().equals(data.getImagePath())) {
				return index;
			}
			index ++;
		}
		return -1;
	}

	public List<ImageItem> convert() {
		List<ImageItem> list = new ArrayList<ImageItem>();
		for (AlbumData albumData : mChoose) {
			// Keeps selection order.
			list.add(new ImageItem(albumData.getImageID(), albumData.getImagePath()));
		}
		return list;
	}
}
