/*
 * Shows a popup at the bottom of the screen with two wheels, a count and a unit, that sets a share
 * time through ShareWXUtils and reports a readable text to the callback. On opening, it restores
 * both wheels from the stored remark and time type. Confirm stores the count times the unit's
 * scale factor along with the type. The left button stores fixed defaults and reports a default
 * string. Either button or the outside area closes the popup afterwards.
 */
package melnodex.libs.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import melnodex.app.R;
import melnodex.libs.loader.ShareWXUtils;
import melnodex.thridpart.view.wheel.ArrayWheelAdapter;
import melnodex.thridpart.view.wheel.NumericWheelAdapter;
import melnodex.thridpart.view.wheel.WheelView;

public class SelectTimePopupWindow extends BasePopupWindow implements View.OnClickListener {
	private ITimeCallback mTimeCallback;
	/**
	 * Index 0 is the count wheel and index 1 is the unit wheel, which is read as type = item + 1.
	 */
	private WheelView[] mWheelViews;

	public SelectTimePopupWindow(Context mContext) {
		super(mContext);
	}

	@Override
	protected int addLayoutResID() {
		return R.layout.popup_select_time;
	}

	@Override
	protected void initViews() {
		mWheelViews = new WheelView[] { (WheelView) mViewContent.findViewById(R.id.wv_select_number),
				(WheelView) mViewContent.findViewById(R.id.wv_select_unit) };
		// The code treats count item i as the number i + 1, so the count ranges from 1 to 59. The
		// default item 2 means a count of 3, and unit item 1 means type 2.
		mWheelViews[0].setAdapter(new NumericWheelAdapter(1, 59, "%d"));
		mWheelViews[0].setCyclic(false);
		mWheelViews[0].setTextSize(R.dimen.textsize_dp_20);
		mWheelViews[0].setCurrentItem(2);
		// The same string array feeds both this wheel and the label text in onClick, so a unit's
		// position and its label stay in step.
		String[] ss = mContext.getResources().getStringArray(R.array.notes_read_unit);
		mWheelViews[1].setAdapter(new ArrayWheelAdapter<String>(ss));
		mWheelViews[1].setCyclic(false);
		mWheelViews[1].setTextSize(R.dimen.textsize_dp_20);
		mWheelViews[1].setCurrentItem(1);
		mViewContent.findViewById(R.id.tv_dialog_left).setOnClickListener(this);
		mViewContent.findViewById(R.id.tv_dialog_right).setOnClickListener(this);
		mViewContent.findViewById(R.id.rl_popup_outside).setOnClickListener(this);
	}

	@Override
	public void showPopupWindow() {
		if (null != mPopupWindow && !mPopupWindow.isShowing()) {
			mPopupWindow.showAtLocation(mViewContent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			// If parsing fails, the defaults stay at a value of 1 and a type of 0. A type of 0
			// skips the restore, so the wheels keep their current positions.
			long oldValue = 1;
			try {
				oldValue = Integer.parseInt(ShareWXUtils.getInstance().remark());
			} catch (Exception e) {
			}
			int oldType = 0;
			try {
				oldType = Integer.parseInt(ShareWXUtils.getInstance().timeType());
			} catch (Exception e) {
			}
			// Example: a stored remark of "180" with type "2" gives 180 / 60 = 3, so count item 2
			// and unit item 1 are selected. The max call keeps a remark smaller than one unit from
			// giving a negative index.
			if (oldType != 0) {
				// the stored value is (item + 1) * unit, so the wheel index is one less
				int v = Math.max(0, (int) (oldValue / value(oldType)) - 1);
				mWheelViews[0].setCurrentItem(v);
				mWheelViews[1].setCurrentItem(oldType - 1);
			}
		}
	}

	/**
	 * Returns the multiplier for a type relative to type 1: 60, 60*24, 7*24*60, 30*24*60 and
	 * 365*24*60 for types 2 to 6. Any other type, including 1, gives 1.
	 */
	private long value(int type) {
		long ret = 1;
		switch (type) {
		case 2:
			ret = 60;
			break;
		case 3:
			ret = 60 * 24;
			break;
		case 4:
			ret = 7 * 24 * 60;
			break;
		case 5:
			ret = 30 * 24 * 60;
			break;
		case 6:
			ret = 365 * 24 * 60;
			break;
		}
		return ret;
	}

	@Override
	public void hidePopupWindow() {
		if (null != mPopupWindow && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dialog_left:
			// Stores "1", an empty remark and "0". On the next opening the empty remark fails to
			// parse and the type parses to 0, so no restore happens.
			ShareWXUtils.getInstance().addTime("1", "", "0");
			if (null != mTimeCallback) {
				mTimeCallback.onTime(mContext.getResources().getString(R.string.group_more_sharetime_def));
			}
			break;
		case R.id.tv_dialog_right:
			// Example: count item 4 and unit item 2 give type 3 and a value of 5 * 1440 = 7200,
			// stored as "7200" and "3" with "3" as the first argument.
			int type = mWheelViews[1].getCurrentItem() + 1;
			long value = (mWheelViews[0].getCurrentItem() + 1) * value(type);
			String remark = String.valueOf(value);
			String timeType = String.valueOf(type);
			ShareWXUtils.getInstance().addTime("3", remark, timeType);
			if (null != mTimeCallback) {
				String[] arr = mContext.getResources().getStringArray(R.array.notes_read_unit);
				// The callback text is the count followed by the unit label at arr[type - 1], for
				// example "5" followed by the third label.
				mTimeCallback.onTime(new StringBuilder().append(mWheelViews[0].getCurrentItem() + 1).append(arr[type - 1])
						.toString());
			}
			break;
		default:
			break;
		}
		// Runs for every click, including the outside area, after any storage write and callback.
		hidePopupWindow();
	}

	public SelectTimePopupWindow addCallback(ITimeCallback callback) {
		this.mTimeCallback = callback;
		return this;
	}

	public interface ITimeCallback {
		public void onTime(String value);
	}

}
