/*
 * Edits a note's text received as "notes_textual" and returns the result to the caller. Any text
 * change sets hasEdit, and then back or the left button opens a dialog: commit saves, cancel
 * discards. With no edit it simply cancels. Saving sets RESULT_OK with the new text only when it
 * differs from the original. Both exits close the keyboard and finish 100 ms later.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.dialog.BaseDialog;
import melnodex.libs.dialog.StatisticsCommitDialog;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.softkeyboard.SoftKeyBoardHelper;

public class SujiEditTextActivity extends BaseTitleBarActivity implements TextWatcher, BaseDialog.IDialogCallback {
	private EditText mEditText;
	private String mNotes;
	private SoftKeyBoardHelper mKeyBoardHelper;

	private boolean hasEdit = false; // 是否编辑

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sujiedittext);
		mEditText = (EditText) findViewById(R.id.et_sujiedit_input);
		mEditText.addTextChangedListener(this);

		mNotes = getIntent().getStringExtra("notes_textual"); // 记录笔记内容
		// Null or blank input becomes "", so later equals calls never see null. Whitespace-only
		// text is not shown in the field.
		if (mNotes == null || mNotes.trim().length() == 0) mNotes = "";
		else {
			mEditText.setText(mNotes);
			mEditText.setSelection(mNotes.length());
		}

		mKeyBoardHelper = new SoftKeyBoardHelper(mLayoutContent);
		mKeyBoardHelper.softKeyBoard(this).open(false);
	}
	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}
	@Override
	protected void onChangedTitleBar(TextView tvLeft, TextView tvMiddle,
			TextView tvRight) {
		tvMiddle.setText(R.string.popup_list_edit);
		tvRight.setText(R.string.archive_right_over);
	}
	@Override
	protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
		// Hardware back follows the same path as the left title button; returning true consumes
		// the key.
		onTitleBarClickLeft(mTvLeft);
		return true;
	}
	@Override
	protected void onTitleBarClickLeft(View v) {
		if (hasEdit) {
			new StatisticsCommitDialog(this).addType(22)
			.addCallback(this).show();
		} else cancelEdit();
	}
	// 取消编辑
	public void cancelEdit() {
		mKeyBoardHelper.close();
		mLayoutContent.postDelayed(new Runnable() {
			@Override
			public void run() {
				setResult(RESULT_CANCELED);
				finish();
			}
		}, 100);
	}
	@Override
	public void onDialogCommit(Object obj) {
		onTitleBarClickRight(mTvRight);
	}
	@Override
	public void onDialogCancel() {
		cancelEdit();
	}
	@Override
	public void onDialogIgnore() {
	}

	@Override
	protected void onTitleBarClickRight(View v) {
		mKeyBoardHelper.close();
		mLayoutContent.postDelayed(new Runnable() {
			@Override
			public void run() {
				String txt = mEditText.getText().toString();
				// Unchanged text finishes without calling setResult, so the caller gets the
				// default result.
				if (mNotes.equals(txt)) {
					finish();
				} else {
					setResult(RESULT_OK, new Intent().putExtra("notes_textual", txt));
					finish();
				}
			}
		}, 100);
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Any change counts, even one that is later undone. The listener is added before setText
		// in onCreate, so preloading a non-blank note already sets this flag.
		hasEdit = true;
	}
}
