/*
 * Builds list rows from CRemindData, where group-header rows (team title 0) and remind rows share
 * one list, and turns a finished drag into new data for the dragged remind. A drop that counts as
 * a reorder only swaps items in memory. A drop into another group rewrites the group type, finish
 * flag and update time, plus either the sort idx or the remind date. It then requeries the list
 * with that changed remind and reports it to the registered IRemindItemCallback through
 * onRemindDrag. Row taps and check taps go to the same callback with the row position. The team
 * type picks the header text from the remind_title array and, for content rows, the colors and
 * check icon.
 */
package melnodex.libs.remind;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CRemindInfo;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

public class RemindListAdapter extends BaseAdapter {

	/**
	 * Row backgrounds: index 0 is the pressed or dragged shade, index 1 the normal white.
	 * addItemBackground, onClickBackground and getView index into it.
	 */
	final static private int[] COLORS_BG = {
			Color.parseColor("#4c999999"), // 半透明
			Color.parseColor("#ffffffff") // 白色
	};

	/**
	 * Used by getView: past rows take index 3 for both title and date, finished rows take 0 and 2,
	 * and all others take 1 and 2.
	 */
	final static private int[] COLORS_TXT = {
			Color.parseColor("#bfbfbf"), // 完成文本
			Color.parseColor("#333339"), // 默认文本
			Color.parseColor("#9b9b9b"), // 日期文本
			Color.parseColor("#ff4e33") // 过去
	};

	private CRemindData mCRemindData;

	private Context mContext;

	/**
	 * Header texts are looked up directly by team type, so the array needs an entry at every type
	 * a header row can carry.
	 */
	private String[] mTitles;

	/**
	 * Starts as ORDER_TIME and is replaced by each updateAdapter call. It decides which drop rules
	 * onDragFinish applies.
	 */
	private int mOrderType;

	public RemindListAdapter(Context context) {
		mContext = context;
		mCRemindData = new CRemindData();
		mOrderType = RemindListActivity.ORDER_TIME;
		mTitles = context.getResources().getStringArray(R.array.remind_title);
	}

	public void updateAdapter(List<CRemindInfo> list, int orderType) {
		mOrderType = orderType;
		// The data is handed to CRemindData before the refresh, so getCount and getView see the
		// new rows.
		mCRemindData.add(list);
		notifyDataSetChanged();
	}

	public boolean onDragExchange(int srcPosition, int dstPosition) {
		// Position 0 is never accepted as a drop target. Returning false tells the list the swap
		// was refused.
		if (dstPosition == 0) {
			return false;
		} else {
			mCRemindData.swap2list(srcPosition, dstPosition);
			notifyDataSetChanged();
			return true;
		}
	}

	public void onDragFinish(int firstPosition, int srcPosition) {
		if (mOrderType == RemindListActivity.ORDER_TIME) {
			onDragFinishTime(firstPosition, srcPosition);
		} else {
			onDragFinishDefault(firstPosition, srcPosition);
		}
	}

	/**
	 * Default order: only a finished item dropped under a finished row is a pure reorder. Any drop
	 * under a non-finished row re-types the item to that row's group, even when the group is the
	 * same.
	 */
	private void onDragFinishDefault(int firstPosition, int srcPosition) {
		// 当前对象：跟拖拽列有关
		CRemindInfo item_curr = mCRemindData.position2object(srcPosition);
		// 上边对象
		CRemindInfo item_prev = mCRemindData.position2object(srcPosition - 1);
		// 下边对象
		CRemindInfo item_next = mCRemindData.position2object(srcPosition + 1);
		// 当前对象的团队类型
		int type_curr = item_curr.getTeamType();
		// 上边对象的团队类型
		int type_prev = item_prev.getTeamType();
		if (type_prev == 6) { // 上边对象为完成类型
			if (type_curr == type_prev) { // 当前对象的类型和上边对象一致
				// 需要：交换item
				mCRemindData.swap2list(item_curr, firstPosition, srcPosition);
				notifyDataSetChanged();
				return;
			} else { // 当前对象的类型和上边对象不一致
				// Dropped into the finished group: the item is marked done with the current time,
				// and its idx is derived from that same time string.
				item_curr.setTeamType(type_prev);
				String local_time = DateUtils.getInstance().createDate();
				item_curr.setUpdate_time(local_time);
				item_curr.setFinish("1");
				item_curr.setIdx(DateUtils.getInstance().idx(local_time));
			}
		} else { // 上边对象为“非完成”类型
			// 需要：改变团队类型和完成状态，重新设置排序值idx
			item_curr.setTeamType(type_prev);
			item_curr.setFinish("0");
			item_curr.setUpdate_time(DateUtils.getInstance().createDate());
			// Unlike the time order, the remind date is kept here. Only the group, finish flag and
			// the idx computed from both neighbours change.
			item_curr.setIdx(DateUtils.getInstance().idx(item_prev, item_next));
		}
		// Both re-typing branches end in a requery and onRemindDrag. The early return above skips
		// them.
		executeQueryToUpdateAdapter(item_curr);
	}

