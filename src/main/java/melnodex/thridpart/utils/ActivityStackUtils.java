/*
 * Lazily created singleton that keeps a stack of BaseActivity instances pushed by callers, with
 * the last pushed on top. It finishes one activity, the top one, or all of them, removing each
 * from the stack, and can then end the process.
 */
package melnodex.thridpart.utils;

import android.content.Context;

import melnodex.thridpart.activity.BaseActivity;

import java.util.Stack;

public class ActivityStackUtils {
	private static ActivityStackUtils instance;
	private Stack<BaseActivity> mStacks;

	private ActivityStackUtils() {
		this.mStacks = new Stack<BaseActivity>();
	}

	public static ActivityStackUtils getInstance() {
		if (instance == null) {
			instance = new ActivityStackUtils();
		}
		return instance;
	}

	/**
	 * 堆结构——添加
	 */
	public void pushActivity(BaseActivity activity) {
		mStacks.add(activity);
	}

	public void finishActivity(BaseActivity activity) {
		if (activity != null) {
			activity.finish();
			// remove(Object) drops only the first matching entry, so an activity pushed twice
			// stays in the stack once.
			if (mStacks.contains(activity)) {
				mStacks.remove(activity);
			}
		}
	}

	public void finishTopActivity() {
		try {
			// lastElement throws on an empty stack, and the catch turns that case into a no-op.
			BaseActivity activity = mStacks.lastElement();
			activity.finish();
			mStacks.remove(activity);
		} catch (Exception e) {
		}
	}

	/**
	 * @param isForceClose
	 *            是否关闭进程
	 */
	public void finishAllActivity(Context mContext, boolean isForceClose) {
		// Each pass finishes and removes the current top, so the stack shrinks by one until it is
		// empty.
		while (mStacks.size() > 0) {
			finishActivity(mStacks.lastElement());
		}
		if (isForceClose) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * 获得当前栈顶的Activity
	 */
	public BaseActivity topActivity() {
		return mStacks.size() == 0 ? null : mStacks.lastElement();
	}

	public boolean hasActivityRunning() {
		return mStacks.size() != 0;
	}

	public boolean isSujiNotes() {
		boolean flag = false;
		try {
			// Any exception, including the one from a null top on an empty stack, leaves the
			// result false.
			flag = topActivity().getComponentName().getClassName()
					.equals("melnodex.libs.activity.SujiNotesActivity");
		} catch (Exception e) {

		}
		return flag;
	}

}
