/*
 * Shows and edits the settings of one team whose id comes from the "team_id" extra. On its first
 * window focus it loads the team details and fills the name, parent team, remark and
 * member-invisible switch. Each row tap then goes either to another screen, started by action
 * string, or to a server call. Name and remark edits come back through onActivityResult and update
 * both the views and mStructureInfo, while transfer, exit and disband close the screen. Every
 * close goes through onJumpToResult, which hands the caller a team_type code plus the current
 * name; mResultType and mResultCode carry changes made while the screen stayed open.
 */
package melnodex.libs.team.structure;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.dialog.BaseDialog;
import melnodex.libs.dialog.StatisticsCommitDialog;
import melnodex.libs.popup.SelectLabelsPopupWindown;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CStructureInfo;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.UserItemView;
import melnodex.thridpart.volley.JiXinEntity;

public class StructureTeamManageActivity extends BaseTitleBarActivity implements View.OnClickListener,
        BaseDialog.IDialogCallback, SelectLabelsPopupWindown.ISelectLabelsCallback {

    /**
     * Request codes for the child screens. onActivityResult ignores member and invite results and
     * acts on transfer, name and remark.
     */
    private final static int REQUESTCODE_TEAMADD = 1;
    private final static int REQUESTCODE_TRANSFER = 2;
    private final static int REQUESTCODE_MANAGER = 3;
    private final static int REQUESTCODE_NAME = 4;
    private final static int REQUESTCODE_REMARK = 5;

    /**
     * Index 0 is the team name row and index 1 the parent team row; onJumpToResult reads the name
     * back from index 0.
     */
    private UserItemView[] mUivItems;
    private TextView mTvRemark;
    private ImageView mIvInviSwitch;
    private StatisticsCommitDialog mStatisticsDialog;

    private CStructureInfo mStructureInfo;
    private String mTeamID;

    /**
     * Current state of the member-invisible switch: "1" means on, and any other value, including
     * null, means off.
     */
    private String mInvisibleType;
    /**
     * Makes the detail request run on the first window focus only, not each time focus returns
     * from a child screen.
     */
    private boolean mIsFirst = true;

    /**
     * The team_type reported on a back exit: 0 after the switch was saved and 4 after a rename.
     * Transfer, exit and disband pass their own codes (3, 2 and 1).
     */
    private int mResultType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_structure_teammanager);

        mUivItems = new UserItemView[]{(UserItemView)findViewById(R.id.uiv_manager_teamname),
                (UserItemView)findViewById(R.id.uiv_manager_superteam)};
        mTvRemark = (TextView)findViewById(R.id.tv_manager_descrption);
        mIvInviSwitch = (ImageView)findViewById(R.id.iv_manager_member_invisible_switch);

        // Only the name row of mUivItems takes taps; the parent team row only displays text.
        mUivItems[0].setOnClickListener(this);
        mIvInviSwitch.setOnClickListener(this);
        findViewById(R.id.rl_manager_remark).setOnClickListener(this);
        findViewById(R.id.uiv_manager_member).setOnClickListener(this);
        findViewById(R.id.uiv_manager_team_system).setOnClickListener(this);
        findViewById(R.id.uiv_manager_transfer).setOnClickListener(this);
        findViewById(R.id.uiv_manager_invatation).setOnClickListener(this);
        findViewById(R.id.uiv_manager_disband_team).setOnClickListener(this);
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView tvLeft, TextView tvCenter,
                                     TextView tvRight) {
        // The right title text starts hidden; onShowTeamDetialInfo shows it only for a team with
        // no parent team.
        tvRight.setText(R.string.jixin_default);
        tvRight.setVisibility(View.GONE);

        tvCenter.setText(R.string.structure_manager);
        // The team id is read here and used by every request and child screen below.
        mTeamID = getIntent().getStringExtra("team_id");
    }

    @Override
    protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
        // The back key and the left title button both close through onJumpToResult with the stored
        // result code and type.
        onTitleBarClickLeft(mTvLeft);
        return true;
    }

    @Override
    protected void onTitleBarClickLeft(View v) {
        onJumpToResult(mResultCode, mResultType);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(mIsFirst){
            mIsFirst = false;
            onRequestTeamDetialInfo(mTeamID);
        }
    }

    private void onRequestTeamDetialInfo(String team_id){
        showRequestDialog(R.string.jixin_default);
        // A failure is handled as a success with null. That hides the progress dialog and shows an
        // empty team built from mTeamID.
        INotesCallback<CStructureInfo> callback = new INotesCallback<CStructureInfo>() {
            @Override
            public void onResponseSuccess(CStructureInfo cStructureInfo) {
                hideRequestDialog();
                onShowTeamDetialInfo(cStructureInfo);
            }

            @Override
            public void onResponseFailure(JiXinEntity entity) {
                onResponseSuccess(null);
            }
        };
        CNotesManager.getInstance().team2member(mTeamID, callback);
    }

    private void onShowTeamDetialInfo(CStructureInfo cStructureInfo){
        // Replacing null with a fresh CStructureInfo lets the lines below call its getters without
        // null checks.
        if(cStructureInfo == null){
            cStructureInfo = new CStructureInfo(mTeamID, "");
        }
        this.mStructureInfo = cStructureInfo;
        // Without a parent team, the parent row is hidden and the right title text shown; with
        // one, the row shows the parent's name.
        if(!mStructureInfo.hasSuperTeam()){
            mTvRight.setVisibility(View.VISIBLE);
            mUivItems[1].setVisibility(View.GONE);
        }else{
            mTvRight.setVisibility(View.GONE);
            mUivItems[1].setVisibility(View.VISIBLE);
            mUivItems[1].setText(mStructureInfo.getLast_team_name());
        }
        mUivItems[0].setText(mStructureInfo.getTeam_name());
        String remark = mStructureInfo.getTeam_remark();
        // A null or empty remark is shown as an empty string.
        mTvRemark.setText(
                StringUtils.getInstance().isEmpty(remark) ? "" : remark);
        this.mInvisibleType = cStructureInfo.getMember_invisible();
        if(!StringUtils.getInstance().isEmpty(mInvisibleType) &&
                "1".equals(mInvisibleType)){
            mIvInviSwitch.setImageResource(R.drawable.bg_switch_button_on);
        }else{
            mIvInviSwitch.setImageResource(R.drawable.bg_switch_button_off);
        }
    }

    @Override
    public void onSelectLabelsResult(String type) {
        // The popup hands back a string resource id as text, and parseInt throws
        // NumberFormatException for anything non-numeric. Exit opens the dialog with report type 8
        // and disband with 7; other ids are ignored.
        int typeID = Integer.parseInt(type);
        switch (typeID){
            case R.string.structure_teamsub_exit:
                showDialog2Team(8);
                break;
            case R.string.structure_disband_team:
                showDialog2Team(7);
                break;
            default:break;
        }
    }

    private void showDialog2Team(int reportType){
        // The dialog is created once and reused, and addType sets the report type again before
        // each show.
        if(mStatisticsDialog == null){
            mStatisticsDialog = new StatisticsCommitDialog(this);
        }
        mStatisticsDialog.addType(reportType).addCallback(this).show();
    }

    @Override
    public void onDialogCommit(Object object) {
        // The committed object's string form is parsed as a string resource id and matched against
        // exit and disband. The matching request is sent for mTeamID, and any other value sends
        // nothing.
        final int type = Integer.parseInt(object.toString());
        showRequestDialog(R.string.jixin_default);
        INotesCallback<Void> callback = new INotesCallback<Void>() {
            @Override
            public void onResponseSuccess(Void aVoid) {
                hideRequestDialog();
                switch (type){
                    case R.string.structure_teamsub_exit:
                        // Exit closes with team_type 2 and disband with 1, both as RESULT_OK.
                        onJumpToResult(RESULT_OK, 2);
                        break;
                    case R.string.structure_disband_team:
                        onJumpToResult(RESULT_OK, 1);
                        break;
                    default:break;
                }
            }

            @Override
            public void onResponseFailure(JiXinEntity entity) {
                // On failure the screen stays open and a toast appears.
                StructureTeamManageActivity.this.hideRequestDialog();
                StructureTeamManageActivity.this.showToast(R.string.myself_settings_leader);
            }
        };
        switch (type){
            case R.string.structure_teamsub_exit:
                CNotesManager.getInstance().team2exit(mTeamID, callback);
                break;
            case R.string.structure_disband_team:
                CNotesManager.getInstance().team2delete(mTeamID, callback);
                break;
            default:break;
        }
    }

    /**
     * Cancel and ignore leave the screen as it was.
     */
    @Override
    public void onDialogCancel() {

    }

    @Override
    public void onDialogIgnore() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.uiv_manager_teamname:
                // Name and remark share one input screen, told apart by team_type 0 or 1. The
                // current value goes out in team_name and comes back in the same extra.
                Intent intent1 = new Intent("melnodex.libs.team.structure.action.StructureTeamInputActivity");
                intent1.putExtra("team_type", 0);
                intent1.putExtra("team_id", mTeamID);
                intent1.putExtra("team_name", mStructureInfo.getTeam_name());
                startActivityForResult(intent1, StructureTeamManageActivity.REQUESTCODE_NAME);
                break;
            case R.id.iv_manager_member_invisible_switch:
                // The switch flips on screen and in mInvisibleType before the request is made, and
                // team2input then sends the new value.
                if(!StringUtils.getInstance().isEmpty(mInvisibleType) &&
                        "1".equals(mInvisibleType)){
                    mIvInviSwitch.setImageResource(R.drawable.bg_switch_button_off);
                    mInvisibleType = "0";
                }else{
                    mIvInviSwitch.setImageResource(R.drawable.bg_switch_button_on);
                    mInvisibleType = "1";
                }
                showRequestDialog(R.string.jixin_default);
                INotesCallback<Void> callback = new INotesCallback<Void>() {
                    @Override
                    public void onResponseSuccess(Void aVoid) {
                        hideRequestDialog();
                        mResultType = 0;
                        mResultCode = RESULT_OK;
                    }
                    @Override
                    public void onResponseFailure(JiXinEntity entity) {
                        showToast(entity.getMsg());
                        onResponseSuccess(null);
                    }
                };
                CNotesManager.getInstance().team2input(mTeamID, mInvisibleType, 2, callback);
                break;
            case R.id.rl_manager_remark:
                Intent intent2 = new Intent("melnodex.libs.team.structure.action.StructureTeamInputActivity");
                intent2.putExtra("team_type", 1);
                intent2.putExtra("team_id", mTeamID);
                intent2.putExtra("team_name", mStructureInfo.getTeam_remark());
                startActivityForResult(intent2, StructureTeamManageActivity.REQUESTCODE_REMARK);
                break;
            case R.id.uiv_manager_member:
                Intent intent3 = new Intent("melnodex.libs.team.structure.action.StructureTeamMemberListActivity");
                intent3.putExtra("team_id", mTeamID);
                startActivityForResult(intent3, StructureTeamManageActivity.REQUESTCODE_MANAGER);
                break;
            case R.id.uiv_manager_invatation:
                Intent intent4 = new Intent("melnodex.libs.team.structure.action.StructureTeamInviteActivity");
                intent4.putExtra("team_id", mTeamID);
                intent4.putExtra("team_name", mStructureInfo.getTeam_name());
                intent4.putExtra("team_action", "invite");
                startActivityForResult(intent4, StructureTeamManageActivity.REQUESTCODE_TEAMADD);
                break;
            case R.id.uiv_manager_team_system:
                // The team system screen is started without asking for a result, so returning from
                // it changes nothing here.
                Intent intent5 = new Intent("melnodex.libs.team.structure.action.StructureTeamMainActivity");
                intent5.putExtra("team_id", mTeamID);
                intent5.putExtra("team_name", getResources().getString(R.string.structure_team_system));
                intent5.putExtra("tags_id", "1");
                startActivity(intent5);
                break;
            case R.id.uiv_manager_transfer:
                // Passes the current owner plus the parent team's owner id and name. A RESULT_OK
                // from this screen closes the manager with team_type 3.
                Intent intent6 = new Intent("melnodex.libs.team.structure.action.StructureTeamTransferActivity");
                intent6.putExtra("team_id", mTeamID);
                intent6.putExtra("team_owner_id", mStructureInfo.getOwner_id());
                intent6.putExtra("team_p_id", mStructureInfo.getLast_owner_id());
                intent6.putExtra("team_p_name", mStructureInfo.getLast_owner_name());
                startActivityForResult(intent6, StructureTeamManageActivity.REQUESTCODE_TRANSFER);
                break;
            case R.id.uiv_manager_disband_team:
                // Disbanding from this row uses the same dialog path as the popup, with report
                // type 7.
                showDialog2Team(7);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == StructureTeamManageActivity.REQUESTCODE_MANAGER
                && resultCode == RESULT_OK){
            // 成员管理返回时不做处理
        }else if(requestCode == StructureTeamManageActivity.REQUESTCODE_TEAMADD
                && resultCode == RESULT_OK){
            // 邀请返回时不做处理
        }else if(requestCode == StructureTeamManageActivity.REQUESTCODE_TRANSFER
                && resultCode == RESULT_OK){
            onJumpToResult(RESULT_OK, 3);
        }else if(requestCode == StructureTeamManageActivity.REQUESTCODE_NAME
                && resultCode == RESULT_OK){
            // A rename updates the row and mStructureInfo, and sets type 4 with RESULT_OK, so a
            // later back exit reports the new name.
            String value = data.getStringExtra("team_name");
            mResultType = 4;
            mResultCode = RESULT_OK;
            mUivItems[0].setText(value);
            mStructureInfo.setTeam_name(value);
        }else if(requestCode == StructureTeamManageActivity.REQUESTCODE_REMARK
                && resultCode == RESULT_OK){
            // A remark change updates only the view and mStructureInfo; mResultType and
            // mResultCode stay as they were.
            String value = data.getStringExtra("team_name");
            mTvRemark.setText(value);
            mStructureInfo.setTeam_remark(value);
        }
    }

    /**
     * 返回结果并关闭页面
     * */
    private void onJumpToResult(int resultCode, int type){
        // team_name is read from the name row, so it includes any rename made here; type goes out
        // as team_type for the caller.
        Intent intent = new Intent();
        intent.putExtra("team_type", type);
        intent.putExtra("team_name", mUivItems[0].getInfo());
        setResult(resultCode, intent);
        finish();
    }
}
