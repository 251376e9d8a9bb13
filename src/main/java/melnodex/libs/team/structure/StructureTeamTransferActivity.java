/*
 * Lets the user pick a team member and hand the team over to them. The team ID and a parent
 * member's ID and name come from intent extras, read when the title bar is set up. The first
 * window-focus event loads the members through CNotesManager.team2member. StructureDataUtils fills
 * the adapter from the response, or from the parent member alone if the request fails. Tapping a
 * row stores that member's user ID and shows a confirmation dialog. Committing the dialog calls
 * team2transfer, and on success the screen returns RESULT_OK and closes.
 */
package melnodex.libs.team.structure;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.dialog.BaseDialog;
import melnodex.libs.dialog.StatisticsCommitDialog;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CStructureInfo;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.refresh.PullToRefreshListView;
import melnodex.thridpart.volley.JiXinEntity;

/**
 * FileName : StructureTeamTransferActivity.java
 * <p>
 * 说明：转让本架构的群
 *
 */
public class StructureTeamTransferActivity extends BaseTitleBarActivity
        implements AdapterView.OnItemClickListener, BaseDialog.IDialogCallback,
        INotesCallback<CStructureInfo> {

    /**
     * onWindowFocusChanged fires on every focus change, so this flag limits the member load to the
     * first one.
     */
    private boolean mIsFirst = true;
    /**
     * mChooseID is set on each row tap and read when the dialog is committed, so it always holds
     * the last tapped member.
     */
    private String mTeamID, mTeamPID, mTeamPName, mChooseID;
    private PullToRefreshListView mRefreshListView;
    private StructureTeamTransferAdapter mTransferAdapter;
    private StatisticsCommitDialog mStatisticsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_structure_teamtransfer);

        mRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
        mTransferAdapter = new StructureTeamTransferAdapter(this);
        mRefreshListView.setAdapter(mTransferAdapter);
        // Both pull directions are disabled, so the list is filled only by the single load, never
        // by the user.
        mRefreshListView.setCanPullUpAndDowm(false, false);
        mRefreshListView.setOnItemClickListener(this);
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView tv_titlebar_left, TextView tv_titlebar_center,
                                     TextView tv_titlebar_right) {
        super.onChangedTitleBar(tv_titlebar_left, tv_titlebar_center, tv_titlebar_right);
        tv_titlebar_center.setText(R.string.structure_transfer_team);

        // The member load in onWindowFocusChanged passes mTeamID, so it depends on these extras
        // having been read here first.
        mTeamID = getIntent().getStringExtra("team_id");
        mTeamPID = getIntent().getStringExtra("team_p_id");
        mTeamPName = getIntent().getStringExtra("team_p_name");

    }

    @Override
    protected void onTitleBarClickRight(View v) {
        // This handler only checks for a selection; when there is none, the user is shown a toast.
        String chooseID = mTransferAdapter.chooseID();
        if (StringUtils.getInstance().isEmpty(chooseID)) {
            showToast(R.string.structure_transfer_empty);
            return;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mIsFirst) {
            mIsFirst = false;
            showRequestDialog(R.string.jixin_default);
            CNotesManager.getInstance().team2member(mTeamID, this);
        }
    }

    @Override
    public void onResponseSuccess(CStructureInfo response) {
        hideRequestDialog();
        // The parent member built from the extras is handed to StructureDataUtils together with
        // the fetched response.
        CStructureInfo.CStructureMember object = new
                CStructureInfo.CStructureMember(mTeamPID, mTeamPName);
        StructureDataUtils.getInstance().update(mTransferAdapter, object, response);
        // Called on both the success and failure paths, so the list's refresh state is closed
        // whatever the request outcome.
        mRefreshListView.refreshFinish(0);
    }

    @Override
    public void onResponseFailure(JiXinEntity holder) {
        hideRequestDialog();
        // The failure path passes the same member with a null response, so the list is built from
        // that member alone.
        CStructureInfo.CStructureMember object = new CStructureInfo.CStructureMember(mTeamPID,
                mTeamPName);
        StructureDataUtils.getInstance().update(mTransferAdapter, object, null);
        mRefreshListView.refreshFinish(0);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The dialog is created on the first tap and reused for every later tap.
        if (mStatisticsDialog == null) {
            mStatisticsDialog = new StatisticsCommitDialog(this);
        }
        // The ID is captured here because onDialogCommit gets no row information and reads
        // mChooseID instead.
        mChooseID = mTransferAdapter.getItem(position).getUser_id();
        // addType and addCallback return the dialog so the calls chain; this activity then
        // receives the commit, cancel or ignore event.
        mStatisticsDialog.addType(9).addCallback(this).show();
    }

    @Override
    public void onDialogCommit(Object object) {
        showRequestDialog(R.string.jixin_default);
        INotesCallback<Void> callback;
        // On success the caller gets RESULT_OK and this screen closes; on failure the screen stays
        // open with a toast, so the user can pick again.
        callback = new INotesCallback<Void>() {

            @Override
            public void onResponseSuccess(Void response) {
                hideRequestDialog();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onResponseFailure(JiXinEntity holder) {
                hideRequestDialog();
                showToast(R.string.myself_settings_leader);
            }
        };
        CNotesManager.getInstance().team2transfer(mTeamID, mChooseID, callback);
    }

    /**
     * Cancel and ignore need no action; the stored mChooseID is simply replaced by the next tap.
     */
    @Override
    public void onDialogCancel() {
    }

    @Override
    public void onDialogIgnore() {
    }

}
