/*
 * Lazily created singleton that holds the InputMethodManager taken from BaseApplication's context.
 * open and close consult a SoftKeyBoardHelper's tracked state and toggle only when the keyboard is
 * closed or open, respectively. They do nothing when the helper is null, while freeSwitch toggles
 * unconditionally.
 */
package melnodex.thridpart.softkeyboard;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import melnodex.app.BaseApplication;

public class SoftKeyBoardManager {
	private static SoftKeyBoardManager instance;
	private InputMethodManager mInputMethodManager;

	private SoftKeyBoardManager() {
		final Context mContext = BaseApplication.getContext();
		this.mInputMethodManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * The null check is unsynchronized, so a single instance is guaranteed only when the first
	 * call comes from one thread.
	 */
	public static SoftKeyBoardManager getInstance() {
		if (instance == null) {
			instance = new SoftKeyBoardManager();
		}
		return instance;
	}

	/**
	 * 切换输入法状态画面输入法状态如果是关闭状态则打开，打开状态则关闭
	 */
	public void freeSwitch() {
		mInputMethodManager.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 打开输入法，如果是打开状态则不处理
	 */
	public void open(SoftKeyBoardHelper cb) {
		if (cb != null && !cb.softKeyBoardOpen()) {
			mInputMethodManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 关闭输入法，如果是关闭状态不处理
	 */
	public void close(SoftKeyBoardHelper cb) {
		if (cb != null && cb.softKeyBoardOpen()) {
			mInputMethodManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void openFocused(IBinder windowToken) {
	}
	
	/**
	 * 关闭输入法
	 */
	public void closeFocused(IBinder windowToken) {
		// Hides by window token regardless of any helper's state. A helper updates its tracked
		// state only on its next layout pass.
		mInputMethodManager.hideSoftInputFromWindow(windowToken, 0);
	}

}
