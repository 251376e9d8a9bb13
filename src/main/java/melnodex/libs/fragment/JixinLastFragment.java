/*
 * Shows a paged, pull-to-refresh list of note groups, filtered by an archived or unarchived flag
 * kept in shared preferences, and routes actions from the header view, the list adapter and popups
 * to other activities. Each page load goes through executeTaskToLoadSyncData, which queries
 * CNotesManager in pages of PAGE_LIMIT and hands the result to the adapter, while a second
 * overload reloads one group by local ID. Activities are started with the request codes below, and
 * onActivityResult chooses a full reload, a single-group reload or a popup update from the code
 * and the returned extras. mCurrentID carries a local group ID from the action that starts an
 * activity to the result that refreshes it, and mActionTags carries the popup's selection into
 * group creation.
 */
package melnodex.libs.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import melnodex.app.AppContext;
import melnodex.app.R;
import melnodex.libs.adapter.JixinLastAdapter;
import melnodex.libs.adapter.JixinLastAdapter.IJixinAdapterCallback;
import melnodex.libs.loader.NotesUploadTask.INotesTaskCallback;
import melnodex.libs.loader.NotesUploadUtils;
import melnodex.libs.loader.audio.RecordManager;
import melnodex.libs.popup.GroupMorePopupWindow;
import melnodex.libs.popup.NotesActionPopupWindow;
import melnodex.libs.popup.NotesActionPopupWindow.INotesActionCallback;
import melnodex.libs.popup.SelectLabelsPopupWindown.ISelectLabelsCallback;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;
import melnodex.thridpart.notes.bean.CIncSyncNotes.CNotesInfo;
import melnodex.thridpart.notes.callback.INotesDelCallback;
import melnodex.thridpart.notes.entity.ActionTagsListEntity.CActionTagsList;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.view.JixinLastHeaderView;
import melnodex.thridpart.view.JixinLastHeaderView.IJixinLastCallback;
import melnodex.thridpart.view.refresh.PullToRefreshListView;
import melnodex.thridpart.view.refresh.PullToRefreshListView.OnRefreshListener;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

/**
 * 群组列表
 */
