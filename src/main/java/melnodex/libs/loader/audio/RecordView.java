/*
 * Keyboard recording control that inflates a layout with a start button, a stop area and a
 * RecordCircle. Clicks on the start button and stop area go to a single IRecordView listener.
 * Callers switch between them with showRecordView and pass elapsed seconds to the circle with
 * updateCircle.
 */
package melnodex.libs.loader.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import melnodex.app.R;

/**
 * 录音控制
 * */
public class RecordView extends RelativeLayout implements View.OnClickListener {

	private RelativeLayout mRlRecord; // 结束录音

	private ImageView mIvRecord; // 开始录音

	private IRecordView mCallback;

	private RecordCircle mRcRecord;

	public RecordView(Context context) {
		this(context, null);
	}

	public RecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.layout_keyboard_recordview, this);
		mIvRecord = (ImageView) findViewById(R.id.iv_record_start);
		mRlRecord = (RelativeLayout) findViewById(R.id.rl_record_stop);
		mRcRecord = (RecordCircle) findViewById(R.id.rc_record_circle);

		mIvRecord.setOnClickListener(this);
		mRlRecord.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; clicks are dropped while no listener is set.
		switch (v.getId()) {
		case R.id.iv_record_start:
			if (mCallback != null) {
				mCallback.onRecordViewStart(v);
			}
			break;

		case R.id.rl_record_stop:
			if (mCallback != null) {
				mCallback.onRecordViewFinish(v);
			}
			break;
		}
	}

	public void showRecordView(boolean isRecord) {
		// true shows only the start button and false only the stop area; in both cases the circle
		// is redrawn from 0.
		mIvRecord.setVisibility(isRecord ? VISIBLE : GONE);
		mRlRecord.setVisibility(!isRecord ? VISIBLE : GONE);
		// 重新绘制
		mRcRecord.drawCircle(0);
	}

	public void updateCircle(int seconds) {
		mRcRecord.drawCircle(seconds);
	}

	public void addCallback(IRecordView callback) {
		this.mCallback = callback;
	}

	public interface IRecordView {
		public void onRecordViewStart(View view);

		public void onRecordViewFinish(View view);
	}
}
