/*
 * Runs the same card slide as a CBlendCallback fling, but on request instead of from a gesture.
 * executeAnimation measures the card, flips the note's rl value, animates the layout to the other
 * side, and 500 ms later run() reports onSujiItemTouchScroll. The slide distance is the display
 * width minus the card's natural width minus a 12 dp offset.
 */
package melnodex.libs.callback;

import android.content.Context;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import melnodex.app.AppContext;
import melnodex.app.R;
import melnodex.libs.adapter.SujiCreateAdapter;
import melnodex.thridpart.notes.bean.CIncSyncNotes;

public class CRemarkCallback implements Runnable {
	private RelativeLayout mRelativeLayout;
	private int mOffSet;// 12个dp
	private CIncSyncNotes.CNotesInfo mNotesInfo;
	private SujiCreateAdapter.ISujiItemCallback mCallback;

	public CRemarkCallback(Context context, CIncSyncNotes.CNotesInfo info,
			RelativeLayout layout, SujiCreateAdapter.ISujiItemCallback callback) {
		mOffSet = context.getResources().getDimensionPixelOffset(
				R.dimen.textsize_dp_12);
		mCallback = callback;
		mRelativeLayout = layout;
		mNotesInfo = info;
	}

	public void executeAnimation() {
		int mWidth = AppContext.getInstance().getDisplayWidth()
				- onMeasureLayoutWidth() - mOffSet;
		// An rl of "2" slides the card left and sets "1"; "1" slides it right and sets "2". Any
		// other value starts no animation.
		if ("2".equals(mNotesInfo.getRl())) {// 不是右屏幕 也就是左移动
			mNotesInfo.setRl("1");
			TranslateAnimation animation = new TranslateAnimation(2, 2 - mWidth,
					1, 1);
			animation.setDuration(500);// 设置动画持续时间
			animation.setFillAfter(true);
			mRelativeLayout.startAnimation(animation);
		} else if ("1".equals(mNotesInfo.getRl())) {
			mNotesInfo.setRl("2");
			TranslateAnimation animation = new TranslateAnimation(2, 2 + mWidth,
					1, 1);
			animation.setDuration(500);// 设置动画持续时间
			animation.setFillAfter(true);
			mRelativeLayout.startAnimation(animation);
		}
		// Unlike the fling path, the callback is posted even when no animation ran, so run()
		// always fires after 500 ms.
		mRelativeLayout.postDelayed(this, 500);
	}

	// 滑动动画结束后回调
	@Override
	public void run() {
		if (mCallback != null) {
			// Always reports position 0, since this class is given no row position.
			mCallback.onSujiItemTouchScroll(mNotesInfo, 0);
		}
	}

	/**
	 * Measuring with UNSPECIFIED on both axes gives the card's natural width, independent of its
	 * current layout.
	 */
	private int onMeasureLayoutWidth() {
		int width = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		mRelativeLayout.measure(width, height);
		return mRelativeLayout.getMeasuredWidth();
	}
}
