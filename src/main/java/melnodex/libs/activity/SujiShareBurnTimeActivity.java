/*
 * Lets the user pick a burn-after-reading time and returns it at once: each of the four options
 * maps to a time_type of 0, 1, 5 or 10, sent back with RESULT_OK before the screen finishes.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;

/**
 * 阅后即焚
 */
public class SujiShareBurnTimeActivity extends BaseTitleBarActivity implements View.OnClickListener {
	private TextView[] mTextViews;
	/**
	 * Starts at 1, but clicks come only from the four registered views, each of which overwrites
	 * it before the result is sent.
	 */
	private int mTimeType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notes_burntime);
		mTextViews = new TextView[] { (TextView) findViewById(R.id.tv_time_close),
				(TextView) findViewById(R.id.tv_time_one), (TextView) findViewById(R.id.tv_time_five),
				(TextView) findViewById(R.id.tv_time_ten) };
		for (TextView textView : mTextViews) {
			textView.setOnClickListener(this);
		}
	}

	@Override
	protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
		super.onChangedTitleBar(left, center, right);
		center.setText(R.string.group_more_readover);
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_time_close:
			mTimeType = 0;
			break;
		case R.id.tv_time_one:
			mTimeType = 1;
			break;
		case R.id.tv_time_five:
			mTimeType = 5;
			break;
		case R.id.tv_time_ten:
			mTimeType = 10;
			break;
		}
		// SujiShareActivity maps 0 to the close label and 1, 5 or 10 to minute labels in its
		// REQUESTCODE_TIME branch.
		setResult(RESULT_OK, new Intent().putExtra("time_type", mTimeType));
		finish();
	}
}
