/*
 * Shows a vertical list of six link models above an anchor view and reports the chosen model to an
 * ISujiLinkModelCallback as an integer view type. The types are default 0, wenzhang 1, rizhi 7,
 * tuwen 17, yinhua 15 and ppt 4. Closing the popup through hidePopupWindow also reports
 * onModelClose, so a tap produces onModelClose followed by onModelChoose.
 */
package melnodex.libs.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import melnodex.app.R;

public class SujiLinkModelPopupWindow implements View.OnClickListener {

	public interface ISujiLinkModelCallback {
		void onModelClose();
		void onModelChoose(int modeltype);
	}
	private Context mContext;
	private View mViewContent;
	private PopupWindow mPopupWindow;
	private ISujiLinkModelCallback mCallback;
	private int mUnit1DP;

	public SujiLinkModelPopupWindow(Context context) {
		mContext = context;
		mUnit1DP = mContext.getResources().getDimensionPixelSize(R.dimen.textsize_dp_1);
		mViewContent = View.inflate(mContext, R.layout.popup_sujilink_model, null);
		mViewContent.findViewById(R.id.popup_model_tv_default).setOnClickListener(this);
		mViewContent.findViewById(R.id.popup_model_tv_wenzhang).setOnClickListener(this);
		mViewContent.findViewById(R.id.popup_model_tv_rizhi).setOnClickListener(this);
		mViewContent.findViewById(R.id.popup_model_tv_tuwen).setOnClickListener(this);
		mViewContent.findViewById(R.id.popup_model_tv_yinhua).setOnClickListener(this);
		mViewContent.findViewById(R.id.popup_model_tv_ppt).setOnClickListener(this);
		makePopupWindow(mUnit1DP * 80, mUnit1DP * 241);
	}

	public SujiLinkModelPopupWindow addCallback(final ISujiLinkModelCallback callback) {
		mCallback = callback;
		return this;
	}

	@Override
	public void onClick(View v) {
		hidePopupWindow();
		switch (v.getId()) {
		case R.id.popup_model_tv_default:
			setCallback(0);
			break;
		case R.id.popup_model_tv_wenzhang:
			setCallback(1);
			break;
		case R.id.popup_model_tv_rizhi:
			setCallback(7);
			break;
		case R.id.popup_model_tv_tuwen:
			setCallback(17);
			break;
		case R.id.popup_model_tv_yinhua:			setCallback(15);
			break;
		case R.id.popup_model_tv_ppt:
			setCallback(4);
			break;
		}
	}

	private void setCallback(final int viewtype) {
		if (null != mCallback) {
			mCallback.onModelChoose(viewtype);
		}
	}

	private void makePopupWindow(final int width, final int height) {
		mPopupWindow = new PopupWindow(mViewContent, width, height, false);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.PopupWindoAlphaStye);
	}

	public void showPopupWindow(final View rootView) {
		if (null == mPopupWindow || mPopupWindow.isShowing()) {
			return;
		}
		// Measuring with unspecified specs gives the content's natural size before it is shown,
		// which the offset below needs.
		mViewContent.measure(0, 0);
		int viewWidth = mViewContent.getMeasuredWidth();
		int viewHeight = mViewContent.getMeasuredHeight();
		int location[] = new int[2];
		rootView.getLocationOnScreen(location);
		// Centres the popup on the anchor, shifts it left by 15 units, and places its bottom at
		// the anchor's top. For example, an anchor at x 100 with width 200, a popup 80 wide and a
		// unit of 2 px give x = 100 + 100 - 40 - 30 = 130.
		mPopupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY,
				location[0] + rootView.getWidth() / 2 - viewWidth / 2 - mUnit1DP * 15,
				location[1] - viewHeight);
	}

	public void hidePopupWindow() {
		if (null == mPopupWindow || !mPopupWindow.isShowing()) {
			return;
		}
		mPopupWindow.dismiss();
		// onModelClose fires only when a showing popup is actually dismissed here; if the popup
		// was not showing, the method returns before the callback.
		if (null != mCallback) {
			mCallback.onModelClose();
		}
	}
}
