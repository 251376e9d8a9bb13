/*
 * Builds a small fixed-size popup with a start option and a cancel option, drops it down below an
 * anchor view, and tells an IPPTCallback which option was tapped. Its sizes are multiples of the
 * pixel size of one textsize_dp_1 unit.
 */
package melnodex.libs.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

import melnodex.app.R;

public class SujiBatchPPTPopupWindow implements View.OnClickListener {

	public interface IPPTCallback {
		void onPPTStar();
		void onPPTCancel();
	}

	private Context mContext;
	private View mViewContent;
	private PopupWindow mPopupWindow;
	private IPPTCallback mCallback;
	private int mUnit1DP;

	public SujiBatchPPTPopupWindow(Context context) {
		mContext = context;
		// Pixel size of textsize_dp_1, used as a unit: with a unit of 3 px the popup is 240 by 243
		// px.
		mUnit1DP = mContext.getResources().getDimensionPixelSize(R.dimen.textsize_dp_1);
		mViewContent = View.inflate(mContext, R.layout.popup_sujibatch_ppt, null);
		mViewContent.findViewById(R.id.popup_ppt_tv_star).setOnClickListener(this);
		mViewContent.findViewById(R.id.popup_ppt_tv_cancel).setOnClickListener(this);
		makePopupWindow(mUnit1DP * 80, mUnit1DP * 81);
	}

	@Override
	public void onClick(View v) {
		// Hides first, so the callback runs after the popup is gone; without a callback the tap
		// only closes it.
		hidePopupWindow();
		switch (v.getId()) {
		case R.id.popup_ppt_tv_star:
			if (null != mCallback) {
				mCallback.onPPTStar();
			}
			break;
		case R.id.popup_ppt_tv_cancel:
			if (null != mCallback) {
				mCallback.onPPTCancel();
			}
			break;
		}
	}

	public SujiBatchPPTPopupWindow addCallback(final IPPTCallback callback) {
		mCallback = callback;
		return this;
	}

	private void makePopupWindow(final int width, final int height) {
		mPopupWindow = new PopupWindow(mViewContent, width, height, false);
		// A non-null background together with outside touchability lets a touch outside the window
		// dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.PopupWindoAlphaStye);
	}

	public void showPopupWindow(final View view) {
		if (null == mPopupWindow || mPopupWindow.isShowing()) {
			return;
		}
		mPopupWindow.showAsDropDown(view);
	}

	public void hidePopupWindow() {
		if (null == mPopupWindow || !mPopupWindow.isShowing()) {
			return;
		}
		mPopupWindow.dismiss();
	}
}
