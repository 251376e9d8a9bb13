/*
 * Lets the user pick target groups and then moves or copies a set of notes into all of them in one
 * request. onChangedTitleBar reads the intent extras (batch type, group id, note ids). The first
 * gain of window focus loads groups through querySyncDataBatch, and every edit of the search box
 * repeats that query with the typed text. The right title button joins the chosen group ids and
 * calls batchRecordMove or batchRecordCopy with this activity as the callback. A success in either
 * path sets RESULT_OK and closes the screen.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.adapter.BatchProcessAdapter;
import melnodex.libs.popup.SelectLabelsPopupWindown;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CBatchRecord;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.view.refresh.PullToRefreshListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

/** 
 * @ClassName: BatchProcessActivity 
 * @Description: 批量移动复制
 * 
 */
public class BatchProcessActivity extends BaseTitleBarActivity implements INotesCallback<CBatchRecord>,
		TextWatcher, SelectLabelsPopupWindown.ISelectLabelsCallback {

	private PullToRefreshListView mRefreshListView;

	private TextView mTvSearch;

	private EditText mEtSearch;

	/**
	 * Note ids from the batch_server extra, passed unchanged as the first argument of
	 * batchRecordMove or batchRecordCopy.
	 */
	private String mNotesIDS;

	/**
	 * Group id from the batch_group extra; every group query is made with it.
	 */
	private String mLocalGroupID;

	/**
	 * 0 moves and 1 copies; any other value shows the save title, and the commit button then sends
	 * no request.
	 */
	private int mBatchType;

	/**
	 * Window focus is gained many times (after dialogs or returning from another screen); this
	 * flag limits the initial group load to the first time.
	 */
	private boolean mIsFrist = true;

	/** 选择的数目 默认1个 */
	private int mChooseNumber = 1;

	private BatchProcessAdapter mProcessAdapter;

	private static final int REQUESTCODE_SUJINOTES = 0x01;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_batch_process);
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		// 不可以上拉 下拉刷新
		mRefreshListView.setCanPullUpAndDowm(false, false);

		mProcessAdapter = new BatchProcessAdapter(this, mChooseNumber, mBatchType == 2);
		mRefreshListView.setAdapter(mProcessAdapter);

		mEtSearch = (EditText) findViewById(R.id.et_customer_search);
		mTvSearch = (TextView) findViewById(R.id.tv_customer_flag);

		mProcessAdapter.addCallback(this);
		mEtSearch.addTextChangedListener(this);
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	@Override
	protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
		right.setText(R.string.dialog_delete_commit);

		// Without the extra the type is 0, so the screen defaults to move.
		mBatchType = getIntent().getIntExtra("batch_type", 0);

		if (mBatchType == 0) {
			center.setText(R.string.suji_batch_move);
		} else if (1 == mBatchType) {
			center.setText(R.string.suji_batch_copy);
		} else {
			center.setText(R.string.suji_batch_save);
		}

		mChooseNumber = 1;

		mLocalGroupID = getIntent().getStringExtra("batch_group");
		mNotesIDS = getIntent().getStringExtra("batch_server");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mIsFrist) {
			mIsFrist = false;
			INotesCallback<List<CIncSyncGroups.CGroupsInfo>> callback = new INotesCallback<List<CIncSyncGroups.CGroupsInfo>>() {

				@Override
				public void onResponseSuccess(List<CIncSyncGroups.CGroupsInfo> response) {
					// Shows the returned groups and scrolls back to the first row.
					mProcessAdapter.updateAdapter(true, response);
					mRefreshListView.setSelection(0);
				}

				// A failed load is ignored and the list keeps what it showed.
				@Override
				public void onResponseFailure(JiXinEntity error) {

				}
			};
			// A null filter asks for groups with no search text.
			CNotesManager.getInstance().querySyncDataBatch(mLocalGroupID, null, callback);
		}
	}

	@Override
	protected void onTitleBarClickRight(View view) {
		// choose() is a map whose values are the selected groups; with none selected only a toast
		// is shown.
		if (mProcessAdapter.choose().size() != 0) {
			StringBuilder sbServer = new StringBuilder();
			for (CIncSyncGroups.CGroupsInfo groupsInfo : mProcessAdapter.choose().values()) {
				// Each id gets a leading comma, so ids 7 and 9 build ",7,9"; replaceFirst then
				// removes only the first comma, giving "7,9".
				sbServer.append(",").append(groupsInfo.getId());
			}

			String groupid = sbServer.toString().replaceFirst(",", "");
			// The dialog shown here is hidden again in onResponseSuccess or onResponseFailure,
			// whichever the request ends in.
			if (mBatchType == 0) {
				showRequestDialog(R.string.dialog_request_batchmove);
				CNotesManager.getInstance().batchRecordMove(mNotesIDS, groupid, this);

			} else if (1 == mBatchType) {
				showRequestDialog(R.string.dialog_request_batchcopy);
				CNotesManager.getInstance().batchRecordCopy(mNotesIDS, groupid, this);
			}

		} else {
			showToast(R.string.suji_batch_choose);
		}
	}

	@Override
	public void onResponseSuccess(CBatchRecord response) {
		hideRequestDialog();
		showToast(R.string.suji_batch_success);
		// RESULT_OK reports the finished batch to the calling activity.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onResponseFailure(JiXinEntity error) {
		hideRequestDialog();
		// The screen stays open with the current selection, so the user can press commit again.
		showToast(R.string.suji_batch_failure);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The hint label is visible only while the search box is empty.
		mTvSearch.setVisibility(s.toString().isEmpty() ? View.VISIBLE : View.GONE);
		INotesCallback<List<CIncSyncGroups.CGroupsInfo>> callback = new INotesCallback<List<CIncSyncGroups.CGroupsInfo>>() {

			@Override
			public void onResponseSuccess(List<CIncSyncGroups.CGroupsInfo> response) {
				mProcessAdapter.updateAdapter(true, response);
				mRefreshListView.setSelection(0);
			}

			@Override
			public void onResponseFailure(JiXinEntity error) {

			}
		};
		// Each edit sends a fresh query with the full current text, not only the changed part.
		CNotesManager.getInstance().querySyncDataBatch(mLocalGroupID, s.toString(), callback);
	}

	@Override
	public void onSelectLabelsResult(String result) {
		// result is parsed as a list position; text that is not a number throws
		// NumberFormatException.
		CIncSyncGroups.CGroupsInfo groupsInfo = mProcessAdapter.getItem(Integer.parseInt(result));
		String filePath = getIntent().getStringExtra("file_path");
		Intent intent = new Intent("melnodex.libs.activity.action.SujiNotesActivity");
		intent.putExtra("input_type", 0);
		intent.putExtra("group_server", groupsInfo.getId());
		intent.putExtra("group_local", groupsInfo.getLocal_id());
		intent.putExtra("group_name", groupsInfo.getName());
		// A share value of "1" maps to true; any other value, null included, maps to false.
		if ("1".equals(groupsInfo.getShare())) {
			intent.putExtra("group_share", true);
		} else {
			intent.putExtra("group_share", false);
		}
		intent.putExtra("file_path", filePath);
		// The request code lets onActivityResult recognise this screen's answer.
		startActivityForResult(intent, REQUESTCODE_SUJINOTES);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A success on the notes screen is passed on to this screen's caller and this screen
		// closes too.
		if (requestCode == REQUESTCODE_SUJINOTES && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

}
