/*
 * Shows a popup at the bottom of the screen with two toggles whose states persist in SharedUtils
 * under KEY_HIDEDONE and KEY_ONLYMONTH. Each time it opens, it reloads both stored booleans into
 * the enabled state of the two icons. Each tap flips one icon, writes its new state back, and
 * notifies the callback with a fixed string that names the condition that changed. A toggle tap
 * leaves the popup open; only the outside area closes it.
 */
package melnodex.libs.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import melnodex.app.R;
import melnodex.thridpart.utils.SharedUtils;

public class RemindMorePopupWindow extends BasePopupWindow implements View.OnClickListener {
	/**
	 * Reuses the label callback interface, but the string passed is a fixed marker, not a list of
	 * labels.
	 */
	private SelectLabelsPopupWindown.ISelectLabelsCallback mCallback;

	private ImageView mIvHideDone;
	private ImageView mIvOnlyMonth;
	public static final String KEY_HIDEDONE = "key_hidedone";
	public static final String KEY_ONLYMONTH = "key_onlymonth";

	public RemindMorePopupWindow(Context mContext) {
		super(mContext);
	}

	@Override
	protected int addLayoutResID() {
		return R.layout.popup_remindmore;
	}

	@Override
	protected void initViews() {
		mIvHideDone = (ImageView) mViewContent.findViewById(R.id.iv_popup_hidedone);
		mIvOnlyMonth = (ImageView) mViewContent.findViewById(R.id.iv_popup_only1month);
		mViewContent.findViewById(R.id.rl_popup_hidedone).setOnClickListener(this);
		mViewContent.findViewById(R.id.rl_popup_only1month).setOnClickListener(this);
		mViewContent.findViewById(R.id.rl_popup_outside).setOnClickListener(this);
	}

	@Override
	public void showPopupWindow() {
		if (null != mPopupWindow && !mPopupWindow.isShowing()) {
			mPopupWindow.showAtLocation(mViewContent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			if (mIvHideDone != null && mIvOnlyMonth != null) {
				// The enabled flag of each ImageView holds the toggle state; a missing key reads
				// as false.
				mIvHideDone.setEnabled(SharedUtils.getInstance().getBoolean(KEY_HIDEDONE, false));
				mIvOnlyMonth.setEnabled(SharedUtils.getInstance().getBoolean(KEY_ONLYMONTH, false));
			}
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
		// Every branch, including closing from the outside area, sits inside this null check, so
		// without a callback a tap does nothing, not even closing the popup.
		if (null != mCallback) {
			if (v.getId() == R.id.rl_popup_only1month) {
				mIvOnlyMonth.setEnabled(!mIvOnlyMonth.isEnabled());
				// The flag is read after the flip, so storage and the icon always agree.
				SharedUtils.getInstance().putBoolean(KEY_ONLYMONTH, mIvOnlyMonth.isEnabled());
				mCallback.onSelectLabelsResult("remind query conditions onlymonth");
			} else if (v.getId() == R.id.rl_popup_hidedone) {
				mIvHideDone.setEnabled(!mIvHideDone.isEnabled());
				SharedUtils.getInstance().putBoolean(KEY_HIDEDONE, mIvHideDone.isEnabled());
				mCallback.onSelectLabelsResult("remind query conditions hidedone");
			} else if (v.getId() == R.id.rl_popup_outside) {
				hidePopupWindow();
			}
		}
	}

	public RemindMorePopupWindow addCallback(SelectLabelsPopupWindown.ISelectLabelsCallback callback) {
		this.mCallback = callback;
		return this;
	}

}
