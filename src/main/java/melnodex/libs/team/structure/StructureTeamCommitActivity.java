/*
 * Sends a team invite request for a scanned value, together with a message the user can edit. The
 * scanned value comes from the "archive_result" extra, and the message box starts with a formatted
 * string containing the current user's real name. Submitting calls CNotesManager.team2invite.
 * Every exit returns RESULT_OK, so the caller tells the outcomes apart by the boolean
 * "archive_flags" extra: true after a successful request, false after back or the left button.
 */
package melnodex.libs.team.structure;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.volley.JiXinEntity;

public class StructureTeamCommitActivity extends BaseTitleBarActivity implements INotesCallback<Void> {
	
	private EditText mEtInput;
	private String mScanResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics_modelinput);

		mEtInput = (EditText) findViewById(R.id.et_model_input);
		mEtInput.setHint(R.string.jixin_default);

		String real_name = CNoteHttpPost.getInstance().getRealName();
		// The real name is inserted into the team_scan_commit format string.
		real_name = getString(R.string.team_scan_commit, real_name);
		mEtInput.setText(real_name);
		mEtInput.setSelection(real_name.length()); // 设置光标移动到最后

		mScanResult = getIntent().getStringExtra("archive_result");
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	@Override
	protected void onChangedTitleBar(TextView tvLeft, TextView tvCenter, TextView tvRight) {
		tvCenter.setText(R.string.message_teamnew_check);
		tvRight.setText(R.string.signin_today_commit);
		tvRight.setTextColor(Color.parseColor("#ffbf00"));
	}

	@Override
	protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
		// The back key reuses the left-button path, so it also reports archive_flags false.
		onTitleBarClickLeft(mTvLeft);
		return true;
	}

	@Override
	protected void onTitleBarClickLeft(View v) {
		// 返回界面
		Intent data = new Intent();
		data.putExtra("archive_flags", false);
		StructureTeamCommitActivity.this.setResult(RESULT_OK, data);
		StructureTeamCommitActivity.this.finish();
	}

	@Override
	protected void onTitleBarClickRight(View v) {
		String user_mark = null;
		// Any exception while reading the text leaves user_mark null, and the empty check below
		// then rejects it.
		try {
			user_mark = mEtInput.getText().toString();
		} catch (Exception e) {
			// do nothing
		}
		if (StringUtils.getInstance().isEmpty(user_mark)) {
			showToast("scan two error...");
		} else {
			showRequestDialog(R.string.jixin_default);
			// mScanResult is passed as read from the intent, so it is null if the extra was
			// absent.
			CNotesManager.getInstance().team2invite(mScanResult, user_mark, this);
		}
	}

	@Override
	public void onResponseSuccess(Void t) {
		hideRequestDialog();
		// 返回界面
		Intent data = new Intent();
		data.putExtra("archive_flags", true);
		StructureTeamCommitActivity.this.setResult(RESULT_OK, data);
		StructureTeamCommitActivity.this.finish();
	}

	@Override
	public void onResponseFailure(JiXinEntity entity) {
		hideRequestDialog();
		// On failure the screen stays open and shows the message carried by the response entity.
		showToast(entity.getMsg());
	}
}
