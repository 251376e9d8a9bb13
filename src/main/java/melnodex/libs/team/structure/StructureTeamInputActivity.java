/*
 * Lets the user edit one text value of a team and then either saves it on the server or hands it
 * back to the caller, depending on the integer "team_type" extra. onChangedTitleBar copies the
 * intent extras into fields, onCreate shapes the editor and title bar for that mode, and
 * onTitleBarClickRight validates the text and finishes. Modes 0 and 1 save through team2input with
 * this activity as the callback. Mode 2 returns the text without any request, and mode 3 submits a
 * check code through check2bottombar with its own callback.
 */
package melnodex.libs.team.structure;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import melnodex.app.AppContext;
import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.softkeyboard.SoftKeyBoardHelper;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.volley.JiXinEntity;

public class StructureTeamInputActivity extends BaseTitleBarActivity implements INotesCallback<Void>,
		View.OnClickListener {

	private EditText mEditText;
	private SoftKeyBoardHelper mKeyBoardHelper;

	/**
	 * These fields are filled only in onChangedTitleBar, from the "team_id", "team_name",
	 * "team_type" and "team_info" extras; until then the type is 0 and the strings are null.
	 */
	private String mTeamID;
	private String mTeamValue;
	private int mTeamType;

	private TextView mTvIcd;
	/**
	 * When true, mode 2 shows the first remark hint and refuses to save empty text; no other mode
	 * reads it.
	 */
	private boolean mHasRemark;

	public StructureTeamInputActivity() {
		mHasRemark = false;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics_modelinput);
		mEditText = (EditText) this.findViewById(R.id.et_model_input);
		mTvIcd = (TextView) this.findViewById(R.id.tv_model_webview);
		mTvIcd.setVisibility(View.GONE);
		mTvIcd.setOnClickListener(this);

		// The minimum heights below are multiples of this dimension: 45 for single-line modes and
		// 225 for multi-line ones, so with a 3 px value the editor is 135 px or 675 px tall.
		int textsize = getResources().getDimensionPixelSize(R.dimen.textsize_dp_1);

		// The layout depends on mTeamType already being set by onChangedTitleBar; a value outside
		// 0 to 3 leaves the editor and title bar exactly as the layout defines them.
		if (mTeamType == 0) {
			mEditText.setSingleLine(true);
			mEditText.setMinHeight(textsize * 45);
			mEditText.setHint(R.string.team_manager_inputname);
			mEditText.setGravity(Gravity.CENTER_VERTICAL);
			mTvCenter.setText(R.string.signin_more_teamname);
			mTvRight.setText(R.string.archive_right_save);
			mTvRight.setCompoundDrawables(null, null, null, null);

		} else if (1 == mTeamType) {
			mEditText.setSingleLine(false);
			mEditText.setMinHeight(textsize * 225);
			mEditText.setHint(R.string.team_manager_inputremark);
			mEditText.setGravity(Gravity.TOP | Gravity.LEFT);
			mTvCenter.setText(R.string.structure_team_jieshao);
			mTvRight.setText(R.string.archive_right_save);
			mTvRight.setCompoundDrawables(null, null, null, null);

		} else if (2 == mTeamType) {
			if (mHasRemark) {
				mEditText.setHint(R.string.record_input_remark_1);
			} else {
				mEditText.setHint(R.string.record_input_remark_2);
			}
			mEditText.setSingleLine(false);
			mEditText.setMinHeight(textsize * 225);
			mEditText.setGravity(Gravity.TOP | Gravity.LEFT);
			mTvCenter.setText(R.string.remind_edit_description);
			mTvRight.setText(R.string.archive_right_save);
			mTvRight.setCompoundDrawables(null, null, null, null);

		} else if (3 == mTeamType) {
			// Only the check-code mode shows the help link, whose click is handled in onClick; the
			// right button's icon gets explicit bounds because setCompoundDrawables draws nothing
			// without them.
			mTvIcd.setVisibility(View.VISIBLE);
			mEditText.setSingleLine(true);
			mEditText.setMinHeight(textsize * 45);
			mEditText.setHint(R.string.myself_onekey_code);
			mEditText.setGravity(Gravity.CENTER_VERTICAL);
			mTvCenter.setText(R.string.myself_onekey_check);
			mTvRight.setText(R.string.jixin_default);
			Drawable drawable = getResources().getDrawable(R.drawable.icon_myself_signin);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			mTvRight.setCompoundDrawables(null, null, drawable, null);
		}

		// A null or empty starting value puts the jixin_default string into the editor; otherwise
		// the cursor is placed after the last character of the old value.
		if (StringUtils.getInstance().isEmpty(mTeamValue)) {
			mEditText.setText(R.string.jixin_default);
		} else {
			mEditText.setText(mTeamValue);
			mEditText.setSelection(mTeamValue.length());
		}

		// The helper is kept in a field so both title-bar handlers can close the keyboard before
		// validating or leaving.
		mKeyBoardHelper = new SoftKeyBoardHelper(mLayoutContent);
		mKeyBoardHelper.softKeyBoard(this).addCallback(null).open(false);
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	@Override
	protected void onChangedTitleBar(TextView left, TextView center, TextView t) {
		mTeamType = getIntent().getIntExtra("team_type", 0);
		mTeamID = getIntent().getStringExtra("team_id");
		mTeamValue = getIntent().getStringExtra("team_name");
		mHasRemark = getIntent().getBooleanExtra("team_info", false);
	}

	@Override
	protected void onTitleBarClickLeft(View v) {
		mKeyBoardHelper.close();
		super.onTitleBarClickLeft(v);
	}

	@Override
	protected void onTitleBarClickRight(View v) {
		// The text is read before the keyboard closes; the mode 2 and mode 3 branches both return,
		// so only the remaining modes reach the team2input save at the end.
		String resultValue = mEditText.getText().toString();
		mKeyBoardHelper.close();

		if (2 == mTeamType) {
			// Empty text is rejected only when mHasRemark is set; otherwise even an empty remark
			// is returned under "team_name" with RESULT_OK.
			if (mHasRemark && StringUtils.getInstance().isEmpty(resultValue)) {
				this.showToast(R.string.record_input_remark_error);
			} else {
				Intent intent = new Intent();
				intent.putExtra("team_name", resultValue);
				this.setResult(Activity.RESULT_OK, intent);
				this.finish();
			}
			return;
		}

		// 校验码
		if (3 == mTeamType) {
			// An empty code shows the code hint as the toast. A success finishes with RESULT_OK
			// and no data, while a failure keeps the screen open and shows the server message.
			if (StringUtils.getInstance().isEmpty(resultValue)) {
				this.showToast(R.string.myself_onekey_code);
			} else {
				this.showRequestDialog(R.string.jixin_default);
				INotesCallback<Void> callback = new INotesCallback<Void>() {

					@Override
					public void onResponseSuccess(Void result) {
						hideRequestDialog();
						setResult(Activity.RESULT_OK);
						finish();
					}

					@Override
					public void onResponseFailure(JiXinEntity result) {
						hideRequestDialog();
						showToast(result.getMsg());
					}
				};
				CNotesManager.getInstance().check2bottombar(resultValue, callback);
			}
			return;
		}

		// Empty input produces a message built from the current hint. Text equal to the starting
		// value finishes with RESULT_CANCELED and sends nothing; for example, a starting value "A"
		// and input "A" makes no request.
		if (StringUtils.getInstance().isEmpty(resultValue)) {
			this.showToast(this.getString(R.string.team_manager_inputempty, mEditText.getHint().toString()));
		} else if (resultValue.equals(mTeamValue)) {
			this.setResult(Activity.RESULT_CANCELED);
			this.finish();
		} else {
			this.showRequestDialog(R.string.jixin_default);
			// The outcome arrives in onResponseSuccess or onResponseFailure below.
			CNotesManager.getInstance().team2input(mTeamID, resultValue, mTeamType, this);
		}
	}

	@Override
	public void onResponseSuccess(Void result) {
		// Reports the editor's text under the same "team_name" key that carried the starting value
		// in.
		hideRequestDialog();
		Intent intent = new Intent();
		intent.putExtra("team_name", mEditText.getText().toString());
		this.setResult(Activity.RESULT_OK, intent);
		this.finish();
	}

	@Override
	public void onResponseFailure(JiXinEntity result) {
		// The editor keeps its text, so the user can correct it and press save again.
		hideRequestDialog();
		this.showToast(result.getMsg());
	}

	@Override
	public void onClick(View v) {
		// Opens the help page for the check code. The device value from AppContext is appended
		// straight after the user id, and help_name is passed as a string resource id, not as
		// text.
		if (v.getId() == R.id.tv_model_webview) {
			Intent intent = new Intent("melnodex.libs.activity.action.WebViewActivity");
			String help_url = "http://app.example/app/icd" + "?userid=" + CNoteHttpPost.getInstance().getUserID()
					+ AppContext.getInstance().getTeamCheckDev();
			intent.putExtra("help_url", help_url);
			intent.putExtra("help_name", R.string.myself_onekey_check);
			intent.putExtra("help_mode", 2);
			startActivity(intent);
		}
	}

}
