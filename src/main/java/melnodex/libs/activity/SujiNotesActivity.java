/*
 * Shows one note group as a scrolling list and lets the user add, insert, edit, reorder, lock,
 * share and batch-process notes in it. New notes are built here as CNotesInfo objects with upload
 * status "3". They are stored through CNotesManager and added to SujiCreateAdapter. Text and
 * remind notes then pass through NotesLinkTask, and every note finally goes to
 * NotesUploadUtils.executeTask. Actions that leave the screen save their target in
 * mNotesInfo/mNotesNext, and onActivityResult finishes them by request code. mResultCode and
 * mNotesDelete build up the result that the caller receives as "suji_delete" when the screen
 * closes.
 */
package melnodex.libs.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.adapter.SujiCreateAdapter;
import melnodex.libs.callback.CRemarkCallback;
import melnodex.libs.dialog.BaseDialog;
import melnodex.libs.dialog.StatisticsCommitDialog;
import melnodex.libs.loader.COssManager;
import melnodex.libs.loader.NotesAudioFloatUtils;
import melnodex.libs.loader.NotesLinkTask;
import melnodex.libs.loader.NotesUploadTask;
import melnodex.libs.loader.NotesUploadUtils;
import melnodex.libs.loader.OcrTextHelper;
import melnodex.libs.loader.ShareWXUtils;
import melnodex.libs.loader.album.AlbumMgrUtils;
import melnodex.libs.loader.album.ImageItem;
import melnodex.libs.loader.audio.PlayerUtils;
import melnodex.libs.loader.audio.RecordManager;
import melnodex.libs.popup.NotesSetMorePopupWindow;
import melnodex.libs.popup.NotesToolsPopupWindow;
import melnodex.libs.popup.SeparaterSelectPopupWindow;
import melnodex.libs.popup.SujiBatchPPTPopupWindow;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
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
import melnodex.thridpart.utils.NetworkUtils;
import melnodex.thridpart.utils.ShareNotesUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.BatchProcessView;
import melnodex.thridpart.view.CacheImageView;
import melnodex.thridpart.view.KeyBoardInputView;
import melnodex.thridpart.view.NoteKeyboardInputView;
import melnodex.thridpart.view.NotesTextView;
import melnodex.thridpart.view.refresh.PullToRefreshListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single listener for the keyboard bar, adapter rows, pull-to-refresh list, audio
 * player, tools popup, batch bar, delete results, floating recorder, dialogs, separator picker and
 * PPT popup, so most public methods below are callbacks fired by those views.
 */
