/*
 * Shows small thumbnails for a list of ImageItem, loaded through AlbumMgrCache, and reuses row
 * views through a ViewHolder kept in each view's tag. Before display, paths holding
 * "customer_notes_image/" are rewritten to start with the folder given to setFileTitle, and the
 * new path is written back into the item.
 */
package melnodex.libs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import melnodex.app.R;
import melnodex.libs.loader.album.AlbumMgrCache;
import melnodex.libs.loader.album.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class GroupImageAdapter extends BaseAdapter {

	private Context mContext;
	private List<ImageItem> mList;
	private AlbumMgrCache mAlbumCache;
	private String mFileTitle = "";

	public GroupImageAdapter(Context mContext) {
		this.mContext = mContext;
		this.mList = new ArrayList<ImageItem>();
		this.mAlbumCache = new AlbumMgrCache();
	}

	public void setFileTitle(String title) {
		mFileTitle = title == null ? "" : title;
	}

	public void updateAdapter(List<ImageItem> list) {
		mList.clear();
		// With null, the just-cleared list adds itself, so the adapter ends up empty.
		mList.addAll(list == null ? mList : list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ImageItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		ImageView mImageView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.layout_item_groupimage, null);
			mHolder.mImageView = (ImageView) convertView.findViewById(R.id.iv_item_pic);
			// set tag
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		ImageItem item = mList.get(position);
		String path = item.getImagePath();

		// 将 customer_notes_image/ 前缀替换为当前文件目录
		if (!path.contains("FastRecord")) {
			// Paths containing "FastRecord" are left as they are. Every occurrence of the segment
			// is removed and mFileTitle is put in front: for example, title "/a/" and path
			// "customer_notes_image/p.jpg" give "/a/p.jpg". The item keeps the new path, so
			// anything else holding the same item sees it too.
			if (path.contains("customer_notes_image/")) {
				path = mFileTitle + path.replace("customer_notes_image/", "");
				item.setImagePath(path);
			}
		}

		mHolder.mImageView.setTag(item.getImagePath());
		mAlbumCache.displayImageSmall(mHolder.mImageView, item.getImagePath());
		return convertView;
	}
}
