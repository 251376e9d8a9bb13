/*
 * Attachment area of a remind, showing either a row of add buttons or a preview of one attachment
 * (picture, link or file) with a delete action. showView chooses by the data_type string: "3"
 * shows the add buttons, "2" a picture, "6" a link and "8" a file. Any other value shows no
 * section but still makes the view visible. Add-button clicks go through showViewToLoadFile, which
 * shows an explanatory dialog the first time for each user. onDialogCommit then maps codes 3 to 7
 * to callback methods. The callback stored by showView serves both clicks and dialog commits.
 */
package melnodex.libs.remind;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.dialog.BaseDialog;
import melnodex.libs.dialog.RemindDeleteDialog;
import melnodex.libs.dialog.RemindFileDialog;
import melnodex.libs.dialog.RemindLinkDialog;
import melnodex.thridpart.notes.bean.CRemindInfo;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.JumpActivityUtils;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.view.CacheImageView;
import melnodex.thridpart.view.HolderImageView;
import melnodex.thridpart.view.NotesFileView;

public class CRemindFileView extends LinearLayout implements View.OnClickListener, BaseDialog.IDialogCallback {

	/** 添加 */
	private RelativeLayout mRlButton;
	/**
	 * Set by showView; until then it is null, and the guarded callbacks are skipped.
	 */
	private IRemindFileCallback mCallback;
	
	/** 预览 */
	private CacheImageView mCivPic;
	private RelativeLayout mRlLink;
	private HolderImageView mHivPic;
	private TextView mTvTitle;
	private TextView mTvContent;
	private LinearLayout mLlFile;
	private TextView mTvFile;
	private ImageView mIvFile;
	private TextView mTvDelete;
	
	/**
	 * The three dialogs are created lazily on first use and reused afterwards.
	 */
	private RemindDeleteDialog mRemindDialog;
	private RemindLinkDialog mLinkDialog;
	private RemindFileDialog mFileDialog;
	
	public CRemindFileView(Context context) {
		this(context, null);
	}

