/*
 * Builds a small dropdown menu of note-group actions, anchored near the top-right of the screen,
 * for the one group whose local ID is passed to addGroupID. Every tap first dismisses the popup,
 * then either forwards the tapped view straight to the listener from addCallback or runs an
 * asynchronous check through CNotesManager or ShareNotesUtils and forwards only when that check
 * passes. When a check fails, a toast is shown instead. Preview and comment also fetch share
 * history and load it into ShareWXUtils before forwarding. Delete checks note locks first and then
 * confirms through a dialog. addGroupID should be called before the menu is used, since every
 * action reads mLocalGroupID.
 */
package melnodex.libs.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import melnodex.app.R;
import melnodex.libs.dialog.GroupDeleteDialog;
import melnodex.libs.loader.ShareWXUtils;
import melnodex.thridpart.activity.BaseActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.notes.callback.IGroupCallback;
import melnodex.thridpart.notes.callback.INotesDelCallback;
import melnodex.thridpart.notes.entity.ShareHistoryEntity;
import melnodex.thridpart.notes.entity.ShareHistoryEntity.ShareRequest;
import melnodex.thridpart.utils.ShareNotesUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.volley.JiXinEntity;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The receiving listener tells actions apart by the view's ID. Archive also puts the server group
 * ID in the view's tag.
 */
public class NotesSetMorePopupWindow implements OnClickListener {
	private Context mContext;
	private PopupWindow mPopupWindow;
	private GroupDeleteDialog mDeleteDialog;
	private View mViewContent;
	private ShareNotesUtils mShareNotesUtils;
	private OnClickListener mOnClickListener;
	/**
	 * Pixel size of one scaled unit, used for every size and offset. If the dimen resolves to 3
	 * px, the window is 360 by 735 px.
	 */
	private int mUnit1DP;
	/**
	 * Its text and tag are switched by addGroupID once the group query returns.
	 */
	private TextView mTvNotes;
	/**
	 * Stays null until addGroupID is called; each action queries with this value.
	 */
	private String mLocalGroupID;

	public NotesSetMorePopupWindow(Context context) {
		mContext = context;
		mUnit1DP = mContext.getResources().getDimensionPixelSize(R.dimen.textsize_dp_1);
		mViewContent = View.inflate(mContext, R.layout.popup_notessetmore, null);
		// Size is 120 by 245 units, so it scales with the dimen instead of being fixed pixels.
		makePopupWindow(mUnit1DP * 120, mUnit1DP * 245);

		mShareNotesUtils = new ShareNotesUtils();
		// 初始化添加、移除便签
		mTvNotes = (TextView) mViewContent.findViewById(R.id.tv_create_addnotes);
		mTvNotes.setOnClickListener(this);
		// 初始化预览功能
		mViewContent.findViewById(R.id.tv_create_preview).setOnClickListener(this);
		// 初始化分享功能
		mViewContent.findViewById(R.id.tv_create_share).setOnClickListener(this);
		// 初始化归档功能
		mViewContent.findViewById(R.id.tv_create_archive).setOnClickListener(this);
		// 初始化删除功能
		mViewContent.findViewById(R.id.tv_create_delete).setOnClickListener(this);
		// 初始化统计功能
		mViewContent.findViewById(R.id.tv_create_statistic).setOnClickListener(this);
		// 初始化评论功能
		mViewContent.findViewById(R.id.tv_create_comment).setOnClickListener(this);
		// 初始化引用功能
		mViewContent.findViewById(R.id.tv_create_quote).setOnClickListener(this);
		// 初始化设置功能
		mViewContent.findViewById(R.id.tv_create_settings).setOnClickListener(this);
	}

	private void makePopupWindow(int width, int height) {
		mPopupWindow = new PopupWindow(mViewContent, width, height, false);
		// Outside-touchable plus focusable lets taps outside the window or the back key dismiss
		// it. The empty BitmapDrawable gives the window a background for that touch handling.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.PopupWindoAlphaStye);
	}

	/**
	 * Reads the platform's internal status_bar_height dimen through reflection. Any exception is
	 * logged and 0 is returned, which places the popup that much higher.
	 */
	private int getStatusBarHeight() {
		int height = 0;
		Class<?> c = null;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			Field field = c.getField("status_bar_height");
			// The static field holds a resource ID; it is read as an object, turned to text and
			// parsed back to an int.
			int statusBarHeightID = Integer.parseInt(field.get(c.newInstance()).toString());
			height = mContext.getResources().getDimensionPixelSize(statusBarHeightID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return height;
	}

	public void showPopupWindow(View parent) {
		// Guards against showing a window that is already visible or was never built.
		if (mPopupWindow == null || mPopupWindow.isShowing()) {
			return;
		}

		int offsetX = mUnit1DP * 10;
		// With 3 px units and a 72 px status bar, the offset is 72 + 150 = 222 px below the top.
		int offsetY = getStatusBarHeight() + mUnit1DP * 50;
		// With RIGHT gravity, offsetX is measured in from the right edge, not the left.
		mPopupWindow.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, offsetX, offsetY);
	}

