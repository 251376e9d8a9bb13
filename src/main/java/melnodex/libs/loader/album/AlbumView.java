/*
 * Keyboard panel that shows recent album images in a horizontal strip and lets the user pick up to
 * nine to send. showAlbumImage switches AlbumMgrUtils to multi-select, then either reloads the
 * album, at most once per three minutes, or just refreshes the badges. The reload runs in run,
 * posted to the list view. Badge taps toggle the shared selection, picture taps ask the input
 * callback to open the large view, and the commit button hands the selection to the callback and
 * clears it.
 */
package melnodex.libs.loader.album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.view.HorizontalListView;
import melnodex.thridpart.view.KeyBoardInputView;

public class AlbumView extends LinearLayout implements View.OnClickListener, Runnable,
		HorizontalListView.IItemClickListener, AlbumListAdapter.IAlbumClickCallback {

	/** 重新加载相册数据的最小间隔. */
	private static final long LAST_TIME = 3 * 60 * 1000L;

	private long mLastTime;

	private int mSoftKeyHeight, mButtonHeight;
	
	private TextView mTvCommit;

	private HorizontalListView mListView;

	private AlbumListAdapter mListAdapter;

	private KeyBoardInputView.IKeyBoardInputCallback mInputCallback;

	public AlbumView(Context context) {
		this(context, null);
	}

	public AlbumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mButtonHeight = getResources().getDimensionPixelSize(R.dimen.textsize_dp_51);
		
		View.inflate(context, R.layout.layout_item_albumview, this);
		this.mTvCommit = (TextView) findViewById(R.id.tv_keyboard_commit);
		this.mListView = (HorizontalListView) findViewById(R.id.hlv_keyboard_album);
		this.mListView.addItemClickListener(this);

		this.mTvCommit.setOnClickListener(this);
		this.findViewById(R.id.tv_keyboard_album).setOnClickListener(this);
	}
	
	public void addInputCallback(KeyBoardInputView.IKeyBoardInputCallback inputCallback) {
		this.mInputCallback = inputCallback;
	}

	public void addSoftKeyHeight(int softKeyHeight) {
		this.mSoftKeyHeight = softKeyHeight;
	}
	
	public void showAlbumImage(boolean isCleanData) {
		// 设置多选模式
		AlbumMgrUtils.getInstance().addType(AlbumMgrUtils.TYPE_NUMBER_9);
		// Clearing comes before the reload check so both branches show the cleared selection.
		if (isCleanData) {
			AlbumMgrUtils.getInstance().choose().clear();
		}
		long lastTime = System.currentTimeMillis();
		// LAST_TIME is three minutes in milliseconds. mLastTime starts at 0, so the first call
		// always reloads.
		if (lastTime - mLastTime >= LAST_TIME) {
			mLastTime = lastTime;
			// Runs run() through the view's message queue instead of inline.
			this.mListView.postDelayed(this, 1l);
		} else {
			if (mListAdapter != null) {
				this.mListAdapter.notifyDataSetChanged();
			}
			updateTvCommit(AlbumMgrUtils.getInstance().choose().size());
		}
	}

	/**
	 * 更新选择数量
	 * @param size
	 */
	private void updateTvCommit(int size) {
		int resid = R.string.keyboard_album_choose;
		if (size == 0) {
			resid = R.string.keyboard_album_commit;
		}
		mTvCommit.setText(getContext().getString(resid, size));
		// The commit button is disabled while nothing is chosen.
		mTvCommit.setEnabled(size == 0 ? false : true);
	}

	@Override
	public void run() {
		if (mListAdapter == null) {
			// Computed once, so addSoftKeyHeight must be called before the first reload or the
			// width is based on a zero height. With a keyboard height of 600 and a button of 100,
			// the width is 300 - 50 = 250.
			int width = (mSoftKeyHeight / 2 - mButtonHeight / 2);
			mListAdapter = new AlbumListAdapter(getContext(), width);
			// 增加单击事件
			mListAdapter.addCallback(this);
			mListView.setAdapter(mListAdapter);
		}
		// 获取数据源
		AlbumMgrUtils.getInstance().list(true);
		// 显示绑定数据
		this.mListAdapter.updateAdapter();
		// 更新选择数量
		updateTvCommit(AlbumMgrUtils.getInstance().choose().size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_keyboard_album:
			if(mInputCallback != null) {
				mInputCallback.onKeyBoardInputAlbum();
			}
			break;

		// Commit passes the chosen images in selection order, then clears the selection and
		// redraws the badges. Nothing happens without an input callback.
		case R.id.tv_keyboard_commit:
			if(mInputCallback != null) {
				mInputCallback.onKeyBoardInputAlbum(AlbumMgrUtils.getInstance().convert());
				AlbumMgrUtils.getInstance().choose().clear();
				updateTvCommit(0);
				this.mListAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void executeItemClick(AdapterView<?> parent, View view, int position, long id, int itemClickType) {
		// Maps a row and side back to an image index: row 3 with itemClickType 1 is image 6, and
		// any other type gives image 7.
		int newPosition = position * 2 + (itemClickType == 1 ? 0 : 1);
		// Rejects the empty right slot on the last row of an odd count: with 7 images, index 7
		// fails 8 <= 7.
		if (newPosition + 1 <= mListAdapter.size() && mInputCallback != null) {
			mInputCallback.onKeyBoardInputAlbumBig(newPosition);
		}
	}

	@Override
	public void onAlbumItemChoose(ImageView mIvIcon, AlbumData albumData) {
		// 选择刷新Adapter
		AlbumMgrUtils.getInstance().choose(albumData);
		// The whole adapter is redrawn because removing one choice renumbers the badges of every
		// later choice.
		this.mListAdapter.notifyDataSetChanged();
		updateTvCommit(AlbumMgrUtils.getInstance().choose().size());
	}
}