public class JixinLastFragment extends BaseTCFragment implements IJixinLastCallback,
		INotesActionCallback, OnRefreshListener, INotesTaskCallback, IJixinAdapterCallback,
		INotesCallback<CGroupsInfo> {

	/* activity回调标识 */
	private static final int REQUESTCODE_ARCHIVE = 1;
	/**
	 * onActivityResult matches these codes in one if/else chain, so each must stay distinct or
	 * results would reach the first matching branch.
	 */
	private static final int REQUESTCODE_CHANGED = 2;
	private static final int REQUESTCODE_CHOOSED = 3;
	private static final int REQUESTCODE_KEYBOARD = 4;
	private static final int REQUESTCODE_SUJINOTES = 5;
	private static final int REQUESTCODE_BIGIMAGE = 6;
	private static final int REQUESTCODE_TAGSLIST = 7;
	private static final int REQUESTCODE_ONEKEY = 8;

	/* 每页加载数量 */
	private static final int PAGE_LIMIT = 10;

	private PullToRefreshListView mRefreshListView;
	private JixinLastHeaderView mLastHeaderView;
	private JixinLastAdapter mJixinLastAdapter;
	private NotesActionPopupWindow mNotePopupWindow;

	/**
	 * Local ID of the group last acted on, set before an activity starts so its result can reload
	 * just that row; it is not cleared, so a later single-group reload reuses whatever was stored
	 * last.
	 */
	private String mCurrentID;
	// 标识是否进入后首次刷新数据
	private boolean mIsFirst = true;
	// 默认显示已归档( true=已归档 false=未归档 )
	private boolean mIsArchive = true;
	// 标识是否数据已全部加载
	private boolean mIsNoneData = false;

	private GroupMorePopupWindow mMorePopupWindow;
	/**
	 * Set in onNotesActionCommit and read in onResponseSuccess for the customer ID and the first
	 * note's text; it is null until the action popup commits.
	 */
	private CActionTagsList mActionTags;

	@Override
	protected int addLayoutResID() {
		return R.layout.fragment_jixin_last;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// 列表
		mRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pulltorefreshlistview);

		// 头部
		mLastHeaderView = new JixinLastHeaderView(mAct);
		mLastHeaderView.addCallback(this);
		mRefreshListView.addHeaderView(mLastHeaderView);

		// 列表适配器
		mJixinLastAdapter = new JixinLastAdapter(mAct, mRefreshListView);
		mRefreshListView.setAdapter(mJixinLastAdapter);
		mJixinLastAdapter.addCallback(this);

		// 列表设置
		mRefreshListView.setCanPullUpAndDowm(true, true, true);
		mRefreshListView.setOnRefreshListener(this);

		// 默认为已归档或未归档
		mIsArchive = SharedUtils.getInstance().getBoolean("app_archive", true);
	}

	@Override
	public void onAutoRefresh(boolean isFocused) {
		// The first auto refresh always scrolls to the top by passing isFirst true; later ones
		// pass isFocused, so an unfocused refresh keeps the scroll position.
		if (mIsFirst) {
			mIsFirst = false;
			executeTaskToLoadSyncData(null, true, true);
		} else {
			executeTaskToLoadSyncData(null, true, isFocused);
		}
	}

	/**
	 * 回调函数
	 */

	@Override
	public void onJixinLastAction() {
		// The popup is built once and reused; makeAction(null) runs on every show before the
		// callback is attached.
		if (mNotePopupWindow == null) {
			mNotePopupWindow = new NotesActionPopupWindow(mAct);
		}
		mNotePopupWindow.makeAction(null).addCallback(this).showPopupWindow();
	}

	@Override
	public void onJixinLastCamera() {
		// Camera, album and text input all open the same activity with input_type 1 and the same
		// request code, so their results take the same keyboard branch.
		Intent keyboardIntent = new Intent("melnodex.libs.activity.action.SujiCreateActivity");
		keyboardIntent.putExtra("input_type", 1);
		startActivityForResult(keyboardIntent, REQUESTCODE_KEYBOARD);
	}

	@Override
	public void onJixinLastAlbum() {
		Intent keyboardIntent = new Intent("melnodex.libs.activity.action.SujiCreateActivity");
		keyboardIntent.putExtra("input_type", 1);
		startActivityForResult(keyboardIntent, REQUESTCODE_KEYBOARD);
	}

	@Override
	public void onJixinLastInput() {
		Intent keyboardIntent = new Intent("melnodex.libs.activity.action.SujiCreateActivity");
		keyboardIntent.putExtra("input_type", 1);
		startActivityForResult(keyboardIntent, REQUESTCODE_KEYBOARD);
	}

	@Override
	public void onJixinLastAudio() {
		// While a recording is running, a toast naming the group being recorded is shown instead
		// of opening the editor.
		if (RecordManager.getInstance().isRecord()) {
			String localGroupID = RecordManager.getInstance().localGroupID();
			String localGroupName = NotesUploadUtils.getInstance().localGroupName(mAct,
					localGroupID);
			mAct.showToast(getString(R.string.keyboard_audio_loading, localGroupName));
		} else {
			Intent keyboardIntent = new Intent("melnodex.libs.activity.action.SujiCreateActivity");
			keyboardIntent.putExtra("input_type", 1);
			startActivityForResult(keyboardIntent, REQUESTCODE_KEYBOARD);
		}
	}

	@Override
	public void onJixinAdapterBigImage(String groupID, int index) {
		// Kept so that a preview result with album_type 1 reloads only this group.
		mCurrentID = groupID;
		Intent bigimageIntent = new Intent("melnodex.libs.activity.action.ImageBigActivity");
		bigimageIntent.putExtra("album_position", index);
		bigimageIntent.putExtra("group_local", groupID);
		startActivityForResult(bigimageIntent, REQUESTCODE_BIGIMAGE);
	}

	@Override
	public void onNotesActionCommit(CActionTagsList actionTags) {
		// Stored before creating the group, because createLocalGroups answers through this
		// fragment's onResponseSuccess, which reads these tags.
		mActionTags = actionTags;
		// 创建群组
		CNotesManager.getInstance().createLocalGroups(null, this);
	}

	@Override
	public void onNotesActionCreate() {
		Intent tagsIntent = new Intent("melnodex.libs.activity.action.TagsListActivity");
		startActivityForResult(tagsIntent, REQUESTCODE_TAGSLIST);
	}

	@Override
	public void onNotesActionArchive() {
		Intent archiveIntent = new Intent("melnodex.libs.activity.action.ArchiveActivity");
		archiveIntent.putExtra("archive_request", false);
		startActivityForResult(archiveIntent, REQUESTCODE_CHOOSED);
	}

	@Override
	public void onResponseSuccess(CGroupsInfo info) {
		// Runs after createLocalGroups succeeds: the new group gets the customer ID from the
		// selected tags, the upload helper is prepared with it, and a first note is built in that
		// group whose text is the tag name, with equal create and update times and an idx derived
		// from that time. Once the note is saved locally, the list reloads from the top and the
		// upload task starts with this fragment as its callback, which later reaches
		// onNotesTaskUpdate.
		String local_time = DateUtils.getInstance().createDate();
		final String localGroupID = info.getLocal_id();
		info.setCustomer_id(mActionTags.getCustomerID());
		NotesUploadUtils.getInstance().init(info, new Intent());
		CNotesInfo notesInfo = new CNotesInfo();
		notesInfo.setLocal_group_id(localGroupID);
		notesInfo.setUpload_status("3");
		notesInfo.setData_type("5");
		notesInfo.setNotes(mActionTags.getName());
		notesInfo.setRl("1");
		notesInfo.setLocal_create_time(local_time);
		notesInfo.setLocal_update_time(local_time);
		notesInfo.setIdx(DateUtils.getInstance().idx(local_time));
		// 创建记录
		CNotesManager.getInstance().createLocalNotes(notesInfo,
				new INotesCallback<CNotesInfo>() {

					@Override
					public void onResponseSuccess(CNotesInfo info) {
						// 刷新列表
						executeTaskToLoadSyncData(null, true, true);
						// 启动任务
						NotesUploadUtils.getInstance().executeTask(localGroupID, info,
								JixinLastFragment.this);
					}

					@Override
					public void onResponseFailure(JiXinEntity baseEntity) {
					}
				});
	}

	@Override
	public void onResponseFailure(JiXinEntity baseEntity) {
	}

	@Override
	public void onNotesTaskUpdate(CNotesInfo notesInfo) {
		// Each upload task update reloads the first page and flags the archive list for refresh.
		executeTaskToLoadSyncData(null, true, true);
		// 刷新档案列表
		AppContext.getInstance().setCustom2Archive(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 键盘
		if (requestCode == REQUESTCODE_KEYBOARD && resultCode == Activity.RESULT_OK) {
			// The reload is posted through the list view to run 500 ms later rather than at once.
			mRefreshListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					executeTaskToLoadSyncData(null, true, true);
				}
			}, 500);
			// 刷新档案列表
			AppContext.getInstance().setCustom2Archive(true);
		}
		// 优记
		else if (requestCode == REQUESTCODE_SUJINOTES && resultCode == Activity.RESULT_OK) {
			// A suji_delete of 2 reloads only the opened group through mCurrentID; any other
			// value, including the default 0 when the extra is absent, reloads the first page
			// after 500 ms.
			int deleteFlag = data.getIntExtra("suji_delete", 0);
			if (deleteFlag == 2) {
				executeTaskToLoadSyncData(mCurrentID);
			} else {
				mRefreshListView.postDelayed(new Runnable() {

					@Override
					public void run() {
						executeTaskToLoadSyncData(null, true, true);
					}
				}, 500);
			}
			// 刷新档案列表
			AppContext.getInstance().setCustom2Archive(true);
		}
		// 归档
		else if (requestCode == REQUESTCODE_ARCHIVE && resultCode == Activity.RESULT_OK) {
			executeTaskToLoadSyncData(null, true, true);
			// 刷新档案列表
			AppContext.getInstance().setCustom2Archive(true);
		}
		// 行改动
		else if (requestCode == REQUESTCODE_CHANGED && resultCode == Activity.RESULT_OK) {
			executeTaskToLoadSyncData(null, true, true);
			// 刷新档案列表
			AppContext.getInstance().setCustom2Archive(true);
		}
		// 归档选择
		else if (requestCode == REQUESTCODE_CHOOSED && resultCode == Activity.RESULT_OK) {
			// The chosen customer ID goes to the action popup, which exists already because this
			// request is started from its own archive callback.
			mNotePopupWindow.addCustomerID(data.getStringExtra("archive_result"));
		}
		// 大图预览
		else if (requestCode == REQUESTCODE_BIGIMAGE && resultCode == Activity.RESULT_OK) {
			// An album_type of 1 reloads only the previewed group; any other value, including the
			// default 0, reloads the whole first page.
			int deleteFlag = data.getIntExtra("album_type", 0);
			if (deleteFlag == 1) {
				executeTaskToLoadSyncData(mCurrentID);
			} else {
				executeTaskToLoadSyncData(null, true, true);
			}
			// 刷新档案列表
			AppContext.getInstance().setCustom2Archive(true);
		}
		// 标签项
		else if (requestCode == REQUESTCODE_TAGSLIST && resultCode == Activity.RESULT_OK) {
			// Returning from the tags list makes the open action popup rebuild its entries.
			mNotePopupWindow.updateAction();
		}
		// 一键完成
		else if (requestCode == REQUESTCODE_ONEKEY && resultCode == Activity.RESULT_OK) {
			// group_type defaults to R.string.group_onekey_notes, so a result without that extra
			// takes the single-group path.
			int stringID = data.getIntExtra("group_type", R.string.group_onekey_notes);
			if (stringID == R.string.group_onekey_notes) {
				// 单条item刷新
				executeTaskToLoadSyncData(mCurrentID);
			} else {
				// 整体刷新
				executeTaskToLoadSyncData(null, true, true);
			}
			// 刷新档案列表
			AppContext.getInstance().setCustom2Archive(true);
		}
	}

	/**
	 * 列表触屏刷新
	 */

	@Override
	public void onRefresh(PullToRefreshListView view) {
		// A manual pull clears mIsFirst so the next auto refresh uses isFocused instead of forcing
		// the first-load scroll.
		mIsFirst = false;
		executeTaskToLoadSyncData(null, true, true);
	}

	@Override
	public void onLoadMore(PullToRefreshListView view) {
		// mIsNoneData is set when the last page came back short, so loading stops here with state
		// 2 and no query is sent.
		if (mIsNoneData) {
			mRefreshListView.loadmoreFinish(2);
		} else {
			// The adapter's minimum local update time becomes the paging cursor, so the next query
			// returns groups after the last loaded row.
			String maxLocalTime = mJixinLastAdapter.getMinLocalUpdateTime();
			executeTaskToLoadSyncData(maxLocalTime, false, true);
		}
	}

	/**
	 * 列表数据请求
	 */

	private void executeTaskToLoadSyncData(String idx, final boolean isRefresh,
			final boolean isFirst) {
		// idx null asks for the first page and a non-null idx for the page after it; isRefresh
		// replaces the adapter contents instead of appending, and isFirst scrolls to the top after
		// a refresh.
		String limit = String.valueOf(PAGE_LIMIT);
		// 同步数据( 档案列表 )
		CNotesManager.getInstance().querySyncData(idx, limit, mIsArchive,
				new INotesCallback<List<CGroupsInfo>>() {

					@Override
					public void onResponseSuccess(List<CGroupsInfo> response) {
						// With PAGE_LIMIT 10, a page of 10 leaves more possible, while 7 rows or
						// null stops paging. A full last page therefore costs one extra query that
						// returns 0 rows and ends with state 2.
						mIsNoneData = response == null || response.size() < PAGE_LIMIT;
						// 是否有数据
						boolean isHasData = response != null && response.size() != 0;
						mJixinLastAdapter.updateAdapter(isRefresh, response);
						// 更新列表
						if (!isRefresh) {
							// Load-more ends with state 0 when rows arrived and 2 when none did; a
							// refresh ends with 0 or 1, and a failed query ends either mode with
							// 1.
							mRefreshListView
									.loadmoreFinish(isHasData ? 0 : 2);
						} else {
							if (isFirst) {
								mRefreshListView.setSelection(0);
							}
							mRefreshListView.refreshFinish(isHasData ? 0
									: 1);
						}
					}

					@Override
					public void onResponseFailure(JiXinEntity baseEntity) {
						// 结束刷新或加载状态
						if (!isRefresh) {
							mRefreshListView.loadmoreFinish(1);
						} else {
							mRefreshListView.refreshFinish(1);
						}
					}
				});
	}

	/**
	 * 单个群组刷新
	 */

	private void executeTaskToLoadSyncData(String localGroupID) {
		// The parameter is copied into a final local so the anonymous callback below can capture
		// it.
		final String fLocalGroupID = localGroupID;
		INotesCallback<CGroupsInfo> callback = new INotesCallback<CGroupsInfo>() {

			@Override
			public void onResponseSuccess(CGroupsInfo response) {
				// The adapter gets the fetched group together with the local ID it was queried by,
				// so only that entry changes.
				mJixinLastAdapter.updateAdapter(response, fLocalGroupID);
			}

			@Override
			public void onResponseFailure(JiXinEntity baseEntity) {
			}
		};
		// One group is fetched by local ID under the current archive filter; on failure the row
		// stays as it was.
		CNotesManager.getInstance().querySyncData(localGroupID, mIsArchive, callback);
	}

	/**
	 * 列表回调
	 */

	@Override
	public void onJixinAdapterArchive(CGroupsInfo info) {
		// Archive and change open the same activity with the same extras and differ only by
		// request code; both results reload the first page.
		Intent archiveIntent = new Intent("melnodex.libs.activity.action.ArchiveActivity");
		archiveIntent.putExtra("archive_request", true);
		archiveIntent.putExtra("archive_groupid", info.getId());
		startActivityForResult(archiveIntent, REQUESTCODE_ARCHIVE);
	}

	@Override
	public void onJixinAdapterChanged(CGroupsInfo info) {
		Intent changeIntent = new Intent("melnodex.libs.activity.action.ArchiveActivity");
		changeIntent.putExtra("archive_request", true);
		changeIntent.putExtra("archive_groupid", info.getId());
		startActivityForResult(changeIntent, REQUESTCODE_CHANGED);
	}

	@Override
	public void onJixinAdapterClick(CGroupsInfo info) {
		// Stored so that a result with suji_delete 2 reloads only this row; the share extra is
		// true only when getShare() equals "1".
		mCurrentID = info.getLocal_id();
		Intent groupIntent = new Intent("melnodex.libs.activity.action.SujiNotesActivity");
		groupIntent.putExtra("input_type", 0);
		groupIntent.putExtra("group_server", info.getId());
		groupIntent.putExtra("group_local", info.getLocal_id());
		groupIntent.putExtra("group_name", info.getName());
		groupIntent.putExtra("group_share", "1".equals(info.getShare()));
		startActivityForResult(groupIntent, REQUESTCODE_SUJINOTES);
	}

	@Override
	public void onJixinAdapterMore(CGroupsInfo groupsInfo) {
		if (mMorePopupWindow == null) {
			mMorePopupWindow = new GroupMorePopupWindow(mAct, this);
		}
		// The popup gets status 1 for the archived view and 2 for the unarchived one.
		int status = mIsArchive ? 1 : 2;
		mMorePopupWindow.onCreate(groupsInfo, status).showPopupWindow();
	}

	@Override
	public void onJixinAdapterUpload(final CGroupsInfo groupsInfo) {
		if (mMorePopupWindow == null) {
			mMorePopupWindow = new GroupMorePopupWindow(mAct, this);
		}
		ISelectLabelsCallback callback = new ISelectLabelsCallback() {

			@Override
			public void onSelectLabelsResult(String labelsText) {
				mCurrentID = groupsInfo.getLocal_id();
				// The selected label text is parsed as a string resource ID, sent as group_type
				// and later compared with R.string.group_onekey_notes in onActivityResult.
				int stringID = Integer.parseInt(labelsText);
				Intent onekeyIntent = new Intent("melnodex.libs.activity.action.SujiOnekeyActivity");
				onekeyIntent.putExtra("group_type", stringID);
				onekeyIntent.putExtra("group_local", mCurrentID);
				startActivityForResult(onekeyIntent, REQUESTCODE_ONEKEY);
			}
		};
		mMorePopupWindow.onCreate(groupsInfo, callback).showPopupWindow();
	}

	@Override
	public void onJixinAdapterShow(boolean isArchive) {
		// Saved under "app_archive", the same key initViews reads, so the filter survives
		// restarts; the list then reloads from the top.
		mIsArchive = isArchive;
		SharedUtils.getInstance().putBoolean("app_archive", mIsArchive);
		// 重新请求数据
		executeTaskToLoadSyncData(null, true, true);
	}

	@Override
	public void onJixinAdapterDelete(final CGroupsInfo groupsInfo) {
		// Deletion uses both the local and the server ID, and on success only the matching row is
		// removed by local ID, with no reload.
		CNotesManager.getInstance().deleteGroups(groupsInfo.getLocal_id(), groupsInfo.getId(),
				new INotesDelCallback<String>() {

					@Override
					public void onNotesDelSuccess(String response) {
						// 列表移除
						mJixinLastAdapter.updateAdapter(groupsInfo.getLocal_id());
						// 提示
						Toast.makeText(mAct, R.string.delete_action_success, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onNotesDelFailure(JiXinEntity baseEntity) {
						// 提示
						Toast.makeText(mAct, R.string.delete_action_failure, Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onJixinAdapterShare(CGroupsInfo groupsInfo) {
		// 关闭窗口，更新列表
		mMorePopupWindow.hidePopupWindow();
		// Only the shared group's row is reloaded, and the archive list is flagged for refresh.
		mCurrentID = groupsInfo.getLocal_id();
		executeTaskToLoadSyncData(mCurrentID);
		// 刷新档案列表
		AppContext.getInstance().setCustom2Archive(true);
	}

}
