/*
 * Shows a horizontal row of images from plain strings, each loaded into a CacheImageView, with a
 * divider hidden after the last one. The list can be filled from either a List or an array, and
 * list() exposes the live backing list.
 */
package melnodex.libs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import melnodex.app.R;
import melnodex.thridpart.view.CacheImageView;

import java.util.List;

public class HlvCardsAdapter extends HListViewAdapter<String> {

	private int cImageSize;

	public HlvCardsAdapter(Context ctx) {
		super(ctx);
		cImageSize = ctx.getResources().getDimensionPixelSize(R.dimen.textsize_dp_90);
	}

	public void updateAdapter(List<String> files) {
		this.mList.clear();
		// A null list leaves the adapter empty.
		this.mList.addAll(files == null ? this.mList : files);
		notifyDataSetChanged();
	}

	/**
	 * files must not be null. Each element is added in order, duplicates included.
	 */
	public void updateAdapter(String[] files) {
		this.mList.clear();
		for (String file : files) {
			this.mList.add(file);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the backing list itself, so a caller's edits change what is shown and need
	 * notifyDataSetChanged to appear.
	 */
	public List<String> list() {
		return this.mList;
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
		// The divider is set both ways for recycled views; only the final position hides it.
		boolean isLast = (position == mList.size() - 1);
		mHolder.mViewLine.setVisibility(isLast ? View.GONE : View.VISIBLE);
		mHolder.mCivImage.setImageUrl(mList.get(position), 150, 150, cImageSize, cImageSize);
		return convertView;
	}
}
