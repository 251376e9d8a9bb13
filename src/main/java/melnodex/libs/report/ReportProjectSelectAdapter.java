/*
 * Orders report questions and binds them as list rows. updateAdapter runs the incoming list
 * through sortByTime, which drops past-dated items flagged "2", puts dated items first in
 * start-time order and undated items after, and stores the result for getCount, getItem and
 * getView. getView reuses a ViewHolder per row and hides each optional section (address, link,
 * remark, picture, time) whose data is empty. The second updateAdapter marks one item read and
 * redraws just its visible row.
 */
package melnodex.libs.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CWorkJson;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.CacheImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 报备列表的项目选择适配器
 * 
 */
public class ReportProjectSelectAdapter extends BaseAdapter {

	private Context mContext;

	private List<CWorkJson.CWorkQuestion> mList;
	
	/**
	 * Controls the unread red dot; the one-argument constructor sets it false, so the dot stays
	 * hidden there.
	 */
	private boolean mIsProject;

	private int mMaxDp;

	public ReportProjectSelectAdapter(Context context) {
		this(context, false);
	}

	public ReportProjectSelectAdapter(Context context, boolean isProject) {
		mIsProject = isProject;
		mContext = context;
		mList = new ArrayList<CWorkJson.CWorkQuestion>();
		mMaxDp = context.getResources().getDimensionPixelSize(
				R.dimen.textsize_dp_53);
	}

	public void updateAdapter(List<CWorkJson.CWorkQuestion> list) {
		mList.clear();
		List<CWorkJson.CWorkQuestion> sorted = sortByTime(list);
		if (sorted != null) {
			mList.addAll(sorted);
		}
		notifyDataSetChanged();
	}

	/**
	 * Marks the row read and rebinds only its on-screen view by passing that view to getView as
	 * convertView, avoiding a full notifyDataSetChanged; off-screen rows pick up the change on
	 * their next bind.
	 */
	public void updateAdapter(ListView lv, int position) {
		mList.get(position).setIs_read("1");

		int start = lv.getFirstVisiblePosition();
		int end = lv.getLastVisiblePosition();
		if (position >= start && position <= end) {
			// Children are indexed from the first visible position, so row 12 with row 10 at the
			// top is child 2.
			View v = lv.getChildAt(position - start);
			getView(position, v, lv);
		}
	}

	/**
	 * Returns null for null or empty input, which updateAdapter treats as an empty list.
	 */
	public List<CWorkJson.CWorkQuestion> sortByTime(List<CWorkJson.CWorkQuestion> list) {
		if (list == null || list.size() == 0) {
			return null;
		}
		List<CWorkJson.CWorkQuestion> sortList = new ArrayList<CWorkJson.CWorkQuestion>();
		List<CWorkJson.CWorkQuestion> noDateList = new ArrayList<CWorkJson.CWorkQuestion>();
		List<CWorkJson.CWorkQuestion> hasDateList = new ArrayList<CWorkJson.CWorkQuestion>();
		// Current epoch seconds as a decimal string; times are compared as strings, which matches
		// numeric order only when both have the same digit count, e.g. "1200" versus "1000".
		String nowData = String.valueOf(System.currentTimeMillis() / 1000);

		CWorkJson.CWorkQuestionData extraData;
		for (CWorkJson.CWorkQuestion temp : list) {
			extraData = temp.getExtra_data();
			// Each item lands in one bucket, tested in order: no start and no end time goes last;
			// a start time at or after now, or else an end time at or after now, counts as dated;
			// a past item with used_flag "2" is dropped; any other past item is still kept as
			// dated.
			if (StringUtils.getInstance().isEmpty(extraData.getTime())
					&& StringUtils.getInstance().isEmpty(
							extraData.getEnd_time())) {// 无时间
				noDateList.add(temp);
			} else if (!StringUtils.getInstance().isEmpty(extraData.getTime())
					&& nowData.compareTo(extraData.getTime()) <= 0) {// 开始时间有效
				hasDateList.add(temp);
			} else if (!StringUtils.getInstance().isEmpty(
					extraData.getEnd_time())
					&& nowData.compareTo(extraData.getEnd_time()) <= 0) {// 结束时间有效
				hasDateList.add(temp);
			} else if (!StringUtils.getInstance().isEmpty(
					extraData.getUsed_flag())
					&& "2".equals(extraData.getUsed_flag())) {
				continue;// 过期则直接进行过滤不做显示
			} else {
				hasDateList.add(temp);
			}
		}
		// The comparator reads getTime on every dated item. An item kept only by its end time, or
		// by the final else branch, can have an empty or null time. An empty or null time sorts
		// first.
		Collections.sort(hasDateList, new Comparator<CWorkJson.CWorkQuestion>() {
			@Override
			public int compare(CWorkJson.CWorkQuestion lhs, CWorkJson.CWorkQuestion rhs) {
				String lt = lhs.getExtra_data().getTime();
				String rt = rhs.getExtra_data().getTime();
				return (lt == null ? "" : lt).compareTo(rt == null ? "" : rt); 
			}
		});
		// Dated items come first in ascending time order, followed by undated items in their input
		// order.
		sortList.addAll(hasDateList);
		sortList.addAll(noDateList);
		return sortList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.layout_item_reportproject, null);
			holder.mTvMonth = (TextView) convertView
					.findViewById(R.id.report_item_tv_month);
			holder.mTvDay = (TextView) convertView
					.findViewById(R.id.report_item_tv_day);
			holder.mTvWeek = (TextView) convertView
					.findViewById(R.id.report_item_tv_week);
			holder.mTvTime = (TextView) convertView
					.findViewById(R.id.report_item_tv_time);
			holder.mTvTitle = (TextView) convertView
					.findViewById(R.id.report_item_tv_title);
			holder.mTvAddr = (TextView) convertView
					.findViewById(R.id.report_item_tv_address);
			holder.mTvLink = (TextView) convertView
					.findViewById(R.id.report_item_tv_link);
			holder.mTvRemark = (TextView) convertView
					.findViewById(R.id.report_item_tv_remark);
			holder.mCivPics = (CacheImageView) convertView
					.findViewById(R.id.report_item_civ_pics);
			holder.mLlAddr = (LinearLayout) convertView
					.findViewById(R.id.report_item_ll_address);
			holder.mLlLink = (LinearLayout) convertView
					.findViewById(R.id.report_item_ll_link);
			holder.mLlRemark = (LinearLayout) convertView
					.findViewById(R.id.report_item_ll_remark);
			holder.mLlTime = (LinearLayout) convertView
					.findViewById(R.id.report_item_ll_time);
			holder.mTvLine = (TextView) convertView
					.findViewById(R.id.report_item_tv_line);
			holder.mIvJoin = (ImageView) convertView
					.findViewById(R.id.report_item_iv_join);
			holder.mIvPoint = (ImageView) convertView
					.findViewById(R.id.report_item_iv_red);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CWorkJson.CWorkQuestion question = mList.get(position);
		CWorkJson.CWorkQuestionData mExtraData = question.getExtra_data();
		// A missing extra data object is replaced by an empty one so the getters below have an
		// object to read.
		if (mExtraData == null) {
			mExtraData = new CWorkJson.CWorkQuestionData();
		}
		
