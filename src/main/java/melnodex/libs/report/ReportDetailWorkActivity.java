/*
 * Shows one report template's details and lets the user act on it. The launching intent supplies
 * team and template ids and two type codes, which onChangedTitleBar reads. onCreate builds the
 * views and picks an adapter by template type, and the first window focus change fetches the
 * template through CNotesManager; template2detailview then renders it, choosing what is visible by
 * team type and template status. Publish, start, close and delete go through a confirm dialog: the
 * chosen string resource id is parked as the tag of mTvRight, read back in onDialogCommit, sent by
 * template2request and applied by template2result. mResultCode records whether anything changed
 * and is returned when the screen is left.
 */
package melnodex.libs.report;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.dialog.BaseDialog;
import melnodex.libs.dialog.StatisticsCommitDialog;
import melnodex.libs.popup.ModelDetailMorePopupWindow;
import melnodex.libs.popup.SelectLabelsPopupWindown;
import melnodex.libs.report.views.ReportHeadCommonView;
import melnodex.libs.report.views.ReportQuestionInfoView;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CReportMemberInfo;
import melnodex.thridpart.notes.bean.CWorkModel;
import melnodex.thridpart.utils.JumpActivityUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.CacheImageView;
import melnodex.thridpart.view.MyExpandListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

/**
 * Implements the dialog, popup, adapter and question-view callbacks so that every child component
 * reports back to this one activity.
 */
