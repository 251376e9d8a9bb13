/*
 * Lists record answers for a team and template page by page in a pull-to-refresh list, and opens a
 * detail screen for a tapped entry. The launching intent sets the mode: type "2" narrows the query
 * by user, question, option and date and hides the add button, while any other value lists by team
 * and template only. The first window focus triggers a refresh. Pull-down reloads page 1 and
 * pull-up appends the next page of 20 through loadListData, whose callback feeds
 * StatisticsRecordListAdapter and tells the list view how the load ended. A RESULT_OK from the
 * new-add screen triggers a reload.
 */
package melnodex.libs.team.statistics;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CRecordAnswer;
import melnodex.thridpart.view.refresh.PullToRefreshListView;
import melnodex.thridpart.view.refresh.PullToRefreshListView.OnRefreshListener;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

public class StatisticsRecordListActivity extends BaseTitleBarActivity
        implements View.OnClickListener, OnRefreshListener, OnItemClickListener {

    /** UI */
    private StatisticsRecordListAdapter mAdapter;
    private PullToRefreshListView mRefreshList;

    /** Data */
    private boolean mIsFirst = true;
    /**
     * One-based number of the page last requested; reset to 1 on refresh and advanced by
     * load-more.
     */
    private int mPageIndex = 1;
    /**
     * Set when the last response held fewer than 20 records, so load-more stops asking the server.
     */
    private boolean mIsNoneData = false;
    /**
     * "1" is only the default; the intent extra replaces it and may be null, which every check
     * treats like any value other than "2".
     */
    private String type = "1";
    private String mTemplateID;
    private String user_id;
	private String question;
	private String option;
	
	/**
	 * Request code for the new-add screen; its RESULT_OK reloads the list from page 1.
	 */
	private static final int REQUESTCODE_CREATE = 1;
	private String date;
	private String mTeamID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_recordlist);
        mRefreshList = (PullToRefreshListView) findViewById(R.id.work_record_ptrlv_list);
        mRefreshList.setCanPullUpAndDowm(true, true, true);
        mAdapter = new StatisticsRecordListAdapter(this);
        mRefreshList.setAdapter(mAdapter);
        findViewById(R.id.work_record_rl_add_record).setOnClickListener(this);
        mRefreshList.setOnRefreshListener(this);
        mRefreshList.setOnItemClickListener(this);
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView pBtnLeft, TextView pTxtTitle, TextView pBtnRight) {
        pBtnRight.setText(R.string.jixin_default);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_team_newadd);
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // intrinsic size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        pBtnRight.setCompoundDrawables(null, null, drawable, null);

		// These filter fields are read once here and reused by every query and by the detail
		// screen.
		type = getIntent().getStringExtra("type");
		mTeamID = getIntent().getStringExtra("team_id");
		mTemplateID = getIntent().getStringExtra("template_id");
		user_id = getIntent().getStringExtra("user_id");
		question = getIntent().getStringExtra("question");
		option = getIntent().getStringExtra("option");
		date = getIntent().getStringExtra("date");
		// In mode "2" the title shows the option being filtered and the add button is hidden;
		// otherwise the title is the template name.
		if("2".equals(type))
		{
			pTxtTitle.setText(option);
			pBtnRight.setVisibility(View.GONE);
		}
		else
		{
        pTxtTitle.setText(getIntent().getStringExtra("template_name"));
		}
    }
    
    @Override
	protected void onTitleBarClickRight(View v) {
	    Intent intent = new Intent("melnodex.libs.team.statistics.action.StatisticsRecordNewAddActivity");
		intent.putExtra("team_id", mTeamID);
		intent.putExtra("template_id", mTemplateID);
		// Both add paths, the title button and the add-record view, send the same extras with
		// team_type false.
		intent.putExtra("team_type", false);
		startActivityForResult(intent, REQUESTCODE_CREATE);
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mIsFirst) {
            mIsFirst = false;
            // The first load goes through the same path as a pull-down refresh, and only once.
            onRefresh(mRefreshList);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.work_record_rl_add_record:
                // 新增个人记录
            	Intent intent = new Intent("melnodex.libs.team.statistics.action.StatisticsRecordNewAddActivity");
		    	intent.putExtra("team_id", mTeamID);
		    	intent.putExtra("template_id", mTemplateID);
		    	intent.putExtra("team_type", false);
		    	startActivityForResult(intent, REQUESTCODE_CREATE);
                break;

            default:
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUESTCODE_CREATE && resultCode == RESULT_OK) {
        	// Passing true restarts at page 1, so the new record shows up in a freshly loaded
        	// list.
        	loadListData(true);
        }
    }

    @Override
    public void onRefresh(PullToRefreshListView view) {
        loadListData(true);
    }

    @Override
    public void onLoadMore(PullToRefreshListView view) {
        // When the previous page was short, no request is made and the list gets code 2, the same
        // code used for an empty page.
        if (mIsNoneData) {
            mRefreshList.loadmoreFinish(2);
        } else {
            loadListData(false);
        }
    }

    public void loadListData(final boolean isRefresh) {
        CRecordAnswer body = new CRecordAnswer();
        if (isRefresh) {
            mPageIndex = 1;
        } else {
            // Load-more bumps the page before the request; the failure callback steps it back so a
            // retry asks for the same page.
            mPageIndex++;
        }
        body.setPage_size("20");
        body.setPage_index(mPageIndex + "");
        body.setTeam_id(mTeamID);
        body.setTemplate_id(mTemplateID);
        // The extra filters are sent only in mode "2"; other modes query by team and template
        // alone.
        if("2".equals(type))
		{
        	body.setUser_id(user_id);
        	body.setQuestion(question);
        	body.setOptions(option);
        	body.setDate(date);
		}
        CNotesManager.getInstance().record2answer(body, new INotesCallback<List<CRecordAnswer>>() {
            @Override
            public void onResponseSuccess(List<CRecordAnswer> response) {
                // A full page of 20 leaves room for more. For example, 13 records sets
                // mIsNoneData, and the next pull-up is then answered without a request.
                mIsNoneData = response == null || response.size() < 20;
                boolean isNull = response == null || response.size() == 0;
                mAdapter.updateAdapter(isRefresh, response);
                if (!isRefresh) {
                	 mRefreshList.loadmoreFinish(isNull ? 2 : 0);
                } else {
                    // After a refresh the list jumps back to the top of the new first page.
                    mRefreshList.setSelection(0);
                    mRefreshList.refreshFinish(0);
                }
            }

            @Override
            public void onResponseFailure(JiXinEntity error) {
            	if (isRefresh) {
            		mRefreshList.refreshFinish(1);
                } else {
                    // Undoes the increment from loadListData so the page number stays in step with
                    // what was actually loaded.
                    mPageIndex--;
                    mRefreshList.loadmoreFinish(1);
                }
                showToastNewWork(error);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent("melnodex.libs.team.statistics.action.StatisticsRecordDetailActivity");
        intent.putExtra("team_id", mTeamID);
        intent.putExtra("template_id", mTemplateID);
        intent.putExtra("user_id", user_id);
        intent.putExtra("question", question);
        intent.putExtra("option", option);
        intent.putExtra("date", date);
        // The tapped position and that record's answer id are sent along with the same filter
        // extras the list used.
        intent.putExtra("team_index", position);
        intent.putExtra("answer_id", mAdapter.getItem(position).getAnswer_id());
        startActivity(intent);
    }
}
