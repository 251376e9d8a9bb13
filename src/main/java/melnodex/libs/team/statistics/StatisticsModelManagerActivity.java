/*
 * Loads a team's templates through CNotesManager.work2template into StatisticsModelManagerAdapter
 * and handles that adapter's row callbacks. The team ID from the "team_id" extra is passed to
 * every request and every page started from here. Each load goes through template2list, which
 * shows the request dialog that onResponseSuccess or onResponseFailure then hides. Publishing a
 * draft is split into two steps: onTemplateFabu remembers the template and opens the confirm
 * dialog, and onDialogCommit sends template2auth for it.
 */
package melnodex.libs.team.statistics;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.dialog.BaseDialog;
import melnodex.libs.dialog.StatisticsCommitDialog;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CWorkTemplate;
import melnodex.thridpart.view.refresh.PullToRefreshListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

/**
 * 模板管理：列出团队的统计模板，点击进入模板详情，草稿可直接发布；右上角进入添加模板页。
 * 有改动(发布、详情或添加页返回 RESULT_OK)时返回 RESULT_OK，调用方据此刷新
 */
public class StatisticsModelManagerActivity extends BaseTitleBarActivity implements
		StatisticsModelManagerAdapter.ITemplateCallback, INotesCallback<List<CWorkTemplate>>, BaseDialog.IDialogCallback {

	private static final int REQUESTCODE_DETAIL = 1;
	private static final int REQUESTCODE_ADD = 2;

	private PullToRefreshListView mRefreshListView;
	private StatisticsModelManagerAdapter mManagerAdapter;
	private StatisticsCommitDialog mStatisticsDialog;

	/**
	 * Read from the intent in onChangedTitleBar; it is null if the extra is absent.
	 */
	private String mTeamID;
	/**
	 * Set in onTemplateFabu and used by onDialogCommit once the dialog is confirmed.
	 */
	private CWorkTemplate mFabuTemplate;
	/**
	 * Makes the first load happen only on the first window focus change, not on later ones.
	 */
	private boolean mIsFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics_modelmanager);

		mRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		mManagerAdapter = new StatisticsModelManagerAdapter(this);
		mManagerAdapter.addCallback(this);
		mRefreshListView.setAdapter(mManagerAdapter);
		// Both pull directions are off, so the list changes only through template2list.
		mRefreshListView.setCanPullUpAndDowm(false, false);
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	@Override
	protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
		center.setText(R.string.statictics_model_setings);
		right.setText(R.string.statistics_status_add);
		right.setTextColor(Color.parseColor("#f5a623"));
		mTeamID = getIntent().getStringExtra("team_id");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mIsFirst) {
			mIsFirst = false;
			template2list();
		}
	}

	private void template2list() {
		showRequestDialog(R.string.jixin_default);
		CNotesManager.getInstance().work2template(mTeamID, null, null, this);
	}

	@Override
	public void onResponseSuccess(List<CWorkTemplate> list) {
		hideRequestDialog();
		mManagerAdapter.updateAdapter(list);
	}

	@Override
	public void onResponseFailure(JiXinEntity entity) {
		hideRequestDialog();
		showToastNewWork(entity);
	}

	@Override
	protected void onTitleBarClickRight(View view) {
		Intent intent = new Intent("melnodex.libs.team.statistics.action.StatisticsModelAddActivity");
		intent.putExtra("team_id", mTeamID);
		startActivityForResult(intent, REQUESTCODE_ADD);
	}

	@Override
	protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
		// Sends the hardware back key through the left title button, so both leave the page the
		// same way. Returning true consumes the key.
		onTitleBarClickLeft(mTvLeft);
		return true;
	}

	@Override
	public void onTemplateClick(CWorkTemplate template) {
		// 报表模板在报表详情页管理，模板类型与团队消息的跳转相同
		String type = template.getTemplate_type();
		// A known type maps to a nonzero report type and anything else maps to 0. For example,
		// "11000" gives 5 and opens the report detail action with template_type 5. Any unlisted
		// type gives 0 and opens StatisticsModelDetailActivity.
		int reportType = "12000".equals(type) ? 1 : "11000".equals(type) ? 5 : "13000".equals(type) ? 7
				: "14000".equals(type) ? 4 : 0;
		Intent intent = new Intent(reportType == 0 ? "melnodex.libs.team.statistics.action.StatisticsModelDetailActivity"
				: "melnodex.libs.report.ACTION.ReportDetailWorkActivity");
		intent.putExtra("template_type", reportType);
		intent.putExtra("team_id", mTeamID);
		intent.putExtra("template_id", template.getTemplate_id());
		intent.putExtra("team_type", 1);
		startActivityForResult(intent, REQUESTCODE_DETAIL);
	}

	@Override
	public void onTemplateFabu(CWorkTemplate template) {
		mFabuTemplate = template;
		// The dialog is built once and reused; its type and callback are set again on every show.
		if (mStatisticsDialog == null) {
			mStatisticsDialog = new StatisticsCommitDialog(this);
		}
		mStatisticsDialog.addType(0).addCallback(this).show();
	}

	@Override
	public void onTemplateDefault(CWorkTemplate template) {
	}

	@Override
	public void onDialogCommit(Object object) {
		// 发布：授权给团队全部成员，与模板详情页的发布相同
		showRequestDialog(R.string.jixin_default);
		// On success the request dialog stays up, and the callbacks of the reload hide it.
		INotesCallback<Void> callback = new INotesCallback<Void>() {
			@Override
			public void onResponseSuccess(Void t) {
				mResultCode = RESULT_OK;
				template2list();
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				hideRequestDialog();
				showToast(entity.getMsg());
			}
		};
		CNotesManager.getInstance().template2auth(mTeamID, mFabuTemplate.getTemplate_id(), null, callback);
	}

	@Override
	public void onDialogCancel() {
	}

	@Override
	public void onDialogIgnore() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 详情页的编辑会关闭详情页而不返回结果，所以从详情页或添加页回来都重新加载
		if (requestCode == REQUESTCODE_DETAIL || requestCode == REQUESTCODE_ADD) {
			// A non-OK return still reloads the list but does not clear an earlier RESULT_OK.
			if (resultCode == RESULT_OK) {
				mResultCode = RESULT_OK;
			}
			template2list();
		}
	}
}
