/*
 * Sets the user's visiting card picture and opens a share preview for it. On creation it shows the
 * card from CNoteHttpPost's cached URL. On the first window focus it queries the sync groups and
 * keeps the first one as the preview target. A picture picked from the album or camera comes back
 * through JumpActivityUtils, is shown scaled, and after 500 ms is uploaded to OSS. Once the upload
 * succeeds, edituser saves the new card path, and the returned user replaces the cached copies.
 * Tapping the preview requests a share id for the kept group, then initialises ShareWXUtils and
 * opens the share activity.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import melnodex.app.R;
import melnodex.libs.loader.COssManager;
import melnodex.libs.loader.ShareWXUtils;
import melnodex.libs.loader.album.ImageItem;
import melnodex.libs.popup.PictureSelectPopupWindow;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CLoginResult;
import melnodex.thridpart.notes.bean.CUserInfo;
import melnodex.thridpart.notes.callback.ILoginCallback;
import melnodex.thridpart.notes.entity.ShareHistoryEntity;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.BitmapUtils;
import melnodex.thridpart.utils.JumpActivityUtils;
import melnodex.thridpart.utils.ShareNotesUtils;
import melnodex.thridpart.view.CacheImageView;
import melnodex.thridpart.view.UserItemView;
import melnodex.thridpart.volley.JiXinEntity;

import java.io.File;
import java.util.List;

/**
 * 
 * <p>description: 设置个人名片</p>
 */
