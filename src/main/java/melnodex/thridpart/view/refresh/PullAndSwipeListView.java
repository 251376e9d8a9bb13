/*
 * A swipe-menu list that tells a pull container whether a pull-down refresh or pull-up load-more
 * may start. Each direction needs both the caller's setting and a per-gesture flag. onTouchEvent
 * keeps the down point and sets that flag on every move, so horizontal swipes turn pulling off
 * while canPullDown and canPullUp check the list edges.
 */
package melnodex.thridpart.view.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * pull listview
 * 根据滑动方向解决pull与swipe冲突
 */
@SuppressLint("ClickableViewAccessibility")
public class PullAndSwipeListView extends SwipeMenuListView implements Pullable {

	private float mDownX;
	private float mDownY;
	private boolean mIsCanRefresh = true;
	private boolean mIsCanLoadmore = true;
	/**
	 * Both swipe flags start true and are written together by each move event, so they stay equal.
	 */
	private boolean mIsSwipeRefresh = true;
	private boolean mIsSwipeLoadmore = true;

	public PullAndSwipeListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public PullAndSwipeListView(Context context)
	{
		this(context, null);
	}

	public PullAndSwipeListView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * 设置是否支持上拉下拉
	 * @param isCanRefresh
	 * @param isCanLoadmore
	 */
	public void setPulltoRefreshAndLoadmore(boolean isCanRefresh, boolean isCanLoadmore)
	{
		this.mIsCanRefresh = isCanRefresh;
		this.mIsCanLoadmore = isCanLoadmore;
	}

	@Override
	public boolean canPullDown()
	{
		if (mIsCanRefresh && mIsSwipeRefresh)
		{
			try
			{
				// An empty list counts as at both edges, so pulling is allowed.
				if (getCount() == 0)
				{
					return true;
				}

				// Any exception, such as a null first child, makes the catch return false.
				if (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0)
				{
					return true;
				}
			}
			catch (Exception e)
			{
				return false;
			}
		}
		return false;
	}

	@Override
	public boolean canPullUp()
	{
		if (mIsCanLoadmore && mIsSwipeLoadmore)
		{
			try
			{
				if (getCount() == 0)
				{
					return true;
				}
				if (getLastVisiblePosition() == getCount() - 1)
				{
					// Converts the adapter position into a child index, e.g. first 5 and last 9
					// gives child 4, whose bottom must fit within the measured height.
					final int mBottom = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()).getBottom();
					final View mNextView = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
					if (mNextView != null && mBottom <= getMeasuredHeight())
					{
						return true;
					}
				}
			}
			catch (Exception e)
			{
				return false;
			}

		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A gesture is vertical only when the vertical distance is larger, e.g. dy 30 and dx
			// 10 gives true, and equal distances give false.
			mIsSwipeRefresh = mIsSwipeLoadmore = Math.abs(event.getY() - mDownY) > Math.abs(event.getX() - mDownX);
			break;

		default:
			break;
		}
		return super.onTouchEvent(event);
	}

}
