/*
 * Lists the work templates of the team given by the "team_id" extra and opens the amount detail
 * screen for the tapped template. The list loads once in onCreate, with pull-to-refresh off in
 * both directions. The activity itself is both the load callback and the item click listener. The
 * detail screen gets team_type 1 when the template's source user is the logged-in user, and 2
 * otherwise.
 */
package melnodex.libs.team.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CWorkTemplate;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.view.refresh.PullToRefreshListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

public class StatisticsAmountListActivity extends BaseTitleBarActivity implements INotesCallback<List<CWorkTemplate>>, AdapterView.OnItemClickListener {

	private PullToRefreshListView lv_model;
	private StatisticsModelListAdapter mAdapter;
	private String team_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics_model_list);

		lv_model = (PullToRefreshListView) findViewById(R.id.model_list_ptrlv_list);
		lv_model.setCanPullUpAndDowm(false, false);
		mAdapter = new StatisticsModelListAdapter(this);
		lv_model.setAdapter(mAdapter);
		lv_model.setOnItemClickListener(this);
		team_id = getIntent().getStringExtra("team_id");
		// This activity is the callback, so success fills the adapter, and the empty failure
		// callback leaves the list as it was.
		CNotesManager.getInstance().work2template(team_id, "1", null, this);
	}
	
	@Override
	public void onResponseSuccess(List<CWorkTemplate> templates) {
		mAdapter.updateAdapter(templates);
	}

	@Override
	public void onResponseFailure(JiXinEntity entity) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CWorkTemplate mCWorkTemplate = mAdapter.getItem(position);
		Intent intent = new Intent("melnodex.libs.team.statistics.action.StatisticsAmountDetailActivity");
		intent.putExtra("team_id", team_id);
		intent.putExtra("template_id", mCWorkTemplate.getTemplate_id());
		intent.putExtra("template_name", mCWorkTemplate.getTemplate_name());
		// The team name sent comes from the template's source team, not from this activity's
		// intent.
		intent.putExtra("team_name", mCWorkTemplate.getSrc_team_name());
		// 群主
		if (mCWorkTemplate.getSrc_user_id().equals(CNoteHttpPost.getInstance().getUserID())) {
			intent.putExtra("team_type", 1);	
		} else {
			intent.putExtra("team_type", 2);
		}
		startActivity(intent);
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	@Override
	protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
		super.onChangedTitleBar(left, center, right);
		center.setText(R.string.statistics_work_count);
	}
}
