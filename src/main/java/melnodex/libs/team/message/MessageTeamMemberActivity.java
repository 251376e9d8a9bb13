/*
 * Shows one team member's details: team name, display name, avatar, role, the subteams they lead
 * and the work templates they can be granted or revoked. The team_id and target_id extras are read
 * in onChangedTitleBar, and the first window focus uses them to call member2detail. A non-null
 * detail result then chains member2template, so one loading dialog covers both requests and is
 * hidden in the second callback. MessageTeamMemberAdapter holds both lists, and taps on either
 * list are routed by item type to opening a subteam screen or toggling a template grant. The More
 * popup passes its selection to onSelectLabelsResult, which deletes the member unless they lead
 * subteams.
 */
package melnodex.libs.team.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.popup.MemberDetailMorePopupWindow;
import melnodex.libs.popup.SelectLabelsPopupWindown;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CStructureInfo;
import melnodex.thridpart.notes.bean.CWorkTemplate;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.CacheImageView;
import melnodex.thridpart.view.ComListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

/**
 * 消息列表-流程人员详情
 */
public class MessageTeamMemberActivity extends BaseTitleBarActivity implements
        INotesCallback<CStructureInfo>, SelectLabelsPopupWindown.ISelectLabelsCallback,
        AdapterView.OnItemClickListener {

    /**
     * Request code used when opening the subteam screen from onItemClick.
     */
    private final static int REQUESTCODE_SUBTEAM = 1;

    /**
     * Set to false on the first focus change so the detail fetch runs once, even though focus
     * changes again each time a dialog or popup opens or closes.
     */
    private boolean mIsFirst = true;
    private TextView mTvTeam;
    private TextView mTvRole;
    private TextView mTvName;
    /**
     * Two labels shown only when the member has at least one work template, and hidden when the
     * list is empty or failed to load.
     */
    private TextView[] mTvAuths;
    private CacheImageView mCivHeader;
    private ComListView mClvSubTeam;
    private ComListView mClvTemplate;
    private String mTeamID;
    private String mInmanID;
    private MemberDetailMorePopupWindow mDetailPopupWindow;
    private MessageTeamMemberAdapter mTeamMemberAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_teammember);

        mCivHeader = (CacheImageView) findViewById(R.id.civ_member_header);
        mTvName = (TextView) findViewById(R.id.tv_member_name);
        mTvTeam = (TextView) findViewById(R.id.tv_member_team);
        mTvRole = (TextView) findViewById(R.id.tv_member_role);
        mClvSubTeam = (ComListView) findViewById(R.id.clv_member_subteam);
        mClvTemplate = (ComListView) findViewById(R.id.clv_member_list);
        mTvAuths = new TextView[]{
                (TextView) findViewById(R.id.tv_member_auth1),
                (TextView) findViewById(R.id.tv_member_auth2)
        };

        mTeamMemberAdapter = new MessageTeamMemberAdapter(this);
        // Binds both lists to their inner adapters, which start empty until the detail and
        // template responses arrive.
        mTeamMemberAdapter.setAdapter(mClvSubTeam, mClvTemplate);

        // One listener serves both lists; onItemClick asks the adapter which list the tap came
        // from.
        mClvSubTeam.setOnItemClickListener(this);
        mClvTemplate.setOnItemClickListener(this);
    }

    //
    // BaseTitleBarActivity
    //
    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView tvLeft, TextView tvCenter, TextView tvRight) {
        tvRight.setText(R.string.contacts_archive_more);
        tvCenter.setText(R.string.structure_member_info);

        // The ids are read here rather than in onCreate; the detail, template, delete and
        // authorization requests all use them.
        mTeamID = getIntent().getStringExtra("team_id");
        mInmanID = getIntent().getStringExtra("target_id");
    }

    @Override
    protected void onTitleBarClickRight(View vRight) {
        // The popup is created once and reused; the callback is registered again each time it is
        // shown.
        if (mDetailPopupWindow == null) {
            mDetailPopupWindow = new MemberDetailMorePopupWindow(this);
        }
        // This activity is passed as the callback; onSelectLabelsResult is its
        // ISelectLabelsCallback method.
        mDetailPopupWindow.addCallback(this).showPopupWindow();
    }

    /*
     * 更新UI
     * */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // onWindowFocusChanged fires on every focus gain or loss, so without this flag each
        // returning focus would fetch again and reopen the dialog.
        if (mIsFirst) {
            mIsFirst = false;

            // 获取数据
            showRequestDialog(R.string.jixin_default);
            CNotesManager.getInstance().member2detail(mTeamID, mInmanID, this);
        }
    }

    @Override
    public void onResponseSuccess(CStructureInfo mode) {
        // A null detail ends the chain: the dialog is hidden, the teamdel notice is shown, and no
        // template request is sent.
        if (mode == null) {
            hideRequestDialog();
            showDialogIKnow(R.string.dialog_title_tip, R.string.statistics_iknow_teamdel);
            return;
        }

        mTvTeam.setText(mode.getTeam_name());
        CStructureInfo.CStructureMember member;
        try {
            // 成员
            member = mode.getMember().get(0);
        }
        catch (Exception e) {
            member = new CStructureInfo.CStructureMember(mInmanID, "");
        }

        // An empty real name falls back to the user name.
        boolean isEmpty = StringUtils.getInstance().isEmpty(member.getRealname());
        mTvName.setText(isEmpty ? member.getUser_name() : member.getRealname());

        mCivHeader.setImageUrl(member.getHead_url(), 128, 128, R.drawable.icon_structure_nohead);

        boolean isLeader = false;
        List<CStructureInfo.CStructureSubTeam> subteams = member.getSubteams();
        // The member counts as a leader only when they have one or more subteams; a null or empty
        // list gives the normal-member role.
        isLeader = (subteams != null && subteams.size() != 0);
        // A null list leaves the subteam adapter empty, which is also what isSubTeamLeader later
        // reads.
        mTeamMemberAdapter.update2subteam(subteams);

        mTvRole.setText(isLeader ? R.string.structure_sub_leader : R.string.message_member_normal);

        // 工作模板权限列表
        INotesCallback<List<CWorkTemplate>> callback = new INotesCallback<List<CWorkTemplate>>() {

            @Override
            public void onResponseSuccess(List<CWorkTemplate> list) {
                hideRequestDialog();

                // With templates, both auth labels show; with a null or empty list, both are
                // hidden.
                if (list == null || list.size() == 0) {
                    mTvAuths[0].setVisibility(View.GONE);
                    mTvAuths[1].setVisibility(View.GONE);
                }
                else {
                    mTvAuths[0].setVisibility(View.VISIBLE);
                    mTvAuths[1].setVisibility(View.VISIBLE);
                }

                mTeamMemberAdapter.update2template(list);
            }

            // Failure goes through the success path with null, so the dialog is hidden and the
            // template list is cleared.
            @Override
            public void onResponseFailure(JiXinEntity entity) {
                // 失败时按空列表处理
                onResponseSuccess(null);
            }

        };
        // Sent only after a non-null detail arrives, while the loading dialog from the first
        // request is still showing.
        CNotesManager.getInstance().member2template(mTeamID, mInmanID, callback);
    }

    @Override
    public void onResponseFailure(JiXinEntity entity) {
        // Detail failure hides the dialog and shows a notice; no template request follows.
        hideRequestDialog();

        showDialogIKnow(R.string.dialog_title_tip, R.string.statistics_iknow_tipinfo);
    }

    /*
     * 删除成员
     * */
    @Override
    public void onSelectLabelsResult(String result) {
        // Checks the adapter's subteam count, which comes from the same list that set the role, so
        // a member who leads subteams cannot be deleted here.
        if (mTeamMemberAdapter.isSubTeamLeader()) {
            showDialogIKnow(R.string.popup_delete_failure, R.string.message_member_delsubtem);
            return;
        }

        showRequestDialog(R.string.jixin_default);
        INotesCallback<Void> callback = new INotesCallback<Void>() {

            @Override
            public void onResponseSuccess(Void t) {
                hideRequestDialog();
                // The screen closes after deletion, because the member it shows no longer exists;
                // RESULT_OK tells the member list that it changed.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onResponseFailure(JiXinEntity entity) {
                hideRequestDialog();
                showToast(entity.getMsg());
            }

        };
        // On success the callback closes the screen with RESULT_OK.
        CNotesManager.getInstance().team2delete(mTeamID, mInmanID, callback);
    }
    //
    // OnItemClickListener
    //

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The adapter picks the subteam or template item by checking which inner adapter the
        // tapped list holds.
        Object item = mTeamMemberAdapter.item(parent, position);
        if (item instanceof CStructureInfo.CStructureSubTeam) {
            // 是子团队---下级
            CStructureInfo.CStructureSubTeam subteam = (CStructureInfo.CStructureSubTeam) item;
            // Opens the subteam screen through an action string, passing the subteam's team_id and
            // the member's displayed name.
            Intent intent = new Intent("melnodex.libs.team.message.action.MessageTeamSubActivity");
            intent.putExtra("team_id", subteam.getTeam_id());
            intent.putExtra("target_name", mTvName.getText().toString());
            startActivityForResult(intent, REQUESTCODE_SUBTEAM);
        }
        else if (item instanceof CWorkTemplate) {
            // 是模板---平级
            CWorkTemplate template = (CWorkTemplate) item;
            // The position is the row index in the template list, which is later used to flip that
            // row's flag.
            template2auth(template.getTemplate_id(), template.getFlag(), position);
        }
    }

    /**
     * 授权或取消授权模板
     */
    private void template2auth(String templateID, String authFlag, final int position) {
        showRequestDialog(R.string.jixin_default);
        INotesCallback<Void> callback = new INotesCallback<Void>() {

            @Override
            public void onResponseSuccess(Void t) {
                mResultCode = Activity.RESULT_OK;
                hideRequestDialog();
                // Only the local row flag is flipped after success; the list is not fetched again.
                mTeamMemberAdapter.update2template(position);
            }

            @Override
            public void onResponseFailure(JiXinEntity entity) {
                hideRequestDialog();
                showToast(entity.getMsg());
            }

        };

        if (!"1".equals(authFlag)) {
            CNotesManager.getInstance().template2auth(mTeamID, templateID, mInmanID, callback);
        }
        else {
            CNotesManager.getInstance().template2disauth(mTeamID, templateID, mInmanID, callback);
        }
    }

    /**
     * Results from the subteam screen are passed only to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
