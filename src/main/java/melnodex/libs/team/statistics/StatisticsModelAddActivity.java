/*
 * Lists ready-made templates for a team so one can be copied into it, and offers a title bar
 * button to create a new one instead. mTeamID comes from the intent in onChangedTitleBar and is
 * used by the list request, the copy request and the create screen. The first focus change loads
 * the list through template2default and routes the result to the activity's own list callbacks,
 * which fill StatisticsModelAddAdapter. Tapping a row's status label calls onTemplateDefault,
 * which copies the template and finishes with RESULT_OK. A successful create also finishes with
 * RESULT_OK.
 */
package melnodex.libs.team.statistics;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CWorkModel;
import melnodex.thridpart.notes.bean.CWorkTemplate;
import melnodex.thridpart.notes.entity.CWorkTempEntity.CWorkTemp;
import melnodex.thridpart.view.refresh.PullToRefreshListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

public class StatisticsModelAddActivity extends BaseTitleBarActivity implements
        StatisticsModelManagerAdapter.ITemplateCallback, INotesCallback<List<CWorkTemplate>> {

    /**
     * Matched in onActivityResult to recognise the create screen's result.
     */
    private static final int REQUESTCODE_CREATE = 1;

    private PullToRefreshListView mRefreshListView;
    private StatisticsModelAddAdapter mAddAdapter;

    private String mTeamID;

    /**
     * Limits the list load to the first focus change.
     */
    private boolean mIsFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_modeladd);

        mRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
        mAddAdapter = new StatisticsModelAddAdapter(this);
        mAddAdapter.addCallback(this);
        mRefreshListView.setAdapter(mAddAdapter);
        mRefreshListView.setCanPullUpAndDowm(false, false);

    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center,
                                     TextView right) {
        right.setText(R.string.statistics_model_newadd);
        right.setTextColor(Color.parseColor("#f5a623"));
        center.setText(R.string.statistics_model_mgradd);
        // Every request and the create intent read mTeamID, which is set here.
        mTeamID = getIntent().getStringExtra("team_id");
    }

    @Override
    protected void onTitleBarClickRight(View view) {
        Intent intent = new Intent(
                "melnodex.libs.team.statistics.action.StatisticsModelEditActivity");
        intent.putExtra("team_id", mTeamID);
        // Started for a result so that a successful create is passed on to this screen's caller.
        startActivityForResult(intent, REQUESTCODE_CREATE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The list is requested only on the first focus change, whatever hasFocus is. The list
        // callbacks below hide the dialog.
        if (mIsFirst) {
            mIsFirst = false;
            showRequestDialog(R.string.jixin_default);
            CNotesManager.getInstance().template2default(mTeamID, new INotesCallback<CWorkTemp>() {
                @Override
                public void onResponseSuccess(CWorkTemp cWorkTemp) {
                    // The wrapper is unwrapped; a null response becomes a null list, which the
                    // adapter shows as empty.
                    StatisticsModelAddActivity.this.onResponseSuccess(cWorkTemp == null ? null : cWorkTemp.getTemplates());
                }

                @Override
                public void onResponseFailure(JiXinEntity entity) {
                    StatisticsModelAddActivity.this.onResponseFailure(entity);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from creation closes this screen; a cancelled create leaves the list
        // open.
        if (requestCode == REQUESTCODE_CREATE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onTemplateFabu(CWorkTemplate template) {
    }

    @Override
    public void onTemplateClick(CWorkTemplate template) {
    }

    /**
     * Copies the chosen template into the team. Success returns RESULT_OK and closes the screen;
     * failure shows a fixed string resource rather than the server message.
     */
    @Override
    public void onTemplateDefault(CWorkTemplate template) {
        showRequestDialog(R.string.jixin_default);

        String template_id = template.getTemplate_id();

        INotesCallback<CWorkModel> callback = new INotesCallback<CWorkModel>() {

            @Override
            public void onResponseSuccess(CWorkModel cWorkModel) {
                hideRequestDialog();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onResponseFailure(JiXinEntity entity) {
                hideRequestDialog();
                showToast(R.string.myself_settings_leader);
            }

        };
        CNotesManager.getInstance().template2copy(mTeamID, template_id,
                callback);
    }

    /**
     * These handle the list request started on first focus.
     */
    @Override
    public void onResponseSuccess(List<CWorkTemplate> list) {
        hideRequestDialog();
        mAddAdapter.updateAdapter(list);
    }

    @Override
    public void onResponseFailure(JiXinEntity entity) {
        hideRequestDialog();
        mAddAdapter.updateAdapter(null);
    }

}
