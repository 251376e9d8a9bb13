/*
 * Shows a paged list of comments on a group's notes and lets the user publish or unpublish, delete
 * and reply to each one, open its image or play its audio. The local group id is read from the
 * launching intent when the title bar is set up. On the first window focus the server group id is
 * looked up, and only that lookup's success loads page one. Adapter callbacks store the tapped
 * comment or note and its row position in shared fields, which the later dialog and network
 * callbacks read to update that row. Audio playback runs a one-second ticker that posts elapsed
 * seconds to the adapter.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.adapter.SujiCommentAdapter;
import melnodex.libs.dialog.BaseDialog;
import melnodex.libs.dialog.CommentPublishDialog;
import melnodex.libs.dialog.CommentReplyDialog;
import melnodex.libs.dialog.StatisticsCommitDialog;
import melnodex.libs.loader.audio.PlayerUtils;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CCommentInfo;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;
import melnodex.thridpart.notes.bean.CIncSyncNotes.CNotesInfo;
import melnodex.thridpart.notes.callback.IGroupCallback;
import melnodex.thridpart.softkeyboard.SoftKeyBoardHelper;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.view.refresh.PullToRefreshListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @title  随记评论列表
 */
public class SujiCommentListActivity extends BaseTitleBarActivity
	implements PullToRefreshListView.OnRefreshListener, SujiCommentAdapter.ISujiCommentCallback,
	BaseDialog.IDialogCallback, CommentReplyDialog.IReplyCallback, PlayerUtils.IPlayerCallback
{
	private PullToRefreshListView mRefreshList;

	private SujiCommentAdapter mAdapter;

	private CommentPublishDialog mPublishDialog;
	private SoftKeyBoardHelper mKeyBoardHelper;
	private PlayerUtils mPlayerUtils;
	/**
	 * onWindowFocusChanged fires again on every focus change, for example when a dialog closes, so
	 * this flag lets only the first call start the group lookup.
	 */
	private boolean mIsFirst = true; // 当前页是否第一次显示
	/**
	 * The page number is 1-based. A refresh resets it to 1, a load-more increments it, and a
	 * failed load-more rolls it back.
	 */
	private int mPageIndex = 1; //页索引
	/**
	 * Set when the last page had fewer than PAGE_SIZE items or was null, so later load-more
	 * requests are skipped.
	 */
	private boolean mIsNoneData = false; // 无更多数据标志
	private static final int PAGE_SIZE = 10;
	private String mLocalGroupId; // 分组本地Id
	private String mServerGroupId; // 分组服务器Id
	/**
	 * These fields track one operation at a time. Each adapter callback overwrites them before
	 * opening a dialog or sending a request, and the completion callbacks use them to find the row
	 * to update.
	 */
	private CCommentInfo mCommentInfo; // 当前操作信息
	private CNotesInfo mNotesInfo; // 当前操作信息
	private int mPosition; // 当前Adapter当前位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notes_commentlist);

		mRefreshList = (PullToRefreshListView) findViewById(R.id.comment_list_ptrlv_list);
		mRefreshList.setCanPullUpAndDowm(true, true, true);
		mRefreshList.setOnRefreshListener(this);

		mAdapter = new SujiCommentAdapter(this);
		mAdapter.addCallback(this);
		mRefreshList.setAdapter(mAdapter);

		mPlayerUtils = new PlayerUtils(this);
		mKeyBoardHelper = new SoftKeyBoardHelper(mLayoutContent);
		mKeyBoardHelper.softKeyBoard(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mIsFirst) mIsFirst = false;
		else return;

		IGroupCallback<CGroupsInfo> callback = new IGroupCallback<CGroupsInfo>() {
			@Override
			public void onQueryGroupSuccess(CGroupsInfo t) {
				// On a null group or a failure nothing is loaded and the list stays empty.
				if (t != null) {
					mServerGroupId = t.getId();
					onRefresh(mRefreshList);
				}
			}

			@Override
			public void onQueryGroupFailure(JiXinEntity e) {
			}
		};
		CNotesManager.getInstance().queryGroup(mLocalGroupId, callback);
	}
	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	@Override
	protected void onChangedTitleBar(TextView left, TextView center,
		TextView right) {
		super.onChangedTitleBar(left, center, right);
		center.setText(R.string.group_more_comment_manage);
		Intent intent = getIntent();
		// Kept for the group lookup that runs on the first focus change.
		mLocalGroupId = intent.getStringExtra("local_group_id"); // 记录分组本地ID
	}

	@Override
	protected void onTitleBarClickLeft(View v) {
		super.onTitleBarClickLeft(v);
	}

	@Override
	protected void onTitleBarClickRight(View v) {
		super.onTitleBarClickRight(v);
	}

	@Override
	public void onRefresh(PullToRefreshListView v) {
		loadCommentData(true);
	}

	@Override
	public void onLoadMore(PullToRefreshListView v) {
		// Ends the footer with status 2 without a request, the same status used when a load-more
		// returns no rows.
		if (mIsNoneData) mRefreshList.loadmoreFinish(2);
		else loadCommentData(false);
	}

	// 请求数据
	private void loadCommentData(final boolean isRefresh) {
		// Example: after a refresh and two load-mores the index is 3; the next refresh sets it
		// back to 1.
		if (isRefresh) mPageIndex = 1;
		else mPageIndex++;
		INotesCallback<List<CCommentInfo>> callback = new INotesCallback<List<CCommentInfo>>() {
			@Override
			public void onResponseSuccess(List<CCommentInfo> t) {
				// Example with PAGE_SIZE 10: a page of 7 sets the flag. A page of exactly 10
				// leaves it clear, so one more request is made even if that request comes back
				// empty.
				mIsNoneData = (t == null || t.size() < PAGE_SIZE);
				boolean notEmptyList = (t != null && t.size() != 0);
				mAdapter.updateAdapter(isRefresh, t);
				// Load-more finishes with 0 if rows arrived and 2 if none did; failures use 1.
				if (!isRefresh) mRefreshList.loadmoreFinish(notEmptyList ? 0 : 2);
				else {
					// The adapter gets isRefresh as well, and the view scrolls back to the top
					// after a refresh.
					mRefreshList.setSelection(0);
					mRefreshList.refreshFinish(0);
				}
			}

			@Override
			public void onResponseFailure(JiXinEntity e) {
				if (isRefresh) mRefreshList.refreshFinish(1);
				else {
					// Undoes the increment so a retry asks for the same page again.
					mPageIndex--;
					mRefreshList.loadmoreFinish(1);
				}
				showToastNewWork(e);
			}
		};
		CNotesManager.getInstance().suji2comment(mServerGroupId, String.valueOf(mPageIndex), String.valueOf(PAGE_SIZE), callback);
	}

	@Override
	public void onCommentPublish(CCommentInfo info, int position) {
		mCommentInfo = info;
		mPosition = position;
		SharedUtils sp = SharedUtils.getInstance();
		boolean isShow = sp.getBoolean("app_showdialog", true);
		// A publish value of "0" leads to publishing with "1", first through the confirm dialog
		// unless the user has turned it off. Any other value unpublishes with "0" at once, with no
		// dialog.
		if ("0".equals(info.getPublish())) {
			if (isShow) {
				// The dialog is built once and reused; onDialogCommit later reads its check box.
				if (mPublishDialog == null) mPublishDialog = new CommentPublishDialog(this);
				mPublishDialog.addType(0).addCallback(this).show();
			} else publishComment(info.get_Id(), "1");
		} else publishComment(info.get_Id(), "0");
	}
	@Override
	public void onCommentDelete(CCommentInfo info, int position) {
		mCommentInfo = info;
		mPosition = position;
		// Nothing is deleted here; the request is sent only from onDialogCommit.
		new StatisticsCommitDialog(this).addType(19)
		.addCallback(this).show();
	}
	@Override
	public void onCommentReply(CCommentInfo info, int position) {
		mCommentInfo = info;
		mPosition = position;
		CommentReplyDialog.IReplyCallback callback = this;
		new CommentReplyDialog(this).addCallback(callback).show();
	}
	@Override
	public void onCommentPicClick(CNotesInfo info, int position) {
		mNotesInfo = info;
		mPosition = position;
		Intent i = new Intent("melnodex.libs.activity.action.SujiBigImageActivity");
		// The note's photos value is passed as "imageUrl" to the activity opened by the action
		// string.
		i.putExtra("imageUrl", info.getPhotos());
		startActivity(i);
	}
	@Override
	public void onCommentAudioClick(CNotesInfo info, int position) {
		mNotesInfo = info;
		mPosition = position;
		// Tapping a note that is playing stops it. Otherwise a one-item list is handed to the
		// player, and its onPlayerPrepared callback starts the ticker.
		if (info.isPlaying()) {
			mPlayerUtils.stop();
		} else {
			List<CNotesInfo> cList = new ArrayList<CNotesInfo>();
			cList.add(info);
			mPlayerUtils.play(cList);
		}
	}
	// 发布切换评论至后台
	private void publishComment(String id, final String publish) {
		// The progress dialog stays up until one of the two callbacks hides it.
		showRequestDialog(R.string.jixin_default);
		INotesCallback<Void> callback = new INotesCallback<Void>() {
			@Override
			public void onResponseSuccess(Void t) {
				hideRequestDialog();
				// The row is changed locally only after the server accepts the new state.
				mCommentInfo.setPublish(publish);
				mAdapter.updatePublish(mCommentInfo, mPosition);
				if ("0".equals(publish)) showToast(R.string.comment_unpublish_success);
				else showToast(R.string.comment_publish_success);
			}

			@Override
			public void onResponseFailure(JiXinEntity e) {
				hideRequestDialog();
				showToast(e.getMsg());
			}
		};
		CNotesManager.getInstance().suji2publishcomment(id, publish, callback);
	}

	@Override
	public void onDialogCommit(Object obj) {
		// The dialog's commit object is compared with boxed string resource ids to tell which
		// dialog was confirmed.
		if (obj.equals(R.string.comment_publish_dialog_title)) { // 发布评论dialog
			// A checked box means do not ask again: app_showdialog is stored as false, so
			// onCommentPublish then publishes directly.
			boolean isShow = mPublishDialog.getCheck();
			if (isShow) {
				SharedUtils sp = SharedUtils.getInstance();
				sp.putBoolean("app_showdialog", false);
			}
			publishComment(mCommentInfo.get_Id(), "1");
		} else if (obj.equals(R.string.comment_delete_dialog_title)) { // 删除评论dialog
			showRequestDialog(R.string.jixin_default);
			INotesCallback<Void> callback = new INotesCallback<Void>() {
				@Override
				public void onResponseSuccess(Void t) {
					hideRequestDialog();
					// The adapter is given null for the deleted comment's position.
					mAdapter.updatePublish(null, mPosition);
				}

				@Override
				public void onResponseFailure(JiXinEntity e) {
					hideRequestDialog();
					showToast(e.getMsg());
				}
			};
			CNotesManager.getInstance().suji2deletecomment(mCommentInfo.get_Id(), callback);
		}
	}
	@Override
	public void onDialogCancel() {
	}
	@Override
	public void onDialogIgnore() {
	}

	@Override
	public void onReplyCommit(final String content) {
		// Closes the keyboard, then sends the reply 100 ms later from the content view's message
		// queue.
		mKeyBoardHelper.close();
		mLayoutContent.postDelayed(new Runnable() {
			@Override
			public void run() {
				showRequestDialog(R.string.jixin_default);
				INotesCallback<Void> callback = new INotesCallback<Void>() {
					@Override
					public void onResponseSuccess(Void t) {
						hideRequestDialog();
						showToast(R.string.comment_reply_success);
						// The new CCommentInfo exists only as the outer instance needed to create
						// its inner Reply; the reply itself is attached to the tracked comment.
						CCommentInfo info = new CCommentInfo();
						CCommentInfo.Reply r = info.new Reply();
						r.setContent(content);
						mCommentInfo.setReply(r);
						mAdapter.updatePublish(mCommentInfo, mPosition);
					}

					@Override
					public void onResponseFailure(JiXinEntity e) {
						hideRequestDialog();
						showToast(e.getMsg());
					}
				};
				CNotesManager.getInstance().suji2reply(mCommentInfo.get_Id(), content, callback);
			}
		}, 100);
	}
	@Override
	public void onReplyClose() {
		mKeyBoardHelper.close();
	}
	@Override
	public void onPlayerPrepared(CNotesInfo info) {
		mAdapter.updateAudioStatue(info, true, 0);
		// Only one timer exists at a time, so repeated prepares do not add more tickers.
		if (mTimer == null) {
			mTimer = new Timer();
			// The first tick runs with no delay, so the count reaches 1 at once and then rises by
			// 1 each second.
			mTimer.scheduleAtFixedRate(new RefreshTask(), 0, 1000);
		}
	}
	@Override
	public void onPlayerCompletion(CNotesInfo info) {
		mAdapter.updateAudioStatue(info, false, 0);
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		// The elapsed count starts again from zero for the next playback.
		mPlayTime = 0;
	}
	@Override
	protected void onStop() {
		// Leaving the screen stops playback and cancels the ticker.
		mPlayerUtils.stop();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		mPlayerUtils.destory();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onDestroy();
	}

	private Timer mTimer;
	public class RefreshTask extends TimerTask {
		@Override
		public void run() {
			// TimerTask runs on the timer's own thread; this Handler was created on the UI thread
			// with the activity, so the count and adapter updates happen on the UI thread.
			mShowHandler.post(new Runnable() {
				@Override
				public void run() {
					mPlayTime++;
					Log.d("EaseUI", "playTime:" + mPlayTime);
					// Updates the last audio note the user tapped, mNotesInfo, not the note passed
					// to the player callbacks.
					mAdapter.updateAudioStatue(mNotesInfo, true, mPlayTime);
				}
			});
		}
	}

	private Handler mShowHandler = new Handler();
	private int mPlayTime = 0;
}