	private void onDragFinishTime(int firstPosition, int srcPosition) {

		// 当前对象：跟拖拽列有关
		CRemindInfo item_curr = mCRemindData.position2object(srcPosition);
		// 上边对象
		CRemindInfo item_prev = mCRemindData.position2object(srcPosition - 1);
		// 当前对象的团队类型
		int type_curr = item_curr.getTeamType();
		// 上边对象的团队类型
		int type_prev = item_prev.getTeamType();
		// Time order: a drop inside the same group is only swapped in memory. No requery or
		// callback follows.
		if (type_curr == type_prev) { // 当前的团队类型和上边一样
			// 需要：交换item
			mCRemindData.swap2list(item_curr, firstPosition, srcPosition);
			notifyDataSetChanged();
		} else { // 当前的团队类型和上边不一样
			if (type_prev == 6) { // 上边对象为完成类型
				// 需要：改变团队类型和完成状态、重新设置排序值idx
				item_curr.setTeamType(type_prev);
				String local_time = DateUtils.getInstance().createDate();
				item_curr.setUpdate_time(local_time); // 更新时间：当前时间
				item_curr.setFinish("1"); // 完成状态
				item_curr.setIdx(DateUtils.getInstance().idx(local_time)); // 重新设置排序值
			} else { // 上边对象为“非完成”类型
				// 需要：改变团队类型和完成状态、提醒日期
				item_curr.setTeamType(type_prev);
				item_curr.setFinish("0");
				item_curr.setUpdate_time(DateUtils.getInstance().createDate());
				// The new remind date comes from DateUtils.remindDate with the offset given for
				// the target group (-1, 0, 1 or 8). The no-deadline group clears both date and
				// time, and any other type leaves the date unchanged.
				switch (type_prev) {
				case 1: // 过去
					item_curr.setRemind_date(DateUtils.getInstance().remindDate(
							-1));
					break;
				case 2: // 今天
					item_curr.setRemind_date(DateUtils.getInstance().remindDate(
							0));
					break;
				case 3: // 明天
					item_curr.setRemind_date(DateUtils.getInstance().remindDate(
							1));
					break;
				case 4: // 未来
					item_curr.setRemind_date(DateUtils.getInstance().remindDate(
							8));
					break;
				case 5: // 无期限
					item_curr.setRemind_date(null);
					item_curr.setRemind_time(null);
					break;
				default:
					break;
				}
			}
			executeQueryToUpdateAdapter(item_curr);
		}
	}

	/**
	 * Queries again with the changed remind handed to CNotesManager, together with the current
	 * filters. The callback is told only after the new rows are shown. A failed query reports
	 * nothing, so onRemindDrag is not called.
	 */
	private void executeQueryToUpdateAdapter(final CRemindInfo cRemindInfo) {
		boolean hidedone = SharedUtils.getInstance().getBoolean(
				"key_hidedone", false);
		boolean onlymonth = SharedUtils.getInstance().getBoolean(
				"key_onlymonth", false);
		INotesCallback<List<CRemindInfo>> callback = new INotesCallback<List<CRemindInfo>>() {

			@Override
			public void onResponseSuccess(List<CRemindInfo> list) {
				RemindListAdapter.this.updateAdapter(list, mOrderType);
				executeCallbackToDragFinish(cRemindInfo);
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
			}
		};
		CNotesManager.getInstance().queryRemindList(cRemindInfo, mOrderType,
				hidedone, onlymonth, callback);
	}

	private void executeCallbackToDragFinish(CRemindInfo item_curr) {
		if (mCallback != null) {
			mCallback.onRemindDrag(item_curr);
		}
	}

	public void addItemBackground(final View itemView, int index) {
		final View view = itemView.findViewById(R.id.rl_remind_click);
		view.setBackgroundColor(COLORS_BG[index]);
	}

	/**
	 * Shows the pressed shade, then restores white after delayMillis through the view's own
	 * message queue.
	 */
	public void onClickBackground(final View view, long delayMillis) {
		view.setBackgroundColor(COLORS_BG[0]);
		view.postDelayed(new Runnable() {

			@Override
			public void run() {
				view.setBackgroundColor(COLORS_BG[1]);
			}
		}, delayMillis);
	}

	/**
	 * A single listener, replaced by each addCallback. While it is null, taps, checks and drag
	 * reports are dropped.
	 */
	private CRemindTextView.IRemindItemCallback mCallback;

	/**
	 * 添加回调
	 * 
	 * @param callback
	 */
	public void addCallback(CRemindTextView.IRemindItemCallback callback) {
		mCallback = callback;
	}

	@Override
	public int getCount() {
		// Counts header rows as well as reminds.
		return mCRemindData.list().size();
	}