	public CRemindFileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.layout_remind_include_file, this);
		// Hidden until showView fills it.
		setVisibility(View.GONE);
		
		/** 添加 */
		mRlButton = (RelativeLayout) findViewById(R.id.rl_remind_button);
		
		/** 预览 */
		mCivPic = (CacheImageView) findViewById(R.id.civ_remind_pic);
		mRlLink = (RelativeLayout) findViewById(R.id.rl_remind_link);
		mLlFile = (LinearLayout) findViewById(R.id.ll_remind_file);
		mTvTitle = (TextView) findViewById(R.id.tv_remind_title);
		mTvContent = (TextView) findViewById(R.id.tv_remind_content);
		mHivPic = (HolderImageView) findViewById(R.id.hiv_remind_image);
		mTvDelete = (TextView) findViewById(R.id.tv_remind_delete);
		mTvFile = (TextView) findViewById(R.id.tv_remind_filename);
		mIvFile = (ImageView) findViewById(R.id.iv_remind_fileicon);
		
		mTvDelete.setOnClickListener(this);
		mRlLink.setOnClickListener(this);
		mCivPic.setOnClickListener(this);
		mLlFile.setOnClickListener(this);
		
		findViewById(R.id.ibtn_remind_link).setOnClickListener(this);
		findViewById(R.id.ibtn_remind_photo).setOnClickListener(this);
		findViewById(R.id.ibtn_remind_camera).setOnClickListener(this);
		findViewById(R.id.ibtn_remind_file).setOnClickListener(this);
	}
	
	public void showView(CRemindInfo remindInfo, IRemindFileCallback callback) {
		mCallback = callback;
		String data_type = remindInfo.getData_type();
		
		// Every section is hidden first, so only one shows when the view is reused for another
		// remind.
		mRlButton.setVisibility(View.GONE);
		mCivPic.setVisibility(View.GONE);
		mRlLink.setVisibility(View.GONE);
		mLlFile.setVisibility(View.GONE);
		mTvDelete.setVisibility(View.GONE);
		
		if ("3".equals(data_type)) { // 创建
			mRlButton.setVisibility(View.VISIBLE);
		} else if ("2".equals(data_type)) { // 图片
			mCivPic.setVisibility(View.VISIBLE);
			mTvDelete.setVisibility(View.VISIBLE);
			mCivPic.setImageUrl(remindInfo.getUrl(), 640, 352, 640, 352);
		} else if ("6".equals(data_type)) { // 链接
			mRlLink.setVisibility(View.VISIBLE);
			mTvDelete.setVisibility(View.VISIBLE);
			mTvTitle.setText(remindInfo.getUrl_title());
			mTvContent.setText(remindInfo.getUrl_content());
			mHivPic.setImageUrl(remindInfo.getUrl_img(), 103, 103);
		} else if ("8".equals(data_type)) { // 文件
			mLlFile.setVisibility(View.VISIBLE);
			mTvDelete.setVisibility(View.VISIBLE);
			mTvFile.setText(remindInfo.getUrl_content());
			// The file name's type index picks the icon from NotesFileView.FILE_ICON.
			int type = JumpActivityUtils.getInstance().mineType(remindInfo.getUrl_content());
			mIvFile.setImageResource(NotesFileView.FILE_ICON[type]);
		}
		setVisibility(View.VISIBLE);
	}
	
	private void showViewToLoadFile(int type) {
		// The key includes the user id, so each user sees the explanatory dialog once.
		String key = "app_remind_" + CNoteHttpPost.getInstance().getUserID();
		
		// Defaults to true: the first call finds no entry, stores false and shows the dialog;
		// later calls commit the same code directly, e.g. a second photo tap calls
		// onDialogCommit(5) and then onRemindFilePhoto.
		if (SharedUtils.getInstance().getBoolean(key, true) == false) {
			onDialogCommit(type);
		} else {
			// The flag is stored before the dialog shows, so even a cancelled dialog does not
			// appear again.
			SharedUtils.getInstance().putBoolean(key, false);
			if (mFileDialog == null) {
				mFileDialog = new RemindFileDialog(getContext());
			}
			mFileDialog.setType(type).addCallback(this).show();
		}
	}
	
	// ************************************************************************************* override
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_remind_delete) {
			if (mRemindDialog == null) {
				mRemindDialog = new RemindDeleteDialog(getContext());
			}
			// Code 3 means delete; confirming reaches onDialogCommit and then onRemindFileDelete.
			mRemindDialog.setType(3).addCallback(this).show(); // 删除文件
		} else if (v.getId() == R.id.ibtn_remind_link) {
			showViewToLoadFile(4); // 链接
		} else if (v.getId() == R.id.ibtn_remind_photo) {
			showViewToLoadFile(5); // 图片
		} else if (v.getId() == R.id.ibtn_remind_camera) {
			showViewToLoadFile(6); // 拍照
		} else if (v.getId() == R.id.ibtn_remind_file) {
			showViewToLoadFile(7); // 文件
		} else if (v.getId() == R.id.rl_remind_link) {
			if (mCallback != null) {
				mCallback.onRemindFileLink(); // 打开链接
			}
		} else if (v.getId() == R.id.civ_remind_pic) {
			if (mCallback != null) {
				mCallback.onRemindFilePicture(); // 打开图片
			}
		} else if (v.getId() == R.id.ll_remind_file) {
			if (mCallback != null) {
				mCallback.onRemindFileOpen(); // 打开文件
			}
		}
	}
	
	@Override
	public void onDialogCommit(Object object) {
		// The object's string form must be an integer code; anything else makes parseInt throw.
		int type = Integer.parseInt(object.toString());
		
		if (type == 3) {
			if (mCallback != null) {
				mCallback.onRemindFileDelete();
			}
		} else if (type == 4) {
			if (mLinkDialog == null) {
				mLinkDialog = new RemindLinkDialog(getContext());
			}
			// The link dialog receives mCallback itself rather than this view, so its result goes
			// straight to the owner.
			mLinkDialog.addCallback(mCallback).show(); // 文件链接
		} else if (type == 5) {
			if (mCallback != null) {
				mCallback.onRemindFilePhoto();
			}
		} else if (type == 6) {
			if (mCallback != null) {
				mCallback.onRemindFileCamera();
			}
		} else if (type == 7) {
			if (mCallback != null) {
				mCallback.onRemindFileOffice();
			}
		}
	}

	/**
	 * Cancel and ignore do nothing.
	 */
	@Override
	public void onDialogCancel() {
	}
	
	@Override
	public void onDialogIgnore() {
	}
	
	// ************************************************************************************* new
	
	public interface IRemindFileCallback {
		public void onRemindFileDelete(); // 删除文件
		public void onRemindFileLink(); // 打开链接
		public void onRemindFilePicture(); // 打开图片
		public void onRemindFileOpen(); // 打开文件
		public void onRemindFileOffice(); // 文件仓库
		public void onRemindFileCamera(); // 相机
		public void onRemindFilePhoto(); // 相册
		public void onRemindFileLink(String[] links, String text); // 文件链接
	}
}
