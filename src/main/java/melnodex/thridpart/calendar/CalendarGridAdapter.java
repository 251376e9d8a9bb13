/*
 * Feeds a month's CalendarDate cells to a grid, drawing each as a square with the solar day and
 * either a term or festival name or the lunar day name. Dates arrive through updateAdapter(List),
 * and updateAdapter(boolean) switches included days between CalendarUtils.type2solar colors and
 * plain index 0. A click stores the cell's solar date as the selection in CalendarUtils, redraws
 * every cell, and notifies the callback from addCallback.
 */
package melnodex.thridpart.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import melnodex.app.AppContext;
import melnodex.app.R;
import melnodex.thridpart.utils.LayoutUtils;
import melnodex.thridpart.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

//日历的gridview的adapter
public class CalendarGridAdapter extends BaseAdapter {
	/**
	 * Indexed by the type passed to showView, so types must stay within 0 to 4; index 2 also
	 * colors festival text.
	 */
	private int[]          mColors;
	private List<CalendarDate> mList;
	private Context            mContext;
	private int                mHeight;
	private boolean            mIsUpdate = true;
	private CalendarView.ICalendarCallback mCallback;

	//文字颜色
	public CalendarGridAdapter(Context context) {
		mContext = context;
		mList    = new ArrayList<>();
		mColors  = new int[]{
				Color.parseColor("#323232"),
                Color.parseColor("#9b9b9b"),
                Color.parseColor("#2162ad"),
                Color.parseColor("#ff4e33"),
                Color.parseColor("#ffffff")};
		// Cell side in pixels is a seventh of the display width, e.g. 1080 / 7 = 154, so seven
		// cells fill a row.
		mHeight = AppContext.getInstance().getDisplayWidth() / 7;
	}

	//更新数据
	public void updateAdapter(List<CalendarDate> list) {
		mList.clear();
		// On null, mList was just cleared, so it adds its own empty contents and the grid ends up
		// empty.
		mList.addAll(list == null ? mList : list);
		notifyDataSetChanged();
	}

	//更新选中
	public void updateAdapter(boolean isUpdate) {
		// When false, getView draws every included day with color index 0 instead of its computed
		// type.
		mIsUpdate = isUpdate;
		notifyDataSetChanged();
	}

	public void addCallback(CalendarView.ICalendarCallback callback) {
		mCallback = callback;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public CalendarDate getItem(int position) {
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
			convertView = View.inflate(mContext, R.layout.layout_calendar_itemview_grid, null);
			holder = new ViewHolder();
			holder.mLlRoot    = (LinearLayout) convertView.findViewById(R.id.ll_calendar_layout);
			holder.mTvDay     = (TextView) convertView.findViewById(R.id.tv_calendar_day);
			holder.mTvLunar   = (TextView) convertView.findViewById(R.id.tv_calendar_lunar);
			holder.mTvHoliday = (TextView) convertView.findViewById(R.id.tv_calendar_holiday);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CalendarDate date = mList.get(position);
		//设置gridview item的宽高
		LayoutUtils.getInstance().layout(holder.mLlRoot, mHeight, mHeight);

		//判断是否有节气或节日
		String festivalName = festivalName(date);
		// True when no term or festival exists; it picks the lunar day name as text and the day's
		// color for it.
		boolean isNoDate    = StringUtils.getInstance().isEmpty(festivalName);

		//设置选中背景
		if (date.isInclude) {
			if (mIsUpdate) {
				showView(holder, CalendarUtils.getInstance().type2solar(date.solar), isNoDate);
			} else {
				showView(holder, 0, isNoDate);
			}
			holder.mLlRoot.setEnabled(true);
		} else {
			showView(holder, 1, true);
			holder.mLlRoot.setEnabled(false);
		}

		//日
		holder.mTvDay.setText(String.valueOf(date.solar.day));
		//其他
		holder.mTvLunar.setText(isNoDate ? date.lunar.dayName : festivalName);

		holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selection is kept in CalendarUtils, not here; the redraw that follows recomputes
				// every cell's colors.
				CalendarUtils.getInstance().setSelect(date.solar);

				notifyDataSetChanged();

				//更新日程界面
				if (mCallback != null) {
					mCallback.onCalendarSelect();
				}
			}
		});

		holder.mTvHoliday.setVisibility(View.GONE); //休假暂不显示

		return convertView;
	}

	/**
	 * 设置背景和文字颜色
	 * @param type : 颜色下标, 1为非当月, 4为今天
	 */
	private void showView(ViewHolder holder, int type, boolean isNoDate) {
        // Type 2 sets no background, so a recycled view keeps whatever background it had before.
        switch (type) {
            case 0:
	        case 1:
	        case 3:
		        holder.mLlRoot.setBackgroundResource(R.drawable.bg_calendar_date_default);
                break;
	        case 4:
		        holder.mLlRoot.setBackgroundResource(R.drawable.bg_calendar_date_today);
		        break;
        }

		holder.mTvDay.setTextColor(mColors[type]);
		// Lunar text follows the day's color unless a name is shown, which always takes index 2.
		holder.mTvLunar.setTextColor(mColors[isNoDate ? type : 2]);
	}

	//获取节气、阳历节日或阴历节日
	private String festivalName(CalendarDate date) {
		// Priority is solar term, then solar festival, then lunar festival; null when all three
		// are empty.
		return StringUtils.getInstance().isEmpty(date.solar.term24) ?
				(StringUtils.getInstance().isEmpty(date.solar.festival) ?
				(StringUtils.getInstance().isEmpty(date.lunar.festival) ? null : date.lunar.festival) : date.solar.festival) : date.solar.term24;
	}

	private class ViewHolder {
		LinearLayout mLlRoot;

		TextView mTvDay;
		TextView mTvLunar;
		TextView mTvHoliday;
	}
}
