/*
 * Shows a popup at the bottom of the screen that lists mini program entries in a ComListView.
 * Tapping an entry closes the popup and passes the entry at that position to the callback. Tapping
 * the outside area only closes it. addData uses mAdapter, which is created in initViews, and the
 * same list feeds both the adapter and mList.
 */
package melnodex.libs.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import melnodex.app.R;
import melnodex.libs.adapter.ShareMiniProgramListAdapter;
import melnodex.thridpart.notes.bean.CMiniProgramInfo;
import melnodex.thridpart.view.ComListView;

import java.util.List;

public class ShareMiniProgramPopupWindow extends BasePopupWindow
		implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Kept so that onItemClick can turn a clicked position back into an entry; it is null until
	 * addData runs.
	 */
	private List<CMiniProgramInfo> mList;
	private ShareMiniProgramListAdapter mAdapter;
	private ComListView mListView;
	private IMiniProgramClick mCallback;

	public ShareMiniProgramPopupWindow(Context mContext) {
		super(mContext);
	}

	/**
	 * Replaces the whole list. mAdapter must already exist, which means initViews has run.
	 */
	public ShareMiniProgramPopupWindow addData(List<CMiniProgramInfo> list) {
		this.mList = list;
		mAdapter.updateAdapter(list);
		return this;
	}

	public ShareMiniProgramPopupWindow addCallback(IMiniProgramClick callback) {
		this.mCallback = callback;
		return this;
	}

	@Override
	protected int addLayoutResID() {
		return R.layout.popup_share_miniprogram;
	}

	@Override
	protected void initViews() {
		mListView = mViewContent.findViewById(R.id.clv_mini_program);
		mAdapter = new ShareMiniProgramListAdapter(mContext);
		mListView.setAdapter(mAdapter);
		// Item taps go to onItemClick, while the outside area goes to onClick.
		mListView.setOnItemClickListener(this);
		mViewContent.findViewById(R.id.ll_popup_outside).setOnClickListener(this);
	}

	@Override
	public void showPopupWindow() {
		if (null != mPopupWindow && !mPopupWindow.isShowing()) {
			mPopupWindow.showAtLocation(mViewContent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	@Override
	public void hidePopupWindow() {
		if (null != mPopupWindow && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// The only view wired to this listener is the outside area, so this just closes the popup.
		hidePopupWindow();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		hidePopupWindow();
		if (null != mCallback) {
			// The position indexes mList directly, so the list view must show the list in the same
			// order and without extra rows.
			mCallback.onMiniAppChoose(mList.get(position));
		}
	}

	public interface IMiniProgramClick {
		public void onMiniAppChoose(CMiniProgramInfo info);
	}

}
