/*
 * Shows the user's current team with its function entries. On first window focus it loads the team
 * list and picks the team whose id was saved earlier, or else the first one. It then shows either
 * the no-data layout or the content, with leader-only or member-only options. The chosen team is
 * kept in mStructureInfo and its id in shared preferences. Clicks start other screens by intent
 * action with that team's id and name as extras. Their results either swap in a new team or reload
 * the list, and the title-bar popup lets the user switch teams through onTeamChanged.
 */
package melnodex.libs.team.structure;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.dialog.BaseDialog;
import melnodex.libs.dialog.StatisticsCommitDialog;
import melnodex.libs.popup.WorkChangedTeamPopupWindow;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CStructureInfo;
import melnodex.thridpart.notes.bean.CTeamMemberNum;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.CacheImageView;
import melnodex.thridpart.view.UserItemView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

public class StructureMyselfActivity extends BaseTitleBarActivity implements
		WorkChangedTeamPopupWindow.ITeamChangedCallback, View.OnClickListener, BaseDialog.IDialogCallback
{
	/**
	 * Request codes are matched in onActivityResult; results for TEAMSCAN and TEAMADD are received
	 * but change nothing.
	 */
	private final static int REQUESTCODE_TEAMNEW = 1;
	private final static int REQUESTCODE_TEAMSUB = 2;
	private final static int REQUESTCODE_TEAMSCAN = 3;
	private final static int REQUESTCODE_TEAMADD = 4;
	private final static int REQUESTCODE_MANAGER = 5;
	private final static int REQUESTCODE_TEAMSET = 6;
	private final static int REQUESTCODE_TEAMLOOK = 7;
	private final static int REQUESTCODE_TEAMHOMEPAGE = 8;

	private RelativeLayout mRlNodata;
	private ScrollView mSvScroll;
	private CacheImageView mCivSplash;
	private LinearLayout mLlFunction;

	private UserItemView mUivNewteam;
	private UserItemView mUivQrCode;
	private UserItemView mUivSubTeam;
	private UserItemView mUivHomepage;
	private UserItemView mUivReportManage;
	private UserItemView mUivTeamManage;
	private UserItemView mUivExitTeam;
	private LinearLayout mLlTeamManage;

	private WorkChangedTeamPopupWindow mTeamPopupWindow;
	private CStructureInfo mStructureInfo;
	/**
	 * Makes onWindowFocusChanged load the team list only once, on the first focus change.
	 */
	private boolean mIsFirst = true;

	/**
	 * Built in onChangedTitleBar. updateTitleBar reads index 0, so it depends on that method
	 * having run first.
	 */
	private Drawable[] mDrawables;
	private StatisticsCommitDialog mStatisticsDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_structure_myself);

		mSvScroll = (ScrollView) findViewById(R.id.stucture_sv_scrollview);
		mRlNodata = (RelativeLayout) findViewById(R.id.stucture_rl_work_nodata);
		mCivSplash = (CacheImageView) findViewById(R.id.stucture_civ_work_picture);
		mLlFunction = (LinearLayout) findViewById(R.id.structure_ll_function);

		mUivNewteam = (UserItemView) findViewById(R.id.stucture_uiv_newteam);
		mUivQrCode = (UserItemView) findViewById(R.id.stucture_uiv_qrcode);
		mUivSubTeam = (UserItemView) findViewById(R.id.stucture_uiv_subteam);
		mUivHomepage = (UserItemView) findViewById(R.id.stucture_uiv_homepage);
		mUivReportManage = (UserItemView) findViewById(R.id.stucture_uiv_report_manage);
		mUivTeamManage = (UserItemView) findViewById(R.id.stucture_uiv_team_manage);
		mUivExitTeam = (UserItemView) findViewById(R.id.stucture_uiv_exit_team);
		mLlTeamManage = (LinearLayout) findViewById(R.id.stucture_ll_team_manage);

		mUivNewteam.setOnClickListener(this);
		mUivQrCode.setOnClickListener(this);
		mUivSubTeam.setOnClickListener(this);
		mUivHomepage.setOnClickListener(this);
		mUivReportManage.setOnClickListener(this);
		mUivTeamManage.setOnClickListener(this);
		mUivExitTeam.setOnClickListener(this);

		mCivSplash.setOnClickListener(this);

		mTeamPopupWindow = new WorkChangedTeamPopupWindow(this);
	}

	/**
	 * The first load waits for window focus instead of running in onCreate. Later focus changes do
	 * not reload.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if(mIsFirst)
		{
			mIsFirst = false;
			refresh();
		}
	}

	/**
	 * Fetches all teams. On success the chosen team is rendered and the full list is handed to the
	 * switch popup.
	 */
	public void refresh()
	{
		INotesCallback<List<CStructureInfo>> callback = new INotesCallback<List<CStructureInfo>>()
		{
			@Override
			public void onResponseSuccess(List<CStructureInfo> t)
			{
				showView2Work(create2teamInfo(t));
				mTeamPopupWindow.addList(t);
			}

			@Override
			public void onResponseFailure(JiXinEntity entity)
			{
				// A failure is routed through the success path with null. create2teamInfo then
				// returns null, so the no-data layout appears, and the popup receives null as its
				// list.
				this.onResponseSuccess(null);
				showToast(entity.getMsg());
			}
		};
		CNotesManager.getInstance().team2list(callback);
	}
	
	/**
	 * 根据返回回来的组织数据，来显示相应的UI界面
	 * 
	 * 
	 */
	private void showView2Work(CStructureInfo structureInfo)
	{
		// Assigned even when null, so later clicks and dialog commits act on whatever team was
		// shown last.
		mStructureInfo = structureInfo;
		// Toggles no-data versus content before anything else; with null input nothing further is
		// updated.
		showNoDataLayout(mStructureInfo);

		if (mStructureInfo != null)
		{
			// The banner hides when the image URL is empty and otherwise loads at 720 by 196.
			String zyImageUrl = CNoteHttpPost.getInstance().getZyImageUrl();
			if (StringUtils.getInstance().isEmpty(zyImageUrl))
			{
				mCivSplash.setVisibility(View.GONE);
			}
			else
			{
				mCivSplash.setVisibility(View.VISIBLE);
				mCivSplash.setImageUrl(zyImageUrl, 720, 196, 720, 196);
			}

			showView2WorkLayout(mStructureInfo);
			updateTitleBar(structureInfo.getTeam_name());
			// Saving the id lets create2teamInfo reselect the same team on the next refresh.
			SharedUtils.getInstance().putString("app_teamid", mStructureInfo.get_id());
		}
	}

	/**
	 * 如果没有从服务器获取到访问的数据，将显示布局隐去，将没有数据显示布局的visible为可见的
	 * 
	 * 
	 */
	private void showNoDataLayout(CStructureInfo cStructureInfo)
	{
		if (cStructureInfo == null)
		{
			mRlNodata.setVisibility(View.VISIBLE);
			mSvScroll.setVisibility(View.GONE);
		}
		else
		{
			mRlNodata.setVisibility(View.GONE);
			mSvScroll.setVisibility(View.VISIBLE);
		}
	}

	private void showView2WorkLayout(CStructureInfo cStructureInfo)
	{
		if (cStructureInfo == null)
		{
			mLlFunction.setVisibility(View.GONE);
		}
		else
		{
			mLlFunction.setVisibility(View.VISIBLE);

			// Leaders get the team-management block and no exit entry; everyone else gets the
			// reverse.
			if (cStructureInfo.isLeader())
			{
				mLlTeamManage.setVisibility(View.VISIBLE);
				mUivExitTeam.setVisibility(View.GONE);
			}
			else
			{
				mLlTeamManage.setVisibility(View.GONE);
				mUivExitTeam.setVisibility(View.VISIBLE);
				}
		}
	}

	/**
	 * Example: with saved id "b" and teams [a, b], team b is returned. With an empty, blank or
	 * unmatched saved id, team a is returned. A null or empty list returns null.
	 */
	private CStructureInfo create2teamInfo(List<CStructureInfo> structureInfo)
	{
		if (structureInfo == null || structureInfo.size() == 0)
		{
			return null;
		}
		else
		{
			String old_teamid = SharedUtils.getInstance().getString("app_teamid", "");
			if (old_teamid != null && old_teamid.trim().length() != 0)
			{
				for (CStructureInfo info : structureInfo)
				{
					if (old_teamid.equals(info.get_id()))
					{
						return info;
					}
				}
			}
			return structureInfo.get(0);
		}
	}

	/**
	 * An empty name restores the default title and removes the switch icon. A non-empty name
	 * enables the centre view so that onTitleBarClickCenter can open the team popup.
	 */
	public void updateTitleBar(String titleBar)
	{
		if (StringUtils.getInstance().isEmpty(titleBar))
		{
			mTvCenter.setText(R.string.hometab_work);
			mTvCenter.setCompoundDrawables(null, null, null, null);
		}
		else
		{
			mTvCenter.setEnabled(true);
			mTvCenter.setText(titleBar);
			mTvCenter.setCompoundDrawables(null, null, mDrawables[0], null);
		}
	}

	@Override
	protected int addTitleBarLayout()
	{
		return R.layout.layout_common_titlebar_2;
	}

	@Override
	protected void onChangedTitleBar(TextView left, TextView center,
			TextView right)
	{
		// Index 0 is the team-switch icon used in the centre title. Bounds are set because
		// setCompoundDrawables draws nothing for a drawable without bounds.
		mDrawables = new Drawable[] {
				getResources().getDrawable(
						R.drawable.icon_work_change_team_orange),
				getResources().getDrawable(R.drawable.icon_hometab_work_scan) };

		for (Drawable drawable : mDrawables)
		{
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
		}

		center.setText(R.string.hometab_work);
		// The centre title starts disabled, so it cannot be tapped until updateTitleBar shows a
		// team name.
		center.setEnabled(false);

		right.setVisibility(View.VISIBLE);
		right.setCompoundDrawables(null, null, null, null);
		right.setText(R.string.report_format_scan);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.stucture_uiv_newteam:
		{
			Intent intent = new Intent("melnodex.libs.team.structure.action.StructureTeamCreateActivity");
			startActivityForResult(intent, REQUESTCODE_TEAMNEW);
			overridePendingTransition(R.anim.anim_down2up, R.anim.anim_up2down);
			break;
		}
		// The member count is checked before inviting. Status "0" opens the invite screen, any
		// other status shows the team-full toast, and a failed request shows nothing.
		case R.id.stucture_uiv_qrcode:
		{
			INotesCallback<CTeamMemberNum> callback = new INotesCallback<CTeamMemberNum>()
			{
				@Override
				public void onResponseSuccess(CTeamMemberNum t)
				{
					if (t != null)
					{
						if (t.getStatus().equals("0"))
						{
							Intent intent = new Intent(
									"melnodex.libs.team.structure.action.StructureTeamInviteActivity");
							intent.putExtra("team_id",
									mStructureInfo.get_id());
							intent.putExtra("team_name",
									mStructureInfo.getTeam_name());
							intent.putExtra("team_action", "invite");
							startActivityForResult(intent,
									REQUESTCODE_TEAMADD);
						}
						else
						{
							// 提示人数已满
							showToast(R.string.structure_team_number_is_full);
						}
					}
				}

				@Override
				public void onResponseFailure(JiXinEntity entity)
				{

				}
			};
			CNotesManager.getInstance().team2membernum(
					mStructureInfo.get_id(), callback);
			break;
		}
		case R.id.stucture_uiv_subteam:
		{
			Intent intent = new Intent(
					"melnodex.libs.team.structure.action.StructureTeamSubNewActivity");
			intent.putExtra("team_id", mStructureInfo.get_id());
			intent.putExtra("team_name", mStructureInfo.getTeam_name());
			startActivityForResult(intent, REQUESTCODE_TEAMSUB);
			overridePendingTransition(R.anim.anim_down2up,
					R.anim.anim_up2down);
			break;
		}
		case R.id.stucture_uiv_homepage:
		{
			Intent intent = new Intent(
					"melnodex.libs.team.structure.action.StructureHomepageActivity");
			intent.putExtra("team_id", mStructureInfo.get_id());
			intent.putExtra("team_owner_id", mStructureInfo.getOwner_id());
			startActivityForResult(intent, REQUESTCODE_TEAMHOMEPAGE);
			break;
		}
		case R.id.stucture_uiv_report_manage:
		{
			Intent intent = new Intent(
					"melnodex.libs.team.statistics.action.StatisticsModelManagerActivity");
			intent.putExtra("team_id", mStructureInfo.get_id());
			startActivityForResult(intent, REQUESTCODE_MANAGER);
			break;
		}
		case R.id.stucture_uiv_team_manage:
		{
			Intent intent = new Intent(
					"melnodex.libs.team.structure.action.StructureTeamManageActivity");
			intent.putExtra("team_id", mStructureInfo.get_id());
			intent.putExtra("team_name", mStructureInfo.getTeam_name());
			intent.putExtra("team_p_id", mStructureInfo.getPid());
			intent.putExtra("team_p_name", mStructureInfo.getLast_team_name());
			startActivityForResult(intent, REQUESTCODE_TEAMSET);
			break;
		}
		case R.id.stucture_uiv_exit_team:
		{
			// The dialog is created once and reused; its commit comes back to onDialogCommit
			// because this activity is its callback.
			if (mStatisticsDialog == null)
				mStatisticsDialog = new StatisticsCommitDialog(this);

			mStatisticsDialog.addType(8).addCallback(this).show();
			break;
		}
		// Opens a web view whose URL carries the current user id as a query parameter.
		case R.id.stucture_civ_work_picture:
		{
			String userid = CNoteHttpPost.getInstance().getUserID();
			Intent mIntent = new Intent("melnodex.libs.activity.action.WebViewActivity");
			mIntent.putExtra("help_url", "http://www.team.example" + "/app/tv?userid=" + userid + "&type=" + 1 + "&t=1");
			mIntent.putExtra("help_name", R.string.structure_team_title);
			startActivity(mIntent);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onTitleBarClickLeft(View clickView)
	{
		// The back button always reports RESULT_OK to the caller.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onTitleBarClickRight(View clickView)
	{
		Intent intent = new Intent("melnodex.libs.team.structure.action.StructureTeamScanActivity");
		startActivityForResult(intent, REQUESTCODE_TEAMSCAN);
	}

	@Override
	protected void onTitleBarClickCenter(View clickView)
	{
		// The switch popup opens only after a team has been loaded.
		if (mStructureInfo != null)
		{
			mTeamPopupWindow.addTeamID(mStructureInfo.get_id())
					.addCallback(this).showPopupWindow();
		}
	}

	@Override
	public void onTeamChanged(CStructureInfo teamInfo)
	{
		showView2Work(teamInfo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The created team is built from the returned id and name, becomes the current team and is
		// added to the popup list. No refresh is made.
		if (requestCode == REQUESTCODE_TEAMNEW && resultCode == RESULT_OK)
		{
			String team_id = data.getStringExtra("team_id");
			String team_name = data.getStringExtra("team_name");
			CStructureInfo info = new CStructureInfo().newInfo(team_id,
					team_name);
			showView2Work(info);
			mTeamPopupWindow.addInfo(info);
		}
		else if (requestCode == REQUESTCODE_TEAMSUB && resultCode == RESULT_OK)
		{
			String team_id = data.getStringExtra("team_id");
			String team_name = data.getStringExtra("team_name");
			CStructureInfo info = new CStructureInfo().newInfo(team_id,
					team_name);
			showView2Work(info);
			
			mTeamPopupWindow.addInfo(info);
		}
		else if (requestCode == REQUESTCODE_TEAMSCAN && resultCode == RESULT_OK)
		{

		}
		else if (requestCode == REQUESTCODE_TEAMADD && resultCode == RESULT_OK)
		{

		}
		else if (requestCode == REQUESTCODE_MANAGER && resultCode == RESULT_OK)
		{
			// After model management, the same team is re-rendered without a server call.
			showView2Work(mStructureInfo);
		}
		else if (requestCode == REQUESTCODE_TEAMSET && resultCode == RESULT_OK)
		{
			// Each of team_type 1 to 4 reloads the whole list; 0 and any other value leave the
			// screen unchanged.
			int team_type = data.getIntExtra("team_type", 0);

			if (team_type != 0)
			{
				switch (team_type)
				{
				case 1:
				{
					refresh();
					break;
				}
				case 2:
				{
					refresh();
					break;
				}
				case 3:
				{
					refresh();
					break;
				}
				case 4:
				{
					refresh();
					break;
				}
				}
			}
		}
	}

	@Override
	public void onDialogCommit(Object object)
	{
		// A progress dialog stays up until the exit request answers. On success the list is
		// reloaded, and on failure the server message is shown.
		showRequestDialog(R.string.jixin_default);		
		INotesCallback<Void> callback = new INotesCallback<Void>()
		{
			@Override
			public void onResponseSuccess(Void t)
			{
				hideRequestDialog();
				refresh();
			}

			@Override
			public void onResponseFailure(JiXinEntity entity)
			{
				hideRequestDialog();
				showToast(entity.getMsg());
			}
		};
		CNotesManager.getInstance().team2exit(
				mStructureInfo.get_id(), callback);
	}

	@Override
	public void onDialogCancel()
	{
	}

	@Override
	public void onDialogIgnore()
	{
	}

}
