/*
 * Shows one team's members and sub-teams in a pull-to-refresh list and routes the user to the
 * screens that manage them. The member request is sent on the first window focus, on pull-down and
 * after a sub-team is created. Success and failure both pass through StructureDataUtils into the
 * adapter and end the refresh animation. Every exit goes through onJumpToResult, which finishes
 * with "team_id", "team_name" and an integer "team_type": 1 after creating, exiting or changing
 * the team, 2 when a sub-team is chosen, and otherwise mResultType.
 */
package melnodex.libs.team.structure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.dialog.BaseDialog;
import melnodex.libs.dialog.StatisticsCommitDialog;
import melnodex.libs.popup.StructureTeamSubPopupWindow;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CStructureInfo;
import melnodex.thridpart.view.refresh.PullToRefreshListView;
import melnodex.thridpart.volley.JiXinEntity;

/**
 * 团队页
 */
public class StructureTeamMainActivity extends BaseTitleBarActivity //
		implements View.OnClickListener, PullToRefreshListView.OnRefreshListener,
		StructureTeamSubPopupWindow.ITeamCallback, INotesCallback<CStructureInfo>,
		BaseDialog.IDialogCallback {

	/**
	 * Request codes for the child screens, matched in onActivityResult together with RESULT_OK.
	 */
	private static final int REQUESTCODE_TEAMSUB = 1;
	private static final int REQUESTCODE_TEAMLOOK = 2;
	private static final int REQUESTCODE_TEAMSET = 3;

	private PullToRefreshListView mRefreshListView;
	private StructureTeamMainAdapter mTeamAdapter;

	private String mTeamID;

	private StructureTeamSubPopupWindow mSubPopupWindow;
	/**
	 * Holds the latest member result. It stays null until a response carries data, and while it is
	 * null the right title button does nothing.
	 */
	private CStructureInfo mStructureInfo;

	private StatisticsCommitDialog mStatisticsDialog;

	/**
	 * Makes onWindowFocusChanged load data only on the first focus gain, since the window regains
	 * focus every time a dialog or child screen closes.
	 */
	private boolean mIsFirst = true;

	/**
	 * The type reported when leaving by the back path: 0 unless a sub-team was created, in which
	 * case it becomes 1.
	 */
	private int mResultType;
	private String mType;

	public StructureTeamMainActivity() {
		this.mResultType = 0; // 如果不是创建自团队、或者设置，则无需刷新；
		this.mType = "0";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_structure_teammain);
		mRefreshListView = (PullToRefreshListView) this.findViewById(R.id.pulltorefreshlistview);

		mTeamAdapter = new StructureTeamMainAdapter(this);
		mRefreshListView.setAdapter(mTeamAdapter);
		// Allows pull-down refresh only; onLoadMore is empty.
		mRefreshListView.setCanPullUpAndDowm(true, false);
		mRefreshListView.setOnRefreshListener(this);

		mTeamAdapter.addCallback(this);

		this.findViewById(R.id.tv_team_request).setOnClickListener(this);
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	@Override
	protected void onChangedTitleBar(TextView tv_left, TextView tv_center, TextView tv_right) {
		mTeamID = this.getIntent().getStringExtra("team_id");
		mType = this.getIntent().getStringExtra("tags_id");
		// For tags_id "1" the settings button is hidden, though it still receives its text below.
		if ("1".equals(mType)) {
			tv_right.setVisibility(View.GONE);
		}

		tv_right.setText(R.string.suji_group_settings);
		tv_center.setText(this.getIntent().getStringExtra("team_name"));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mIsFirst) {
			mIsFirst = false;

			this.showRequestDialog(R.string.jixin_default);
			CNotesManager.getInstance().team2member(mTeamID, this);
		}
	}

	@Override
	protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
		// The hardware back key takes the same path as the left title button, so a result is
		// always set before finishing.
		onTitleBarClickLeft(mTvLeft);
		return true;
	}

	/**
	 * Reports mResultCode and mResultType, which onActivityResult raises to RESULT_OK and 1 after
	 * a sub-team is created, so the caller learns of the change.
	 */
	@Override
	protected void onTitleBarClickLeft(View v) {
		// 通知列表 刷新数据
		this.onJumpToResult(mTeamID, mTvCenter.getText().toString(), mResultCode, mResultType);
	}

	@Override
	protected void onTitleBarClickRight(View v) {
		if (null == mStructureInfo) {
			return;
		}
		// Leaders go to the manage screen with the team's and parent team's ids and names. Other
		// users get a popup whose actions call back into the onTeamSub methods.
		if (mStructureInfo.isLeader()) {
			Intent intent = new Intent("melnodex.libs.team.structure.action.StructureTeamManageActivity");
			intent.putExtra("team_id", mStructureInfo.get_id());
			intent.putExtra("team_name", mStructureInfo.getTeam_name());
			intent.putExtra("team_p_id", mStructureInfo.getPid());
			intent.putExtra("team_p_name", mStructureInfo.getLast_team_name());
			this.startActivityForResult(intent, REQUESTCODE_TEAMSET);
			return;
		}

		if (null == mSubPopupWindow) {
			mSubPopupWindow = new StructureTeamSubPopupWindow(this);
		}
		mSubPopupWindow //
				.addStructureInfo(mStructureInfo) //
				.addCallback(this) //
				.showPopupWindow();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_team_request) {
			Intent intent = new Intent("melnodex.libs.team.structure.action.StructureTeamInviteActivity");
			intent.putExtra("team_id", mTeamID);
			// Until the first result arrives, the title text stands in for the team name.
			intent.putExtra("team_name", null == mStructureInfo ? mTvCenter.getText().toString() : mStructureInfo.getTeam_name());
			intent.putExtra("team_action", "invite");
			this.startActivity(intent);
		}
	}

	@Override
	public void onResponseSuccess(CStructureInfo result) {
		mStructureInfo = result;
		// A null result is shown as a non-leader view.
		if (mStructureInfo == null) {
			mTeamAdapter.updateAdapter(false);
		} else {
			mTeamAdapter.updateAdapter(mStructureInfo.isLeader());
		}

		this.hideRequestDialog();
		StructureDataUtils.getInstance().update(mTeamAdapter, result, true);
		mRefreshListView.refreshFinish(0);
	}

	@Override
	public void onResponseFailure(JiXinEntity result) {
		this.hideRequestDialog();
		// On failure, null is passed in place of a result, and the refresh still finishes so the
		// list stops its animation.
		StructureDataUtils.getInstance().update(mTeamAdapter, null, true);
		mRefreshListView.refreshFinish(0);
	}

	@Override
	public void onRefresh(PullToRefreshListView refreshListView) {
		CNotesManager.getInstance().team2member(mTeamID, this);
	}

	@Override
	public void onLoadMore(PullToRefreshListView refreshListView) {
	}

	@Override
	public void onTeamSubExit(CStructureInfo info) {
		if (null == mStatisticsDialog) {
			mStatisticsDialog = new StatisticsCommitDialog(this);
		}
		// Dialog type 8 confirms leaving the team; onDialogCommit then sends the exit request.
		mStatisticsDialog.addType(8).addCallback(this).show();
	}

	@Override
	public void onTeamSubCreate(CStructureInfo info) {
		Intent intent = new Intent("melnodex.libs.team.structure.action.StructureTeamSubNewActivity");
		intent.putExtra("team_id", mStructureInfo.get_id());
		intent.putExtra("team_name", mStructureInfo.getTeam_name());
		this.startActivityForResult(intent, REQUESTCODE_TEAMSUB);
		this.overridePendingTransition(R.anim.anim_down2up, R.anim.anim_up2down);
	}

	@Override
	public void onTeamSubLook(CStructureInfo.CStructureSubTeam team) {
		Intent intent = new Intent("melnodex.libs.team.structure.action.StructureTeamSubActivity");
		intent.putExtra("team_c_id", team.getTeam_id());
		intent.putExtra("team_id", mStructureInfo.get_id());
		intent.putExtra("team_name", mStructureInfo.getTeam_name());
		this.startActivityForResult(intent, REQUESTCODE_TEAMLOOK);
	}

	@Override
	public void onTeamSubClick(CStructureInfo.CStructureMember member) {
		Intent intent = new Intent("melnodex.libs.team.structure.action.StructureTeamMemberInfoActivity");
		intent.putExtra("team_name", mStructureInfo.getTeam_name());
		intent.putExtra("target_id", member.getUser_id());
		intent.putExtra("target_nick", member.getRealname());
		intent.putExtra("target_name", member.getUser_name());
		intent.putExtra("target_url", member.getHead_url());
		this.startActivity(intent);
	}

	@Override
	public void onTeamSubWork(CStructureInfo.CStructureSubTeam team) {
		// Choosing a sub-team to work in closes this screen with type 2 and that sub-team's id and
		// name.
		onJumpToResult(team.getTeam_id(), team.getSubteams_name(), Activity.RESULT_OK, 2);
	}

	@Override
	public void onDialogCommit(Object result) {
		this.showRequestDialog(R.string.jixin_default);
		INotesCallback<Void> callback = new INotesCallback<Void>() {
			@Override
			public void onResponseSuccess(Void result) {
				hideRequestDialog();
				// After leaving the team, the caller receives type 1 with this team's id and the
				// shown title.
				onJumpToResult(mTeamID, mTvCenter.getText().toString(), Activity.RESULT_OK, 1);
			}

			@Override
			public void onResponseFailure(JiXinEntity result) {
				hideRequestDialog();
				showToast(result.getMsg());
			}
		};
		CNotesManager.getInstance().team2exit(mTeamID, callback);
	}

	@Override
	public void onDialogCancel() {

	}

	@Override
	public void onDialogIgnore() {

	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new sub-team keeps this screen open and reloads the members; the raised result code
		// and type are reported later, when the user leaves.
		if (REQUESTCODE_TEAMSUB == requestCode && Activity.RESULT_OK == resultCode) {
			mResultType = 1;
			mResultCode = Activity.RESULT_OK;
			this.showRequestDialog(R.string.jixin_default);
			CNotesManager.getInstance().team2member(mTeamID, this);

		} else if (REQUESTCODE_TEAMLOOK == requestCode && Activity.RESULT_OK == resultCode) {
			// The team chosen in the sub-team screen is passed straight up with type 2; this
			// branch needs data to be non-null.
			String team_id = data.getStringExtra("team_id");
			String team_name = data.getStringExtra("team_name");
			onJumpToResult(team_id, team_name, Activity.RESULT_OK, 2);

		} else if (REQUESTCODE_TEAMSET == requestCode && Activity.RESULT_OK == resultCode) {
			mResultCode = Activity.RESULT_OK;
			mTvCenter.setText(data.getStringExtra("team_name"));
			// Types 1 to 4 from the manage screen close this screen with type 1. Any other value,
			// including a missing extra read as 0, only updates the title and leaves the screen
			// open with RESULT_OK pending.
			switch (data.getIntExtra("team_type", 0)) {
			case 1:
			case 2:
			case 3:
			case 4:
				onJumpToResult(mTeamID, mTvCenter.getText().toString(), Activity.RESULT_OK, 1);
				break;

			default:

				break;
			}
		}
	}

	/**
	 * This is the single place that sets the result and finishes; callers pass 1 or 2 as the type,
	 * or mResultType on the back path.
	 */
	private void onJumpToResult(String team_id, String team_name, int resultCode, int type) {
		Intent intent = new Intent();
		intent.putExtra("team_type", type);
		intent.putExtra("team_id", team_id);
		intent.putExtra("team_name", team_name);
		this.setResult(resultCode, intent);
		this.finish();
	}
}
