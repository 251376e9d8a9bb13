/*
 * Lets the user pick a note template and returns it at once: each of six options maps to a
 * help_type of 0, 1, 7, 17, 15 or 4, sent back with RESULT_OK before the screen finishes.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;

/**
 * 外观设计
 */
public class SujiShareModelActivity extends BaseTitleBarActivity implements View.OnClickListener {
	private TextView[] mTextViews;
	private int mViewType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notesmodel);
		mTextViews = new TextView[] { (TextView) findViewById(R.id.tv_model_default),
				(TextView) findViewById(R.id.tv_model_wenzhang), (TextView) findViewById(R.id.tv_model_riji),
				(TextView) findViewById(R.id.tv_model_tuwen), (TextView) findViewById(R.id.tv_model_yinhua),
				(TextView) findViewById(R.id.tv_model_ppt) };
		for (TextView textView : mTextViews) {
			textView.setOnClickListener(this);
		}
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	@Override
	protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
		super.onChangedTitleBar(left, center, right);
		center.setText(R.string.group_more_sharepre_model);
		// help_type from the launching intent is read here, defaulting to 0; any option click
		// overwrites it before the result is sent.
		mViewType = getIntent().getIntExtra("help_type", 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_model_default:// 默认
			mViewType = 0;
			break;
		case R.id.tv_model_wenzhang:// 文章
			mViewType = 1;
			break;
		case R.id.tv_model_riji:// 日记
			mViewType = 7;
			break;
		case R.id.tv_model_tuwen:// 图文
			mViewType = 17;
			break;
		case R.id.tv_model_yinhua:// 印花
			mViewType = 15;
			break;
		case R.id.tv_model_ppt:// PPT
			mViewType = 4;
			break;
		}
		// SujiShareActivity reads this help_type in its REQUESTCODE_MODEL branch, labels the known
		// types and reloads the preview.
		setResult(RESULT_OK, new Intent().putExtra("help_type", mViewType));
		finish();
	}
}
