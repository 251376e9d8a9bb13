/*
 * Lists the teams the user has joined, in one of two modes chosen by the "team_type" extra. Type 1
 * is a picker: tapping a team returns its ID, name and owner ID to the caller through setResult.
 * Every other type shows a create button and opens the team's main screen on tap. Returning from
 * that screen with RESULT_OK reloads the whole list. Returning from team creation instead prepends
 * the new team locally, with the current user as owner, and makes no new request.
 */
package melnodex.libs.team.structure;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CStructureInfo;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

/**
 * FileName : StructureTeamsListActivity.java
 * <p>
 * 说明：显示我加入的群
 */
public class StructureTeamsListActivity extends BaseTitleBarActivity implements
        INotesCallback<List<CStructureInfo>>, AdapterView.OnItemClickListener {

    /**
     * The request codes tell onActivityResult which screen has returned.
     */
    private static final int REQUESTCODE_TEAMADD = 17, REQUESTCODE_TEAMSEE = 18;
    private boolean mIsFirst = true;
    private int mTeamType;

    private ListView mClvAllTeam;
    private TextView mTvNoData;
    private String mTeamID;
    private StructureTeamsListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_structure_teamlist);
        mClvAllTeam = (ListView) findViewById(R.id.lv_structure_list);
        mTvNoData = (TextView) findViewById(R.id.tv_no_structures);
        // The adapter stores the values mTeamType and mTeamID hold when these lines run, and later
        // assignments to the fields do not reach it.
        mAdapter = new StructureTeamsListAdapter(this, mTeamType);
        mClvAllTeam.setAdapter(mAdapter);
        mAdapter.addTeamID(mTeamID);
        mClvAllTeam.setOnItemClickListener(this);
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView tv_titlebar_left, TextView tv_titlebar_center,
                                     TextView tv_titlebar_right) {
        // The value defaults to 0 when the extra is absent, which selects the browse mode with the
        // create button.
        mTeamType = getIntent().getIntExtra("team_type", 0);
        if (1 == mTeamType) {
            tv_titlebar_center.setText(R.string.team_title_change);
            tv_titlebar_right.setVisibility(View.GONE);
        } else {
            tv_titlebar_center.setText(R.string.team_title_name);
            tv_titlebar_right.setVisibility(View.VISIBLE);
            tv_titlebar_right.setText(R.string.jixin_default);
            // setCompoundDrawables draws nothing without bounds, so the bounds are first set to
            // the drawable's intrinsic size.
            Drawable drawable_right = getResources().getDrawable(R.drawable.icon_team_newadd);
            drawable_right.setBounds(0, 0, drawable_right.getIntrinsicWidth(),
                    drawable_right.getIntrinsicHeight());
            tv_titlebar_right.setCompoundDrawables(null, null, drawable_right, null);
        }
        mTeamID = getIntent().getStringExtra("team_id");
    }

    @Override
    protected void onTitleBarClickRight(View v) {
        //跳转到建群提交页。
        Intent intent = new Intent("melnodex.libs.team.structure.action.StructureTeamCreateActivity");
        // A request code is used so that a newly created team comes back through onActivityResult.
        startActivityForResult(intent, REQUESTCODE_TEAMADD);
        overridePendingTransition(R.anim.anim_down2up, R.anim.anim_up2down);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The team list is loaded on the first focus gain only, not on every later focus change.
        if (mIsFirst) {
            mIsFirst = false;
            request2teamlist();
        }
    }

    private void request2teamlist() {
        showRequestDialog(R.string.jixin_default);
        CNotesManager.getInstance().team2list(this);
    }

    @Override
    public void onResponseSuccess(List<CStructureInfo> response) {
        hideRequestDialog();
        mAdapter.updateAdapter(response);
        // The empty-state text shows for both a null and an empty response.
        mTvNoData.setVisibility((response == null || response.size() == 0) ? View.VISIBLE :
                View.GONE);
    }

    @Override
    public void onResponseFailure(JiXinEntity holder) {
        // A failure is treated as an empty result, so the adapter is cleared and the empty-state
        // text is shown.
        onResponseSuccess(null);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        CStructureInfo info = mAdapter.getItem(position);
        Intent intent = new Intent("melnodex.libs.team.structure.action.StructureTeamMainActivity");
        intent.putExtra("team_id", info.get_id());
        intent.putExtra("team_name", info.getTeam_name());
        intent.putExtra("team_owner_id", info.getOwner_id());
        // In picker mode, the intent built for the main screen doubles as the result data, so the
        // caller reads the same three extras.
        if (1 == mTeamType) {
            setResult(RESULT_OK, intent);
            finish();
        } else {
            startActivityForResult(intent, REQUESTCODE_TEAMSEE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from viewing a team triggers a full reload from the server.
        if (requestCode == REQUESTCODE_TEAMSEE && resultCode == RESULT_OK) {
            //查看返回从新刷新
            request2teamlist();
        } else if (requestCode == REQUESTCODE_TEAMADD && resultCode == RESULT_OK) {
            // The creation screen's result must carry "team_id" and "team_name", and the new entry
            // is placed at the top of the list.
            String team_id = data.getStringExtra("team_id");
            String team_name = data.getStringExtra("team_name");
            CStructureInfo info = new CStructureInfo(team_id, team_name);
            info.setOwner_id(CNoteHttpPost.getInstance().getUserID());
            mAdapter.updateAdapter(info);
        }
    }
}
