/*
 * Screen for creating or editing one reminder: its title, remark, address, date and time, an
 * optional bound folder note, and one attachment (image, file or link). On first window focus it
 * loads the reminder by local id and copies the date, time and bound note into working fields.
 * Buttons and sub-activities change those fields and four edit flags, and most attachment changes
 * go straight into mRemindInfo. On save, onExecuteRequestToSend compares the working values with
 * mRemindInfo and uses the flags to decide whether to finish, save only the reminder, or save it
 * through its bound note. The result code and the int extra "remind_type" tell the caller what
 * changed.
 */
package melnodex.libs.remind;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.dialog.BaseDialog;
import melnodex.libs.dialog.RemindDeleteDialog;
import melnodex.libs.loader.COssManager;
import melnodex.libs.loader.NotesUploadTask;
import melnodex.libs.loader.ShareWXUtils;
import melnodex.libs.loader.album.ImageItem;
import melnodex.libs.popup.RemindEditPopupWindow;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.notes.bean.CRemindInfo;
import melnodex.thridpart.notes.callback.IGroupCallback;
import melnodex.thridpart.notes.callback.INotesDeleteCallback;
import melnodex.thridpart.notes.entity.COcrImageEntity;
import melnodex.thridpart.notes.entity.ShareHistoryEntity;
import melnodex.thridpart.softkeyboard.SoftKeyBoardHelper;
import melnodex.thridpart.utils.BitmapUtils;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.utils.JumpActivityUtils;
import melnodex.thridpart.utils.ShareNotesUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.volley.JiXinEntity;

import java.io.File;
import java.util.List;

