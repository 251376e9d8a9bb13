/*
 * Lets the user pick a reminder date on a calendar and a time from a wheel popup, then returns
 * both to the caller. On first window focus it seeds the calendar and the time label from the
 * "remind_date" and "remind_time" extras. The selected date is held by the CalendarUtils singleton
 * rather than by this activity, so every time refresh reads the date back from there. The time
 * label doubles as the stored time value: confirming or clearing returns the CalendarUtils
 * selection plus the label text with RESULT_OK.
 */
package melnodex.libs.remind;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.popup.SelectLabelsPopupWindown;
import melnodex.libs.popup.WheelTimePopupWindow;
import melnodex.thridpart.calendar.CalendarUtils;
import melnodex.thridpart.calendar.CalendarView;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.utils.StringUtils;

/**
 * 日历提醒选择
 * 
 */
public class RemindDateActivity extends BaseRemindActivity
	implements CalendarView.ICalendarCallback, View.OnClickListener, SelectLabelsPopupWindown.ISelectLabelsCallback {
	/** 主控件 */
	private CalendarView mCalendarView;
	private TextView mTvTime;
	private ImageView mIvTime, mIvDelete;
	/**
	 * Created on the first tap of the time label and reused after that.
	 */
	private WheelTimePopupWindow mPopupWindow;
	/** 首加载 */
	private boolean mIsFirst = true;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		//
		setContentView(R.layout.activity_remind_set);
		//
		mCalendarView = (CalendarView)findViewById(R.id.cv_calendar_date);
		mTvTime = (TextView)findViewById(R.id.tv_calendar_time);
		mIvDelete = (ImageView)findViewById(R.id.iv_calendar_delete);
		mIvTime = (ImageView)findViewById(R.id.iv_calendar_time);
		//
		mCalendarView.addCallback(this);
		mTvTime.setOnClickListener(this);
		mIvDelete.setOnClickListener(this);
		findViewById(R.id.tv_calendar_clean).setOnClickListener(this);
	}
	@Override
	protected void onChangedTitleBar() {
		mTvName.setText(R.string.jixin_default);
		mTvInfo.setVisibility(View.GONE);
		mIvSearch.setVisibility(View.GONE);
		mTvSave.setVisibility(View.GONE);
		//
		mIvMove.setImageResource(R.drawable.icon_remind_date);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 首显加载
		if (mIsFirst) {
			mIsFirst = false;
			//
			String date = getIntent().getStringExtra("remind_date");
			// The calendar is seeded first because the time refresh below reads the selected date
			// back from CalendarUtils.
			mCalendarView.showViewCalendar(date, getSupportFragmentManager());
			//
			showViewRemindTime(getIntent().getStringExtra("remind_time"));
		}
	}
	/**
	 * 刷新时间显示
	 * @param time
	 */
	private void showViewRemindTime(final String time) {
		mTvTime.setText(time);
		// A null or empty time shows the no-date icon and hides delete; setText(null) leaves the
		// label empty, so later reads of the label give "".
		if (StringUtils.getInstance().isEmpty(time)) {
			mIvTime.setImageResource(R.drawable.icon_remind_time_nodate);
			mIvDelete.setVisibility(View.GONE);
		} else {
			// 获得选择日期
			String date = CalendarUtils.getInstance().getSelect();
			// The selected date and the time are joined with a space and parsed together, so the
			// colour depends on both; a moment equal to now counts as upcoming (yellow), anything
			// earlier as overdue (red).
			long select = DateUtils.getInstance().ymdhm(date+" "+time);
			if (select >= System.currentTimeMillis()) {
				mIvTime.setImageResource(R.drawable.icon_remind_time_normal);
				mTvTime.setTextColor(getResources().getColor(R.color.color_ffbf00));
			} else {
				mIvTime.setImageResource(R.drawable.icon_remind_time_outtime);
				mTvTime.setTextColor(getResources().getColor(R.color.color_ff4e33));
			}
			mIvDelete.setVisibility(View.VISIBLE);
		}
	}
	/** 日历滑动 */
	@Override
	public void onCalendarUpdate(int year, String month) {
		mTvName.setText(getString(R.string.remind_date_ym, year, month));
	}
	/** 日历日期变更【每次点击，都会执行，无需判断】 */
	@Override
	public void onCalendarSelect() {
		// Re-checks the current label against the newly selected date, so the overdue colour
		// follows date changes without picking a new time.
		showViewRemindTime(mTvTime.getText().toString());
	}
	/** 控件点击 */
	@Override
	public void onClick(View v) {
		// Delete and clean both clear the time; clean also clears the date and returns at once, so
		// the caller gets a null date and an empty time.
		if (v.getId() == R.id.iv_calendar_delete) {
			showViewRemindTime(null);
		} else if (v.getId() == R.id.tv_calendar_time) {
			if (mPopupWindow == null) mPopupWindow = new WheelTimePopupWindow(this);
			// The popup is opened with the current label text, and the chosen time comes back
			// through onSelectLabelsResult.
			mPopupWindow.addCallback(this).showPopupWindow(mTvTime.getText().toString());
		} else if (v.getId() == R.id.tv_calendar_clean) {
			showViewRemindTime(null);
			CalendarUtils.getInstance().setSelect(null);
			onTitleBarClickRight(mIvMove);
		}
	}
	/** 选择【时间】回调 */
	@Override
	public void onSelectLabelsResult(String time) {
		showViewRemindTime(time);
	}
	@Override
	protected void onTitleBarClickRight(View view) {
		Intent intent = new Intent();
		intent.putExtra("remind_date", CalendarUtils.getInstance().getSelect());
		// The label text is returned as the time, so an empty label means no time was chosen.
		intent.putExtra("remind_time", mTvTime.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
	}
}
