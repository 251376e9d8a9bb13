/*
 * Binds sign-in records to the rows of the pull-to-refresh list owned by SignInListActivity. Each
 * row shows a date and time parsed from the record's sign time, three counts, an optional remark
 * and a horizontal photo strip fed by SignInListHlvAdapter. Share and photo taps go out through
 * ISignInListCallback, which is set with addCallback; while no callback is set, taps are ignored.
 * updateAdapter(List) replaces the whole list, while updateAdapter(CSignInList) puts one record
 * first and scrolls back to the top.
 */
package melnodex.libs.team.signin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CSignInList;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.HorizontalListView;
import melnodex.thridpart.view.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SignInListAdapter extends BaseAdapter {
	
	/**
	 * Kept for scrolling after an insert and for keeping the list from taking a row's horizontal
	 * photo swipes; it may be null, and both uses check for that.
	 */
	private PullToRefreshListView mListView;
	private Context mContext;
	private List<CSignInList> mList;
	private ISignInListCallback mCallback;
	
	public SignInListAdapter (Context pContext, PullToRefreshListView pListView) {
		mListView = pListView;
		mContext = pContext;
		mList = new ArrayList<CSignInList>();
	}
	
	public void addCallback (ISignInListCallback pCallback) {
		mCallback = pCallback;
	}
	
	/**
	 * Replaces the contents in place; the list is cleared first, so a null argument adds the
	 * now-empty list back and leaves zero rows.
	 */
	public void updateAdapter (List<CSignInList> pList) {
		mList.clear();
		mList.addAll((pList == null) ? mList : pList);
		notifyDataSetChanged();
	}
	
	public void updateAdapter (CSignInList pSignInList) {
		if (pSignInList != null){
			// New records go in at index 0, so the newest one comes first.
			mList.add(0, pSignInList);
			notifyDataSetChanged();
			if (mListView != null){
				// setSelection is posted with a 50 ms delay instead of being called here, so it
				// runs later on the view's thread and not during this call.
				mListView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mListView.setSelection(0);
					}
				}, 50);
			}
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public CSignInList getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift by one for every row after a record is
		// added at the top.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Views are inflated and looked up only when no recycled row is given. The holder kept as
		// the tag saves those lookups on reuse, and each holder keeps its own strip adapter.
		if (convertView == null){
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.layout_signin_item_list, null);
			mViewHolder.mTvDate = (TextView) convertView.findViewById(R.id.tv_item_date);
			mViewHolder.mTvTime = (TextView) convertView.findViewById(R.id.tv_item_time);
			mViewHolder.mTvShould= (TextView) convertView.findViewById(R.id.tv_item_should);
			mViewHolder.mTvActually= (TextView) convertView.findViewById(R.id.tv_item_actually);
			mViewHolder.mTvArriving= (TextView) convertView.findViewById(R.id.tv_item_arriving);
			mViewHolder.mHlvPic= (HorizontalListView) convertView.findViewById(R.id.hlv_item_signin);
			mViewHolder.mTvRemark = (TextView) convertView.findViewById(R.id.tv_item_remark);
			mViewHolder.mTvLines = (TextView) convertView.findViewById(R.id.tv_item_lines);
			mViewHolder.mHlvAdapter = new SignInListHlvAdapter(mContext);
			mViewHolder.mHlvPic.setAdapter(mViewHolder.mHlvAdapter);
			mViewHolder.mTvShare = (TextView) convertView.findViewById(R.id.tv_item_share);
			convertView.setTag(mViewHolder);
		} else {
			 mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Captured as final so the listeners below point at the record now shown in this row. The
		// listeners are set again on every bind because rows are recycled.
		final CSignInList cSignInList = mList.get(position);
		showSignInDateAndTime(mViewHolder, cSignInList.getSign_time());
		mViewHolder.mTvShould.setText(cSignInList.getPeople_num());
		mViewHolder.mTvActually.setText(cSignInList.getAttendance_num());
		mViewHolder.mTvArriving.setText(cSignInList.getDefaulter());
		mViewHolder.mHlvAdapter.updateAdapter(cSignInList.getPhotos());
		// The strip is hidden when the photo string gave no entries.
		boolean visible = mViewHolder.mHlvAdapter.getCount() != 0;
		mViewHolder.mHlvPic.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (StringUtils.getInstance().isEmpty(cSignInList.getRemarks())) {
			mViewHolder.mTvRemark.setVisibility(View.GONE);
		} else {
			mViewHolder.mTvRemark.setVisibility(View.VISIBLE);
			mViewHolder.mTvRemark.setText(cSignInList.getRemarks());
		}
		mViewHolder.mHlvPic.setOnScrollListener(new HorizontalListView.OnScrollListener() {
			
			@Override
			public void onHLvScrollStart() {
			}
			
			@Override
			public void onHLvScrollMiddle() {
			}
			
			@Override
			public void onHLvScrollEnd() {
			}
			
			// The strip calls this while flinging; passing canScroll to
			// disallowInterceptTouchEvent keeps the outer list out of the gesture while the strip
			// can still scroll.
			@Override
			public void onHLvScorllFiling(boolean canScroll) {
				if (mListView != null) {
					mListView.disallowInterceptTouchEvent(canScroll);
				}
			}
		});
		mViewHolder.mHlvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mCallback != null) {
					// This position is the photo's index inside the strip, shadowing the row's
					// position.
					mCallback.onSignInListBigPic(cSignInList, position);
				}
			}
		});
		mViewHolder.mTvShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mCallback != null) {
					mCallback.onSignInListShare(cSignInList);
				}
			}
		});
		// The divider line is hidden only under the last row.
		mViewHolder.mTvLines.setVisibility(mList.size() == (position +  1) ? View.GONE : View.VISIBLE);
		return convertView;
	}
	
	/**
	 * Expects a sign time shaped like "yyyy-MM-dd HH:mm:ss". Characters 5 to 10 of the date part
	 * give "MM-dd", and the first five characters of the time part give "HH:mm", which goes into
	 * the time string resource.
	 */
	private void showSignInDateAndTime (ViewHolder pViewHolder, String pDatetime) {
		try {
			String[] arrays = pDatetime.split(" ");
			pViewHolder.mTvDate.setText(arrays[0].substring(5, 10));
			String time = arrays[1].substring(0, 5);
			pViewHolder.mTvTime.setText(mContext.getString(R.string.signin_list_time,time));
		} catch (Exception ex) {
			pViewHolder.mTvDate.setText(R.string.jixin_default);
			pViewHolder.mTvTime.setText(mContext.getString(R.string.signin_list_time,""));
		}
	}
	
	private class ViewHolder {
		TextView mTvDate;
		TextView mTvTime;
		TextView mTvShould;
		TextView mTvActually;
		TextView mTvArriving;
		HorizontalListView mHlvPic;
		SignInListHlvAdapter mHlvAdapter;
		TextView mTvLines;
		TextView mTvRemark;
		TextView mTvShare;
	}
	
	/**
	 * Implemented by SignInListActivity to open the share popup or the full-size picture viewer.
	 */
	public interface ISignInListCallback {
		void onSignInListShare(CSignInList pSignInList);
		void onSignInListBigPic(CSignInList pSignInList,int position);
	}

}
