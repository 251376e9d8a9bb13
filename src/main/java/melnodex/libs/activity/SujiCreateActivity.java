/*
 * Hosts the screen for writing notes into one local group: it creates or opens the group, then
 * turns keyboard, album, camera, audio, remind, separator and link input into note records. Each
 * new or changed note is saved locally through CNotesManager, shown through SujiCreateAdapter, and
 * then handed to NotesUploadUtils for upload, sometimes after NotesLinkTask has processed it.
 * Popup, dialog, player and batch callbacks all come back into this activity, and onActivityResult
 * routes each child screen's result by request code. Shared fields such as mLocalGroupID,
 * mNotesInfo, mNotesNext and mPosition carry the current group and the chosen note from the call
 * that opens a child screen or popup to the callback that uses the result.
 */
package melnodex.libs.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.adapter.SujiCreateAdapter;
import melnodex.libs.adapter.SujiCreateAdapter.ISujiItemCallback;
import melnodex.libs.callback.CRemarkCallback;
import melnodex.libs.dialog.BaseDialog.IDialogCallback;
import melnodex.libs.dialog.StatisticsCommitDialog;
import melnodex.libs.loader.NotesAudioFloatUtils;
import melnodex.libs.loader.NotesAudioFloatUtils.IFloatNotesCallback;
import melnodex.libs.loader.NotesLinkTask;
import melnodex.libs.loader.NotesLinkTask.ILinkTaskCallback;
import melnodex.libs.loader.NotesUploadTask.INotesTaskCallback;
import melnodex.libs.loader.NotesUploadTask.IOffLineCallback;
import melnodex.libs.loader.NotesUploadUtils;
import melnodex.libs.loader.OcrTextHelper;
import melnodex.libs.loader.ShareWXUtils;
import melnodex.libs.loader.album.AlbumMgrUtils;
import melnodex.libs.loader.album.ImageItem;
import melnodex.libs.loader.audio.PlayerUtils;
import melnodex.libs.loader.audio.PlayerUtils.IPlayerCallback;
import melnodex.libs.loader.audio.RecordManager;
import melnodex.libs.popup.GroupTitleEditPopupWindow;
import melnodex.libs.popup.NotesSetMorePopupWindow;
import melnodex.libs.popup.NotesToolsPopupWindow;
import melnodex.libs.popup.NotesToolsPopupWindow.IPopupListCallback;
import melnodex.libs.popup.SeparaterSelectPopupWindow;
import melnodex.libs.popup.SeparaterSelectPopupWindow.ISelectSeparaterCallback;
import melnodex.libs.popup.SujiBatchPPTPopupWindow;
import melnodex.libs.popup.SujiBatchPPTPopupWindow.IPPTCallback;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.notes.bean.CIncSyncNotes.CNotesInfo;
import melnodex.thridpart.notes.bean.CRemindInfo;
import melnodex.thridpart.notes.bean.CUserInfo;
import melnodex.thridpart.notes.callback.IEditCallback;
import melnodex.thridpart.notes.callback.IGroupCallback;
import melnodex.thridpart.notes.callback.INotesDeleteCallback;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.BitmapUtils;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.utils.FileUtils;
import melnodex.thridpart.utils.HomeWatcherUtils;
import melnodex.thridpart.utils.JumpActivityUtils;
import melnodex.thridpart.utils.JumpActivityUtils.IJumpCallback;
import melnodex.thridpart.utils.NetworkUtils;
import melnodex.thridpart.utils.ShareNotesUtils;
import melnodex.thridpart.utils.ShareNotesUtils.IShareCallback;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.BatchProcessView;
import melnodex.thridpart.view.BatchProcessView.IBatchCallback;
import melnodex.thridpart.view.CacheImageView;
import melnodex.thridpart.view.KeyBoardInputView.IKeyBoardInputCallback;
import melnodex.thridpart.view.NoteKeyboardInputView;
import melnodex.thridpart.view.NotesTextView;
import melnodex.thridpart.view.refresh.PullToRefreshListView;
import melnodex.thridpart.view.refresh.PullToRefreshListView.OnRefreshTouchListener;
import melnodex.thridpart.volley.JiXinEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SujiCreateActivity extends BaseTitleBarActivity implements
		IKeyBoardInputCallback, IJumpCallback, OnClickListener, 
		ISujiItemCallback, INotesCallback<CGroupsInfo>, OnRefreshTouchListener,
		IPlayerCallback, IPopupListCallback, INotesDeleteCallback, IBatchCallback,
		IDialogCallback, IFloatNotesCallback, ISelectSeparaterCallback, 
		IPPTCallback {

	/**
	 * Request codes for startActivityForResult; each value is distinct so that onActivityResult
	 * can tell which child screen returned, and a new code must not reuse one of them.
	 */
	private static final int REQUESTCODE_INSERTTAKEPIC = 20;
	private static final int REQUESTCODE_INSERTTEXT = 10;
	private static final int REQUESTCODE_NEWTXT = 18;
	private static final int REQUESTCODE_INSERTPIC = 11;
	private static final int REQUESTCODE_ARCHIVE = 14;
	private static final int REQUESTCODE_PREVIEW = 13;
	private static final int REQUESTCODE_LINKEDIT = 15;
	private static final int REQUESTCODE_TEXTEDIT = 3;
	private static final int REQUESTCODE_TEXTEDITNEW = 16;
	private static final int REQUESTCODE_GROUPSET = 5;
	private static final int REQUESTCODE_GROUPEDIT = 1;
	private static final int REQUESTCODE_BIGIMAGE = 6;
	private static final int REQUESTCODE_URLLINK = 7;
	private static final int REQUESTCODE_BATCHMOVE = 8;
	private static final int REQUESTCODE_BATCHCOPY = 9;
	private static final int REQUESTCODE_ALBUMGRID = 2;
	private static final int REQUESTCODE_ALBUMPAGER = 4;
	private static final int REQUESTCODE_REMINDEDIT = 12;
	private static final int REQUESTCODE_INSERTAUDIO = 17;
	private static final int REQUESTCODE_SCAN = 19;

	/**
	 * The list, keyboard panel and batch bar are exclusive modes: showTitleBarView shows either
	 * the batch bar or the keyboard panel, never both.
	 */
	private PullToRefreshListView mRefreshListView;
	private NoteKeyboardInputView mKeyboardInputView;
	private BatchProcessView mBatchProcessView;
	private RelativeLayout mLayoutShare;
	private TextView mTvCancelShare;
	/**
	 * Title bar icons in a fixed order (edit, more, back), filled by onChangedTitleBar and indexed
	 * as 0, 1 and 2 by showTitleBarView.
	 */
	private Drawable[] mDrawables;
	private NotesToolsPopupWindow mToolsPopupWindow;

	/**
	 * Row index of the note last long-pressed; createLocalNotes passes it to the adapter so
	 * inserted notes land next to that row.
	 */
	private int mPosition;
	private String mLocalGroupName;
	private NotesSetMorePopupWindow mNotesPopupWindow;
	/**
	 * Note currently being edited, deleted, locked or used as the insertion anchor; set before a
	 * child screen or dialog opens and read again when its result arrives.
	 */
	private CIncSyncNotes.CNotesInfo mNotesInfo;
	private NotesLinkTask mNotesLinkTask;
	private SujiCreateAdapter mCreateAdapter;
	/**
	 * Stays true until the group gets a name; onDestroy deletes the local group while it is still
	 * true and no recording is running.
	 */
	private boolean mIsDeleteNotes = true;
	private String mLocalGroupID;
	/**
	 * Makes the group-title popup in onWindowFocusChanged appear only on the first focus gain.
	 */
	private boolean mIsFirst = true;
	private PlayerUtils mPlayerUtils;
	private String mGroupName;
	/**
	 * Last time stamp handed out by localCreateTime, in milliseconds; it keeps stamps at least
	 * 1000 ms apart.
	 */
	private long mLastCreateTime;
	/**
	 * Set by onDialogCancel; once true, the next upload callback runs the back handling again so
	 * the screen can close.
	 */
	private boolean mIsAudioFinish = false;
	/**
	 * Intent extra "exit_type"; the value "1" blocks leaving while this group is recording, and
	 * only a toast is shown.
	 */
	private String exitType;
	/**
	 * True when the lock query after the preview screen found locked notes; it hides the
	 * cancel-share button.
	 */
	private boolean hasLock;
	private ShareNotesUtils mShareNotesUtils;
	private HomeWatcherUtils mHomeWatcherUtils;
	private SeparaterSelectPopupWindow mSeparaterPopupWindow;
	/**
	 * Note following the insertion anchor, used with mNotesInfo to compute an idx between the two
	 * neighbours.
	 */
	private CIncSyncNotes.CNotesInfo mNotesNext;
	/**
	 * Chooses between a full decode and a cropped bitmap in onJumpResultCamera.
	 */
	private boolean mIsHd;
	private LinearLayout mLlNotes;
	private CacheImageView mCivHead;
	private TextView mTvName, mTvNotData;
	private LinearLayout mLlAudio;
	private LinearLayout mLlCamera;
	/**
	 * Target file of the camera capture started for insertion; read again when
	 * REQUESTCODE_INSERTTAKEPIC returns.
	 */
	private File mFileCamera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The share bar starts hidden in showTitleBarView unless the intent carries "group_share";
		// the cooperation banner starts hidden until requestCooperateInfo finds cooperation data.
		setContentView(R.layout.activity_sujicreate);

		mLlNotes = (LinearLayout) findViewById(R.id.ll_suji_layout);
		mLlNotes.setVisibility(View.GONE);
		mTvName = (TextView) findViewById(R.id.tv_suji_name);
		mCivHead = (CacheImageView) findViewById(R.id.civ_suji_head);
		mTvNotData = (TextView) findViewById(R.id.tv_suji_nodata);
		
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		mKeyboardInputView = (NoteKeyboardInputView) findViewById(R.id.keyboardinputview);
		mBatchProcessView = (BatchProcessView) findViewById(R.id.batchprocessview);
		mLayoutShare = (RelativeLayout) findViewById(R.id.ll_suji_share);
		mTvCancelShare = (TextView) findViewById(R.id.suji_share_tv_cancel);
		mTvCancelShare.setOnClickListener(this);
		
		mLlAudio = (LinearLayout) findViewById(R.id.ll_suji_audio);
		mLlCamera = (LinearLayout) findViewById(R.id.ll_suji_camera);

		// The adapter calls back into this activity through ISujiItemCallback for every row action
		// such as play, edit, retry upload or long press.
		mCreateAdapter = new SujiCreateAdapter(this, mRefreshListView);
		mCreateAdapter.addCallback(this);
		mRefreshListView.setAdapter(mCreateAdapter);
		// Pull-to-refresh is switched off in both directions; the list is only filled by adapter
		// updates.
		mRefreshListView.setCanPullUpAndDowm(false, false);
		
		mPlayerUtils = new PlayerUtils(this);
		mBatchProcessView.addCallback(this);
		mRefreshListView.setOnRefreTouchListener(this);
		mShareNotesUtils = new ShareNotesUtils();
		showTitleBarView(null, false);

		// Registered here and unregistered in onDestroy; its broadcasts arrive in
		// onHomeWatcherReceiver.
		mHomeWatcherUtils = new HomeWatcherUtils(this);
		mHomeWatcherUtils.register();

		mKeyboardInputView.addKeyBoardCallback(this);
		// The keyboard panel is given the content layout, the audio float and the camera strip so
		// it can manage their visibility together.
		mKeyboardInputView.addKeyBoardHelder(mLayoutContent);
		mKeyboardInputView.addAudioFloat(mLlAudio);
		mKeyboardInputView.addCameraSuPai(mLlCamera);

		String customerID = getIntent().getStringExtra("archive_cstomerid");
		exitType = getIntent().getStringExtra("exit_type");
		mGroupName = getIntent().getStringExtra("group_name");
		// mLocalGroupID is still null at this point; createLocalGroups reports back through
		// onResponseSuccess, with this activity as the callback, and that is where the group ID is
		// stored.
		CNotesManager.getInstance().createLocalGroups(mLocalGroupID, customerID, this);
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	@Override
	protected void onChangedTitleBar(TextView tvLeft, TextView tvCenter,
			TextView tvRight) {
		// Bounds are set on each drawable because setCompoundDrawables, used in showTitleBarView,
		// draws nothing for a drawable without bounds.
		mDrawables = new Drawable[] {
				getResources().getDrawable(R.drawable.icon_groups_edit),
				getResources().getDrawable(R.drawable.icon_groups_more),
				getResources().getDrawable(R.drawable.icon_back_black) };
		for (Drawable drawable : mDrawables) {
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
		}
		mLocalGroupName = getResources().getString(R.string.suji_title_create);
	}

	/**
	 * Switches between batch mode and normal mode. Batch mode hides the share bar and keyboard,
	 * shows the batch bar and replaces the back icon with a cancel text; normal mode restores the
	 * icons, shows the keyboard and decides the share bar from the launching intent. Both paths
	 * end by telling the adapter about the mode with update code 5, passing updateNotes when batch
	 * mode starts from a chosen note.
	 */
	private void showTitleBarView(CNotesInfo updateNotes, boolean isBatch) {
		mTvCenter.setText(mLocalGroupName);
		mTvRight.setText("");

		if (isBatch) {
			mLayoutShare.setVisibility(View.GONE);
			mTvCenter.setCompoundDrawables(null, null, null, null);
			mTvRight.setCompoundDrawables(null, null, null, null);
			mTvLeft.setText(R.string.dialog_delete_cancel);
			mTvLeft.setCompoundDrawables(null, null, null, null);
			mBatchProcessView.setVisibility(View.VISIBLE);
			mKeyboardInputView.setVisibility(View.INVISIBLE);
		} else {
			mLayoutShare.setVisibility(isShare(getIntent()) ? View.VISIBLE
					: View.GONE);
			mTvCancelShare.setVisibility(hasLock ? View.GONE : View.VISIBLE);
			mTvCenter.setCompoundDrawables(null, null, mDrawables[0], null);
			mTvRight.setCompoundDrawables(null, null, mDrawables[1], null);
			mTvLeft.setText("");
			mTvLeft.setCompoundDrawables(null, null, mDrawables[2], null);
			mBatchProcessView.setVisibility(View.GONE);
			mKeyboardInputView.setVisibility(View.VISIBLE);
		}
		mCreateAdapter.updateAdapter(updateNotes, isBatch, 5);
	}

	@Override
	protected void onTitleBarClickCenter(View v) {
		// Title clicks are ignored in batch mode; otherwise the input panel is hidden first and
		// the group edit screen opens 100 ms later.
		if (!mBatchProcessView.isShown()) {
			mKeyboardInputView.hideInputView();
			mKeyboardInputView.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent("melnodex.libs.activity.action.GroupEditActivity");
					intent.putExtra("group_local", mLocalGroupID);
					intent.putExtra("group_type", "1");
					intent.putExtra("group_name", mLocalGroupName);
					startActivityForResult(intent, REQUESTCODE_GROUPEDIT);
				}
			}, 100);

		}
	}

	@Override
	protected void onTitleBarClickRight(View v) {
		if (!mBatchProcessView.isShown()) {
			mKeyboardInputView.hideInputView();
			mKeyboardInputView.postDelayed(new Runnable() {
				@Override
				public void run() {
					showMorePopupWindow();
				}
			}, 100);
		}
	}

	/**
	 * In batch mode the back action only leaves batch mode. Otherwise it continues only when
	 * checkInputView returns false. While a recording that belongs to this group is running the
	 * screen stays open: exit type "1" shows a toast, and any other type opens commit dialog 15,
	 * whose answer comes back in onDialogCommit or onDialogCancel. In every other case the local
	 * group ID is returned to the caller and the activity finishes.
	 */
	@Override
	protected void onTitleBarClickLeft(View v) {
		if (mBatchProcessView.isShown()) {
			showTitleBarView(null, false);
		} else {
			if (!mKeyboardInputView.checkInputView()) {
				if (RecordManager.getInstance().isRecord()) {
					String localGroupID = RecordManager.getInstance()
							.localGroupID();
					if (mLocalGroupID != null
							&& mLocalGroupID.equals(localGroupID)) {
						if (!StringUtils.getInstance()
								.isEmpty(exitType)
								&& "1".equals(exitType)) {
							showToast(R.string.tip_please_complete_audio);
						} else {
							mKeyboardInputView.showCommitDialog(
									SujiCreateActivity.this, 15, this);
						}
						return;
					}
				}
				Intent intent = new Intent();
				intent.putExtra("local_group_id", mLocalGroupID);
				setResult(mResultCode, intent);
				finish();
			}
		}
	}

	/**
	 * Back is always consumed; while the first-run guide picture is shown it does nothing, so the
	 * guide must be clicked through.
	 */
	@Override
	protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
		if (mLayoutPicture.getVisibility() != View.VISIBLE) {
			onTitleBarClickLeft(mTvLeft);
		}
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Only when no group name came with the intent and the first-run guide is already done
		// does the user get the popup to enter a title.
		if (mIsFirst) {
			mIsFirst = false;
			if (StringUtils.getInstance().isEmpty(mGroupName) 
					&& !SharedUtils.getInstance().getBoolean("app_first", true)) {
				new GroupTitleEditPopupWindow(this).addCallback(this)
						.showPopupWindow(mTvCenter);
			}
		}
	}

	@Override
	protected void onStop() {
		mPlayerUtils.stop();
		mHomeWatcherUtils.power2release();
		super.onStop();
	}

	/**
	 * Clears the shared album selection so that the next screen does not see stale choices, then
	 * lets deleteGroups remove the group if it was never named.
	 */
	@Override
	protected void onDestroy() {
		mPlayerUtils.destory();
		AlbumMgrUtils.getInstance().choose().clear();
		mHomeWatcherUtils.unregister();
		deleteGroups();
		NotesAudioFloatUtils.getInstance().addLocalGroupID(null);
		super.onDestroy();
	}

	private void deleteGroups() {
		if (!RecordManager.getInstance().isRecord() && mIsDeleteNotes) {
			CNotesManager.getInstance().deleteLocalGroups(mLocalGroupID, null);
		}
	}

	/**
	 * Runs once createLocalGroups has created or opened the group. The group is registered with
	 * NotesUploadUtils before any note can be uploaded. On the first app run the keyboard opens in
	 * mode 0 and the guide sequence starts; otherwise the mode comes from "input_type", default 1.
	 * When a group name came with the intent it is saved at once through editGroupNameToRequest.
	 */
	@Override
	public void onResponseSuccess(CGroupsInfo t) {
		mLocalGroupID = t.getLocal_id();
		NotesUploadUtils.getInstance().init(t, getIntent());

		int inputType = getIntent().getIntExtra("input_type", 1);
		if (SharedUtils.getInstance().getBoolean("app_first", true)) {
			inputType = 0;
			executeLayoutPicture(R.drawable.icon_first_step_1, 13);
		}

		mKeyboardInputView.addGroupID(mLocalGroupID);
		mKeyboardInputView.showInputView(inputType);
		NotesAudioFloatUtils.getInstance().addFloatNotes(this);
		NotesAudioFloatUtils.getInstance().addLocalGroupID(mLocalGroupID);

		if (!StringUtils.getInstance().isEmpty(mGroupName)) {
			String serverGroupID = NotesUploadUtils.getInstance()
					.serverGroupID(mLocalGroupID);
			editGroupNameToRequest(serverGroupID);
		}
	}

	/**
	 * Shows one guide picture and wires a click to the next one: step 1 leads to 2, 3, 4 and 5,
	 * and a click on step 5 hides the layout and stores app_first as false, so the guide never
	 * runs again.
	 */
	private void executeLayoutPicture(final int resid, final int verb) {
		mLayoutPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (resid) {
				case R.drawable.icon_first_step_1:
					executeLayoutPicture(R.drawable.icon_first_step_2, 12);
					break;
				case R.drawable.icon_first_step_2:
					executeLayoutPicture(R.drawable.icon_first_step_3, 14);
					break;
				case R.drawable.icon_first_step_3:
					executeLayoutPicture(R.drawable.icon_first_step_4, 11);
					break;
				case R.drawable.icon_first_step_4:
					executeLayoutPicture(R.drawable.icon_first_step_5, 13);
					break;
				case R.drawable.icon_first_step_5:
					mLayoutPicture.setVisibility(View.GONE);
					SharedUtils.getInstance().putBoolean("app_first",
							false);
					break;
				default:
					break;
				}
			}
		});
		mLayoutPicture.setVisibility(View.VISIBLE);
		mLayoutPicture.setBackgroundResource(resid);
	}

	/**
	 * Saves mGroupName as the group title. On success the group is kept on exit (mIsDeleteNotes
	 * false), the result becomes RESULT_OK and NotesUploadUtils gets the new name; the notes are
	 * reloaded only when there is no server group ID yet.
	 */
	private void editGroupNameToRequest(final String serverGroupID) {
		showRequestDialog(R.string.dialog_request_editgroup);
		IEditCallback<CGroupsInfo> callback = new IEditCallback<CGroupsInfo>() {

			@Override
			public void onEditSuccess(CGroupsInfo t) {
				hideRequestDialog();

				mIsDeleteNotes = false;
				mResultCode = RESULT_OK;
				mLocalGroupName = mGroupName;
				mTvCenter.setText(mLocalGroupName);
				NotesUploadUtils.getInstance().reset(mLocalGroupID,
						serverGroupID, mGroupName);

				if (StringUtils.getInstance().isEmpty(serverGroupID)) {
					executeLoadNotes(mLocalGroupID, null);
				}
			}

			@Override
			public void onEditFailure(CGroupsInfo t) {
				hideRequestDialog();
			}
		};

		CNotesManager.getInstance().editGroupTitle(
				new CGroupsInfo(mLocalGroupID, serverGroupID, mGroupName, null),
				callback);
	}

	@Override
	public void onResponseFailure(JiXinEntity error) {
	}

	@Override
	public void onRefreshTouch() {
		if (mToolsPopupWindow != null) {
			mToolsPopupWindow.hidePopupWindow();
		}
		mKeyboardInputView.checkInputView();
	}

	private boolean isShare(Intent data) {
		return data != null ? data.getBooleanExtra("group_share", false) : false;
	}

	/**
	 * Hands out creation stamps at least 1000 ms apart. With mLastCreateTime 10000 and currTime
	 * 10400 the gap 400 is at most 1000, so the stamp becomes 11000; a call at 10500 then gives
	 * 12000. Only a call more than 1000 ms after the last stamp uses the real time. The first call
	 * uses currTime because mLastCreateTime starts at 0.
	 */
	private String localCreateTime(long currTime) {
		mLastCreateTime = ((currTime - mLastCreateTime) <= 1000 ? mLastCreateTime + 1000
				: currTime);
		return DateUtils.getInstance().createDate(mLastCreateTime);
	}

	/**
	 * Builds a new note for this group with upload status "3", Rl "1" and the boldface, icenter,
	 * iproject and ilock flags at "0". Create time and update time share one stamp, and idx is
	 * derived from that stamp, so notes keep their creation order.
	 */
	private CNotesInfo createNotes(String notes, String dateType) {
		String local_time = localCreateTime(System.currentTimeMillis());
		CNotesInfo noteAdd = new CNotesInfo();
		noteAdd.setLocal_group_id(mLocalGroupID);
		noteAdd.setUpload_status("3");
		noteAdd.setData_type(dateType);
		noteAdd.setNotes(notes);
		noteAdd.setRl("1");
		noteAdd.setIs_boldface("0");
		noteAdd.setIcenter("0");
		noteAdd.setIproject("0");
		noteAdd.setIlock("0");

		noteAdd.setLocal_create_time(local_time);
		noteAdd.setLocal_update_time(local_time);
		noteAdd.setIdx(DateUtils.getInstance().idx(local_time));
		return noteAdd;
	}

	@Override
	public void onKeyBoardInputTextual(String textual) {
		CNotesInfo textNotes = createNotes(textual, "3");
		createLocalNotes(textNotes, false, true);
	}

	/**
	 * A long press on send opens the full text editor with the typed text; its result comes back
	 * as REQUESTCODE_NEWTXT.
	 */
	@Override
	public void onKeyBoardSendLongClick(String str) {
		createNewTxt(str, REQUESTCODE_NEWTXT);
	}

	/**
	 * The note passed to the editor has no time stamps or idx; onActivityResult sets them only
	 * after the editor returns non-empty text.
	 */
	public void createNewTxt(String str, int reqCode) {
		CNotesInfo notesInfo = new CNotesInfo();
		notesInfo.setLocal_group_id(mLocalGroupID);
		notesInfo.setData_type("3");
		notesInfo.setNotes(str);
		notesInfo.setRl("1");
		Intent intent = new Intent("melnodex.libs.activity.action.SujiEditTextActivityNew");
		intent.putExtra("notes", notesInfo);
		startActivityForResult(intent, reqCode);
	}

	@Override
	public void onKeyBoardInputRemind(String text) {
		String local_time = localCreateTime(System.currentTimeMillis());
		CNotesInfo noteAdd = new CNotesInfo();
		noteAdd.setLocal_group_id(mLocalGroupID);
		noteAdd.setUpload_status("3");
		noteAdd.setData_type("7");
		noteAdd.setRl("1");
		noteAdd.setLocal_create_time(local_time);
		noteAdd.setLocal_update_time(local_time);
		noteAdd.setIdx(DateUtils.getInstance().idx(local_time));
		// The remind info is built from the text and the idx already set on the note, so the idx
		// has to be assigned first.
		noteAdd.setRemind_info(new CRemindInfo(text, noteAdd.getIdx()));
		createLocalNotes(noteAdd, false, true);
	}

	@Override
	public void onKeyBoardInputAlbum() {
		// The album mode depends on OCR: type 1 in OCR mode, type 9 otherwise.
		if (mKeyboardInputView.isOCR()) {
			AlbumMgrUtils.getInstance().addType(1);
		} else {
			AlbumMgrUtils.getInstance().addType(9);
		}
		startActivityForResult(new Intent("melnodex.libs.loader.album.action.AlbumGridActivity"),
				REQUESTCODE_ALBUMGRID);
		overridePendingTransition(R.anim.anim_down2up, R.anim.anim_up2down);
	}

	@Override
	public void onKeyBoardInputCamera() {
		JumpActivityUtils.getInstance().onJumpToCamera(SujiCreateActivity.this);
	}
	
	@Override
	public void onKeyBoardInputCamera(File file, boolean photo) {
		mIsHd = photo;
		onJumpResultCamera(file);
	}

	/**
	 * Without OCR every chosen image becomes its own note, saved as one batch. Because
	 * localCreateTime is called once per image, three images picked at time T (with the last stamp
	 * older than T minus 1000) get stamps T, T+1000 and T+2000. In OCR mode only the first image
	 * is used, and it goes through the camera path.
	 */
	@Override
	public void onKeyBoardInputAlbum(List<ImageItem> choose) {
		if (!mKeyboardInputView.isOCR()) {
			List<CNotesInfo> items = new ArrayList<CNotesInfo>();
			for (ImageItem item : choose) {
				String local_time = localCreateTime(System.currentTimeMillis());
				File file = new File(item.getImagePath());
				Bitmap bmpCrop = BitmapUtils.getInstance().onCropperBitmap(
						file);

				CNotesInfo noteAdd = new CNotesInfo();
				noteAdd.setLocal_group_id(mLocalGroupID);
				noteAdd.setUpload_status("3");
				noteAdd.setData_type("2");
				noteAdd.setPhotos(BitmapUtils.getInstance().imageNameOSS(file));
				// picture_size is stored as "width,height" of the cropped bitmap, for example
				// "720,1280".
				noteAdd.setPicture_size(bmpCrop.getWidth() + ","
						+ bmpCrop.getHeight());
				noteAdd.setRl("1");
				noteAdd.setLocal_create_time(local_time);
				noteAdd.setLocal_update_time(local_time);
				noteAdd.setIdx(DateUtils.getInstance().idx(local_time));
				items.add(noteAdd);
			}
			createLocalNotes(items);
		} else {
			onJumpResultCamera(new File(choose.get(0).getImagePath()));
		}
	}

	@Override
	public void onKeyBoardInputAudio(String lastGroup) {
		String groupTitle = NotesUploadUtils.getInstance().localGroupName(this,
				lastGroup);
		showToast(getString(R.string.keyboard_audio_loading, groupTitle));
	}

	/**
	 * When the recording belongs to another group, the note is created for that group through
	 * notes2audio and this screen's list is left unchanged; a null recording group counts as this
	 * group.
	 */
	@Override
	public void onKeyBoardInputAudio(File file, String second) {
		String local_group_id = RecordManager.getInstance().localGroupID();
		CNotesInfo notesInfo;
		if (local_group_id == null || local_group_id.equals(mLocalGroupID)) {
			notesInfo = audio2notes(file, second, mLocalGroupID);
			createLocalNotes(notesInfo, false, true);
		} else {
			notesInfo = audio2notes(file, second, local_group_id);
			CNotesManager.getInstance().notes2audio(notesInfo);
		}
	}

	private CNotesInfo audio2notes(File file, String second, String local_group_id) {
		String local_time = localCreateTime(System.currentTimeMillis());
		CNotesInfo noteAdd = new CNotesInfo();
		noteAdd.setLocal_group_id(local_group_id);
		noteAdd.setUpload_status("3");
		noteAdd.setData_type("4");
		// The audio URL is the relative path "audios/" plus the file name, for example
		// "audios/a1.amr".
		noteAdd.setAudio_url("audios/" + file.getName());
		noteAdd.setAudio_length(second);
		noteAdd.setRl("1");
		noteAdd.setLocal_create_time(local_time);
		noteAdd.setLocal_update_time(local_time);
		noteAdd.setIdx(DateUtils.getInstance().idx(local_time));
		return noteAdd;
	}

	@Override
	public void onKeyBoardInputAlbumBig(int position) {
		Intent intent = new Intent("melnodex.libs.loader.album.action.AlbumBigPicActivity");
		intent.putExtra("album_type", false);
		intent.putExtra("album_position", position);
		startActivityForResult(intent, REQUESTCODE_ALBUMPAGER);
		overridePendingTransition(R.anim.anim_down2up, R.anim.anim_up2down);
	}

	@Override
	public void onKeyBoardInputSelection() {
		mCreateAdapter.selection(true, mCreateAdapter.getCount() + 200, 500L);
	}

	@Override
	public void onJumpResultAlbum(List<ImageItem> album, ImageItem select) {
	}

	/**
	 * Turns a captured or chosen image into a photo note. Without OCR it is saved and uploaded
	 * like any new note. With OCR an empty placeholder note of data type "10" is created and
	 * OcrTextHelper takes over: it can refresh the list, report failure (which removes and deletes
	 * the placeholder), and finally ask for the photo and the text note to be uploaded as a chain.
	 */
	@Override
	public void onJumpResultCamera(File file) {
		String local_time = localCreateTime(System.currentTimeMillis());
		Bitmap bmpCrop;
		// mIsHd is set only by onKeyBoardInputCamera(File, boolean); the other paths use whatever
		// value the last camera call left.
		if (!mIsHd) {
			bmpCrop = BitmapUtils.getInstance().onCropperBitmap(file);
		} else {
			bmpCrop = BitmapFactory.decodeFile(file.getAbsolutePath());
		}

		CNotesInfo noteAdd = new CNotesInfo();
		noteAdd.setLocal_group_id(mLocalGroupID);
		noteAdd.setUpload_status("3");
		noteAdd.setData_type("2");
		noteAdd.setPhotos(BitmapUtils.getInstance().imageNameOSS(file));
		noteAdd.setPicture_size(bmpCrop.getWidth() + ","+ bmpCrop.getHeight());
		noteAdd.setRl("1");
		noteAdd.setLocal_create_time(local_time);
		noteAdd.setLocal_update_time(local_time);
		noteAdd.setIdx(DateUtils.getInstance().idx(local_time));

		if (!mKeyboardInputView.isOCR()) {
			createLocalNotes(noteAdd, false, true);
		} else {
			mResultCode = RESULT_OK;
			final CNotesInfo placeNotes = createNotes("", "10");

			OcrTextHelper.IOcrHelperCallback callback = new OcrTextHelper.IOcrHelperCallback() {
				@Override
				public void onOcrHelperAdapter(List<CNotesInfo> placeNotes) {
					mCreateAdapter.updateAdapter(placeNotes, true);
				}

				@Override
				public void onOcrHelperFailure(CNotesInfo placeNotes,
						JiXinEntity error) {
					showToast(R.string.notes_ocr_failure_tips);
					mCreateAdapter.updateAdapter(placeNotes, true, 2);
					CNotesManager.getInstance().deleteNotes(placeNotes, null);
				}

				@Override
				public void onOcrHelperAdapter(CNotesInfo notesInfo) {
					mCreateAdapter.updateAdapter(notesInfo, 3, true);
				}

				@Override
				public void onOcrHelperRequest(CNotesInfo notesPic,
						CNotesInfo textualNotes) {
					onExecuteTaskToUpdate(notesPic, textualNotes);
				}
			};
			new OcrTextHelper().ocrNotes(noteAdd, placeNotes, file, callback);
		}
	}

	@Override
	public void onSujiItemPlayAudio(CNotesInfo notesInfo, int position) {
		if (notesInfo.isPlaying()) {
			mPlayerUtils.stop();
		} else {
			mPlayerUtils.play(mCreateAdapter.playAudioList(position));
		}
	}

	/**
	 * A retry marks the group for re-upload, puts the note back to status "3", refreshes its row
	 * with update code 6 and queues the upload again.
	 */
	@Override
	public void onSujiItemTryUpload(CNotesInfo notesInfo) {
		NotesUploadUtils.getInstance().setReupload(mLocalGroupID);
		mResultCode = RESULT_OK;
		notesInfo.setUpload_status("3");
		mCreateAdapter.updateAdapter(notesInfo, 6, false);
		onExecuteTaskToUpdate(notesInfo);
	}

	@Override
	public void onSujiItemLongClick(CNotesInfo notesInfo,
			CNotesInfo lastNotesInfo, RelativeLayout more, View view, int position) {
		if (mToolsPopupWindow == null) {
			mToolsPopupWindow = new NotesToolsPopupWindow(this);
		}
		mPosition = position;
		mToolsPopupWindow.addCallback(this).showPopupWindow(mRefreshListView,
				more, view, notesInfo, lastNotesInfo);
	}

	@Override
	public void onSujiItemTouchScroll(CNotesInfo notesInfo, int position) {
		mResultCode = RESULT_OK;
		notesInfo.setUpload_status("3");
		updateLocalNotes(notesInfo, false, 1);
	}

	@Override
	public void onSujiItemEditText(CNotesInfo notesInfo) {
		if ("6".equals(notesInfo.getData_type())) {
			Intent intent = new Intent("melnodex.libs.activity.action.UrlLinkActivity");
			intent.putExtra("help_url", notesInfo.getNotes());
			startActivityForResult(intent, REQUESTCODE_URLLINK);
		} else if ("3".equals(notesInfo
				.getData_type())) {
			mNotesInfo = notesInfo;
			if ("1".equals(mNotesInfo.getIlock())) {
				showToast(R.string.dialog_txt_lock_toast);
				return;
			}

			Intent intent = new Intent("melnodex.libs.activity.action.SujiEditTextActivityNew");
			intent.putExtra("notes", notesInfo);
			startActivityForResult(intent, REQUESTCODE_TEXTEDITNEW);
		} else if ("10".equals(notesInfo
				.getData_type())) {
			mNotesInfo = notesInfo;
			Intent intent = new Intent("melnodex.libs.activity.action.SujiEditTextActivity");
			intent.putExtra("notes_textual",
					notesInfo.getNotes());
			startActivityForResult(intent, REQUESTCODE_TEXTEDIT);
		} else if ("4".equals(notesInfo.getData_type())) {
			mNotesInfo = notesInfo;
			Intent intent = new Intent("melnodex.libs.activity.action.SujiEditTextActivity");
			intent.putExtra("notes_textual",
					notesInfo.getNotes());
			startActivityForResult(intent, REQUESTCODE_TEXTEDIT);
		}
		mKeyboardInputView.hideInputView();
	}

	@Override
	public void onSujiItemBigImage(String group, String file) {
		Intent intent = new Intent("melnodex.libs.activity.action.ImageBigActivity");
		intent.putExtra("album_file", file);
		intent.putExtra("group_local", group);
		startActivityForResult(intent, REQUESTCODE_BIGIMAGE);
		mKeyboardInputView.hideInputView();
	}

	/**
	 * Needs a network connection. On success the adapter refreshes the row with the given local
	 * note ID and NotesUploadUtils takes the returned group; on failure the whole group is
	 * reloaded.
	 */
	@Override
	public void onSujiItemEidtGroup(final String cooperate_groupid, final String localNotesID) {
		if (!NetworkUtils.getInstance().isActivite()) {
			showToast(R.string.suji_network_error);
		} else {
			showRequestDialog(R.string.dialog_request_editgroup);
			IEditCallback<CGroupsInfo> callback = new IEditCallback<CGroupsInfo>() {
				@Override
				public void onEditSuccess(CGroupsInfo t) {
					hideRequestDialog();
					mResultCode = RESULT_OK;
					mCreateAdapter.updateAdapter(localNotesID);
					NotesUploadUtils.getInstance().reset(mLocalGroupID, t);
				}

				@Override
				public void onEditFailure(CGroupsInfo t) {
					hideRequestDialog();
					executeLoadNotes(mLocalGroupID, null);
				}
			};

			CNotesManager.getInstance().editGroupTitle(cooperate_groupid,
					callback);
		}
	}

	@Override
	public void onSujiItemLoadUrl(CNotesInfo notesInfo) {
		Intent intent = new Intent("melnodex.libs.activity.action.UrlLinkActivity");
		intent.putExtra("help_name", notesInfo.getUrl_title());
		intent.putExtra("help_url", notesInfo.getUrl_path());
		intent.putExtra("recordid", notesInfo.getId());
		startActivityForResult(intent, REQUESTCODE_URLLINK);
	}

	/**
	 * Only notes with remind info react. When finish is "1" an update time is stamped, and the
	 * reminder row is saved with update type 5.
	 */
	@Override
	public void onSujiItemRemindStatus(CNotesInfo notesInfo, int position) {
		CRemindInfo remindInfo = notesInfo.getRemind_info();
		if (remindInfo != null) {
			mResultCode = RESULT_OK;
			notesInfo.setUpload_status("3");
			if ("1".equals(remindInfo.getFinish())) {
				String local_time = DateUtils.getInstance().createDate();
				notesInfo.setUpdate_time(local_time);
				updateLocalNotes(notesInfo, 5, position, true);
			} else {
				updateLocalNotes(notesInfo, 5, position, false);
			}
		}
	}

	@Override
	public void onSujiItemRemindSettings(CNotesInfo notesInfo, int position) {
		mNotesInfo = notesInfo;
		Intent intent = new Intent("melnodex.libs.activity.action.RemindEditActivity");
		intent.putExtra("remind_localid", notesInfo.getLocal_remind_id());
		startActivityForResult(intent, REQUESTCODE_REMINDEDIT);
	}

	@Override
	public void onSujiItemFileOpen(CNotesInfo notesInfo, int position) {

	}

	@Override
	public void onSujiItemLock(CNotesInfo notesInfo, int position) {
		showToast(R.string.dialog_txt_lock_toast_cannot_choose);
	}

	/**
	 * show_more toggles: empty or "0" becomes "1", and any other value becomes "0". The change is
	 * saved with update type 12.
	 */
	@Override
	public void onSujiMoreOpen(CNotesInfo notesInfo, int position) {
		mNotesInfo = notesInfo;
		mResultCode = RESULT_OK;
		if (StringUtils.getInstance().isEmpty(notesInfo.getShow_more())
				|| "0".equals(notesInfo.getShow_more())) {
			notesInfo.setShow_more("1");
		} else {
			notesInfo.setShow_more("0");
		}
		updateLocalNotes(notesInfo, false, 12);
	}

	@Override
	public void onPopupListDismiss(CNotesInfo notesInfo) {
		mCreateAdapter.updateAdapter(notesInfo, false, 4);
	}

	@Override
	public void onPopupListRemark(final CNotesInfo notesInfo,
			RelativeLayout remarkRoot) {
		new CRemarkCallback(this, notesInfo, remarkRoot, this).executeAnimation();
	}

	/**
	 * Data type "4" is handled in steps. Called with a NotesTextView or with no view (as the
	 * editors do on empty text), only its text is cleared and the note stays. Otherwise a note
	 * with text needs confirmation through commit dialog 16, whose commit deletes mNotesInfo in
	 * onDialogCommit, and a note without text is deleted at once. Every other type is deleted at
	 * once, and the result arrives in onDeleteSuccess or onDeleteFailure.
	 */
	@Override
	public void onPopupListDelete(final CNotesInfo notesInfo, View view) {
		mNotesInfo = notesInfo;
		if ("4".equals(notesInfo.getData_type())) {
			if (view instanceof NotesTextView || view == null) {
				mNotesInfo.setNotes("");
				mNotesInfo.setUpload_status("3");
				mNotesInfo
						.setLocal_update_time(localCreateTime(System.currentTimeMillis()));
				updateLocalNotes(mNotesInfo, false, 3);
			} else {
				if (!StringUtils.getInstance().isEmpty(
						notesInfo.getNotes())) {
					mKeyboardInputView.showCommitDialog(
							SujiCreateActivity.this, 16, this);
				} else {
					showRequestDialog(R.string.dialog_request_delnotes);
					CNotesManager.getInstance().deleteNotes(notesInfo, this);
				}
			}
		} else {
			showRequestDialog(R.string.dialog_request_delnotes);
			CNotesManager.getInstance().deleteNotes(notesInfo, this);
		}
	}

	@Override
	public void onPopupListTitle(CNotesInfo notesInfo) {
		mResultCode = RESULT_OK;
		String value = "0";
		// Toggles is_title: "1" becomes "0", and anything else, including null, becomes "1".
		if ("1".equals(notesInfo.getIs_title())) {
			value = "0";
		} else {
			value = "1";
		}
		notesInfo.setIs_title(value);
		notesInfo.setUpload_status("3");
		updateLocalNotes(notesInfo, false, 2);
	}

	@Override
	public void onPopupListBoldface(CNotesInfo notesInfo) {
		mResultCode = RESULT_OK;
		notesInfo
				.setIs_boldface(("1".equals(notesInfo
						.getIs_boldface())) ? "0"
						: "1");
		notesInfo.setUpload_status("3");
		updateLocalNotes(notesInfo, false, 2);
	}

	@Override
	public void onPopupListSave(CNotesInfo notesInfo) {
		// The cached file name is the photos path without the "customer_notes_image/" prefix, for
		// example "customer_notes_image/p1.jpg" gives "p1.jpg" in the cache folder.
		String filename = notesInfo.getPhotos().replace(
				"customer_notes_image/", "");
		FileUtils.saveToCamera(this, FileUtils.getCacheFile().getAbsolutePath()
				+ "/" + filename);
		showToast(R.string.album_toast_success);
	}

	@Override
	public void onPopupListBatch(final CNotesInfo notesInfo) {
		IGroupCallback<CGroupsInfo> callback = new IGroupCallback<CGroupsInfo>() {
			@Override
			public void onQueryGroupSuccess(CGroupsInfo t) {
				// Batch mode is refused for a group that has no server ID, whose editNum is not
				// "0", or whose status field is "2".
				if (TextUtils.isEmpty(t.getId()) || !"0".equals(t.getEditNum())
						|| "2".equals(t.getUploda_status())) {
					showToast(R.string.suji_batch_notes_local);
				} else {
					showTitleBarView(notesInfo, true);
				}
			}

			@Override
			public void onQueryGroupFailure(JiXinEntity error) {
			}
		};
		CNotesManager.getInstance().queryGroup(mLocalGroupID, callback);
	}

	/**
	 * Remembers the anchor note and its successor and then branches on type: "3" text editor, "2"
	 * album, "12" separator popup, "4" audio recorder (refused while recording), "7" an immediate
	 * remind note, "101" camera. Each inserted note copies the anchor's local create time and gets
	 * an idx between the anchor and the next note.
	 */
	@Override
	public void onPopupListInsert(CNotesInfo notesInfo, CNotesInfo nextNotes, String type) {
		mNotesInfo = notesInfo;
		mNotesNext = nextNotes;
		if ("3".equals(type)) {
			createNewTxt("", REQUESTCODE_INSERTTEXT);
		} else if ("2".equals(type)) {
			AlbumMgrUtils.getInstance().addType(1);
			startActivityForResult(new Intent("melnodex.libs.loader.album.action.AlbumGridActivity"), REQUESTCODE_INSERTPIC);
		} else if ("12".equals(type)) {
			if (mSeparaterPopupWindow == null) {
				mSeparaterPopupWindow = new SeparaterSelectPopupWindow(this, 0);
			}
			mSeparaterPopupWindow.addCallback(this).showPopupWindow();
		} else if ("4".equals(type)) {
			if (RecordManager.getInstance().isRecord()) {
				showToast(R.string.error_state_record);
			} else {
				startActivityForResult(new Intent("melnodex.libs.activity.action.SujiInsertAudioActivity"), REQUESTCODE_INSERTAUDIO);
			}
		} else if ("7".equals(type)) {
			String local_time = localCreateTime(System.currentTimeMillis());
			CNotesInfo noteAdd = new CNotesInfo();
			noteAdd.setLocal_group_id(mLocalGroupID);
			noteAdd.setUpload_status("3");
			noteAdd.setData_type("7");
			noteAdd.setRl("1");
			noteAdd.setLocal_create_time(mNotesInfo.getLocal_create_time());
			noteAdd.setLocal_update_time(local_time);
			noteAdd.setIdx(DateUtils.getInstance().idx(mNotesInfo, mNotesNext, local_time));
			noteAdd.setInsert_time(local_time);
			noteAdd.setRemind_info(new CRemindInfo(mNotesInfo, noteAdd.getIdx()));
			// Insert mode (true) places the note at mPosition; selection is false so the list does
			// not jump to the end.
			createLocalNotes(noteAdd, true, false);
		} else if ("101".equals(type)) {
			startActivityForResult(createIntentCamera(), REQUESTCODE_INSERTTAKEPIC);
		}
	}

	private Intent createIntentCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file name is the user ID followed by the current milliseconds and ".jpg"; the file
		// is kept in mFileCamera for the result handler.
		String fileName = CNoteHttpPost.getInstance().getUserID()
				+ System.currentTimeMillis() + ".jpg";
		mFileCamera = FileUtils.createNewFile(FileUtils.getCacheFile(), fileName);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(mFileCamera));
		return intent;
	}

	@Override
	public void onSelectSeparater(int position) {
		String local_time = localCreateTime(System.currentTimeMillis());
		// The separator style is stored in the text, for example position 3 gives
		// "noteSeparate03".
		String notes = "noteSeparate0" + position;
		CNotesInfo noteAdd = new CNotesInfo();
		noteAdd.setLocal_group_id(mLocalGroupID);
		noteAdd.setUpload_status("3");
		noteAdd.setData_type("12");
		noteAdd.setNotes(notes);
		noteAdd.setRl("1");
		noteAdd.setLocal_create_time(mNotesInfo.getLocal_create_time());
		noteAdd.setLocal_update_time(local_time);
		noteAdd.setInsert_time(local_time);
		noteAdd.setIdx(DateUtils.getInstance().idx(mNotesInfo, mNotesNext, local_time));
		createLocalNotes(noteAdd, true, false);
	}

	/**
	 * Shows a placeholder text with status "3" right away and asks for a transcription. On success
	 * the returned text is stored and the status goes back to "2" when it was "2" before,
	 * otherwise to "1"; on failure the old status is restored and the error is shown.
	 */
	@Override
	public void onPopupListTowords(CNotesInfo notesInfo) {
		final String old_status = notesInfo.getUpload_status();
		String towords = getResources().getString(R.string.suji_create_audiotxt);

		notesInfo.setNotes(towords);
		notesInfo.setUpload_status("3");
		mCreateAdapter.updateAdapter(notesInfo, true, 9);

		final CNotesInfo notesCopy = notesInfo;
		INotesCallback<CNotesInfo> callback = new INotesCallback<CNotesInfo>() {

			@Override
			public void onResponseSuccess(CNotesInfo t) {
				mResultCode = RESULT_OK;
				notesCopy.setNotes(t.getNotes());
				if ("2".equals(old_status)) {
					notesCopy.setUpload_status(old_status);
				} else {
					notesCopy.setUpload_status("1");
				}
				mCreateAdapter.updateAdapter(notesCopy, true, 9);
			}

			@Override
			public void onResponseFailure(JiXinEntity error) {
				showToast(error.getMsg());
				notesCopy.setUpload_status(old_status);
				mCreateAdapter.updateAdapter(notesCopy, true, 9);
			}
		};
		CNotesManager.getInstance().audio2words(notesInfo, callback);
	}

	@Override
	public void onPopupListLinkEdit(CNotesInfo notesInfo) {
		mNotesInfo = notesInfo;
		Intent intent = new Intent("melnodex.libs.activity.action.SujiLinkEditActivity");
		intent.putExtra("notes_textual",
				notesInfo.getUrl_title());
		// The editor gets link type 0 for data type "6" and 1 otherwise; onActivityResult maps the
		// answer back to "6" or "11".
		intent.putExtra("link_type", notesInfo.getData_type().equals(
				"6") ? 0
				: 1);
		startActivityForResult(intent, REQUESTCODE_LINKEDIT);
	}

	@Override
	public void onPopupListLock(CNotesInfo notesInfo) {
		mNotesInfo = notesInfo;
		// Locking needs canUseLock and a confirmation through dialog type 17. On commit ilock
		// becomes "1", the cancel-share button is hidden and the note is saved with update type
		// 12.
		if (CNoteHttpPost.getInstance().canUseLock()) {
			IDialogCallback callback = new IDialogCallback() {
				@Override
				public void onDialogIgnore() {
				}

				@Override
				public void onDialogCommit(Object object) {
					mTvCancelShare.setVisibility(View.GONE);
					mResultCode = RESULT_OK;
					mNotesInfo.setIlock("1");
					mNotesInfo.setUpload_status("3");
					mNotesInfo
							.setLocal_update_time(localCreateTime(System.currentTimeMillis()));
					updateLocalNotes(mNotesInfo, false, 12);
				}

				@Override
				public void onDialogCancel() {
				}
			};
			StatisticsCommitDialog dialog = new StatisticsCommitDialog(this);
			dialog.addType(17).addCallback(callback).show();
		} else {
			showToast(R.string.suji_edit_other);
		}
	}

	/**
	 * The deleted note is removed from the list with code 2, then updateNotes runs for it; a note
	 * returned by that call refreshes the list with code 10.
	 */
	@Override
	public void onDeleteSuccess(CNotesInfo notesInfo) {
		hideRequestDialog();
		mResultCode = RESULT_OK;
		mCreateAdapter.updateAdapter(notesInfo, true, 2);

		INotesTaskCallback callback = new INotesTaskCallback() {
			@Override
			public void onNotesTaskUpdate(CNotesInfo trueNotes) {
				if (trueNotes != null) {
					mCreateAdapter.updateAdapter(trueNotes, true, 10);
				}
			}
		};
		CNotesManager.getInstance().updateNotes(notesInfo, callback);
	}

	@Override
	public void onDeleteUpdate(long timestamp, long result) {
		// A result of 0 is passed to NotesUploadUtils for this group; a timestamp of 0 closes the
		// screen with RESULT_OK.
		if (result == 0) {
			NotesUploadUtils.getInstance().serverGroupID(mLocalGroupID,
					result);
		}
		if (timestamp == 0) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onDeleteFailure(JiXinEntity error) {
		hideRequestDialog();
		showToast(R.string.popup_delete_failure);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any successful child result first refreshes the share bar from "group_share" in the
		// returned intent; the branches below may change it again.
		if (resultCode == RESULT_OK) {
			mLayoutShare.setVisibility(isShare(data) ? View.VISIBLE : View.GONE);
			mTvCancelShare.setVisibility(hasLock ? View.GONE : View.VISIBLE);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
		// JumpActivityUtils handles its own camera and album results and reports through the
		// IJumpCallback methods, such as onJumpResultCamera.
		JumpActivityUtils.getInstance().onActivityResult(requestCode,
				resultCode, data, this);

		// A named group is kept on exit, the new title is shown and passed to NotesUploadUtils,
		// and notes are reloaded only when no server ID came back.
		if (requestCode == REQUESTCODE_GROUPEDIT && resultCode == RESULT_OK) {
			mIsDeleteNotes = false;
			mResultCode = RESULT_OK;
			mLocalGroupName = data.getStringExtra("group_name");
			String serverID = data.getStringExtra("group_server");
			mTvCenter.setText(mLocalGroupName);
			NotesUploadUtils.getInstance().reset(mLocalGroupID, serverID, mLocalGroupName);
			if (StringUtils.getInstance().isEmpty(serverID)) {
				executeLoadNotes(mLocalGroupID, null);
			}
		} else if (requestCode == REQUESTCODE_TEXTEDIT && resultCode == RESULT_OK) {
			String txtData = data.getStringExtra("notes_textual");
			// Empty text from the plain editor goes through onPopupListDelete with no view, so a
			// type "4" note only loses its text.
			if (StringUtils.getInstance().isEmpty(txtData)) {
				onPopupListDelete(mNotesInfo, null);
			} else {
				mResultCode = RESULT_OK;
				mNotesInfo.setNotes(txtData);
				mNotesInfo.setUpload_status("3");
				mNotesInfo.setLocal_update_time(localCreateTime(System.currentTimeMillis()));
				updateLocalNotes(mNotesInfo, false, 3);
			}
		} else if (requestCode == REQUESTCODE_TEXTEDITNEW && resultCode == RESULT_OK) {
			final CNotesInfo notesInfo = data.getParcelableExtra("notes");
			String txtData = notesInfo.getNotes();
			if (StringUtils.getInstance().isEmpty(txtData)) {
				onPopupListDelete(notesInfo, null);
			} else {
				mResultCode = RESULT_OK;
				notesInfo.setUpload_status("3");
				notesInfo
						.setLocal_update_time(localCreateTime(System.currentTimeMillis()));
				updateLocalNotes(notesInfo, false, 12);
			}
		} else if (requestCode == REQUESTCODE_ALBUMGRID && resultCode == RESULT_OK) {
			// Only an "album_update" of false means images were chosen; they are read from
			// AlbumMgrUtils, turned into notes and the shared selection is cleared.
			boolean update = data.getBooleanExtra("album_update", true);
			if (!update) {
				List<ImageItem> choose = AlbumMgrUtils.getInstance().convert();
				onKeyBoardInputAlbum(choose);
				AlbumMgrUtils.getInstance().choose().clear();
			}
		} else if (requestCode == REQUESTCODE_ALBUMPAGER && resultCode == RESULT_OK) {
			boolean update = data.getBooleanExtra("album_update", true);
			if (!update) {
				List<ImageItem> choose = AlbumMgrUtils.getInstance().convert();
				onKeyBoardInputAlbum(choose);
				AlbumMgrUtils.getInstance().choose().clear();
			}
		} else if (requestCode == REQUESTCODE_GROUPSET && resultCode == RESULT_OK) {
			mResultCode = RESULT_OK;
			// Settings report an action code: 3 adds a note of data type "5" holding the archive
			// customer name, 4 reloads the notes, 6 closes this screen.
			switch (data.getIntExtra("group_settings", 0)) {
			case 3:
				// This stamp comes from createDate directly, not from localCreateTime, so it does
				// not advance mLastCreateTime.
				String local_time = DateUtils.getInstance().createDate();
				CNotesInfo noteAdd = new CNotesInfo();
				noteAdd.setLocal_group_id(mLocalGroupID);
				noteAdd.setUpload_status("3");
				noteAdd.setData_type("5");
				noteAdd.setNotes(data.getStringExtra("archive_cstomername"));
				noteAdd.setRl("1");
				noteAdd.setLocal_create_time(local_time);
				noteAdd.setLocal_update_time(local_time);
				noteAdd.setIdx(DateUtils.getInstance().idx(local_time));
				createLocalNotes(noteAdd, false, true);
				break;
			case 4:
				executeLoadNotes(mLocalGroupID, null);
				break;
			case 6:
				setResult(mResultCode);
				finish();
				break;
			default:
				break;
			}
		} else if (requestCode == REQUESTCODE_BIGIMAGE && resultCode == RESULT_OK) {
			mResultCode = RESULT_OK;
			executeLoadNotes(mLocalGroupID, null);
		} else if (requestCode == REQUESTCODE_URLLINK && resultCode == RESULT_OK) {

		} else if (requestCode == REQUESTCODE_BATCHMOVE && resultCode == RESULT_OK) {
			mResultCode = RESULT_OK;
			showTitleBarView(null, false);
			executeLoadNotes(mLocalGroupID, null);
		} else if (requestCode == REQUESTCODE_BATCHCOPY && resultCode == RESULT_OK) {
			mResultCode = RESULT_OK;
			showTitleBarView(null, false);
		} else if (requestCode == REQUESTCODE_NEWTXT && resultCode == RESULT_OK) {
			final CNotesInfo notesInfo = data.getParcelableExtra("notes");
			String txtData = notesInfo.getNotes();
			if (!StringUtils.getInstance().isEmpty(txtData)) {
				mResultCode = RESULT_OK;
				notesInfo.setUpload_status("3");
				String local_time = localCreateTime(System.currentTimeMillis());
				notesInfo.setLocal_create_time(local_time);
				notesInfo.setLocal_update_time(local_time);
				notesInfo.setInsert_time(local_time);
				notesInfo.setIdx(DateUtils.getInstance().idx(local_time));
				createLocalNotes(notesInfo, false, true);
			}
		} else if (requestCode == REQUESTCODE_INSERTTEXT && resultCode == RESULT_OK) {
			final CNotesInfo notesInfo = data.getParcelableExtra("notes");
			String txtData = notesInfo.getNotes();
			if (!StringUtils.getInstance().isEmpty(txtData)) {
				mResultCode = RESULT_OK;
				notesInfo.setUpload_status("3");
				String local_time = localCreateTime(System.currentTimeMillis());
				// Text inserted after an anchor keeps the anchor's create time, and idx places it
				// between mNotesInfo and mNotesNext.
				notesInfo.setLocal_create_time(mNotesInfo.getLocal_create_time());
				notesInfo.setLocal_update_time(local_time);
				notesInfo.setInsert_time(local_time);
				notesInfo.setIdx(DateUtils.getInstance().idx(mNotesInfo, mNotesNext, local_time));
				createLocalNotes(notesInfo, true, false);
			}
		} else if (requestCode == REQUESTCODE_INSERTPIC && resultCode == RESULT_OK) {
			boolean update = data.getBooleanExtra("album_update",
					true);
			// The picker returns "album_update" false when images were chosen; only the first one
			// is inserted, and the selection is always cleared.
			if (update) {
				AlbumMgrUtils.getInstance().choose().clear();
			} else {
				List<ImageItem> choose = AlbumMgrUtils.getInstance().convert();
				if (choose == null || choose.size() == 0) {
					AlbumMgrUtils.getInstance().choose().clear();
				} else {
					AlbumMgrUtils.getInstance().choose().clear();
					String local_time = localCreateTime(System.currentTimeMillis());
					File file = new File(choose.get(0).getImagePath());
					Bitmap bmpCrop = BitmapUtils.getInstance().onCropperBitmap(file);

					CNotesInfo noteAdd = new CNotesInfo();
					noteAdd.setLocal_group_id(mLocalGroupID);
					noteAdd.setUpload_status("3");
					noteAdd.setData_type("2");
					noteAdd.setPhotos(BitmapUtils.getInstance().imageNameOSS(file));
					noteAdd.setPicture_size(bmpCrop.getWidth() + "," + bmpCrop.getHeight());
					noteAdd.setRl("1");
					noteAdd.setLocal_create_time(mNotesInfo.getLocal_create_time());
					noteAdd.setLocal_update_time(local_time);
					noteAdd.setInsert_time(local_time);
					noteAdd.setIdx(DateUtils.getInstance().idx(mNotesInfo, mNotesNext, local_time));
					createLocalNotes(noteAdd, true, false);
				}
			}
		} else if (requestCode == REQUESTCODE_INSERTTAKEPIC && resultCode == RESULT_OK) {
			// The photo is read from mFileCamera 500 ms after the result arrives; mNotesInfo must
			// still be the anchor set by onPopupListInsert.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					String local_time = localCreateTime(System.currentTimeMillis());
					Bitmap bmpCrop = BitmapUtils.getInstance().onCropperBitmap(mFileCamera);
					CNotesInfo noteAdd = new CNotesInfo();
					noteAdd.setLocal_group_id(mLocalGroupID);
					noteAdd.setUpload_status("3");
					noteAdd.setData_type("2");
					noteAdd.setPhotos(BitmapUtils.getInstance().imageNameOSS(mFileCamera));
					noteAdd.setPicture_size(bmpCrop.getWidth() + "," + bmpCrop.getHeight());
					noteAdd.setRl("1");
					noteAdd.setLocal_create_time(mNotesInfo.getLocal_create_time());
					noteAdd.setLocal_update_time(local_time);
					noteAdd.setInsert_time(local_time);
					noteAdd.setIdx(DateUtils.getInstance().idx(mNotesInfo, mNotesNext, local_time));
					createLocalNotes(noteAdd, true, false);
				}
			}, 500);
		} else if (requestCode == REQUESTCODE_REMINDEDIT && resultCode == RESULT_OK) {
			mResultCode = RESULT_OK;
			int remind_type = data.getIntExtra("remind_type", 0);
			// Remind type 3 reloads the whole group; any other type reloads only the edited note
			// by its local ID.
			if (remind_type == 3) {
				executeLoadNotes(mLocalGroupID, null);
			} else {
				executeLoadNotes(mNotesInfo.getLocal_id());
			}
		} else if (requestCode == REQUESTCODE_ARCHIVE && resultCode == RESULT_OK) {
			mResultCode = RESULT_OK;
		} else if (requestCode == REQUESTCODE_PREVIEW && resultCode == RESULT_OK) {
			// After the preview screen, and only outside batch mode, the lock state and the
			// group's share flag are fetched in sequence. A failed lock query is treated as an
			// empty result, so hasLock becomes false before the group query runs.
			if (!mBatchProcessView.isShown()) {
				INotesCallback<List<CNotesInfo>> notesCallback = new INotesCallback<List<CNotesInfo>>() {
					@Override
					public void onResponseSuccess(List<CNotesInfo> t) {
						hasLock = t != null && t.size() != 0;
						IGroupCallback<CGroupsInfo> groupCallback = new IGroupCallback<CGroupsInfo>() {
							@Override
							public void onQueryGroupSuccess(CGroupsInfo t) {
								mResultCode = RESULT_OK;
								mLayoutShare.setVisibility("1".equals(t.getShare()) ? View.VISIBLE
										: View.GONE);
								mTvCancelShare.setVisibility(!hasLock ? View.VISIBLE : View.GONE);
							}

							@Override
							public void onQueryGroupFailure(JiXinEntity error) {
							}
						};
						CNotesManager.getInstance().queryGroup(mLocalGroupID, groupCallback);
					}

					@Override
					public void onResponseFailure(JiXinEntity error) {
						onResponseSuccess(null);
					}
				};
				CNotesManager.getInstance().queryNotesLock(mLocalGroupID, notesCallback);
			}
		} else if (requestCode == REQUESTCODE_LINKEDIT && resultCode == RESULT_OK) {
			// A non-empty title replaces the link title; the data type is always rewritten from
			// the returned link type before the note is saved with update type 11.
			int linkType = data.getIntExtra("link_type", 0);
			String txtData = data.getStringExtra("notes_textual");
			mResultCode = RESULT_OK;
			if (!StringUtils.getInstance().isEmpty(txtData)) {
				mNotesInfo.setUrl_title(txtData);
			}
			mNotesInfo
					.setData_type(linkType == 0 ? "6"
							: "11");
			mNotesInfo.setUpload_status("3");
			mNotesInfo.setLocal_update_time(localCreateTime(System.currentTimeMillis()));
			updateLocalNotes(mNotesInfo, false, 11);
		} else if (requestCode == REQUESTCODE_INSERTAUDIO && resultCode == RESULT_OK) {
			// The recorder returns the path and the length as strings; the audio note is inserted
			// after the anchor like the other insert paths.
			String filePath = data.getStringExtra("file_path");
			String second = data.getStringExtra("file_size");
			File file = new File(filePath);

			String local_time = localCreateTime(System.currentTimeMillis());
			CNotesInfo noteAdd = new CNotesInfo();
			noteAdd.setLocal_group_id(mLocalGroupID);
			noteAdd.setUpload_status("3");
			noteAdd.setData_type("4");
			noteAdd.setAudio_url("audios/" + file.getName());
			noteAdd.setAudio_length(second);
			noteAdd.setRl("1");
			noteAdd.setLocal_create_time(mNotesInfo.getLocal_create_time());
			noteAdd.setLocal_update_time(local_time);
			noteAdd.setInsert_time(local_time);
			noteAdd.setIdx(DateUtils.getInstance().idx(mNotesInfo, mNotesNext, local_time));
			createLocalNotes(noteAdd, true, false);
		} else if (requestCode == REQUESTCODE_SCAN && resultCode == RESULT_OK) {
			// The scanned member ID is sent with type "5" and icooperate_off "1".
			String memberID = data.getStringExtra("archive_result");
			notes2multiplayer("5", "1", memberID);
		}
	}

	/**
	 * Builds the group record from the local state, using the title bar text as the name and the
	 * server and customer IDs from NotesUploadUtils, and sends it with group2add. On success
	 * NotesUploadUtils takes the returned group and the cooperation banner is refreshed; on
	 * failure the server message is shown.
	 */
	private void notes2multiplayer(String type, String icooperate_off, String cooperate_goupid) {
		showRequestDialog(R.string.jixin_default);
		CGroupsInfo groupsInfo = new CGroupsInfo();
		groupsInfo.setLocal_id(mLocalGroupID);
		groupsInfo.setId(NotesUploadUtils.getInstance().serverGroupID(mLocalGroupID));
		groupsInfo.setType(type);
		groupsInfo.setIcooperate_off(icooperate_off);
		groupsInfo.setCooperate_goupid(cooperate_goupid);
		groupsInfo.setName(mTvCenter.getText().toString());
		groupsInfo.setCustomer_id(NotesUploadUtils.getInstance()
				.customerID(mLocalGroupID));

		CNotesManager.getInstance().group2add(groupsInfo,
				new INotesCallback<CGroupsInfo>() {
					@Override
					public void onResponseSuccess(CGroupsInfo t) {
						hideRequestDialog();
						NotesUploadUtils.getInstance().reset(t);
						requestCooperateInfo(mLocalGroupID);
					}

					@Override
					public void onResponseFailure(JiXinEntity error) {
						hideRequestDialog();
						showToast(error.getMsg());
					}
				});
	}

	/**
	 * Saves several notes in one call; after the save the list shows them, the empty text follows
	 * the adapter count, and each note is queued for upload separately.
	 */
	private void createLocalNotes(List<CNotesInfo> notesInfos) {
		mResultCode = RESULT_OK;
		CNotesManager.getInstance().createLocalNotes(notesInfos,
				new INotesCallback<List<CNotesInfo>>() {
					@Override
					public void onResponseSuccess(List<CNotesInfo> t) {
						mCreateAdapter.updateAdapter(t, true);
						mTvNotData.setVisibility(mCreateAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
						for (CNotesInfo notesInfo : t) {
							onExecuteTaskToUpdate(notesInfo);
						}
					};

					@Override
					public void onResponseFailure(JiXinEntity error) {
					}
				});
	}

	/**
	 * Saves one note and then adds it to the list, inserted at mPosition when isInsert is true.
	 * onCreateLocalNotes then decides whether the note goes through the link task first.
	 */
	private void createLocalNotes(final CNotesInfo notesInfo, boolean isInsert, boolean isSelection) {
		mResultCode = RESULT_OK;
		final boolean selection = isSelection;
		final boolean insert = isInsert;
		INotesCallback<CNotesInfo> callback = new INotesCallback<CNotesInfo>() {
			@Override
			public void onResponseSuccess(CNotesInfo t) {
				mCreateAdapter.updateAdapter(t, mPosition, insert, true);
				mTvNotData.setVisibility(mCreateAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
				onCreateLocalNotes(t, selection);
			}

			@Override
			public void onResponseFailure(JiXinEntity error) {
			}
		};
		CNotesManager.getInstance().createLocalNotes(notesInfo, callback);
	}

	private void onCreateLocalNotes(CNotesInfo textNotes,
			boolean isSelection) {
		String data_type = textNotes.getData_type();
		// Notes of data type "3" or "7" go through NotesLinkTask with update type 0 and isEdit
		// false, so its textual callback uploads them; other types are uploaded at once.
		if ("3".equals(data_type) || "7".equals(data_type)) {
			onExecuteTaskToLink(textNotes, isSelection, 0, false);
		} else {
			onExecuteTaskToUpdate(textNotes);
		}
	}

	/**
	 * Update types 1, 2 and 5 are saved directly. All other types (3, 11, 12 and 13 in this class)
	 * refresh the row first and pass through the link task with isEdit true, which saves them with
	 * the same type.
	 */
	private void updateLocalNotes(CNotesInfo notesInfo, boolean isSelection, int update_type) {
		if (update_type == 1
				|| update_type == 2
				|| update_type == 5) {
			onUpdateLocalNotes(notesInfo, isSelection, update_type);
		} else {
			mCreateAdapter.updateAdapter(notesInfo, update_type, isSelection);
			onExecuteTaskToLink(notesInfo, isSelection, update_type, true);
		}
	}

	/**
	 * Refreshes the reminder row with its finished flag before saving; the upload starts only
	 * after the local save succeeds.
	 */
	private void updateLocalNotes(CNotesInfo notesInfo, int update_type, int position, boolean isFinish) {
		mCreateAdapter.updateAdapterRemind(notesInfo, position, isFinish);
		INotesCallback<CNotesInfo> callback = new INotesCallback<CNotesInfo>() {
			@Override
			public void onResponseSuccess(CNotesInfo t) {
				onExecuteTaskToUpdate(t);
			}
			
			@Override
			public void onResponseFailure(JiXinEntity error) {}
		};
		CNotesManager.getInstance().updateNotes(notesInfo, update_type, callback);
	}
	
	/**
	 * One NotesLinkTask is created on first use and reused. Its result picks the follow-up: a URL
	 * link is saved with update type 4, a reminder with type 6, and text is saved with the
	 * caller's type when editing or uploaded directly when new.
	 */
	private void onExecuteTaskToLink(CNotesInfo notesInfo,
			boolean isSelection, final int update_type, final boolean isEdit) {
		if (mNotesLinkTask == null) {
			mNotesLinkTask = new NotesLinkTask(this);
		}

		final boolean selection = isSelection;
		ILinkTaskCallback callback = new ILinkTaskCallback() {
			@Override
			public void onExecuteUrlLink(CNotesInfo notesInfo) {
				onUpdateLocalNotes(notesInfo, selection, 4);
			}

			@Override
			public void onExecuteTextual(CNotesInfo notesInfo) {
				if (isEdit) {
					onUpdateLocalNotes(notesInfo, selection, update_type);
				} else {
					onExecuteTaskToUpdate(notesInfo);
				}
			}

			@Override
			public void onExecuteRemind(CNotesInfo notesInfo) {
				onUpdateLocalNotes(notesInfo, selection, 6);
			}
		};
		mNotesLinkTask.executeLinkTask(notesInfo, callback);
	}

	/**
	 * The row is refreshed before the database update, and the upload is queued only when the
	 * update succeeds.
	 */
	private void onUpdateLocalNotes(final CNotesInfo notesInfo,
			boolean isSelection, int update_type) {
		mCreateAdapter.updateAdapter(notesInfo, update_type, isSelection);
		INotesCallback<CNotesInfo> callback = new INotesCallback<CNotesInfo>() {
			@Override
			public void onResponseSuccess(CNotesInfo t) {
				onExecuteTaskToUpdate(t);
			}

			@Override
			public void onResponseFailure(JiXinEntity error) {
			}
		};
		CNotesManager.getInstance()
				.updateNotes(notesInfo, update_type, callback);
	}

	private void onExecuteTaskToUpdate(CNotesInfo notesInfo) {
		onExecuteTaskToUpdate(notesInfo, null);
	}

	/**
	 * Registers an offline notice for the group, then queues notesOne for upload. When that upload
	 * reports back, the row is refreshed with code 1. If notesTwo was given, the uploaded note's
	 * ID is copied into its photos and picture_size fields and notesTwo is uploaded next, as the
	 * OCR chain does. When mIsAudioFinish is set, the back handling runs again.
	 */
	private void onExecuteTaskToUpdate(final CNotesInfo notesOne, final CNotesInfo notesTwo) {
		IOffLineCallback cb_offline = new IOffLineCallback() {
			@Override
			public void onShowViewOffLine() {
				showDialogIKnow(R.string.myself_onekey_offline_title, R.string.myself_onekey_offtext, false);
			}
		};
		NotesUploadUtils.getInstance().addOffLine(mLocalGroupID, cb_offline);

		INotesTaskCallback cb_notes = new INotesTaskCallback() {
			@Override
			public void onNotesTaskUpdate(CNotesInfo notesInfo) {
				mCreateAdapter.updateAdapter(notesInfo, true, 1);
				if (notesTwo != null) {
					notesTwo.setPhotos(notesInfo.getId());
					notesTwo.setPicture_size(notesInfo.getId());
					onExecuteTaskToUpdate(notesTwo, null);
				}
				if (mIsAudioFinish) {
					onTitleBarClickLeft(mTvLeft);
				}
			}
		};
		NotesUploadUtils.getInstance().executeTask(mLocalGroupID, notesOne, cb_notes);
	}

	@Override
	public void onClick(View v) {
		// Clicks arrive from the share bar, the cancel-share button and the views the more popup
		// wires to this listener, and are told apart by view ID.
		if (v.getId() == R.id.tv_create_preview) {
			startActivityForResult(new Intent("melnodex.libs.activity.action.SujiShareActivity"),
					REQUESTCODE_PREVIEW);
		} else if (v.getId() == R.id.tv_create_share) {
			mResultCode = RESULT_OK;
			if (!mBatchProcessView.isShown()) {
				mLayoutShare.setVisibility(View.VISIBLE);
				mTvCancelShare.setVisibility(hasLock ? View.GONE : View.VISIBLE);
			}
		} else if (v.getId() == R.id.tv_create_archive) {
			Intent intent = new Intent("melnodex.libs.activity.action.ArchiveActivity");
			intent.putExtra("archive_request", true);
			// The archive button carries the group ID in its tag; a button without a tag would
			// fail here.
			String group_id = v.getTag().toString();
			intent.putExtra("archive_groupid", group_id);
			startActivityForResult(intent, REQUESTCODE_ARCHIVE);
		} else if (v.getId() == R.id.tv_create_delete) {
			setResult(RESULT_OK);
			finish();
		} else if (v.getId() == R.id.tv_group_title) {
			onTitleBarClickCenter(mTvCenter);
		} else if (v.getId() == R.id.suji_share_tv_cancel) {
			mKeyboardInputView.showCommitDialog(SujiCreateActivity.this, 14, this);
		} else if (v.getId() == R.id.tv_create_statistic) {
			if (mCreateAdapter.getCount() == 0) {
				showToast(R.string.group_share_notstatistic);
			} else {
				Intent intent = new Intent("melnodex.libs.activity.action.SujiNotesStatisticActivity");
				intent.putExtra("group_local", mLocalGroupID);
				startActivity(intent);
			}
		} else if (v.getId() == R.id.tv_create_comment) {
			startActivity(new Intent("melnodex.libs.activity.action.SujiCommentListActivity").putExtra("local_group_id", mLocalGroupID));
		} else if (v.getId() == R.id.tv_create_settings) {
			startActivityForResult(new Intent("melnodex.libs.activity.action.GroupSettingsActivity").putExtra("group_local", mLocalGroupID), REQUESTCODE_GROUPSET);
		} else if (v.getId() == R.id.tv_create_quote) {

		} else if (v.getId() == R.id.tv_create_addnotes) {
			// The tag holds a string resource ID: group_more_delnotes_new selects dialog type 102,
			// which leaves cooperation with the current cooperate group ID; any other tag selects
			// 101, which opens the scanner.
			final int type = (Integer.parseInt(v.getTag().toString()) == R.string.group_more_delnotes_new ? 102
					: 101);
			IDialogCallback callback = new IDialogCallback() {
				
				@Override
				public void onDialogIgnore() {
				}
				
				@Override
				public void onDialogCommit(Object object) {
					if (type == 101) {
						Intent intent = new Intent("melnodex.libs.team.structure.action.StructureTeamScanActivity");
						intent.putExtra("notes_more", true);
						startActivityForResult(intent, REQUESTCODE_SCAN);
					} else {
						String goupid = NotesUploadUtils.getInstance().cooperateGoupId(
								mLocalGroupID);
						notes2multiplayer("5", "0", goupid);
					}
				}
				
				@Override
				public void onDialogCancel() {
				}
			};
			StatisticsCommitDialog dialog = new StatisticsCommitDialog(this);
			dialog.addCallback(callback).addType(type).show();
		} 
	}

	/**
	 * The commit type is parsed as a string resource ID: dialog_title_backgroup moves the
	 * recording to the float and closes, dialog_delete_audio_txt deletes mNotesInfo, and any other
	 * value cancels sharing of the group.
	 */
	@Override
	public void onDialogCommit(Object commitType) {
		if (R.string.dialog_title_backgroup == Integer.parseInt(commitType
				.toString())) {
			mKeyboardInputView.audio2float(this);
			setResult(RESULT_OK);
			finish();
		} else if (R.string.dialog_delete_audio_txt == Integer.parseInt(commitType
				.toString())) {
			showRequestDialog(R.string.dialog_request_delnotes);
			CNotesManager.getInstance().deleteNotes(mNotesInfo, this);
		} else {
			showRequestDialog(R.string.jixin_default);
			final String serverGroupID = NotesUploadUtils.getInstance()
					.serverGroupID(mLocalGroupID);

			INotesCallback<Void> callback = new INotesCallback<Void>() {

				@Override
				public void onResponseSuccess(Void t) {
					hideRequestDialog();
					mResultCode = RESULT_OK;
					mLayoutShare.setVisibility(View.GONE);
				}

				@Override
				public void onResponseFailure(JiXinEntity error) {
					hideRequestDialog();
					showToast(error.getMsg());
				}
			};
			CNotesManager.getInstance().share2cancel(serverGroupID, callback);
		}
	}

	/**
	 * Cancelling stops the recording and sets mIsAudioFinish, so the upload callback of the
	 * resulting audio note closes the screen through onTitleBarClickLeft.
	 */
	@Override
	public void onDialogCancel() {
		mIsAudioFinish = true;
		mKeyboardInputView.audio2cancel(true);
	}

	@Override
	public void onDialogIgnore() {

	}

	@Override
	public void onHomeWatcherReceiver(Context context, Intent intent) {
		// System dialog closing for the home key, recent apps, lock or assist, screen off and the
		// call broadcast all collapse the input panel; other reasons are ignored.
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
			String reason = intent.getStringExtra("reason");
			if ("homekey".equals(reason)) {
				mKeyboardInputView.hideInputView();
			} else if ("recentapps".equals(reason)) {
				mKeyboardInputView.hideInputView();
			} else if ("lock".equals(reason)) {
				mKeyboardInputView.hideInputView();
			} else if ("assist".equals(reason)) {
				mKeyboardInputView.hideInputView();
			}
		} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			mKeyboardInputView.hideInputView();
		} else if ("melnodex.libs.activity.action.BOARDCAST_CALLPHONE".equals(intent.getAction())) {
			mKeyboardInputView.hideInputView();
		}
	}

	/**
	 * Update code 3 marks the row as playing when true and as stopped when false.
	 */
	@Override
	public void onPlayerPrepared(CNotesInfo audioInfo) {
		mCreateAdapter.updateAdapter(audioInfo, true, 3);
	}

	@Override
	public void onPlayerCompletion(CNotesInfo audioInfo) {
		mCreateAdapter.updateAdapter(audioInfo, false, 3);
	}

	/**
	 * Each batch action needs at least one chosen note; an empty ID string only shows a toast.
	 */
	@Override
	public void onExecuteBatchToMove() {
		String notesids = mCreateAdapter.notesIDs();
		if (StringUtils.getInstance().isEmpty(notesids)) {
			showToast(R.string.suji_batch_choose);
		} else {
			Intent intent = new Intent("melnodex.libs.activity.action.BatchProcessActivity");
			// batch_type 0 moves and 1 copies; both return to onActivityResult, and only the move
			// reloads the notes.
			intent.putExtra("batch_type", 0);
			intent.putExtra("batch_server", notesids);
			intent.putExtra("batch_group", mLocalGroupID);
			startActivityForResult(intent, REQUESTCODE_BATCHMOVE);
		}
	}

	@Override
	public void onExecuteBatchToCopy() {
		String notesids = mCreateAdapter.notesIDs();
		if (StringUtils.getInstance().isEmpty(notesids)) {
			showToast(R.string.suji_batch_choose);
		} else {
			Intent intent = new Intent("melnodex.libs.activity.action.BatchProcessActivity");
			intent.putExtra("batch_type", 1);
			intent.putExtra("batch_server", notesids);
			intent.putExtra("batch_group", mLocalGroupID);
			startActivityForResult(intent, REQUESTCODE_BATCHCOPY);
		}
	}

	@Override
	public void onExecuteBatchToDelete() {
		String notesids = mCreateAdapter.notesIDs();
		if (StringUtils.getInstance().isEmpty(notesids)) {
			showToast(R.string.suji_batch_choose);
		} else {
			showRequestDialog(R.string.dialog_request_delnotes);
			INotesCallback<String> callback = new INotesCallback<String>() {
				@Override
				public void onResponseSuccess(String t) {
					hideRequestDialog();
					mResultCode = RESULT_OK;
					showTitleBarView(null, false);
					executeLoadNotes(mLocalGroupID, null);
				}

				@Override
				public void onResponseFailure(JiXinEntity error) {
					hideRequestDialog();
					showToast(R.string.popup_delete_failure);
				}
			};
			CNotesManager.getInstance().batchRecordDelete(notesids, null, callback);
		}
	}

	@Override
	public void onExecuteBatcbToShare() {
		String notesids = mCreateAdapter.notesIDs();
		if (StringUtils.getInstance().isEmpty(notesids)) {
			showToast(R.string.suji_batch_choose);
		} else {
			IShareCallback callback = new IShareCallback() {
				@Override
				public void onShareResult() {
					mResultCode = RESULT_OK;
					showTitleBarView(null, false);
					mLayoutShare.setVisibility(View.VISIBLE);
				}
			};
			mShareNotesUtils.shareView(this, mLocalGroupID, notesids, callback);
		}
	}

	@Override
	public void onExcuteBatchToPPT(View view) {
		String notesids = mCreateAdapter.notesIDs();
		if (StringUtils.getInstance().isEmpty(notesids)) {
			showToast(R.string.suji_batch_choose);
		} else {
			new SujiBatchPPTPopupWindow(this).addCallback(this).showPopupWindow(view);
		}
	}

	@Override
	public void onPPTStar() {
		// Each chosen note gets ippt "1" and is saved with update type 13; showTitleBarView runs
		// once per note and leaves batch mode.
		List<CNotesInfo> choose_notes = mCreateAdapter.getChooseNotes();
		for (CNotesInfo notesInfo : choose_notes) {
			notesInfo.setIppt("1");
			updateLocalNotes(notesInfo, false, 13);
			showTitleBarView(null, false);
		}
	}

	@Override
	public void onPPTCancel() {
		List<CNotesInfo> choose_notes = mCreateAdapter.getChooseNotes();
		for (CNotesInfo notesInfo : choose_notes) {
			notesInfo.setIppt("0");
			updateLocalNotes(notesInfo, false, 13);
			showTitleBarView(null, false);
		}
	}
	
	/**
	 * Reloads every note of the group and replaces the list contents; is_batch is passed through
	 * to the query unchanged.
	 */
	private void executeLoadNotes(final String local_group_id, final String is_batch) {
		INotesCallback<List<CNotesInfo>> callback = new INotesCallback<List<CNotesInfo>>() {
			@Override
			public void onResponseSuccess(List<CNotesInfo> t) {
				mCreateAdapter.updateAdapter(t, true, true, true);
			}

			@Override
			public void onResponseFailure(JiXinEntity error) {
			}
		};
		CNotesManager.getInstance().queryGroupNotes(local_group_id, null, is_batch, callback);
	}

	/**
	 * A note found again refreshes its row with code 7; a missing note is sent as a bare record
	 * holding only its local ID with code 8.
	 */
	private void executeLoadNotes(final String local_notes_id) {
		INotesCallback<CNotesInfo> callback = new INotesCallback<CNotesInfo>() {

			@Override
			public void onResponseSuccess(CNotesInfo t) {
				if (t != null) {
					mCreateAdapter.updateAdapter(t, true, 7);
				} else {
					mCreateAdapter.updateAdapter(new CNotesInfo(local_notes_id),
							true, 8);
				}
			}

			@Override
			public void onResponseFailure(JiXinEntity error) {
			}
		};
		CNotesManager.getInstance().queryNotes(local_notes_id, true, callback);
	}

	/**
	 * The popup is created once and reused, with the group ID and callback set again on each show.
	 */
	private void showMorePopupWindow() {
		if (mNotesPopupWindow == null) {
			mNotesPopupWindow = new NotesSetMorePopupWindow(this);
		}
		mNotesPopupWindow.addGroupID(mLocalGroupID).addCallback(this).showPopupWindow(mTvRight);
	}

	@Override
	public void onFloatClick2Notes(String local_group_id) {
		mKeyboardInputView.showInputView(0);
	}
	
	/**
	 * The cooperation banner is shown only when the local ID, a cooperate group ID and the
	 * icooperate flag are all present and the owner's user info loads; every other case hides it,
	 * and a null user counts as a failure.
	 */
	private void requestCooperateInfo(String local_Id) {
		if (StringUtils.getInstance().isEmpty(local_Id)) {
			mLlNotes.setVisibility(View.GONE);
		} else {
			final String cooperate_groupid = NotesUploadUtils.getInstance().cooperateGoupId(local_Id);
			if (StringUtils.getInstance().isEmpty(cooperate_groupid)) {
				mLlNotes.setVisibility(View.GONE);
			} else {
				boolean icooperate = NotesUploadUtils.getInstance().icooperate(local_Id);
				if (!icooperate) {
					mLlNotes.setVisibility(View.GONE);
				} else {
					INotesCallback<CUserInfo> callback = new INotesCallback<CUserInfo>() {
						
						@Override
						public void onResponseSuccess(CUserInfo t) {
							if (t == null) {
								onResponseFailure(null);
							} else {
								mLlNotes.setVisibility(View.VISIBLE);
								// Builds a colored HTML line with the user's real name between two
								// fixed text parts and loads a 51 by 51 avatar, using the default
								// avatar until it loads.
								mTvName.setText(Html.fromHtml("<font color='#3e3a39'>正在参加  </font><font color='#ffaf26'>"
										+ t.getRealname()
										+ "</font><font color='#3e3a39'> 发起的多人记录</font>"));
								mCivHead.setImageUrl(t.getHead_url(), 51, 51, R.drawable.avatar);
							}
						}
						
						@Override
						public void onResponseFailure(JiXinEntity error) {
							mLlNotes.setVisibility(View.GONE);
						}
					};
					CNotesManager.getInstance().notes2cooperate(cooperate_groupid, callback);
				}
			}
		}
	}
}
