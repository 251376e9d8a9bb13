/*
 * Shows a statistics report for one team template on one date. It is either a team-wide report or
 * a single user's report, chosen from the launching intent's "team_type" and, for a team owner, by
 * the radio switch. initViews reads the intent extras, wires the views, picks the first layout and
 * creates the expandable-list adapter. onAutoRefresh then fetches the report, and each date-view
 * callback fetches it again for the new date. Both fetch methods build the same CRecordUserReport
 * request and differ only in endpoint and in which summary views they fill, while the shared
 * reportType field decides which fetch and which tap target apply.
 */
package melnodex.libs.team.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.adapter.ExpandListAdapter;
import melnodex.libs.fragment.BaseTCFragment;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CRecordUserReport;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.DateSelectView;
import melnodex.thridpart.view.MyExpandListView;
import melnodex.thridpart.view.ReportFormView;
import melnodex.thridpart.volley.JiXinEntity;

public class StatisticsAmountDetailFragment extends BaseTCFragment implements
		View.OnClickListener, DateSelectView.IDateSelectCallback,
		ExpandListAdapter.onAnswerItemClickListner {

	// 页面控件
	private ReportFormView mRfvCount;
	private ReportFormView mRfvTotal;
	private MyExpandListView mMelvList;
	private DateSelectView mDateView;
	private RadioGroup mRgReport;
	private RadioButton mRbMyReport;
	private RadioButton mRbTeamReport;
	private LinearLayout mLLLeaderMyReport;
	private LinearLayout mLLLeaderTeamReport;
	private ReportFormView mRfvThisWeek;
	private ReportFormView mRfvPreWeek;
	private ReportFormView mRfvThisMonth;
	private TextView mTvDetail;
	private RelativeLayout mRlBottomSwitch;
	private TextView mTvLast;
	private TextView mTvNext;

	// 跳转传递参数
	private String teamId;
	private String templateId;
	private String teamName;
	private String user_id;
	/**
	 * 页面类型,群主为1,成员为2或3
	 */
	private int type;
	/**
	 * 报表内容 1为团队报表, 2为个人报表
	 */
	private int reportType;

	// 适配器
	private ExpandListAdapter mAdapter;
	/**
	 * Date from the "date" extra. It is never updated here, so onAutoRefresh always asks for this
	 * date, and when it is empty each fetch falls back to the date view's current date.
	 */
	private String mCurrentDate;

	@Override
	protected int addLayoutResID() {
		return R.layout.fragment_statistics_amount_report;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Defaults to 1 (group owner) when the extra is missing; 2 and 3 are the member types
		// handled further down.
		type = mAct.getIntent().getIntExtra("team_type", 1);
		teamId = mAct.getIntent().getStringExtra("team_id");
		templateId = mAct.getIntent().getStringExtra("template_id");
		user_id = mAct.getIntent().getStringExtra("user_id");
		teamName = mAct.getIntent().getStringExtra("team_name");
		mCurrentDate = mAct.getIntent().getStringExtra("date");

		mRlBottomSwitch = (RelativeLayout) mView
				.findViewById(R.id.statistics_amount_rl_bottom_switch);
		mTvLast = (TextView) mView.findViewById(R.id.statistics_amount_tv_last);
		mTvNext = (TextView) mView.findViewById(R.id.statistics_amount_tv_next);
		// 设置左右切换
		mTvLast.setOnClickListener(this);
		mTvNext.setOnClickListener(this);

		// ==========================================
		// 报表列表
		mMelvList = (MyExpandListView) mView.findViewById(R.id.el_list);
		// Without a group indicator no expand arrow is drawn, which fits groups that are expanded
		// after each load and cannot be collapsed by tapping.
		mMelvList.setGroupIndicator(null);
		mMelvList.setFocusable(false);

		// 大切换开关
		mRgReport = (RadioGroup) mView
				.findViewById(R.id.statstic_amount_rg_team);
		// 报表切换
		mRbMyReport = (RadioButton) mView.findViewById(R.id.rb_my_excel);
		mRbTeamReport = (RadioButton) mView.findViewById(R.id.rb_team_excel);
		// 点击事件
		mRbMyReport.setOnClickListener(this);
		mRbTeamReport.setOnClickListener(this);
		// 选中状态变化时切换界面
		mRgReport.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == mRbMyReport.getId()) {
					// 选中我的报表
					reportType = 2;
					showMyReportUI();
				} else if (checkedId == mRbTeamReport.getId()) {
					// 选中团队报表
					reportType = 1;
					showTeamReportUI();
				}
			}
		});

		// 团队report
		mLLLeaderTeamReport = (LinearLayout) mView
				.findViewById(R.id.ll_leader_team_report_num);

		// 我的report
		mLLLeaderMyReport = (LinearLayout) mView
				.findViewById(R.id.ll_leader_my_report_num);
		mRfvThisWeek = (ReportFormView) mView
				.findViewById(R.id.rfv_my_report_this_week_num);
		mRfvPreWeek = (ReportFormView) mView
				.findViewById(R.id.rfv_my_report_last_week_num);
		mRfvThisMonth = (ReportFormView) mView
				.findViewById(R.id.rfv_my_report_this_month_num);

		mRfvTotal = (ReportFormView) mView.findViewById(R.id.rfv_report_people_num);
		mRfvCount = (ReportFormView) mView
				.findViewById(R.id.rfv_report_num);
		mTvDetail = (TextView) mView.findViewById(R.id.tv_view_model_detail);

		// 时间选择
		mDateView = (DateSelectView) mView
				.findViewById(R.id.statistics_dsv_date_select);
		mDateView.addCallback(this);
		if (!StringUtils.getInstance().isEmpty(mCurrentDate)) {
			mDateView.setCurremtDate(mCurrentDate);
		}
		mTvDetail.setOnClickListener(this);

		// Each type sets reportType and picks a layout: type 1 starts on the team report, while
		// types 2 and 3 show only personal counts with no switch. reportType 3 behaves like 2
		// elsewhere, because every check compares only against 1. A type outside 1 to 3 leaves
		// reportType at 0 and the layout untouched, and later date changes then fetch the user
		// report.
		if (type == 1) {
			reportType = 1;
			showTeamReportUI();
		} else if (type == 2) {
			reportType = 2;
			showTeamMemberUI();
		} else if (type == 3) {
			reportType = 3;
			showMemerberUI();
		}

		// The adapter gets the page type and reports option taps back through onAnswerItemOnclick.
		mAdapter = new ExpandListAdapter(mAct, type);
		mAdapter.addListener(this);
		mMelvList.setAdapter(mAdapter);
		mMelvList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View view,
					int groupPosition, long id) {
				// Returning true consumes the tap, so ExpandableListView never toggles a group
				// itself and groups stay as each load expanded them.
				return true;
			}
		});
	}

	@Override
	public void onAutoRefresh(boolean isFocused) {
		// Chooses by page type rather than reportType, so an owner is always refreshed with the
		// team report.
		if (type == 1) {
			getRecordTeamReport(mCurrentDate);
		} else {
			getRecordUserReport(mCurrentDate);
		}
	}

	/**
	 * Requests the team-wide report for date, or for the date view's current date when date is
	 * empty. It fills the people and report counts and the question list, and both callbacks hide
	 * the progress dialog shown first.
	 */
	public void getRecordTeamReport(String date) {
		((StatisticsAmountDetailActivity) mAct)
				.showRequestDialog(R.string.jixin_default);

		CRecordUserReport cRecordUserReport = new CRecordUserReport();
		if (StringUtils.getInstance().isEmpty(date)) {
			date = mDateView.getCurrentDate();
		}
		// 由于有些时候这个值是没有的
		if (StringUtils.getInstance().isEmpty(user_id)) {
			user_id = CNoteHttpPost.getInstance().getUserID();
		}
		cRecordUserReport.setUser_id(user_id);
		cRecordUserReport.setDate(date);
		cRecordUserReport.setTeam_id(teamId);
		cRecordUserReport.setTemplate_id(templateId);
		INotesCallback<CRecordUserReport> callback = new INotesCallback<CRecordUserReport>() {

			@Override
			public void onResponseSuccess(CRecordUserReport mRecordUserReport) {
				((StatisticsAmountDetailActivity) mAct).hideRequestDialog();
				// A response with neither a team id nor a template id is treated like no data: the
				// list is cleared and both counts show the placeholder string.
				if (mRecordUserReport == null
						|| (StringUtils.getInstance().isEmpty(mRecordUserReport
								.getTeam_id()) && StringUtils.getInstance()
								.isEmpty(
										mRecordUserReport
												.getTemplate_id()))) {
					mAdapter.updateAdapter(null);
					mRfvTotal
							.setCenterData(R.string.statistics_model_center_data);
					mRfvCount
							.setCenterData(R.string.statistics_model_center_data);
				} else {
					mRfvTotal.setCenterData(mRecordUserReport.getTotal());
					mRfvCount.setCenterData(mRecordUserReport.getCount());
					mAdapter.updateAdapter(mRecordUserReport);
					
					// Expands one group per question so every option shows without tapping; the
					// count matches the question list just passed to the adapter.
					for (int i = 0; i < mRecordUserReport.getQuestions()
							.size(); i++) {
						mMelvList.expandGroup(i);
					}
				}

			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				((StatisticsAmountDetailActivity) mAct).hideRequestDialog();
				// On failure only the list is cleared; the count views keep the values from the
				// previous load.
				mAdapter.updateAdapter(null);
			}
		};
		CNotesManager.getInstance().record2teamreport(cRecordUserReport,
				callback);
	}

	/**
	 * Same request as getRecordTeamReport, sent to the per-user endpoint, and the response fills
	 * this week, last week and this month instead. Only a null response counts as empty here; the
	 * ids are not checked.
	 */
	public void getRecordUserReport(String date) {
		((StatisticsAmountDetailActivity) mAct).showRequestDialog(R.string.jixin_default);
		CRecordUserReport cRecordUserReport = new CRecordUserReport();
		if (StringUtils.getInstance().isEmpty(date)) {
			date = mDateView.getCurrentDate();
		}
		
		// 由于有些时候这个值是没有的
		if (StringUtils.getInstance().isEmpty(user_id)) {
			user_id = CNoteHttpPost.getInstance().getUserID();
		}
		
		cRecordUserReport.setUser_id(user_id);
		cRecordUserReport.setDate(date);
		cRecordUserReport.setTeam_id(teamId);
		cRecordUserReport.setTemplate_id(templateId);
		INotesCallback<CRecordUserReport> callback = new INotesCallback<CRecordUserReport>() {

			@Override
			public void onResponseSuccess(CRecordUserReport mRecordUserReport) {
				((StatisticsAmountDetailActivity) mAct).hideRequestDialog();
				if (mRecordUserReport == null) {
					mAdapter.updateAdapter(null);
					mRfvThisWeek
							.setCenterData(R.string.statistics_model_center_data);
					mRfvPreWeek
							.setCenterData(R.string.statistics_model_center_data);
					mRfvThisMonth
							.setCenterData(R.string.statistics_model_center_data);
				} else {
					mRfvThisWeek.setCenterData(mRecordUserReport.getThis_week());
					mRfvPreWeek.setCenterData(mRecordUserReport.getPrev_week());
					mRfvThisMonth.setCenterData(mRecordUserReport.getThis_month());
					mAdapter.updateAdapter(mRecordUserReport);
					for (int i = 0; i < mRecordUserReport.getQuestions()
							.size(); i++) {
						mMelvList.expandGroup(i);
					}
				}
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				((StatisticsAmountDetailActivity) mAct).hideRequestDialog();
				mAdapter.updateAdapter(null);
			}
		};
		CNotesManager.getInstance().record2userreport(cRecordUserReport, callback);
	}

	@Override
	public void onClick(View v) {
		// Radio taps drive the fetch, while the layout change for the same tap comes from the
		// group's check-change listener.
		switch (v.getId()) {
		case R.id.rb_team_excel:
			reportType = 1;
			getRecordTeamReport(null);
			break;
		case R.id.rb_my_excel:
			reportType = 2;
			getRecordUserReport(null);
			break;
		case R.id.tv_view_model_detail:
			// Opens the item detail screen for the whole template with type "2" and the date
			// currently shown in the date view.
			Intent intent = new Intent(
					"melnodex.libs.team.statistics.action.StatisticsItemDetailActivity");
			intent.putExtra("team_id", teamId);
			intent.putExtra("template_id", templateId);
			intent.putExtra("type", "2");
			intent.putExtra("team_name", teamName);
			intent.putExtra("date", mDateView.getCurrentDate());
			startActivity(intent);
			break;
		}
	}

	/**
	 *  点击一个条目
	 * @param parentPosition 组的位置
	 * @param childPosition 子的位置
	 */
	@Override
	public void onAnswerItemOnclick(int parentPosition, int childPosition) {
		// Uses the report last passed to the adapter: parentPosition indexes its questions and
		// childPosition that question's options. For example, parentPosition 1 and childPosition 0
		// send the first option of the second question.
		CRecordUserReport mRecordUserReport = mAdapter.getData();
		// The team report opens the item detail screen with type "1"; any other reportType opens
		// one user's record list with type "2".
		if (reportType == 1) {
			Intent intent = new Intent(
					"melnodex.libs.team.statistics.action.StatisticsItemDetailActivity");
			intent.putExtra("team_id", mRecordUserReport.getTeam_id());
			intent.putExtra("template_id", mRecordUserReport.getTemplate_id());
			intent.putExtra("team_name", teamName);
			intent.putExtra("type", "1");
			intent.putExtra("question",
					mRecordUserReport.getQuestions().get(parentPosition)
							.getQuestion());
			intent.putExtra(
					"option",
					mRecordUserReport.getQuestions().get(parentPosition)
							.getOptions().get(childPosition).getOption());
			intent.putExtra("date", mDateView.getCurrentDate());
			startActivity(intent);
		} else {
			Intent intent = new Intent(
					"melnodex.libs.team.statistics.action.StatisticsRecordListActivity");
			// 由于有些时候这个值是没有的
			intent.putExtra("user_id",
					StringUtils.getInstance().isEmpty(user_id) ? CNoteHttpPost.getInstance().getUserID() : user_id);
			intent.putExtra("type", "2");
			intent.putExtra("team_id", mRecordUserReport.getTeam_id());
			intent.putExtra("template_id", mRecordUserReport.getTemplate_id());
			intent.putExtra("question",
					mRecordUserReport.getQuestions().get(parentPosition)
							.getQuestion());
			intent.putExtra(
					"option",
					mRecordUserReport.getQuestions().get(parentPosition)
							.getOptions().get(childPosition).getOption());
			intent.putExtra("date", mDateView.getCurrentDate());
			startActivity(intent);
		}
	}

	@Override
	public void onLastDaySelectSuccess(String dateString) {
		// All three date callbacks fetch the report currently chosen by reportType again, for the
		// new date string.
		if (reportType == 1) {
			getRecordTeamReport(dateString);
		} else {
			getRecordUserReport(dateString);
		}
	}

	@Override
	public void onNextDaySelectSuccess(String dateString) {
		if (reportType == 1) {
			getRecordTeamReport(dateString);
		} else {
			getRecordUserReport(dateString);
		}
	}

	@Override
	public void onDateSelectSuccess(String dateString) {
		if (reportType == 1) {
				getRecordTeamReport(dateString);
		} else {
				getRecordUserReport(dateString);
		}
	}

	/**
	 * Owner viewing personal counts: the switch stays visible, the team counts are hidden and the
	 * activity is asked to hide its bottom tabs.
	 */
	public void showMyReportUI() {
		mRgReport.setVisibility(View.VISIBLE);
		mLLLeaderTeamReport.setVisibility(View.GONE);
		mLLLeaderMyReport.setVisibility(View.VISIBLE);
		((StatisticsAmountDetailActivity) mAct).showBottomTabs(false);

	}

	/**
	 * Owner viewing the team report; this is the only layout that asks the activity to show its
	 * bottom tabs.
	 */
	public void showTeamReportUI() {
		mRgReport.setVisibility(View.VISIBLE);
		mLLLeaderTeamReport.setVisibility(View.VISIBLE);
		mLLLeaderMyReport.setVisibility(View.GONE);
		((StatisticsAmountDetailActivity) mAct).showBottomTabs(true);
	}

	/**
	 * Member layout with no report switch and personal counts only; showMemerberUI below sets the
	 * same visibility for type 3.
	 */
	public void showTeamMemberUI() {
		mRgReport.setVisibility(View.GONE);
		mLLLeaderTeamReport.setVisibility(View.GONE);
		mLLLeaderMyReport.setVisibility(View.VISIBLE);
		((StatisticsAmountDetailActivity) mAct).showBottomTabs(false);

	}

	private void showMemerberUI() {
		mRgReport.setVisibility(View.GONE);
		mLLLeaderTeamReport.setVisibility(View.GONE);
		mLLLeaderMyReport.setVisibility(View.VISIBLE);
		((StatisticsAmountDetailActivity) mAct).showBottomTabs(false);

	}

}
