/*
 * Adapter for a photo grid of ImageItem entries, where each cell is a square ImageView sized from
 * the display width. Entries with an empty path show a camera placeholder bitmap; the bitmap is
 * decoded once and shared. Other entries are loaded as thumbnails through AlbumMgrCache. Paths
 * that carry the "customer_notes_image/" marker are rewritten in getView onto the local prefix set
 * by setFileTitle, and choose() turns them back into marker form as one comma-joined string. Items
 * can be appended singly, appended from a list up to nine in total, or replaced from a
 * comma-separated string.
 */
package melnodex.libs.team.signin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import melnodex.app.AppContext;
import melnodex.app.R;
import melnodex.libs.loader.album.AlbumMgrCache;
import melnodex.libs.loader.album.ImageItem;
import melnodex.thridpart.utils.LayoutUtils;
import melnodex.thridpart.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SignInDetailAdapter extends BaseAdapter {
	private List<ImageItem> mList;
	private Context mContext;
	private AlbumMgrCache mAlbumCache;
	private String mFileTitle;
	private Bitmap mBitmap;
	private int mItemWidth;

	public SignInDetailAdapter(Context context) {
		mContext = context;
		mFileTitle = "";
		mList = new ArrayList<ImageItem>();
		mAlbumCache = new AlbumMgrCache();
		int px = mContext.getResources().getDimensionPixelSize(R.dimen.textsize_dp_10);
		// Fits three columns after five gaps, then takes off one more gap; with display width 1080
		// and px 30 this gives (1080 - 150) / 3 - 30 = 280 pixels per side.
		mItemWidth = (AppContext.getInstance().getDisplayWidth() - px * 5) / 3 - px;
	}

	/**
	 * 设置地址前缀
	 * 
	 * @param fileTitle
	 */
	public void setFileTitle(String fileTitle) {
		// A null prefix is turned into "" so that getView's concatenation and choose's replaceAll
		// never get null.
		mFileTitle = fileTitle == null ? "" : fileTitle;
	}

	/**
	 * 添加图片数据
	 */
	public void updateAdapter(ImageItem item) {
		// Unlike the list overload, this one applies no nine-item cap.
		if (item != null) {
			mList.add(item);
			notifyDataSetChanged();
		}
	}

	/**
	 * 添加图片数据
	 */
	public void updateAdapter(List<ImageItem> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		for (ImageItem item : list) {
			// The cap counts items already held, so with 7 held and 4 given only 2 are added and
			// the rest are dropped.
			if (mList.size() == 9) {
				break;
			}
			mList.add(item);
		}
		notifyDataSetChanged();
	}

	/**
	 * 用逗号分隔的图片地址重置图片数据
	 */
	public void updateAdapter(String card_pic) {
		// This overload replaces the contents. Empty pieces are skipped, so "a,,b" gives two
		// items, and notifyDataSetChanged runs on both branches so an empty string clears the
		// grid.
		mList.clear();
		if (!StringUtils.getInstance().isEmpty(card_pic)) {
			String[] cards_pic = card_pic.split(",");
			for (String imageUrl : cards_pic) {
				if (!StringUtils.getInstance().isEmpty(imageUrl))
					mList.add(new ImageItem(imageUrl));
			}
			notifyDataSetChanged();
		} else {
			notifyDataSetChanged();
		}
	}

	/**
	 * 选中的图片
	 */
	public String choose() {
		StringBuilder sb_cards = new StringBuilder();
		for (ImageItem imageItem : mList) {
			String imageUrl = imageItem.getImagePath();
			if (!StringUtils.getInstance().isEmpty(imageUrl)) {
				// Takes off the local prefix that getView added and puts the marker back on; with
				// prefix "/cache/", "/cache/x.jpg" becomes "customer_notes_image/x.jpg".
				imageUrl = imageUrl.replaceAll(mFileTitle, "");
				sb_cards.append(",").append("customer_notes_image/" + imageUrl);
			}
		}
		// Only the leading comma is removed; when no item has a path the result is "".
		return sb_cards.toString().replaceFirst(",", "");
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.layout_signin_item_today, null);
			holder.mImageView = (ImageView) convertView.findViewById(R.id.iv_item_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ImageItem imageItem = mList.get(position);
		String imagePath = imageItem.getImagePath();
		if (StringUtils.getInstance().isEmpty(imagePath)) {
			// The placeholder is decoded only once and reused for every empty cell.
			if (mBitmap == null) {
				mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_signin_camera);
			}
			holder.mImageView.setImageBitmap(mBitmap);
		} else {
			// Paths containing "FastRecord" are left unchanged. The rewritten path is written back
			// into the item, so the rewrite happens only once and choose() later sees the local
			// form.
			if (!imagePath.contains("FastRecord") && imagePath.contains("customer_notes_image/")) {
				imagePath = mFileTitle + imagePath.replace("customer_notes_image/", "");
				imageItem.setImagePath(imagePath);
			}
			holder.mImageView.setTag(imageItem.getImagePath());
			mAlbumCache.displayImageSmall(holder.mImageView, imageItem.getImagePath());
		}

		// The size is set on every bind because recycled cells come through here as well.
		LayoutUtils.getInstance().layout(holder.mImageView, mItemWidth, mItemWidth);
		return convertView;
	}

	private class ViewHolder {
		ImageView mImageView;
	}

}
