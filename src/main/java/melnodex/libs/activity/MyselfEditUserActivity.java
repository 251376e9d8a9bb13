/*
 * Shows the current user's profile (head image, name, sex, birthday, city, company, position) and
 * lets each field be edited. On the first window focus it reads the user info held by
 * CNoteHttpPost and fills the views. Tapping a field starts an editor activity for a result, and
 * when that editor returns OK the matching view is redrawn from the user info reread from
 * CNoteHttpPost. Birthday is the exception: it is picked in a CalendarDialog and sent straight to
 * the server through CNotesManager.edituser. On success the returned user replaces the copies in
 * both CNoteHttpPost and CNotesManager.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.dialog.CalendarDialog;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.bean.CLoginResult;
import melnodex.thridpart.notes.bean.CUserInfo;
import melnodex.thridpart.notes.callback.ILoginCallback;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.CityUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.UserImageView;
import melnodex.thridpart.view.UserItemView;
import melnodex.thridpart.volley.JiXinEntity;

public class MyselfEditUserActivity extends BaseTitleBarActivity implements
		View.OnClickListener,CalendarDialog.ICalendarCallback,ILoginCallback<CLoginResult>{

	/**
	 * These request codes tell the editor results apart in onActivityResult; birthday has no code
	 * because it is edited in a dialog, not in an activity.
	 */
	private static final int REQUESTCODE_HEAD = 1;
	private static final int REQUESTCODE_NAME = 2;
	private static final int REQUESTCODE_SEX = 3;
	private static final int REQUESTCODE_CITY = 4;
	private static final int REQUESTCODE_COMPANY = 5;
	private static final int REQUESTCODE_POSITION = 6;
	
	/**
	 * onWindowFocusChanged runs each time the window gains or loses focus, so this flag limits
	 * readUserInfo to the first call.
	 */
	private boolean mIsFirst = true;
	private UserImageView mUivHead;
	/**
	 * The index order is fixed by btnids: 0 name, 1 sex, 2 birthday, 3 city, 4 company, 5
	 * position; readUserInfo, onActivityResult and onLoginSuccess all rely on it.
	 */
	private UserItemView[] mUivItems;
	/**
	 * Working copy of the profile, replaced on each refresh; onCalendarDate changes its birthday
	 * before sending it.
	 */
	private CUserInfo mUserInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself_edituser);
		
		mUivHead = (UserImageView) findViewById(R.id.uiv_edit_head);
		
		int[] btnids = new int[]{R.id.uiv_edit_name,R.id.uiv_edit_sex,
				R.id.uiv_edit_birthday,R.id.uiv_edit_city,R.id.uiv_edit_company
				,R.id.uiv_edit_position};
		mUivItems = new UserItemView[btnids.length];
		for(int i = 0; i < mUivItems.length; i++){
			mUivItems[i] = (UserItemView) findViewById(btnids[i]);
		}
		
		mUivHead.setOnClickListener(this);
		for(UserItemView uiv: mUivItems){
			uiv.setOnClickListener(this);
		}
	}
	
	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}
	
	@Override
	protected void onChangedTitleBar(TextView left, TextView center,
			TextView right) {
		super.onChangedTitleBar(left, center, right);
		center.setText(R.string.myself_edit_info);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		if(mIsFirst){
			mIsFirst = false;
			readUserInfo();
		}
	}
	
	private void readUserInfo(){
		mUserInfo = CNoteHttpPost.getInstance().getUserInfo();
		// With no cached user an empty CUserInfo is used instead, so the getters below and the
		// birthday dialog still have an object to read.
		if(mUserInfo == null){
			mUserInfo = new CUserInfo();
		}
		
		//set view
		mUivHead.showImageView(mUserInfo.getHead_url(), 83, 83);
		mUivItems[0].setText(mUserInfo.getRealname());
		// Sex is stored as a string: "0" shows women, "1" shows man, and anything else, including
		// null, shows unknown; calling equals on the literal avoids a null dereference.
		if("0".equals(mUserInfo.getSex())){
			mUivItems[1].setText(R.string.archive_sex_women);
		}else if("1".equals(mUserInfo.getSex())){
			mUivItems[1].setText(R.string.archive_sex_man);
		}else{
			mUivItems[1].setText(R.string.archive_sex_unknow);
		}
		
		mUivItems[2].setText(mUserInfo.getBirthday());
		String code = mUserInfo.getCity_code();
		showViewToCityName(code);
		
		mUivItems[4].setText(mUserInfo.getCompany());
		mUivItems[5].setText(mUserInfo.getPosition());
	}
	
	/**
	 * Turns a city code into a display name through CityUtils; an empty result falls back to the
	 * same "unknown" string used for sex.
	 */
	private void showViewToCityName(String code){
		String city = CityUtils.getInstance().city(code);
		if(StringUtils.getInstance().isEmpty(city)){
			mUivItems[3].setText(R.string.archive_sex_unknow);
		}else{
			mUivItems[3].setText(city);
		}
	}

	@Override
	public void onClick(View v) {
		// Each editor is started by its action string; name, company and position share
		// MyselfEditTextActivity and are told apart by album_type 1, 2 and 3.
		if(v.getId() == R.id.uiv_edit_head){
			Intent intent = new Intent(
					"melnodex.libs.activity.action.UserHeaderActivity");
			startActivityForResult(intent, REQUESTCODE_HEAD);
			
		}else if(v.getId() == R.id.uiv_edit_name){
			Intent intent = new Intent(
					"melnodex.libs.activity.action.MyselfEditTextActivity");
			intent.putExtra("album_type", 1);
			startActivityForResult(intent, REQUESTCODE_NAME);
			
		}else if(v.getId() == R.id.uiv_edit_sex){
			Intent intent = new Intent(
					"melnodex.libs.activity.action.MyselfEditSexActivity");
			startActivityForResult(intent, REQUESTCODE_SEX);
			
		}else if(v.getId() == R.id.uiv_edit_birthday){
			// The dialog is seeded with the current birthday, and the chosen date comes back
			// through onCalendarDate.
			new CalendarDialog(this, mUserInfo.getBirthday()).addCallback(this).show();
			
		}else if(v.getId() == R.id.uiv_edit_city){
			Intent intent = new Intent(
					"melnodex.libs.activity.action.MySelfEditCityActivity");
			startActivityForResult(intent, REQUESTCODE_CITY);
			
		}else if(v.getId() == R.id.uiv_edit_company){
			Intent intent = new Intent(
					"melnodex.libs.activity.action.MyselfEditTextActivity");
			intent.putExtra("album_type", 2);
			startActivityForResult(intent, REQUESTCODE_COMPANY);
			
		}else if(v.getId() == R.id.uiv_edit_position){
			Intent intent = new Intent(
					"melnodex.libs.activity.action.MyselfEditTextActivity");
			intent.putExtra("album_type", 3);
			startActivityForResult(intent, REQUESTCODE_POSITION);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The result Intent is not read; the user info is reread from CNoteHttpPost and only the
		// field for the returned request code is redrawn. Results other than RESULT_OK leave the
		// views as they are.
		if(requestCode == REQUESTCODE_HEAD && resultCode == RESULT_OK){
			//head change
			mUserInfo = CNoteHttpPost.getInstance().getUserInfo();
			mUivHead.showImageView(mUserInfo.getHead_url(), 83, 83);
			
		}else if(requestCode == REQUESTCODE_NAME && resultCode == RESULT_OK){
			mUserInfo = CNoteHttpPost.getInstance().getUserInfo();
			mUivItems[0].setText(mUserInfo.getRealname());
			
		}else if(requestCode == REQUESTCODE_SEX && resultCode == RESULT_OK){
			mUserInfo = CNoteHttpPost.getInstance().getUserInfo();
			if("0".equals(mUserInfo.getSex())){
				mUivItems[1].setText(R.string.archive_sex_women);
			}else if("1".equals(mUserInfo.getSex())){
				mUivItems[1].setText(R.string.archive_sex_man);
			}else{
				mUivItems[1].setText(R.string.archive_sex_unknow);
			}
			
		}else if(requestCode == REQUESTCODE_CITY && resultCode == RESULT_OK){
			mUserInfo = CNoteHttpPost.getInstance().getUserInfo();
			String code = mUserInfo.getCity_code();
			showViewToCityName(code);
			
		}else if(requestCode == REQUESTCODE_COMPANY && resultCode == RESULT_OK){
			mUserInfo = CNoteHttpPost.getInstance().getUserInfo();
			mUivItems[4].setText(mUserInfo.getCompany());
			
		}else if(requestCode == REQUESTCODE_POSITION && resultCode == RESULT_OK){
			mUserInfo = CNoteHttpPost.getInstance().getUserInfo();
			mUivItems[5].setText(mUserInfo.getPosition());
		}
	}

	@Override
	public void onCalendarDate(String date) {
		// The date is written into mUserInfo before the request, so the local object already holds
		// the new date even if the request fails; the view changes only on success.
		showRequestDialog(R.string.dialog_request_userinfo);
		
		mUserInfo.setBirthday(date);
		CNotesManager.getInstance().edituser(mUserInfo, this);
	}

	@Override
	public void onLoginSuccess(CLoginResult cLoginResult) {
		// The edit response comes through ILoginCallback. The returned user is stored in both
		// CNoteHttpPost and CNotesManager so later reads see it, and only the birthday view is
		// redrawn.
		hideRequestDialog();
		
		mUserInfo = cLoginResult.getUserInfo();
		CNoteHttpPost.getInstance().reset(mUserInfo);
		CNotesManager.getInstance().replaceUser(mUserInfo);
		
		mUivItems[2].setText(mUserInfo.getBirthday());
	}

	@Override
	public void onLoginFailure(JiXinEntity jiXinEntity) {
		
		// On failure the birthday view keeps its old text, although mUserInfo already carries the
		// chosen date.
		hideRequestDialog();
		
		showToast(R.string.myself_settings_leader);
	}
}
