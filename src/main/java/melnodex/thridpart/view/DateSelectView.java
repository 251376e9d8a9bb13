/*
 * Shows a date with previous-day and next-day buttons and a calendar picker, and never lets the
 * shown date pass today. Today's date is captured once when the view inflates, and showDate holds
 * the current selection. Each change goes through the text view and then through the matching
 * callback method. Today's date is shown through a format string, and any other date is shown as
 * plain text.
 */
package melnodex.thridpart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import melnodex.app.R;
import melnodex.libs.dialog.CalendarDialog;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.utils.StringUtils;

public class DateSelectView extends RelativeLayout implements View.OnClickListener, CalendarDialog.ICalendarCallback {

	private Context mContext;

	private TextView tv_time_pick;

	private String showDate;
	/**
	 * Set only in updateDateUI, so the upper limit stays at the day the view was built.
	 */
	private String todayData;

	private IDateSelectCallback mCallback;

	public interface IDateSelectCallback {
		void onLastDaySelectSuccess(String data);
		void onNextDaySelectSuccess(String data);
		void onDateSelectSuccess(String data);
	}

	public void addCallback(IDateSelectCallback callback) {
		mCallback = callback;
	}

	public DateSelectView(Context context) {
		super(context);
		inflateViews(context);
	}

	public DateSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateViews(context);
	}

	public DateSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflateViews(context);
	}

	public DateSelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		inflateViews(context);
	}

	public String getCurrentDate() {
		return this.showDate;
	}

	/**
	 * An empty input keeps the date already shown. An input equal to today gets the today label,
	 * and any other date is shown as given. No callback fires on this path.
	 */
	public void setCurremtDate(String date) {
		if(StringUtils.getInstance().isEmpty(date))
		{
			showDate = getCurrentDate();
			this.tv_time_pick.setText(showDate);
		}else if (date.equals(todayData)) {
			showDate = todayData;
			this.tv_time_pick.setText(String.format(
					getResources().getString(R.string.statistics_date_today), showDate));
		} else {
			showDate = date;
			this.tv_time_pick.setText(showDate);
		}
	}

	private void inflateViews(Context context) {
		this.mContext = context;
		inflate(this.mContext, R.layout.layout_date_select_view, this);
		findViewById(R.id.date_select_iv_last_day).setOnClickListener(this);
		tv_time_pick = (TextView) findViewById(R.id.date_select_tv_time_pick);
		findViewById(R.id.date_select_iv_next_day).setOnClickListener(this);
		findViewById(R.id.date_select_iv_arrow).setOnClickListener(this);
		tv_time_pick.setOnClickListener(this);
		updateDateUI();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Going back has no lower limit and always notifies the callback.
		case R.id.date_select_iv_last_day:
			showDate = DateUtils.getInstance().getLastDay(showDate);
			tv_time_pick.setText(showDate);
			mCallback.onLastDaySelectSuccess(showDate);
			break;
		case R.id.date_select_tv_time_pick:
		case R.id.date_select_iv_arrow:
			CalendarDialog dialog = new CalendarDialog(mContext, todayData);
			dialog.addCallback(DateSelectView.this).show();
			break;
		case R.id.date_select_iv_next_day:
			String dateString = DateUtils.getInstance().getNextDay(showDate);
			// If the next day would pass today, the display is pinned to today and no callback
			// fires. Otherwise the new date is shown, with the today label when it equals today,
			// and the callback is notified.
			boolean isBigger = DateUtils.getInstance().isDateFirstBigger(dateString, todayData);
			if (!isBigger) {
				if (dateString.equals(todayData)) {
					showDate = todayData;
					tv_time_pick.setText(String.format(
							getResources().getString(R.string.statistics_date_today), showDate));
				} else {
					showDate = dateString;
					tv_time_pick.setText(showDate);
				}
				mCallback.onNextDaySelectSuccess(showDate);
			}else {
				showDate = todayData;
				tv_time_pick.setText(String.format(
						getResources().getString(R.string.statistics_date_today), todayData));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Must run after tv_time_pick is found, because it writes the initial text.
	 */
	private void updateDateUI() {
		todayData = DateUtils.getInstance().todayDate();
		tv_time_pick.setText(String.format(
				getResources().getString(R.string.statistics_date_today), todayData));
		showDate = todayData;
	}

	@Override
	public void onCalendarDate(String date) {
		// A date later than today is rejected with a toast, and both the display and the callback
		// are left unchanged.
		if (DateUtils.getInstance().isDateFirstBigger(date, todayData)) {
			Toast.makeText(mContext, "日期不能超过今天，请重设！", Toast.LENGTH_SHORT).show();
		} else {
			if (date.equals(todayData)) {
				showDate = todayData;
				this.tv_time_pick.setText(String.format(
						getResources().getString(R.string.statistics_date_today), showDate));
			} else {
				showDate = date;
				this.tv_time_pick.setText(showDate);
			}
			this.mCallback.onDateSelectSuccess(showDate);
		}
	}
}
