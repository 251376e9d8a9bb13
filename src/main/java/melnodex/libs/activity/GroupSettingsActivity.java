/*
 * Shows and changes a note group's settings: name, archive customer, action protection, picture
 * count, sharing, deletion and help. onCreate queries the group by local ID, and
 * onQueryGroupSuccess fills the labels and keeps the group in mGroupsInfo, which the archive and
 * share clicks need. Child screens and popups report back through onActivityResult and the
 * callback methods. These record a change code in mSettingsType and set mResultCode to RESULT_OK,
 * then query the group again to refresh the labels. Leaving by back returns that code with the
 * share flag; committing an action or deleting the group finishes at once with its own code.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import melnodex.app.R;
import melnodex.libs.adapter.JixinLastAdapter.IJixinAdapterCallback;
import melnodex.libs.dialog.GroupDeleteDialog;
import melnodex.libs.popup.NotesActionPopupWindow;
import melnodex.libs.popup.NotesActionPopupWindow.INotesActionCallback;
import melnodex.libs.popup.WatchShardPopupWindow;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;
import melnodex.thridpart.notes.callback.IGroupCallback;
import melnodex.thridpart.notes.callback.INotesDelCallback;
import melnodex.thridpart.notes.entity.ActionTagsListEntity.CActionTagsList;
import melnodex.thridpart.volley.JiXinEntity;

public class GroupSettingsActivity extends BaseTitleBarActivity implements OnClickListener,//
		INotesDelCallback<String>, INotesActionCallback, IGroupCallback<CGroupsInfo>, IJixinAdapterCallback {

	/**
	 * Each request code is matched together with RESULT_OK in onActivityResult; any other result
	 * code is ignored.
	 */
	private static final int REQUESTCODE_ACTION = 1; // 行为保护 返回码--打开归档选择界面
	private static final int REQUESTCODE_ARCHIVE = 2; // 打开归档界面
	private static final int REQUESTCODE_ALLIMAGE = 3; // 打开图片列表界面
	private static final int REQUESTCODE_TAGSLIST = 4; // 打开TAGS管理界面

	private TextView mTvName;
	private TextView mTvArchive;
	private TextView mTvAction;
	private TextView mTvPicture;

	private CGroupsInfo mGroupsInfo; // 标题对象
	private GroupDeleteDialog mDeleteDialog; // 删除告警对话框
	private WatchShardPopupWindow mWatchPopupWindow; // 查看、分享在线PopupWindow
	private NotesActionPopupWindow mNotePopupWindow; // 行为保护PopupWindow
	private String mLocalGroupID;

	/**
	 * Returned as "group_settings": 2 archive changed, 3 action committed, 4 picture added, 5
	 * shared, 6 deleted, 7 picture removed or of unknown type.
	 */
	private int mSettingsType = 0; // 设置变化类型 0:无变化
	/**
	 * Set only by the share re-query in onJixinAdapterShare, and returned as "group_share" on
	 * every exit.
	 */
	private boolean mIsShare = false; // 是否存在分享

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_settings);

		mTvName = (TextView) findViewById(R.id.tv_settings_name);
		mTvArchive = (TextView) findViewById(R.id.tv_settings_archive);
		mTvAction = (TextView) findViewById(R.id.tv_settings_action);
		mTvPicture = (TextView) findViewById(R.id.tv_settings_picture);

		mTvPicture.setOnClickListener(this);
		mTvAction.setOnClickListener(this);
		mTvArchive.setOnClickListener(this);
		findViewById(R.id.tv_settings_help).setOnClickListener(this);
		findViewById(R.id.tv_settings_delete).setOnClickListener(this);
		findViewById(R.id.tv_settings_share).setOnClickListener(this);
		findViewById(R.id.tv_settings_share_1).setOnClickListener(this);

		mLocalGroupID = getIntent().getStringExtra("group_local");
		// Until this answers, mGroupsInfo is null, and onClick guards the clicks that read it.
		CNotesManager.getInstance().queryGroup(mLocalGroupID, this); // 查询表头--回调
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_1;
	}

	@Override
	protected void onChangedTitleBar(TextView textLeft, TextView textCenter, TextView textRight) {
		super.onChangedTitleBar(textLeft, textCenter, textRight);
		textCenter.setText(R.string.suji_group_settings);
	}

	@Override
	protected void onTitleBarClickLeft(View view) {
		Intent intent = new Intent();
		intent.putExtra("group_share", mIsShare);
		intent.putExtra("group_settings", mSettingsType);
		setResult(mResultCode, intent);
		finish();
	}

	@Override
	protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
		onTitleBarClickLeft(mTvLeft);
		return true;
	}

	@Override
	public void onQueryGroupSuccess(CGroupsInfo result) {
		mGroupsInfo = result;
		mTvName.setText(result.getName());

		// No customer means not archived and shows the fixed string; otherwise the customer's name
		// is shown.
		if (result.getCustomerInfo() == null) {
			mTvArchive.setText(R.string.group_settings_disarchive); // 未归档
		} else {
			mTvArchive.setText(result.getCustomerInfo().getName()); // 归档
		}

		if (result.getLastText() == null) {
			mTvAction.setText("");
		} else {
			mTvAction.setText(result.getLastText()); // 最后一条纪录--行为保护
		}

		// A null image list shows "0"; otherwise the label shows the list size.
		if (result.getListImages() == null) {
			mTvPicture.setText("0");
		} else {
			mTvPicture.setText(result.getListImages().size() + ""); // 图片数据
		}
	}

	@Override
	public void onQueryGroupFailure(JiXinEntity entity) {
		// 查询失败
	}

	@Override
	public void onClick(View v) {
		// Only archive and share read mGroupsInfo; action, picture, delete and help still work
		// before the query answers.
		if (mGroupsInfo == null && (v.getId() == R.id.tv_settings_archive || v.getId() == R.id.tv_settings_share
				|| v.getId() == R.id.tv_settings_share_1)) {
			return; // 表头尚未查询到
		}
		if (v.getId() == R.id.tv_settings_archive) { // 是否归档
			Intent intent = new Intent("melnodex.libs.activity.action.ArchiveActivity");
			intent.putExtra("archive_request", true);
			// The archive screen gets the server ID and archive_request true; onNotesActionArchive
			// opens the same screen with false and no ID.
			intent.putExtra("archive_groupid", mGroupsInfo.getId());
			startActivityForResult(intent, REQUESTCODE_ARCHIVE);
		} else if (v.getId() == R.id.tv_settings_action) { // 行为保护
			if (mNotePopupWindow == null) {
				mNotePopupWindow = new NotesActionPopupWindow(this, false);
			}
			// The popup is created once and reused, and it is given this activity as its callback
			// each time it is shown.
			mNotePopupWindow.makeAction(null).addCallback(this).showPopupWindow();
		} else if (v.getId() == R.id.tv_settings_picture) {
			// No archive_settings extra is sent, so the image screen falls back to its default and
			// runs the normal group query.
			Intent intent = new Intent("melnodex.libs.activity.action.GroupImageActivity");
			intent.putExtra("group_local", mLocalGroupID);
			startActivityForResult(intent, REQUESTCODE_ALLIMAGE);
		} else if (v.getId() == R.id.tv_settings_share) { // 指定分享
			// Sharing needs a non-empty server ID, an edit count of "0" and an upload status other
			// than "2"; otherwise a toast reports that the group cannot be shared.
			if (!TextUtils.isEmpty(mGroupsInfo.getId()) //
					&& "0".equals(mGroupsInfo.getEditNum()) //
					&& !"2".equals(mGroupsInfo.getUploda_status())) {
				if (mWatchPopupWindow == null) {
					mWatchPopupWindow = new WatchShardPopupWindow(this, this);
				}
				mWatchPopupWindow.showNormal(mGroupsInfo).showPopupWindow();
			} else {
				Toast.makeText(this, R.string.group_share_notshare, Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.tv_settings_share_1) { // 私有分享
			// Same conditions as the share above; only the popup mode differs.
			if (!TextUtils.isEmpty(mGroupsInfo.getId()) //
					&& "0".equals(mGroupsInfo.getEditNum()) //
					&& !"2".equals(mGroupsInfo.getUploda_status())) {
				if (mWatchPopupWindow == null) {
					mWatchPopupWindow = new WatchShardPopupWindow(this, this);
				}
				mWatchPopupWindow.showPrivate(mGroupsInfo).showPopupWindow();
			} else {
				Toast.makeText(this, R.string.group_share_notshare, Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.tv_settings_delete) { // 删除标题本地数据
			if (mDeleteDialog == null) {
				mDeleteDialog = new GroupDeleteDialog(this);
			}
			// This activity is passed as the dialog's callback, and onNotesDelSuccess and
			// onNotesDelFailure dismiss the same dialog.
			mDeleteDialog.showView(mLocalGroupID, true).addCallback(this).show();
		} else if (v.getId() == R.id.tv_settings_help) { // 帮助界面
			Intent intent = new Intent("melnodex.libs.activity.action.WebViewActivity");
			intent.putExtra("help_url", "http://app-help.example/app/ghelp");
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == REQUESTCODE_ARCHIVE && resultCode == RESULT_OK) { // 返回--归档界面
			mResultCode = RESULT_OK;
			// The first change of a visit sets the code; a later archive or share change keeps it,
			// so a picture change (4 or 7), whose caller reloads the notes, is not lost.
			mSettingsType = (mSettingsType == 0) ? 2 : mSettingsType;
			CNotesManager.getInstance().queryGroup(mLocalGroupID, this); // 查询表头--回调
		} else if (requestCode == REQUESTCODE_ACTION && resultCode == RESULT_OK) { // 返回--指定行为保护标签
			// Hands the customer ID chosen on the archive screen to the action popup created on
			// the action click.
			mNotePopupWindow.addCustomerID(intent.getStringExtra("archive_result"));
		} else if (requestCode == REQUESTCODE_ALLIMAGE && resultCode == RESULT_OK) { // 返回--图片改变
			mResultCode = RESULT_OK;
			int type = intent.getIntExtra("album_type", 0); // 1：新增图片 2:删除图片
			// album_type 1 gives 4; 2, or a missing extra that reads as 0, gives 7. It replaces an
			// earlier code, since the caller must reload the notes either way.
			mSettingsType = type == 1 ? 4 : 7;
			CNotesManager.getInstance().queryGroup(mLocalGroupID, this);
		} else if (requestCode == REQUESTCODE_TAGSLIST && resultCode == RESULT_OK) { // 返回--TAGS管理
			// Refreshes the popup's actions after the tags screen returns OK.
			mNotePopupWindow.updateAction();
		}
	}

	@Override
	public void onNotesActionCommit(CActionTagsList actionTag) {
		// Committing an action finishes at once with code 3, replacing any earlier code, and
		// returns the tag's name.
		Intent intent = new Intent();
		intent.putExtra("group_share", mIsShare);
		intent.putExtra("group_settings", 3);
		intent.putExtra("archive_cstomername", actionTag.getName());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onNotesActionCreate() {
		startActivityForResult(new Intent("melnodex.libs.activity.action.TagsListActivity"), REQUESTCODE_TAGSLIST);
	}

	@Override
	public void onNotesActionArchive() { // 打开是否修改归档信息界面
		Intent intent = new Intent("melnodex.libs.activity.action.ArchiveActivity");
		intent.putExtra("archive_request", false);
		startActivityForResult(intent, REQUESTCODE_ACTION);
	}

	@Override
	public void onJixinAdapterShare(CGroupsInfo groupsInfo) { // 分享成功标识

		IGroupCallback<CGroupsInfo> groupCallback = new IGroupCallback<CIncSyncGroups.CGroupsInfo>() {

			@Override
			public void onQueryGroupSuccess(CGroupsInfo result) {
				// Code 5 is stored only if nothing was recorded yet. mIsShare is true only when
				// the group's share field is "1".
				mSettingsType = (mSettingsType == 0) ? 5 : mSettingsType;
				mResultCode = RESULT_OK;
				mIsShare = ("1".equals(result.getShare()));
			}

			@Override
			public void onQueryGroupFailure(JiXinEntity entity) {
			}
		};
		// Queries the shared group again by its local ID to read its share state after sharing.
		CNotesManager.getInstance().queryGroup(groupsInfo.getLocal_id(), groupCallback);
	}

	@Override
	public void onJixinAdapterArchive(CGroupsInfo groupsInfo) {

	}

	@Override
	public void onJixinAdapterChanged(CGroupsInfo groupsInfo) {

	}

	@Override
	public void onJixinAdapterClick(CGroupsInfo groupsInfo) {

	}

	@Override
	public void onJixinAdapterMore(CGroupsInfo groupsInfo) {

	}

	@Override
	public void onJixinAdapterUpload(CGroupsInfo groupsInfo) {

	}

	@Override
	public void onJixinAdapterShow(boolean show) {

	}

	@Override
	public void onJixinAdapterDelete(CGroupsInfo groupsInfo) {

	}

	@Override
	public void onJixinAdapterBigImage(String localGroupID, int position) {

	}

	@Override
	public void onNotesDelSuccess(String result) {
		mDeleteDialog.dismiss();
		Toast.makeText(this, R.string.group_delete_success, Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
		intent.putExtra("group_share", mIsShare);
		// Deletion finishes with RESULT_OK and code 6, replacing any earlier code.
		intent.putExtra("group_settings", 6);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onNotesDelFailure(JiXinEntity entity) {
		// On failure only the dialog closes, so the settings screen stays open.
		mDeleteDialog.dismiss();
		Toast.makeText(this, R.string.group_delete_failure, Toast.LENGTH_SHORT).show();
	}
}