public class SujiNotesActivity extends BaseTitleBarActivity implements KeyBoardInputView.IKeyBoardInputCallback, JumpActivityUtils.IJumpCallback, View.OnClickListener,
		SujiCreateAdapter.ISujiItemCallback, PullToRefreshListView.OnRefreshListener, PlayerUtils.IPlayerCallback, NotesToolsPopupWindow.IPopupListCallback,
		BatchProcessView.IBatchCallback, INotesDeleteCallback, PullToRefreshListView.OnRefreshTouchListener, NotesAudioFloatUtils.IFloatNotesCallback,
		BaseDialog.IDialogCallback, SeparaterSelectPopupWindow.ISelectSeparaterCallback, SujiBatchPPTPopupWindow.IPPTCallback {

	/**
	 * Avatar and name of the collaboration banner inside mLlNotes, filled in by
	 * requestCooperateInfo when a cooperate user is returned.
	 */
	private CacheImageView mCivHead;
	private TextView mTvName;

	/**
	 * Page size for queryGroupNotes, passed as a string; each pull-down asks for at most this many
	 * earlier notes.
	 */
	private static final String LIMIT = "20";

	/**
	 * Request codes only select a branch in onActivityResult by equality, so each value must stay
	 * distinct from the others; the numbers carry no order.
	 */
	private static final int REQUESTCODE_GROUPEDIT = 1;
	private static final int REQUESTCODE_TEXTEDIT = 3;
	private static final int REQUESTCODE_TEXTEDITNEW = 16;
	private static final int REQUESTCODE_ALBUMGRID = 2;
	private static final int REQUESTCODE_ALBUMPAGER = 4;
	private static final int REQUESTCODE_GROUPSET = 5;
	private static final int REQUESTCODE_BIGIMAGE = 6;
	private static final int REQUESTCODE_URLLINK = 7;
	private static final int REQUESTCODE_BATCHMOVE = 8;
	private static final int REQUESTCODE_BATCHCOPY = 9;
	private static final int REQUESTCODE_INSERTTEXT = 10;
	private static final int REQUESTCODE_INSERTPIC = 11;
	private static final int REQUESTCODE_REMINDEDIT = 12;
	private static final int REQUESTCODE_PREVIEW = 13;
	private static final int REQUESTCODE_ARCHIVE = 14;
	private static final int REQUESTCODE_LINKEDIT = 15;
	private static final int REQUESTCODE_INSERTAUDIO = 17;
	private static final int REQUESTCODE_NEWTXT = 18;
	private static final int REQUESTCODE_SCAN = 19;
	private static final int REQUESTCODE_INSERTTAKEPIC = 20;

	private NoteKeyboardInputView mKeyboardInputView;
	private SujiCreateAdapter mCreateAdapter;
	private PullToRefreshListView mRefreshListView;
	/**
	 * Note targeted by the last popup, edit, remind or delete action; onActivityResult and
	 * onDialogCommit read it back after the other screen or dialog returns, so it must be set
	 * before those launches.
	 */
	private CIncSyncNotes.CNotesInfo mNotesInfo;
	/**
	 * Note that follows mNotesInfo in the list at the time of an insert; DateUtils.idx(mNotesInfo,
	 * mNotesNext, time) uses both to place an inserted note between them.
	 */
	private CIncSyncNotes.CNotesInfo mNotesNext;
	private NotesSetMorePopupWindow mNotesPopupWindow;
	private NotesToolsPopupWindow mToolsPopupWindow;
	private SeparaterSelectPopupWindow mSeparaterPopupWindow;

	private LinearLayout mLlNotes;
	private BatchProcessView mBatchProcessView;

	/**
	 * Title bar icons by index: 0 edit (center), 1 more (right), 2 back (left), consumed by
	 * showTitleBarView.
	 */
	private Drawable[] mDrawables;
	private String mLocalGroupID;
	private String mLocalGroupName;
	/**
	 * Search words from the launching intent; when non-empty, executeLoadNotes() runs a keyword
	 * query instead of the paged load.
	 */
	private String mKeyWords;

	private NotesLinkTask mNotesLinkTask;

	private PlayerUtils mPlayerUtils;
	private ShareNotesUtils mShareNotesUtils;
	private HomeWatcherUtils mHomeWatcherUtils;

	/**
	 * Value returned to the caller as "suji_delete": set to 1 after most edits; the toggle
	 * "mNotesDelete == 0 ? 2 : 0" turns 0 into 2 and both 1 and 2 into 0, so an edit followed by a
	 * delete gives 1 then 0, and two deletes in a row give 2 then 0.
	 */
	private int mNotesDelete;

	/**
	 * True when queryNotesLock returned at least one note; while true, the cancel-share button
	 * stays hidden wherever its visibility is refreshed.
	 */
	private boolean hasLock;

	private TextView mTvCancelShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are bound here, while intent extras such as the group id are read in
		// onChangedTitleBar.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sujicreate);

		mLlNotes = (LinearLayout) findViewById(R.id.ll_suji_layout);
		// Collaboration banner and empty-state text start hidden; requestCooperateInfo shows the
		// banner later if the group is shared with another user.
		mLlNotes.setVisibility(View.GONE);
		mTvName = (TextView) findViewById(R.id.tv_suji_name);
		mCivHead = (CacheImageView) findViewById(R.id.civ_suji_head);

		findViewById(R.id.tv_suji_nodata).setVisibility(View.GONE);

		mRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		mKeyboardInputView = (NoteKeyboardInputView) findViewById(R.id.keyboardinputview);
		mBatchProcessView = (BatchProcessView) findViewById(R.id.batchprocessview);

		// mLayoutShare, mLlAudio and mLlCamera are declared further down with the other late
		// fields.
		mLayoutShare = (RelativeLayout) findViewById(R.id.ll_suji_share);
		mTvCancelShare = (TextView) findViewById(R.id.suji_share_tv_cancel);
		mTvCancelShare.setOnClickListener(this);
		mLlAudio = (LinearLayout) findViewById(R.id.ll_suji_audio);
		mLlCamera = (LinearLayout) findViewById(R.id.ll_suji_camera);

		// Adapter row events come back through the ISujiItemCallback methods of this class.
		mCreateAdapter = new SujiCreateAdapter(this, mRefreshListView);
		mCreateAdapter.addCallback(this);
		mRefreshListView.setAdapter(mCreateAdapter);
		mRefreshListView.setCanPullUpAndDowm(true, false);
		mBatchProcessView.addCallback(this);
		mRefreshListView.setOnRefreshListener(this);
		mRefreshListView.setOnRefreTouchListener(this);

		mPlayerUtils = new PlayerUtils(this);
		mShareNotesUtils = new ShareNotesUtils();

		// Relies on mDrawables and mLocalGroupName already set by onChangedTitleBar, since the
		// non-batch branch reads mDrawables[0..2].
		showTitleBarView(null, false);
		mHomeWatcherUtils = new HomeWatcherUtils(this);
		// Registered here and unregistered in onDestroy; its broadcasts arrive in
		// onHomeWatcherReceiver.
		mHomeWatcherUtils.register();

		mKeyboardInputView.addKeyBoardCallback(this);
		mKeyboardInputView.addKeyBoardHelder(mLayoutContent);
		// Gives the keyboard bar the group id read from the intent, so recordings and camera
		// captures can be tied to this group.
		mKeyboardInputView.addGroupID(mLocalGroupID);

		mKeyboardInputView.addAudioFloat(mLlAudio);
		mKeyboardInputView.addCameraSuPai(mLlCamera);
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	@Override
	protected void onChangedTitleBar(TextView tvLeft, TextView tvCenter, TextView tvRight) {
		// A reminder-launched group reports RESULT_OK to the caller even if nothing is edited.
		if (getIntent().getBooleanExtra("group_remind", false)) {
			mResultCode = RESULT_OK;
		}

		mLocalGroupName = getIntent().getStringExtra("group_name");
		// Falls back to the default title text when no group name was passed.
		if (StringUtils.getInstance().isEmpty(mLocalGroupName)) {
			mLocalGroupName = getResources().getString(R.string.suji_title_create);
		}

		mDrawables = new Drawable[] { getResources().getDrawable(R.drawable.icon_groups_edit), getResources().getDrawable(R.drawable.icon_groups_more),
				getResources().getDrawable(R.drawable.icon_back_black) };

		// setCompoundDrawables draws nothing unless bounds are set, so each icon gets its
		// intrinsic size once here.
		for (Drawable temp : mDrawables) {
			temp.setBounds(0, 0, temp.getIntrinsicWidth(), temp.getIntrinsicHeight());
		}

		mLocalGroupID = getIntent().getStringExtra("group_local");
		mFilePath = getIntent().getStringExtra("file_path");
		mKeyWords = getIntent().getStringExtra("notes_keywords");
	}

	/**
	 * Switches the title bar between normal and batch mode; the batch bar's visibility is what
	 * other handlers test with mBatchProcessView.isShown(), and the adapter is told the mode with
	 * type 5 and the note that started batch selection.
	 */
	private void showTitleBarView(CIncSyncNotes.CNotesInfo info, boolean batch) {
		mTvCenter.setText(mLocalGroupName);
		mTvRight.setText("");
		if (batch) {
			mLayoutShare.setVisibility(View.GONE);
			mTvCenter.setCompoundDrawables(null, null, null, null);
			mTvRight.setCompoundDrawables(null, null, null, null);
			mTvLeft.setText(R.string.dialog_delete_cancel);
			mTvLeft.setCompoundDrawables(null, null, null, null);
			mBatchProcessView.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the input bar's space in the layout while batch
			// actions are shown.
			mKeyboardInputView.setVisibility(View.INVISIBLE);
		} else {
			// In normal mode the share strip follows the launching intent's "group_share" flag,
			// and the cancel-share button is hidden while any note is locked.
			mLayoutShare.setVisibility(isShare(getIntent()) ? View.VISIBLE : View.GONE);
			mTvCancelShare.setVisibility(hasLock ? View.GONE : View.VISIBLE);
			mTvCenter.setCompoundDrawables(null, null, mDrawables[0], null);
			mTvRight.setCompoundDrawables(null, null, mDrawables[1], null);
			mTvLeft.setText("");
			mTvLeft.setCompoundDrawables(null, null, mDrawables[2], null);
			mBatchProcessView.setVisibility(View.GONE);
			mKeyboardInputView.setVisibility(View.VISIBLE);
		}
		mCreateAdapter.updateAdapter(info, batch, 5);
	}

	@Override
	protected void onTitleBarClickCenter(View v) {
		if (!mBatchProcessView.isShown()) {
			mKeyboardInputView.hideInputView();
			// The editor is launched 100 ms after hideInputView, through the input view's message
			// queue.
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
		// Right icon opens the settings popup, again only outside batch mode and after hiding the
		// input bar.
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

	@Override
	protected void onTitleBarClickLeft(View v) {
		if (mBatchProcessView.isShown()) {
			showTitleBarView(null, false);
		} else {
			if (!mKeyboardInputView.checkInputView()) {
				// A recording still running for this same group blocks leaving and shows commit
				// dialog 15; the answer comes back in onDialogCommit or onDialogCancel.
				if (RecordManager.getInstance().isRecord()) {
					String id = RecordManager.getInstance().localGroupID();
					if (mLocalGroupID != null && mLocalGroupID.equals(id)) {
						mKeyboardInputView.showCommitDialog(this, 15, this);
						return;
					}
				}
				// Returns the accumulated result code and delete flag to the caller.
				setResult(mResultCode, new Intent().putExtra("suji_delete", mNotesDelete));
				finish();
			}
		}
	}

	@Override
	protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
		onTitleBarClickLeft(mTvLeft);
		return true;
	}

	/**
	 * Set false only after the group query succeeds, so a focus change before that, or after a
	 * failed query, sends the lock and group queries again.
	 */
	private boolean mIsFirst = true;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (mIsFirst) {
			INotesCallback<List<CIncSyncNotes.CNotesInfo>> mCallback = new INotesCallback<List<CIncSyncNotes.CNotesInfo>>() {

				@Override
				public void onResponseSuccess(List<CIncSyncNotes.CNotesInfo> infos) {
					// Any locked note in this group sets hasLock, which hides the cancel-share
					// button.
					hasLock = infos.size() == 0 ? false : true;
					mTvCancelShare.setVisibility(hasLock ? View.GONE : View.VISIBLE);

					IGroupCallback<CIncSyncGroups.CGroupsInfo> mGroupCallback = new IGroupCallback<CIncSyncGroups.CGroupsInfo>() {

						@Override
						public void onQueryGroupSuccess(CIncSyncGroups.CGroupsInfo info) {
							onInitGroupAndCreateNotes(info);
						}

						@Override
						public void onQueryGroupFailure(JiXinEntity entity) {
						}
					};
					// The group query runs only after the lock query answers, so hasLock is known
					// before the input bar and note list are set up.
					CNotesManager.getInstance().queryGroup(mLocalGroupID, mGroupCallback);

				}

				@Override
				public void onResponseFailure(JiXinEntity entity) {
				}
			};
			CNotesManager.getInstance().queryNotesLock(mLocalGroupID, mCallback);
		}
	}

	/**
	 * Finishes setup once the group is known: prepares the upload helper, opens the input bar,
	 * checks for collaboration, loads notes and imports a file passed with the intent.
	 */
	private void onInitGroupAndCreateNotes(CIncSyncGroups.CGroupsInfo group) {
		Intent intent = getIntent();

		// For a stored group, the server id is written into the intent before
		// NotesUploadUtils.init reads it; otherwise a group object is built from the local id and
		// name plus the "archive_cstomerid" extra.
		if (group != null) {
			intent.putExtra("group_server", group.getId());
		} else {
			group = new CIncSyncGroups.CGroupsInfo(mLocalGroupID, mLocalGroupName);
			group.setCustomer_id(intent.getStringExtra("archive_cstomerid"));
		}

		NotesUploadUtils.getInstance().init(group, intent);

		// "input_type" picks which input panel opens first, 0 when absent.
		int type = intent.getIntExtra("input_type", 0);
		mKeyboardInputView.showInputView(type);

		NotesAudioFloatUtils.getInstance().addFloatNotes(this);
		NotesAudioFloatUtils.getInstance().addLocalGroupID(mLocalGroupID);

		// 检查是否是协同
		requestCooperateInfo(mLocalGroupID);

		mIsFirst = false;

		executeLoadNotes();

		// A file passed as "file_path" becomes a file note (type "8") in this group.
		if (!StringUtils.getInstance().isEmpty(mFilePath)) {
			File file = new File(mFilePath);
			// A missing or zero-length file shows the damaged-file toast instead.
			if (file != null && file.exists() && file.length() != 0) {

				long filesize = file.length();
				// Limit is 30 × 1024 × 1024 = 31,457,280 bytes; a 31,457,281-byte file is refused.
				if (filesize > 30 * 1024 * 1024) {
					showToast(R.string.motes_file_biglength);
				} else {
					String len = "";
					// Only .mp3, .m4a, .wav and .amr files, in any letter case, get a duration.
					if (mFilePath.toLowerCase().endsWith(".mp3") || mFilePath.toLowerCase().endsWith(".m4a") || mFilePath.toLowerCase().endsWith(".wav")
							|| mFilePath.toLowerCase().endsWith(".amr")) {
						len = getAudioDuration(file);
					}

					String temp = localCreateTime(System.currentTimeMillis());
					CIncSyncNotes.CNotesInfo info = new CIncSyncNotes.CNotesInfo();
					info.setLocal_group_id(mLocalGroupID);
					info.setUpload_status("3");
					info.setData_type("8");
					info.setNotes(file.getName());
					// For file notes, photos holds the local path, url_title the size in bytes as
					// text, url_img the type from fileType and url_path the upload path from
					// COssManager.
					info.setPhotos(mFilePath);
					info.setUrl_title(String.valueOf(file.length()));
					info.setUrl_img(JumpActivityUtils.getInstance().fileType(file.getName()));
					info.setUrl_path(COssManager.getInstance().createFilePath(file.getName()));
					info.setRl("1");

					if (!StringUtils.getInstance().isEmpty(len)) {
						info.setAudio_length(len);
					}

					info.setLocal_create_time(temp);
					info.setLocal_update_time(temp);
					info.setIdx(DateUtils.getInstance().idx(temp));
					createLocalNotes(info, false, true);
				}
			} else {
				showToast(R.string.motes_file_destroy);
			}
		}
	}

	/**
	 * Reads the duration with MediaPlayer and returns whole seconds as text; errors from
	 * setDataSource or prepare are caught and printed, and getDuration and release still run.
	 */
	private String getAudioDuration(File file) {

		MediaPlayer mp = new MediaPlayer();
		try {

			mp.setDataSource(file.getAbsolutePath());
			mp.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		double duration = mp.getDuration();
		mp.release();
		// Milliseconds to seconds rounded half up: 12,500 ms gives 12.5 and then "13", 12,499 ms
		// gives "12".
		BigDecimal bd = new BigDecimal(duration / 1000).setScale(0, BigDecimal.ROUND_HALF_UP);
		String s = bd.toString();

		return Integer.parseInt(s) + "";
	}

	@Override
	protected void onStop() {
		// Playback stops whenever the screen is no longer visible.
		mPlayerUtils.stop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mPlayerUtils.destory();
		// Clears the shared album selection so a later screen does not see this screen's picks,
		// and tells the floating recorder that this group is no longer open.
		AlbumMgrUtils.getInstance().choose().clear();
		mHomeWatcherUtils.unregister();
		NotesAudioFloatUtils.getInstance().addLocalGroupID(null);
		super.onDestroy();
	}

	/**
	 * Last timestamp handed out by localCreateTime, in milliseconds; starts at 0 so the first call
	 * takes the real time.
	 */
	private long mLastCreateTime;

	/**
	 * Hands out strictly increasing creation times: a call within 1000 ms of the last one, or
	 * earlier than it, gets last + 1000. Example: last 10,000, calls at 10,200 and 10,300 give
	 * 11,000 and 12,000, and a call at 13,500 gives 13,500. Notes made in one burst therefore get
	 * distinct times and distinct idx values.
	 */
	private String localCreateTime(long create) {
		if (create - mLastCreateTime <= 1000) {
			mLastCreateTime += 1000;
		} else {
			mLastCreateTime = create;
		}
		return DateUtils.getInstance().createDate(mLastCreateTime);
	}

	private String mFilePath;
	/**
	 * Output file of the insert-photo camera intent, set in createIntentCamera and read 500 ms
	 * after the camera returns.
	 */
	private File mFileCamera;
	/**
	 * Chosen by the keyboard camera callback: true decodes the full file, false uses the cropped
	 * bitmap.
	 */
	private boolean mIsHd;
	/**
	 * Becomes false at the first pull-down so the load callback also ends the refresh animation.
	 */
	private boolean mIsLastPosition = true;
	/**
	 * Set by onDialogCancel; the next finished upload then leaves the screen through
	 * onTitleBarClickLeft.
	 */
	private boolean mIsAudioFinish = false;

	private RelativeLayout mLayoutShare;
	private LinearLayout mLlAudio;
	private LinearLayout mLlCamera;

	@Override
	public void onRefresh(PullToRefreshListView v) {
		// 懒加载
		String idx = mCreateAdapter.idx(0);
		if (idx == null) {
			mRefreshListView.refreshFinish(0);
		} else {
			mIsLastPosition = false;
			executeLoadNotes(idx, false, true);
		}
	}

	@Override
	public void onLoadMore(PullToRefreshListView v) {
	}

	@Override
	public void onRefreshTouch() {
		if (mToolsPopupWindow != null) {
			mToolsPopupWindow.hidePopupWindow();
		}
		mKeyboardInputView.checkInputView();
	}

	/**
	 * 检查是共享文件
	 */
	private boolean isShare(Intent intent) {
		// A null intent, such as a result with no data, counts as not shared.
		boolean isshare = false;
		if (intent != null) {
			isshare = intent.getBooleanExtra("group_share", false);
		}
		return isshare;
	}

	/**
	 * Builds a new note of the given type in this group with style flags off and times from
	 * localCreateTime; status "3" is set on every new or changed note before it goes to the store
	 * and upload path.
	 */
	private CIncSyncNotes.CNotesInfo createNotes(String notes, String type) {
		CIncSyncNotes.CNotesInfo info = new CIncSyncNotes.CNotesInfo();

		String temp = localCreateTime(System.currentTimeMillis());
		info.setLocal_group_id(mLocalGroupID);
		info.setUpload_status("3");
		info.setData_type(type);
		info.setNotes(notes);
		info.setRl("1");
		info.setIs_boldface("0");
		info.setIcenter("0");
		info.setIproject("0");
		info.setIlock("0");

		info.setLocal_create_time(temp);
		info.setLocal_update_time(temp);
		// idx is derived from the creation time, so the spacing from localCreateTime keeps idx
		// values distinct.
		info.setIdx(DateUtils.getInstance().idx(temp));
		return info;
	}

	@Override
	public void onKeyBoardInputTextual(String notes) {
		// Type "3" is a plain text note.
		CIncSyncNotes.CNotesInfo info = createNotes(notes, "3");
		createLocalNotes(info, false, true);
	}

	@Override
	public void onKeyBoardSendLongClick(String notes) {
		// Long-press on send opens the full text editor instead; the note is created in
		// onActivityResult under REQUESTCODE_NEWTXT.
		createNewTxt(notes, REQUESTCODE_NEWTXT);
	}

	/**
	 * Builds a text note without times or upload status and sends it to the full editor; the
	 * caller's request code decides whether the result is appended or inserted.
	 */
	public void createNewTxt(String notes, int requestcode) {
		CIncSyncNotes.CNotesInfo info = new CIncSyncNotes.CNotesInfo();
		info.setLocal_group_id(mLocalGroupID);
		info.setData_type("3");
		info.setNotes(notes);
		info.setRl("1");
		Intent intent = new Intent("melnodex.libs.activity.action.SujiEditTextActivityNew");
		intent.putExtra("notes", info);
		startActivityForResult(intent, requestcode);
	}

	@Override
	public void onKeyBoardInputRemind(String notes) {
		String temp = localCreateTime(System.currentTimeMillis());
		CIncSyncNotes.CNotesInfo info = new CIncSyncNotes.CNotesInfo();
		info.setLocal_group_id(mLocalGroupID);
		info.setUpload_status("3");
		info.setData_type("7");
		info.setRl("1");

		info.setLocal_create_time(temp);
		info.setLocal_update_time(temp);
		info.setIdx(DateUtils.getInstance().idx(temp));
		info.setRemind_info(new CRemindInfo(notes, info.getIdx()));
		createLocalNotes(info, false, true);
	}

	@Override
	public void onKeyBoardInputAlbum() {
		// OCR mode asks the album for type 1, other modes for type 9; the result returns under
		// REQUESTCODE_ALBUMGRID.
		if (mKeyboardInputView.isOCR()) {
			AlbumMgrUtils.getInstance().addType(1);
		} else {
			AlbumMgrUtils.getInstance().addType(9);
		}

		startActivityForResult(new Intent("melnodex.libs.loader.album.action.AlbumGridActivity"), REQUESTCODE_ALBUMGRID);
		overridePendingTransition(R.anim.anim_down2up, R.anim.anim_up2down);
	}

	@Override
	public void onKeyBoardInputCamera() {
		JumpActivityUtils.getInstance().onJumpToCamera(this);
	}

	@Override
	public void onKeyBoardInputCamera(File file, boolean ishd) {
		mIsHd = ishd;
		onJumpResultCamera(file);
	}

	@Override
	public void onKeyBoardInputAlbum(List<ImageItem> dataList) {
		if (!mKeyboardInputView.isOCR()) {
			List<CIncSyncNotes.CNotesInfo> list = new ArrayList<CIncSyncNotes.CNotesInfo>();
			for (ImageItem item : dataList) {
				// Called once per image, so images picked together get times 1 s apart in the
				// order given.
				String temp = localCreateTime(System.currentTimeMillis());
				File file = new File(item.getImagePath());
				Bitmap bitmap = BitmapUtils.getInstance().onCropperBitmap(file);

				CIncSyncNotes.CNotesInfo info = new CIncSyncNotes.CNotesInfo();
				info.setLocal_group_id(mLocalGroupID);
				info.setUpload_status("3");
				info.setData_type("2");
				info.setPhotos(BitmapUtils.getInstance().imageNameOSS(file));
				// Picture size is stored as "width,height" of the cropped bitmap, e.g. "720,1280".
				info.setPicture_size(bitmap.getWidth() + "," + bitmap.getHeight());
				info.setRl("1");

				info.setLocal_create_time(temp);
				info.setLocal_update_time(temp);
				info.setIdx(DateUtils.getInstance().idx(temp));
				list.add(info);
			}
			createLocalNotes(list, false);
		} else {
			onJumpResultCamera(new File(dataList.get(0).getImagePath()));
		}
	}

	@Override
	public void onKeyBoardInputAudio(String localid) {
		String name = NotesUploadUtils.getInstance().localGroupName(this, localid);
		showToast(getString(R.string.keyboard_audio_loading, name));
	}

	@Override
	public void onKeyBoardInputAudio(File file, String time) {
		CIncSyncNotes.CNotesInfo info;
		String localid = RecordManager.getInstance().localGroupID();
		// A recording with no group, or one for this group, is added to this list; a recording for
		// another group is stored for that group through notes2audio.
		if (localid == null || localid.equals(mLocalGroupID)) {
			info = audio2notes(file, time, mLocalGroupID);
			createLocalNotes(info, false, true);
		} else {
			info = audio2notes(file, time, localid);
			CNotesManager.getInstance().notes2audio(info);
		}
	}

	/**
	 * Builds a type "4" audio note whose audio_url is "audios/" plus the file name, e.g. rec1.amr
	 * gives "audios/rec1.amr", with the length text kept as given.
	 */
	private CIncSyncNotes.CNotesInfo audio2notes(File file, String time, String localid) {
		String temp = localCreateTime(System.currentTimeMillis());
		CIncSyncNotes.CNotesInfo info = new CIncSyncNotes.CNotesInfo();
		info.setLocal_group_id(localid);
		info.setUpload_status("3");
		info.setData_type("4");
		info.setAudio_url("audios/" + file.getName());
		info.setAudio_length(time);
		info.setRl("1");

		info.setLocal_create_time(temp);
		info.setLocal_update_time(temp);
		info.setIdx(DateUtils.getInstance().idx(temp));
		return info;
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
		// Asks the adapter to select a position 200 beyond the current row count, with a 500 value
		// as the third argument.
		mCreateAdapter.selection(true, mCreateAdapter.getCount() + 200, 500);
	}

	@Override
	public void onJumpResultAlbum(List<ImageItem> items, ImageItem item) {
	}

	@Override
	public void onJumpResultCamera(File newpic) {
		String temp = localCreateTime(System.currentTimeMillis());
		Bitmap bitmap = null;
		// HD decodes the whole file, otherwise the cropped bitmap supplies the stored size.
		if (!mIsHd) {
			bitmap = BitmapUtils.getInstance().onCropperBitmap(newpic);
		} else {
			bitmap = BitmapFactory.decodeFile(newpic.getAbsolutePath());
		}

		CIncSyncNotes.CNotesInfo info = new CIncSyncNotes.CNotesInfo();
		info.setLocal_group_id(mLocalGroupID);
		info.setUpload_status("3");
		info.setData_type("2");
		info.setPhotos(BitmapUtils.getInstance().imageNameOSS(newpic));
		info.setPicture_size(bitmap.getWidth() + "," + bitmap.getHeight());
		info.setRl("1");

		info.setLocal_create_time(temp);
		info.setLocal_update_time(temp);
		info.setIdx(DateUtils.getInstance().idx(temp));

		if (!mKeyboardInputView.isOCR()) {
			createLocalNotes(info, false, true);
		} else {
			mResultCode = RESULT_OK;
			mNotesDelete = 1;

			final CIncSyncNotes.CNotesInfo pic = info;
			// Empty type "10" note for the OCR text; being made right after the picture, its time
			// is pushed 1 s past the picture's by localCreateTime.
			final CIncSyncNotes.CNotesInfo ocr = createNotes("", "10");
			final File file = newpic;

			OcrTextHelper.IOcrHelperCallback callback = new OcrTextHelper.IOcrHelperCallback() {

				@Override
				public void onOcrHelperRequest(CIncSyncNotes.CNotesInfo pic, CIncSyncNotes.CNotesInfo ocr) {
					// The OCR helper hands back both notes, and the picture uploads first; the
					// text note is chained behind it in onExecuteTaskToUpdate.
					onExecuteTaskToUpdate(pic, ocr);
				}

				@Override
				public void onOcrHelperFailure(CIncSyncNotes.CNotesInfo ocr, JiXinEntity entity) {
					showToast(R.string.notes_ocr_failure_tips);
					mCreateAdapter.updateAdapter(ocr, true, 2);
					CNotesManager.getInstance().deleteNotes(ocr, null);
				}

				@Override
				public void onOcrHelperAdapter(CIncSyncNotes.CNotesInfo info) {
					mCreateAdapter.updateAdapter(info, 3, true);
				}

				@Override
				public void onOcrHelperAdapter(List<CIncSyncNotes.CNotesInfo> list) {
					mCreateAdapter.updateAdapter(list, true);
				}
			};
			OcrTextHelper helper = new OcrTextHelper();
			helper.ocrNotes(pic, ocr, file, callback);
		}
	}

	@Override
	public void onSujiItemPlayAudio(CIncSyncNotes.CNotesInfo info, int position) {
		// A playing row stops playback; otherwise the adapter supplies the audio list starting at
		// that row.
		if (info.isPlaying()) {
			mPlayerUtils.stop();
		} else {
			mPlayerUtils.play(mCreateAdapter.playAudioList(position));
		}
	}

	@Override
	public void onSujiItemTryUpload(CIncSyncNotes.CNotesInfo current) {
		NotesUploadUtils.getInstance().setReupload(mLocalGroupID);
		mResultCode = RESULT_OK;
		mNotesDelete = 1;
		current.setUpload_status("3");
		mCreateAdapter.updateAdapter(current, 6, false);
		onExecuteTaskToUpdate(current);
	}

	@Override
	public void onSujiItemLongClick(CIncSyncNotes.CNotesInfo current, CIncSyncNotes.CNotesInfo next, RelativeLayout rl, View view, int position) {
		if (mToolsPopupWindow == null) {
			mToolsPopupWindow = new NotesToolsPopupWindow(this);
		}
		// The row position is kept in mPosition, which createLocalNotes passes to the adapter to
		// place inserted notes.
		mPosition = position;
		mToolsPopupWindow.addCallback(this).showPopupWindow(mRefreshListView, rl, view, current, next);
	}

	@Override
	public void onSujiItemTouchScroll(CIncSyncNotes.CNotesInfo info, int position) {
		mResultCode = RESULT_OK;
		mNotesDelete = 1;
		info.setUpload_status("3");
		updateLocalNotes(info, false, 1);
	}

	@Override
	public void onSujiItemEditText(CIncSyncNotes.CNotesInfo info) {
		if ("6".equals(info.getData_type())) {
			Intent intent = new Intent("melnodex.libs.activity.action.UrlLinkActivity");
			intent.putExtra("help_url", info.getNotes());
			startActivityForResult(intent, REQUESTCODE_URLLINK);
		} else if ("3".equals(info.getData_type())) {
			mNotesInfo = info;
			// A locked text note ("1") is never opened for editing.
			if ("1".equals(mNotesInfo.getIlock())) {
				showToast(R.string.dialog_txt_lock_toast);
				return;
			}
			Intent intent = new Intent("melnodex.libs.activity.action.SujiEditTextActivityNew");
			intent.putExtra("notes", info);
			startActivityForResult(intent, REQUESTCODE_TEXTEDITNEW);
		} else if ("10".equals(info.getData_type())) {
			mNotesInfo = info;
			Intent intent = new Intent("melnodex.libs.activity.action.SujiEditTextActivity");
			intent.putExtra("notes_textual", info.getNotes());
			startActivityForResult(intent, REQUESTCODE_TEXTEDIT);
		} else if ("4".equals(info.getData_type())) {
			mNotesInfo = info;
			Intent intent = new Intent("melnodex.libs.activity.action.SujiEditTextActivity");
			intent.putExtra("notes_textual", info.getNotes());
			startActivityForResult(intent, REQUESTCODE_TEXTEDIT);
		}
		mKeyboardInputView.hideInputView();
	}

	@Override
	public void onSujiItemBigImage(String localid, String bmp) {
		Intent intent = new Intent("melnodex.libs.activity.action.ImageBigActivity");
		intent.putExtra("album_file", bmp);
		intent.putExtra("group_local", localid);
		startActivityForResult(intent, REQUESTCODE_BIGIMAGE);

		mKeyboardInputView.hideInputView();
	}

	@Override
	public void onSujiItemEidtGroup(String localgroup, final String localid) {
		// Renaming the group needs a network connection; with none, only a toast is shown.
		if (!NetworkUtils.getInstance().isActivite()) {
			showToast(R.string.suji_network_error);
			return;
		}

		showRequestDialog(R.string.dialog_request_editgroup);
		IEditCallback<CIncSyncGroups.CGroupsInfo> mCallback = new IEditCallback<CIncSyncGroups.CGroupsInfo>() {

			@Override
			public void onEditSuccess(CIncSyncGroups.CGroupsInfo group) {
				hideRequestDialog();
				mResultCode = RESULT_OK;
				mNotesDelete = 1;
				// On success the row for localid is refreshed and the upload helper takes the new
				// group data; on failure the whole list is reloaded.
				mCreateAdapter.updateAdapter(localid);
				NotesUploadUtils.getInstance().reset(mLocalGroupID, group);
			}

			@Override
			public void onEditFailure(CIncSyncGroups.CGroupsInfo group) {
				hideRequestDialog();
				executeLoadNotes(null, true, true);
			}
		};
		CNotesManager.getInstance().editGroupTitle(localgroup, mCallback);
	}

	@Override
	public void onSujiItemLoadUrl(CIncSyncNotes.CNotesInfo info) {
		// Opens a link note with its title, path and server id.
		Intent intent = new Intent("melnodex.libs.activity.action.UrlLinkActivity");
		intent.putExtra("help_name", info.getUrl_title());
		intent.putExtra("help_url", info.getUrl_path());
		intent.putExtra("recordid", info.getId());
		startActivityForResult(intent, REQUESTCODE_URLLINK);
	}

	@Override
	public void onSujiItemRemindStatus(CIncSyncNotes.CNotesInfo info, int position) {
		CRemindInfo remind = info.getRemind_info();
		// A note without remind info is ignored.
		if (remind != null) {
			mResultCode = RESULT_OK;
			info.setUpload_status("3");
			// A finished remind ("1") also gets a fresh update_time; both cases pass 5 to the
			// store update and the row position to updateAdapterRemind.
			if ("1".equals(remind.getFinish())) {
				String update = DateUtils.getInstance().createDate();
				info.setUpdate_time(update);
				updateLocalNotes(info, 5, position, true);
			} else {
				updateLocalNotes(info, 5, position, false);
			}
		}
	}

	@Override
	public void onSujiItemRemindSettings(CIncSyncNotes.CNotesInfo info, int position) {
		mNotesInfo = info;
		Intent intent = new Intent("melnodex.libs.activity.action.RemindEditActivity");
		// Only the remind's local id is passed; on return the note is reloaded through mNotesInfo.
		intent.putExtra("remind_localid", info.getLocal_remind_id());
		startActivityForResult(intent, REQUESTCODE_REMINDEDIT);
	}

	@Override
	public void onSujiItemFileOpen(CIncSyncNotes.CNotesInfo info, int position) {
		// File notes keep the upload path in url_path and the size text in url_title, which the
		// file screen receives.
		Intent intent = new Intent("melnodex.libs.activity.action.SujiNotesFileActivity");
		intent.putExtra("file_name", info.getNotes());
		intent.putExtra("file_path", info.getUrl_path());
		intent.putExtra("file_size", info.getUrl_title());
		startActivity(intent);
	}

	@Override
	public void onSujiItemLock(CIncSyncNotes.CNotesInfo info, int position) {
		showToast(R.string.dialog_txt_lock_toast_cannot_choose);
	}

	@Override
	public void onSujiMoreOpen(CIncSyncNotes.CNotesInfo info, int position) {
		// Toggles expansion: a show_more that is non-empty and not "0" becomes "0", anything else
		// becomes "1" (null gives "1", "1" gives "0").
		mNotesInfo = info;
		
		mResultCode = RESULT_OK;
		mNotesDelete = 1;
		if (!StringUtils.getInstance().isEmpty(info.getShow_more()) && !"0".equals(info.getShow_more())) {
			info.setShow_more("0");
		}else{
			info.setShow_more("1");
		}
		updateLocalNotes(info, false, 12);
	}

	@Override
	public void onPopupListDismiss(CIncSyncNotes.CNotesInfo info) {
		// Type 4 tells the adapter the tools popup closed for this note.
		mCreateAdapter.updateAdapter(info, false, 4);
	}

	@Override
	public void onPopupListRemark(CIncSyncNotes.CNotesInfo info, RelativeLayout rl) {
		new CRemarkCallback(this, info, rl, this).executeAnimation();
	}

	@Override
	public void onPopupListDelete(CIncSyncNotes.CNotesInfo info, View v) {
		mNotesInfo = info;
		if ("4".equals(info.getData_type())) {

			if (v instanceof NotesTextView || v == null) {
				mNotesInfo.setNotes("");
				mNotesInfo.setUpload_status("3");
				// Clearing the transcript is saved as an edit at position 3, through the link task
				// path.
				mNotesInfo.setLocal_update_time(localCreateTime(System.currentTimeMillis()));
				updateLocalNotes(mNotesInfo, false, 3);
			} else {
				if (!StringUtils.getInstance().isEmpty(info.getNotes())) {
					mKeyboardInputView.showCommitDialog(this, 16, this);
				} else {
					showRequestDialog(R.string.dialog_request_delnotes);
					// The outcome arrives in onDeleteSuccess or onDeleteFailure.
					CNotesManager.getInstance().deleteNotes(info, this);
				}
			}
		} else {
			showRequestDialog(R.string.dialog_request_delnotes);
			CNotesManager.getInstance().deleteNotes(info, this);
		}
	}

	@Override
	public void onPopupListTitle(CIncSyncNotes.CNotesInfo info) {
		mResultCode = RESULT_OK;
		mNotesDelete = 1;
		// Flips "1" to "0" and any other value to "1"; position 2 saves directly without the link
		// task.
		info.setIs_title("1".equals(info.getIs_title()) ? "0" : "1");
		info.setUpload_status("3");
		updateLocalNotes(info, false, 2);
	}

	@Override
	public void onPopupListBoldface(CIncSyncNotes.CNotesInfo info) {
		mResultCode = RESULT_OK;
		mNotesDelete = 1;
		info.setIs_boldface("1".equals(info.getIs_boldface()) ? "0" : "1");
		info.setUpload_status("3");
		updateLocalNotes(info, false, 2);
	}

	@Override
	public void onPopupListSave(CIncSyncNotes.CNotesInfo info) {
		// Drops the "customer_notes_image/" prefix to find the cached copy, e.g.
		// "customer_notes_image/a.jpg" becomes cache-dir/a.jpg, which is then saved to the
		// gallery.
		String newpath = info.getPhotos().replace("customer_notes_image/", "");
		FileUtils.saveToCamera(this, FileUtils.getCacheFile().getAbsolutePath() + "/" + newpath);
		showToast(R.string.album_toast_success);
	}

	@Override
	public void onPopupListBatch(final CIncSyncNotes.CNotesInfo info) {

		IGroupCallback<CIncSyncGroups.CGroupsInfo> mCallback = new IGroupCallback<CIncSyncGroups.CGroupsInfo>() {

			@Override
			public void onQueryGroupSuccess(CIncSyncGroups.CGroupsInfo group) {
				// Batch mode opens only when the group has a server id, editNum is "0" and its
				// upload status is not "2"; otherwise a toast is shown.
				if (!TextUtils.isEmpty(group.getId())&&"0".equals(group.getEditNum())&&!"2".equals(group.getUploda_status())) {
					showTitleBarView(info, true);
				} else {
					showToast(R.string.suji_batch_notes_local);
				}

			}

			@Override
			public void onQueryGroupFailure(JiXinEntity entity) {

			}
		};
		CNotesManager.getInstance().queryGroup(mLocalGroupID, mCallback);

	}

	@Override
	public void onPopupListInsert(CIncSyncNotes.CNotesInfo current, CIncSyncNotes.CNotesInfo next, String type) {
		mNotesInfo = current;
		mNotesNext = next;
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
			if (!RecordManager.getInstance().isRecord()) {
				startActivityForResult(new Intent("melnodex.libs.activity.action.SujiInsertAudioActivity"), REQUESTCODE_INSERTAUDIO);
			} else {
				showToast(R.string.error_state_record);
			}
		} else if ("7".equals(type)) {
			String temp = localCreateTime(System.currentTimeMillis());
			CIncSyncNotes.CNotesInfo info = new CIncSyncNotes.CNotesInfo();
			info.setLocal_group_id(mLocalGroupID);
			info.setUpload_status("3");
			info.setData_type("7");
			info.setRl("1");

			info.setLocal_create_time(mNotesInfo.getLocal_create_time());
			info.setLocal_update_time(temp);
			info.setIdx(DateUtils.getInstance().idx(mNotesInfo, mNotesNext, temp));
			info.setInsert_time(temp);
			info.setRemind_info(new CRemindInfo(mNotesInfo, info.getIdx()));
			// isInsert true lets the adapter place the note at mPosition; isSelection false keeps
			// the list from moving.
			createLocalNotes(info, true, false);
		} else if ("101".equals(type)) {
			startActivityForResult(createIntentCamera(), REQUESTCODE_INSERTTAKEPIC);
		}
	}

	/**
	 * Camera output goes to a cache file named user id plus current milliseconds plus ".jpg";
	 * mFileCamera keeps it for the result.
	 */
	private Intent createIntentCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String str = CNoteHttpPost.getInstance().getUserID() + System.currentTimeMillis() + ".jpg";
		mFileCamera = FileUtils.createNewFile(FileUtils.getCacheFile(), str);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileCamera));
		return intent;
	}

	@Override
	public void onSelectSeparater(int position) {
		String temp = localCreateTime(System.currentTimeMillis());
		String msg = "noteSeparate0" + position;

		CIncSyncNotes.CNotesInfo info = new CIncSyncNotes.CNotesInfo();
		info.setLocal_group_id(mLocalGroupID);
		info.setUpload_status("3");
		info.setData_type("12");
		info.setNotes(msg);
		info.setRl("1");

		info.setLocal_create_time(mNotesInfo.getLocal_create_time());
		info.setLocal_update_time(temp);

		info.setInsert_time(temp);
		info.setIdx(DateUtils.getInstance().idx(mNotesInfo, mNotesNext, temp));
		createLocalNotes(info, true, false);
	}

	/**
	 * Row position of the last long-pressed note, used when inserting.
	 */
	private int mPosition;

	@Override
	public void onPopupListTowords(final CIncSyncNotes.CNotesInfo info) {
		final String old_status = info.getUpload_status();
		info.setUpload_status("3");
		info.setNotes(getResources().getString(R.string.suji_create_audiotxt));
		mCreateAdapter.updateAdapter(info, true, 9);

		INotesCallback<CIncSyncNotes.CNotesInfo> callback = new INotesCallback<CIncSyncNotes.CNotesInfo>() {

			@Override
			public void onResponseSuccess(CIncSyncNotes.CNotesInfo t) {
				mResultCode = RESULT_OK;
				mNotesDelete = mNotesDelete == 0 ? 2 : 0;
				info.setNotes(t.getNotes());
				// On success an old status of "2" is kept and any other becomes "1"; on failure
				// the old status returns, and the note text keeps the placeholder.
				if ("2".equals(old_status)) {
					info.setUpload_status(old_status);
				} else {
					info.setUpload_status("1");
				}
				mCreateAdapter.updateAdapter(info, true, 9);
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				showToast(entity.getMsg());
				info.setUpload_status(old_status);
				mCreateAdapter.updateAdapter(info, true, 9);
			}
		};
		CNotesManager.getInstance().audio2words(info, callback);
	}
	/**
	 * 编辑链接
	 */
	@Override
	public void onPopupListLinkEdit(CIncSyncNotes.CNotesInfo info) {
		mNotesInfo=info;
		Intent intent=new Intent("melnodex.libs.activity.action.SujiLinkEditActivity");
		intent.putExtra("notes_textual", info.getUrl_title());
		// Link type 0 means a type "6" note and 1 any other; the result is saved back under
		// REQUESTCODE_LINKEDIT.
		intent.putExtra("link_type", info.getData_type().equals("6")?0:1);
		startActivityForResult(intent, REQUESTCODE_LINKEDIT);
	}

	@Override
	public void onPopupListLock(CIncSyncNotes.CNotesInfo info) {
		mNotesInfo = info;
		// Locking is offered only when canUseLock allows it; confirming dialog 17 marks the note
		// locked and hides the cancel-share button.
		if(CNoteHttpPost.getInstance().canUseLock()){
			BaseDialog.IDialogCallback callback = new BaseDialog.IDialogCallback() {

				@Override
				public void onDialogIgnore() {

				}

				@Override
				public void onDialogCommit(Object object) {
					mTvCancelShare.setVisibility(View.GONE);
					mResultCode = RESULT_OK;
					mNotesDelete = 1;
					mNotesInfo.setIlock("1");
					mNotesInfo.setUpload_status("3");
					mNotesInfo.setLocal_update_time(localCreateTime(System.currentTimeMillis()));
					updateLocalNotes(mNotesInfo, false, 12);
				}

				@Override
				public void onDialogCancel() {

				}
			};

			new StatisticsCommitDialog(this).addType(17).addCallback(callback).show();
		}else{
			showToast(R.string.suji_edit_other);
		}
	}

	@Override
	public void onDeleteSuccess(CIncSyncNotes.CNotesInfo info) {
		hideRequestDialog();
		mResultCode = RESULT_OK;
		// After a delete the row is removed (type 2), and updateNotes runs on the deleted note; a
		// non-null result refreshes its row with type 10.
		mNotesDelete = mNotesDelete == 0 ? 2 : 0;
		mCreateAdapter.updateAdapter(info, true, 2);

		NotesUploadTask.INotesTaskCallback callback = new NotesUploadTask.INotesTaskCallback() {

			@Override
			public void onNotesTaskUpdate(CIncSyncNotes.CNotesInfo result) {
				if (result != null) {
					mCreateAdapter.updateAdapter(result, true, 10);
				}
			}
		};

		CNotesManager.getInstance().updateNotes(info, callback);
	}

	@Override
	public void onDeleteUpdate(long listCount, long dbCount) {
		// A group with no notes left in the store tells the upload helper so with a count of 0.
		if (dbCount == 0) {
			NotesUploadUtils.getInstance().serverGroupID(mLocalGroupID, dbCount);
		}
		// When the list becomes empty the screen closes at once with "suji_delete" 2.
		if (listCount == 0) {
			setResult(RESULT_OK, new Intent().putExtra("suji_delete", 2));
			finish();
		}
	}

	@Override
	public void onDeleteFailure(JiXinEntity entity) {
		hideRequestDialog();
		showToast(R.string.popup_delete_failure);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result first refreshes the share strip from the returned intent's "group_share",
		// so a result without that extra hides it.
		if (resultCode == RESULT_OK) {
			mLayoutShare.setVisibility(isShare(data) ? View.VISIBLE : View.GONE);
			mTvCancelShare.setVisibility(hasLock ? View.GONE : View.VISIBLE);
		}
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is also passed to JumpActivityUtils before the branches below.
		JumpActivityUtils.getInstance().onActivityResult(requestCode, resultCode, data, this);

		if (requestCode == REQUESTCODE_GROUPEDIT && resultCode == RESULT_OK) {
			mResultCode = RESULT_OK;
			mNotesDelete = 1;
			mLocalGroupName = data.getStringExtra("group_name");
			String serveId = data.getStringExtra("group_server");
			mTvCenter.setText(mLocalGroupName);

			NotesUploadUtils.getInstance().reset(mLocalGroupID, serveId, mLocalGroupName);
			// An empty server id for the renamed group reloads the whole list.
			if (StringUtils.getInstance().isEmpty(serveId)) {
				executeLoadNotes(null, true, true);
			}
		} else if (requestCode == REQUESTCODE_TEXTEDIT && resultCode == RESULT_OK) {
			String txtData = data.getStringExtra("notes_textual");
			// An emptied text goes through the delete path with a null view, which for audio notes
			// clears only the transcript.
			if (StringUtils.getInstance().isEmpty(txtData)) {
				onPopupListDelete(mNotesInfo, null);
			} else {
				mResultCode = RESULT_OK;
				mNotesDelete = 1;
				mNotesInfo.setNotes(txtData);
				mNotesInfo.setUpload_status("3");
				mNotesInfo.setLocal_update_time(localCreateTime(System.currentTimeMillis()));
				updateLocalNotes(mNotesInfo, false, 3);
			}
		} else if (requestCode == REQUESTCODE_TEXTEDITNEW && resultCode == RESULT_OK) {
			// The full editor returns the edited note as a parcel, so the returned object is saved
			// and mNotesInfo is not used.
			CIncSyncNotes.CNotesInfo info = data.getParcelableExtra("notes");
			String txtData = info.getNotes();
			if (StringUtils.getInstance().isEmpty(txtData)) {
				onPopupListDelete(info, null);
			} else {
				mResultCode = RESULT_OK;
				mNotesDelete = 1;
				info.setUpload_status("3");
				info.setLocal_update_time(localCreateTime(System.currentTimeMillis()));
				updateLocalNotes(info, false, 12);
			}
		} else if (requestCode == REQUESTCODE_ALBUMGRID && resultCode == RESULT_OK) {
			// "album_update" false means the user confirmed a selection; the default true means
			// nothing is added.
			boolean update = data.getBooleanExtra("album_update", true);
			if (!update) {
				List<ImageItem> list = AlbumMgrUtils.getInstance().convert();
				onKeyBoardInputAlbum(list);
				AlbumMgrUtils.getInstance().choose().clear();
			}
		} else if (requestCode == REQUESTCODE_ALBUMPAGER && resultCode == RESULT_OK) {
			boolean update = data.getBooleanExtra("album_update", true);
			if (!update) {
				List<ImageItem> list = AlbumMgrUtils.getInstance().convert();
				onKeyBoardInputAlbum(list);
				AlbumMgrUtils.getInstance().choose().clear();
			}
		} else if (requestCode == REQUESTCODE_GROUPSET && resultCode == RESULT_OK) {
			mResultCode = RESULT_OK;
			// Settings result: 2 and 5 toggle the delete flag, 6 closes with 2, 7 and 4 reload, 3
			// adds a customer record note, 0 and 1 set the flag to 1.
			int state = data.getIntExtra("group_settings", 0);
			switch (state) {
			case 2:
			case 5:
				mNotesDelete = mNotesDelete == 0 ? 2 : 0;
				break;
			case 6:
				setResult(mResultCode, new Intent().putExtra("suji_delete", 2));
				finish();
				break;
			case 7:
				mResultCode = RESULT_OK;
				mNotesDelete = 1;
				executeLoadNotes(null, true, true);
				break;
			case 3: // 生成一条客户记录(archive_cstomername)
				// The customer record (type "5") takes its time from createDate rather than
				// localCreateTime.
				String temp = DateUtils.getInstance().createDate();
				CIncSyncNotes.CNotesInfo info = new CIncSyncNotes.CNotesInfo();
				info.setLocal_group_id(mLocalGroupID);
				info.setUpload_status("3");
				info.setData_type("5");
				info.setNotes(data.getStringExtra("archive_cstomername"));
				info.setRl("1");

				info.setLocal_create_time(temp);
				info.setLocal_update_time(temp);
				info.setIdx(DateUtils.getInstance().idx(temp));
				createLocalNotes(info, false, true);
				break;
			case 0:
			case 1:
				mNotesDelete = 1;
				break;
			case 4:
				mResultCode = RESULT_OK;
				mNotesDelete = mNotesDelete == 0 ? 2 : 0;
				executeLoadNotes(null, true, true);
				break;
			default:
				break;
			}
		} else if (requestCode == REQUESTCODE_BIGIMAGE && resultCode == RESULT_OK) {
			mResultCode = RESULT_OK;
			int type = data.getIntExtra("album_type", 0);

			if (type == 1) {
				// Type 1 raises the flag to 2 only from 0; any other type sets it to 1, and the
				// list is reloaded in both cases.
				if (mNotesDelete == 0) {
					mNotesDelete = 2;
				}
			} else {
				mNotesDelete = 1;
			}

			executeLoadNotes(null, true, true);
		} else if (requestCode == REQUESTCODE_BATCHMOVE && resultCode == RESULT_OK) {
			mResultCode = RESULT_OK;
			mNotesDelete = 1;
			showTitleBarView(null, false);
			executeLoadNotes(null, true, true);
		} else if (requestCode == REQUESTCODE_BATCHCOPY && resultCode == RESULT_OK) {
			mResultCode = RESULT_OK;
			mNotesDelete = 1;
			// Copying leaves this group's notes in place, so only batch mode is left without
			// reloading.
			showTitleBarView(null, false);
		} else if (requestCode == REQUESTCODE_NEWTXT && resultCode == RESULT_OK) {
			CIncSyncNotes.CNotesInfo info = data.getParcelableExtra("notes");
			String txtData = info.getNotes();
			// An empty new text is dropped without creating a note.
			if (!StringUtils.getInstance().isEmpty(txtData)) {
				mResultCode = RESULT_OK;
				mNotesDelete = 1;
				info.setUpload_status("3");
				String temp = localCreateTime(System.currentTimeMillis());
				info.setLocal_create_time(temp);
				info.setLocal_update_time(temp);
				info.setInsert_time(temp);
				info.setIdx(DateUtils.getInstance().idx(temp));
				createLocalNotes(info, false, true);
			}
		} else if (requestCode == REQUESTCODE_INSERTTEXT && resultCode == RESULT_OK) {
			CIncSyncNotes.CNotesInfo info = data.getParcelableExtra("notes");
			String txtData = info.getNotes();
			if (!StringUtils.getInstance().isEmpty(txtData)) {
				mResultCode = RESULT_OK;
				mNotesDelete = 1;
				info.setUpload_status("3");
				String temp = localCreateTime(System.currentTimeMillis());
				// Inserted text keeps the anchor's creation time while its idx places it between
				// mNotesInfo and mNotesNext.
				info.setLocal_create_time(mNotesInfo.getLocal_create_time());
				info.setLocal_update_time(temp);
				info.setInsert_time(temp);
				info.setIdx(DateUtils.getInstance().idx(mNotesInfo, mNotesNext, temp));
				createLocalNotes(info, true, false);
			}
		} else if (requestCode == REQUESTCODE_INSERTPIC && resultCode == RESULT_OK) {
			boolean update = data.getBooleanExtra("album_update", true);
			if (update) {
				AlbumMgrUtils.getInstance().choose().clear();
			} else {
				List<ImageItem> list = AlbumMgrUtils.getInstance().convert();
				if (list == null || list.size() == 0) {
					AlbumMgrUtils.getInstance().choose().clear();
				} else {
					// The shared selection is cleared on every path; for an insert only the first
					// picked image is used.
					AlbumMgrUtils.getInstance().choose().clear();
					String temp = localCreateTime(System.currentTimeMillis());
					File file = new File(list.get(0).getImagePath());
					Bitmap bitmap = BitmapUtils.getInstance().onCropperBitmap(file);
					CIncSyncNotes.CNotesInfo info = new CIncSyncNotes.CNotesInfo();
					info.setLocal_group_id(mLocalGroupID);
					info.setUpload_status("3");
					info.setData_type("2");
					info.setPhotos(BitmapUtils.getInstance().imageNameOSS(file));
					info.setPicture_size(bitmap.getWidth() + "," + bitmap.getHeight());
					info.setRl("1");

					info.setLocal_create_time(mNotesInfo.getLocal_create_time());
					info.setLocal_update_time(temp);
					info.setInsert_time(temp);
					info.setIdx(DateUtils.getInstance().idx(mNotesInfo, mNotesNext, temp));
					createLocalNotes(info, true, false);
				}
			}
		} else if (requestCode == REQUESTCODE_INSERTTAKEPIC && resultCode == RESULT_OK) {
			Handler handler = new Handler();
			// The photo file is read 500 ms after the camera returns.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					String temp = localCreateTime(System.currentTimeMillis());

					Bitmap bitmap = BitmapUtils.getInstance().onCropperBitmap(mFileCamera);
					CIncSyncNotes.CNotesInfo info = new CIncSyncNotes.CNotesInfo();
					info.setLocal_group_id(mLocalGroupID);
					info.setUpload_status("3");
					info.setData_type("2");
					info.setPhotos(BitmapUtils.getInstance().imageNameOSS(mFileCamera));
					info.setPicture_size(bitmap.getWidth() + "," + bitmap.getHeight());
					info.setRl("1");

					info.setLocal_create_time(mNotesInfo.getLocal_create_time());
					info.setLocal_update_time(temp);
					info.setInsert_time(temp);
					info.setIdx(DateUtils.getInstance().idx(mNotesInfo, mNotesNext, temp));
					createLocalNotes(info, true, false);
				}
			}, 500);
		} else if (requestCode == REQUESTCODE_REMINDEDIT && resultCode == RESULT_OK) {
			mResultCode = RESULT_OK;
			int type = data.getIntExtra("remind_type", 0);
			// Remind type 2 or 3 sets the flag; type 3 reloads the whole list, others reload only
			// the edited note.
			if (type == 2 || type == 3) {
				mNotesDelete = 1;
			}
			if (type == 3) {
				executeLoadNotes(null, true, true);
			} else {
				executeLoadNotes(mNotesInfo.getLocal_id());
			}
		} else if (requestCode == REQUESTCODE_ARCHIVE && resultCode == RESULT_OK) {
			mResultCode = RESULT_OK;
			mNotesDelete = mNotesDelete == 0 ? 2 : 0;
		} else if (requestCode == REQUESTCODE_PREVIEW && resultCode == RESULT_OK) {
			// Outside batch mode, the group is queried again so the share strip follows its
			// current share state.
			if (!mBatchProcessView.isShown()) {
				IGroupCallback<CIncSyncGroups.CGroupsInfo> mCallback = new IGroupCallback<CIncSyncGroups.CGroupsInfo>() {

					@Override
					public void onQueryGroupSuccess(CIncSyncGroups.CGroupsInfo group) {
						mResultCode = RESULT_OK;
						mNotesDelete = mNotesDelete == 0 ? 2 : 0;
						mLayoutShare.setVisibility("1".equals(group.getShare()) ? View.VISIBLE : View.GONE);
						mTvCancelShare.setVisibility(hasLock ? View.GONE : View.VISIBLE);
					}

					@Override
					public void onQueryGroupFailure(JiXinEntity entity) {
					}
				};
				CNotesManager.getInstance().queryGroup(mLocalGroupID, mCallback);
			}
		} else if (requestCode == REQUESTCODE_LINKEDIT && resultCode == RESULT_OK) {
			int linkType = data.getIntExtra("link_type", 0);
			String txtData = data.getStringExtra("notes_textual");
			mResultCode = RESULT_OK;
			mNotesDelete = 1;
			mNotesInfo.setUrl_title(txtData);
			// Link type 0 stores type "6" and any other stores "11"; position 11 saves it through
			// the link task.
			mNotesInfo.setData_type(linkType==0?"6":"11");
			mNotesInfo.setUpload_status("3");
			mNotesInfo.setLocal_update_time(localCreateTime(System.currentTimeMillis()));
			updateLocalNotes(mNotesInfo, false, 11);
		}else if (requestCode == REQUESTCODE_INSERTAUDIO && resultCode == RESULT_OK) {
			String filePath = data.getStringExtra("file_path");
			// The "file_size" extra holds the recording length text, stored as audio_length.
			String time = data.getStringExtra("file_size");
			File file = new File(filePath);
			String temp = localCreateTime(System.currentTimeMillis());
			CIncSyncNotes.CNotesInfo info = new CIncSyncNotes.CNotesInfo();
			info.setLocal_group_id(mLocalGroupID);
			info.setUpload_status("3");
			info.setData_type("4");
			info.setAudio_url("audios/" + file.getName());
			info.setAudio_length(time);
			info.setRl("1");

			info.setLocal_create_time(mNotesInfo.getLocal_create_time());
			info.setLocal_update_time(temp);
			info.setInsert_time(temp);
			info.setIdx(DateUtils.getInstance().idx(mNotesInfo, mNotesNext, temp));
			createLocalNotes(info, true, false);

		} else if (requestCode == REQUESTCODE_SCAN && resultCode == RESULT_OK) {
			// A scan result id becomes the cooperate group id passed to notes2multiplayer with
			// flag "1".
			String id = data.getStringExtra("archive_result");
			notes2multiplayer("5", "1", id);
		}
	}

	/**
	 * Sends this group's local id, server id, title, customer id and cooperate settings to
	 * group2add; on success the upload helper takes the returned group and the collaboration
	 * banner is refreshed.
	 */
	private void notes2multiplayer(String type, String icooperate_off, String icooperate_name) {
		showRequestDialog(R.string.jixin_default);
		CIncSyncGroups.CGroupsInfo acitem = new CIncSyncGroups.CGroupsInfo();
		acitem.setLocal_id(mLocalGroupID);
		acitem.setId(NotesUploadUtils.getInstance().serverGroupID(mLocalGroupID));
		acitem.setType(type);
		acitem.setIcooperate_off(icooperate_off);
		acitem.setCooperate_goupid(icooperate_name);
		acitem.setName(mTvCenter.getText().toString());
		acitem.setCustomer_id(NotesUploadUtils.getInstance().customerID(mLocalGroupID));

		INotesCallback<CIncSyncGroups.CGroupsInfo> callback = new INotesCallback<CIncSyncGroups.CGroupsInfo>() {

			@Override
			public void onResponseSuccess(CIncSyncGroups.CGroupsInfo t) {
				hideRequestDialog();
				NotesUploadUtils.getInstance().reset(t);
				requestCooperateInfo(mLocalGroupID);
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				hideRequestDialog();
				showToast(entity.getMsg());
			}
		};
		CNotesManager.getInstance().group2add(acitem, callback);
	}

	/**
	 * Stores several notes in one call, shows them, then uploads each one directly without the
	 * link task.
	 */
	private void createLocalNotes(List<CIncSyncNotes.CNotesInfo> infos, boolean isInsert) {
		mResultCode = RESULT_OK;
		mNotesDelete = 1;

		INotesCallback<List<CIncSyncNotes.CNotesInfo>> callback = new INotesCallback<List<CIncSyncNotes.CNotesInfo>>() {

			@Override
			public void onResponseSuccess(List<CIncSyncNotes.CNotesInfo> infos) {
				mCreateAdapter.updateAdapter(infos, true);
				for (CIncSyncNotes.CNotesInfo info : infos) {
					onExecuteTaskToUpdate(info);
				}
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
			}
		};
		CNotesManager.getInstance().createLocalNotes(infos, callback);

	}

	/**
	 * Stores one note, shows it at mPosition when inserting, then routes it by type through
	 * onCreateLocalNotes.
	 */
	private void createLocalNotes(CIncSyncNotes.CNotesInfo info, final boolean isInsert, final boolean isSelection) {
		mResultCode = RESULT_OK;
		mNotesDelete = 1;

		INotesCallback<CIncSyncNotes.CNotesInfo> callback = new INotesCallback<CIncSyncNotes.CNotesInfo>() {

			@Override
			public void onResponseSuccess(CIncSyncNotes.CNotesInfo info) {
				mCreateAdapter.updateAdapter(info, mPosition, isInsert, true);
				onCreateLocalNotes(info, isInsert, isSelection);
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
			}
		};
		CNotesManager.getInstance().createLocalNotes(info, callback);

	}

	private void onCreateLocalNotes(CIncSyncNotes.CNotesInfo info, boolean isInsert, boolean isSelection) {

		String type = info.getData_type();
		// Text and remind notes go through the link task first with position 0; all other types
		// upload at once.
		if ("3".equals(type) || "7".equals(type)) {
			onExecuteTaskToLink(info, isSelection, 0, false);
		} else {
			onExecuteTaskToUpdate(info);
		}
	}

	/**
	 * Positions 1, 2 and 5 save straight to the store; other positions refresh the row first and
	 * go through the link task as an edit.
	 */
	private void updateLocalNotes(CIncSyncNotes.CNotesInfo info, final boolean isSelection, final int position) {
		if (position == 1 || position == 2 || position == 5) {
			onUpdateLocalNotes(info, isSelection, position, true);
		} else {
			mCreateAdapter.updateAdapter(info, position, isSelection);
			onExecuteTaskToLink(info, isSelection, position, true);
		}
	}

	/**
	 * Remind variant: the row is refreshed through updateAdapterRemind, and the store update uses
	 * position with adapterType as the row hint.
	 */
	private void updateLocalNotes(CIncSyncNotes.CNotesInfo info, final int position, final int adapterType, final boolean oNremind) {
		mCreateAdapter.updateAdapterRemind(info, adapterType, oNremind);

		INotesCallback<CIncSyncNotes.CNotesInfo> callback = new INotesCallback<CIncSyncNotes.CNotesInfo>() {

			@Override
			public void onResponseSuccess(CIncSyncNotes.CNotesInfo info) {
				onExecuteTaskToUpdate(info);
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
			}
		};
		CNotesManager.getInstance().updateNotes(info, position, callback);
	}

	private void onExecuteTaskToLink(final CIncSyncNotes.CNotesInfo info, final boolean isSelection, final int position, final boolean isEdit) {

		// One NotesLinkTask is created on first use and reused for later notes.
		if (mNotesLinkTask == null) {
			mNotesLinkTask = new NotesLinkTask(SujiNotesActivity.this);
		}

		NotesLinkTask.ILinkTaskCallback callback = new NotesLinkTask.ILinkTaskCallback() {

			@Override
			public void onExecuteUrlLink(CIncSyncNotes.CNotesInfo url) {
				// Link results are saved at position 4 and remind results at 6; processed text is
				// saved at the given position when editing, but uploaded directly when new.
				onUpdateLocalNotes(url, isSelection, 4, isEdit);
			}

			@Override
			public void onExecuteTextual(CIncSyncNotes.CNotesInfo linked) {
				if (isEdit) {
					onUpdateLocalNotes(linked, isSelection, position, true);
				} else {
					onExecuteTaskToUpdate(linked);
				}
			}

			@Override
			public void onExecuteRemind(CIncSyncNotes.CNotesInfo url) {
				onUpdateLocalNotes(url, isSelection, 6, isEdit);
			}
		};
		mNotesLinkTask.executeLinkTask(info, callback);
	}

	/**
	 * Refreshes the row, saves the note, and uploads it once the store confirms.
	 */
	private void onUpdateLocalNotes(CIncSyncNotes.CNotesInfo info, boolean isSelection, int position, boolean isInsert) {
		mCreateAdapter.updateAdapter(info, position, isSelection);

		INotesCallback<CIncSyncNotes.CNotesInfo> callback = new INotesCallback<CIncSyncNotes.CNotesInfo>() {

			@Override
			public void onResponseSuccess(CIncSyncNotes.CNotesInfo info) {
				onExecuteTaskToUpdate(info);
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
			}
		};
		CNotesManager.getInstance().updateNotes(info, position, callback);

	}

	private void onExecuteTaskToUpdate(CIncSyncNotes.CNotesInfo info) {
		onExecuteTaskToUpdate(info, null);
	}

	/**
	 * 执行上传任务
	 */
	private void onExecuteTaskToUpdate(final CIncSyncNotes.CNotesInfo notesOne, final CIncSyncNotes.CNotesInfo notesTwo) {

		// The offline notice is registered for this group before each upload, so the upload helper
		// can show it.
		NotesUploadTask.IOffLineCallback cb_offline = new NotesUploadTask.IOffLineCallback() {

			@Override
			public void onShowViewOffLine() {
				showDialogIKnow(R.string.myself_onekey_offline_title, R.string.myself_onekey_offtext, false);
			}
		};
		NotesUploadUtils.getInstance().addOffLine(mLocalGroupID, cb_offline);

		NotesUploadTask.INotesTaskCallback cb_notes = new NotesUploadTask.INotesTaskCallback() {

			@Override
			public void onNotesTaskUpdate(CIncSyncNotes.CNotesInfo result) {
				// Each uploaded note refreshes its row with type 1.
				mCreateAdapter.updateAdapter(result, true, 1);
				// A chained second note, the OCR text, receives the first note's server id in
				// photos and picture_size and is uploaded only after the first finishes.
				if (notesTwo != null) {
					notesTwo.setPhotos(result.getId());
					notesTwo.setPicture_size(result.getId());
					onExecuteTaskToUpdate(notesTwo, null);
				}
				// After the user cancelled a recording through the dialog, the next finished
				// upload leaves the screen.
				if(mIsAudioFinish){
					onTitleBarClickLeft(mTvLeft);
				}
			}
		};
		NotesUploadUtils.getInstance().executeTask(mLocalGroupID, notesOne, cb_notes);
	}

	@Override
	public void onClick(View v) {
		// Buttons of the settings popup and share strip are told apart by view id.
		if (v.getId() == R.id.tv_create_preview) {
			startActivityForResult(new Intent("melnodex.libs.activity.action.SujiShareActivity"), REQUESTCODE_PREVIEW);
		} else if (v.getId() == R.id.tv_create_share) {
			IGroupCallback<CIncSyncGroups.CGroupsInfo> mCallback = new IGroupCallback<CIncSyncGroups.CGroupsInfo>() {

				@Override
				public void onQueryGroupSuccess(CIncSyncGroups.CGroupsInfo group) {
					mResultCode = RESULT_OK;
					mNotesDelete = mNotesDelete == 0 ? 2 : 0;
					if (!mBatchProcessView.isShown()) {
						mLayoutShare.setVisibility("1".equals(group.getShare()) ? View.VISIBLE : View.GONE);
						mTvCancelShare.setVisibility(hasLock ? View.GONE : View.VISIBLE);
					}
				}

				@Override
				public void onQueryGroupFailure(JiXinEntity entity) {
				}
			};
			CNotesManager.getInstance().queryGroup(mLocalGroupID, mCallback);
		} else if (v.getId() == R.id.tv_create_archive) {
			Intent intent = new Intent("melnodex.libs.activity.action.ArchiveActivity");
			intent.putExtra("archive_request", true);
			// The archive button carries the group id in its tag.
			String id = v.getTag().toString();
			intent.putExtra("archive_groupid", id);
			startActivityForResult(intent, REQUESTCODE_ARCHIVE);
		} else if (v.getId() == R.id.tv_create_delete) {
			// Closes at once, reporting "suji_delete" 2.
			setResult(RESULT_OK, new Intent().putExtra("suji_delete", 2));
			finish();
		} else if (v.getId() == R.id.suji_share_tv_cancel) {
			mKeyboardInputView.showCommitDialog(this, 14, this);
		} else if (v.getId() == R.id.tv_create_statistic) {
			// Statistics open only when the list has at least one row.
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
		} else if (v.getId() == R.id.tv_create_addnotes) {
			int type;
			// The tag holds a string resource id: group_more_delnotes_new selects dialog 102, any
			// other value 101. Confirming 101 opens the scanner, and 102 calls notes2multiplayer
			// with flag "0" and the current cooperate group id.
			if (Integer.parseInt(v.getTag().toString()) == R.string.group_more_delnotes_new) {
				type = 102;
			} else {
				type = 101;
			}

			BaseDialog.IDialogCallback callback = new BaseDialog.IDialogCallback() {
				@Override
				public void onDialogCommit(Object object) {
					if (type == 101) {
						Intent intent = new Intent("melnodex.libs.team.structure.action.StructureTeamScanActivity");
						intent.putExtra("notes_more", true);
						startActivityForResult(intent, REQUESTCODE_SCAN);
					} else {
						notes2multiplayer("5", "0", NotesUploadUtils.getInstance().cooperateGoupId(mLocalGroupID));
					}
				}

				@Override
				public void onDialogCancel() {
				}

				@Override
				public void onDialogIgnore() {
				}
			};

			new StatisticsCommitDialog(this).addCallback(callback).addType(type).show();
		}
	}

	@Override
	public void onDialogCommit(Object object) {
		// The object is a string resource id as text: dialog_title_backgroup moves the recording
		// to the floating window and leaves, dialog_delete_audio_txt deletes mNotesInfo, and any
		// other value cancels sharing for this group's server id.
		if (R.string.dialog_title_backgroup == Integer.parseInt(object.toString())) {
			mKeyboardInputView.audio2float(this);
			setResult(mResultCode, new Intent().putExtra("suji_delete", mNotesDelete));
			finish();
		} else if (R.string.dialog_delete_audio_txt == Integer.parseInt(object.toString())) {
			showRequestDialog(R.string.dialog_request_delnotes);
			CNotesManager.getInstance().deleteNotes(mNotesInfo, this);
		} else {

			showRequestDialog(R.string.jixin_default);
			String server = NotesUploadUtils.getInstance().serverGroupID(mLocalGroupID);
			INotesCallback<Void> callback = new INotesCallback<Void>() {

				@Override
				public void onResponseSuccess(Void t) {
					hideRequestDialog();
					mResultCode = RESULT_OK;
					mLayoutShare.setVisibility(View.GONE);
				}

				@Override
				public void onResponseFailure(JiXinEntity entity) {
					hideRequestDialog();
					showToast(entity.getMsg());
				}
			};
			CNotesManager.getInstance().share2cancel(server, callback);
		}
	}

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
		// Home, recent apps, lock and assistant closes, screen off and the call broadcast all hide
		// the input bar; other events are ignored.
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
 		}else if("melnodex.libs.activity.action.BOARDCAST_CALLPHONE".equals(intent.getAction())){
 			mKeyboardInputView.hideInputView();
 		}
	}

	@Override
	public void onPlayerPrepared(CIncSyncNotes.CNotesInfo info) {
		// Type 3 marks the row as playing (true) or stopped (false).
		mCreateAdapter.updateAdapter(info, true, 3);
	}

	@Override
	public void onPlayerCompletion(CIncSyncNotes.CNotesInfo info) {
		mCreateAdapter.updateAdapter(info, false, 3);
	}

	@Override
	public void onExecuteBatchToMove() {
		// Batch actions read the chosen note ids as one string from the adapter; an empty string
		// means nothing is selected.
		String ids = mCreateAdapter.notesIDs();
		if (StringUtils.getInstance().isEmpty(ids)) {
			showToast(R.string.suji_batch_choose);
		} else {
			// batch_type 0 moves the notes and 1 copies them; both pass the ids and this group.
			Intent intent = new Intent("melnodex.libs.activity.action.BatchProcessActivity");
			intent.putExtra("batch_type", 0);
			intent.putExtra("batch_server", ids);
			intent.putExtra("batch_group", mLocalGroupID);
			startActivityForResult(intent, REQUESTCODE_BATCHMOVE);
		}
	}

	@Override
	public void onExecuteBatchToCopy() {
		String ids = mCreateAdapter.notesIDs();
		if (StringUtils.getInstance().isEmpty(ids)) {
			showToast(R.string.suji_batch_choose);
		} else {
			Intent intent = new Intent("melnodex.libs.activity.action.BatchProcessActivity");
			intent.putExtra("batch_type", 1);
			intent.putExtra("batch_server", ids);
			intent.putExtra("batch_group", mLocalGroupID);
			startActivityForResult(intent, REQUESTCODE_BATCHCOPY);
		}
	}

	@Override
	public void onExecuteBatchToDelete() {
		String ids = mCreateAdapter.notesIDs();
		if (StringUtils.getInstance().isEmpty(ids)) {
			showToast(R.string.suji_batch_choose);
		} else {
			showRequestDialog(R.string.dialog_request_delnotes);
			INotesCallback<String> callback = new INotesCallback<String>() {

				@Override
				public void onResponseSuccess(String t) {
					hideRequestDialog();
					mResultCode = RESULT_OK;
					mNotesDelete = mNotesDelete == 0 ? 2 : 0;
					showTitleBarView(null, false);
					executeLoadNotes(null, true, true);
				}

				@Override
				public void onResponseFailure(JiXinEntity entity) {
					hideRequestDialog();
					showToast(R.string.popup_delete_failure);
				}
			};
			// On success the delete flag toggles, batch mode ends and the list reloads; on failure
			// only a toast is shown.
			CNotesManager.getInstance().batchRecordDelete(ids, null, callback);
		}
	}

	@Override
	public void onExecuteBatcbToShare() {
		String ids = mCreateAdapter.notesIDs();
		if (StringUtils.getInstance().isEmpty(ids)) {
			showToast(R.string.suji_batch_choose);
		} else {
			ShareNotesUtils.IShareCallback callback = new ShareNotesUtils.IShareCallback() {

				@Override
				public void onShareResult() {
					mResultCode = RESULT_OK;
					showTitleBarView(null, false);
					mLayoutShare.setVisibility(View.VISIBLE);
				}
			};
			// Once the share finishes, batch mode ends and the share strip is shown.
			mShareNotesUtils.shareView(this, mLocalGroupID, ids, callback);
		}
	}

	@Override
	public void onExcuteBatchToPPT(View v) {
		String ids = mCreateAdapter.notesIDs();
		if (StringUtils.getInstance().isEmpty(ids)) {
			showToast(R.string.suji_batch_choose);
		} else {
			// The PPT popup calls back onPPTStar or onPPTCancel.
			new SujiBatchPPTPopupWindow(this).addCallback(this).showPopupWindow(v);
		}
	}

	@Override
	public void onPPTStar() {
		List<CIncSyncNotes.CNotesInfo> infos = mCreateAdapter.getChooseNotes();
		// Each chosen note gets ippt "1" and is saved at position 13 through the link task;
		// showTitleBarView runs once for each note.
		for (CIncSyncNotes.CNotesInfo info : infos) {
			info.setIppt("1");
			updateLocalNotes(info, false, 13);
			showTitleBarView(null, false);
		}
	}

	@Override
	public void onPPTCancel() {
		List<CIncSyncNotes.CNotesInfo> infos = mCreateAdapter.getChooseNotes();
		// Same as onPPTStar but sets ippt to "0".
		for (CIncSyncNotes.CNotesInfo info : infos) {
			info.setIppt("0");
			updateLocalNotes(info, false, 13);
			showTitleBarView(null, false);
		}
	}

	private void executeLoadNotes() {
		// Without search words, the newest page is loaded with a null anchor; with them, every
		// match from queryGroupNotes replaces the list.
		if (StringUtils.getInstance().isEmpty(mKeyWords)) {
			String idx = null;
			executeLoadNotes(idx, true, false);
		} else {
			INotesCallback<List<CIncSyncNotes.CNotesInfo>> mCallback = new INotesCallback<List<CIncSyncNotes.CNotesInfo>>() {

				@Override
				public void onResponseSuccess(List<CIncSyncNotes.CNotesInfo> infos) {
					mCreateAdapter.updateAdapter(infos);
				}

				@Override
				public void onResponseFailure(JiXinEntity entity) {
				}
			};
			CNotesManager.getInstance().queryGroupNotes(mLocalGroupID, mKeyWords, mCallback);
		}
	}

	/**
	 * Loads up to LIMIT notes before idx (null for the newest) and passes isRefresh and isFirst to
	 * the adapter.
	 */
	private void executeLoadNotes(String idx, final boolean isRefresh, final boolean isFirst) {
		INotesCallback<List<CIncSyncNotes.CNotesInfo>> callback = new INotesCallback<List<CIncSyncNotes.CNotesInfo>>() {

			@Override
			public void onResponseSuccess(List<CIncSyncNotes.CNotesInfo> infos) {
				mCreateAdapter.updateAdapter(infos, isRefresh, true, isFirst);
				// Only after a pull-down does this callback end the refresh animation.
				if (!mIsLastPosition) {
					mRefreshListView.refreshFinish(0);
				}
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
			}
		};

		CNotesManager.getInstance().queryGroupNotes(mLocalGroupID, idx, LIMIT, callback);
	}

	/**
	 * Reloads one note by local id; a null result is turned into a placeholder holding that id so
	 * the adapter removes the row (type 8), and a found note refreshes it (type 7).
	 */
	private void executeLoadNotes(final String localid) {
		INotesCallback<CIncSyncNotes.CNotesInfo> callback = new INotesCallback<CIncSyncNotes.CNotesInfo>() {

			@Override
			public void onResponseSuccess(CIncSyncNotes.CNotesInfo info) {
				if (info != null) {
					mCreateAdapter.updateAdapter(info, true, 7);
				} else {
					// 返回一个base用来删除这个列表
					info = new CIncSyncNotes.CNotesInfo(localid);
					mCreateAdapter.updateAdapter(info, true, 8);
				}
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
			}
		};
		CNotesManager.getInstance().queryNotes(localid, true, callback);
	}

	private void showMorePopupWindow() {
		// The settings popup is created once and reused; its buttons report to onClick.
		if (mNotesPopupWindow == null) {
			mNotesPopupWindow = new NotesSetMorePopupWindow(this);
		}
		mNotesPopupWindow.addGroupID(mLocalGroupID).addCallback(this).showPopupWindow(mTvRight);
	}

	@Override
	public void onFloatClick2Notes(String localid) {
		// Tapping the floating recorder reopens the input bar with panel 0.
		mKeyboardInputView.showInputView(0);
	}

	/**
	 * Shows the collaboration banner only when the group has a local id, a cooperate group id, and
	 * icooperate is true; a null user is handled as a failure and hides it.
	 */
	private void requestCooperateInfo(String localid) {
		if (StringUtils.getInstance().isEmpty(localid)) {
			mLlNotes.setVisibility(View.GONE);
		} else {
			String cooperate_groupid = NotesUploadUtils.getInstance().cooperateGoupId(localid);

			if (StringUtils.getInstance().isEmpty(cooperate_groupid)) {
				mLlNotes.setVisibility(View.GONE);
			} else {
				if (!NotesUploadUtils.getInstance().icooperate(localid)) {
					mLlNotes.setVisibility(View.GONE);
				} else {
					INotesCallback<CUserInfo> callback = new INotesCallback<CUserInfo>() {

						@Override
						public void onResponseSuccess(CUserInfo info) {
							if (info == null) {
								onResponseFailure(null);
							} else {
								mLlNotes.setVisibility(View.VISIBLE);
								// Builds two-colour HTML text with the inviting user's real name,
								// and loads the avatar at 51×51 with the default avatar as
								// fallback.
								mTvName.setText(Html.fromHtml("<font color='#3e3a39'>正在参加  </font><font color='#ffaf26'>" + info.getRealname() + "</font><font color='#3e3a39'> 发起的多人记录</font>"));
								mCivHead.setImageUrl(info.getHead_url(), 51, 51, R.drawable.avatar);
							}
						}

						@Override
						public void onResponseFailure(JiXinEntity entity) {
							mLlNotes.setVisibility(View.GONE);
						}
					};
					CNotesManager.getInstance().notes2cooperate(cooperate_groupid, callback);
				}
			}
		}
	}

}
