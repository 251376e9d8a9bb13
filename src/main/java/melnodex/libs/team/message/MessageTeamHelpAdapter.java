/*
 * Binds team messages to list rows and owns the list, which the activities replace or mark read
 * through the three updateAdapter overloads. Each row shows an unread dot, a title, an optional
 * click name and an optional remark line. It also shows a key/value block built from the message's
 * content entries, and the formatted creation time. Row taps are forwarded, with the item and its
 * position, to the single registered ITeamHelpCallback.
 */
package melnodex.libs.team.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CMessageTeam;
import melnodex.thridpart.notes.bean.CWorkExtraData;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageTeamHelpAdapter extends BaseAdapter {
	private List<CMessageTeam> mList;
	private Context mContext;
	/**
	 * Unread marker. Its bounds are set to its intrinsic size because setCompoundDrawables draws a
	 * drawable only if its bounds are already set.
	 */
	private Drawable mDrawable;
	/**
	 * Remark label plus a full-width colon and trailing spaces, placed before every remark text.
	 */
	private String mRemark;
	private ITeamHelpCallback mHelpCallback;

	public MessageTeamHelpAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<CMessageTeam>();
		mDrawable = context.getResources().getDrawable(R.drawable.bg_circle_ff2d55);
		mDrawable.setBounds(0, 0,
				mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
		mRemark = context.getResources().getString(R.string.remind_edit_description) + "：        ";
	}
	/**
	 * Replaces the contents. Null leaves the list empty, because adding the just-cleared list to
	 * itself adds nothing.
	 */
	public void updateAdapter(List<CMessageTeam> data) {
		mList.clear();
		mList.addAll(data == null ? mList : data);
		notifyDataSetChanged();
	}
	/**
	 * Flags one row read. The position must lie within the current list, or get throws
	 * IndexOutOfBoundsException.
	 */
	public void updateAdapter(int position){
		mList.get(position).setIread("1");
		this.notifyDataSetChanged();
	}
	/**
	 * Flags every loaded row read in place, with no request made here.
	 */
	public void updateAdapter(){
		for(CMessageTeam item : mList){
			item.setIread("1");
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Keeps a single callback; a later call replaces the earlier one.
	 */
	public void addCallback(ITeamHelpCallback mHelpCallback) {
		this.mHelpCallback = mHelpCallback;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public CMessageTeam getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// A new row inflates its views once and caches them in a ViewHolder tag; recycled rows
		// reuse that holder.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.layout_message_item_teamhelp, null);
			mHolder.mLlClick = (LinearLayout) convertView.findViewById(R.id.ll_record_click);
			mHolder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_record_name);
			mHolder.mTvTime = (TextView) convertView.findViewById(R.id.tv_record_time);
			mHolder.mTvRemark = (TextView) convertView.findViewById(R.id.tv_record_remark);
			mHolder.mTvClickName = (TextView) convertView.findViewById(R.id.tv_record_clickname);
			mHolder.mLlContent = (LinearLayout) convertView.findViewById(R.id.ll_record_list);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// 已读不已读切换
		final CMessageTeam temp = mList.get(position);
		// The dot shows only when iread is exactly "0". Null or any other value shows no dot,
		// while the activities request a read for anything other than "1".
		if ("0".equals(temp.getIread())){
			mHolder.mTvTitle.setCompoundDrawables(mDrawable, null, null, null);
		}else{
			mHolder.mTvTitle.setCompoundDrawables(null, null, null, null);
		}
		mHolder.mTvTitle.setText(temp.getTitle());
		if (StringUtils.getInstance().isEmpty(temp.getClick_name())){
			mHolder.mTvClickName.setVisibility(View.GONE);
		}else{
			mHolder.mTvClickName.setVisibility(View.VISIBLE);
			mHolder.mTvClickName.setText(temp.getClick_name());
		}
		// The listener is reset on every bind so a recycled row reports its current item and
		// position. With no callback registered, taps do nothing.
		mHolder.mLlClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mHelpCallback != null){
					mHelpCallback.onTeamHelpClick(temp, position);
				}
			}
		});
		showMessageRemark(mHolder.mTvRemark, temp);
		showMessageContent(mHolder.mLlContent, temp.getContent());
		mHolder.mTvTime.setText(DateUtils.getInstance().ymd2date(temp.getCreate_time(), true));
		return convertView;
	}
	private void showMessageContent(LinearLayout lvLContent , List<CMessageTeam.CMessageTeamInfo> infos){
		// Cleared first because a recycled row still holds the previous message's sub-views.
		lvLContent.removeAllViews();
		if (infos == null || infos.size() == 0){
			lvLContent.setVisibility(View.GONE);
			return;
		}
		lvLContent.setVisibility(View.VISIBLE);
		for(CMessageTeam.CMessageTeamInfo info : infos){
			View view = View.inflate(mContext, R.layout.layout_message_item_teamhelp_sub, null);
			TextView mTvTitle = (TextView) view.findViewById(R.id.tv_record_title);
			TextView mTvContent = (TextView) view.findViewById(R.id.tv_record_content);
			// A null key leaves the title blank; otherwise a full-width colon is added, so key
			// "Name" shows "Name：" beside its value.
			String key = info.getKey() == null ? "" : info.getKey() + "：";
			mTvTitle.setText(key);
			mTvContent.setText(info.getValue());
			lvLContent.addView(view);
		}
	}
	private void showMessageRemark(TextView mTvRemark , CMessageTeam info){
		String mRecordRemark = null;
		// When extra_data is present it takes precedence even if its remark is null, and the row's
		// own remark is then not used.
		CWorkExtraData data = info.getExtra_data();
		if (data == null)
			mRecordRemark = info.getRemark();
		else
			mRecordRemark = data.getRemark();
		String text = mRemark + (mRecordRemark == null ? "" : mRecordRemark);
		mTvRemark.setText(text);
		// The text is always set, but the view is hidden when the chosen remark is empty. A remark
		// of "late" shows the label followed by "late".
		boolean isGone = StringUtils.getInstance().isEmpty(mRecordRemark);
		mTvRemark.setVisibility(isGone ? View.GONE : View.VISIBLE);
	}
	
	private class ViewHolder{
		TextView mTvTitle, mTvTime ,mTvRemark, mTvClickName;
		LinearLayout mLlClick, mLlContent;
	}
	/**
	 * Of these three methods, this adapter only ever calls onTeamHelpClick.
	 */
	public interface ITeamHelpCallback{
		public void onTeamHelpClick(CMessageTeam team ,int position);
		public void onTeamHelpAgree(CMessageTeam team ,int position);
		public void onTeamHelpLongClick(CMessageTeam team ,int position);
	}
}
