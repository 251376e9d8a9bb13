/*
 * Lists the signed-in user's sub-teams of a team and opens an authorisation screen for the chosen
 * one, passing its team ID and the template ID. The request is sent once, on the first window
 * focus, behind a progress dialog, and success and failure both end by hiding it and filling the
 * adapter. The result reported back is the base class's mResultCode, which becomes RESULT_OK after
 * any authorisation screen returns OK. It is delivered on both the back key and the title-bar left
 * button.
 */
package melnodex.libs.team.statistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CStructureInfo;
import melnodex.thridpart.notes.bean.CStructureInfo.CStructureSubTeam;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

public class StatisticsModelSubTeamActivity extends BaseTitleBarActivity implements INotesCallback<CStructureInfo>,
        OnItemClickListener {
    private static final int REQUESTCODE_AUTH = 1;

    private ListView mListView;
    private StatisticsModelSubTeamAdapter mSubTeamAdapter;

    private String mTeamID;
    private String mTemplateID;
    private boolean mIsFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_modelsubteam);

        mListView = (ListView) findViewById(R.id.lv_model_subteam);
        mSubTeamAdapter = new StatisticsModelSubTeamAdapter(this);
        mListView.setAdapter(mSubTeamAdapter);

        mListView.setOnItemClickListener(this);
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
        super.onChangedTitleBar(left, center, right);
        center.setText(R.string.statistics_model_auth_subteam);

        // Read here; onWindowFocusChanged later uses mTeamID for the request.
        mTeamID = getIntent().getStringExtra("team_id");
        mTemplateID = getIntent().getStringExtra("template_id");
    }

    @Override
    protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
        // The back key goes through the left title-bar handler so both paths set the same result;
        // returning true consumes the key.
        onTitleBarClickLeft(mTvLeft);
        return true;
    }

    @Override
    protected void onTitleBarClickLeft(View view) {
        setResult(mResultCode);
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Only the first focus sends the request.
        if (mIsFirst) {
            mIsFirst = false;
            String inman_id = CNoteHttpPost.getInstance().getUserID();// 当前登录账号ID
            showRequestDialog(R.string.jixin_default);
            CNotesManager.getInstance().member2detail(mTeamID, inman_id, this);
        }
    }

    @Override
    public void onResponseSuccess(CStructureInfo cStructureInfo) {
        hideRequestDialog();
        List<CStructureSubTeam> subTeams = null;
        try {
            // Takes the sub-teams of the first member only; any exception, such as null info or an
            // empty member list, leaves subTeams null, which the adapter shows as an empty list.
            subTeams = cStructureInfo.getMember().get(0).getSubteams();
        } catch (Exception e) {
        }
        mSubTeamAdapter.updateAdapter(subTeams);
    }

    @Override
    public void onResponseFailure(JiXinEntity t) {
        // Failure reuses the success path with null: the lookup throws inside the try, so the
        // dialog is hidden and the list emptied.
        onResponseSuccess(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This list has no header rows, so position indexes the adapter directly.
        CStructureSubTeam subTeam = mSubTeamAdapter.getItem(position);

        Intent intent_auth = new Intent("melnodex.libs.team.statistics.action.StatisticsModelAuthActivity");
        intent_auth.putExtra("team_id", subTeam.getTeam_id());
        intent_auth.putExtra("template_id", mTemplateID);
        startActivityForResult(intent_auth, REQUESTCODE_AUTH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_AUTH && resultCode == Activity.RESULT_OK) {
            // Once set to OK it stays OK for the rest of this screen.
            mResultCode = Activity.RESULT_OK;
        }
    }
}
