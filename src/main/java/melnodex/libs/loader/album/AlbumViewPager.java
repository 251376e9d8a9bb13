/*
 * Only touch handling differs from ViewPager. Both entry points call the parent and turn an
 * IllegalArgumentException into a false return.
 */
package melnodex.libs.loader.album;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager for zoomable pictures. A pinch that lifts fingers while the page drags can make ViewPager
 * read a pointer index that is gone; that event is dropped instead of crashing.
 */
public class AlbumViewPager extends ViewPager {

	public AlbumViewPager(Context context) {
		super(context);
	}

	public AlbumViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false here lets the child view keep the gesture instead of the pager
			// taking it.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// The failed event is reported as not handled.
			return false;
		}
	}
}
