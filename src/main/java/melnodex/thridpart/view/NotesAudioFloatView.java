/*
 * A draggable floating recording indicator. onTouch moves the window through NotesAudioFloatUtils
 * and decides on release whether the gesture was a drag. onClick, which fires after that release,
 * skips drags. On a real click it either discards a recording that has no group or returns to that
 * group's screen, restarting the activity stack when the app is in the background.
 */
package melnodex.thridpart.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.loader.NotesAudioFloatUtils;
import melnodex.libs.loader.audio.RecordManager;
import melnodex.thridpart.utils.ActivityStackUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.utils.TalkingDataUtils;

public class NotesAudioFloatView extends RelativeLayout implements
		View.OnClickListener, View.OnTouchListener {

	/**
	 * Set on release and read by onClick to suppress the click after a drag.
	 */
	private boolean isMove = false;
	private float mX;
	private float mY;
	private float mTouchY;
	/**
	 * The touch position inside this view at press time, used to keep the grab point under the
	 * finger.
	 */
	private float mTouchX;
	private int mStatusHeight;

	private TextView mTvTime;
	/**
	 * The raw press position, compared with the release position to detect a drag.
	 */
	private float mMoveX;
	private float mMoveY;

	public NotesAudioFloatView(Context context) {
		this(context, null);
	}

	public NotesAudioFloatView(Context context, AttributeSet attrs) {
		super(context, attrs);

		View.inflate(context, R.layout.layout_notes_audioview, this);
		mStatusHeight = getStatusBarHeight();
		mTvTime = (TextView) findViewById(R.id.tv_record_time);

		mTvTime.setOnClickListener(this);
		findViewById(R.id.ll_float_root).setOnClickListener(this);
		findViewById(R.id.ll_float_root).setOnTouchListener(this);
	}

	private int getStatusBarHeight() {
		int statusHeight = 0;

		Class<?> dimenClass;
		try {
			// Any reflection failure leaves the height at 0, so touch positions are then not
			// shifted.
			dimenClass = Class.forName("com.android.internal.R$dimen");
			Object dimenObject = dimenClass.newInstance();
			int resId = Integer.parseInt(dimenClass
					.getField("status_bar_height").get(dimenObject)
					.toString());
			statusHeight = getContext().getResources()
					.getDimensionPixelSize(resId);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusHeight;
	}

	@Override
	public void onClick(View v) {
		if (!isMove) {
			String localGroupID = RecordManager.getInstance().localGroupID();

			// With no group ID, the recording is cancelled without upload and the float is hidden.
			if (StringUtils.getInstance().isEmpty(localGroupID)) {
				RecordManager.getInstance().cancel(false);
				NotesAudioFloatUtils.getInstance().hide();
			} else {
				// 当前应用在后台时
				if (!TalkingDataUtils.getInstance()
						.isRunForegound(getContext())) {
					// In the background, all activities are finished and the main activity is
					// started by action, with the group ID as an extra.
					ActivityStackUtils.getInstance().finishAllActivity(
							getContext(), false);
					Intent intent = new Intent(
							"melnodex.libs.activity.action.MelnodexActivity");
					intent.putExtra("group_local", localGroupID);
					getContext().startActivity(intent);
				}
				// 返回RecordAudioView界面
				else {
					NotesAudioFloatUtils.getInstance().onFloatClick(
							localGroupID, false);
				}
			}
		}
	}

	/**
	 * 悬浮窗移动方法
	 * @param view
	 * @param motionEvent
	 * @return
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		mX = motionEvent.getRawX();
		mY = motionEvent.getRawY() - mStatusHeight;

		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isMove = false;
			mMoveX = mX;
			mMoveY = mY;
			mTouchX = motionEvent.getX();
			mTouchY = motionEvent.getY();
			break;
		case MotionEvent.ACTION_MOVE:
            // The window's top-left corner is the finger position minus the grab offset; for
            // example, raw (300,500), status bar 50 and touch (20,30) give move(280,420).
            int x_m = (int) (mX - mTouchX);
            int y_m = (int) (mY - mTouchY);
            NotesAudioFloatUtils.getInstance().move(x_m, y_m);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
            int x_u = (int) (mX - mTouchX);
            int y_u = (int) (mY - mTouchY);
            NotesAudioFloatUtils.getInstance().move(x_u, y_u);
            mTouchY = mTouchX = 0;
            // The gesture counts as a drag when either axis moved 10 px or more between press and
            // release.
            isMove = Math.abs(mMoveX - mX) >= 10 || Math.abs(mMoveY - mY) >= 10;
			break;
		}
		// Returns false so the view's own click handling still runs.
		return false;
	}

	/**
	 * 更新录音时长
	 */
	public void update(int time) {
		mTvTime.setText(String.format("%02d:%02d", time / 60, time % 60));
	}
}
