/*
 * Keeps the application list for MessageTeamNewHelpActivity and draws each row with name, remark,
 * avatar and a status button. The list is replaced, or changed in place by position, and each
 * change ends with notifyDataSetChanged so the list view redraws. The status button's text,
 * background and enabled state come from the row's type code. Row taps, long presses and button
 * taps pass the item and its position to the single callback registered through addCallback.
 */
package melnodex.libs.team.message;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CMessageTeam;
import melnodex.thridpart.view.CacheImageView;

import java.util.ArrayList;
import java.util.List;

public class MessageTeamNewHelpAdapter extends BaseAdapter {
	private Context mContext;
	private Drawable mDrawable;
	private List<CMessageTeam> mList;
	private MessageTeamHelpAdapter.ITeamHelpCallback mHelpCallback;

	public MessageTeamNewHelpAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<CMessageTeam>();
		// 获取圆点背景
		Resources resources = context.getResources();
		mDrawable = resources.getDrawable(R.drawable.bg_circle_ff2d55);
		mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(),
				mDrawable.getIntrinsicHeight());
	}

	/**
	 * 更新数据源
	 * 
	 */
	public void updateAdapter(List<CMessageTeam> list) {
		mList.clear();
		// For null, the list is first cleared and then gets its own now-empty contents added, so
		// it ends empty.
		mList.addAll((null == list) ? mList : list);// 防止null造成崩溃
		notifyDataSetChanged();
	}

	/**
	 * 更新未读
	 * 
	 */
	public void updateAdapter(int position) {
		// The position must be a current index or get throws; "1" is the value the activity reads
		// as already read.
		mList.get(position).setIread("1");
		notifyDataSetChanged();
	}

	/**
	 * 删除
	 * 
	 */
	public void updateAdapterDelete(int position) {
		// Removal shifts every later row down by one, so positions held elsewhere point one row
		// further on.
		mList.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * 更新申请状态
	 * 
	 */
	public void updateadapter(int position, String type) {
		// getView turns the type into the button's look: for example "4001" gives a disabled
		// agreed button.
		mList.get(position).setType(type);
		notifyDataSetChanged();
	}

	/**
	 * 注册回调
	 * 
	 */
	public void addCallback(MessageTeamHelpAdapter.ITeamHelpCallback helpCallback) {
		mHelpCallback = helpCallback;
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
		// The row index doubles as the id, so ids change when rows are removed.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		// Rows are recycled: a new view gets its holder stored in the tag, and a reused view gets
		// it back from the tag.
		if (view == null) {
			// 获取组件
			view = View.inflate(mContext,
					R.layout.layout_message_item_teamnewhelp, null);
			viewHolder = new ViewHolder();
			viewHolder.mRlClick = (RelativeLayout) view
					.findViewById(R.id.rl_teamnew_click);
			viewHolder.mTvName = (TextView) view
					.findViewById(R.id.tv_teamnew_name);
			viewHolder.mTvRemark = (TextView) view
					.findViewById(R.id.tv_teamnew_remark);
			viewHolder.mTvRequest = (TextView) view
					.findViewById(R.id.tv_teamnew_request);
			viewHolder.mTvLine = (TextView) view
					.findViewById(R.id.tv_teamnew_line);
			viewHolder.mCivHeader = (CacheImageView) view
					.findViewById(R.id.civ_teamnew_header);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		final CMessageTeam cMessageTeam = mList.get(position);
		// 设置数据
		viewHolder.mTvName.setText(cMessageTeam.getUser_name());
		viewHolder.mTvRemark.setText(cMessageTeam.getRemark());
		// A type that matches none of the three codes leaves the button as the recycled view last
		// had it.
		if ("4000".equals(cMessageTeam.getType())) {// 未审核
			viewHolder.mTvRequest.setEnabled(true);
			viewHolder.mTvRequest.setText(R.string.message_teamnew_agree_def);
			viewHolder.mTvRequest.setBackgroundResource(R.drawable.bg_model_status_start);
		} else if ("4001".equals(cMessageTeam.getType())) {// 同意
			viewHolder.mTvRequest.setEnabled(false);
			viewHolder.mTvRequest.setText(R.string.message_teamnew_agree_yes);
			viewHolder.mTvRequest.setBackgroundResource(R.drawable.bg_model_status_stop);
		} else if ("4002".equals(cMessageTeam.getType())) {// 拒绝
			viewHolder.mTvRequest.setEnabled(false);
			viewHolder.mTvRequest.setText(R.string.message_teamnew_agree_no);
			viewHolder.mTvRequest.setBackgroundResource(R.drawable.bg_model_status_stop);
		}
		// The avatar loads at 88×88, with a default head icon as fallback.
		viewHolder.mCivHeader.setImageUrl(cMessageTeam.getHead_url(), 88, 88,
				R.drawable.icon_structure_nohead);

		// 最后一项隐藏分隔线
		viewHolder.mTvLine
				.setVisibility((position == (mList.size() - 1)) ? View.GONE
						: View.VISIBLE);

		// 注册某些响应函数
		viewHolder.mRlClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mHelpCallback) {
					mHelpCallback.onTeamHelpClick(cMessageTeam, position);
				}
			}
		});
		viewHolder.mRlClick.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Calls the callback without a null check, so addCallback must come first;
				// returning true consumes the press so no tap fires after it.
				mHelpCallback.onTeamHelpLongClick(cMessageTeam, position);
				return true;
			}
		});
		// Agreed and rejected rows have a disabled button, which does not fire clicks, so only
		// pending rows reach onTeamHelpAgree this way.
		viewHolder.mTvRequest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mHelpCallback) {
					mHelpCallback.onTeamHelpAgree(cMessageTeam, position);
				}
			}
		});
		return view;
	}

	private class ViewHolder {
		RelativeLayout mRlClick;
		TextView mTvName;
		TextView mTvRemark;
		TextView mTvRequest;
		TextView mTvLine;
		CacheImageView mCivHeader;
	}
}
