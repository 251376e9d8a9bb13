/*
 * Browses a team hierarchy, with a horizontal breadcrumb (StructureTeamHlvAdapter) above a list of
 * members and subteams (StructureTeamMainAdapter). The current team id mTeamCID starts from the
 * "team_c_id" extra and changes when a breadcrumb item or a subteam is chosen. Each change sends
 * team2member, and onResponseSuccess then updates the title, the breadcrumb and the list together.
 * Members open StructureTeamMemberInfoActivity, while choosing a subteam to work in returns its id
 * and name to the caller.
 */
package melnodex.libs.team.structure;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.popup.StructureTeamSubPopupWindow;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CStructureInfo;
import melnodex.thridpart.view.HorizontalListView;
import melnodex.thridpart.view.refresh.PullToRefreshListView;
import melnodex.thridpart.volley.JiXinEntity;

/**
 * 显示指定teamid团队的所有成员
 */
public class StructureTeamSubActivity extends BaseTitleBarActivity
		implements AdapterView.OnItemClickListener,
		StructureTeamSubPopupWindow.ITeamCallback,
		INotesCallback<CStructureInfo> {

	/**
	 * Id of the team being shown. Every team2member request uses it, and onItemClick compares
	 * against it to avoid reloading the same team.
	 */
	private String mTeamCID;
	/**
	 * Team name from the latest success, forwarded as "team_name" to the member profile.
	 */
	private String mTeamName;
	private boolean mIsFirst = true;

	private PullToRefreshListView mRefreshListView;
	private HorizontalListView mHlvTeam;
	private StructureTeamHlvAdapter mHlvAdapter;
	private StructureTeamMainAdapter mTeamAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_structure_teamsub);

		mRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		mHlvTeam = (HorizontalListView) findViewById(R.id.hlv_team_structure);

		mHlvAdapter = new StructureTeamHlvAdapter(this);
		mHlvTeam.setAdapter(mHlvAdapter);

		mTeamAdapter = new StructureTeamMainAdapter(this);
		mRefreshListView.setAdapter(mTeamAdapter);
		mRefreshListView.setCanPullUpAndDowm(false, false);

		mTeamAdapter.addCallback(this);
		mHlvTeam.setOnItemClickListener(this);

		String tid = getIntent().getStringExtra("team_id");
		String name = getIntent().getStringExtra("team_name");
		// Seeds the breadcrumb with the starting team before any data loads.
		mHlvAdapter.updateAdapter(tid, name);
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	@Override
	protected void onChangedTitleBar(TextView tvLeft, TextView tvCenter,
			TextView tvRight) {
		tvRight.setText(R.string.jixin_default);
		// The right title view is hidden, and the center shows a placeholder until a response sets
		// the team name.
		tvRight.setVisibility(View.GONE);
		tvCenter.setText(R.string.jixin_default);
		mTeamCID = getIntent().getStringExtra("team_c_id");
	}

	/**
	 * 窗体首次显示时请求数据
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mIsFirst) {
			mIsFirst = false;

			showRequestDialog(R.string.jixin_default);
			CNotesManager.getInstance().team2member(mTeamCID, this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Breadcrumb position 0 leaves the screen; any other position jumps to that team.
		if (position == 0) {
			finish();
		} else {
			CStructureInfo info = mHlvAdapter.getItem(position);
			// With breadcrumb [back, A, B] while B is shown, tapping B sends nothing. Tapping A
			// updates the breadcrumb with A's parent id and loads A.
			if (!mTeamCID.equals(info.get_id())) {
				mHlvAdapter.updateAdapter(info.getPid());

				showRequestDialog(R.string.jixin_default);
				// mTeamCID is switched before the request, so a repeated tap on the same item
				// while it loads is ignored.
				mTeamCID = info.get_id();
				CNotesManager.getInstance().team2member(mTeamCID, this);
			}
		}
	}

	@Override
	public void onResponseSuccess(CStructureInfo info) {
		mTeamName = info.getTeam_name();
		mTvCenter.setText(mTeamName);

		// 这里需要恢复父级信息
		mHlvAdapter.updateAdapter(info);
		// The leader flag is given to the adapter before its rows are rebuilt from info.
		mTeamAdapter.updateAdapter(info.isLeader());
		StructureDataUtils.getInstance().update(mTeamAdapter, info, true);

		hideRequestDialog();
		mRefreshListView.refreshFinish(0);
	}

	@Override
	public void onResponseFailure(JiXinEntity entity) {
		hideRequestDialog();
		StructureDataUtils.getInstance().update(mTeamAdapter, null, true);
		mRefreshListView.refreshFinish(0);
	}

	@Override
	public void onTeamSubExit(CStructureInfo info) {

	}

	@Override
	public void onTeamSubCreate(CStructureInfo info) {

	}

	@Override
	public void onTeamSubLook(CStructureInfo.CStructureSubTeam info) {
		showRequestDialog(R.string.jixin_default);
		// Drilling into a subteam makes it current; the breadcrumb follows once its response
		// arrives.
		mTeamCID = info.getTeam_id();
		CNotesManager.getInstance().team2member(mTeamCID, this);
	}

	@Override
	public void onTeamSubClick(CStructureInfo.CStructureMember info) {
		Intent intent = new Intent(
				"melnodex.libs.team.structure.action.StructureTeamMemberInfoActivity");
		// These keys match what StructureTeamMemberInfoActivity reads: the real name as the
		// nickname, with the user name as its fallback.
		intent.putExtra("team_name", mTeamName);
		intent.putExtra("target_id", info.getUser_id());
		intent.putExtra("target_nick", info.getRealname());
		intent.putExtra("target_name", info.getUser_name());
		intent.putExtra("target_url", info.getHead_url());
		startActivity(intent);
	}

	@Override
	public void onTeamSubWork(CStructureInfo.CStructureSubTeam info) {
		Intent intent = new Intent();
		intent.putExtra("team_id", info.getTeam_id());
		intent.putExtra("team_name", info.getSubteams_name());
		// team_type 2 tells the caller the chosen team is a subteam.
		intent.putExtra("team_type", 2);
		setResult(RESULT_OK, intent);
		finish();
	}
}
