/*
 * Shows a grid of report templates for a team, fetched once when the window first gains focus.
 * From the grid it opens the matching report screen, the template manager or a help page. The team
 * ID and leader flag come from the launching intent and are read while the title bar is set up.
 * The fetch answers through onResponseSuccess or onResponseFailure, and both close the loading
 * dialog. A RESULT_OK from the report screen finishes this screen with RESULT_OK at once. A
 * RESULT_OK from the manager opened by the title bar is only remembered, then returned when the
 * left title button is pressed.
 */
package melnodex.libs.team.statistics;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.AppContext;
import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CWorkTemplate;
import melnodex.thridpart.notes.entity.CWorkTempEntity.CWorkTemp;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.volley.JiXinEntity;

public class StatisticsModelDefaultActivity extends BaseTitleBarActivity implements
		INotesCallback<CWorkTemp>, AdapterView.OnItemClickListener, View.OnClickListener
{
	private static final int REQUESTCODE_DETAIL = 1;
	private static final int REQUESTCODE_MANAGER = 2;
	private GridView mGvModel;
	private StatisticsModelDefaultAdapter mModelAdapter;
	private TextView mTvNumber;
	private boolean mIsFirst = true;
	private String mTeamID;
	private RelativeLayout mRlLast;
	private String mIsLeader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics_modeldefault);
		mGvModel = (GridView) findViewById(R.id.gv_model_list);
		mModelAdapter = new StatisticsModelDefaultAdapter(this);
		mGvModel.setAdapter(mModelAdapter);
		mGvModel.setOnItemClickListener(this);
		mTvNumber = (TextView) findViewById(R.id.tv_model_number);
		mRlLast = (RelativeLayout) findViewById(R.id.rl_model_last);
		mRlLast.setOnClickListener(this);
		// The row stays visible unless mIsLeader is exactly "0", so a missing extra (null) also
		// shows it.
		mRlLast.setVisibility("0".equals(mIsLeader) ? View.GONE : View.VISIBLE);
		findViewById(R.id.uiv_model_production).setOnClickListener(this);
	}
	
	@Override
	protected int addTitleBarLayout()
	{
		return R.layout.layout_common_titlebar_2;
	}
	
	@Override
	protected void onChangedTitleBar(TextView left, TextView center, TextView right)
	{
		center.setText(R.string.work_create_model_title);
		right.setText(R.string.statistics_model_reports);
		right.setTextColor(Color.parseColor("#f5a623"));
		mTeamID = getIntent().getStringExtra("team_id");
		mIsLeader = getIntent().getStringExtra("is_leader");
	}
	
	@Override
	protected void onTitleBarClickRight(View view)
	{
		Intent intent_model_manager = new Intent("melnodex.libs.team.statistics.action.StatisticsModelManagerActivity");
		intent_model_manager.putExtra("team_id", mTeamID);
		startActivityForResult(intent_model_manager, REQUESTCODE_MANAGER);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// mIsFirst limits the request to the first focus gain, so later focus changes, such as
		// returning from another screen, do not reload the list.
		if(mIsFirst)
		{
			mIsFirst = false;
			showRequestDialog(R.string.jixin_default);
			CNotesManager.getInstance().template2default(mTeamID, this);
		}
	}
	
	@Override
	public void onResponseSuccess(CWorkTemp cWorkTemp)
	{
		hideRequestDialog();
		// called with null from onResponseFailure
		if(null == cWorkTemp)
			return;
		// Shows the count carried in the response, not the number of grid items, which can be
		// lower because the adapter leaves out some template types.
		mTvNumber.setText(cWorkTemp.getCount() + "");
		mModelAdapter.updateAdapter(cWorkTemp.getTemplates());
	}
	
	@Override
	public void onResponseFailure(JiXinEntity jixinEntity)
	{
		// Reuses the success path with null to hide the dialog without touching the list, then
		// shows the failure message.
		onResponseSuccess(null);
		showToast(jixinEntity.getMsg());
	}
	
	@Override
	public void onClick(View v)
	{
		Intent intent;
		switch(v.getId())
		{
		case R.id.rl_model_last:
			intent = new Intent("melnodex.libs.team.statistics.action.StatisticsModelManagerActivity");
			intent.putExtra("team_id", mTeamID);
			// This entry opens the manager with team_type "2" and without requesting a result, so
			// its outcome never changes mResultCode.
			intent.putExtra("team_type", "2");
			startActivity(intent);
			break;
		case R.id.uiv_model_production:
			Intent intent_help = new Intent("melnodex.libs.activity.action.WebViewActivity");
			// Builds the help page address with the user ID, the report intro environment and the
			// team ID as query parameters.
			String help_url = "http://app.example/app/intro?userid=" + CNoteHttpPost.getInstance().getUserID() + "&env=" + AppContext.getInstance().getReportIntro() +"&teamid=" + mTeamID;
			intent_help.putExtra("help_url", help_url);
			intent_help.putExtra("help_name", R.string.report_project_produce);
			startActivity(intent_help);
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		CWorkTemplate template = mModelAdapter.getItem(position);
		String type = template.getTemplate_type();
		// Templates of type "99999" are not opened.
		if("99999".equals(type))
			return;
		
		Intent intent = new Intent("melnodex.libs.report.ACTION.ReportDefinedActivity");
		// Maps the template type code to the template_type extra, for example "12000" becomes 1; a
		// code not listed here starts the screen with no template_type extra.
		if("99000".equals(type))
		{
			intent.putExtra("template_type", 0);
		}else if("12000".equals(type))
		{
			intent.putExtra("template_type", 1);
		}else if("11000".equals(type))
		{
			intent.putExtra("template_type", 5);
		}else if("13000".equals(type))
		{
			intent.putExtra("template_type", 7);
		}else if("14000".equals(type))
		{
			intent.putExtra("template_type", 4);
		}
		intent.putExtra("team_id", mTeamID);
		intent.putExtra("template_id", template.getTemplate_id());
		intent.putExtra("team_type", true);
		startActivityForResult(intent, REQUESTCODE_DETAIL);
	}
	
	@Override
	protected void onTitleBarClickLeft(View view)
	{
		// mResultCode is inherited and becomes RESULT_OK only after the manager screen opened from
		// the title bar returns RESULT_OK.
		setResult(mResultCode);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUESTCODE_DETAIL && resultCode == Activity.RESULT_OK)
		{
			setResult(Activity.RESULT_OK);
			finish();
		} else if (requestCode == REQUESTCODE_MANAGER && resultCode == Activity.RESULT_OK) {
			mResultCode = Activity.RESULT_OK;
		}
	}
}
