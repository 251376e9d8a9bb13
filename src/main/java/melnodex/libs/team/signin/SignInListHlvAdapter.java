/*
 * Feeds one record's photos to a horizontal strip: updateAdapter splits a comma-separated string
 * into image addresses, and getView loads each one into a cached image view.
 */
package melnodex.libs.team.signin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import melnodex.app.R;
import melnodex.libs.adapter.HListViewAdapter;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.CacheImageView;

public class SignInListHlvAdapter extends HListViewAdapter<String> {
	
	/**
	 * Largest image edge in pixels, read from a dimension resource once per adapter and passed to
	 * every image load.
	 */
	private int mMaxSize;
	
	public SignInListHlvAdapter (Context pContext) {
		super(pContext);
		mMaxSize = pContext.getResources().getDimensionPixelSize(R.dimen.textsize_dp_90);
	}
	
	public void updateAdapter (String signinPic) {
		mList.clear();
		// A null or empty string leaves the strip empty, which SignInListAdapter uses to hide the
		// strip; both branches notify so an old photo set is cleared, while "a,b" gives two
		// images.
		if (!StringUtils.getInstance().isEmpty(signinPic)) {
			String[] array_pic = signinPic.split(",");
			for (String item_pic:array_pic) {
				mList.add(item_pic);
			}
			notifyDataSetChanged();
		} else {
			notifyDataSetChanged();
		}
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.layout_jixinlast_item_image, null);
			mViewHolder.mViewLine = convertView.findViewById(R.id.tv_item_line);
			mViewHolder.mCivImage = (CacheImageView) convertView.findViewById(R.id.civ_item_image);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.mCivImage.setImageUrl(mList.get(position), 150, 150, mMaxSize, mMaxSize);
		// The separator shows between images but not after the last one.
		mViewHolder.mViewLine.setVisibility((position == (mList.size() - 1)) ? View.GONE : View.VISIBLE);
		return convertView;
	}
	
	private class ViewHolder {
		CacheImageView mCivImage;
		View mViewLine;
	}

}
