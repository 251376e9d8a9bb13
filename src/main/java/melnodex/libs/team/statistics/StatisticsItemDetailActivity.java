/*
 * Shows the members who gave a chosen answer option for a team's statistics template, and lets the
 * user drill into subteams and change the date. onCreate reads the intent extras and wires up the
 * date selector, the member list and a horizontal team tab strip. The first window focus change
 * runs the initial fetch. After that, every date change, subteam click or tab click calls
 * getAnswerMembers again for currentTeamId, the one piece of state they all share. Member clicks
 * open one of two screens, chosen by the "type" extra.
 */
package melnodex.libs.team.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import melnodex.app.R;
import melnodex.libs.team.structure.StructureTeamHlvAdapter;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CRecordAnswerMembers;
import melnodex.thridpart.notes.bean.CStructureInfo;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.DateSelectView;
import melnodex.thridpart.view.HorizontalListView;
import melnodex.thridpart.view.refresh.PullToRefreshListView;
import melnodex.thridpart.volley.JiXinEntity;

public class StatisticsItemDetailActivity extends BaseTitleBarActivity
        implements DateSelectView.IDateSelectCallback, StatisticsItemDetailAdapter.IStaItemDetailCallback,
        AdapterView.OnItemClickListener {

    private DateSelectView mDateView;
    private PullToRefreshListView mListView;

    private StatisticsItemDetailAdapter mAdapter;
    private StructureTeamHlvAdapter mHlvAdapter;
    private HorizontalListView mHlvTeam;
    private View mLine;

    /**
     * team_id and team_name are the root team from the intent; tapping tab position 0 returns the
     * list to them.
     */
    private String team_id;
    private String template_id;
    private String question;
    private String option;
    private String dataType;
    private String team_name;
    private String mCurrentDate;
    /**
     * Raw "from_js" extra; only the value "1" sets isFromJs.
     */
    private String fromJs;

    /**
     * Team whose data the list shows. It is first set on the first focus change, then moved by
     * subteam and tab clicks. All three date callbacks send it, so a drill-down survives a date
     * change.
     */
    private String currentTeamId;
    private String currentTeamName;

    /**
     * Guards the one-time initial load in onWindowFocusChanged.
     */
    private boolean isFirst = true;

    /**
     * When true, the date selector is hidden, the request date is sent as "", the contact endpoint
     * is used and member clicks pass no date.
     */
    private boolean isFromJs = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_item_detail);

        mDateView = (DateSelectView) findViewById(R.id.item_detail_dsv_date_select);
        mDateView.addCallback(this);
        mListView = (PullToRefreshListView) findViewById(R.id.item_detail_pull_list);
        mListView.setCanPullUpAndDowm(false, false);
        mAdapter = new StatisticsItemDetailAdapter(this);
        mAdapter.addCallback(this);
        mListView.setAdapter(mAdapter);

        // init team list
        mHlvTeam = (HorizontalListView) findViewById(R.id.item_detail_hlv_team_tab);
        mLine = findViewById(R.id.item_detail_line);

        team_id = getIntent().getStringExtra("team_id");
        template_id = getIntent().getStringExtra("template_id");
        question = getIntent().getStringExtra("question");
        option = getIntent().getStringExtra("option");
        dataType = getIntent().getStringExtra("type");
        team_name = getIntent().getStringExtra("team_name");
        mCurrentDate = getIntent().getStringExtra("date");
        fromJs = getIntent().getStringExtra("from_js");
        // If the extra is absent, isFromJs stays false and the date view keeps its layout
        // visibility.
        if (!StringUtils.getInstance().isEmpty(fromJs)) {
            isFromJs = "1".equals(fromJs);
            mDateView.setVisibility(isFromJs ? View.GONE : View.VISIBLE);
        }

        // Without a date extra the date view keeps its own date, which getAnswerMembers falls back
        // to.
        if (!StringUtils.getInstance().isEmpty(mCurrentDate))
            mDateView.setCurremtDate(mCurrentDate);

        // The title starts as the option text; for type "2" it is replaced on first focus.
        mTvCenter.setText(option);

        mHlvAdapter = new StructureTeamHlvAdapter(this);
        mHlvTeam.setAdapter(mHlvAdapter);
        mHlvTeam.setOnItemClickListener(this);
        // The tab strip starts with only the root team.
        mHlvAdapter.updateAdapter(team_id, team_name);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on the first focus change whatever hasFocus is; the flag stops a reload each time
        // focus returns, for example after a launched screen closes.
        if (isFirst) {
            isFirst = false;
            currentTeamId = team_id;
            if ("2".equals(dataType)) {
                mTvCenter.setText(R.string.statistics_report_num);
            }

            // Passes the intent date, which may be empty and then falls back to the date view.
            getAnswerMembers(team_id, mCurrentDate, dataType);
        }
    }

    /**
     * Builds the request: question and option are sent only for type "1". The date is the argument
     * when it is non-empty, otherwise the date view's current date. Example: date "" with the view
     * showing D sends D, unless isFromJs, which always sends "". The dialog shown before the call
     * is hidden in both callbacks.
     */
    private void getAnswerMembers(String team_id, String date, String type) {
        CRecordAnswerMembers cRecordAnswerMembers = new CRecordAnswerMembers();
        cRecordAnswerMembers.setTeam_id(team_id);
        cRecordAnswerMembers.setTemplate_id(template_id);
        if ("1".equals(type)) {
            cRecordAnswerMembers.setQuestion(question);
            cRecordAnswerMembers.setOption(option);
        }
        String s = StringUtils.getInstance().isEmpty(date) ? mDateView
                .getCurrentDate() : date;
        cRecordAnswerMembers.setDate(isFromJs ? "" : s);

        INotesCallback<CRecordAnswerMembers> callback = new INotesCallback<CRecordAnswerMembers>() {

            @Override
            public void onResponseSuccess(CRecordAnswerMembers cRecordAnswerMembers) {
                hideRequestDialog();
                mAdapter.updateAdapter(cRecordAnswerMembers);
            }

            @Override
            public void onResponseFailure(JiXinEntity entity) {
                hideRequestDialog();
                // On failure the adapter is cleared through its null handling, and the server
                // message is toasted.
                mAdapter.updateAdapter(null);
                showToast(entity.getMsg());
            }

        };

        showRequestDialog(R.string.jixin_default);
        if( isFromJs ){
            CNotesManager.getInstance().record2answermemberscontact(cRecordAnswerMembers, callback);
        }else {
            CNotesManager.getInstance().record2answermembers(cRecordAnswerMembers, callback);
        }
    }

    /**
     * The previous-day, next-day and pick-date callbacks all reload the same way, each with the
     * date the selector reports.
     */
    @Override
    public void onLastDaySelectSuccess(String dateString) {
        getAnswerMembers(currentTeamId, dateString, dataType);
    }

    @Override
    public void onNextDaySelectSuccess(String dateString) {
        getAnswerMembers(currentTeamId, dateString, dataType);
    }

    @Override
    public void onDateSelectSuccess(String dateString) {
        getAnswerMembers(currentTeamId, dateString, dataType);
    }

    /**
     * Type "2" opens the amount detail screen with team_type 3 and the view's date. Any other type
     * opens the record list with type "2", the question and the option.
     */
    @Override
    public void onStaItemMemberClick(CRecordAnswerMembers.CAnswerMembersInfo cMemberInfo) {
        if ("2".equals(dataType)) {
            Intent intent = new Intent(
                    "melnodex.libs.team.statistics.action.StatisticsAmountDetailActivity");
            intent.putExtra("team_type", 3);
            intent.putExtra("user_id", cMemberInfo.getUser_id());
            intent.putExtra("user_name", cMemberInfo.getUser_name());
            intent.putExtra("team_id", currentTeamId);
            intent.putExtra("template_id", template_id);
            intent.putExtra("date", mDateView.getCurrentDate());
            startActivity(intent);
        } else {
            Intent intent = new Intent(
                    "melnodex.libs.team.statistics.action.StatisticsRecordListActivity");
            intent.putExtra("type", "2");
            intent.putExtra("user_id", cMemberInfo.getUser_id());
            intent.putExtra("team_id", currentTeamId);
            intent.putExtra("template_id", template_id);
            intent.putExtra("question", question);
            intent.putExtra("option", option);

            if( !isFromJs )
                intent.putExtra("date", mDateView.getCurrentDate());

            startActivity(intent);
        }
    }

    /**
     * Shows the tab strip and divider, adds the subteam to the tab adapter, then reloads for that
     * subteam with the view's current date.
     */
    @Override
    public void onStaItemSubteamClick(CRecordAnswerMembers.CAnswerMemberSubteams caAnswerMemberSubteams) {
        mHlvTeam.setVisibility(View.VISIBLE);
        mLine.setVisibility(View.VISIBLE);
        currentTeamId = caAnswerMemberSubteams.getTeam_id();
        currentTeamName = caAnswerMemberSubteams.getTeam_name();
        CStructureInfo cStructureInfo = new CStructureInfo(currentTeamId,
                currentTeamName);
        mHlvAdapter.updateAdapter(cStructureInfo);
        getAnswerMembers(currentTeamId, mDateView.getCurrentDate(), dataType);
    }

    /**
     * Position 0 resets to the root team, resets the tab adapter to it, hides the strip and
     * reloads. Other positions reload only when the tapped team differs from currentTeamId, so
     * tapping the current tab does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            currentTeamId = team_id;
            currentTeamName = team_name;
            mHlvAdapter.updateAdapter(team_id, team_name);
            mHlvTeam.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
            getAnswerMembers(team_id, mDateView.getCurrentDate(), dataType);
        } else {
            CStructureInfo cStructureInfo = mHlvAdapter.getItem(position);
            if (!currentTeamId.equals(cStructureInfo.get_id())) {
                mHlvAdapter.updateAdapter(cStructureInfo.get_id());
                currentTeamId = cStructureInfo.get_id();
                currentTeamName = cStructureInfo.getTeam_name();
                getAnswerMembers(currentTeamId, mDateView.getCurrentDate(), dataType);
            }
        }
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

}
