/*
 * Lays out album images two per row for a horizontal strip, each slot showing a thumbnail and a
 * selection badge. updateAdapter copies in the singleton AlbumMgrUtils list without rescanning, so
 * AlbumMgrUtils.list(true) must run first to load fresh images. getView maps row r to images 2r
 * and 2r+1, and showItemView fills or hides each slot. Only badge taps are reported here, through
 * IAlbumClickCallback, while taps elsewhere are left to whatever listens for item clicks on the
 * list.
 */
package melnodex.libs.loader.album;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends BaseAdapter {

	private Context mContext;
	
	/**
	 * Width applied to every picture slot, fixed at construction.
	 */
	private int mItemWidth;
	
	private List<AlbumData> mList;
	
	private AlbumMgrCache mAlbumCache;
	
	private IAlbumClickCallback mClickCallback;

	public AlbumListAdapter(Context context, int itemWidth) {
		this.mContext = context;
		this.mItemWidth = itemWidth;
		
		this.mList = new ArrayList<AlbumData>();
		this.mAlbumCache = new AlbumMgrCache(3);
	}
	
	public void updateAdapter() {
		this.mList.clear();
		this.mList.addAll(AlbumMgrUtils.getInstance().list());
		this.notifyDataSetChanged();
	}
	
	public void addCallback(IAlbumClickCallback callback) {
		this.mClickCallback = callback;
	}

	/**
	 * Number of images, unlike getCount, which counts rows.
	 */
	public int size() {
		return mList.size();
	}
	
	@Override
	public int getCount() {
		// Two images per row, rounding up: 5 images give (5 + 1) / 2 = 3 rows, and the last row
		// has only its left slot filled.
		return (mList.size() + 1) / 2;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index itself, since a row has no single backing item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.layout_item_albumlist, null);
			holder.mIvPic1 = (ImageView) convertView .findViewById(R.id.iv_item_pic_1);
			holder.mIvPic2 = (ImageView) convertView.findViewById(R.id.iv_item_pic_2);
			holder.mIvIcon1 = (ImageView) convertView.findViewById(R.id.iv_item_choose_1);
			holder.mIvIcon2 = (ImageView) convertView.findViewById(R.id.iv_item_choose_2);
			holder.mTvLine = (TextView) convertView.findViewById(R.id.tv_item_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Row 2 shows images 4 and 5. On the last row of an odd count, the second index is past
		// the end and showItemView hides that slot.
		final int position1 = position * 2;
		showItemView(holder.mIvPic1, holder.mIvIcon1, position1);
		
		final int position2 = position1 + 1;
		showItemView(holder.mIvPic2, holder.mIvIcon2, position2);
		
		// The divider is hidden after the final row only.
		holder.mTvLine.setVisibility(position + 1 == getCount() ? View.GONE : View.VISIBLE);
		
		return convertView;
	}
	
	private void showItemView(final ImageView mIvPic, final ImageView mIvIcon, int position) {
		// Same as position >= size. Both the picture and its badge are hidden so a reused row view
		// leaves no stale image in the empty slot.
		if(position + 1 > mList.size()) {
			mIvPic.setVisibility(View.GONE);
			mIvIcon.setVisibility(View.GONE);
		} else {
			mIvPic.setVisibility(View.VISIBLE);
			mIvIcon.setVisibility(View.VISIBLE);
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvPic.getLayoutParams();
			params.width = mItemWidth;
			mIvPic.setLayoutParams(params);
			
			final AlbumData albumData = mList.get(position);
			// The tag is set before loading so the cache can drop a late bitmap once this view has
			// been rebound to another path.
			mIvPic.setTag(albumData.getImagePath());
			mIvPic.setImageResource(R.drawable.plugin_camera_no_pictures);
			
			this.mAlbumCache.displayImageSmall(mIvPic, albumData.getImagePath());
			mIvIcon.setImageResource(AlbumMgrUtils.getInstance().ids(albumData));
			// The listener is rebuilt on each bind to capture the current item, and the tapped
			// badge view is passed along with the data.
			mIvIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(mClickCallback != null) {
						mClickCallback.onAlbumItemChoose((ImageView) view, albumData);
					}
				}
			});
		}
	}
	
	public interface IAlbumClickCallback {
		
		void onAlbumItemChoose(final ImageView mIvIcon, final AlbumData albumData);
	}
	
	private class ViewHolder {
		ImageView mIvPic1, mIvPic2;
		ImageView mIvIcon1, mIvIcon2;
		TextView mTvLine;
	}
}
