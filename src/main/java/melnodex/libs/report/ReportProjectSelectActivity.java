/*
 * Shows the questions of one report template and opens the answer screen for the one tapped. The
 * team id, template id and template name come from the launching intent when the title bar is set
 * up, and the name becomes the title. On the first window focus a progress dialog is shown and the
 * template detail is requested with those ids. The callback fills the header view and hands the
 * question list to ReportProjectSelectAdapter, which sorts and binds it.
 */
package melnodex.libs.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.report.views.ReportHeadCommonView;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CWorkJson;
import melnodex.thridpart.notes.bean.CWorkModel;
import melnodex.thridpart.view.ComListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

public class ReportProjectSelectActivity extends BaseTitleBarActivity implements AdapterView.OnItemClickListener, INotesCallback<CWorkModel>{

	/**
	 * Guards the detail request so it runs on the first focus gain only; window focus changes
	 * again whenever a dialog or another activity comes and goes.
	 */
	private boolean mIsFirst = true;
	private String mTeamID;
	private String mTemplateID;
	private String mTemplateName;
	
	private ReportProjectSelectAdapter mAdapter;
	
	/**未回答题目详情*/
	private ReportHeadCommonView mRhcvHead;
	private ComListView mClvReports;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_project_select);
		
		initView();
	}
	
	private void initView() {
		mRhcvHead = (ReportHeadCommonView) findViewById(R.id.select_rhcv_head);
		mClvReports = (ComListView) findViewById(R.id.select_clv_report_list);
		
		mAdapter = new ReportProjectSelectAdapter(this);
		mClvReports.setAdapter(mAdapter);
		mClvReports.setOnItemClickListener(this);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(mIsFirst){
			mIsFirst =false;
			//请求报备详情
			showRequestDialog(R.string.jixin_default);
			// Uses the ids read in onChangedTitleBar; the result comes back to this activity
			// through onResponseSuccess or onResponseFailure.
			CNotesManager.getInstance().template2detail(mTeamID, mTemplateID, this);
		}
	}
	
	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}
	
	@Override
	protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
		super.onChangedTitleBar(left, center, right);
		mTeamID = getIntent().getStringExtra("team_id");
		mTemplateID = getIntent().getStringExtra("template_id");
		mTemplateName = getIntent().getStringExtra("template_name");
		
		center.setText(mTemplateName);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		CWorkJson.CWorkQuestion question = (CWorkJson.CWorkQuestion) mAdapter.getItem(position);
		// Opens the answer screen by action string, passing the tapped question as a Parcelable
		// under the key "question".
		Intent intent = new Intent("melnodex.libs.report.ACTION.ReportProjectAnswerActivity");
		Bundle bundle = new Bundle();
		
		bundle.putParcelable("question", question);
		
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onResponseSuccess(CWorkModel data) {
		hideRequestDialog();
		if(data != null){
			mRhcvHead.showView2RecordAnswer(data);
			
			List<CWorkJson.CWorkQuestion> questions = data.getQuestions();
			mAdapter.updateAdapter(questions);
		}
	}

	@Override
	public void onResponseFailure(JiXinEntity result) {
		// Reuses the success path with null so the dialog is hidden while the header and list keep
		// their current content, then shows the server message.
		onResponseSuccess(null);
		showToast(result.getMsg());
	}

}
