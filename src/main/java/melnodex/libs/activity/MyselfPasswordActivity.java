/*
 * Changes the signed-in user's password. The three fields hold the old password, the new one and
 * its confirmation; the title bar's right button submits them. Input is sent only when
 * StringUtils.isModify returns false and the new password differs from the old one. Only the MD5
 * of the new password goes to resetpassword with the user id, and on success the returned user
 * replaces the cached copies and the screen closes. The forgot-password link opens
 * ForgetPasswordActivity, and this screen also closes when that activity returns OK.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.bean.CLoginResult;
import melnodex.thridpart.notes.bean.CUserInfo;
import melnodex.thridpart.notes.callback.ILoginCallback;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.MD5HelperUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.volley.JiXinEntity;

public class MyselfPasswordActivity extends BaseTitleBarActivity implements
		View.OnClickListener,ILoginCallback<CLoginResult>{

	private static final int REQUESTCODE_RESETPSW = 1;
	
	/**
	 * Index 0 is the old password, 1 the new one and 2 the confirmation, in the order of ids in
	 * onCreate.
	 */
	private EditText[] mEditTexts;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself_password);
		
		
		int[] ids = new int[]{R.id.et_password_old,R.id.et_password_new1,R.id.et_password_new2};
		mEditTexts = new EditText[ids.length];
		for(int i = 0; i < mEditTexts.length; i++){
			mEditTexts[i] = (EditText) findViewById(ids[i]);
		}
		
		findViewById(R.id.tv_password_forget).setOnClickListener(this);
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}
	
	@Override
	protected void onChangedTitleBar(TextView left, TextView center,
			TextView right) {
		// The right title text is the commit label; tapping it is handled in onTitleBarClickRight.
		right.setText(R.string.dialog_delete_commit);
		center.setText(R.string.myself_account_modify);
	}

	@Override
	public void onClick(View v) {
		if(R.id.tv_password_forget == v.getId()){
			Intent intent = new Intent("melnodex.libs.activity.action.ForgetPasswordActivity");
			intent.putExtra("login_flag", false);
			// Started for a result so that a successful reset there also closes this screen, via
			// onActivityResult.
			startActivityForResult(intent, REQUESTCODE_RESETPSW);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(REQUESTCODE_RESETPSW == requestCode && RESULT_OK == resultCode){
			finish();
		}
	}
	
	@Override
	protected void onTitleBarClickRight(View view) {
		// Values are trimmed, so " abc " and "abc" count as the same password in the checks below.
		String old_p = mEditTexts[0].getText().toString().trim();
		String new_1 = mEditTexts[1].getText().toString().trim();
		String new_2 = mEditTexts[2].getText().toString().trim();
		if(!StringUtils.getInstance().isModify(this, old_p, new_1, new_2)){
			// Compares the trimmed old and new values: old "abc" with new "abc" shows a toast and
			// sends no request.
			if(old_p.equals(new_1)){
				showToast(R.string.login_psw_equals);
			}else{
				showRequestDialog(R.string.dialog_request_editpsw);
				
				// Only the new password is hashed and sent; the old password is used only in the
				// local checks above.
				String md5_new = MD5HelperUtils.getInstance().md5(new_1);
				CNotesManager.getInstance().resetpassword(
						CNoteHttpPost.getInstance().getUserID(), md5_new, this);
			}
		}
	}

	@Override
	public void onLoginSuccess(CLoginResult cLoginResult) {
		hideRequestDialog();
		
		CUserInfo cUserInfo = cLoginResult.getUserInfo();
		// The cached user is replaced before finishing, so screens read afterwards see the updated
		// account.
		CNoteHttpPost.getInstance().reset(cUserInfo);
		CNotesManager.getInstance().replaceUser(cUserInfo);
		
		finish();
		showToast(R.string.regist_resetpass_right);
	}

	@Override
	public void onLoginFailure(JiXinEntity jiXinEntity) {
		// On failure the screen stays open with the typed values kept, so the user can retry.
		hideRequestDialog();
		
		showToast(R.string.regist_resetpass_error);
	}
}
