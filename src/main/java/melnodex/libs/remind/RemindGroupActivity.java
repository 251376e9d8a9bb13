/*
 * Shows the user's calendar groups so one can be chosen, and returns that group to the caller. The
 * first window focus runs a groups query with no keyword through CNotesManager, and the response
 * fills RemindGroupAdapter and shows or hides the header. Confirming a checked row builds the
 * result extras here. Creating a group or picking one on the search screen instead forwards that
 * screen's result intent unchanged. The two request codes tell those child screens apart.
 */
package melnodex.libs.remind;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;
import melnodex.thridpart.view.SearchBarView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

/**
 * 选择分组回调
 * 
 * 
 */
public class RemindGroupActivity extends BaseRemindActivity 
	implements INotesCallback<List<CGroupsInfo>>, View.OnClickListener,
				SearchBarView.ISearchBarCallback {
	private static final int REQUESTCODE_CREATE	= 0x01;
	private static final int REQUESTCODE_SEARCH	= 0x02;
	/** 主控件 */
	private RemindGroupAdapter mGroupAdapter;
	private ListView mLvGroups;
	private TextView mTvLast, mTvCreate;
	private SearchBarView mSbvSearch;
	/** 首加载 */
	private boolean mIsFirst = true;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		//
		setContentView(R.layout.activity_remind_group);
		//
		mLvGroups = (ListView)findViewById(R.id.lv_remind_list);
		mTvLast = (TextView)findViewById(R.id.tv_remind_last);
		mTvCreate = (TextView)findViewById(R.id.tv_remind_add);
		mSbvSearch = (SearchBarView)findViewById(R.id.sbv_remind_search);
		// The header stays hidden until a query returns at least one group.
		mTvLast.setVisibility(View.GONE);
		// 添加适配器
		mGroupAdapter = new RemindGroupAdapter(this);
		mLvGroups.setAdapter(mGroupAdapter);
		//
		mSbvSearch.addCallback(this);
		mTvCreate.setOnClickListener(this);
	}
	@Override
	protected void onChangedTitleBar() {
		mIvSearch.setVisibility(View.GONE);
		mTvInfo.setVisibility(View.GONE);
		mTvName.setVisibility(View.GONE);
		mIvMove.setVisibility(View.GONE);
		// The right title-bar button serves as the confirm action handled in onTitleBarClickRight.
		mTvSave.setText(R.string.dialog_delete_commit);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus can be gained many times, so the flag keeps the groups query to the first gain.
		if (mIsFirst) {
			mIsFirst = false;
			CNotesManager.getInstance().queryGroups(null, this);
		}
	}
	/*
	 *  【接口】获取日历分组成功
	 */
	@Override
	public void onResponseSuccess(List<CGroupsInfo> data) {
		if (data == null || data.size() == 0) {
			mTvLast.setVisibility(View.GONE);
		} else {
			mTvLast.setVisibility(View.VISIBLE);
		}
		// A null list is handled by the adapter, which ends up empty.
		mGroupAdapter.updateAdapter(data);
	}
	/*
	 *  【接口】获取日历分组失败
	 */
	@Override
	public void onResponseFailure(JiXinEntity entity) { }
	/*
	 * 【接口】点击搜索条
	 */
	@Override
	public void onSearchBarClick(View view) {
		Intent intent = new Intent("melnodex.libs.activity.action.RemindGroupSearchActivity");
		startActivityForResult(intent, REQUESTCODE_SEARCH);
	}
	/*
	 *  【接口】点击新建分组
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_remind_add) {
			String title = getIntent().getStringExtra("remind_title");
			Intent intent = new Intent("melnodex.libs.activity.action.GroupEditActivity");
			// Type "2" and the caller's "remind_title" are passed to the edit screen, the title as
			// the suggested group name.
			intent.putExtra("group_type", "2");
			intent.putExtra("group_name", title);	// 默认名
			startActivityForResult(intent, REQUESTCODE_CREATE);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen leaves this screen open for another choice.
		if (requestCode == REQUESTCODE_CREATE && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		} else if (requestCode == REQUESTCODE_SEARCH && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
	/** 确定按钮 */
	@Override
	protected void onTitleBarClickRight(View view) {
		CGroupsInfo info = mGroupAdapter.choose();
		// choose() gives null when no row is checked, so the user is asked to pick one.
		if (info == null) {
			showToast(R.string.suji_batch_choose);
		} else {
			Intent intent = new Intent();
			intent.putExtra("group_local", info.getLocal_id());
			intent.putExtra("group_server", info.getId());
			intent.putExtra("group_name", info.getName());
			intent.putExtra("group_customer", info.getCustomer_id());
			// Uses the same extra keys as the search screen, so the caller reads both results the
			// same way.
			intent.putExtra("group_create", 1);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