	@Override
	public CRemindInfo getItem(int position) {
		return mCRemindData.position2object(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Holder reuse: child views are looked up once per inflated row and cached in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.layout_remind_item_list, null);
			holder.mTitle = (TextView) convertView
					.findViewById(R.id.tv_remind_title);
			holder.mClick = (RelativeLayout) convertView
					.findViewById(R.id.rl_remind_click);
			holder.mCheck = (ImageView) convertView
					.findViewById(R.id.iv_remind_check);
			holder.mName = (CRemindTextView) convertView
					.findViewById(R.id.ctv_remind_name);
			holder.mDate = (TextView) convertView
					.findViewById(R.id.tv_remind_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CRemindInfo cRemindInfo = mCRemindData.position2object(position);
		if (cRemindInfo.getTeamTitle() == 0) { // 团队标题
			holder.mTitle.setVisibility(View.VISIBLE);
			holder.mClick.setVisibility(View.GONE);
			holder.mTitle.setText(mTitles[cRemindInfo.getTeamType()]);
		} else { // 团队内容
			holder.mTitle.setVisibility(View.GONE);
			holder.mClick.setVisibility(View.VISIBLE);
			// A recycled row may still carry the grey pressed or drag shade, so white is set on
			// every bind.
			holder.mClick.setBackgroundColor(COLORS_BG[1]);

			if (cRemindInfo.getTeamType() == 6) { // 完成
				holder.mName.setTextColor(COLORS_TXT[0]);
				holder.mDate.setTextColor(COLORS_TXT[2]);
				holder.mCheck
						.setImageResource(R.drawable.icon_remind_finish_two);
			} else if (cRemindInfo.getTeamType() == 1) { // 过去
				holder.mName.setTextColor(COLORS_TXT[3]);
				holder.mDate.setTextColor(COLORS_TXT[3]);
				holder.mCheck
						.setImageResource(R.drawable.icon_remind_finish_third);
			} else { // 默认
				holder.mName.setTextColor(COLORS_TXT[1]);
				holder.mDate.setTextColor(COLORS_TXT[2]);
				holder.mCheck
						.setImageResource(R.drawable.icon_remind_finish_one);
			}

			showRemindDateAndTime(holder, cRemindInfo);
			holder.mName.showTextView(cRemindInfo.getTitle()); // 文本、富文本
			// Listeners are bound again with this position every time, since a recycled view may
			// have shown another row.
			holder.mName.addCallback(mCallback, position);
			holder.mClick.setOnClickListener(new OnClick(position));
			holder.mCheck.setOnClickListener(new OnClick(position));
		}

		return convertView;
	}

	private void showRemindDateAndTime(ViewHolder holder,
			CRemindInfo cRemindInfo) {
		// Finished reminds show their update time instead of the remind date.
		if (6 == cRemindInfo.getTeamType()) { // 完成
			String date = cRemindInfo.getUpdate_time();
			// A 19-character yyyy-MM-dd HH:mm:ss value keeps characters 5 to 15, that is MM-dd
			// HH:mm, and the space becomes a line break. Any other length or a null shows empty
			// text.
			if (date != null && date.length() == 19) { // 2016-06-03 15:20:00
				String datetemp = date.substring(5, 16); // 06-03 15:20
				String sb = datetemp.toString().replace(" ", "\n");
				holder.mDate.setText(sb);
			} else {
				holder.mDate.setText("");
			}
		} else { // 其他类型
			String date = cRemindInfo.getRemind_date();
			String time = cRemindInfo.getRemind_time();
			// 拼接时间：日期、空格、时间
			StringBuilder sb_remind = new StringBuilder();
			// A 10-character date adds MM-dd plus a space. With a time, the space becomes a line
			// break (MM-dd, newline, HH:mm). Without a time it is removed, so only MM-dd shows.
			// With neither, the text is empty.
			if (date != null && date.length() == 10) { // 2016-06-01
				sb_remind.append(date.substring(5, date.length())).append(" ");
			}
			if (time != null && time.length() > 0) { // 20:12
				sb_remind.append(time);
				holder.mDate.setText(sb_remind.toString().replace(" ", "\n")); // 替换成换行符
			} else { // 如果时间为空：应该只显示月日
				holder.mDate.setText(sb_remind.toString().replace(" ", "")); // 替换成空字符串
			}
		}
	}

	/**
	 * 点击事件
	 * 
	 */
	private class OnClick implements View.OnClickListener {

		/**
		 * The position is captured at bind time. A new listener is made for every bind, so it
		 * matches the row currently shown.
		 */
		private int mPosition;

		public OnClick(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
			// Clicks are ignored when no callback is registered. The view id decides between
			// opening the remind and checking it.
			if (mCallback != null) {
				switch (v.getId()) {
				case R.id.rl_remind_click: // 点击
					mCallback.onRemindClick(v, mPosition);
					break;
				case R.id.iv_remind_check: // 完成
					mCallback.onRemindCheck(v, mPosition);
					break;
				default:
					break;
				}
			}
		}

	}

	private class ViewHolder {
		private TextView mTitle;
		private RelativeLayout mClick;
		private ImageView mCheck;
		private CRemindTextView mName;
		private TextView mDate;
	}

}
