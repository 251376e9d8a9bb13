/*
 * Drives the team work tab, which is gated by an "app_bottombar" flag in shared preferences.
 * Without the flag it shows a code-entry panel; a successful code check stores the flag and
 * reloads the tab. With the flag, onAutoRefresh fetches the team list, and create2teamInfo picks
 * the current team. showView2Work then stores that team in mStructureInfo and opens one of four
 * bar sections through changeBar, which loads templates or members for that section.
 * mStructureInfo is assigned only in showView2Work, and mBarFlag decides where list taps and late
 * network results go, so most handlers expect showView2Work to have run first. Activities started
 * for a result lead back here through onActivityResult, which usually schedules a delayed refresh.
 */
package melnodex.libs.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import melnodex.app.AppContext;
import melnodex.app.R;
import melnodex.libs.activity.HomeTabActivity;
import melnodex.libs.dialog.BaseDialog;
import melnodex.libs.dialog.StatisticsCommitDialog;
import melnodex.libs.dialog.StructureJoinDialogFragment;
import melnodex.libs.popup.ConsumInformationPopupWindow;
import melnodex.libs.popup.WorkChangedTeamPopupWindow;
import melnodex.libs.popup.WorkCreateMorePopupWindow;
import melnodex.libs.team.statistics.StatisticsModelWorkAdapter;
import melnodex.libs.team.structure.StructureMembersHomepageAdapter;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CLoginResult;
import melnodex.thridpart.notes.bean.CStructureInfo;
import melnodex.thridpart.notes.bean.CTeamMemberNum;
import melnodex.thridpart.notes.bean.CUserInfo;
import melnodex.thridpart.notes.bean.CWorkTemplate;
import melnodex.thridpart.notes.callback.ILoginCallback;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.JumpActivityUtils;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.CacheImageView;
import melnodex.thridpart.view.ComListView;
import melnodex.thridpart.view.UserItemView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

