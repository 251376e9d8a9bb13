/*
 * Shows a bottom popup with two cyclic wheels, one for hour and one for minute, preset from an
 * "HH:mm" string or from the current clock. Both wheel adapters start at 0, so a wheel's item
 * index equals its value. That lets showPopupWindow write the hour and minute straight in as
 * indexes and lets onClick read them straight back. initViews must run before showPopupWindow,
 * because it fills mWheelViews.
 */
package melnodex.libs.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import melnodex.app.R;
import melnodex.thridpart.view.wheel.NumericWheelAdapter;
import melnodex.thridpart.view.wheel.WheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Bottom sheet with an hour wheel (00-23) and a minute wheel (00-59). The right button reports the
 * choice as "HH:mm" through ISelectLabelsCallback; the left button and an outside tap only close.
 */
public class WheelTimePopupWindow extends BasePopupWindow implements View.OnClickListener {
	/**
	 * Receives the chosen time. When it is null, the right button only closes the popup.
	 */
	private SelectLabelsPopupWindown.ISelectLabelsCallback mCallback;
	/**
	 * Index 0 is the hour wheel and index 1 is the minute wheel, the order that showPopupWindow
	 * and onClick rely on.
	 */
	private WheelView[] mWheelViews;

	public WheelTimePopupWindow(Context mContext) {
		super(mContext);
	}

	@Override
	protected int addLayoutResID() {
		return R.layout.popup_wheeltime;
	}

	@Override
	protected void initViews() {
		mWheelViews = new WheelView[] { (WheelView) mViewContent.findViewById(R.id.wv_select_hour),
				(WheelView) mViewContent.findViewById(R.id.wv_select_minute) };
		mWheelViews[0].setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		mWheelViews[0].setCyclic(true);
		mWheelViews[0].setTextSize(R.dimen.textsize_dp_20);
		mWheelViews[1].setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mWheelViews[1].setCyclic(true);
		mWheelViews[1].setTextSize(R.dimen.textsize_dp_20);
		mViewContent.findViewById(R.id.tv_dialog_left).setOnClickListener(this);
		mViewContent.findViewById(R.id.tv_dialog_right).setOnClickListener(this);
		mViewContent.findViewById(R.id.rl_popup_outside).setOnClickListener(this);
	}

	@Override
	public void showPopupWindow() {
		showPopupWindow(null);
	}

	/**
	 * @param time 当前时间 HH:mm，为空或无法解析时取此刻
	 */
	public void showPopupWindow(String time) {
		Calendar now = Calendar.getInstance();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int minute = now.get(Calendar.MINUTE);
		// Any failure keeps the current time: a null time throws here, "12" has no minute part,
		// and "9:x" fails to parse. "9:5" gives 9 and 5, while "25:00" parses but fails the range
		// check, so the clock values stay.
		try {
			String[] hm = time.trim().split(":");
			int h = Integer.parseInt(hm[0]);
			int m = Integer.parseInt(hm[1]);
			if (h >= 0 && h < 24 && m >= 0 && m < 60) {
				hour = h;
				minute = m;
			}
		} catch (Exception e) {
		}
		mWheelViews[0].setCurrentItem(hour);
		mWheelViews[1].setCurrentItem(minute);
		if (null != mPopupWindow && !mPopupWindow.isShowing()) {
			mPopupWindow.showAtLocation(mViewContent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	@Override
	public void hidePopupWindow() {
		if (null != mPopupWindow && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// All three registered views close the popup, but only the right button reports a time.
		if (v.getId() == R.id.tv_dialog_right && null != mCallback) {
			// For example hour item 9 and minute item 5 give "09:05".
			mCallback.onSelectLabelsResult(String.format(Locale.CHINA, "%02d:%02d", mWheelViews[0].getCurrentItem(),
					mWheelViews[1].getCurrentItem()));
		}
		hidePopupWindow();
	}

	public WheelTimePopupWindow addCallback(SelectLabelsPopupWindown.ISelectLabelsCallback callback) {
		this.mCallback = callback;
		return this;
	}
}