public class ReportDetailWorkActivity extends BaseTitleBarActivity implements View.OnClickListener,
        BaseDialog.IDialogCallback, SelectLabelsPopupWindown.ISelectLabelsCallback,
        ReportProjectOptionsAdapter.IOptionClickListner, ReportQuestionInfoView.IQuestionClickListner {
    /**
     * Request codes for the two child screens opened from the auth row; onActivityResult tells
     * them apart, but both only mark a change.
     */
    private final static int REQUESTCODE_AUTH = 2;
    private final static int REQUESTCODE_TEAM = 3;

    private CacheImageView mCivHead;
    private RelativeLayout mRlAuth;
    private TextView mTvName;
    private TextView mTvFrom;
    private TextView mTvDesc;
    private TextView mTvEdit;
    private TextView mTvAuth;
    private TextView mTvAuthNum;
    private ReportHeadCommonView mRhcvInfo;
    private MyExpandListView mElvQuestions;
    private ReportDetailWorkAdapter mAdapter;
    private ReportAnswerAssetsAdapter mAssetsAdapter;
    /**
     * Loaded template. It stays null until the detail request succeeds, and onTitleBarClickRight
     * and template2result read it without a null check, so they need it set.
     */
    private CWorkModel mWorkModel;
    /**
     * Filled from the intent in onChangedTitleBar. mTeamType picks the request variant, the
     * visible controls and the auth target; mTemplateType picks the adapter, the description
     * visibility and the header icon.
     */
    private int mTeamType;
    private String mTeamID;
    private String mTeamPID;
    private String mTemplateID;
    private int mTemplateType;

    private StatisticsCommitDialog mStatisticsDialog;
    private ModelDetailMorePopupWindow mDetailPopupWindow;
    /**
     * Makes sure only the first window focus change triggers the detail request, not every later
     * return of focus.
     */
    private boolean mIsFirst = true;

    @Override
    protected int addTitleBarLayout()
    {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail_work);
        // 头像
        mCivHead = (CacheImageView)findViewById(R.id.work_detail_civ_model_icon);
        // 名称
        mTvName = (TextView)findViewById(R.id.work_detail_tv_model_name);
        // 来源
        mTvFrom = (TextView)findViewById(R.id.work_detail_tv_model_time);
        // 授权人
        mRlAuth = (RelativeLayout)findViewById(R.id.work_detail_rl_model_info);
        // 描述
        mTvDesc = (TextView)findViewById(R.id.work_detail_tv_model_descrption);
        // 授权人文本
        mTvAuth = (TextView)findViewById(R.id.work_detail_tv_model_auth);
        // 发布
        mTvEdit = (TextView)findViewById(R.id.work_detail_tv_model_edit);
        mTvAuthNum = (TextView)findViewById(R.id.work_detail_tv_auth_num);
        // 模板信息
        mRhcvInfo = (ReportHeadCommonView)findViewById(R.id.work_detail_rhcv_template_info);
        // 问题与选项
        mElvQuestions = (MyExpandListView)findViewById(R.id.work_detail_elv_questions);
        // Expansion state is passed to the adapters through updateExpand in the group click
        // listener below, not shown by the list's own indicator.
        mElvQuestions.setGroupIndicator(null);
        mElvQuestions.setFocusable(false);
        // 类型4为资产模板
        if (mTemplateType == 4)
        {
            mAssetsAdapter = new ReportAnswerAssetsAdapter(this, 1);
            mElvQuestions.setAdapter(mAssetsAdapter);
        }
        else
        {
            mAdapter = new ReportDetailWorkAdapter(this, mTemplateType);
            mAdapter.addListner(this);
            mAdapter.addQuestionInfoListner(this);
            mElvQuestions.setAdapter(mAdapter);
        }
        // Template type 1 hides the description text; every other type shows it.
        mTvDesc.setVisibility(mTemplateType == 1 ? View.GONE : View.VISIBLE);
        mElvQuestions.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                // The adapter is told the state the group is about to have, keyed by the position
                // as a string. For example, clicking expanded group 2 sends updateExpand("2",
                // false).
                if (parent.isGroupExpanded(groupPosition))
                {
                    if (mTemplateType == 4)
                        mAssetsAdapter.updateExpand(groupPosition + "", false);
                    else
                        mAdapter.updateExpand(groupPosition + "", false);
                }
                else
                {
                    if (mTemplateType == 4)
                        mAssetsAdapter.updateExpand(groupPosition + "", true);
                    else
                        mAdapter.updateExpand(groupPosition + "", true);
                }
                // Returning false leaves the actual expand or collapse to ExpandableListView,
                // which is why the adapter was given the opposite of the current state.
                return false;
            }
        });
        mRhcvInfo.addClickListner(this);
        mRlAuth.setOnClickListener(this);
        mTvEdit.setOnClickListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // 第一次使用
        if (mIsFirst)
        {
            mIsFirst = false;
            // 请求
            template2detail(mTeamID, mTemplateID);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.work_detail_rl_model_info:
                // Team types 1 and 3 open the member authorisation screen and type 4 opens the
                // sub-team screen; for any other team type a tap on the row does nothing.
                if (mTeamType == 1 || mTeamType == 3)
                {
                    // 授权
                    Intent intent_auth = new Intent("melnodex.libs.team.statistics.action.StatisticsModelAuthActivity");
                    intent_auth.putExtra("team_id", mTeamID);
                    intent_auth.putExtra("template_id", mTemplateID);
                    startActivityForResult(intent_auth, REQUESTCODE_AUTH);
                }
                else if (mTeamType == 4)
                {
                    // 下级团队
                    Intent intent_auth = new Intent("melnodex.libs.team.statistics.action.StatisticsModelSubTeamActivity");
                    intent_auth.putExtra("team_id", mTeamID);
                    intent_auth.putExtra("template_id", mTemplateID);
                    startActivityForResult(intent_auth, REQUESTCODE_TEAM);
                }
                break;

            case R.id.work_detail_tv_model_edit:
                template2dialog(0, R.string.statistics_fabu_title);
                break;

            default:
                break;
        }
    }

    /**
     * The dialog is created once and reused. type selects the dialog variant (0 publish, 4 start,
     * 5 close, 6 delete as called here), and tag is the string resource id that onDialogCommit
     * later turns back into the action.
     */
    private void template2dialog(int type, int tag)
    {
        if (mStatisticsDialog == null)
            mStatisticsDialog = new StatisticsCommitDialog(this);
        // The tag outlives the dialog. A cancel leaves it in place, and the next template2dialog
        // call overwrites it.
        mTvRight.setTag(tag);
        mStatisticsDialog.addType(type).addCallback(this).show();
    }

    /*********************************************************************************/

    /**
     * 模板详情信息请求
     */
    private void template2detail(String team_id, String template_id)
    {
        showRequestDialog(R.string.jixin_default);
        INotesCallback<CWorkModel> callback = new INotesCallback<CWorkModel>()
        {
            @Override
            public void onResponseSuccess(CWorkModel cWorkModel)
            {
                hideRequestDialog();
                template2detailview(cWorkModel, "template detail error");
            }

            @Override
            public void onResponseFailure(JiXinEntity error)
            {
                hideRequestDialog();
                template2detailview(null, error.getMsg());
            }
        };
        // Team type 3 asks for the detail under mTeamPID instead of team_id, and type 2 uses the
        // template2detaildef variant. Every other value uses the plain request with team_id.
        if (3 == mTeamType)
            CNotesManager.getInstance().template2detail(mTeamPID, template_id, callback);
        else if (2 == mTeamType)
            CNotesManager.getInstance().template2detaildef(team_id, template_id, true, callback);
        else
            CNotesManager.getInstance().template2detail(team_id, template_id, callback);
    }

    private void template2detailview(CWorkModel cWorkModel, String errorMsg)
    {
        // A null model ends the screen with RESULT_CANCELED after toasting. On success the fixed
        // message passed by the callback is shown only if the response model itself is null.
        if (cWorkModel == null)
        {
            showToast(errorMsg);
            setResult(RESULT_CANCELED);
            finish();// 返回
        }
        else
        {
            // The ids this screen was opened with are written into the model, so the popup and
            // later actions that receive the model see them.
            mWorkModel = cWorkModel;
            mWorkModel.setTeam_id(mTeamID);
            mWorkModel.setTemplate_id(mTemplateID);
            // Team type 2, and any value not listed, leaves these views as the layout or an
            // earlier call left them.
            switch (mTeamType)
            {
                case 1:
                    // Status 0 shows the publish button and an edit label on the right; 1 shows
                    // the auth row and a more icon; 2 shows only the more icon; 3 hides all three
                    // controls.
                    switch (mWorkModel.template2status())
                    {
                        case 0:
                            mRlAuth.setVisibility(View.GONE);
                            mTvEdit.setVisibility(View.VISIBLE);
                            mTvRight.setVisibility(View.VISIBLE);
                            mTvRight.setText(R.string.notes_custom_edit);
                            break;
                        case 1:
                            mRlAuth.setVisibility(View.VISIBLE);
                            mTvEdit.setVisibility(View.GONE);
                            mTvRight.setVisibility(View.VISIBLE);
                            mTvRight.setText("");
                            // setCompoundDrawables draws nothing unless bounds are set, so the
                            // intrinsic size is applied first.
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_groups_more);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            mTvRight.setCompoundDrawables(null, null, drawable, null);
                            break;
                        case 2:
                            mRlAuth.setVisibility(View.GONE);
                            mTvEdit.setVisibility(View.GONE);
                            mTvRight.setVisibility(View.VISIBLE);
                            mTvRight.setText("");
                            Drawable drawableclose = getResources().getDrawable(R.drawable.icon_groups_more);
                            drawableclose.setBounds(0, 0, drawableclose.getIntrinsicWidth(), drawableclose.getIntrinsicHeight());
                            mTvRight.setCompoundDrawables(null, null, drawableclose, null);
                            break;
                        case 3:
                            mRlAuth.setVisibility(View.GONE);
                            mTvEdit.setVisibility(View.GONE);
                            mTvRight.setVisibility(View.GONE);
                            break;
                    }
                    mTvAuth.setText(R.string.statistics_model_auth_member);
                    mTvDesc.setText(R.string.statistics_model_auth_member_desc);
                    break;
                case 3:
                    mRlAuth.setVisibility(View.VISIBLE);
                    mTvEdit.setVisibility(View.GONE);
                    mTvRight.setVisibility(View.GONE);
                    mTvAuth.setText(R.string.statistics_model_auth_member);
                    mTvDesc.setText(R.string.statistics_model_auth_member_desc);
                    break;
                case 4:
                    mRlAuth.setVisibility(View.VISIBLE);
                    mTvEdit.setVisibility(View.GONE);
                    mTvRight.setVisibility(View.GONE);
                    mTvAuth.setText(R.string.statistics_model_auth_subteam);
                    mTvDesc.setText(R.string.statistics_model_auth_subteam_desc);
                    break;
                case 5:
                    mRlAuth.setVisibility(View.GONE);
                    mTvEdit.setVisibility(View.GONE);
                    mTvRight.setVisibility(View.GONE);
                    break;
            }
            // The count string is formatted from used_num, for example used_num 5 fills the
            // placeholder with 5.
            mTvAuthNum.setText(getString(R.string.report_auth_num, mWorkModel.getUsed_num()));
            mTvName.setText(mWorkModel.getTemplate_name());
            mRhcvInfo.showView2RecordAnswer(mWorkModel);
            if (mTemplateType == 4)
            {
                mAssetsAdapter.updateAdapter(mWorkModel.getQuestions());
                // Only the first group is expanded, and only when the questions produced at least
                // one group.
                if (mAssetsAdapter.getGroupCount() != 0)
                    mElvQuestions.expandGroup(0);
            }
            else
            {
                mAdapter.updateAdapter(mWorkModel.getQuestions());
                if (mAdapter.getGroupCount() != 0)
                    mElvQuestions.expandGroup(0);
            }
            // An empty owner team name falls back to a fixed string resource before it is inserted
            // into the created-by text.
            String o_t_name = mWorkModel.getOwner_team_name();
            if (StringUtils.getInstance().isEmpty(o_t_name))
                o_t_name = getString(R.string.statistics_model_jixin);
            mTvFrom.setText(getString(R.string.statistics_model_create, o_t_name));
            requestFocus(mCivHead);// 强制获取焦点
            // Only template types 1, 5, 7 and 4 set an icon; any other type keeps what the image
            // view already shows.
            if (mTemplateType == 1)
                mCivHead.setImageUrl(null, 88, 88, R.drawable.icon_calendor);
            else if (mTemplateType == 5)
                mCivHead.setImageUrl(null, 88, 88, R.drawable.icon_activitymanage);
            else if (mTemplateType == 7)
                mCivHead.setImageUrl(null, 88, 88, R.drawable.icon_educatea);
            else if (mTemplateType == 4)
                mCivHead.setImageUrl(null, 88, 88, R.drawable.icon_property);
        }
    }

    /**
     * 模板请求
     */
    private void template2request(final int tag, String team_id, String template_id)
    {
        showRequestDialog(R.string.jixin_default);
        INotesCallback<Void> callback = new INotesCallback<Void>()
        {
            @Override
            public void onResponseSuccess(Void t)
            {
                hideRequestDialog();
                template2result(tag);
            }

            @Override
            public void onResponseFailure(JiXinEntity error)
            {
                // A failure only toasts the server message; the local model and mResultCode stay
                // unchanged.
                hideRequestDialog();
                showToast(error.getMsg());
            }
        };
        // The tag decides the call: start sets status "1", close sets status "2", publish goes
        // through template2auth with null, and delete removes the template. An unknown tag sends
        // nothing, but the progress dialog shown above stays up because no callback will fire.
        switch (tag)
        {
            case R.string.statistics_detail_start:// 开始
                CNotesManager.getInstance().template2status(team_id, template_id, "1", callback);
                break;
            case R.string.statistics_fabu_title:// 发布
                CNotesManager.getInstance().template2auth(team_id, template_id, null, callback);
                break;
            case R.string.statistics_close_title:// 关闭
                CNotesManager.getInstance().template2status(team_id, template_id, "2", callback);
                break;
            case R.string.statistics_del_title:// 删除
                CNotesManager.getInstance().template2delete(team_id, template_id, callback);
                break;
            default:
                break;
        }
    }

    private void template2result(final int tag)
    {
        // Start and close only update the cached status and toast, without redrawing the header
        // controls. Publish redraws everything through template2detailview.
        switch (tag)
        {
            case R.string.statistics_detail_start:
                mResultCode = RESULT_OK;
                mWorkModel.setTemplate_status("1");
                showToast(R.string.message_model_openok);
                break;
            case R.string.statistics_fabu_title:// 发布
                // After publishing, the status is set to "1" locally and the whole view is rebuilt
                // from the cached model, without a new request.
                mResultCode = RESULT_OK;
                mWorkModel.setTemplate_status("1");
                template2detailview(mWorkModel, "template detail error");
                break;
            case R.string.statistics_close_title:
                mResultCode = RESULT_OK;
                mWorkModel.setTemplate_status("2");
                showToast(R.string.message_model_closeok);
                break;
            case R.string.statistics_del_title:// 删除
                // Delete returns RESULT_OK at once and finishes, bypassing mResultCode.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    /*********************************************************************************/
    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right)
    {
        super.onChangedTitleBar(left, center, right);
        center.setText(R.string.statistics_detail_title);
        // Missing extras default to team type 1 and template type 0.
        mTeamType = getIntent().getIntExtra("team_type", 1);
        mTeamID = getIntent().getStringExtra("team_id");
        mTeamPID = getIntent().getStringExtra("team_p_id");
        mTemplateID = getIntent().getStringExtra("template_id");
        mTemplateType = getIntent().getIntExtra("template_type", 0);
    }

    @Override
    protected boolean executeKeyDownBack(int keyCode, KeyEvent event)
    {
        // Back goes through the same path as the left title button, so both return mResultCode.
        onTitleBarClickLeft(mTvLeft);
        return true;
    }

    @Override
    protected void onTitleBarClickLeft(View view)
    {
        // mResultCode becomes RESULT_OK after any successful action here or an OK result from the
        // auth screens, so the caller learns that something changed.
        setResult(mResultCode);
        finish();
    }

    @Override
    protected void onTitleBarClickRight(View view)
    {
        // Status 0 opens the report editor for the template and closes this one. Any other
        // status opens the more popup, whose choice comes back through onSelectLabelsResult.
        if (mWorkModel.template2status() == 0)
        {
            // 修改
            Intent modify = new Intent("melnodex.libs.report.ACTION.ReportDefinedActivity");
            modify.putExtra("team_id", mTeamID);
            modify.putExtra("template_id", mTemplateID);
            modify.putExtra("team_type", 2);
            modify.putExtra("template_type", mTemplateType);
            startActivity(modify);
            finish();
        }
        else
        {
            // The popup is created once and bound again to the current model on each show; its
            // choice arrives in onSelectLabelsResult.
            if (mDetailPopupWindow == null)
                mDetailPopupWindow = new ModelDetailMorePopupWindow(this);
            mDetailPopupWindow.addTemplate(mWorkModel).addCallback(this).showPopupWindow();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from either auth screen counts as a change; cancelled or unknown
        // results are ignored.
        if (requestCode == REQUESTCODE_AUTH && resultCode == RESULT_OK)
        {
            // 授权成功
            mResultCode = RESULT_OK;
        }
        else if (requestCode == REQUESTCODE_TEAM && resultCode == RESULT_OK)
        {
            mResultCode = RESULT_OK;
            // 下级团队授权成功
        }
    }

    @Override
    public void onDialogCommit(Object object)
    {
        // The tag was stored as an Integer resource id, so toString and parseInt recover it. For
        // example, the publish button stores statistics_fabu_title, and this call then runs
        // template2auth.
        template2request(Integer.parseInt(mTvRight.getTag().toString()), mTeamID, mTemplateID);
    }

    @Override
    public void onDialogCancel()
    {

    }

    @Override
    public void onDialogIgnore()
    {

    }

    @Override
    public void onSelectLabelsResult(String result)
    {
        // The popup reports a string resource id as text. Edit opens the editor with team_type 2
        // and closes this screen, exactly as the title bar does for status 0; the other choices
        // open the confirm dialog first.
        int tag = Integer.parseInt(result);
        switch (tag)
        {
            case R.string.statistics_model_edit:
                // 编辑
                Intent intent = new Intent("melnodex.libs.report.ACTION.ReportDefinedActivity");
                intent.putExtra("team_id", mTeamID);
                intent.putExtra("template_id", mTemplateID);
                intent.putExtra("team_type", 2);
                intent.putExtra("template_type", mTemplateType);
                startActivity(intent);
                finish();
                break;
            case R.string.statistics_detail_start:
                template2dialog(4, R.string.statistics_detail_start);
                break;
            case R.string.statistics_close_title:
                template2dialog(5, R.string.statistics_close_title);
                break;
            case R.string.statistics_del_title:
                template2dialog(6, R.string.statistics_del_title);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScanClick(int position)
    {}

    @Override
    public void onLinkClick(String lable, String url)
    {
        // A label that starts with "http" is replaced by the preview title, so a raw URL is not
        // shown as the page name.
        String s = lable.startsWith("http") ? getResources().getString(R.string.album_title_preview) : lable;
        JumpActivityUtils.getInstance().onJumpToUrlLink(s, url, this);
    }

    @Override
    public void onPicClick(int position, List<String> pics)
    {
        Intent intent = new Intent("melnodex.libs.activity.action.PictureBiggerActivity");
        intent.putExtra("type", 1);
        intent.putExtra("album_position", position);
        // The picture screen receives the list as one comma-joined string.
        intent.putExtra("album_file", pics(pics));
        startActivity(intent);
    }

    public String pics(List<String> pics)
    {
        StringBuilder sb = new StringBuilder();
        for (String pic : pics)
            sb.append(",").append(pic);
        // Each picture is prefixed with a comma and the first comma is then removed: ["a", "b"]
        // gives ",a,b" and then "a,b". An empty list gives "".
        return sb.toString().replaceFirst(",", "");
    }

    @Override
    public void onMemberClick(List<CReportMemberInfo> members, int flag, String title)
    {

    }

}
