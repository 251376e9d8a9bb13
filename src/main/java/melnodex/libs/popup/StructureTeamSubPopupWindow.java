/*
 * Shows a bottom popup of team actions for one structure entry and forwards the exit and create
 * choices to a registered ITeamCallback. Each call passes the CStructureInfo set through
 * addStructureInfo. Cancel and outside taps only close the popup.
 */
package melnodex.libs.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CStructureInfo;

public class StructureTeamSubPopupWindow extends BasePopupWindow implements View.OnClickListener {

	private ITeamCallback mTeamCallback;
	private CStructureInfo mStructureInfo;

	public StructureTeamSubPopupWindow(Context context) {
		super(context);
	}

	public StructureTeamSubPopupWindow addCallback(final ITeamCallback callback) {
		mTeamCallback = callback;
		return this;
	}

	public StructureTeamSubPopupWindow addStructureInfo(final CStructureInfo structureInfo){
		mStructureInfo = structureInfo;
		return this;
	}

	@Override
	protected int addLayoutResID() {
		return R.layout.popup_structure_teamsub;
	}

	@Override
	protected void initViews() {
		mViewContent.findViewById(R.id.tv_popup_cancel).setOnClickListener(this);
		mViewContent.findViewById(R.id.ll_popup_outside).setOnClickListener(this);
		mViewContent.findViewById(R.id.tv_teamsub_exit).setOnClickListener(this);
		mViewContent.findViewById(R.id.tv_teamsub_create).setOnClickListener(this);
	}

	@Override
	public void showPopupWindow() {
		if (null == mPopupWindow || mPopupWindow.isShowing()) {
			return;
		}
		mPopupWindow.showAtLocation(mViewContent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void hidePopupWindow() {
		if (null == mPopupWindow || !mPopupWindow.isShowing()) {
			return;
		}
		mPopupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		// The popup is dismissed on every tap; when no callback is registered nothing else
		// happens.
		mPopupWindow.dismiss();
		if (null == mTeamCallback) {
			return;
		}
		switch (v.getId()) {
		case R.id.tv_teamsub_exit:
			// mStructureInfo is passed as stored, so it is null if addStructureInfo was not called
			// first.
			mTeamCallback.onTeamSubExit(mStructureInfo);
			break;
		case R.id.tv_teamsub_create:
			mTeamCallback.onTeamSubCreate(mStructureInfo);
			break;
		}
	}

	/**
	 * Of these five methods, this popup calls only onTeamSubCreate and onTeamSubExit.
	 */
	public interface ITeamCallback {
		void onTeamSubClick(final CStructureInfo.CStructureMember structureMember);
		void onTeamSubWork(final CStructureInfo.CStructureSubTeam structureSubTeam);
		void onTeamSubLook(final CStructureInfo.CStructureSubTeam structureSubTeam);
		void onTeamSubCreate(final CStructureInfo structureInfo);
		void onTeamSubExit(final CStructureInfo structureInfo);
	}

}
