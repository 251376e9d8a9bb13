/*
 * Edits a single value whose kind comes from the "signin_type" extra, which defaults to 1. Types 1
 * and 2 edit a team name as text, and types 3 and 4 edit the expected and actual head counts as
 * numbers. Types 1, 3 and 4 hand the text back to the caller with RESULT_OK under "signin_text".
 * Type 2 sends a sign-in config with the new name and the stored default head count, then on
 * success stores the values returned by the server under per-user preference keys and finishes.
 * Both title buttons close the soft keyboard before leaving.
 */
package melnodex.libs.team.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CSignInConfig;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.softkeyboard.SoftKeyBoardHelper;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.volley.JiXinEntity;

/*
 * 编辑签到信息
 */
public class SignInEditNameActivity extends BaseTitleBarActivity implements View.OnClickListener, TextWatcher, INotesCallback<CSignInConfig> {
	private EditText mEditText;
	private ImageView mImageView;

	private SoftKeyBoardHelper mKeyBoardHelper;
	/**
	 * Values outside 1 to 4 get no title, hint or empty-input toast, but non-empty text is still
	 * returned as in types 1, 3 and 4.
	 */
	private int mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin_editname);
		mImageView = (ImageView) findViewById(R.id.iv_group_delete);
		mEditText = (EditText) findViewById(R.id.et_group_edit);
		mImageView.setOnClickListener(this);
		mEditText.addTextChangedListener(this);
		mKeyBoardHelper = new SoftKeyBoardHelper(mLayoutContent);
		mKeyBoardHelper.softKeyBoard(this).open(false);

		mType = getIntent().getIntExtra("signin_type", 1);
		// This runs after mType is read, because showViewSignInToEdit chooses the title, hint and
		// input type from it.
		showViewSignInToEdit(getIntent().getStringExtra("signin_text"));
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	@Override
	protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
		right.setText(R.string.archive_right_save);
	}

	@Override
	protected void onTitleBarClickLeft(View v) {
		mKeyBoardHelper.close();
		finish();
	}

	@Override
	protected void onTitleBarClickRight(View v) {
		mKeyBoardHelper.close();
		String result = mEditText.getText().toString();
		// Empty input only shows a toast and keeps the screen open; the keyboard has already been
		// closed above.
		if (StringUtils.getInstance().isEmpty(result)) {
			if (mType == 1) {
				showToast(R.string.signin_edit_empty_teamname);
			} else if (mType == 2) {
				showToast(R.string.signin_edit_empty_teamname);
			} else if (mType == 3) {
				showToast(R.string.signin_edit_empty_should);
			} else if (mType == 4) {
				showToast(R.string.signin_edit_empty_actually);
			}
		} else if (mType == 2) {
			// Type 2 does not finish here; it finishes only in onResponseSuccess, once the server
			// accepts the config.
			sendDateSignInToRequest(result);
		} else {
			setResult(Activity.RESULT_OK, new Intent().putExtra("signin_text", result));
			finish();
		}
	}

	/**
	 * 显示界面信息
	 * 
	 * @param text
	 */
	private void showViewSignInToEdit(String text) {
		if (StringUtils.getInstance().isEmpty(text)) {
			mEditText.setText("");
		} else {
			mEditText.setText(text);
			// Puts the cursor after any text passed in.
			mEditText.setSelection(text.length());
		}
		if (mType == 1) {
			mTvCenter.setText(R.string.signin_more_teamname);
			mEditText.setHint(R.string.signin_edit_teamname);
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (mType == 2) {
			mTvCenter.setText(R.string.signin_detail_teamname);
			mEditText.setHint(R.string.signin_edit_teamname);
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (mType == 3) {
			mEditText.setHint(R.string.signin_edit_should);
			mTvCenter.setText(R.string.signin_today_should);
			// Types 3 and 4 edit counts, so they get a number keyboard.
			mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (mType == 4) {
			mEditText.setHint(R.string.signin_edit_actually);
			mTvCenter.setText(R.string.signin_today_actually);
			mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
	}

	/**
	 * 网络请求
	 * 
	 * @param result
	 */
	private void sendDateSignInToRequest(String result) {
		showRequestDialog(R.string.dialog_request_signintoady);
		// When no count is stored for this user, "100" is sent as the default head count.
		String key_num = "app_signin_num_" + CNoteHttpPost.getInstance().getUserID();

		CSignInConfig config = new CSignInConfig();
		config.setTeam_name(result);
		config.setDefault_num(SharedUtils.getInstance().getString(key_num, "100"));


		// The result comes back through this activity's onResponseSuccess or onResponseFailure.
		CNotesManager.getInstance().signinConfig(config, this);// 默认班组人数
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_group_delete) {
			mEditText.setText("");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		boolean isEmpty = s.toString().isEmpty();
		// The clear button is visible only while there is text; GONE also removes the space it
		// takes up.
		mImageView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onResponseSuccess(CSignInConfig list) {
		// 保存默认班组人数
		hideRequestDialog();
		String user_id = CNoteHttpPost.getInstance().getUserID();
		String key_num = "app_signin_num_" + user_id;
		// The values stored are the ones the server returned, not the typed text. The name key is
		// the one SignInDetailActivity reads.
		SharedUtils.getInstance().putString(key_num, list.getDefault_num());
		String key_name = "app_signin_name_" + user_id;
		SharedUtils.getInstance().putString(key_name, list.getTeam_name());
		// Type 2 sets RESULT_OK with no data, unlike the other types, which put the text in
		// "signin_text".
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void onResponseFailure(JiXinEntity entity) {
		hideRequestDialog();
		// On failure the dialog is hidden and the screen stays open, so the user can save again.
		showToast(R.string.myself_settings_leader);
	}
}