		//设置项目标题
		holder.mTvTitle.setText(question.getQuestion());

		// 地点
		if (StringUtils.getInstance().isEmpty(mExtraData.getAddress())) {
			holder.mLlAddr.setVisibility(View.GONE);
		} else {
			holder.mLlAddr.setVisibility(View.VISIBLE);
			holder.mTvAddr.setText(mExtraData.getAddress());
		}

		// 链接
		if (StringUtils.getInstance().isEmpty(mExtraData.getUrl_address())) {
			holder.mLlLink.setVisibility(View.GONE);
		} else {
			holder.mLlLink.setVisibility(View.VISIBLE);
			if (!StringUtils.getInstance().isEmpty(mExtraData.getUrl_label())) {
				// The link text prefers the label and falls back to the raw address, with " >"
				// appended either way.
				holder.mTvLink.setText(mExtraData.getUrl_label() + " >");
			} else {
				holder.mTvLink.setText(mExtraData.getUrl_address() + " >");
			}
		}

		// 备注
		if (StringUtils.getInstance().isEmpty(mExtraData.getRemark())) {
			holder.mLlRemark.setVisibility(View.GONE);
		} else {
			holder.mLlRemark.setVisibility(View.VISIBLE);
			holder.mTvRemark.setText(mExtraData.getRemark());
		}
		
		//图片
		String [] pics = mExtraData.getPic();
		if(pics == null || pics.length == 0){
			holder.mCivPics.setVisibility(View.GONE);
		}else{
			holder.mCivPics.setVisibility(View.VISIBLE);
			// Only the first picture is shown, capped to mMaxDp in width and height.
			holder.mCivPics.setImageUrl(pics[0], 150, 150, mMaxDp, mMaxDp);
		}
		
		//是否改必答
		if(StringUtils.getInstance().isEmpty(mExtraData.getUsed_flag()) || "0".equals(mExtraData.getUsed_flag())){
			holder.mIvJoin.setVisibility(View.GONE);
		}else{
			holder.mIvJoin.setVisibility(View.VISIBLE);
		}
		
		// The divider line is hidden on the last row only.
		holder.mTvLine.setVisibility(position == mList.size() -1 ?View.GONE :View.VISIBLE);
		
		// 时间
		String time = DateUtils.getInstance().createDate(mExtraData.getTime());
		if (StringUtils.getInstance().isEmpty(time)) {
			holder.mLlTime.setVisibility(View.GONE);
		} else {
			holder.mLlTime.setVisibility(View.VISIBLE);
			holder.mTvMonth.setText(DateUtils.getInstance().getMonthCHN(time)
					+ "月");
			holder.mTvDay.setText(DateUtils.getInstance().getDayInMonth(time));
			holder.mTvWeek.setText("("
					+ DateUtils.getInstance().getDayInWeekCHN(time) + ")");
			// Keeps everything from the first space to the end, space included, so the formatted
			// time must contain a space.
			holder.mTvTime.setText(time.substring(time.indexOf(" "),
					time.length()));
		}

		// 是否已阅
		if (mIsProject) {
			// The dot shows unless is_read is exactly "1", which updateAdapter(ListView, int)
			// sets.
			holder.mIvPoint.setVisibility("1".equals(question.getIs_read()) ? View.GONE : View.VISIBLE);
		} else {
			holder.mIvPoint.setVisibility(View.GONE);
		}

		return convertView;
	}

	public class ViewHolder {
		TextView mTvMonth;
		TextView mTvDay;
		TextView mTvWeek;
		TextView mTvTime;
		TextView mTvTitle;
		TextView mTvAddr;
		TextView mTvLink;
		TextView mTvRemark;
		LinearLayout mLlAddr;
		LinearLayout mLlLink;
		LinearLayout mLlRemark;
		LinearLayout mLlTime;
		ImageView mIvPoint;
		ImageView mIvJoin;
		CacheImageView mCivPics;
		TextView mTvLine;
	}

}
