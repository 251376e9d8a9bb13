/*
 * Lets the user edit the team name and the expected attendee count used for sign-ins, both first
 * shown from values saved for the user. Each field opens the shared edit screen in its own mode
 * and shows the text it returns. Saving sends both values through CNotesManager. On success the
 * values returned by the server are stored under the per-user keys and the screen closes; on
 * failure it stays open and shows a toast.
 */
package melnodex.libs.team.signin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CSignInConfig;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.UserItemView;
import melnodex.thridpart.volley.JiXinEntity;

public class SignInListMoreActivity extends BaseTitleBarActivity implements View.OnClickListener, INotesCallback<CSignInConfig> {
	
	/**
	 * Request codes match each editor result back to the field it edits.
	 */
	private final static int REQUESTCODE_TEAMNAME = 1;
	private final static int REQUESTCODE_SHOULD= 2;

	private UserItemView mUivName;
	private UserItemView mUivNums;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin_listmore);
		mUivName = (UserItemView) findViewById(R.id.uiv_more_teamname);
		mUivNums = (UserItemView) findViewById(R.id.uiv_more_should);
		mUivName.setOnClickListener(this);
		mUivNums.setOnClickListener(this);
		String user_id = CNoteHttpPost.getInstance().getUserID();
		String key_num = "app_signin_num_" + user_id;
		String key_name = "app_signin_name_" + user_id;
		mUivName.setText(SharedUtils.getInstance().getString(key_name, ""));
		// Values are stored per user ID; with nothing saved, the name starts empty and the count
		// starts at "100".
		mUivNums.setText(SharedUtils.getInstance().getString(key_num, "100"));
	}
	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;	
	}

	@Override
	protected void onChangedTitleBar(TextView left, TextView center,
			TextView right) {
		right.setText(R.string.archive_right_save);
		center.setText(R.string.contacts_archive_more);
	}

	@Override
	protected void onTitleBarClickRight(View view) {
		// An empty team name blocks saving, and the user gets a toast instead of a request.
		if (StringUtils.getInstance().isEmpty(mUivName.getInfo())) {
			showToast(R.string.signin_edit_empty_teamname);
		} else {
			showRequestDialog(R.string.dialog_request_signintoady);
			CSignInConfig mSignInConfig = new CSignInConfig();
			mSignInConfig.setTeam_name(mUivName.getInfo());
			mSignInConfig.setDefault_num(mUivNums.getInfo());
			CNotesManager.getInstance().signinConfig(mSignInConfig, this);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.uiv_more_teamname) {
			Intent intent = new Intent("melnodex.libs.team.signin.action.SignInEditNameActivity");
			// Types 1 and 3 pick the name and count modes of the shared editor; the current text
			// is passed so the editor opens already filled in.
			intent.putExtra("signin_type", 1);
			intent.putExtra("signin_text", mUivName.getInfo());
			startActivityForResult(intent, REQUESTCODE_TEAMNAME);
		} else if (view.getId() == R.id.uiv_more_should) {
			Intent intent = new Intent("melnodex.libs.team.signin.action.SignInEditNameActivity");
			intent.putExtra("signin_type", 3);
			intent.putExtra("signin_text", mUivNums.getInfo());
			startActivityForResult(intent, REQUESTCODE_SHOULD);
		}
	}
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_TEAMNAME && resultCode == RESULT_OK) {
			mUivName.setText(data.getStringExtra("signin_text"));
		} else if (requestCode == REQUESTCODE_SHOULD&& resultCode == RESULT_OK) {
			mUivNums.setText(data.getStringExtra("signin_text"));
		}
	}

	@Override
	public void onResponseSuccess(CSignInConfig pSignInConfig) {
		hideRequestDialog();
		String user_id = CNoteHttpPost.getInstance().getUserID();
		String key_num = "app_signin_num_" + user_id;
		String key_name = "app_signin_name_" + user_id;
		// Saved under the same keys read in onCreate and in SignInListActivity's item click, so
		// once a name is saved, records open straight to their details.
		SharedUtils.getInstance().putString(key_num, pSignInConfig.getDefault_num());
		SharedUtils.getInstance().putString(key_name, pSignInConfig.getTeam_name());
		finish();
	}

	@Override
	public void onResponseFailure(JiXinEntity entity) {
		hideRequestDialog();
		showToast(R.string.myself_settings_leader);
	}

}
