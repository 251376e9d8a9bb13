/*
 * Shows a pull-to-refresh list of record and help messages for the category in the "team_type"
 * intent extra, drawn by MessageTeamHelpAdapter. The first window focus change loads the list
 * through CNotesManager.message2teamhelp, and pulling repeats that load. Tapping a row opens a
 * detail screen chosen by the row's numeric type. For rows not yet read, the tap also sends a read
 * request and flags the row read when it succeeds. The right title button asks to mark everything
 * read and flags all loaded rows on success.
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

public class MessageRecordHelpActivity extends BaseTitleBarActivity
		implements MessageTeamHelpAdapter.ITeamHelpCallback, PullToRefreshListView.OnRefreshListener {
	/**
	 * Request code used by every screen started for a result from this activity.
	 */
	private static final int REQUESTCODE_DEFAULT = 0X01;
	private PullToRefreshListView mRefreshListView;
	private MessageTeamHelpAdapter mTeamHelpAdapter;
	/**
	 * Guards the initial load so it runs on the first focus change only, not on every later focus
	 * change.
	 */
	private boolean mIsFirst = true;
	/**
	 * Category sent with every request; it is read from the intent in onChangedTitleBar and stays
	 * null until that hook runs.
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
		mRefreshListView.setCanPullUpAndDowm(true, true, true);
		mRefreshListView.setOnRefreshListener(this);
	}
	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}
	@Override
	protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
		right.setText(R.string.structure_record_readall);
		center.setText(R.string.structure_record_help);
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
		// Both outcomes hide the dialog and refill the list. A failure passes null, which leaves
		// the adapter empty rather than keeping stale rows.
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
	public void onTeamHelpClick(final CMessageTeam team,final int position) {
		// The row's type must be a numeric string, because Integer.parseInt throws on anything
		// else before any navigation or read request happens.
		int type = Integer.parseInt(team.getType());
		switch (type) {
			case 3001:// 综合详情
				Intent intent = new Intent("melnodex.libs.team.statistics.action.StatisticsRecordDetailActivity");
				intent.putExtra("answer_id", team.getAnswer_id());
				intent.putExtra("team_id", team.getTeam_id());
				intent.putExtra("template_id", team.getTemplate_id());
				startActivityForResult(intent, REQUESTCODE_DEFAULT);
				break;
			// 3002 and 3003 open the same screen and are told apart by the int "type" extra; this
			// screen is started without asking for a result.
			case 3002:
			case 3003:// 统计详情
				intent = new Intent("melnodex.libs.team.statistics.action.StatisticsTeamReportActivity");
				intent.putExtra("team_id", team.getTeam_id());
				intent.putExtra("template_id", team.getTemplate_id());
				intent.putExtra("type", type);
				startActivity(intent);
				break;
			// Every other type opens the web page built in onJumpMessageToHtml.
			default:
				onJumpMessageToHtml(type);
				break;
		}
		// 返回刷新页面；
		if (!"1".equals(team.getIread())){
			// Only rows whose iread is not "1", including null, are reported read. On success the
			// captured position is flagged read and mResultCode becomes RESULT_OK; a failure is
			// ignored and the row stays unread.
			INotesCallback<Void> callback = new INotesCallback<Void>() {
				@Override
				public void onResponseSuccess(Void entity) {
					mResultCode = Activity.RESULT_OK;
					mTeamHelpAdapter.updateAdapter(position);
				}
				@Override
				public void onResponseFailure(JiXinEntity entity) {
				}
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
		// Passes null in place of a message id. On success every loaded row is flagged read
		// locally without reloading, and a failure shows the server's message in a toast.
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
