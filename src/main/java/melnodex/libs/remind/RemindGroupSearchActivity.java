/*
 * Lets the user type a keyword, lists the matching groups, and returns the tapped group. Each text
 * change either empties the list, for blank or whitespace-only input, or runs a keyword query
 * through CNotesManager whose response refreshes the adapter. The adapter's tap callback comes
 * back here and at once returns the group's extras with RESULT_OK. These use the same keys
 * RemindGroupActivity sends on confirm, so that screen can forward them. A soft-keyboard helper is
 * attached to the content layout at start and closed before leaving through cancel.
 */
package melnodex.libs.remind;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseViewStubActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;
import melnodex.thridpart.notes.callback.IGroupCallback;
import melnodex.thridpart.softkeyboard.SoftKeyBoardHelper;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

/**
 * 日历分组-查询页
 * 
 * 
 */
public class RemindGroupSearchActivity extends BaseViewStubActivity
	implements SoftKeyBoardHelper.SoftKeyBoardCallback, TextWatcher, View.OnClickListener,
				IGroupCallback<CGroupsInfo>, INotesCallback<List<CGroupsInfo>> {
	/** 主控件 */
	private EditText mEtSearch;
	private TextView mTvClear, mTvSearch;
	private ListView mLvGroups;
	private RemindGroupAdapter mGroupAdapter;
	/** 软键盘 */
	private SoftKeyBoardHelper mKeyBoardHelper;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		//
		setContentView(R.layout.activity_remind_groupsearch);
		//
		mEtSearch = (EditText)findViewById(R.id.et_jixin_search);
		mTvClear = (TextView)findViewById(R.id.tv_jixin_clear);
		mTvSearch = (TextView)findViewById(R.id.tv_jixin_search);
		mLvGroups = (ListView)findViewById(R.id.lv_remind_list);
		//
		mGroupAdapter = new RemindGroupAdapter(this);
		mLvGroups.setAdapter(mGroupAdapter);
		// Without this callback, tapping a row would only toggle its check and return nothing.
		mGroupAdapter.addCallback(this);
		//
		mEtSearch.addTextChangedListener(this);
		mTvClear.setOnClickListener(this);
		findViewById(R.id.tv_jixin_cancel).setOnClickListener(this);
		// 软键盘
		mKeyBoardHelper = new SoftKeyBoardHelper(mLayoutContent);
		mKeyBoardHelper.addCallback(this).softKeyBoard(this).open(false);
	}
	@Override
	public void onSoftKeyBoardOpen(int keyBoardHeight) { }
	@Override
	public void onSoftKeyBoardClose() { }
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 检查查询记录
		if (s==null || s.toString() == null || s.toString().trim().length()==0) {
			mGroupAdapter.updateAdapter(null);
		} else {
			// A query is sent on every non-blank change, with the full untrimmed text as the
			// keyword.
			CNotesManager.getInstance().queryGroups(s.toString(), this);
		}
	}
	/**
	 *  显隐控制
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// Clear and search labels are mutually exclusive; the check uses untrimmed text, so typing
		// only spaces still shows clear.
		mTvClear.setVisibility(s.toString().isEmpty() ? View.GONE : View.VISIBLE);
		mTvSearch.setVisibility(!s.toString().isEmpty() ? View.GONE : View.VISIBLE);
	}
	/*
	 *  【接口】搜索成功
	 */
	@Override
	public void onResponseSuccess(List<CGroupsInfo> data) {
		mGroupAdapter.updateAdapter(data);
	}
	/*
	 *  【接口】搜索失败
	 */
	@Override
	public void onResponseFailure(JiXinEntity entity) { }
	/** 控件点击 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_jixin_clear:	// 清空条
			// Setting empty text fires onTextChanged, which also empties the list.
			mEtSearch.setText("");
			break;
		case R.id.tv_jixin_cancel:	// 取消：关闭软键盘后延迟退出
			mKeyBoardHelper.close();
			// Posted on the content layout, so finish runs on the main thread 100 ms later.
			mLayoutContent.postDelayed(new Runnable(){
				@Override
				public void run() {
					finish();
				}
			}, 100);
			break;
		default:
			break;
		}
	}
	/*
	 *  【接口】选择分组
	 */
	@Override
	public void onQueryGroupSuccess(CGroupsInfo info) {
		Intent intent = new Intent();
		// Any tap returns here, including one that unchecked the row, because the screen finishes
		// immediately.
		intent.putExtra("group_local", info.getLocal_id());
		intent.putExtra("group_server", info.getId());
		intent.putExtra("group_name", info.getName());
		intent.putExtra("group_customer", info.getCustomer_id());
		intent.putExtra("group_create", 1);
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	public void onQueryGroupFailure(JiXinEntity entity) {}
}
