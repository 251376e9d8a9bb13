/*
 * Manages a single floating overlay window holding a NotesAudioFloatView that is fed a duration,
 * and routes taps on it. show adds the view through the application's WindowManager only if none
 * is shown; move and update act only while it is shown, and hide removes it. onFloatClick sends a
 * tap to the notes callback when the current notes screen already holds the same group. Otherwise
 * it queries the group through CNotesManager and passes the result to the group callback. Both
 * callbacks and the group id are single slots, each replaced by the next add call.
 */
package melnodex.libs.loader;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import melnodex.app.AppContext;
import melnodex.app.BaseApplication;
import melnodex.app.R;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.callback.IGroupCallback;
import melnodex.thridpart.utils.ActivityStackUtils;
import melnodex.thridpart.view.NotesAudioFloatView;
import melnodex.thridpart.volley.JiXinEntity;

public class NotesAudioFloatUtils {
	private WindowManager mWindowManager;
	/**
	 * One params object shared by show and move, so move keeps the type, flags and size set in
	 * show.
	 */
	private WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
	private int mWidth;
	private int mHeight;
	/**
	 * Pixel size of one dp, read from a dimen resource and used to size the window at 140 by 40
	 * dp.
	 */
	private int mUnit1DP;
	private NotesAudioFloatView mAudioFloatView;

	private IFloatNotesCallback mNotesCallback;
	private IFloatGroupCallback mGroupCallback;
	private static NotesAudioFloatUtils instance;

	private String mLocalGroupID;

	public interface IFloatNotesCallback {
		void onFloatClick2Notes(String localGroupID);
	}

	public interface IFloatGroupCallback {
		void onFloatClick2Group(CIncSyncGroups.CGroupsInfo info);
	}

	private NotesAudioFloatUtils() {
		Context context = BaseApplication.getContext().getApplicationContext();
		mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		mWidth = AppContext.getInstance().getDisplayWidth();
		mHeight = AppContext.getInstance().getDisplayHeight();
		mUnit1DP = context.getResources().getDimensionPixelSize(R.dimen.textsize_dp_1);
	}

	public static NotesAudioFloatUtils getInstance() {
		if (instance == null)
			instance = new NotesAudioFloatUtils();
		return instance;
	}

	public void show(Context context, int px, int py) {
		if (mAudioFloatView == null) {
			mAudioFloatView = new NotesAudioFloatView(context);
			mAudioFloatView.update(0);
			// The window type and flags are set only the first time; later calls while shown do
			// nothing, even with new coordinates.
			// API 26+ 悬浮窗只能用 TYPE_APPLICATION_OVERLAY
			mLayoutParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					: WindowManager.LayoutParams.TYPE_PHONE;
			mLayoutParams.format = PixelFormat.RGBA_8888;
			mLayoutParams.flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			// Non-positive coordinates choose a default position. With width 1080, height 1920 and
			// 3 px per dp, x = 1080 - 420 = 660, placing the window flush right. y = (1920 - 120)
			// / 2 = 900, centring it vertically.
			mLayoutParams.x = px <= 0 ? mWidth - mUnit1DP * 140 : px;
			mLayoutParams.y = py <= 0 ? (mHeight - mUnit1DP * 40) / 2 : py;

			// 设置悬浮窗口长宽数据
			mLayoutParams.width = mUnit1DP * 140;
			mLayoutParams.height = mUnit1DP * 40;
			// Both overlay window types need the draw-over-other-apps permission.
			mWindowManager.addView(mAudioFloatView, mLayoutParams);
		}
	}

	public void hide() {
		if (mAudioFloatView != null) {
			mWindowManager.removeView(mAudioFloatView);
			// Clearing the reference makes a second hide a no-op and lets the next show create and
			// add a fresh view.
			mAudioFloatView = null;
		}
	}

	/**
	 * Coordinates are applied as given, with no fallback for non-positive values as in show.
	 */
	public void move(int px, int py) {
		if (mAudioFloatView != null) {
			mLayoutParams.x = px;
			mLayoutParams.y = py;
			mWindowManager.updateViewLayout(mAudioFloatView, mLayoutParams);
		}
	}

	public void update(int duration) {
		if (mAudioFloatView != null)
			mAudioFloatView.update(duration);
	}

	/**
	 * True exactly while the overlay view is added.
	 */
	public boolean isBack() {
		return mAudioFloatView != null;
	}

	public void addFloatNotes(IFloatNotesCallback callback) {
		mNotesCallback = callback;
	}

	public void addFloatGroup(IFloatGroupCallback callback) {
		mGroupCallback = callback;
	}

	/** Drops the callback if it is still this one, so a newer screen's stays. */
	public void removeFloatGroup(IFloatGroupCallback callback) {
		if (mGroupCallback == callback) {
			mGroupCallback = null;
		}
	}

	/**
	 * Compared with the tapped group in onFloatClick; while null, the tap never goes to the notes
	 * callback.
	 */
	public void addLocalGroupID(String id) {
		mLocalGroupID = id;
	}

	public void onFloatClick(final String localGroupID, boolean isHomeTab) {
		// This branch applies when the tap is not from the home tab and isSujiNotes holds. A
		// matching group goes to the notes callback with no query. Otherwise the top activity is
		// finished, and control falls through to the query.
		if (!isHomeTab && ActivityStackUtils.getInstance().isSujiNotes()) {
			if (mLocalGroupID != null && mLocalGroupID.equals(localGroupID)) {
				if (mNotesCallback != null)
					mNotesCallback.onFloatClick2Notes(localGroupID);
				return;
			}
			ActivityStackUtils.getInstance().finishTopActivity();
		}
		// mGroupCallback is read when the query answers, not at tap time, so whichever screen is
		// registered then receives the group. Failures are ignored.
		IGroupCallback<CIncSyncGroups.CGroupsInfo> callback = new IGroupCallback<CIncSyncGroups.CGroupsInfo>() {
			@Override
			public void onQueryGroupSuccess(CIncSyncGroups.CGroupsInfo info) {
				if (mGroupCallback != null)
					mGroupCallback.onFloatClick2Group(info);
			}

			@Override
			public void onQueryGroupFailure(JiXinEntity entity) {

			}
		};
		CNotesManager.getInstance().queryGroup(localGroupID, callback);
	}
}
