/*
 * Shows a popup at the bottom of the screen with delete, share and cancel actions. Any tap closes
 * it. Delete and share are passed to the registered callback, while cancel and the outside area
 * only close it.
 */
package melnodex.libs.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import melnodex.app.R;

public class RemindEditPopupWindow extends BasePopupWindow implements View.OnClickListener {
	private IRemindEditCallback mCallback;

	public RemindEditPopupWindow(Context mContext) {
		super(mContext);
	}

	@Override
	protected int addLayoutResID() {
		return R.layout.popup_remindedit;
	}

	@Override
	protected void initViews() {
		mViewContent.findViewById(R.id.tv_popup_cancel).setOnClickListener(this);
		mViewContent.findViewById(R.id.tv_popup_delete).setOnClickListener(this);
		mViewContent.findViewById(R.id.rl_popup_outside).setOnClickListener(this);
		mViewContent.findViewById(R.id.tv_popup_share).setOnClickListener(this);
	}

	@Override
	public void showPopupWindow() {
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
		// Dismissal comes before the callback check, so taps still close the popup when no
		// callback is set.
		hidePopupWindow();
		if (null != mCallback) {
			// The empty branch means cancel and the outside area do nothing beyond the dismissal
			// above.
			if (v.getId() == R.id.rl_popup_outside || v.getId() == R.id.tv_popup_cancel) {
			} else {
				if (v.getId() == R.id.tv_popup_delete) {
					mCallback.onRemindEditDelete();
				} else if (v.getId() == R.id.tv_popup_share) {
					mCallback.onRemindEditShare();
				}
			}
		}
	}

	/**
	 * Replaces any earlier callback and returns this for chaining.
	 */
	public RemindEditPopupWindow addCallback(IRemindEditCallback callback) {
		this.mCallback = callback;
		return this;
	}

	public interface IRemindEditCallback {

		public void onRemindEditDelete();

		public void onRemindEditShare();

	}

}
