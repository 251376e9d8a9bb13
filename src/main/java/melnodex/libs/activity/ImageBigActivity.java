/*
 * Shows the images of one note group in a swipeable pager, and lets the user run OCR on, replace,
 * delete, edit or save the image on the current page. onCreate reads the group ID and start page
 * from the intent and requests the list. onResponseSuccess fills the adapter, picks and clamps the
 * page, then calls onPageSelected to refresh the counter and buttons. Delete, replace and edit all
 * end by requesting the list again, so that same path redraws the pager. mPosition is the current
 * index that every action reads, and leaving sends mResultCode with an "album_type" extra.
 */
package melnodex.libs.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import melnodex.app.R;
import melnodex.libs.adapter.ImageBigAdapter;
import melnodex.libs.loader.NotesUploadTask;
import melnodex.libs.loader.OcrTextHelper;
import melnodex.libs.loader.album.AlbumViewPager;
import melnodex.libs.loader.album.ImageItem;
import melnodex.libs.popup.PictureMorePopupWindow;
import melnodex.libs.popup.PictureReplacePopupWindow;
import melnodex.thridpart.activity.BaseActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.notes.callback.INotesDeleteCallback;
import melnodex.thridpart.utils.BitmapUtils;
import melnodex.thridpart.utils.FileUtils;
import melnodex.thridpart.utils.JumpActivityUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.volley.JiXinEntity;

import java.io.File;
import java.util.List;

