/*
 * Takes over a gesture once the finger moves horizontally at least 3 dp from where it went down,
 * letting child cells keep taps.
 */
package melnodex.thridpart.calendar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

//横向移动达到一定距离时拦截触摸事件
public class CalendarViewPager extends ViewPager {
	/** 默认滑动距离 */
	private int   mDistance;
	private float mDownX   ;

	public CalendarViewPager(Context context) {
		this(context, null);
	}

	public CalendarViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDistance = dp2px(context, 3);
	}

	private int dp2px(Context context, int dpVal) {
		return (int) (dpVal * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Move events skip the superclass check; e.g. at density 2 the threshold is 6 px.
			return (Math.abs(ev.getX() - mDownX)) >= mDistance;
		}

		return super.onInterceptTouchEvent(ev);
	}
}
