/*
 * Bottom popup that lists teams in a StructureTeamsListAdapter with the current team checked.
 * Picking a row moves the check to that team and hands it to ITeamChangedCallback, while a tap
 * outside only closes the popup. initViews creates the adapter, so addList, addInfo and addTeamID
 * work only after it has run. addTeamID and addCallback return this, so setup can be chained
 * before showPopupWindow.
 */
package melnodex.libs.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import melnodex.app.R;
import melnodex.libs.team.structure.StructureTeamsListAdapter;
import melnodex.thridpart.notes.bean.CStructureInfo;

import java.util.List;

/**
 * 切换当前团队的Popup：列出我的团队并勾选当前团队，选中后把该团队交给ITeamChangedCallback；
 * 保存当前团队由回调方负责。
 */
public class WorkChangedTeamPopupWindow extends BasePopupWindow implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private StructureTeamsListAdapter mAdapter;
	/**
	 * When this is null, a pick only moves the check and closes the popup.
	 */
	private ITeamChangedCallback mCallback;

	public WorkChangedTeamPopupWindow(Context context) {
		super(context);
	}

	@Override
	protected int addLayoutResID() {
		return R.layout.popup_workchangedteam;
	}

	@Override
	protected void initViews() {
		// Type 1 marks the current team with a check.
		mAdapter = new StructureTeamsListAdapter(mContext, 1);
		ListView listView = (ListView) mViewContent.findViewById(R.id.lv_popup_team);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		// The outside area closes the popup without choosing a team.
		mViewContent.findViewById(R.id.ll_popup_outside).setOnClickListener(this);
	}

	/**
	 * 团队列表，null为空列表
	 */
	public void addList(List<CStructureInfo> list) {
		mAdapter.updateAdapter(list);
	}

	/**
	 * 新建的团队加在列表最前
	 */
	public void addInfo(CStructureInfo info) {
		mAdapter.updateAdapter(info);
	}

	/**
	 * 当前团队ID
	 */
	public WorkChangedTeamPopupWindow addTeamID(String teamID) {
		mAdapter.addTeamID(teamID);
		return this;
	}

	public WorkChangedTeamPopupWindow addCallback(ITeamChangedCallback callback) {
		mCallback = callback;
		return this;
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
		hidePopupWindow();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The picked ID is recorded in the adapter before the callback runs, so the check already
		// sits on the new team the next time the popup opens.
		hidePopupWindow();
		CStructureInfo info = mAdapter.getItem(position);
		mAdapter.addTeamID(info.get_id());
		if (null != mCallback) {
			mCallback.onTeamChanged(info);
		}
	}

	public interface ITeamChangedCallback {
		void onTeamChanged(CStructureInfo teamInfo);
	}
}
