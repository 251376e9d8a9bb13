/*
 * Builds a drop-down menu of three text options under an anchor view. Only the morenotes option
 * reaches the ISujiTxtEditMoreCallback, while the other two just close the menu. The label of that
 * option depends on whether the note text passed to the constructor is empty.
 */
package melnodex.libs.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.utils.StringUtils;

public class SujiEditTextMorePopupWindow implements View.OnClickListener {

	public interface ISujiTxtEditMoreCallback {
		void onMoreClick();
	}

	private Context mContext;
	private View mViewContent;
	private PopupWindow mPopupWindow;
	private ISujiTxtEditMoreCallback mCallback;
	private int mUnit1DP;

	private TextView mTvMore;
	private TextView mTvOther1;
	private TextView mTvOther2;

	public SujiEditTextMorePopupWindow(Context context, final String morenotes) {
		mContext = context;
		mUnit1DP = mContext.getResources().getDimensionPixelSize(R.dimen.textsize_dp_1);
		mViewContent = View.inflate(mContext, R.layout.popup_sujitxtedit_more, null);
		mTvMore = (TextView) mViewContent.findViewById(R.id.popup_more_tv_morenotes);
		mTvOther1 = (TextView) mViewContent.findViewById(R.id.popup_more_tv_other1);
		mTvOther2 = (TextView) mViewContent.findViewById(R.id.popup_more_tv_other2);

		mTvMore.setOnClickListener(this);
		mTvOther1.setOnClickListener(this);
		mTvOther2.setOnClickListener(this);

		// An empty morenotes shows the suji_more_title label and any other text shows
		// popup_list_edit; either way the click calls the same onMoreClick.
		if (StringUtils.getInstance().isEmpty(morenotes)) {
			mTvMore.setText(R.string.suji_more_title);
		} else {
			mTvMore.setText(R.string.popup_list_edit);
		}

		// Width 80 and height 121 units of the textsize_dp_1 pixel size.
		makePopupWindow(mUnit1DP * 80, mUnit1DP * 121);
	}

	@Override
	public void onClick(View v) {
		hidePopupWindow();
		// Only the morenotes id has a case; other1 and other2 taps end after hidePopupWindow.
		switch (v.getId()) {
		case R.id.popup_more_tv_morenotes:
			if (null != mCallback) {
				mCallback.onMoreClick();
			}
			break;
		}
	}

	public SujiEditTextMorePopupWindow addCallback(final ISujiTxtEditMoreCallback callback) {
		mCallback = callback;
		return this;
	}

	private void makePopupWindow(final int width, final int height) {
		mPopupWindow = new PopupWindow(mViewContent, width, height, false);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.PopupWindoAlphaStye);
	}

	public void showPopupWindow(final View view) {
		if (null == mPopupWindow || mPopupWindow.isShowing()) {
			return;
		}
		// Does nothing while the popup is already showing, so repeated calls do not re-anchor it.
		mPopupWindow.showAsDropDown(view);
	}

	public void hidePopupWindow() {
		if (null == mPopupWindow || !mPopupWindow.isShowing()) {
			return;
		}
		mPopupWindow.dismiss();
	}
}