public class HomeTabWorkFragment extends BaseTCFragment implements View.OnClickListener, AdapterView.OnItemClickListener, 
								StatisticsModelWorkAdapter.IModelCallback, WorkChangedTeamPopupWindow.ITeamChangedCallback, BaseDialog.IDialogCallback, ILoginCallback<CLoginResult>,
								StructureJoinDialogFragment.IStructureJoinCallback, INotesCallback<Void>{

	/**
	 * Request codes for startActivityForResult; onActivityResult dispatches on them, so each value
	 * must stay distinct.
	 */
	private final static int REQUESTCODE_TEAMMANAGE = 1;
	private final static int REQUESTCODE_TEAMCHG 	= 2;
	private final static int REQUESTCODE_TEAMNEW 	= 3;
	private final static int REQUESTCODE_TEAMSUB 	= 4;
	private final static int REQUESTCODE_TEAMSEE 	= 5;
	private final static int REQUESTCODE_TEAMMODEL  = 6;
	private final static int REQUESTCODE_TEAMSCAN   = 7;
	private final static int REQUESTCODE_TEAMHELP   = 8;
	private final static int REQUESTCODE_CREATEREPORT = 10;
	private final static int REQUESTCODE_TEAMSET 	  = 12;
	private final static int REQUESTCODE_TEAMADD 	  = 13;
	private final static int REQUESTCODE_TEAMHOMEPAGE = 14;
	private final static int REQUESTCODE_ADDREPORT    = 15;
	
	/**
	 * Assigned inside showView2Work; the loading callbacks below call it, so they rely on
	 * showView2Work having run at least once.
	 */
	private HomeTabActivity homeTabActivity;

	private UserItemView mUivQrCode;
	private UserItemView mUivSubTeam;
	private UserItemView mUivHomepage;
	private UserItemView mUivReportManage;
	private UserItemView mUivTeamManage;
	private UserItemView mUivExitTeam;
	
	/**
	 * State of the protocol agreement checkbox; it starts out true, and the send button refuses to
	 * submit a code while it is false.
	 */
	private boolean mAgreeCheck = true;
	
	private RelativeLayout mRlReport;
	private RelativeLayout mRlStatistic;
	private RelativeLayout mRlMember;
	private RelativeLayout mRlManage;
	
	private RelativeLayout mRlNoPerm;
	private RelativeLayout mRlNoData;
	
	private TextView mTvReport;
	private TextView mTvStatistic;
	private TextView mTvMember;
	private TextView mTvManage;

	private TextView mTvReportTitle;
	
	private ScrollView mScrollView;
	private LinearLayout mLlManage;
	private LinearLayout mLlTeamManage;
	private RelativeLayout mRlReportManage;
	
	private TextView mTvLineReport;
	private TextView mTvLineStatistic;
	private TextView mTvLineMember;
	private TextView mTvLineManage;
	
	private EditText mEtCode;
	private TextView mTvSend;
	private ImageView mIvProtocolCheck;
	private CacheImageView mCacheImageView;
	
	private ComListView mComListView;
	private ComListView mMemberListView;
	
	private StatisticsModelWorkAdapter mListAdapter;
	private StructureMembersHomepageAdapter mMemberAdapter;

	/**
	 * Current team. Once showView2Work has run it is never null, because a null team is replaced
	 * by an empty CStructureInfo, and an empty id then means the user has no team.
	 */
	private CStructureInfo mStructureInfo;
	private StatisticsCommitDialog mStatisticsDialog;
	private WorkChangedTeamPopupWindow mTeamPopupWindow;
	private ConsumInformationPopupWindow mPopupWindow;
	
	/**
	 * Selected bar section: 1 report, 2 statistic, 3 member, 4 manage, and 0 while unset. It
	 * survives refreshes, so a reload reopens the same section.
	 */
	private int mBarFlag;
	/**
	 * True when the stored "app_bottombar" value is "1"; it is also set after a successful code
	 * check so the next refresh loads teams.
	 */
	private boolean mHasPerm;
	
	@Override
	protected int addLayoutResID() {
		return R.layout.fragment_hometab_work;
	}

	/**
	 * Looks up every view, routes all clicks to this fragment's onClick, builds the two list
	 * adapters and reads the permission flag. It must run before onAutoRefresh, which uses these
	 * fields.
	 */
	@Override
	protected void initViews(Bundle savedInstanceState) {
		mRlReport = (RelativeLayout) mView.findViewById(R.id.rl_bar_report);
		mRlStatistic = (RelativeLayout) mView.findViewById(R.id.rl_bar_statistic);
		mRlMember = (RelativeLayout) mView.findViewById(R.id.rl_bar_member);
		mRlManage = (RelativeLayout) mView.findViewById(R.id.rl_bar_manage);
		mLlManage = (LinearLayout) mView.findViewById(R.id.structure_ll_function);
		
		mTvReport = (TextView) mView.findViewById(R.id.tv_bar_report);
		mTvStatistic = (TextView) mView.findViewById(R.id.tv_bar_statistic);
		mTvMember = (TextView) mView.findViewById(R.id.tv_bar_member);
		mTvManage = (TextView) mView.findViewById(R.id.tv_bar_manage);
		
		mTvLineReport = (TextView) mView.findViewById(R.id.tv_bar_report_bootom_line);
		mTvLineStatistic = (TextView) mView.findViewById(R.id.tv_bar_statistic_bootom_line);
		mTvLineMember = (TextView) mView.findViewById(R.id.tv_bar_member_bootom_line);
		mTvLineManage = (TextView) mView.findViewById(R.id.tv_bar_manage_bootom_line);
		
		mUivQrCode = (UserItemView) mView.findViewById(R.id.stucture_uiv_qrcode);
		mUivSubTeam = (UserItemView) mView.findViewById(R.id.stucture_uiv_subteam);
		mUivHomepage = (UserItemView) mView.findViewById(R.id.stucture_uiv_homepage);
		mUivReportManage = (UserItemView) mView.findViewById(R.id.stucture_uiv_report_manage);
		mUivTeamManage = (UserItemView) mView.findViewById(R.id.stucture_uiv_team_manage);
		mUivExitTeam = (UserItemView) mView.findViewById(R.id.stucture_uiv_exit_team);
		mLlTeamManage = (LinearLayout) mView.findViewById(R.id.stucture_ll_team_manage);
		
		mUivQrCode.setOnClickListener(this);
		mUivSubTeam.setOnClickListener(this);
		mUivHomepage.setOnClickListener(this);
		mUivReportManage.setOnClickListener(this);
		mUivTeamManage.setOnClickListener(this);
		mUivExitTeam.setOnClickListener(this);
		
		mRlReportManage = (RelativeLayout) mView.findViewById(R.id.structure_rl_report_manage);
		mRlReportManage.setOnClickListener(this);
		
		mTvReportTitle = (TextView) mView.findViewById(R.id.tv_work_report_title);
		
		mRlNoPerm = (RelativeLayout) mView.findViewById(R.id.rl_work_nopermission);
		mEtCode = (EditText)         mView.findViewById(R.id.et_work_code);
		mTvSend = (TextView)         mView.findViewById(R.id.tv_work_send);
		mIvProtocolCheck = (ImageView) mView.findViewById(R.id.iv_work_protocal_check);
		
		mView.findViewById(R.id.tv_work_get_detail).setOnClickListener(this);
		mView.findViewById(R.id.tv_work_get_code).setOnClickListener(this);
		mView.findViewById(R.id.tv_work_protocol_title).setOnClickListener(this);
		
		// Keeps the send button enabled only while the code field holds at least one character.
		mEtCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				if(mEtCode.length() > 0){
					mTvSend.setEnabled(true);
				}else {
					mTvSend.setEnabled(false);
				}
			}
		});
		
		mTvSend.setOnClickListener(this);
		mIvProtocolCheck.setOnClickListener(this);
		mRlReport.setOnClickListener(this);
		mRlStatistic.setOnClickListener(this);
		mRlMember.setOnClickListener(this);
		mRlManage.setOnClickListener(this);
		
		mRlNoData = (RelativeLayout) mView.findViewById(R.id.rl_work_nodata);
		mScrollView = (ScrollView) mView.findViewById(R.id.sv_work_layout);
		mCacheImageView = (CacheImageView) mView.findViewById(R.id.civ_work_picture);
		mComListView = (ComListView) mView.findViewById(R.id.clv_work_record);
		// The adapter gets this fragment as its IModelCallback, so taps inside template rows
		// arrive in onModelClick.
		mListAdapter = new StatisticsModelWorkAdapter(mAct, this);
		mComListView.setAdapter(mListAdapter);
		
		mMemberListView = (ComListView) mView.findViewById(R.id.clv_work_member);
		mMemberAdapter = new StructureMembersHomepageAdapter(mAct);
		mMemberListView.setAdapter(mMemberAdapter);
		
		mCacheImageView.setOnClickListener(this);
		// Item clicks are registered only on the member list; the record list reports taps through
		// its adapter callback.
		mMemberListView.setOnItemClickListener(this);
		
		// Built once and reused; onAutoRefresh refills its team list, and onActivityResult adds
		// newly created teams to it.
		mTeamPopupWindow = new WorkChangedTeamPopupWindow(mAct);
		// Comparing "1" against the value means a missing (null) preference reads as no
		// permission.
		mHasPerm = "1".equals(SharedUtils.getInstance().getString("app_bottombar", null));
	}

	/**
	 * With permission, shows the loading view and requests the team list; the chosen team is
	 * rendered and the switcher popup gets the same list. Without permission, only the
	 * no-permission panel stays visible. The isFocused argument is not read here.
	 */
	@Override
	public void onAutoRefresh(boolean isFocused) {
		if(mHasPerm){
			((HomeTabActivity)mAct).showLoadingView(true);
			INotesCallback<List<CStructureInfo>> callback = new INotesCallback<List<CStructureInfo>>() {
				@Override
				public void onResponseSuccess(List<CStructureInfo> teamList) {
					showView2Work(create2teamInfo(teamList));
					mTeamPopupWindow.addList(teamList);
					homeTabActivity.showLoadingView(false);
				}
				@Override
				public void onResponseFailure(JiXinEntity entity) {
					// A failure reuses the success path with a null list, so the tab falls back to
					// the no-team layout and hides the loading view before the network toast is
					// shown.
					this.onResponseSuccess(null);
					((HomeTabActivity)mAct).showToastNewWork(entity);
				}
			};
			CNotesManager.getInstance().team2list(callback);
		}else{
			mRlNoData.setVisibility(View.GONE);
			mScrollView.setVisibility(View.GONE);
			mRlNoPerm.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Opens the team switcher only when a current team exists; it reads mStructureInfo, so it
	 * needs a prior showView2Work.
	 */
	public void onJumpToTeamList() {
		if(!StringUtils.getInstance().isEmpty(mStructureInfo.get_id())){
			mTeamPopupWindow.addTeamID(mStructureInfo.get_id()).addCallback(this).showPopupWindow();
		}
	}
	
	/**
	 * With no current team it opens team creation directly; otherwise it shows the create-more
	 * popup anchored to the activity's right title view.
	 */
	public void onJumpToTeamCreate() {
		if(StringUtils.getInstance().isEmpty(mStructureInfo.get_id())){
			startActivityForResult(new Intent("melnodex.libs.team.structure.action.StructureTeamCreateActivity"), REQUESTCODE_TEAMNEW);
			mAct.overridePendingTransition(R.anim.anim_down2up, R.anim.anim_up2down);
		}else{
			View rootView = ((HomeTabActivity)mAct).rightView();
			new WorkCreateMorePopupWindow(mAct, mStructureInfo).addCallback(this).showPopupWindow(rootView);
		}
	}
	
	/**
	 * Always opens team creation; the result comes back as REQUESTCODE_TEAMNEW.
	 */
	public void onJumpToCreateTeam() {
		startActivityForResult(new Intent("melnodex.libs.team.structure.action.StructureTeamCreateActivity"), REQUESTCODE_TEAMNEW);
		mAct.overridePendingTransition(R.anim.anim_down2up, R.anim.anim_up2down);
	}
	
	/**
	 * Shows the join dialog; its choices come back through onScanClick and onCodeSend.
	 */
	public void onJumpToTeamScan() {
		FragmentManager manager  = mAct.getSupportFragmentManager();
		new StructureJoinDialogFragment(getContext()).addCallback(this).show(manager, "StructureJoin");
	}
	
	@Override
	public void onScanClick() {
		startActivityForResult(new Intent("melnodex.libs.team.structure.action.StructureTeamScanActivity"), REQUESTCODE_TEAMSCAN);
	}
	
	/**
	 * Builds the invite link from the entered code and a message formatted with the user's real
	 * name. The server reply lands in this fragment's own onResponseSuccess or onResponseFailure.
	 */
	@Override
	public void onCodeSend(String inviteCode) {
		String inviteUrl = "http://203.0.113.10:8008/ws/jx/QRcode_jx?id=" + inviteCode;
		String userName = CNoteHttpPost.getInstance().getRealName();
		userName = getString(R.string.team_scan_commit, userName);
		CNotesManager.getInstance().team2invite(inviteUrl, userName, this);
	}
	
	@Override
	public void onResponseSuccess(Void t) {
		mAct.showToast(R.string.structure_code_join_success);
		mAct.hideRequestDialog();
	}
	
	@Override
	public void onResponseFailure(JiXinEntity entity) {
		mAct.hideRequestDialog();
		mAct.showToast(entity.getMsg());
	}
	
	/**
	 * The result returns as REQUESTCODE_TEAMMANAGE, and an OK result triggers a delayed refresh.
	 */
	public void onJumpToTeamWork() {
		startActivityForResult(new Intent("melnodex.libs.team.structure.action.StructureMyselfActivity"), REQUESTCODE_TEAMMANAGE);
	}

	/**
	 * 转化为团队信息
	 */
	private CStructureInfo create2teamInfo(List<CStructureInfo> infoList){
		// Returns null for a null or empty list. Otherwise it returns the team whose id matches
		// the saved "app_teamid", or the first team when nothing is saved or nothing matches.
		// Example: for teams [A, B], saved "B" gives B, saved "C" gives A, and a blank value gives
		// A.
		CStructureInfo structureInfo = null;
		if(infoList == null || infoList.size() == 0){
			return structureInfo;
		}
		String old_team_id = SharedUtils.getInstance().getString("app_teamid", "");
		if(old_team_id == null || old_team_id.trim().length() == 0){
			structureInfo = infoList.get(0);
		}else{
			boolean inTeam = false;
			for (CStructureInfo info : infoList) {
				if(old_team_id.equals(info.get_id())){
					inTeam = true;
					structureInfo = info;
					break;
				}
			}
			if(!inTeam){
				structureInfo = infoList.get(0);
			}
		}
		return structureInfo;
	}
	
	/**
	 * Normal render path, used when the team is not newly created.
	 */
	private void showView2Work(CStructureInfo cStructureInfo) {
		showView2Work(cStructureInfo, false);
	}
	
	/**
	 * Renders the given team, sets the title, chooses the bar section and saves the team id.
	 * isCreateTeam forces the manage section.
	 */
	private void showView2Work(CStructureInfo cStructureInfo , boolean isCreateTeam) {
		if(cStructureInfo == null){
			// Substitutes an empty team so the code below can call get_id without null checks; the
			// empty id then selects the no-team layout.
			cStructureInfo = new CStructureInfo();
		}
		mStructureInfo = cStructureInfo;
		String imageUrl = CNoteHttpPost.getInstance().getWorkImageUrl();
		if(StringUtils.getInstance().isEmpty(imageUrl)){
			mCacheImageView.setVisibility(View.GONE);
		}else{
			mCacheImageView.setVisibility(View.VISIBLE);
			mCacheImageView.setImageUrl(imageUrl, 720, 196, 720, 196);
		}
		showView2WorkLayout(mStructureInfo);
		
		homeTabActivity = ((HomeTabActivity)mAct);
		// No team: hide the loading view and pass a null title. The bar is not touched, so no data
		// loads.
		if(StringUtils.getInstance().isEmpty(mStructureInfo.get_id())){
			homeTabActivity.showLoadingView(false);
			homeTabActivity.homeTabTitlebar().createTitlebarWork(null);
		}else{
			homeTabActivity.homeTabTitlebar().createTitlebarWork(mStructureInfo.getTeam_name());
			// A new team opens manage (4). Otherwise an existing choice is kept; on first use,
			// leaders start on statistic (2) and other members on report (1).
			if(isCreateTeam){
				mBarFlag = 4;//管理
			}else if(mBarFlag == 0){//如果没有值
				mBarFlag = mStructureInfo.isLeader() ? 2 : 1;
			}
			String mInvisibleType = cStructureInfo.getMember_invisible();
			// The member section is hidden only when member_invisible is exactly "1"; a null,
			// empty or other value shows it.
			if(StringUtils.getInstance().isEmpty(mInvisibleType) || !"1".equals(mInvisibleType)){
				mRlMember.setVisibility(View.VISIBLE);
			}else {
				mRlMember.setVisibility(View.GONE);
			}
			// changeBar also starts the data load for the chosen section.
			changeBar(mBarFlag);
			// Saving the id lets create2teamInfo select this same team on the next refresh.
			SharedUtils.getInstance().putString("app_teamid", mStructureInfo.get_id());
		}
	}
	
	/**
	 * Shows exactly one of the no-data panel or the scroll content, and always hides the
	 * no-permission panel; which one depends on whether the team id is empty.
	 */
	private void showView2WorkLayout(CStructureInfo cStructureInfo) {
		if(StringUtils.getInstance().isEmpty(cStructureInfo.get_id())){
			mRlNoData.setVisibility(View.VISIBLE);
			mScrollView.setVisibility(View.GONE);
			mRlNoPerm.setVisibility(View.GONE);
		}else{
			mRlNoData.setVisibility(View.GONE);
			mScrollView.setVisibility(View.VISIBLE);
			mRlNoPerm.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Dispatches by view id. Every team action reads mStructureInfo, so these views are expected
	 * to be reachable only after a team has been rendered.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stucture_uiv_qrcode:
			// Checks the team's member count first. Status "0" opens the invite screen; any other
			// status shows the team-full toast. A null result or a failure does nothing.
			INotesCallback<CTeamMemberNum> callback = new INotesCallback<CTeamMemberNum>() {
				@Override
				public void onResponseSuccess(CTeamMemberNum t) {
					if(t != null){
						if(t.getStatus().equals("0")){
							Intent intent = new Intent("melnodex.libs.team.structure.action.StructureTeamInviteActivity");
							intent.putExtra("team_id", mStructureInfo.get_id());
							intent.putExtra("team_name", mStructureInfo.getTeam_name());
							intent.putExtra("team_action", "invite");
							startActivityForResult(intent, REQUESTCODE_TEAMADD);
						}else{
							mAct.showToast(R.string.structure_team_number_is_full);
						}
					}
				}
				@Override
				public void onResponseFailure(JiXinEntity entity) {
				}
			};
			CNotesManager.getInstance().team2membernum(mStructureInfo.get_id(), callback);
			break;
		case R.id.stucture_uiv_subteam:
			Intent intent = new Intent("melnodex.libs.team.structure.action.StructureTeamSubNewActivity");
			intent.putExtra("team_id", mStructureInfo.get_id());
			intent.putExtra("team_name", mStructureInfo.getTeam_name());
			startActivityForResult(intent, REQUESTCODE_TEAMSUB);
			mAct.overridePendingTransition(R.anim.anim_down2up, R.anim.anim_up2down);
			break;
		case R.id.stucture_uiv_homepage:
			intent = new Intent("melnodex.libs.team.structure.action.StructureHomepageActivity");
			intent.putExtra("team_id", mStructureInfo.get_id());
			intent.putExtra("team_owner_id", mStructureInfo.getOwner_id());
			startActivityForResult(intent, REQUESTCODE_TEAMHOMEPAGE);
			break;
		case R.id.stucture_uiv_report_manage:
		case R.id.structure_rl_report_manage:
			// The leader flag comes from comparing the logged-in user id with the team owner id,
			// sent as the string "1" or "0".
			String isLeader = CNoteHttpPost.getInstance().getUserID().equals(mStructureInfo.getOwner_id()) ? "1" : "0";
			intent = new Intent("melnodex.libs.team.statistics.action.StatisticsModelDefaultActivity");
			intent.putExtra("team_id",   mStructureInfo.get_id());
			intent.putExtra("is_leader", isLeader);
			startActivityForResult(intent, REQUESTCODE_ADDREPORT);
			break;
		case R.id.stucture_uiv_team_manage:
			intent = new Intent("melnodex.libs.team.structure.action.StructureTeamManageActivity");
			intent.putExtra("team_id", mStructureInfo.get_id());
			intent.putExtra("team_name", mStructureInfo.getTeam_name());
			intent.putExtra("team_p_id", mStructureInfo.getPid());
			intent.putExtra("team_p_name", mStructureInfo.getLast_team_name());
			startActivityForResult(intent, REQUESTCODE_TEAMSET);
			break;
		case R.id.stucture_uiv_exit_team:
			// The dialog is created lazily and reused. Committing it calls onDialogCommit, which
			// exits the current team.
			if(mStatisticsDialog == null){
				mStatisticsDialog = new StatisticsCommitDialog(getActivity());
			}
			mStatisticsDialog.addType(8).addCallback(this).show();
			break;
		case R.id.tv_work_send:
			// The agreement checkbox is tested before the code. On success the flag is persisted
			// and the tab reloads at once with permission.
			if(!mAgreeCheck){
				mAct.showToast(R.string.structure_agree_protocol_tip);
				break;
			}
			String code = mEtCode.getText().toString();
			if(StringUtils.getInstance().isEmpty(code)){
				mAct.showToast(R.string.myself_onekey_code);
				break;
			}
			mAct.showRequestDialog(R.string.jixin_default);
			INotesCallback<Void> callback1 = new INotesCallback<Void>() {
				@Override
				public void onResponseSuccess(Void t) {
					mAct.hideRequestDialog();
					mAct.showToast(R.string.myself_onekey_check_success);
					// Persisting "1" means initViews reads permission as granted on later
					// launches.
					SharedUtils.getInstance().putString("app_bottombar","1");
					mHasPerm=true;
					HomeTabWorkFragment.this.onAutoRefresh(true);
				}
				@Override
				public void onResponseFailure(JiXinEntity entity) {
					mAct.hideRequestDialog();
					mAct.showToast(entity.getMsg());
				}
			};
			CNotesManager.getInstance().check2bottombar(code, callback1);
			break;
		case R.id.iv_work_protocal_check:
			// Flips both the checkbox image and mAgreeCheck so the two stay in step.
			if(mAgreeCheck){
				mIvProtocolCheck.setImageResource(R.drawable.icon_link_edit_normal);
				mAgreeCheck = false;
			}else {
				mIvProtocolCheck.setImageResource(R.drawable.icon_link_edit_check);
				mAgreeCheck = true;
			}
			break;
		case R.id.tv_work_protocol_title:
			String url = "http://app.notes.example/app/agreement";
			JumpActivityUtils.getInstance().onJumpToUrlWeb(R.string.team_protocol_title1, url, mAct);
			break;
		case R.id.tv_work_get_detail:
			startActivity(new Intent("melnodex.libs.team.structure.action.StructureDetailSplashActivity"));
			break;
		case R.id.tv_work_get_code:
			// If the real name, company or position is empty, the user fills them in a popup
			// first. Otherwise the code page opens directly.
			String realname = CNoteHttpPost.getInstance().getRealName();
			String company  = CNoteHttpPost.getInstance().getUserInfo().getCompany();
			String position = CNoteHttpPost.getInstance().getUserInfo().getPosition();
			if(StringUtils.getInstance().isEmpty(realname) || StringUtils.getInstance().isEmpty(company) || StringUtils.getInstance().isEmpty(position)){
				mPopupWindow = new ConsumInformationPopupWindow(getContext(),0);
				ConsumInformationPopupWindow.IInformationCallback mCallback = new ConsumInformationPopupWindow.IInformationCallback() {
					@Override
					public void onSaveTips() {
						mAct.showToast(R.string.structure_information_consume_tip);
					}
					
					@Override
					public void onSaveInfo(String name, String company, String postion) {
						// Edits the cached user info object in place and submits it with this
						// fragment as the callback; onLoginSuccess later hides mPopupWindow and
						// opens the code page.
						mAct.showRequestDialog(R.string.dialog_request_userinfo);
						CUserInfo mUserInfo = CNoteHttpPost.getInstance().getUserInfo();
						mUserInfo.setRealname(name);
						mUserInfo.setCompany(company);
						mUserInfo.setPosition(postion);
						CNotesManager.getInstance().edituser(mUserInfo, HomeTabWorkFragment.this);
					}
				};
				mPopupWindow.addCallback(mCallback).addData(realname, company, position);
				mPopupWindow.showPopupWindow();
			}else {
				jumpToGetCode();
			}
			break;
		case R.id.civ_work_picture:
			String user_id  = CNoteHttpPost.getInstance().getUserID();
			Intent intent_help = new Intent("melnodex.libs.activity.action.WebViewActivity");
			intent_help.putExtra("help_url", "http://app.notes.example/app/tv?userid=" +user_id+ "&type=1&t=2");
			intent_help.putExtra("help_name",R.string.structure_team_title);
			startActivity(intent_help);
			break;
		// Each bar tab maps to its section number in changeBar.
		case R.id.rl_bar_report://报告
			changeBar(1);
			break;
		case R.id.rl_bar_statistic://清点
			changeBar(2);
			break;
		case R.id.rl_bar_member://成员
			changeBar(3);
			break;
		case R.id.rl_bar_manage://管理
			changeBar(4);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onLoginSuccess(CLoginResult login) {
		mAct.hideRequestDialog();
		CUserInfo mUserInfo = login.getUserInfo();
		CNoteHttpPost.getInstance().reset(mUserInfo);
		CNotesManager.getInstance().replaceUser(mUserInfo);
		mPopupWindow.hidePopupWindow();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				jumpToGetCode();
			}
		}, 200);
	}
	
	private void jumpToGetCode(){
		// The page address combines the app's host middle segment with the current user id.
		String url = "http://app.notes.example/"+ AppContext.getInstance().getHostMiddle() +"/icodev?userid=" + CNoteHttpPost.getInstance().getUserID();
		JumpActivityUtils.getInstance().onJumpToUrlWeb(R.string.myself_onekey_check_code, url, mAct);
	}
	
	@Override
	public void onLoginFailure(JiXinEntity entity) {
		mAct.hideRequestDialog();
		mAct.showToast(R.string.myself_settings_leader);
	}
	
	/**
	 * Accepts only 1 to 4; any other value leaves mBarFlag and the layout unchanged. The flag is
	 * stored before updateBarLayout so the load callbacks read the new section.
	 */
	private void changeBar(int flag){
		if(flag == 1){//报告
			mBarFlag = 1;
			updateBarLayout(flag);
		}else if(flag == 2){//清点
			mBarFlag = 2;
			updateBarLayout(flag);
		}else if(flag == 3){//成员
			mBarFlag = 3;
			updateBarLayout(flag);
		}else if(flag == 4){//管理
			mBarFlag = 4;
			updateBarLayout(flag);
		}
	}
	
	/**
	 * Highlights the chosen bar, underlines it and picks the visible content. Sections 1 and 2
	 * share the record list, but only 1 shows the report-manage row and title. Section 3 shows
	 * members and section 4 the manage panel, and only 1 to 3 load data.
	 */
	private void updateBarLayout(int flag){
		if(flag == 1){//报告
			mTvReport.setTextColor(getResources().getColor(R.color.v3_base_orange));
			mTvLineReport.setVisibility(View.VISIBLE);
			mTvStatistic.setTextColor(getResources().getColor(R.color.black));
			mTvLineStatistic.setVisibility(View.GONE);
			mTvMember.setTextColor(getResources().getColor(R.color.black));
			mTvLineMember.setVisibility(View.GONE);
			mTvManage.setTextColor(getResources().getColor(R.color.black));
			mTvLineManage.setVisibility(View.GONE);
			mComListView.setVisibility(View.VISIBLE);
			mMemberListView.setVisibility(View.GONE);
			mLlManage.setVisibility(View.GONE);
			mRlReportManage.setVisibility(View.VISIBLE);
			mTvReportTitle.setVisibility(View.VISIBLE);
			
			loadModelData();
		}else if(flag == 2){//清点
			mTvReport.setTextColor(getResources().getColor(R.color.black));
			mTvLineReport.setVisibility(View.GONE);
			mTvStatistic.setTextColor(getResources().getColor(R.color.v3_base_orange));
			mTvLineStatistic.setVisibility(View.VISIBLE);
			mTvMember.setTextColor(getResources().getColor(R.color.black));
			mTvLineMember.setVisibility(View.GONE);
			mTvManage.setTextColor(getResources().getColor(R.color.black));
			mTvLineManage.setVisibility(View.GONE);
			mComListView.setVisibility(View.VISIBLE);
			mMemberListView.setVisibility(View.GONE);
			mLlManage.setVisibility(View.GONE);
			mRlReportManage.setVisibility(View.GONE);
			mTvReportTitle.setVisibility(View.GONE);
			loadModelData();
		}else if(flag == 3){//成员
			mTvReport.setTextColor(getResources().getColor(R.color.black));
			mTvLineReport.setVisibility(View.GONE);
			mTvStatistic.setTextColor(getResources().getColor(R.color.black));
			mTvLineStatistic.setVisibility(View.GONE);
			mTvMember.setTextColor(getResources().getColor(R.color.v3_base_orange));
			mTvLineMember.setVisibility(View.VISIBLE);
			mTvManage.setTextColor(getResources().getColor(R.color.black));
			mTvLineManage.setVisibility(View.GONE);
			mComListView.setVisibility(View.GONE);
			mMemberListView.setVisibility(View.VISIBLE);
			mLlManage.setVisibility(View.GONE);
			mRlReportManage.setVisibility(View.GONE);
			mTvReportTitle.setVisibility(View.GONE);
			loadMemberData();
		}else if(flag == 4){//管理
			mTvReport.setTextColor(getResources().getColor(R.color.black));
			mTvLineReport.setVisibility(View.GONE);
			mTvStatistic.setTextColor(getResources().getColor(R.color.black));
			mTvLineStatistic.setVisibility(View.GONE);
			mTvMember.setTextColor(getResources().getColor(R.color.black));
			mTvLineMember.setVisibility(View.GONE);
			mTvManage.setTextColor(getResources().getColor(R.color.v3_base_orange));
			mTvLineManage.setVisibility(View.VISIBLE);
			mComListView.setVisibility(View.GONE);
			mMemberListView.setVisibility(View.GONE);
			mLlManage.setVisibility(View.VISIBLE);
			mRlReportManage.setVisibility(View.GONE);
			mTvReportTitle.setVisibility(View.GONE);
			// Leaders see the team management block; other members see only the exit entry.
			if (mStructureInfo.isLeader()) {
				mLlTeamManage.setVisibility(View.VISIBLE);
				mUivExitTeam.setVisibility(View.GONE);
			}else {
				mLlTeamManage.setVisibility(View.GONE);
				mUivExitTeam.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Fetches the team's templates and reads mBarFlag when the reply arrives, so a tab switch in
	 * between sends the result to the newer section. Section 1 runs a second request through
	 * report2model; section 2 fills the adapter in mode 2; any other section ignores the result.
	 */
	public void loadModelData() {
		mAct.showRequestDialog(R.string.jixin_default);
		INotesCallback<List<CWorkTemplate>> callack = new INotesCallback<List<CWorkTemplate>>() {
			@Override
			public void onResponseSuccess(List<CWorkTemplate> templateList) {
				mAct.hideRequestDialog();
				if (mBarFlag == 1) {
					HomeTabWorkFragment.this.loadModelData(mStructureInfo.get_id(), templateList);
				}else if (mBarFlag == 2) {
					mListAdapter.updateAdapter(templateList, 2, mComListView);
				}
				homeTabActivity.showLoadingView(false);
			}
			@Override
			public void onResponseFailure(JiXinEntity entity) {
				// A failure passes a null list through the success path, so the request dialog
				// closes and the section-specific handling still runs before the toast.
				this.onResponseSuccess(null);
				homeTabActivity.showToastNewWork(entity);
			}
		};
		CNotesManager.getInstance().work2template(mStructureInfo.get_id(), "1", null, callack);
	}
	
	/**
	 * Second stage for the report section: sends the fetched templates to report2model and shows
	 * that reply in adapter mode 1. On failure the list stays as it was.
	 */
	private void loadModelData(String team_id , List<CWorkTemplate> templateList){
		INotesCallback<List<CWorkTemplate>> callback = new INotesCallback<List<CWorkTemplate>>() {
			@Override
			public void onResponseSuccess(List<CWorkTemplate> templateList) {
				mListAdapter.updateAdapter(templateList, 1, mComListView);
			}
			@Override
			public void onResponseFailure(JiXinEntity entity) {
			}
		};
		CNotesManager.getInstance().report2model(team_id, templateList, callback );
	}
	
	/**
	 * Loads the current team's members into the member adapter. A null result, including the
	 * failure path, closes the request dialog but leaves the list and the loading view unchanged.
	 */
	public void loadMemberData() {
		mAct.showRequestDialog(R.string.jixin_default);
		INotesCallback<CStructureInfo> callack = new INotesCallback<CStructureInfo>() {
			@Override
			public void onResponseSuccess(CStructureInfo t) {
				mAct.hideRequestDialog();
				if(t != null){
					mMemberAdapter.updateAdapter(t.getMember());
					homeTabActivity.showLoadingView(false);
				}
			}
			@Override
			public void onResponseFailure(JiXinEntity entity) {
				this.onResponseSuccess(null);
				homeTabActivity.showToastNewWork(entity);
			} 
		};
		CNotesManager.getInstance().team2member(mStructureInfo.get_id(), callack);
	}

	/**
	 * Routes member-list taps by mBarFlag. The report and statistic branches mirror onModelClick
	 * but read the row from mListAdapter by position.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = null;
		if (mBarFlag == 1) {//工作报告
			CWorkTemplate templateInfo = mListAdapter.getItem(position);
			String templateType = templateInfo.getTemplate_type();
			
			// The template type string selects the report screen. "99000" and unrecognised types
			// show a toast and return before the intent is used.
			if ("11000".equals(templateType)) {//工作
				intent = new Intent("melnodex.libs.report.ACTION.ReportAnswerWorkActivity");
			}else if("12000".equals(templateType)){//日程
				intent = new Intent("melnodex.libs.report.ACTION.ReportAnswerCalendarActivity");
			}else if("13000".equals(templateType)){//文档
				intent = new Intent("melnodex.libs.report.ACTION.ReportAnswerDocumentsActivity");
			}else if("99000".equals(templateType)){
				mAct.showToast(R.string.suji_edit_other);
				return;
			}else if("14000".equals(templateType)){
				intent = new Intent("melnodex.libs.report.ACTION.ReportAnswerAssetsActivity");
			}else {
				mAct.showToast(R.string.suji_edit_other);
				return;
			}
			
			intent.putExtra("template_name", templateInfo.getTemplate_name());
			intent.putExtra("team_id", mStructureInfo.get_id());
			intent.putExtra("template_id", templateInfo.getTemplate_id());
			intent.putExtra("team_type", false);
			startActivityForResult(intent,REQUESTCODE_CREATEREPORT);
			
			// For every type except "12000", the tapped row is refreshed in the adapter and the
			// template is sent to report2project with no callback, so its reply is ignored.
			if(!"12000".equals(templateType)){
				mListAdapter.updateAdapter(mComListView,position);
				CNotesManager.getInstance().report2project(templateInfo.getTemplate_id(), null);//访问计数
			}
			
		}else if (mBarFlag == 2) {//工作清点
			CWorkTemplate templateInfo = mListAdapter.getItem(position);
			intent = new Intent("melnodex.libs.team.statistics.action.StatisticsAmountDetailActivity");
			String user_id = CNoteHttpPost.getInstance().getUserID();
			// team_type is 1 when the user owns the team and 2 otherwise, which includes a null
			// user id.
			if(user_id != null && user_id.equals(mStructureInfo.getOwner_id())){
				intent.putExtra("team_type", 1);
			}else{
				intent.putExtra("team_type", 2);
			}
			intent.putExtra("template_id", templateInfo.getTemplate_id());
			intent.putExtra("template_name", templateInfo.getTemplate_name());
			intent.putExtra("team_id", mStructureInfo.get_id());
			intent.putExtra("team_name", mStructureInfo.getTeam_name());
			startActivity(intent);
		} else if(mBarFlag == 3){
			CStructureInfo.CStructureMember memberInfo = (CStructureInfo.CStructureMember) mMemberAdapter.getItem(position);
			if(!StringUtils.getInstance().isEmpty(memberInfo.getHomepage())){
				String homepage = memberInfo.getHomepage();
				// Homepages on the three listed hosts get team, member and user ids appended. "&"
				// joins when "?viewtype=" is already present, "?" otherwise: "…/p?viewtype=a"
				// becomes "…/p?viewtype=a&team_id=…". Other homepages open unchanged.
				if((homepage.startsWith("http://app.notes.example")) || (homepage.startsWith("http://pages.example")) || (homepage.startsWith("http://nt.notes.example"))){
					String homepageNew = homepage + (homepage.contains("?viewtype=") ? "&":"?");
					homepage = homepageNew + "team_id=" + mStructureInfo.get_id() + "&member_id=" + memberInfo.getUser_id() +"&user_id=" + CNoteHttpPost.getInstance().getUserID();
				}
				Intent intent_help = new Intent("melnodex.libs.activity.action.UrlLinkActivity");
				intent_help.putExtra("help_name", R.string.team_manager_homepage);
				intent_help.putExtra("help_url", homepage);
				startActivity(intent_help);
			}
		}
	}

	/**
	 * Called by the team switcher popup; it renders the picked team without the create-team flag.
	 */
	@Override
	public void onTeamChanged(CStructureInfo teamInfo) {
		showView2Work(teamInfo);
	}
	
	/**
	 * Returns null when there is no current team; it expects showView2Work to have set
	 * mStructureInfo.
	 */
	public String getCurrentStructureName(){
		return StringUtils.getInstance().isEmpty(mStructureInfo.get_id()) ? null : mStructureInfo.getTeam_name();
	}
	
	/**
	 * OK results from team management, report creation, settings and report management schedule a
	 * delayed refresh. Team-help results refresh whatever the result code, and scan results do
	 * nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_TEAMMANAGE && resultCode == Activity.RESULT_OK) {
			onAutoRefreshByPostDelayed(true);
		}else if(requestCode == REQUESTCODE_TEAMCHG && resultCode == Activity.RESULT_OK){
			String team_id   = data.getStringExtra("team_id");
			String team_name = data.getStringExtra("team_name");
			// The team is built from the returned extras alone, with no server round trip, and
			// rendered straight away.
			CStructureInfo teamInfo = new CStructureInfo(team_id, team_name);
			teamInfo.setOwner_id(data.getStringExtra("team_owner_id"));
			showView2Work(teamInfo);
		}else if(requestCode == REQUESTCODE_TEAMNEW && resultCode == Activity.RESULT_OK){
			String team_id   = data.getStringExtra("team_id");
			String team_name = data.getStringExtra("team_name");
			// New and sub-team results open the manage section and add the team to the switcher so
			// it is listed before the next full refresh.
			CStructureInfo teamInfo = new CStructureInfo().newInfo(team_id, team_name);
			showView2Work(teamInfo , true);
			mTeamPopupWindow.addInfo(teamInfo);
		}else if(requestCode == REQUESTCODE_TEAMSUB && resultCode == Activity.RESULT_OK){
			String team_id   = data.getStringExtra("team_id");
			String team_name = data.getStringExtra("team_name");
			CStructureInfo teamInfo = new CStructureInfo().newInfo(team_id, team_name);
			showView2Work(teamInfo , true);
			mTeamPopupWindow.addInfo(teamInfo);
		}else if(requestCode == REQUESTCODE_TEAMSEE && resultCode == Activity.RESULT_OK){
			String team_name = data.getStringExtra("team_name"); 
			((HomeTabActivity)mAct).homeTabTitlebar().createTitlebarWork(team_name);
			// team_type 1 reloads everything after a delay; 2 renders the returned team; any other
			// value only updates the title.
			int team_type = data.getIntExtra("team_type", 0);
			switch (team_type) {
			case 1:
				onAutoRefreshByPostDelayed(true);
				break;
			case 2:
				String team_id = data.getStringExtra("team_id");
				showView2Work(new CStructureInfo().newInfo(team_id, team_name));
				break;
			default:
				break;
			}
		}else if(requestCode == REQUESTCODE_TEAMMODEL && resultCode == Activity.RESULT_OK){
			showView2Work(mStructureInfo);
		}else if (requestCode == REQUESTCODE_TEAMSCAN && resultCode == Activity.RESULT_OK) {
			
		}else if (requestCode == REQUESTCODE_TEAMHELP) {
			onAutoRefreshByPostDelayed(true);
		}else if (requestCode == REQUESTCODE_CREATEREPORT && resultCode == Activity.RESULT_OK) {
			onAutoRefreshByPostDelayed(true);
		}else if (requestCode == REQUESTCODE_TEAMSET && resultCode == Activity.RESULT_OK) {
			onAutoRefreshByPostDelayed(true);
		}else if (requestCode == REQUESTCODE_ADDREPORT && resultCode == Activity.RESULT_OK) {
			onAutoRefreshByPostDelayed(true);
		}
	}
	
	/**
	 * Posts onAutoRefresh on the root view's message queue after 600 ms and passes isRefresh
	 * through as isFocused.
	 */
	private void onAutoRefreshByPostDelayed(final boolean isRefresh) {
		mView.postDelayed(new Runnable() {
			@Override
			public void run() {
				HomeTabWorkFragment.this.onAutoRefresh(isRefresh);
			}
		}, 600);
	}

	/**
	 * Exits the current team; the dialog's object argument is not read. After success the refresh
	 * cannot match the saved id to the old team, so create2teamInfo falls back to the first
	 * remaining team or the no-team state.
	 */
	@Override
	public void onDialogCommit(Object object) {//退出团队
		mAct.showRequestDialog(R.string.jixin_default);
		INotesCallback<Void> callback = new INotesCallback<Void>() {
			@Override
			public void onResponseSuccess(Void t) {
				mAct.hideRequestDialog();
				HomeTabWorkFragment.this.onAutoRefresh(true);
			}
			@Override
			public void onResponseFailure(JiXinEntity entity) {
				mAct.hideRequestDialog();
				mAct.showToast(entity.getMsg());
			}
		};
		CNotesManager.getInstance().team2exit(mStructureInfo.get_id(), callback );
	}

	/**
	 * Cancelling the exit dialog needs no action.
	 */
	@Override
	public void onDialogCancel() {
		
	}
	
	/**
	 * Ignoring the exit dialog also needs no action.
	 */
	@Override
	public void onDialogIgnore() {
		
	}

	/**
	 * Called by the record list adapter with the tapped template. It handles the report and
	 * statistic sections the same way as onItemClick and ignores taps in the other sections.
	 */
	@Override
	public void onModelClick(int position, CWorkTemplate templateInfo) {
		if (mBarFlag == 1) {//工作报告
			Intent intent = null;
			String templateType = templateInfo.getTemplate_type();
			
			if ("11000".equals(templateType)) {//工作
				intent = new Intent("melnodex.libs.report.ACTION.ReportAnswerWorkActivity");
			}else if("12000".equals(templateType)){//日程
				intent = new Intent("melnodex.libs.report.ACTION.ReportAnswerCalendarActivity");
			}else if("13000".equals(templateType)){//文档
				intent = new Intent("melnodex.libs.report.ACTION.ReportAnswerDocumentsActivity");
			}else if("99000".equals(templateType)){
				mAct.showToast(R.string.suji_edit_other);
				return;
			}else if("14000".equals(templateType)){
				intent = new Intent("melnodex.libs.report.ACTION.ReportAnswerAssetsActivity");
			}else {
				mAct.showToast(R.string.suji_edit_other);
				return;
			}
			
			intent.putExtra("template_name", templateInfo.getTemplate_name());
			intent.putExtra("team_id", mStructureInfo.get_id());
			intent.putExtra("template_id", templateInfo.getTemplate_id());
			intent.putExtra("team_type", false);
			startActivityForResult(intent,REQUESTCODE_CREATEREPORT);
			
			if(!"12000".equals(templateType)){
				mListAdapter.updateAdapter(mComListView,position);
				CNotesManager.getInstance().report2project(templateInfo.getTemplate_id(), null);//访问计数
			}
			
		}else if (mBarFlag == 2) {//工作清点
			Intent intent = new Intent("melnodex.libs.team.statistics.action.StatisticsAmountDetailActivity");
			String user_id = CNoteHttpPost.getInstance().getUserID();
			if(user_id != null && user_id.equals(mStructureInfo.getOwner_id())){
				intent.putExtra("team_type", 1);
			}else{
				intent.putExtra("team_type", 2);
			}
			intent.putExtra("template_id", templateInfo.getTemplate_id());
			intent.putExtra("template_name", templateInfo.getTemplate_name());
			intent.putExtra("team_id", mStructureInfo.get_id());
			intent.putExtra("team_name", mStructureInfo.getTeam_name());
			startActivity(intent);
		}
	}
}
