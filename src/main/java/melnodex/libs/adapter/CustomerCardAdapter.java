/*
 * Shows business-card images, one per stored image key, at a fixed size computed once from the
 * screen width and a dimension resource. Each row can show an OCR button, turned on by the
 * constructor flag, which reports its position to the callback. A tap on the card reports the
 * whole list together with the position. updateAdapter either replaces the list or appends one new
 * key.
 */
package melnodex.libs.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import melnodex.app.AppContext;
import melnodex.app.R;
import melnodex.thridpart.view.CacheImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 名片
 */
public class CustomerCardAdapter extends BaseAdapter{
	private Context mContext;
	private List<String> mList;
	private boolean mIsOCR;
	private int mCardHeight;
	private int mCardWidth;
	
	
	private ICardsPicCallback mCallback;
	
	public interface ICardsPicCallback{
		public void onCardsPicOcrCards(int postion);
		public void onCardsPicBigImage(List<String> stringImageKey,int postion);
	}
	
	public CustomerCardAdapter(Context context) {
		this(context,false);
	}
	
	public CustomerCardAdapter(Context context,boolean mIsOCR) {
		mContext = context;
		this.mIsOCR = mIsOCR;
		mList = new ArrayList<String>();
		// Example: with this dimension at 90 px and a display 1080 px wide, cards are drawn 990 px
		// wide and 540 px high.
		int escape = context.getResources().getDimensionPixelSize(R.dimen.textsize_dp_30);
		mCardHeight = escape * 6;
		mCardWidth = AppContext.getInstance().getDisplayWidth() - escape;
	}
	
	/** 更新adapter */
	public void updateAdapter(List<String> list) {
		mList.clear();
		// A null list leaves the adapter empty, since the just-cleared list is added to itself.
		mList.addAll(list == null ? mList : list);
		notifyDataSetChanged();		
	}
	
	/** 更新adapter(新建名片) */
	public void updateAdapter(String objectKey) {
		// A null or blank key is not added, but the view is still refreshed.
		if(objectKey != null && objectKey.trim().length() != 0){
			mList.add(objectKey);
		}
		notifyDataSetChanged();		
	}
	
	/** 添加回调方法 */
	public void addCallback(ICardsPicCallback callback){
		mCallback = callback;
	}
	
	/** 返回list数组 */
	public List<String> list(){
		// Returns the live list rather than a copy, so callers' edits change what is shown.
		return mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public String getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.layout_contacts_item_card, null);
			holder.mClick = (LinearLayout)convertView.findViewById(R.id.ll_archive_click);
			holder.mIvCard = (CacheImageView)convertView.findViewById(R.id.civ_archive_card);
			holder.mIvOCR = (ImageView)convertView.findViewById(R.id.iv_archive_ocrcard);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		final String imageUrl = mList.get(position);
		holder.mIvCard.setImageUrl(imageUrl, mCardWidth, mCardHeight, mCardWidth, mCardHeight);
		// Set on every bind because recycled rows carry the previous state.
		holder.mIvOCR.setVisibility(mIsOCR ? View.VISIBLE : View.GONE);
		holder.mIvOCR.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCallback != null){
					mCallback.onCardsPicOcrCards(position);
				}
			}
		});
		holder.mClick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCallback != null){
					// Passes mList itself, so the receiver works on the adapter's own list.
					mCallback.onCardsPicBigImage(mList,position);
				}
			}
		});
		return convertView;
	}
	
	
	private class ViewHolder {
		CacheImageView mIvCard;
		ImageView mIvOCR;
		LinearLayout mClick;
	}

}
