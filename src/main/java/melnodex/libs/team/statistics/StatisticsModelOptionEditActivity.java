/*
 * Edits one question and its ordered options and hands the outcome back through setResult and
 * finish. onChangedTitleBar sets the new-or-edit flag from the tags_name extra. onCreate relies on
 * that flag already being set when it shows the delete button and loads the extras. The options
 * live in StatisticsModelOptionEditAdapter. A long press turns on dragging, and the
 * DragListCallback methods forward reordering and row styling to the adapter.
 */
package melnodex.libs.team.statistics;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.drag.DragListCallback;
import melnodex.thridpart.view.drag.DragListView;

import java.util.ArrayList;

/**
 * 模版问题编辑：问题文字和可拖动排序的选项。
 * 传入 tags_name "1" 新建问题、"2" 编辑问题(team_name 问题, team_info 选项)；
 * 返回 tags_name "2" 删除该问题、"3" 修改、"4" 新增，连同 team_name 与 team_info
 */
public class StatisticsModelOptionEditActivity extends BaseTitleBarActivity implements DragListCallback,
		AdapterView.OnItemLongClickListener, View.OnClickListener {

	private EditText mEtQuestion;
	private DragListView mDragListView;
	private StatisticsModelOptionEditAdapter mOptionAdapter;

	/**
	 * True only when tags_name is "2". It decides the title, the delete button, the extras loaded
	 * and the result code saved.
	 */
	private boolean mIsEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics_model_option_edit);

		mEtQuestion = (EditText) findViewById(R.id.model_option_et_question);
		mDragListView = (DragListView) findViewById(R.id.model_option_dlv_options);
		mOptionAdapter = new StatisticsModelOptionEditAdapter(this);
		mDragListView.setAdapter(mOptionAdapter);
		mDragListView.addCallback(this);
		mDragListView.setOnItemLongClickListener(this);

		findViewById(R.id.model_option_rl_add).setOnClickListener(this);
		TextView tvDelete = (TextView) findViewById(R.id.model_option_tv_delete);
		tvDelete.setOnClickListener(this);
		// Delete is shown only when editing, since a new question has nothing to remove.
		tvDelete.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);

		if (mIsEdit) {
			String question = getIntent().getStringExtra("team_name");
			mEtQuestion.setText(question);
			// Puts the cursor after the loaded text; a missing question gives position 0.
			mEtQuestion.setSelection(question == null ? 0 : question.length());
			mOptionAdapter.updateAdapter(getIntent().getStringArrayListExtra("team_info"));
		} else {
			// 新问题默认带两个空选项
			mOptionAdapter.updateAdapter(null);
			mOptionAdapter.addAnswer("");
			mOptionAdapter.addAnswer("");
		}
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	@Override
	protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
		mIsEdit = "2".equals(getIntent().getStringExtra("tags_name"));
		center.setText(mIsEdit ? R.string.statistics_model_editinfo : R.string.statistics_add_question);
		right.setText(R.string.archive_right_save);
		right.setTextColor(Color.parseColor("#f5a623"));
	}

	@Override
	protected void onTitleBarClickRight(View view) {
		String question = mEtQuestion.getText().toString().trim();
		// Checks run in a fixed order and stop at the first failure with a toast: question text,
		// each option's text, duplicates, then an empty option list.
		if (StringUtils.getInstance().isEmpty(question)) {
			showToast(R.string.statistics_model_create_error_answer_name);
			return;
		}
		ArrayList<String> options = new ArrayList<String>();
		for (String option : mOptionAdapter.getData()) {
			if (StringUtils.getInstance().isEmpty(option)) {
				showToast(R.string.statistics_model_create_error_option_name);
				return;
			}
			// Duplicates are compared after trimming, so "A" followed by " A " rejects the second
			// one. The options that are saved are trimmed as well.
			if (options.contains(option.trim())) {
				showToast(R.string.statistics_input_contains_o);
				return;
			}
			options.add(option.trim());
		}
		// Reached only when the adapter holds no options at all.
		if (options.isEmpty()) {
			showToast(R.string.statistics_options_empty);
			return;
		}
		Intent intent = new Intent();
		// Editing reports "3" and a new question reports "4", along with the trimmed question and
		// options.
		intent.putExtra("tags_name", mIsEdit ? "3" : "4");
		intent.putExtra("team_name", question);
		intent.putStringArrayListExtra("team_info", options);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.model_option_rl_add:
				mOptionAdapter.addAnswer("");
				break;
			case R.id.model_option_tv_delete:
				Intent intent = new Intent();
				// Delete returns only "2", with no question or options attached.
				intent.putExtra("tags_name", "2");
				setResult(RESULT_OK, intent);
				finish();
				break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Dragging is enabled only after a long press; returning true consumes the press.
		mDragListView.onDragSupport(true);
		return true;
	}

	@Override
	public boolean onDragSupport(View view, int position, int height) {
		return false;
	}

	@Override
	public boolean onDragExchange(int initPosition, int newPosition) {
		return mOptionAdapter.onDragExchange(initPosition, newPosition);
	}

	@Override
	public void onDragPrepar(View view, int position) {
		if (view != null) {
			// Makes the row itself invisible as the drag begins.
			view.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onDragCacheBefor(View view, int position) {
		// Style 0 is applied before the drag image is cached. onDragCacheAfter then switches the
		// row to style 1 and returns the bitmap unchanged.
		mOptionAdapter.addItemBackground(view, 0);
	}

	@Override
	public Bitmap onDragCacheAfter(View view, int position, Bitmap bitmap) {
		mOptionAdapter.addItemBackground(view, 1);
		return bitmap;
	}

	@Override
	public void onDragFinish(int initPosition, int newPosition) {
		mOptionAdapter.onDragFinish(initPosition, newPosition);
	}
}
