/*
 * Lists team messages for the "team_type" category from the intent and renders them with
 * MessageTeamHelpAdapter. The list loads once, on the first window focus change, through
 * CNotesManager.message2teamhelp. A tap routes by the row's numeric type: some types open native
 * screens, several open a web page, and report types pick both a screen and a template_type from
 * the row's template type string. After any tap, an unread row is reported read and flagged
 * locally on success. The right title button marks all rows read.
 */
package melnodex.libs.team.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CMessageTeam;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.view.refresh.PullToRefreshListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

/**
 * team 消息
 *
 */
public class MessageTeamHelpActivity extends BaseTitleBarActivity
		implements PullToRefreshListView.OnRefreshListener, MessageTeamHelpAdapter.ITeamHelpCallback {
	private static final int REQUESTCODE_DEFAULT = 0X01;
	private PullToRefreshListView mRefreshListView;
	private MessageTeamHelpAdapter mTeamHelpAdapter;
	/**
	 * Guards the initial load so it runs on the first focus change only.
	 */
	private boolean mIsFirst = true;
	/**
	 * Category sent with every request; it is filled in onChangedTitleBar and stays null until
	 * that hook runs.
	 */
	private String mDataType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_teamhelp);
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		mTeamHelpAdapter = new MessageTeamHelpAdapter(this);
		mTeamHelpAdapter.addCallback(this);
		mRefreshListView.setAdapter(mTeamHelpAdapter);
		mRefreshListView.setCanPullUpAndDowm(false, false);
		mRefreshListView.setOnRefreshListener(this);
	}
	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}
	@Override
	protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
		right.setText(R.string.structure_record_readall);
		center.setText(R.string.structure_team_help);
		mDataType = getIntent().getStringExtra("team_type");
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mIsFirst){
			mIsFirst = false;
			onRefresh(mRefreshListView);
		}
	}
	@Override
	public void onRefresh(PullToRefreshListView pullToRefreshListView) {
		showRequestDialog(R.string.jixin_default);
		// Both outcomes hide the dialog and refill the list. A failure passes null, which empties
		// the list.
		INotesCallback<List<CMessageTeam>> callback = new INotesCallback<List<CMessageTeam>>() {
			@Override
			public void onResponseSuccess(List<CMessageTeam> entity) {
				hideRequestDialog();
				mTeamHelpAdapter.updateAdapter(entity);
			}
			@Override
			public void onResponseFailure(JiXinEntity entity) {
				onResponseSuccess(null);
			}
		};
		CNotesManager.getInstance().message2teamhelp(mDataType,callback);
	}
	@Override
	public void onLoadMore(PullToRefreshListView pullToRefreshListView) {
	}

	@Override
	public void onTeamHelpClick(final CMessageTeam team, final int position) {
		// Stays null when a report type has no matching template type, and that null skips
		// navigation below.
		Intent intent = null;
		// The type must be a numeric string, or Integer.parseInt throws before any navigation or
		// read request.
		int type = Integer.parseInt(team.getType());
		// This template type string is consulted only by the 2001, 2002, 2004 and 2005 branches.
		String stype = team.getTemplate_type();
		// The switch has no default case, so unlisted type codes navigate nowhere but still get
		// the read request below.
		switch (type) {
			// Opens the sub-team screen with the team id and name, using a custom slide
			// transition.
			case 1001:
				intent = new Intent("melnodex.libs.team.structure.action.StructureTeamSubNewActivity");
				intent.putExtra("team_id", team.getTeam_id());
				intent.putExtra("team_name", team.getTeam_name());
				startActivityForResult(intent, REQUESTCODE_DEFAULT);
				overridePendingTransition(R.anim.anim_down2up,R.anim.anim_up2down);
				break;
			// These five types, like 2003 below, show the web page for their type.
			case 1010:
			case 1009:
			case 1008:
			case 1002:
			case 1007:
				onJumpMessageToHtml(type);
				break;
			// target_id is taken from the row's inman_id.
			case 1006:// 认证
				intent = new Intent("melnodex.libs.report.ACTION.ReportAuthActivity");
				intent.putExtra("team_id", team.getTeam_id());
				intent.putExtra("target_id", team.getInman_id());
				startActivityForResult(intent, REQUESTCODE_DEFAULT);
				break;
			case 2003:
				onJumpMessageToHtml(type);
				break;
			// For example, type "2001" with template type "13000" opens ReportDetailWorkActivity
			// with template_type 7 and team_type 4. Template type "99000" instead opens
			// StatisticsModelDetailActivity with template_type 0.
			case 2001:
				if ("99000".equals(stype)){
					intent = new Intent("melnodex.libs.team.statistics.action.StatisticsModelDetailActivity");
					intent.putExtra("template_type", 0);
				}else if ("12000".equals(stype)){
					intent = new Intent("melnodex.libs.report.ACTION.ReportDetailWorkActivity");
					intent.putExtra("template_type", 1);
				}else if ("11000".equals(stype)){
					intent = new Intent("melnodex.libs.report.ACTION.ReportDetailWorkActivity");
					intent.putExtra("template_type", 5);
				}else if ("13000".equals(stype)){
					intent = new Intent("melnodex.libs.report.ACTION.ReportDetailWorkActivity");
					intent.putExtra("template_type", 7);
				}else if ("14000".equals(stype)){
					intent = new Intent("melnodex.libs.report.ACTION.ReportDetailWorkActivity");
					intent.putExtra("template_type", 4);
				}
				// 未知模板类型时不跳转
				if (intent != null){
					intent.putExtra("team_id", team.getTeam_id());
					intent.putExtra("template_id", team.getTemplate_id());
					intent.putExtra("team_type", 4);
					startActivityForResult(intent, REQUESTCODE_DEFAULT);
				}
				break;
			// Uses the same mapping as 2001, except that "14000" opens
			// StatisticsModelDetailActivity rather than ReportDetailWorkActivity, and team_type is
			// 5 instead of 4.
			case 2002:
			case 2004:
			case 2005:
				if ("99000".equals(stype)){
					intent = new Intent("melnodex.libs.team.statistics.action.StatisticsModelDetailActivity");
					intent.putExtra("template_type", 0);
				}else if ("12000".equals(stype)){
					intent = new Intent("melnodex.libs.report.ACTION.ReportDetailWorkActivity");
					intent.putExtra("template_type", 1);
				}else if ("11000".equals(stype)){
					intent = new Intent("melnodex.libs.report.ACTION.ReportDetailWorkActivity");
					intent.putExtra("template_type", 5);
				}else if ("13000".equals(stype)){
					intent = new Intent("melnodex.libs.report.ACTION.ReportDetailWorkActivity");
					intent.putExtra("template_type", 7);
				}else if ("14000".equals(stype)){
					intent = new Intent("melnodex.libs.team.statistics.action.StatisticsModelDetailActivity");
					intent.putExtra("template_type", 4);
				}
				// 未知模板类型时不跳转
				if (intent != null){
					intent.putExtra("team_id", team.getTeam_id());
					intent.putExtra("template_id", team.getTemplate_id());
					intent.putExtra("team_type", 5);
					startActivityForResult(intent, REQUESTCODE_DEFAULT);
				}
				break;
		}
		// 返回刷新页面；
		if (!"1".equals(team.getIread())){
			// Sent only for rows whose iread is not "1". On success the captured position is
			// flagged read and mResultCode becomes RESULT_OK; a failure leaves the row unread.
			INotesCallback<Void> callback = new INotesCallback<Void>() {
				@Override
				public void onResponseSuccess(Void entity) {
					mResultCode = Activity.RESULT_OK;
					mTeamHelpAdapter.updateAdapter(position);
				}
				@Override
				public void onResponseFailure(JiXinEntity entity) {}
			};
			CNotesManager.getInstance().message2read(mDataType,team.get_id(),callback);
		}
	}
	@Override
	public void onTeamHelpAgree(CMessageTeam team, int position) {
	}
	@Override
	public void onTeamHelpLongClick(CMessageTeam team, int position) {
	}
	private void onJumpMessageToHtml(int type){
		String url = "/app/msg/"
				+ CNoteHttpPost.getInstance().getUserID()
				+ "?type=" + type;
		Intent mIntent = new Intent("melnodex.libs.activity.action.WebViewActivity");
		mIntent.putExtra("help_url", "http://host.example" + url);
		mIntent.putExtra("help_name", R.string.message_help_jiaocheng);
		startActivityForResult(mIntent, REQUESTCODE_DEFAULT);
	}
	@Override
	protected void onTitleBarClickRight(View v) {
		showRequestDialog(R.string.jixin_default);
		// Passes null in place of a message id. On success all loaded rows are flagged read
		// locally, and a failure shows the server's message in a toast.
		INotesCallback<Void> callback = new INotesCallback<Void>() {
			@Override
			public void onResponseSuccess(Void entity) {
				hideRequestDialog();
				mResultCode = Activity.RESULT_OK;
				mTeamHelpAdapter.updateAdapter();
			}
			@Override
			public void onResponseFailure(JiXinEntity entity) {
				hideRequestDialog();
				showToast(entity.getMsg());
			}
		};
		CNotesManager.getInstance().message2read(mDataType,null,callback);
	}
}