public class MyselfSetCardActivity extends BaseTitleBarActivity implements 
	View.OnClickListener,PictureSelectPopupWindow.ISelectCallback,JumpActivityUtils.IJumpCallback,
	INotesCallback<List<CIncSyncGroups.CGroupsInfo>>,ILoginCallback<CLoginResult>{

	/**
	 * Sends the share-id request used when the preview is tapped.
	 */
	private ShareNotesUtils mShareNotesUtils;
	/**
	 * Created on the first tap of the choose button and reused afterwards.
	 */
	private PictureSelectPopupWindow mSelectPopupWindow;
	private UserItemView mUivPreview;
	private CacheImageView mCivPic;
	/**
	 * First group returned by querySyncData; it stays null until that list loads, or if the list
	 * is empty, and while null the preview tap does nothing.
	 */
	private CIncSyncGroups.CGroupsInfo mGroupsInfo;
	
	/**
	 * Card size in pixels from dimension resources, used both to request and to display the card
	 * image.
	 */
	private int mCardWidth;
	private int mCardHeight;
	
	private boolean mIsFirst = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself_setcard);
		
		mShareNotesUtils = new ShareNotesUtils();
		
		findViewById(R.id.setcard_rl_make_card).setOnClickListener(this);
		findViewById(R.id.setcard_iv_choose).setOnClickListener(this);
		mUivPreview = (UserItemView) findViewById(R.id.setcard_uiv_preview);
		mUivPreview.setOnClickListener(this);
		
		mCivPic = (CacheImageView) findViewById(R.id.setcard_civ_cards);
		mCardWidth = getResources().getDimensionPixelSize(R.dimen.textsize_dp_209);
		mCardHeight = getResources().getDimensionPixelSize(R.dimen.textsize_dp_156);
		
		String cardUrl = CNoteHttpPost.getInstance().getVisitingCard();
		mCivPic.setImageUrl(cardUrl, mCardWidth, mCardHeight, mCardWidth, mCardHeight);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// The group query runs once, on the first focus; the progress dialog shown here is hidden
		// in onResponseSuccess or onResponseFailure.
		if(mIsFirst){
			mIsFirst = false;
			
			showRequestDialog(R.string.jixin_default);
			CNotesManager.getInstance().querySyncData(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setcard_iv_choose:
			if(mSelectPopupWindow == null){
				mSelectPopupWindow = new PictureSelectPopupWindow(this,
						R.string.popup_pic_albumtitle);
			}
			
			// The callback is registered again on each tap before the popup is shown.
			mSelectPopupWindow.addCallback(this).showPopupWindow();
			break;
			
		case R.id.setcard_uiv_preview:
			if(mGroupsInfo == null){
				break;
			}
			// Sets a flag on the shared ShareWXUtils instance before the request; it stays set for
			// the share screen opened on success.
			ShareWXUtils.getInstance().setScrollBottom(true);
			
			INotesCallback<ShareHistoryEntity.ShareHistory> callback = new INotesCallback<ShareHistoryEntity.ShareHistory>() {
				
				@Override
				public void onResponseSuccess(ShareHistoryEntity.ShareHistory t) {
					// mGroupsInfo is checked before the shareID call below, so the preview only
					// runs once the group list has loaded with at least one entry.
					ShareWXUtils.getInstance().init(mGroupsInfo.getLocal_id(),t);
					
					Intent intent = new Intent(
							"melnodex.libs.activity.action.SujiShareActivity");
					startActivity(intent);
				}
				
				// A failed share-id request does nothing: no dialog is closed and no screen is
				// opened.
				@Override
				public void onResponseFailure(JiXinEntity jiXinEntity) {
					
				}
			};
			// The share id is requested with the group's server id, while ShareWXUtils is later
			// initialised with its local id.
			mShareNotesUtils.shareID(new ShareHistoryEntity.ShareRequest(
					mGroupsInfo.getId(), "2", null), callback);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onSelectAlbum() {
		JumpActivityUtils.getInstance().onJumpToAlbum(this, 1);
	}

	@Override
	public void onSelectCamera() {
		JumpActivityUtils.getInstance().onJumpToCamera(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All results are handed to JumpActivityUtils, which calls back onJumpResultCamera or
		// onJumpResultAlbum.
		JumpActivityUtils.getInstance().onActivityResult(requestCode,
				resultCode, data, this);
	}

	@Override
	public void onJumpResultCamera(File file) {
		// Camera pictures pass true for isSave and album pictures pass false, into
		// onDealBitmapByScale.
		dealPic(file,true);
	}

	@Override
	public void onJumpResultAlbum(List<ImageItem> list, ImageItem imageItem) {
		// Only the selected imageItem is used; the list is ignored.
		dealPic(new File(imageItem.getImagePath()),false);
	}
	
	private void dealPic(final File file, boolean isSave){
		
		// The scaled bitmap is only the on-screen preview; the upload below sends the original
		// file.
		Bitmap bitmap = BitmapUtils.getInstance().onDealBitmapByScale(
				file, 1.3451613f, isSave);
		mCivPic.setImageBitmap(bitmap);
					
		// The Handler is created on the UI thread in this callback, so the upload starts on that
		// thread 500 ms after the preview is set.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				onUploadHeaderToOSS(file);
			}
		}, 500);
	}
	
	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}
			
	@Override
	protected void onChangedTitleBar(TextView left, TextView center,
			TextView right) {
		super.onChangedTitleBar(left, center, right);
		center.setText(R.string.myself_set_personal_card);
	}
	
	//-------------------------upload to oss---------------//
	
	private void onUploadHeaderToOSS(File localFile){
		showRequestDialog(R.string.myself_set_card_upload_card);
		
		//定义存在oss的文件夹
		final String mHeaderUrl = "customer_notes_image/" + localFile.getName();
		COssManager.IOssUploadCallback callback = new COssManager.IOssUploadCallback() {
			
			@Override
			public void onUploadSuccess(String url) {
				// The saved card path is this object key, not the url passed to the callback; the
				// progress dialog stays up until edituser responds.
				executeToUpdateHeaderForResult(mHeaderUrl);
			}
			
			@Override
			public void onUploadFailure(String msg) {
				hideRequestDialog();
				Toast.makeText(MyselfSetCardActivity.this, R.string.myself_settings_leader, Toast.LENGTH_SHORT).show();
			}
		};
				
		COssManager.getInstance().uploadImage(localFile, callback);
	}
	
	private void executeToUpdateHeaderForResult(String headerUrl){
		// Changes visiting_card on the user info read from CNoteHttpPost, then sends the whole
		// object to edituser.
		CUserInfo cUserInfo = CNoteHttpPost.getInstance().getUserInfo();
		cUserInfo.setVisiting_card(headerUrl);
		CNotesManager.getInstance().edituser(cUserInfo, this);
	}

	@Override
	public void onLoginSuccess(CLoginResult cLoginResult) {
		hideRequestDialog();
		
		CUserInfo cUserInfo = cLoginResult.getUserInfo();
		// The returned user replaces both caches; mCivPic is not reloaded because it already shows
		// the local bitmap.
		CNoteHttpPost.getInstance().reset(cUserInfo);
		CNotesManager.getInstance().replaceUser(cUserInfo);
	}

	@Override
	public void onLoginFailure(JiXinEntity jiXinEntity) {
		// On failure only the dialog is hidden; mCivPic keeps showing the new picture.
		hideRequestDialog();
	}

	@Override
	public void onResponseSuccess(List<CIncSyncGroups.CGroupsInfo> t) {
		hideRequestDialog();
		
		// A null or empty list leaves mGroupsInfo and the preview text unchanged.
		if(t != null && t.size() != 0){
			mGroupsInfo = t.get(0);
			mUivPreview.setText(mGroupsInfo.getName());
		}
	}

	@Override
	public void onResponseFailure(JiXinEntity jiXinEntity) {
		// Failure is routed through the success path with null, so only the progress dialog is
		// hidden.
		onResponseSuccess(null);
	}
}