public class ImageBigActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
		Runnable, JumpActivityUtils.IJumpCallback, INotesCallback<List<ImageItem>>,
		PictureMorePopupWindow.IPictureCallback, INotesDeleteCallback {

	/**
	 * Request code for the edit screen, checked in onActivityResult to tell its result apart from
	 * camera or album results.
	 */
	private static final int REQUESTCODE_EDITPIC = 1;
	private TextView mTvPager;
	private AlbumViewPager mViewPager;
	private ImageBigAdapter mBigAdapter;
	private ImageView mIvOCR, mIvReplace, mIvDelete, mIvDownLoad, mIvEdit;
	private PictureReplacePopupWindow mReplacePopupWindow;
	private String mLocalGroupID;
	/**
	 * Current page index, or -1 when the intent gave no position, in which case onResponseSuccess
	 * derives it from "album_file".
	 */
	private int mPosition;
	/**
	 * 0 means nothing changed, 1 means a delete, and 2 means OCR or a replace. A delete only sets
	 * 1 when the value is still 0, so a delete after an OCR still reports 2.
	 */
	private int mResultType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagebig);
		mViewPager = ((AlbumViewPager) findViewById(R.id.albumviewpager));
		mTvPager = ((TextView) findViewById(R.id.tv_imagebig_index));

		mViewPager.setPageMargin(20);
		mBigAdapter = new ImageBigAdapter(this);
		// The adapter gets the cache directory path with a trailing slash appended.
		mBigAdapter.setFileTitle(FileUtils.getCacheFile().getAbsolutePath() + "/");
		mViewPager.setAdapter(mBigAdapter);
		mViewPager.setOnPageChangeListener(this);

		mIvOCR = ((ImageView) findViewById(R.id.iv_imagebig_ocr));
		findViewById(R.id.iv_imagebig_back).setOnClickListener(this);
		mIvReplace = ((ImageView) findViewById(R.id.iv_imagebig_replace));
		mIvDelete = ((ImageView) findViewById(R.id.iv_imagebig_delete));
		mIvDownLoad = ((ImageView) findViewById(R.id.iv_imagebig_download));
		mIvEdit = (ImageView) findViewById(R.id.iv_imagebig_editpic);

		mIvOCR.setOnClickListener(this);
		mIvReplace.setOnClickListener(this);
		mIvDelete.setOnClickListener(this);
		mIvDownLoad.setOnClickListener(this);
		mIvEdit.setOnClickListener(this);

		mLocalGroupID = getIntent().getStringExtra("group_local");
		mPosition = getIntent().getIntExtra("album_position", -1);
		onQueryNewListImages(mLocalGroupID);
	}

	private void onQueryNewListImages(String ID) {
		// A missing extra defaults to true and queries note images; false queries archive images.
		// Both queries report back to this activity's onResponseSuccess or onResponseFailure.
		if (getIntent().getBooleanExtra("archive_settings", true)) {
			CNotesManager.getInstance().queryNotesImage(ID, this);
		} else {
			CNotesManager.getInstance().queryArchiveImage(ID, this);
		}
	}

	/**
	 * Picks the start page from the "album_file" extra when no explicit position was passed. Paths
	 * are matched by substring, so the first item whose path contains the name wins. If nothing
	 * matches, the first image is used.
	 */
	private int position(List<ImageItem> list) {
		String photos = getIntent().getStringExtra("album_file");
		if (photos != null) {
			// Strips the folder prefix so that only the rest is matched, for example
			// "customer_notes_image/a.jpg" becomes "a.jpg" and matches any path containing
			// "a.jpg".
			if (photos.contains("customer_notes_image/")) {
				photos = photos.replace("customer_notes_image/", "");
			}
			int index = 0;
			for (ImageItem imageItem : list) {
				if (imageItem.getImagePath().contains(photos)) {
					mPosition = index;
					break;
				}
				index++;
			}
			// This is only called while mPosition is -1, so if nothing matched, max turns -1 into
			// page 0.
			return Math.max(mPosition, 0);
		}
		return 0;
	}

	/**
	 * 退出Activity
	 */
	private void quitActivityForResult() {
		// mResultCode is inherited from BaseActivity and becomes RESULT_OK after any successful
		// change.
		setResult(mResultCode, new Intent().putExtra("album_type", mResultType));
		finish();
	}

	@Override
	public void onResponseSuccess(List<ImageItem> list) {
		// An empty list, such as after the last image is deleted, closes the screen and still
		// returns the result.
		if (list == null || list.size() == 0) {
			quitActivityForResult();
		} else {
			mBigAdapter.updateAdapter(list);
			if (mPosition == -1) {
				mPosition = position(list);
			}
			// Keeps the index in range after a reload. For example, if 3 images were shown at
			// index 2 and the last one is deleted, 2 remain and the index becomes 1.
			if (mPosition >= list.size()) {
				mPosition = list.size() - 1;
			}
			mViewPager.setCurrentItem(mPosition, false);
			// ViewPager does not report selecting the page it is already on, so this is called
			// directly to refresh the counter and buttons.
			onPageSelected(mPosition);
		}
	}

	@Override
	public void onResponseFailure(JiXinEntity result) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		mPosition = position;
		// The counter is 1-based, so index 0 of 5 shows "1/5".
		mTvPager.setText(mPosition + 1 + "/" + mBigAdapter.getCount());
		ImageItem item = mBigAdapter.getItem(mPosition);
		final boolean isLocal = StringUtils.getInstance().isEmpty(item.getNotesID());
		final boolean isNotOCR = StringUtils.getInstance().isEmpty(item.getNotes());
		// Only an ilock value of exactly "1" locks the item. An empty value or any other value
		// leaves it unlocked.
		if (!StringUtils.getInstance().isEmpty(item.getIlock())) {
			if ("1".equals(item.getIlock())) {
				showLockView(true);
			} else {
				showLockView(false);
			}
		} else {
			showLockView(false);
		}
		// OCR is enabled only when the item has both a notes ID and non-empty notes text.
		mIvOCR.setEnabled(isLocal ? false : isNotOCR ? false : true);
	}

	/** 展示加锁界面 */
	private void showLockView(boolean isLock) {
		// A lock disables replace, delete and edit, but leaves the OCR and download buttons as
		// they were.
		mIvReplace.setEnabled(!isLock);
		mIvDelete.setEnabled(!isLock);
		mIvEdit.setEnabled(!isLock);
	}

	@Override
	protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
		// The back key returns the same result as the on-screen back button.
		quitActivityForResult();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_imagebig_back:
			quitActivityForResult();
			break;
		case R.id.iv_imagebig_delete:
			// Deletes the item on the current page. The dialog is hidden in onDeleteSuccess or
			// onDeleteFailure.
			showRequestDialog(R.string.dialog_request_delnotes);
			ImageItem item = mBigAdapter.getItem(mPosition);
			CNotesManager.getInstance().deleteNotes(item.getImageID(), this);
			break;
		case R.id.iv_imagebig_editpic:
			// Opens the edit screen with an implicit action, flag 4 and the image path. The new
			// path comes back in onActivityResult under REQUESTCODE_EDITPIC.
			Intent intentEdit = new Intent("melnodex.libs.activity.action.UserHeaderActivity");
			intentEdit.putExtra("archive_flags", 4);
			String editPath = mBigAdapter.getItem(mPosition).getImagePath();
			intentEdit.putExtra("file_path", editPath);
			startActivityForResult(intentEdit, REQUESTCODE_EDITPIC);
			break;
		case R.id.iv_imagebig_download:
			// Posts run() to the main thread after 100 ms. The popup's save action uses the same
			// route.
			mTvPager.postDelayed(this, 100);
			break;
		case R.id.iv_imagebig_replace:
			// The popup is created on first use and then reused. Each time it is given the current
			// item, and this activity receives its onPicture* callbacks.
			if (mReplacePopupWindow == null) {
				mReplacePopupWindow = new PictureReplacePopupWindow(this);
			}
			mReplacePopupWindow.addImageItem(mBigAdapter.getItem(mPosition)).addCallback(this).showPopupWindow();
			break;
		case R.id.iv_imagebig_ocr:
			showRequestDialog(R.string.dialog_request_ocrpicture);
			ImageItem imageItem = mBigAdapter.getItem(mPosition);
			// On success, the OCR text is written into the adapter at mPosition as it stands when
			// the callback runs. onPageSelected is then run again to refresh the OCR button, and
			// the result type is marked as 2.
			INotesCallback<String> notesCallback = new INotesCallback<String>() {

				@Override
				public void onResponseSuccess(String result) {
					hideRequestDialog();
					mBigAdapter.updateAdapterOCR(result, mPosition);
					onPageSelected(mPosition);
					mResultCode = Activity.RESULT_OK;
					mResultType = 2;
					showToast(R.string.notes_ocr_success);
				}

				@Override
				public void onResponseFailure(JiXinEntity result) {
					hideRequestDialog();
					showToast(result.getMsg());
				}
			};
			OcrTextHelper textHelper = new OcrTextHelper();
			textHelper.ocrBigImage(imageItem.getImageID(), new File(imageItem.getImagePath()), notesCallback);
			break;
		default:
			break;
		}
	}

	@Override
	public void run() {
		// Saves the image of whatever page is current when the post runs, not when the button was
		// tapped.
		FileUtils.saveToCamera(this, mBigAdapter.getItem(mPosition).getImagePath());
		Toast.makeText(this, R.string.album_toast_success, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPictureSave(ImageItem item) {
		mTvPager.postDelayed(this, 100);
	}

	@Override
	public void onPictureDelete(ImageItem item) {
		showRequestDialog(R.string.dialog_request_delnotes);
		CNotesManager.getInstance().deleteNotes(item.getImageID(), this);
	}

	@Override
	public void onPictureAlbum(ImageItem item) {
		JumpActivityUtils.getInstance().onJumpToAlbum(this);
	}

	@Override
	public void onPictureCamera(ImageItem item) {
		JumpActivityUtils.getInstance().onJumpToCamera(this);
	}

	@Override
	public void onDeleteSuccess(CIncSyncNotes.CNotesInfo result) {
		hideRequestDialog();
		mResultCode = Activity.RESULT_OK;
		// Keeps 2 if an OCR or replace already happened, so the stronger change is reported.
		if (mResultType == 0) {
			mResultType = 1;
		}
		// Reloads the list, and onResponseSuccess clamps mPosition to the new size.
		onQueryNewListImages(mLocalGroupID);
	}

	@Override
	public void onDeleteUpdate(long total, long progress) {
	}

	@Override
	public void onDeleteFailure(JiXinEntity result) {
		hideRequestDialog();
		Toast.makeText(this, R.string.popup_delete_failure, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to JumpActivityUtils with this activity as the IJumpCallback,
		// before the edit result is checked.
		JumpActivityUtils.getInstance().onActivityResult(requestCode, resultCode, data, this);
		if (requestCode == REQUESTCODE_EDITPIC && resultCode == Activity.RESULT_OK) {
			String filePath = data.getStringExtra("file_path"); // 图片路径
			// The adapter shows the edited file at once, then it goes through the same replace
			// upload as a camera photo.
			mBigAdapter.updateAdapter(mPosition, filePath);
			onJumpResultCamera(new File(filePath));
		}
	}

	@Override
	public void onJumpResultCamera(final File file) {
		showRequestDialog(R.string.dialog_request_replaceimg);
		// The bitmap is decoded only for its size, stored as "width,height", for example
		// "800,600".
		final Bitmap bitmap = BitmapUtils.getInstance().onCropperBitmap(file);
		final String localID = mBigAdapter.getItem(mPosition).getImageID();
		final String photos = BitmapUtils.getInstance().imageNameOSS(file);
		final String picsize = new StringBuilder(String.valueOf(bitmap.getWidth())).append(",")
				.append(bitmap.getHeight()).toString();
		INotesCallback<CIncSyncNotes.CNotesInfo> callback = new INotesCallback<CIncSyncNotes.CNotesInfo>() {

			@Override
			public void onResponseSuccess(CIncSyncNotes.CNotesInfo result) {
				NotesUploadTask.INotesTaskCallback callback = new NotesUploadTask.INotesTaskCallback() {

					@Override
					public void onNotesTaskUpdate(CIncSyncNotes.CNotesInfo result) {
						hideRequestDialog();
						mResultCode = Activity.RESULT_OK;
						mResultType = 2;
						onQueryNewListImages(mLocalGroupID);
					}
				};
				NotesUploadTask notesUploadTask = new NotesUploadTask();
				notesUploadTask.replaceImage(result, callback);
			}

			@Override
			public void onResponseFailure(JiXinEntity result) {
				hideRequestDialog();
				showToast(result.getMsg());
			}
		};
		// First updates the local note record with the new name and size. On success,
		// NotesUploadTask replaces the image, and only after that is the dialog hidden, the result
		// marked as 2 and the list reloaded.
		CNotesManager.getInstance().updateLocalNotes(localID, photos, picsize, callback);
	}

	@Override
	public void onJumpResultAlbum(List<ImageItem> data, ImageItem picture) {
		// An image picked from the album takes the same replace path as a camera photo, using the
		// chosen item's path.
		onJumpResultCamera(new File(picture.getImagePath()));
	}

}
