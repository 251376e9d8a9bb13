/*
 * Shows a group's images in a grid with a count, and reports to its caller whether the images
 * changed. The query in onCreate uses the local group ID and mode that onChangedTitleBar reads
 * from the intent, so that method must already have run. Normal groups use queryNotesImage and
 * archive groups use queryArchiveImage, and both answer in onResponseSuccess. Tapping an image
 * opens the large image screen; an OK return records the change type and queries again. Leaving by
 * key or title bar returns mResultCode with album_type.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.adapter.GroupImageAdapter;
import melnodex.libs.loader.album.ImageItem;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.utils.FileUtils;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

public class GroupImageActivity extends BaseTitleBarActivity implements INotesCallback<List<ImageItem>>, OnItemClickListener {

	private static final int REQUESTCODE_BIGIMAGE = 1; // 打开相册浏览界面--定位到改下标
	private GroupImageAdapter mImageAdapter;
	private GridView mGridView;
	private TextView mTextView;
	private String mLocalGroupID; // 正常标题 本地ID
	/**
	 * Defaults to true when the extra is absent, so callers that omit it, such as the settings
	 * screen, get the normal group query.
	 */
	private boolean mIsGroupSet; // 是否正常标题 true:正常标题  false:客户归档标题

	private int mResultType; // 图片改变类型  0:无变化 1:增加  2:减少

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_image);

		mTextView = (TextView) findViewById(R.id.tv_image_number);
		mGridView = (GridView) findViewById(R.id.gv_image_list);

		mImageAdapter = new GroupImageAdapter(this);
		mGridView.setAdapter(mImageAdapter);
		mImageAdapter.setFileTitle(FileUtils.getCacheFile().getAbsolutePath() + "/");

		mGridView.setOnItemClickListener(this);
		// mLocalGroupID and mIsGroupSet are filled only in onChangedTitleBar; if it had not run
		// yet, this would query a null ID in archive mode.
		onQueryNewListImages(mLocalGroupID);
	}

	private void onQueryNewListImages(String groupID) { // 查询标题图片
		if (mIsGroupSet) {
			CNotesManager.getInstance().queryNotesImage(groupID, this);
		} else {
			CNotesManager.getInstance().queryArchiveImage(groupID, this);
		}
	}

	@Override
	protected void onChangedTitleBar(TextView textLeft, TextView textCenter, TextView textRight) {
		super.onChangedTitleBar(textLeft, textCenter, textRight);
		textCenter.setText(R.string.group_settings_picture);
		mLocalGroupID = getIntent().getStringExtra("group_local"); // 标题的本地ID
		mIsGroupSet = getIntent().getBooleanExtra("archive_settings", true); // 是否正常标题
	}

	@Override
	protected void onTitleBarClickLeft(View view) {
		setResult(mResultCode, new Intent().putExtra("album_type", mResultType));
		finish();
	}

	@Override
	protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
		// The back key reuses the title bar handler, so both exits return the same result.
		onTitleBarClickLeft(mTvLeft);
		return true;
	}

	@Override
	public void onResponseSuccess(List<ImageItem> images) {
		mImageAdapter.updateAdapter(images);
		// The count is the size of the latest list, so it follows each re-query.
		mTextView.setText(getString(R.string.group_image_number, images.size()));
	}

	@Override
	public void onResponseFailure(JiXinEntity entity) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position, group and mode are passed on so the large image screen shows the same group's
		// images from the tapped index.
		Intent intent = new Intent("melnodex.libs.activity.action.ImageBigActivity");
		intent.putExtra("album_position", position);
		intent.putExtra("group_local", mLocalGroupID);
		intent.putExtra("archive_settings", mIsGroupSet);
		startActivityForResult(intent, REQUESTCODE_BIGIMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_BIGIMAGE && resultCode == RESULT_OK) { // 打开大图界面--图片变化--重新查询
			mResultCode = RESULT_OK;
			// Each OK return overwrites the type, so adding and then deleting reports 2; a missing
			// extra reads as 0.
			mResultType = data.getIntExtra("album_type", 0);
			onQueryNewListImages(mLocalGroupID);
		}
	}
}
