/*
 * Feeds a horizontal list with one image per note, using HListViewAdapter's mList and mContext. It
 * supports paged loading: the first page replaces the list, later pages append, and
 * getLastNotesInfo returns the last loaded note. Each row shows the note's photos in a
 * CacheImageView, with a divider that is hidden after the final row.
 */
package melnodex.libs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.view.CacheImageView;

import java.util.List;

public class HLvNotesAdapter extends HListViewAdapter<CIncSyncNotes.CNotesInfo> {

	private int cImageSize;

	public HLvNotesAdapter(Context ctx) {
		super(ctx);
		// Pixel size used for both width and height of every image, read once from a dimension
		// resource.
		cImageSize = ctx.getResources().getDimensionPixelSize(R.dimen.textsize_dp_90);
	}

	public void updateAdapter(List<CIncSyncNotes.CNotesInfo> notes, boolean isFirstPage) {
		// On a first page, null empties the list, because the cleared list adds itself. On a later
		// page, null or empty input returns early and leaves both the list and the views
		// untouched, without notifying.
		if (isFirstPage) {
			this.mList.clear();
			this.mList.addAll(notes == null ? this.mList : notes);
			notifyDataSetChanged();
		} else {
			if (notes == null || notes.size() == 0) {
				return;
			} else {
				this.mList.addAll(notes);
				notifyDataSetChanged();
			}
		}
	}

	public CIncSyncNotes.CNotesInfo getLastNotesInfo() {
		// Returns null for an empty list instead of throwing.
		return this.mList.size() == 0 ? null : this.mList.get(mList.size() - 1);
	}

	private class ViewHolder {
		CacheImageView mCivImage;
		View mViewLine;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.layout_jixinlast_item_image, null);
			mHolder.mViewLine = convertView.findViewById(R.id.tv_item_line);
			mHolder.mCivImage = (CacheImageView) convertView.findViewById(R.id.civ_item_image);
			// set tag
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		CIncSyncNotes.CNotesInfo notes = this.mList.get(position);
		boolean isLast = (position == mList.size() - 1);
		// The divider is set both ways because views are recycled; only the row at size - 1 hides
		// it.
		mHolder.mViewLine.setVisibility(isLast ? View.GONE : View.VISIBLE);
		mHolder.mCivImage.setImageUrl(notes.getPhotos(), 150, 150, cImageSize, cImageSize);
		return convertView;
	}
}
