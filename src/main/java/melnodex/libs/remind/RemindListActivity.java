/*
 * Shows the list of reminds and sends most user actions on it back to a fresh query. Loading waits
 * for the first window-focus change. After that, sort toggles, label selection, returns from the
 * edit or search screens, deletes and check-offs each re-run onExecuteRemindListToQuery, whose
 * result comes back through onResponseSuccess into RemindListAdapter. The adapter owns the rows
 * and the drag rules, and reports a remind it moved to another group through onRemindDrag, where
 * the change is saved and the alarms are rebuilt. Deletes and check-offs also call
 * RemindMgrUtils.execute after they succeed, so the alarms follow the stored data.
 */
package melnodex.libs.remind;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.dialog.BaseDialog;
import melnodex.libs.dialog.RemindDeleteDialog;
import melnodex.libs.popup.RemindMorePopupWindow;
import melnodex.libs.popup.SelectLabelsPopupWindown;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CRemindInfo;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.drag.DragListCallback;
import melnodex.thridpart.view.drag.DragListView;
import melnodex.thridpart.view.refresh.SwipeMenu;
import melnodex.thridpart.view.refresh.SwipeMenuCreator;
import melnodex.thridpart.view.refresh.SwipeMenuItem;
import melnodex.thridpart.view.refresh.SwipeMenuListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

/**
 * 日程列表
 */
