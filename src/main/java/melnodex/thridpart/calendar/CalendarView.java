/*
 * Hosts a month pager inflated lazily from a ViewStub on the first showViewCalendar call and sized
 * to seven columns by six rows. CalendarUtils supplies the page count and the selected page; each
 * page change reports the year and a month label to the callback set by addCallback.
 */
package melnodex.thridpart.calendar;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import melnodex.app.AppContext;
import melnodex.app.R;
import melnodex.thridpart.utils.LayoutUtils;

//日历view
public class CalendarView extends LinearLayout implements ViewPager.OnPageChangeListener {
	private View mViewCalendar;
	private CalendarViewPager       mViewPager;
	private CalendarPagerAdapter mPagerAdapter;
	private ICalendarCallback    mCallback;

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.layout_calendar_itemview, this);
	}

	//显示日历界面
	public void showViewCalendar(String remindDate, FragmentManager fragmentManager) {
		// size only matters on the first call, where the adapter gets size * 2 pages; later calls
		// reuse the existing adapter.
		int size    = CalendarUtils.getInstance().number2today(remindDate);
		int current = CalendarUtils.getInstance().number2select();

		if (mViewCalendar == null) {
			//初始化界面和参数
			mViewCalendar  = ((ViewStub) findViewById(R.id.vs_calendar_date)).inflate();
			mViewPager = (CalendarViewPager) mViewCalendar.findViewById(R.id.vp_calendar_date);

			//判断日历当前view的宽度, 并设置viewpager高度
			int width = AppContext.getInstance().getDisplayWidth();

			// Six rows of cells a seventh of the width tall, e.g. width 1080 gives 154 * 6 = 924.
			LayoutUtils.getInstance().layout(mViewPager, width, (width / 7) * 6);

			onCreateAndSetAdapter(fragmentManager, size);
		} else {
			mViewCalendar.setVisibility(View.VISIBLE);
		}

		// Reported directly because setCurrentItem does not fire onPageSelected when the page is
		// already current.
		showPagerAndCallback(current);
		mViewPager.setCurrentItem(current, false);
	}
	private void onCreateAndSetAdapter(FragmentManager fragmentManager, int size) {
		mPagerAdapter = new CalendarPagerAdapter(fragmentManager, size);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOffscreenPageLimit(1);
		//回调ViewPager滑动
		mViewPager.setOnPageChangeListener(this);
	}

	//回调接口
	public void addCallback(CalendarView.ICalendarCallback callback) {
		mCallback = callback;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		showPagerAndCallback(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	//更新页面
	private void showPagerAndCallback(int position) {
		if (mCallback != null) {
			int year = mPagerAdapter.position2Year(position);
			int month = mPagerAdapter.position2Month(position);
			// The label is read from CalendarUtils.LUNAR_DAYS_U at month - 1, so month 1 reads the
			// first entry.
			mCallback.onCalendarUpdate(year, CalendarUtils.LUNAR_DAYS_U[month - 1]);
		}
	}

	/** 回调接口 */
	public interface ICalendarCallback {
		/** 界面刷新 */
		void onCalendarUpdate(int year, String month);
		/** 界面选中 */
		void onCalendarSelect();
	}
}
