/*
 * Infers whether the soft keyboard is showing. On each global layout it measures how far the
 * bottom of the visible window frame sits above the root view's height, and reports open and close
 * transitions to a callback. open and close toggle the input method only when the tracked state
 * calls for it. softKeyBoard must be called first to obtain the InputMethodManager; otherwise both
 * methods do nothing.
 */
package melnodex.thridpart.softkeyboard;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import melnodex.thridpart.utils.SharedUtils;

public class SoftKeyBoardHelper implements ViewTreeObserver.OnGlobalLayoutListener {
	private View mRootView;
	private InputMethodManager mInputMethodManager;
	private SoftKeyBoardCallback mCallback;
	private boolean mIsOpen, mIsCallback;

	public SoftKeyBoardHelper(View mRootView) {
		this(mRootView, false);
	}

	/**
	 * isOpen seeds the tracked state before the first layout pass is measured.
	 */
	public SoftKeyBoardHelper(View mRootView, boolean isOpen) {
		this.mRootView = mRootView;
		this.mIsOpen = isOpen;
		mIsCallback = true;
		mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		// r will be populated with the coordinates of your view that area still
		// visible.
		mRootView.getWindowVisibleDisplayFrame(r);
		// Example: a root height of 1920 and a visible bottom of 1100 give 820, which is above
		// 100, so the keyboard counts as open. At exactly 100 neither branch runs and the state is
		// kept.
		int heightDiff = mRootView.getRootView().getHeight() - (r.bottom);
		if (!mIsOpen && heightDiff > 100) {
			mIsOpen = true;
			// mIsCallback, set by open(), can silence only the open callback; the close callback
			// ignores it.
			if (mIsCallback && this.mCallback != null) {
				mCallback.onSoftKeyBoardOpen(heightDiff);
			}

			// The measured height is stored on each closed-to-open transition, whether or not the
			// callback fired.
			SharedUtils.getInstance().putInt("app_software", heightDiff);

		} else if (mIsOpen && heightDiff < 100) {
			mIsOpen = false;
			if (this.mCallback != null) {
				mCallback.onSoftKeyBoardClose();
			}
		}
	}

	public SoftKeyBoardHelper softKeyBoard(final Context mContext) {
		this.mInputMethodManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		return this;
	}

	public SoftKeyBoardHelper addCallback(SoftKeyBoardCallback cb) {
		this.mCallback = cb;
		return this;
	}

	public boolean softKeyBoardOpen() {
		return mIsOpen;
	}

	/**
	 * toggleSoftInput flips the keyboard, so the !mIsOpen check is what stops this call from
	 * hiding a shown keyboard. The mIsCallback value persists until the next open call.
	 */
	public void open(boolean isCallback) {
		mIsCallback = isCallback;
		if (mInputMethodManager != null && !mIsOpen) {
			mInputMethodManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void close() {
		// Toggles only while tracked as open, so calling this on a hidden keyboard does not show
		// it.
		if (mInputMethodManager != null && mIsOpen) {
			mInputMethodManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public interface SoftKeyBoardCallback {
		public void onSoftKeyBoardOpen(int height);

		public void onSoftKeyBoardClose();
	}

}