	public void hidePopupWindow() {
		if (mPopupWindow == null || !mPopupWindow.isShowing()) {
			return;
		}
		mPopupWindow.dismiss();
	}

	public NotesSetMorePopupWindow addCallback(OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
		return this;
	}

	/**
	 * The query is asynchronous, so the label changes only when the result arrives. A failed query
	 * leaves the previous label and tag in place.
	 */
	public NotesSetMorePopupWindow addGroupID(String localGroupID) {
		mLocalGroupID = localGroupID;
		// 根据协作状态设置添加/移除便签的文字
		IGroupCallback<CGroupsInfo> callback = new IGroupCallback<CGroupsInfo>() {
			@Override
			public void onQueryGroupSuccess(CIncSyncGroups.CGroupsInfo groupsInfo) {
				// The tag is set to the same string resource as the text, so the listener can read
				// which mode was shown.
				if ("1".equals(groupsInfo.getIcooperate_off())) {
					mTvNotes.setTag(R.string.group_more_delnotes_new);
					mTvNotes.setText(R.string.group_more_delnotes_new);
				} else {
					mTvNotes.setTag(R.string.group_more_addnotes_new);
					mTvNotes.setText(R.string.group_more_addnotes_new);
				}
			}

			@Override
			public void onQueryGroupFailure(JiXinEntity jiXinEntity) {
			}
		};
		CNotesManager.getInstance().queryGroup(mLocalGroupID, callback);
		return this;
	}

	@Override
	public void onClick(View v) {
		// Hiding happens before any branch, so the popup closes even when a later check blocks the
		// action.
		hidePopupWindow();
		switch (v.getId()) {
			case R.id.tv_create_preview:
				executeTask2Perview(v, true);
				break;
			case R.id.tv_create_share:
				executeTask2Share(v);
				break;
			case R.id.tv_create_addnotes:
			// These two entries skip all checks and go straight to the listener.
			case R.id.tv_create_settings:
				if (mOnClickListener != null) {
					mOnClickListener.onClick(v);
				}
				break;
			case R.id.tv_create_archive:
				executeTask2Archive(v);
				break;
			case R.id.tv_create_statistic:
				executeTask2statistic(v);
				break;
			case R.id.tv_create_quote:
				executeTask2quote(v);
				break;
			case R.id.tv_create_comment:
				// Comment takes the same path as preview, including the share-history request.
				executeTask2Perview(v, true);
				break;
			case R.id.tv_create_delete:
				executeTask2Delete(v);
				break;
			default:
				break;
		}
	}

	/**
	 * Takes a string resource ID, whatever the parameter name suggests.
	 */
	private void showToast(int notesEmpty) {
		Toast.makeText(mContext, notesEmpty, Toast.LENGTH_SHORT).show();
	}

	private void executeTask2quote(final View v) {
		IGroupCallback<CGroupsInfo> actionCallback = new IGroupCallback<CGroupsInfo>() {
			@Override
			public void onQueryGroupSuccess(CIncSyncGroups.CGroupsInfo groupsInfo) {
				// mContext must be a BaseActivity, or this cast throws.
				if (isNotSynced(groupsInfo)) {// 没有云端笔记标记,不能引用
					((BaseActivity) mContext).showToast(R.string.group_share_notquote);
				} else if (mOnClickListener != null) {
					mOnClickListener.onClick(v);
				}
			}

			@Override
			public void onQueryGroupFailure(JiXinEntity jiXinEntity) {
			}
		};
		CNotesManager.getInstance().queryGroup(mLocalGroupID, actionCallback);
	}

	private void executeTask2statistic(final View v) {
		IGroupCallback<CGroupsInfo> actionCallback = new IGroupCallback<CGroupsInfo>() {
			@Override
			public void onQueryGroupSuccess(CIncSyncGroups.CGroupsInfo groupsInfo) {
				// Forwards on any successful query without checking status. A failed query drops
				// the tap silently.
				if (mOnClickListener != null) {
					mOnClickListener.onClick(v);
				}
			}

			@Override
			public void onQueryGroupFailure(JiXinEntity jiXinEntity) {
			}
		};
		CNotesManager.getInstance().queryGroup(mLocalGroupID, actionCallback);
	}

	private void executeTask2Perview(final View view, final boolean isPreview) {
		IGroupCallback<CGroupsInfo> actionCallback = new IGroupCallback<CGroupsInfo>() {
			@Override
			public void onQueryGroupSuccess(CIncSyncGroups.CGroupsInfo groupsInfo) {
				if (isNotSynced(groupsInfo)) {// 没有云端笔记标记，先分享一下？
					((BaseActivity) mContext).showToast(R.string.group_share_notshare);
				} else {
					// 预览分享
					requestShareID(view, groupsInfo.getId(), isPreview);
				}
			}

			@Override
			public void onQueryGroupFailure(JiXinEntity jiXinEntity) {
			}
		};
		CNotesManager.getInstance().queryGroup(mLocalGroupID, actionCallback);
	}

