/*
 * Pages full-size, zoomable images of a list of ImageItem in a ViewPager, building a new
 * ZoomableImageView for each page and loading it through AlbumMgrCache. Paths are rewritten
 * against the folder from setFileTitle when read through imagePath, and the result is saved back
 * into the item. Because getItemPosition returns POSITION_NONE, every notifyDataSetChanged makes
 * the pager drop and rebuild its pages, so OCR notes, deletions and path changes show at once.
 */
package melnodex.libs.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import melnodex.libs.loader.album.AlbumMgrCache;
import melnodex.libs.loader.album.ImageItem;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.view.zoom.ZoomableImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageBigAdapter extends PagerAdapter {

	private Context mContext;
	private List<ImageItem> mList;
	private AlbumMgrCache mAlbumCache;
	private String mFileTitle = "";

	public ImageBigAdapter(Context mContext) {
		this.mContext = mContext;
		this.mList = new ArrayList<ImageItem>();
		this.mAlbumCache = new AlbumMgrCache();
	}

	public void setFileTitle(String title) {
		mFileTitle = title == null ? "" : title;
	}

	public void updateAdapter(List<ImageItem> list) {
		mList.clear();
		// A null list leaves the adapter empty.
		mList.addAll(list == null ? mList : list);
		notifyDataSetChanged();
	}

	public void updateAdapterOCR(String notes, int pos) {
		// pos must be a valid index. The note text is stored on that item and the pages are
		// rebuilt.
		this.mList.get(pos).setNotes(notes);
		notifyDataSetChanged();
	}

	public void updateAdapterDel(CIncSyncNotes.CNotesInfo note) {
		// Removes at most the first item whose image id equals the note's local id;
		// TextUtils.equals treats two nulls as equal. Breaking right after the removal stops the
		// for-each before it touches the changed list, which would throw
		// ConcurrentModificationException.
		for (ImageItem item : mList) {
			if (TextUtils.equals(item.getImageID(), note.getLocal_id())) {
				this.mList.remove(item);
				break;
			}
		}
		notifyDataSetChanged();
	}

	public void updateAdapterDel(ImageItem item) {
		for (ImageItem it : mList) {
			// The listed items' image ids must be non-null here, since equals is called on them.
			// Only the first match is removed.
			if (it.getImageID().equals(item.getImageID())) {
				this.mList.remove(it);
				break;
			}
		}
		notifyDataSetChanged();
	}

	public ImageItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE tells the pager that every page is gone, so each notify destroys and
		// recreates all pages.
		return POSITION_NONE;
	}

	public List<ImageItem> list() {
		return this.mList;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the view itself, as returned by instantiateItem.
		return view == object;
	}

	public String imagePath(int position) {
		String path = mList.get(position).getImagePath();
		// 将 customer_notes_image/ 前缀替换为当前文件目录

		if (!path.contains("FastRecord")) {
			// Paths containing "FastRecord" are skipped. For example, title "/a/" and path
			// "customer_notes_image/p.jpg" give "/a/p.jpg", which is stored back into the item.
			if (path.contains("customer_notes_image/")) {
				path = mFileTitle + path.replace("customer_notes_image/", "");
				mList.get(position).setImagePath(path);
			}
		}
		return path;
	}

	public void updateAdapter(int position, String path) {
		mList.get(position).setImagePath(path);
		notifyDataSetChanged();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Reading the path through imagePath makes the rewrite happen before the image is loaded
		// and tagged.
		String path = imagePath(position);

		ZoomableImageView zoom = new ZoomableImageView(mContext);
		zoom.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		zoom.setTag(path);
		mAlbumCache.displayImageBigger(zoom, path);
		((ViewPager) container).addView(zoom);
		return zoom;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page view that instantiateItem added to the container.
		container.removeView((View) object);
	}
}
