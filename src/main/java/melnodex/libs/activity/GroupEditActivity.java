/*
 * Edits the name of a note group, either renaming an existing group or first creating a new local
 * group and then naming it. The confirm button leads to onTitleBarClickRight. For type "1" it
 * sends the rename at once; otherwise it asks CNotesManager to create a local group and continues
 * in onResponseSuccess once the new local ID is known. Both paths meet in editGroupNameToRequest,
 * whose asynchronous callback passes the name, local ID and server ID to onJumpToActivity. Type
 * "2" then opens the notes screen and returns only after it comes back OK and the group is queried
 * again; the other types return at once.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.loader.NotesUploadUtils;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;
import melnodex.thridpart.notes.callback.IEditCallback;
import melnodex.thridpart.notes.callback.IGroupCallback;
import melnodex.thridpart.softkeyboard.SoftKeyBoardHelper;
import melnodex.thridpart.volley.JiXinEntity;

public class GroupEditActivity extends BaseTitleBarActivity implements TextWatcher, OnClickListener, //
		INotesCallback<CGroupsInfo>, IGroupCallback<CGroupsInfo> {

	private static final int REQUESTCODE_NOTES = 1; // 打开嗨遛Activity 请求码

	private ImageView mImageView;
	private String mType;
	/**
	 * Starts as the caller's "group_local" extra and is replaced by the new group's local ID after
	 * creation, so every later request and result refers to the created group.
	 */
	private String mLocalGroupID;
	private EditText mEditText;
	private SoftKeyBoardHelper mKeyBoardHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_edit);

		mImageView = (ImageView) findViewById(R.id.iv_group_delete);
		mEditText = (EditText) findViewById(R.id.et_group_edit);
		mImageView.setOnClickListener(this);
		// The watcher is attached before the initial text is set, so the setText calls below also
		// run afterTextChanged and match the confirm button and clear icon to the starting name.
		mEditText.addTextChangedListener(this);

		mKeyBoardHelper = new SoftKeyBoardHelper(mLayoutContent); // 软件盘遮盖问题
		mKeyBoardHelper.softKeyBoard(this).open(false);

		mLocalGroupID = getIntent().getStringExtra("group_local"); // 标题的本地ID
		mType = getIntent().getStringExtra("group_type");
		String groupName = getIntent().getStringExtra("group_name");
		// A missing name, or the placeholder create title, counts as no name, so the field starts
		// empty instead of holding the placeholder.
		if (groupName == null || groupName.equals(getString(R.string.suji_title_create))) {
			mEditText.setText("");
			mEditText.setSelection(0);
		} else {
			mEditText.setText(groupName);
			mEditText.setSelection(groupName.length());
		}
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_1;
	}

	@Override
	protected void onChangedTitleBar(TextView textLeft, TextView textCenter, TextView textRight) {
		textRight.setEnabled(false); // 默认置灰--监听文本  
		textCenter.setText(R.string.suji_title_edit);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// An empty field disables confirm and hides the clear icon; any character, even a space,
		// enables them.
		boolean selected = !s.toString().isEmpty();
		mTvRight.setEnabled(selected);
		mImageView.setVisibility(selected ? TextView.VISIBLE : TextView.GONE);
	}

	@Override
	public void onClick(View v) { // 文本删除事件
		if (v.getId() == R.id.iv_group_delete) {
			// Clearing goes through setText, so afterTextChanged then disables confirm and hides
			// this icon.
			mEditText.setText("");
		}
	}

	@Override
	protected void onTitleBarClickLeft(View view) { // 返回
		mKeyBoardHelper.close();
		finish();
	}

	@Override
	protected void onTitleBarClickRight(View view) { // 确定
		mKeyBoardHelper.close();
		if ("1".equals(mType)) { // 正常编辑--重命名 --直接更新
			String serverGroupID = NotesUploadUtils.getInstance().serverGroupID(mLocalGroupID);
			editGroupNameToRequest(serverGroupID);
		} else { // 新建加嗨遛--建标题
			// The activity is its own callback. onResponseSuccess continues the flow, while
			// onResponseFailure does nothing, so a failed create leaves the screen open with the
			// keyboard already closed.
			CNotesManager.getInstance().createLocalGroups(mLocalGroupID, null, this);
		}
	}

	@Override
	public void onResponseSuccess(CGroupsInfo result) {
		mLocalGroupID = result.getLocal_id(); // 新创建的--更新本地ID
		NotesUploadUtils.getInstance().init(result); // 新组登记上传任务，下面才能取其类型
		editGroupNameToRequest(null);
	}

	@Override
	public void onResponseFailure(JiXinEntity entity) {

	}

	private void editGroupNameToRequest(String serverGroupID) {
		// The name is read once here and captured, so typing during the request does not change
		// what is sent or returned.
		final String groupName = mEditText.getText().toString();
		showRequestDialog(R.string.dialog_request_editgroup);
		IEditCallback<CGroupsInfo> callback = new IEditCallback<CIncSyncGroups.CGroupsInfo>() {
			// Success and failure both hide the dialog and go on to onJumpToActivity with the
			// returned group's ID, so the caller gets an answer either way.
			@Override
			public void onEditSuccess(CGroupsInfo result) {
				onEditFailure(result);
			}

			@Override
			public void onEditFailure(CGroupsInfo result) {
				hideRequestDialog();
				onJumpToActivity(mType, groupName, mLocalGroupID, result.getId());
			}
		};
		// The group's type travels with the edit request.
		String groupType = NotesUploadUtils.getInstance().type(mLocalGroupID);
		// For a newly created group serverGroupID is null, and the group is identified by its
		// local ID.
		CGroupsInfo groups = new CGroupsInfo(mLocalGroupID, serverGroupID, groupName, null);
		groups.setType(groupType);
		CNotesManager.getInstance().editGroupTitle(groups, callback); // 异步返回
	}

	/**
	 * Type "2" opens the notes screen with a reminder to input. Type "1" returns group_create 1.
	 * Any other value, including "3" from onQueryGroupSuccess, returns group_create 2. The last
	 * two branches return mLocalGroupID rather than the localID argument.
	 */
	private void onJumpToActivity(String type, String groupName, String localID, String serverID) {
		if ("2".equals(type)) { // 嗨遛模式
			Intent intent = new Intent("melnodex.libs.activity.action.SujiNotesActivity");
			intent.putExtra("group_name", groupName);
			intent.putExtra("input_type", 0); // 输入
			intent.putExtra("group_server", serverID);
			intent.putExtra("group_local", localID);
			intent.putExtra("group_remind", true); // 提醒输入
			startActivityForResult(intent, REQUESTCODE_NOTES);
		} else if (("1".equals(type))) { // 编辑--已经存在 --更新列表
			setResult(RESULT_OK, new Intent().putExtra("group_name", groupName) //
					.putExtra("group_server", serverID) //
					.putExtra("group_local", mLocalGroupID) //
					.putExtra("group_create", 1)); //
			finish();
		} else { // 普通模式--本地
			setResult(RESULT_OK, new Intent().putExtra("group_name", groupName) //
					.putExtra("group_server", serverID) //
					.putExtra("group_local", mLocalGroupID) //
					.putExtra("group_create", 2)); //
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == REQUESTCODE_NOTES && resultCode == RESULT_OK) { // 嗨遛返回
			// Re-reads the group so the returned name reflects changes made on the notes screen; a
			// non-OK return leaves this screen open.
			CNotesManager.getInstance().queryGroup(mLocalGroupID, this);
		}
	}

	@Override
	public void onQueryGroupSuccess(CGroupsInfo result) { // 一定存在
		if (result != null) {
			// Passing "3" selects the plain return branch, giving group_create 2 instead of
			// reopening the notes screen as type "2" would.
			onJumpToActivity("3", result.getName(), mLocalGroupID, result.getId()); // 本地标题查询回调
		}
	}

	@Override
	public void onQueryGroupFailure(JiXinEntity entity) {
		// 查询失败--应该不会存在
	}

}
