/*
 * Floating panel that shows the current recording time; volume only replaces the time text in the
 * inflated layout.
 */
package melnodex.thridpart.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;

/**
 * 录音View
 * 
 */
public class NotesRecordFloatView extends RelativeLayout {

	private TextView mTextView;

	public NotesRecordFloatView(Context context) {
		super(context);

		// 初始化录音
		View.inflate(context, R.layout.layout_notes_audioview, this);
		mTextView = (TextView) findViewById(R.id.tv_record_time);

		// Setting even a null click listener marks the root clickable, so it consumes taps instead
		// of letting them reach views underneath.
		findViewById(R.id.ll_float_root).setOnClickListener(null);
	}

	/**
	 * 设置录音时间
	 * 
	 * @param time
	 */
	public void volume(String time) {
		mTextView.setText(time);
	}
}
