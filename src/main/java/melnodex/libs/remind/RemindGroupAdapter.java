/*
 * Backs a single-choice list of groups: each row shows a name, a check icon and a divider, and
 * tapping a row toggles it as the only chosen one. The choice is kept as a position index, so it
 * is reset to none whenever the data is replaced, and choose() turns that index back into an item.
 * An optional callback is told about every tap, whether the row became checked or unchecked.
 */
package melnodex.libs.remind;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;
import melnodex.thridpart.notes.callback.IGroupCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 日历-选择分组适配器
 * 
 * 
 */
public class RemindGroupAdapter extends BaseAdapter {
	/** 主控件 */
	private Context mContext;
	private List<CGroupsInfo> mList;
	/**
	 * Position of the checked row; -1 means none.
	 */
	private int mChooseIndex = -1;
	private IGroupCallback<CGroupsInfo> mCallback;
	
	public RemindGroupAdapter(Context ctx) {
		mContext = ctx;
		mList = new ArrayList<CIncSyncGroups.CGroupsInfo>();
	}
	public void addCallback(IGroupCallback<CGroupsInfo> callback) {
		mCallback = callback;
	}
	/**
	 * 刷新列表
	 * @param list
	 */
	public void updateAdapter(List<CGroupsInfo> list) {
		mChooseIndex = -1;
		mList.clear();
		// For a null list the already cleared list adds itself, which adds nothing, so null leaves
		// the adapter empty.
		mList.addAll(list==null ? mList : list);
		notifyDataSetChanged();
	}
	/** 获得：选择项 */
	public CGroupsInfo choose() {
		CGroupsInfo info = null;
		try {
			// Index -1 or an index past the end throws, which is caught, so null means nothing is
			// chosen.
			info = mList.get(mChooseIndex);
		} catch (Exception e) { }
		return info;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}
	@Override
	public CGroupsInfo getItem(int position) {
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
			convertView = View.inflate(mContext, R.layout.layout_remind_item_group, null);
			//
			holder.mTvGroup = (TextView)convertView.findViewById(R.id.tv_remind_group);
			holder.mTvLines = (TextView)convertView.findViewById(R.id.tv_remind_lines);
			holder.mIvChoose = (ImageView)convertView.findViewById(R.id.iv_remind_choose);
			holder.mRlClick = (RelativeLayout)convertView.findViewById(R.id.rl_remind_click);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		final CGroupsInfo info = mList.get(position);
		// 分组数据
		holder.mTvGroup.setText(info.getName());
		// 更新标注
		if (mChooseIndex == position) {
			holder.mIvChoose.setImageResource(R.drawable.icon_batch_choose_check);
		} else {
			holder.mIvChoose.setImageResource(R.drawable.icon_batch_choose_normal);
		}
		// Hides the divider under the last row only: with 3 items, position 2 gives 2 + 1 == 3, so
		// its divider is hidden.
		holder.mTvLines.setVisibility(position + 1==mList.size() ? View.GONE : View.VISIBLE);
		// 点击切换
		holder.mRlClick.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Tapping the checked row unchecks it (index 2, tap 2 gives -1); tapping another
				// row moves the check (index 2, tap 4 gives 4).
				mChooseIndex = mChooseIndex == position ? -1 : position;
				notifyDataSetChanged();
				//
				if (mCallback != null) {
					// Called with the tapped group even when the tap unchecked it.
					mCallback.onQueryGroupSuccess(info);
				}
			}
		});
		return convertView;
	}
	private class ViewHolder {
		/** 主控件 */
		TextView mTvGroup, mTvLines;
		ImageView mIvChoose;
		RelativeLayout mRlClick;
	}
}