	/**
	 * Asks for share history of the server group ID and, on success, hands it to the listener. A
	 * failed request drops the tap.
	 */
	private void requestShareID(final View view, final String group_id, final boolean isPreview) {
		INotesCallback<ShareHistoryEntity.ShareHistory> shareCallback = new INotesCallback<ShareHistoryEntity.ShareHistory>() {
			@Override
			public void onResponseSuccess(ShareHistoryEntity.ShareHistory shareHistory) {
				if (mOnClickListener != null) {
					// ShareWXUtils is reset and loaded before onClick, so the listener can already
					// read the share history.
					ShareWXUtils.getInstance().setScrollBottom(false);
					ShareWXUtils.getInstance().init(mLocalGroupID, shareHistory);
					mOnClickListener.onClick(view);
				}
			}

			@Override
			public void onResponseFailure(JiXinEntity jiXinEntity) {
			}
		};

		if (isPreview) {
			// Preview sends a three-field request; the longer form adds three more fixed values.
			ShareRequest request = new ShareRequest(group_id, "2", null);
			mShareNotesUtils.shareID(request, shareCallback);
		} else {
			ShareRequest request = new ShareRequest(group_id, "2", null, "0", "3", "5");
			mShareNotesUtils.shareID(request, shareCallback);
		}
	}

	private void executeTask2Share(final View view) {
		ShareNotesUtils.IShareCallback callback = new ShareNotesUtils.IShareCallback() {
			@Override
			public void onShareResult() {
				if (mOnClickListener != null) {
					mOnClickListener.onClick(view);
				}
			}
		};
		// No group query here; the callback fires only after shareView reports a result.
		mShareNotesUtils.shareView(mContext, mLocalGroupID, null, callback);
	}

	private void executeTask2Archive(final View view) {
		IGroupCallback<CGroupsInfo> actionCallback = new IGroupCallback<CGroupsInfo>() {
			@Override
			public void onQueryGroupSuccess(CIncSyncGroups.CGroupsInfo groupsInfo) {
				if (isNotSynced(groupsInfo)) {// 没有云端笔记标记，先分享一下？
					((BaseActivity) mContext).showToast(R.string.group_share_notarchive);
				} else if (mOnClickListener != null) {
					// The server group ID travels to the listener in the view's tag, replacing any
					// earlier tag.
					view.setTag(groupsInfo.getId());
					mOnClickListener.onClick(view);
				}
			}

			@Override
			public void onQueryGroupFailure(JiXinEntity jiXinEntity) {
			}
		};
		CNotesManager.getInstance().queryGroup(mLocalGroupID, actionCallback);
	}

	private void executeTask2Delete(final View view) {
		INotesCallback<List<CIncSyncNotes.CNotesInfo>> lockCallback = new INotesCallback<List<CIncSyncNotes.CNotesInfo>>() {
			@Override
			public void onResponseSuccess(List<CIncSyncNotes.CNotesInfo> result) {
				// A non-empty result means at least one note is locked, which blocks the delete.
				if (result != null && result.size() != 0) {
					((BaseActivity) mContext).showToast(R.string.tip_delete_failed_for_lock);
				} else {
					// The dialog is built once and reused for later deletes.
					if (mDeleteDialog == null) {
						mDeleteDialog = new GroupDeleteDialog(mContext);
					}
					INotesDelCallback<String> deleteCallback = new INotesDelCallback<String>() {
						@Override
						public void onNotesDelSuccess(String notesID) {
							mDeleteDialog.dismiss();
							if (mOnClickListener != null) {
								mOnClickListener.onClick(view);
							}
						}

						@Override
						public void onNotesDelFailure(JiXinEntity jiXinEntity) {
							mDeleteDialog.dismiss();
							((BaseActivity) mContext).showToast(jiXinEntity.getMsg());
						}
					};
					// The dialog carries out the delete. Both outcomes dismiss it, and only
					// success forwards the view.
					mDeleteDialog.showView(mLocalGroupID, true).addCallback(deleteCallback).show();
				}
			}

			@Override
			public void onResponseFailure(JiXinEntity jiXinEntity) {
				// 查询锁定状态失败时按未锁定处理
				onResponseSuccess(null);
			}
		};
		// Delete checks note locks rather than sync status, so unsynced groups can still be
		// deleted.
		CNotesManager.getInstance().queryNotesLock(mLocalGroupID, lockCallback);
	}

	/**
	 * True when the info is missing, the upload status is "2", the edit count is anything but "0"
	 * (null included), or the server ID is empty. For example, an edit count of "3" blocks
	 * preview, archive and quote.
	 */
	private boolean isNotSynced(CGroupsInfo groupsInfo) {
		return null == groupsInfo || "2".equals(groupsInfo.getUploda_status()) || !"0".equals(groupsInfo.getEditNum()) ||
				StringUtils.getInstance().isEmpty(groupsInfo.getId());
	}
}