public class RemindListActivity extends BaseRemindActivity implements
		AdapterView.OnItemLongClickListener, DragListCallback, SwipeMenuCreator,
		SwipeMenuListView.OnMenuItemClickListener,
		CRemindTextView.IRemindItemCallback, View.OnClickListener,
		INotesCallback<List<CRemindInfo>>,
		SelectLabelsPopupWindown.ISelectLabelsCallback,
		CRemindCheckUtils.IRemindTaskCallback {

	/**
	 * Preference key for the chosen sort order. It is written on each toggle and read back in
	 * onChangedTitleBar, with ORDER_TIME as the default.
	 */
	final static private String KEY_ORDER = "key_order";

	/**
	 * Sort values passed to the notes query and to the adapter. When a drag ends, the adapter
	 * treats any value other than ORDER_TIME as this order.
	 */
	final static public int ORDER_DEFAULT = 0x01;

	final static public int ORDER_TIME = 0x02;

	/**
	 * Request codes that tell onActivityResult which screen returned. Both lead to the same
	 * refresh.
	 */
	final static private int REQUESTCODE_EDIT = 0x01;

	final static private int REQUESTCODE_SEARCH = 0x02;

	private DragListView mListView;

	private RemindListAdapter mRemindAdapter;

	private TextView mTvOrder;

	/**
	 * Current sort order, one of the ORDER_ constants. It is loaded from preferences in
	 * onChangedTitleBar and flipped in onClick.
	 */
	private int mOrderType;

	/**
	 * Created on the first tap of the more button and reused after that. This activity is added
	 * again as its callback each time it is shown.
	 */
	private RemindMorePopupWindow mPopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind_list);
		mListView = (DragListView) findViewById(R.id.dlv_remind_list);
		mTvOrder = (TextView) findViewById(R.id.tv_remind_order);
		// Wiring: the list reports drag steps to this activity, the adapter reports row taps,
		// checks and re-typed drags here too, and swipe menus are built by onCreateSwipeMenu.
		mListView.addCallback(this);
		mRemindAdapter = new RemindListAdapter(this);
		mRemindAdapter.addCallback(this);
		mListView.setAdapter(mRemindAdapter);
		mListView.setOnItemLongClickListener(this);
		mListView.setMenuCreator(this);
		mListView.setOnMenuItemClickListener(this);
		mTvOrder.setOnClickListener(this);
		// The label names the order a tap would switch to, not the current one. Under
		// ORDER_DEFAULT it offers time order, and the reverse. If neither constant matches, the
		// label is left as it is.
		if (mOrderType == ORDER_DEFAULT) {
			mTvOrder.setText(R.string.remind_order_time);
		} else if (mOrderType == ORDER_TIME) {
			mTvOrder.setText(R.string.remind_order_default);
		}
		findViewById(R.id.iv_remind_more).setOnClickListener(this);
		// 从提醒通知进入：直接打开该提醒
		String localRemindID = getIntent().getStringExtra("remind_localid");
		// An empty or absent id skips this. Otherwise the edit screen opens under
		// REQUESTCODE_EDIT, so its result refreshes the list like any other edit.
		if (!StringUtils.getInstance().isEmpty(localRemindID)) {
			Intent intent = new Intent("melnodex.libs.activity.action.RemindEditActivity");
			intent.putExtra("remind_localid", localRemindID);
			startActivityForResult(intent, REQUESTCODE_EDIT);
		}
	}

	@Override
	protected void onChangedTitleBar() {
		// Loads the saved sort order, defaulting to ORDER_TIME when nothing has been stored.
		mOrderType = SharedUtils.getInstance().getInt(KEY_ORDER, ORDER_TIME);
		mTvInfo.setVisibility(View.GONE);
		mTvName.setText(R.string.remind_title_list);
		mTvSave.setVisibility(View.GONE);
		mIvMove.setImageResource(R.drawable.icon_remind_add);
	}

	/**
	 * Guards the initial query so it runs once, on the first focus change, not on every return to
	 * the window.
	 */
	private boolean mIsFirst = true;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Fires on the first focus change whether focus was gained or lost.
		if (mIsFirst) {
			mIsFirst = false;
			onExecuteRemindListToQuery(mOrderType, this);
		}
	}

	/**
	 * The hide-finished and current-month-only switches are read again on every query, so a
	 * changed switch applies at the next refresh. The rows arrive at callback's onResponseSuccess.
	 */
	private void onExecuteRemindListToQuery(int orderType,
			INotesCallback<List<CRemindInfo>> callback) {
		boolean hidedone = SharedUtils.getInstance().getBoolean(
				"key_hidedone", false);
		boolean onlymonth = SharedUtils.getInstance().getBoolean(
				"key_onlymonth", false);
		CNotesManager.getInstance().queryRemindList(orderType, hidedone,
				onlymonth, callback);
	}

	@Override
	protected void onTitleBarClickRight(View view) {
		Intent intent = new Intent("melnodex.libs.activity.action.RemindEditActivity");
		// A boolean remind_type marks this as a new remind, unlike the local id passed when
		// opening an existing one.
		intent.putExtra("remind_type", true);
		startActivityForResult(intent, REQUESTCODE_EDIT);
	}

	@Override
	protected void onTitleBarClickSearch(View view) {
		Intent intent = new Intent("melnodex.libs.activity.action.RemindSearchActivity");
		// For the search screen, remind_type carries the current sort order as an int.
		intent.putExtra("remind_type", mOrderType);
		startActivityForResult(intent, REQUESTCODE_SEARCH);
	}

	@Override
	protected void onTitleBarClickLeft(View view) {
		// mResultCode becomes RESULT_OK after an edit or search returns type 2 or 3, so the caller
		// learns the reminds changed.
		setResult(mResultCode);
		finish();
	}

	@Override
	protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
		// The back key acts exactly like the title bar's left button, and returning true consumes
		// it.
		onTitleBarClickLeft(mTvBack);
		return true;
	}

	@Override
	@Deprecated
	public boolean onDragSupport(View itemView, int x, int y) {

		// Always false. Drag permission is given per long press through mListView.onDragSupport
		// instead.
		return false;
	}

	@Override
	public boolean onDragExchange(int srcPosition, int dstPosition) {

		// The adapter refuses a move to position 0 and returns false, so no swap happens there.
		return mRemindAdapter.onDragExchange(srcPosition, dstPosition);
	}

	@Override
	public void onDragPrepar(View itemView, int position) {

		if (itemView != null) {
			// Hides the original row while its drag image is shown, so the item does not appear
			// twice.
			itemView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onDragFinish(int firstPosition, int srcPosition) {

		mRemindAdapter.onDragFinish(firstPosition, srcPosition);
	}

	@Override
	public void onDragCacheBefor(View itemView, int position) {
		// Index 0 paints the row in the semi-transparent grey before the drag image is captured.
		// Index 1 restores white afterwards. The bitmap itself is returned unchanged.
		mRemindAdapter.addItemBackground(itemView, 0);
	}

	@Override
	public Bitmap onDragCacheAfter(View itemView, int position, Bitmap bitmap) {
		mRemindAdapter.addItemBackground(itemView, 1);
		return bitmap;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Content rows have a non-zero team title, so dragging is enabled for them and disabled
		// for group headers. Returning true consumes the long press.
		CRemindInfo cRemindInfo = mRemindAdapter.getItem(position);
		boolean hasTeamTitle = (cRemindInfo.getTeamTitle() != 0);
		mListView.onDragSupport(hasTeamTitle);
		return true;
	}

	@Override
	public void onRemindClick(View view, int position) {
		// A tap that ends a long press only clears the flag, so a drag does not also open the
		// editor.
		if (mListView.isLongClick()) {
			mListView.longClick(false);
		} else {
			CRemindInfo cRemindInfo = mRemindAdapter.getItem(position);
			// Flashes the row grey for 20 ms while the editor opens.
			mRemindAdapter.onClickBackground(view, 20);
			Intent intent = new Intent("melnodex.libs.activity.action.RemindEditActivity");
			intent.putExtra("remind_localid", cRemindInfo.getLocal_id());
			startActivityForResult(intent, REQUESTCODE_EDIT);
		}
	}

	@Override
	public void onRemindSpan(View view, String span, int position) {
	}

	@Override
	public void onRemindCheck(View view, int position) {
		CRemindInfo oldInfo = mRemindAdapter.getItem(position);
		// The dialog stays up until CRemindCheckUtils answers through onRemindSuccess or
		// onRemindFailure, and both of those hide it.
		showRequestDialog(R.string.dialog_request_remindedit);
		CRemindCheckUtils checkUtils = new CRemindCheckUtils();
		checkUtils.executeTask(oldInfo, this);
	}

	@Override
	public void onRemindDrag(CRemindInfo cRemindInfo) {
		// Sets the upload status to "2" before saving. On a successful save only the alarms are
		// rebuilt, because the adapter has already requeried and shown the list before calling
		// this.
		cRemindInfo.setUpload_status("2");
		INotesCallback<CRemindInfo> callback = new INotesCallback<CRemindInfo>() {

			@Override
			public void onResponseSuccess(CRemindInfo t) {
				RemindMgrUtils.getInstance().execute();
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
			}
		};
		CNotesManager.getInstance().editRemind(cRemindInfo, callback);
	}

	@Override
	public void onCreateSwipeMenu(SwipeMenu menu) {
		// create "delete" item
		SwipeMenuItem deleteItem = new SwipeMenuItem(this);
		// set item background
		deleteItem.setBackground(new ColorDrawable(Color.RED));
		// set item width
		deleteItem.setWidth(mListView.dp2px(90));
		// set item title
		deleteItem.setTitle("删除");
		// set item title fontsize
		deleteItem.setTitleSize(18);
		// set item title font color
		deleteItem.setTitleColor(Color.WHITE);
		// add to menu
		menu.addMenuItem(deleteItem);
	}

	@Override
	public void onMenuItemClick(int position, SwipeMenu menu, int index) {
		// The swipe index is not checked, because onCreateSwipeMenu adds only the delete item.
		final CRemindInfo cRemindInfo = mRemindAdapter.getItem(position);
		// 分组标题行没有提醒可删
		if (cRemindInfo == null || cRemindInfo.getTeamTitle() == 0) {
			return;
		}
		BaseDialog.IDialogCallback callback = new BaseDialog.IDialogCallback() {
			@Override
			public void onDialogCommit(Object object) {
				onExecuteRemindToDelete(cRemindInfo);
			}

			@Override
			public void onDialogCancel() {
			}

			@Override
			public void onDialogIgnore() {
			}
		};
		// Type 2 is passed through to the dialog. Deletion runs only on commit; cancel and ignore
		// leave the list untouched.
		new RemindDeleteDialog(this).setType(2).addCallback(callback).show();
	}

	/**
	 * 删除提醒（与编辑页的删除相同），成功后重排闹钟并刷新列表
	 */
	private void onExecuteRemindToDelete(CRemindInfo cRemindInfo) {
		// The dialog covers the request. On success the alarms are rebuilt and the list is
		// requeried. On failure only a toast is shown and the row stays.
		showRequestDialog(R.string.dialog_request_reminddel);
		INotesCallback<Void> callback = new INotesCallback<Void>() {
			@Override
			public void onResponseSuccess(Void object) {
				hideRequestDialog();
				RemindMgrUtils.getInstance().execute();
				onExecuteRemindListToQuery(mOrderType, RemindListActivity.this);
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				hideRequestDialog();
				showToast(R.string.popup_delete_failure);
			}
		};
		// Both the server id and the local id are handed to delRemind.
		CNotesManager.getInstance().delRemind(cRemindInfo.getId(), cRemindInfo.getLocal_id(), callback);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_remind_more:
			if (mPopupWindow == null) {
				mPopupWindow = new RemindMorePopupWindow(this);
			}
			mPopupWindow.addCallback(this).showPopupWindow();
			break;
		case R.id.tv_remind_order:
			// Flipping the order also flips the label and saves the choice. The list scrolls to
			// the top before the requery, so the first rows of the new order are in view.
			if (mOrderType == ORDER_DEFAULT) {
				mOrderType = ORDER_TIME;
				mTvOrder.setText(R.string.remind_order_default);
			} else if (mOrderType == ORDER_TIME) {
				mOrderType = ORDER_DEFAULT;
				mTvOrder.setText(R.string.remind_order_time);
			}
			SharedUtils.getInstance().putInt(KEY_ORDER, mOrderType);
			mListView.setSelection(0);
			onExecuteRemindListToQuery(mOrderType, this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponseSuccess(List<CRemindInfo> list) {
		// Receives every list query started with this activity as callback, and hands the rows and
		// the current order to the adapter.
		mRemindAdapter.updateAdapter(list, mOrderType);
	}

	/**
	 * A failed query leaves the previous rows on screen.
	 */
	@Override
	public void onResponseFailure(JiXinEntity entity) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both screens report a change with RESULT_OK, and both then requery. Types 2 and 3 also
		// mark this activity's own result as changed.
		if (requestCode == REQUESTCODE_EDIT) {
			if (resultCode == RESULT_OK) {
				int type = data.getIntExtra("remind_type", 0);
				if (2 == type || 3 == type) {
					mResultCode = RESULT_OK;
				}
				onExecuteRemindListToQuery(mOrderType, this);
			}
		} else if (requestCode == REQUESTCODE_SEARCH) {
			if (resultCode == RESULT_OK) {
				int type = data.getIntExtra("remind_type", 0);
				if (2 == type || 3 == type) {
					mResultCode = RESULT_OK;
				}
				onExecuteRemindListToQuery(mOrderType, this);
			}
		}
	}

	@Override
	public void onSelectLabelsResult(String result) {
		// The chosen labels are not read here. The stored filters are simply queried again.
		onExecuteRemindListToQuery(mOrderType, this);
	}

	@Override
	public void onRemindSuccess() {
		// The check toggle succeeded, so the alarms are rebuilt and the list is requeried to show
		// the remind's new state.
		hideRequestDialog();
		RemindMgrUtils.getInstance().execute();
		onExecuteRemindListToQuery(mOrderType, this);
	}

	@Override
	public void onRemindFailure() {
		hideRequestDialog();
	}
}