public class RemindEditActivity extends BaseRemindActivity
implements
INotesCallback<CRemindInfo>,
View.OnClickListener,
RemindEditPopupWindow.IRemindEditCallback,
INotesDeleteCallback,
BaseDialog.IDialogCallback,
TextWatcher,
CRemindFileView.IRemindFileCallback,
JumpActivityUtils.IJumpCallback,
SoftKeyBoardHelper.SoftKeyBoardCallback
{
	//soft keyboard
	private SoftKeyBoardHelper mKeyBoardHelper;
	
	//remind edit
	private CRemindEditText mEtTitle;
	/**
	 * Text changes in the remark and address fields reach afterTextChanged, which toggles their
	 * delete icons and the note and location icons.
	 */
	private EditText mEtDescr;
	private EditText mEtAddress;
	private TextView mTvDate;
	private TextView mTvGroup;
	private ImageView mIvGroup;
	private ImageView mIvDate;
	//remind file
	private ImageView mIvNote,mIvAddress;
	/**
	 * Draws the attachment held in mRemindInfo and reports user actions back through the
	 * IRemindFileCallback methods below.
	 */
	private CRemindFileView mFileView;
	/**
	 * Index 0 clears the title, 1 the date and time, 2 the remark and 3 the address, as wired in
	 * onCreate and onClick.
	 */
	private ImageView[]mIvDelete;
	//remind popup
	private RemindEditPopupWindow mPopupWindow;
	/**
	 * Created on first use and reused for both confirmations; setType(1) is used for removing the
	 * folder binding and setType(2) for deleting the reminder.
	 */
	private RemindDeleteDialog mRemindDialog;
	private ShareNotesUtils mShareNotesUtils;
	//remind logic
	private boolean mIsFirst = true;//is resume first
	/**
	 * Set to 1 only in the folder result and to 2 only in onDeleteSuccess; onExecuteRequestToSend
	 * reads it to choose how to save.
	 */
	private int mEditBind = 0;//绑定笔记 0没修改 1修改 2解绑
	/**
	 * Passed back to the caller as the "remind_type" extra when the screen closes with RESULT_OK.
	 */
	private int mEditType = 0;//编辑类型：0标题修改 1自定义创建 2自定义修改 3笔记转化
	private int mEditNote = 0;//编辑笔记 0刷新 1需更新
	/**
	 * Needed because attachment edits write into mRemindInfo at once, so comparing fields on save
	 * cannot detect them.
	 */
	private int mEditFile = 0;//文件修改 0无修改 1删除 2新增
	/**
	 * Working copy of the bound note. It is null when no folder is bound, and only the bound
	 * (isRemind false) save path writes it back.
	 */
	private CIncSyncNotes.CNotesInfo mNotesInfo;
	private CRemindInfo  mRemindInfo;
	/**
	 * Working date and time; mRemindInfo keeps the stored values until save, so isEquals can
	 * detect a change or a clear.
	 */
	private String mRemindDate;
	private String mRemindTime;
	/**
	 * Overwritten in onChangedTitleBar from the boolean intent extra "remind_type"; when that
	 * extra is missing the screen is in edit mode.
	 */
	private boolean mIsCreate = true;//创建或编辑状态
	
	//onActivityResult
	private static final int REQUESTCODE_DATE = 1;//请求日期
	/**
	 * Each code is handled in onActivityResult only when the result is RESULT_OK; any other result
	 * for these codes is ignored.
	 */
	private static final int REQUESTCODE_GROUP = 2;//请求档案夹
	private static final int REQUESTCODE_NOTES = 3;//请求笔记本
	private static final int REQUESTCODE_PICBIG = 4;//请求图片预览
	private static final int REQUESTCODE_FILE = 5;//请求创建提醒文件
	
	/**********************************************************************************************
	 * 初始化
	 *************************************************************************** onCreate *************/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_remind_edit);
		
		mShareNotesUtils = new ShareNotesUtils();
		
		// mIvDelete is built before it is used, and the title field receives its delete icon
		// through setImageView. Only the other three icons are toggled by this activity.
		mEtTitle = (CRemindEditText) findViewById(R.id.cet_remind_title);
		mEtDescr = (EditText) findViewById(R.id.et_remind_description);
		mEtAddress = (EditText) findViewById(R.id.et_remind_address);
		mTvGroup = (TextView) findViewById(R.id.tv_remind_group);
		mIvGroup = (ImageView) findViewById(R.id.iv_remind_group);
		mTvDate = (TextView) findViewById(R.id.et_remind_date);
		mIvDate = (ImageView) findViewById(R.id.iv_remind_date);
		mIvNote = (ImageView) findViewById(R.id.iv_remind_note);
		mIvAddress = (ImageView) findViewById(R.id.iv_remind_address);
		mFileView = (CRemindFileView) findViewById(R.id.rfv_remind_file);
		mIvDelete = new ImageView[]{
				(ImageView) findViewById(R.id.iv_remind_del1),
				(ImageView) findViewById(R.id.iv_remind_del2),
				(ImageView) findViewById(R.id.iv_remind_del3),
				(ImageView) findViewById(R.id.iv_remind_del4)
		};
		mEtTitle.setImageView(mIvDelete[0]);
		
		mTvDate.setOnClickListener(this);
		mIvGroup.setOnClickListener(this);
		mTvGroup.setOnClickListener(this);
		// Both fields share this activity as their TextWatcher, so one afterTextChanged updates
		// the icons for both.
		mEtDescr.addTextChangedListener(this);
		mEtAddress.addTextChangedListener(this);
		
		mIvDelete[0].setOnClickListener(this);
		mIvDelete[1].setOnClickListener(this);
		mIvDelete[2].setOnClickListener(this);
		mIvDelete[3].setOnClickListener(this);
	}
	
	/**
	 * Runs in a base-class hook that uses mLayoutContent, so the keyboard helper is created here
	 * rather than in onCreate.
	 */
	@Override
	protected void onChangedTitleBar()
	{
		//软键盘
		mKeyBoardHelper = new SoftKeyBoardHelper(mLayoutContent);
		// The assignment inside the condition both stores the mode and branches on it. In create
		// mode the left button cancels and the right commits, and the keyboard opens. In edit mode
		// the left button deletes, the right saves, and the search slot becomes share.
		mKeyBoardHelper.softKeyBoard(this).addCallback(this);
		//标题切换
		if (mIsCreate = getIntent().getBooleanExtra("remind_type", false))
		{
			mTvName.setText(R.string.remind_edit_title);
			mTvSave.setVisibility(View.VISIBLE);
			mTvSave.setText(R.string.dialog_delete_commit);
			mIvMove.setVisibility(View.GONE);
			mTvBack.setText(R.string.dialog_delete_cancel);
			mTvBack.setCompoundDrawables(null, null, null, null);
			//弹出输入法
			mKeyBoardHelper.open(false);
		}
		else
		{
			mTvName.setText(R.string.jixin_default);
			mIvMove.setVisibility(View.GONE);
			mTvSave.setText(R.string.remind_wheel_commit);
			mTvSearch.setVisibility(View.VISIBLE);
			mTvSearch.setText(R.string.group_more_share);
			mTvBack.setText(R.string.popup_list_delete);
			mTvBack.setCompoundDrawables(null, null, null, null);
		}
		mTvInfo.setVisibility(View.GONE);
		mIvSearch.setVisibility(View.GONE);
	}
	//软键盘回调
	@Override
	public void onSoftKeyBoardOpen(int keyBoardHeight)
	{}
	@Override
	public void onSoftKeyBoardClose()
	{}
	//首次获得焦点时初始化数据
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Loading on the first focus rather than in onCreate, guarded by mIsFirst, means that
		// regaining focus after a sub-activity does not reload. A reload would run
		// onResponseSuccess again and discard unsaved edits.
		super.onWindowFocusChanged(hasFocus);
		if (mIsFirst)
		{
			mIsFirst = false;
			String localRemindID = getIntent().getStringExtra("remind_localid");
			CNotesManager.getInstance().queryRemindInfo(localRemindID, this);
		}
	}

	/**********************************************************************************************
	 * 查询完成 显示数据
	 *************************************************************************** showData **********/
	@Override
	public void onResponseSuccess(CRemindInfo remindInfo)
	{
		//数据为空 创建数据
		if ((mRemindInfo = remindInfo) == null)
		{
			// No stored reminder exists, so a new one is seeded from the "remind_title" extra. Its
			// local id is empty, which onExecuteRequestToEdit later treats as a creation.
			String remind_title = getIntent().getStringExtra("remind_title");
			mRemindInfo = new CRemindInfo(remind_title);
		}
		//初始化数据
		mEditType = mEditBind = 0;
		// All four flags are reset because a freshly loaded reminder has no pending edits.
		mEditNote = mEditFile = 0;
		mNotesInfo = mRemindInfo.getNotesInfo();
		mRemindDate = mRemindInfo.getRemind_date();
		mRemindTime = mRemindInfo.getRemind_time();
		//显示数据
		showViewRemindTitleAndFile();
		showViewRemindDateAndTime();
		showViewRemindArchiveGroup();
	}
	@Override
	public void onResponseFailure(JiXinEntity errorMsg)
	{
		// If the reminder cannot be loaded, the screen closes with RESULT_CANCELED and remind_type
		// 0.
		onJumpActivityToBack(RESULT_CANCELED,0);
	}
	//显示提醒标题和附件
	private void showViewRemindTitleAndFile()
	{
		mFileView.showView(mRemindInfo, this);
		mEtTitle.setText(mRemindInfo.getTitle());
		// Places the cursor after the loaded title.
		mEtTitle.setSelection(mEtTitle.getText().length());
		mEtDescr.setText(mRemindInfo.getRemark());
		mEtAddress.setText(mRemindInfo.getAddress());
	}
	//显示日期时间
	private void showViewRemindDateAndTime()
	{
		// The text is rebuilt from the resource string plus the date and time. For example, date D
		// and time T are appended as "D T", and with no time only "D " is appended.
		mTvDate.setText(R.string.jixin_default);
		if (!StringUtils.getInstance().isEmpty(mRemindDate))
			mTvDate.append(mRemindDate+" ");
		if (!StringUtils.getInstance().isEmpty(mRemindTime))
			mTvDate.append(mRemindTime);
		//显示
		if (StringUtils.getInstance().isEmpty(mTvDate.getText().toString().trim()))
		{
			// The date delete icon and the highlighted date icon depend on whether the trimmed
			// combined text has content, not on mRemindDate alone.
			mIvDelete[1].setVisibility(View.GONE);
			mIvDate.setImageResource(R.drawable.icon_remind_date_normal);
		}
		else
		{
			mIvDelete[1].setVisibility(View.VISIBLE);
			mIvDate.setImageResource(R.drawable.icon_remind_date_check);
		}
	}
	//显示档案夹
	private void showViewRemindArchiveGroup()
	{
		//显示档案夹
		if (mNotesInfo == null)
		{
			// Without a bound note the row offers an add action; with one it shows the folder name
			// and a delete icon, which onClick turns into a removal confirmation.
			mTvGroup.setText(R.string.remind_edit_group);
			mIvGroup.setImageResource(R.drawable.icon_remind_group_add);
		}
		else
		{
			mTvGroup.setText(mNotesInfo.getGroup_name());
			mIvGroup.setImageResource(R.drawable.icon_remind_group_delete);
		}
	}
	
	/**********************************************************************************************
	 * 功能响应
	 * 1:取消/返回
	 * 2:完成/保存
	 * 3:分享
	 *************************************************************************** onTitleBarClick ******/
	//返回执行事件
	@Override
	protected boolean executeKeyDownBack(int keyCode, KeyEvent event)
	{
		// In create mode the hardware back key acts as cancel; in edit mode it acts as save.
		// Returning true consumes the key.
		if (mIsCreate) onTitleBarClickLeft(mTvBack);
		else onTitleBarClickRight(mTvSave);
		return true;
	}
	//响应返回事件
	@Override
	protected void onTitleBarClickLeft(View v)
	{
		mKeyBoardHelper.close();
		if (mIsCreate)
		{
			// Even on cancel, RESULT_OK is returned when mEditType is 2 or a note was edited, so
			// the caller still learns of folder or note changes made from this screen.
			if (mEditType == 2 || mEditNote == 1)
				onJumpActivityToBack(RESULT_OK,mEditType);
			else onJumpActivityToBack(RESULT_CANCELED,0);
		}
		else onRemindEditDelete();
	}
	//响应完成事件
	@Override
	protected void onTitleBarClickRight(View v)
	{
		mKeyBoardHelper.close();
		if (mIsCreate)
		{
			String title = mEtTitle.getText().toString();
			if (StringUtils.getInstance().isEmpty(title))
			{
				// Create mode refuses an empty title up front. Edit mode sends directly, and
				// onExecuteRequestToEdit checks for an empty title only when a save is actually
				// needed.
				showToast(R.string.remind_edit_empty);
			}
			else onExecuteRequestToSend(title);
		}
		else onExecuteRequestToSend(mEtTitle.getText().toString());
	}
	//响应搜索事件
	@Override
	protected void onTitleBarClickSearch(View v)
	{
		if (!mIsCreate) onRemindEditShare();
	}
	//删除提醒
	@Override
	public void onRemindEditDelete()
	{
		if (mRemindDialog == null)
			mRemindDialog = new RemindDeleteDialog(this);
		mRemindDialog.setType(2).addCallback(this).show();
	}
	//分享提醒
	@Override
	public void onRemindEditShare()
	{
		// Share failures are ignored silently. On success the history object and the reminder id
		// are handed to ShareWXUtils before the share request is sent with the reminder title and
		// remark.
		final INotesCallback<ShareHistoryEntity.ShareHistory> callback = new INotesCallback<ShareHistoryEntity.ShareHistory>(){
			
			@Override
			public void onResponseSuccess(
					final ShareHistoryEntity.ShareHistory object)
			{
				//WX传递参数
				ShareWXUtils.getInstance().setScrollBottom(false);
				ShareWXUtils.getInstance().initRemaind(mRemindInfo.getId(),object);
				ShareWXUtils.getInstance().shareRemind2wxRequest(RemindEditActivity.this,11,mRemindInfo.getTitle(),mRemindInfo.getRemark());
			}

			@Override
			public void onResponseFailure(JiXinEntity errorMsg)
			{}};
		mShareNotesUtils.shareID(new ShareHistoryEntity.ShareRequest(null, "2",mRemindInfo.getId(), null, "11"),callback);
	}
	//返回重载当前页面
	private void onJumpActivityToBack(int result,int type)
	{
		Intent intent = new Intent();
		// The incoming "remind_type" extra is a boolean mode flag, but the outgoing one is the int
		// edit type. A value of 4 is used only after a delete.
		intent.putExtra("remind_type", type);
		this.setResult(result, intent);
		this.finish();
	}
	/**********************************************************************************************
	 * 回调事件
	 * 1:存在绑定、不存在绑定（创建、完成）
	 * 2:笔记创建、笔记编辑、解除绑定
	 *************************************************************************** onClick **************/
	//点击回调
	@Override
	public void onClick(View v)
	{
		//日期
		if (v.getId() == R.id.et_remind_date) 
		{
			Intent intent = new Intent("melnodex.libs.activity.action.RemindDateActivity");
			// The picker starts from the working date and time, which may differ from the stored
			// ones, and its reply comes back under REQUESTCODE_DATE.
			intent.putExtra("remind_date", mRemindDate);
			intent.putExtra("remind_time", mRemindTime);
			startActivityForResult(intent,REQUESTCODE_DATE);
		}
		//创建/删除档案夹
		else if (v.getId() == R.id.iv_remind_group)
		{
			if (mNotesInfo == null) 
			{
				Intent intent = new Intent("melnodex.libs.activity.action.RemindGroupActivity");
				// The current, possibly unsaved, title is sent to the folder picker, and its reply
				// is handled under REQUESTCODE_GROUP.
				intent.putExtra("remind_title", mEtTitle.getText().toString());
				startActivityForResult(intent,REQUESTCODE_GROUP);
			}
			else 
			{
				if (mRemindDialog == null)
					mRemindDialog = new RemindDeleteDialog(RemindEditActivity.this);
				// When a note is bound, the same icon asks to remove the binding instead of
				// opening the picker.
				mRemindDialog.setType(1).addCallback(RemindEditActivity.this).show();
			}
		}
		//档案夹笔记
		else if (v.getId() == R.id.tv_remind_group)
		{
			// The note list opens only when a folder is bound; tapping the label with no binding
			// does nothing.
			if (mNotesInfo != null) 
			{
				Intent intent = new Intent("melnodex.libs.activity.action.SujiNotesActivity");
				intent.putExtra("input_type",0);
				intent.putExtra("group_server",mNotesInfo.getGroup_id());
				intent.putExtra("group_local",mNotesInfo.getLocal_group_id());
				intent.putExtra("group_name",mNotesInfo.getGroup_name());
				startActivityForResult(intent,REQUESTCODE_NOTES);
			}
		}
		//删除标题
		else if (v.getId() == R.id.iv_remind_del1) mEtTitle.setText("");
		//删除日期2/备注3/定位4
		else if (v.getId() == R.id.iv_remind_del2)
		{
			// Only the working values are cleared. On save, isEquals then sees a difference from
			// the stored date and time, so the cleared values are written.
			mRemindDate = mRemindTime = null;
			showViewRemindDateAndTime();
		}
		else if (v.getId() == R.id.iv_remind_del3) mEtDescr.setText("");
		else if (v.getId() == R.id.iv_remind_del4) mEtAddress.setText("");
	}
	
	//删除档案夹回调
	@Override
	public void onDeleteSuccess(CIncSyncNotes.CNotesInfo notesInfo)
	{
		// The bound note was removed, so mEditBind 2 makes a later save keep only the reminder, or
		// simply return RESULT_OK when nothing else changed.
		hideRequestDialog();
		showToast(R.string.remind_group_del_success);
		mEditBind = 2;
		mNotesInfo = null;
		showViewRemindArchiveGroup();
	}
	@Override
	public void onDeleteUpdate(long process, long sum)
	{}
	//删除档案夹失败
	@Override
	public void onDeleteFailure(JiXinEntity errorMsg)
	{
		hideRequestDialog();
		showToast(R.string.remind_group_del_failure);
	}
	
	/**********************************************************************************************
	 * 获取回调结果
	 * data传递结果
	 * 1:日期
	 * 2:创建档案夹 d1
	 * 3:创建笔记    d2
	 *************************************************************************** onActivityResult *****/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Every result is first offered to JumpActivityUtils, which calls onJumpResultAlbum or
		// onJumpResultCamera for album and camera results before the request codes below are
		// matched.
		super.onActivityResult(requestCode, resultCode, data);
		
		//处理相册、相机结果
		JumpActivityUtils.getInstance().onActivityResult(requestCode, resultCode, data, this);
		//日期回调
		if (requestCode == REQUESTCODE_DATE && resultCode == RESULT_OK)
		{
			// The picker's values replace the working date and time; mRemindInfo changes only when
			// the reminder is saved.
			mRemindDate = data.getStringExtra("remind_date");
			mRemindTime = data.getStringExtra("remind_time");
			showViewRemindDateAndTime();
		}
		//档案夹回调
		else if (requestCode == REQUESTCODE_GROUP && resultCode == RESULT_OK)
		{
			//档案夹创建 转为自定义创建
			if (mEditType != 3)
				mEditType = data.getIntExtra("group_create", 2);//档案夹创建类型 d1
			//更改档案夹
			mEditBind = 1;//绑定笔记修改
			// A new note object is built locally from the picker's extras and bound to this
			// reminder's server and local ids. It is persisted only when the bound path of
			// onExecuteRequestToEdit runs.
			String local_time = DateUtils.getInstance().createDate();
			mNotesInfo = new CIncSyncNotes.CNotesInfo();
			mNotesInfo.setLocal_group_id(data.getStringExtra("group_local"));//d1本地档案夹ID
			mNotesInfo.setGroup_id(data.getStringExtra("group_server"));//d1服务器档案夹ID
			mNotesInfo.setGroup_name(data.getStringExtra("group_name"));//d1档案夹名称
			mNotesInfo.setCustomer_id(data.getStringExtra("group_customer"));//d1档案夹所属用户id
			mNotesInfo.setUpload_status("3");//d1档案夹创建
			mNotesInfo.setData_type("7");//创建提醒URL
			mNotesInfo.setRl("1");//关联标志
			mNotesInfo.setLocal_create_time(local_time);
			mNotesInfo.setLocal_update_time(local_time);
			mNotesInfo.setIdx(DateUtils.getInstance().idx(local_time));
			mNotesInfo.setRemind_id(mRemindInfo.getId());
			mNotesInfo.setLocal_remind_id(mRemindInfo.getLocal_id());
			//显示档案名字
			showViewRemindArchiveGroup();
		}
		//笔记回调
		else if (requestCode == REQUESTCODE_NOTES && resultCode == RESULT_OK)
		{
			// A nonzero "suji_delete" marks the note as edited, and switching to type 3 makes
			// later folder results keep that type.
			if (data.getIntExtra("suji_delete", 0) != 0)//删除笔记 d2
			{
				mEditNote = 1;//编辑笔记
				mEditType = 3;//笔记转化
			}
			//检查档案夹是否存在
			IGroupCallback<CIncSyncGroups.CGroupsInfo> callback = new IGroupCallback<CIncSyncGroups.CGroupsInfo>()
			{
				@Override
				public void onQueryGroupSuccess(CIncSyncGroups.CGroupsInfo object)
				{
					// If the folder no longer exists locally, the binding is dropped from the view
					// and working state. mEditBind is left unchanged. Query failures are ignored.
					if (object == null)
					{
						mNotesInfo = null;
						showViewRemindArchiveGroup();
					}
				}
				@Override
				public void onQueryGroupFailure(JiXinEntity errorMsg)
				{}};
			// Reads the local folder id from mNotesInfo, which onClick sets before it opens the
			// note list.
			CNotesManager.getInstance().queryGroup(mNotesInfo.getLocal_group_id(), callback);
		}
		//图片预览回调
		else if (requestCode == REQUESTCODE_PICBIG && resultCode == RESULT_OK)
		{
			// An empty "album_file" reply means the image was removed in the preview, which is
			// handled the same way as onRemindFileDelete.
			if (StringUtils.getInstance().isEmpty(data.getStringExtra("album_file")))
			{
				mEditFile = 1;//文件删除
				mRemindInfo.setData_type("3");//无类型
				mFileView.showView(mRemindInfo, this);
			}
		}
		//系统文件回调
		else if (requestCode == REQUESTCODE_FILE && resultCode == RESULT_OK)
		{
			// The returned content Uri is resolved to a File. A null, missing or zero-length file
			// is rejected with a toast before any upload.
			final File file = JumpActivityUtils.getInstance().filePath(this, data.getData());
			//检查文件是否合法
			if (file == null || !file.exists() || file.length() == 0)
			{
				showToast(R.string.remind_file_failed);
				return;
			}
			//检查文件类型
			if (JumpActivityUtils.getInstance().mineType(file.getName()) == 0)
			{
				showToast(R.string.remind_file_minetype);
				return;
			}
			//上传OSS文件
			showRequestDialog(R.string.jixin_default);
			// The object key is created before the upload so the success callback can store it as
			// the reminder URL.
			final String objectKey = COssManager.getInstance().createFilePath(file.getName());
			COssManager.IOssUploadCallback callback = new COssManager.IOssUploadCallback() {
				@Override
				public void onUploadSuccess(String putResult)
				{
					hideRequestDialog();
					//显示文件
					mEditFile = 2;//文件修改
					mRemindInfo.setData_type("8");//文件类型
					mRemindInfo.setUrl_content(file.getName());//文件名称
					mRemindInfo.setUrl(objectKey);//文件地址
					// For file attachments the URL title holds the byte length as text, which
					// onRemindFileOpen later passes as "file_size".
					mRemindInfo.setUrl_title(String.valueOf(file.length()));//文件大小
					mRemindInfo.setUrl_img(JumpActivityUtils.getInstance().fileType(file.getName()));//文件图标
					mRemindInfo.setContent_size(String.valueOf(file.length()));//本地大小
					mFileView.showView(mRemindInfo, RemindEditActivity.this);
				}
				@Override
				public void onUploadFailure(String errorMsg)
				{
					hideRequestDialog();
					showToast(errorMsg);
				}};
			// The progress dialog shown above is hidden in either callback.
			COssManager.getInstance().uploadFile(file, objectKey, callback);
		}
	}

	/**********************************************************************************************
	 * 发送请求  根据解绑绑定情况执行修改权限 无修改返回 d3
	 * 1:笔记创建、笔记修改、提醒修改
	 * 2:解绑存在修改、解绑绑定笔记、提醒修改
	 * 3:绑定笔记创建、绑定笔记修改、提醒修改
	 ****************************************************************** onExecuteRequestToSend ******/
	private void onExecuteRequestToSend(String remind_title)
	{
		// Each field is compared with the stored value, with null treated as empty.
		String remind_description = mEtDescr.getText().toString();
		String remind_address = mEtAddress.getText().toString();
		//内容比较
		boolean equal_title = isEquals(mRemindInfo.getTitle(),remind_title);
		boolean equal_description = isEquals(mRemindInfo.getRemark(), remind_description);
		boolean equal_address = isEquals(mRemindInfo.getAddress(),remind_address);
		boolean equal_date = isEquals(mRemindInfo.getRemind_date(),mRemindDate);
		boolean equal_time = isEquals(mRemindInfo.getRemind_time(),mRemindTime);
		//数据未改变 仅日程创建、解绑、绑定的修改情况需要检查是否为空   //d3
		if (equal_title && equal_description && 
				equal_date && equal_time && equal_address && mEditFile == 0)
		{
			//不存在修改
			if (mEditBind == 0)
			{
				if (mEditNote == 0)//不存在笔记修改
					onJumpActivityToBack(RESULT_CANCELED,0);
				else onJumpActivityToBack(RESULT_OK, mEditType);//笔记修改 返回结果
			}
			//绑定修改
			else if (mEditBind == 1)//绑定笔记 绑定笔记修改
				onExecuteRequestToEdit(remind_title, remind_description, remind_address, mEditType,false);
			else if (mEditBind == 2)//解绑  解绑绑定修改
				onJumpActivityToBack(RESULT_OK, mEditType);
		}
		//内容修改
		else
		{
			// When content changed, a reminder with no new binding is saved alone (isRemind true).
			// With mEditBind 1 it is saved together with the newly bound note.
			if (mEditBind == 0 || mEditBind == 2)//绑定情况为无修改、解除绑定
				onExecuteRequestToEdit(remind_title, remind_description, remind_address, mEditType,true);
			else //绑定笔记
				onExecuteRequestToEdit(remind_title, remind_description, remind_address, mEditType,false);
		}
	}
	//修改提醒 isRemind为false时同时修改绑定笔记
	private void onExecuteRequestToEdit(String title,String description,String address,final int edit_type,boolean isRemind)
	{
		//显示日程编辑进度框
		if (StringUtils.getInstance().isEmpty(title)) 
			showToast(R.string.remind_edit_empty);
		else
		{
			// In edit mode the title can reach here empty, so this check is what prevents saving a
			// blank reminder.
			showRequestDialog(R.string.dialog_request_remindedit);
			String local_time = DateUtils.getInstance().createDate();
			//创建提醒初始化相关数据
			if (StringUtils.getInstance().isEmpty(mRemindInfo.getLocal_id()))
			{
				mRemindInfo.setFinish("0");
				mRemindInfo.setCreate_time(local_time);
				mRemindInfo.setIdx(DateUtils.getInstance().idx(local_time));
			}
			mRemindInfo.setTitle(title);
			mRemindInfo.setRemark(description);
			mRemindInfo.setAddress(address);
			mRemindInfo.setUpdate_time(local_time);
			// The working date and time are copied into the reminder only here, after the change
			// check.
			mRemindInfo.setUpload_status("2");
			mRemindInfo.setRemind_date(mRemindDate);
			mRemindInfo.setRemind_time(mRemindTime);
			//纯提醒存储
			if (isRemind)
			{
				INotesCallback<CRemindInfo> callback = new INotesCallback<CRemindInfo>()
				{
					@Override
					public void onResponseSuccess(CRemindInfo object)
					{
						hideRequestDialog();//隐藏请求框
						// After a successful save the screen closes first, then RemindMgrUtils
						// re-runs reminder scheduling so the new date and time take effect.
						onJumpActivityToBack(RESULT_OK, edit_type);//返回修改
						RemindMgrUtils.getInstance().execute();//提醒REMIND
					}
					@Override
					public void onResponseFailure(JiXinEntity errorMsg)
					{
						hideRequestDialog();//隐藏请求框
						showToast(errorMsg.getMsg());
					}
				};
				CNotesManager.getInstance().editRemind(mRemindInfo, callback);
			}
			//笔记依赖提醒存储
			else
			{
				//提醒绑定
				mNotesInfo.setRemind_info(mRemindInfo);
				//修改笔记、提醒
				NotesUploadTask.INotesTaskCallback callback = new NotesUploadTask.INotesTaskCallback(){
					// Only the update callback is implemented, so the progress dialog is hidden
					// and the screen closes only when the task reports an update.
					@Override
					public void onNotesTaskUpdate(CIncSyncNotes.CNotesInfo notesInfo)
					{
						hideRequestDialog();//隐藏请求框
						onJumpActivityToBack(RESULT_OK, edit_type);//返回修改
						RemindMgrUtils.getInstance().execute();//提醒REMIND
					}
				};
				new NotesUploadTask().editRemind(mNotesInfo, callback);
			}
		}
	}
	//比较字符串
	private boolean isEquals(String old_value,String new_value)
	{
		// Null and empty are treated as equal. For example, a stored remark of null and an
		// untouched empty field compare as equal, so they do not count as a change.
		if (old_value == null) old_value = "";
		if (new_value == null) new_value = "";
		return old_value.equals(new_value);
	}
	
	/**********************************************************************************************
	 * 删除档案夹和删除提醒对话框
	 ************************************************************************** onDialogCommit ******/
	//删除回调
	@Override
	public void onDialogCommit(Object object)
	{
		//删除档案夹
		if (Integer.parseInt(object.toString()) == 1) 
		{
			showRequestDialog(R.string.dialog_request_groupdel);
			CNotesManager.getInstance().deleteNotes(mNotesInfo, this);
		}
		//删除提醒
		else 
		{
			showRequestDialog(R.string.dialog_request_reminddel);
			INotesCallback<Void> callback = new INotesCallback<Void>() {
				@Override
				public void onResponseSuccess(Void object)
				{
					hideRequestDialog();
					// The screen returns RESULT_OK with remind_type 4, a value outside the edit
					// types 0 to 3, before scheduling is re-run without the deleted reminder.
					onJumpActivityToBack(RESULT_OK, 4);
					//执行所有提醒REMIND
					RemindMgrUtils.getInstance().execute();
				}
				@Override
				public void onResponseFailure(JiXinEntity errorMsg)
				{
					hideRequestDialog();
					showToast(R.string.popup_delete_failure);
				}};
			// The delete uses both the server id and the local id, so a reminder that was never
			// uploaded can still be identified locally.
			CNotesManager.getInstance().delRemind(mRemindInfo.getId(),mRemindInfo.getLocal_id(), callback);
		}
	}
	@Override
	public void onDialogCancel()
	{}
	@Override
	public void onDialogIgnore()
	{}
	
	/**********************************************************************************************
	 * 输入内容改变回调
	 *************************************************************************** onTextChanged ********/
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after)
	{}
	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count)
	{}
	@Override
	public void afterTextChanged(Editable s)
	{
		// Both fields are checked on every change, whichever field fired, so the icons always
		// match the current text. Clearing a field with its delete icon also hides that icon here.
		if (mEtDescr.length() > 0)
		{
			mIvDelete[2].setVisibility(View.VISIBLE);
			mIvNote.setImageResource(R.drawable.icon_remind_note_check);
		}
		else
		{
			mIvDelete[2].setVisibility(View.GONE);
			mIvNote.setImageResource(R.drawable.icon_remind_note_normal);
		}
		if (mEtAddress.length() > 0)
		{
			mIvDelete[3].setVisibility(View.VISIBLE);
			mIvAddress.setImageResource(R.drawable.icon_remind_location_check);
		}
		else 
		{
			mIvDelete[3].setVisibility(View.GONE);
			mIvAddress.setImageResource(R.drawable.icon_remind_location_normal);
		}
	}
	
	/**********************************************************************************************
	 * 提醒文件回调
	 *************************************************************************** onRemindFile *********/
	//提醒文件删除
	@Override
	public void onRemindFileDelete()
	{
		// Marking the attachment type as "3" is how the file view is told to show no attachment.
		// mEditFile 1 makes the next save treat this as a change.
		mEditFile = 1;//文件删除
		mRemindInfo.setData_type("3");//无类型
		mFileView.showView(mRemindInfo, this);
	}
	//提醒文件关联
	@Override
	public void onRemindFileLink()
	{
		Intent notesIntent = new Intent("melnodex.libs.activity.action.UrlLinkActivity");
		notesIntent.putExtra("help_name",mRemindInfo.getTitle());
		notesIntent.putExtra("help_url", mRemindInfo.getUrl());
		// Opens the current link URL for viewing; no result is expected.
		startActivity(notesIntent);
	}
	//关联回调
	@Override
	public void onRemindFileLink(String[] result,String linkUrl)
	{
		mEditFile = 2;//文件修改
		// The result array must hold at least three entries: index 0 is the title, 1 the content
		// and 2 the icon.
		mRemindInfo.setData_type("6");//link链接
		mRemindInfo.setUrl(linkUrl);//链接地址
		mRemindInfo.setUrl_title(result[0]);//链接标题
		mRemindInfo.setUrl_img(result[2]);//链接图标
		mRemindInfo.setUrl_content(result[1]);//链接内容
		mFileView.showView(mRemindInfo, this);
	}
	//提醒文件相册
	@Override
	public void onRemindFilePhoto()
	{
		mKeyBoardHelper.close();
		// The keyboard is closed before leaving; the picked image returns through onActivityResult
		// and then onJumpResultAlbum.
		JumpActivityUtils.getInstance().onJumpToAlbum(RemindEditActivity.this);
	}
	//提醒文件相机
	@Override
	public void onRemindFileCamera()
	{
		mKeyBoardHelper.close();
		JumpActivityUtils.getInstance().onJumpToCamera(RemindEditActivity.this);
	}
	//提醒文件预览
	@Override
	public void onRemindFilePicture()
	{
		Intent intent = new Intent("melnodex.libs.activity.action.PictureBiggerActivity");
		intent.putExtra("album_file",mRemindInfo.getUrl());
		// The preview receives the current image URL and reports a removal by returning an empty
		// "album_file".
		startActivityForResult(intent, REQUESTCODE_PICBIG);
	}
	//提醒文件创建
	@Override
	public void onRemindFileOffice()
	{
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		// The allowed MIME types come as one semicolon-separated string and are split into the
		// array that EXTRA_MIME_TYPES expects.
		intent.putExtra(Intent.EXTRA_MIME_TYPES, JumpActivityUtils.getInstance().mineType().split(";"));
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		String title = getString(R.string.remind_title_file);
		try
		{
			// If the chooser cannot be started, the user is told a file manager is needed instead
			// of the screen crashing.
			startActivityForResult(Intent.createChooser(intent, title),REQUESTCODE_FILE);
		}
		catch (Exception e)
		{
			showToast(R.string.remind_file_manager);
		}
	}
	//提醒文件打开
	@Override
	public void onRemindFileOpen()
	{
		Intent notesIntent = new Intent("melnodex.libs.activity.action.SujiNotesFileActivity");
		// The stored file name, URL and size text are passed as set by the file upload callback.
		notesIntent.putExtra("file_name",mRemindInfo.getUrl_content());
		notesIntent.putExtra("file_path", mRemindInfo.getUrl());
		notesIntent.putExtra("file_size", mRemindInfo.getUrl_title());
		startActivity(notesIntent);
	}
	
	/**********************************************************************************************
	 * 图片拍照回调
	 *************************************************************************** onJumpResult *********/
	@Override
	public void onJumpResultAlbum(List<ImageItem> array, ImageItem currentItem)
	{
		// Only the current item is used; an album pick is handled exactly like a camera photo.
		onJumpResultCamera(new File(currentItem.getImagePath()));
	}

	//上传相机照片回调
	@Override
	public void onJumpResultCamera(final File file)
	{
		showRequestDialog(R.string.dialog_request_ocrpicture);
		// A reduced bitmap, cropped with 480 and 720, is used only for OCR. The upload crops the
		// original file separately.
		Bitmap srcBitmap = BitmapUtils.getInstance().onCropperBitmap(file,480,720,false);
		//执行OCR
		COcrImageEntity<COcrImageEntity.OcrItemList> ocrImageEntity = new COcrImageEntity<COcrImageEntity.OcrItemList>(srcBitmap, 0);
		INotesCallback<COcrImageEntity.OcrItemList> cb_ocr = new INotesCallback<COcrImageEntity.OcrItemList>()
		{
			@Override
			public void onResponseSuccess(COcrImageEntity.OcrItemList objResponse)
			{
				String ocr2text = objResponse.ocr2text();//处理OCR结果
				// OCR failure still uploads the photo, passing empty text so the remark field is
				// left unchanged.
				onRemindPicture2OSS(file,ocr2text);
			}
			@Override
			public void onResponseFailure(JiXinEntity errorMsg)
			{
				onRemindPicture2OSS(file,"");
			}
		};
		CNotesManager.getInstance().ocr2commonpic(ocrImageEntity,cb_ocr);
	}
	
	//照片上传OSS
	private void onRemindPicture2OSS(final File file,String ocrText)
	{
		// This dialog call follows the OCR dialog, which is not hidden in between, so one request
		// dialog covers both steps.
		showRequestDialog(R.string.dialog_request_remindpic);
		//OCR文本
		if (!StringUtils.getInstance().isEmpty(ocrText)) 
			mEtDescr.setText(ocrText);
		//启动正常上传
		Bitmap dstBitmap = BitmapUtils.getInstance().onCropperBitmap(file);
		//上传照片OSS
		final String photos = BitmapUtils.getInstance().imageNameOSS(file);//获取objectKey
		// Pixel size is stored as "width,height". For example, a 1080 by 1920 bitmap gives
		// "1080,1920".
		final String picsize = new StringBuilder(String.valueOf(dstBitmap.getWidth())).append(",").append(dstBitmap.getHeight()).toString();
		// The upload and the recorded local size both use this derived local image file, not the
		// original photo file.
		final File localFile = COssManager.getInstance().createFileImage(photos);//创建本地服务器照片
		COssManager.IOssUploadCallback callback = new COssManager.IOssUploadCallback() {
			
			@Override
			public void onUploadSuccess(String putResult)
			{
				hideRequestDialog();
				//显示图片
				mEditFile = 2;//文件修改
				// Type "2" marks an image attachment for the file view, and mEditFile 2 makes the
				// next save treat this as a change.
				mRemindInfo.setData_type("2");//图片类型
				mRemindInfo.setUrl(photos);//网络地址
				mRemindInfo.setFile_size(picsize);//图片尺寸
				mRemindInfo.setContent_size(String.valueOf(localFile.length()));//本地大小
				mFileView.showView(mRemindInfo, RemindEditActivity.this);
			}
			
			@Override
			public void onUploadFailure(String errorMsg)
			{
				hideRequestDialog();
				showToast(errorMsg);
			}
		};
		COssManager.getInstance().uploadImage(localFile, callback);
	}
}
