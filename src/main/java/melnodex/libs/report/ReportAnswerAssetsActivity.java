/*
 * Shows an asset-count template fetched from the server and uploads the options the user picked as
 * one record per answered question. Intent extras are read in onChangedTitleBar, and data is
 * loaded on the first window focus. onResponseSuccess then fills the auth view, the link row, the
 * question list and the contact/group/remark block. The title bar's right button validates the
 * input and queues records in mLinkedList, and a confirm dialog calls onDialogCommit.
 * sendRecordAnswerToServer then sends the queue one request at a time and finishes with RESULT_OK
 * if any request succeeded.
 */
package melnodex.libs.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.dialog.BaseDialog;
import melnodex.libs.dialog.StatisticsCommitDialog;
import melnodex.libs.report.views.ReportAutherView;
import melnodex.libs.report.views.ReportExtraDataCommonView;
import melnodex.libs.report.views.ReportItemView;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CModelQuestion;
import melnodex.thridpart.notes.bean.CWorkExtraData;
import melnodex.thridpart.notes.bean.CWorkJson;
import melnodex.thridpart.notes.bean.CWorkModel;
import melnodex.thridpart.utils.JumpActivityUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.MyExpandListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * 功能描述 : 资产盘点<br>
 */
public class ReportAnswerAssetsActivity extends BaseTitleBarActivity
        implements
            INotesCallback<CWorkModel>,
            ReportAutherView.IAuthClickListener,
            View.OnClickListener,
            ReportExtraDataCommonView.IExtraDataClickListener,
            BaseDialog.IDialogCallback,
            ReportAnswerAssetsAdapter.IAssetsCallback {
    // 请求码
    private static final int REQUESTCODE_GROUP = 2;
    /**
     * Used for the template edit screen; a RESULT_OK return reloads the template.
     */
    private static final int REQUESTCODE_EDIT = 3;
    // 团队id
    private String mTeamID;
    // 模板id
    private String mTemplateID;
    // 模板名称
    private String mTemplateName;
    // 认证试图
    private ReportAutherView mRavAuther;
    // 链接试图
    private ReportItemView mRivLink;
    /**
     * Container of the link row; it is hidden when the template has neither a link label nor an
     * address.
     */
    private LinearLayout mLlLink;
    // 问题列表
    private MyExpandListView mElvQuestions;
    // 额外数据试图
    private ReportExtraDataCommonView mRedcvData;
    // 数据适配器
    private ReportAnswerAssetsAdapter mAdapter;
    // 工作模板
    private CWorkModel mWorkModel;
    // 分组id
    private String mGroupID;
    // 数据队列
    private LinkedList<CModelQuestion> mLinkedList;
    // 是否需要联系人
    private boolean mHasContact;
    // 是否需要分组
    private boolean mHasGroup;
    // 是否需要备注
    private boolean mHasRemark;
    // 是否执行成功
    private boolean mIsSuccess;
    // 首次打开activity
    private boolean mIsFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_answer_assets);

        mRavAuther = (ReportAutherView) findViewById(R.id.assets_rav_auther);
        mRivLink = (ReportItemView) findViewById(R.id.assets_riv_link);
        mLlLink = (LinearLayout) findViewById(R.id.assets_ll_link);
        mElvQuestions = (MyExpandListView) findViewById(R.id.assets_elv_questions);
        mRedcvData = (ReportExtraDataCommonView) findViewById(R.id.assets_redcv_extra);

        mRavAuther.addAuthClickListner(this);
        mRivLink.setOnClickListener(this);
        mRedcvData.addIClickListener(this);

        // 问题列表
        mElvQuestions.setGroupIndicator(null);
        mElvQuestions.setFocusable(false);
        mAdapter = new ReportAnswerAssetsAdapter(this, 0);
        mAdapter.addCallback(this);
        mElvQuestions.setAdapter(mAdapter);
        mElvQuestions.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The group's state before the click decides the new flag, so an expanded group is
                // recorded as collapsed. Returning false lets the list still do its own expand or
                // collapse.
                if (parent.isGroupExpanded(groupPosition)) {
                    mAdapter.updateExpand(groupPosition + "", false);
                } else {
                    mAdapter.updateExpand(groupPosition + "", true);
                }
                return false;
            }
        });

        // 请求获取焦点
        mRavAuther.setFocusable(true);
        mRavAuther.setFocusableInTouchMode(true);
        // Initial focus is given to the auth view.
        mRavAuther.requestFocus();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // mIsFirst makes this a one-shot, so later focus changes do not reload; reloads come only
        // from a returned template edit.
        if (mIsFirst) {
            mIsFirst = false;
            loadData();
        }
    }

    private void loadData() {
        // 读取外网数据
        showRequestDialog(R.string.jixin_default);
        // The reply comes back to this activity's onResponseSuccess or onResponseFailure.
        CNotesManager.getInstance().template2detail(mTeamID, mTemplateID, this);
    }

    @Override
    public void onResponseSuccess(CWorkModel response) {
        hideRequestDialog();
        // A null response, which onResponseFailure also passes, only hides the loading dialog and
        // leaves the screen unchanged.
        if (response != null) {
            mWorkModel = response;
            // The share button is reused as an entry to the template editor and shown only when
            // the model can be edited; its click is handled in onTitleBarClickShare.
            if (mWorkModel.canEditModel()) {
                mTvShare.setVisibility(View.VISIBLE);
                mTvShare.setText(R.string.dialog_title_upgrade);
                mTvShare.setTextColor(getResources().getColor(R.color.color_ffaf26));
            }
            // 判断是否认证
            mRavAuther.updateAuthView(response);

            /** 判断链接是否为空 */
            String linkName = mWorkModel.getUrl_label();
            String linkPath = mWorkModel.getUrl_address();
            // The row is hidden only when both values are empty. The label is shown in preference
            // to the address, so an empty label with address "x" displays "x >".
            if (StringUtils.getInstance().isEmpty(linkName) && StringUtils.getInstance().isEmpty(linkPath)) {
                // 隐藏链接
                mLlLink.setVisibility(View.GONE);
            } else {
                // 显示链接
                mLlLink.setVisibility(View.VISIBLE);
                if (!StringUtils.getInstance().isEmpty(linkName)) {
                    mRivLink.setContent(linkName + " >");
                } else {
                    mRivLink.setContent(linkPath + " >");
                }
            }

            // 更新问题数据
            mAdapter.updateAdapter(response.getQuestions());
            // 默认展开第一组
            mElvQuestions.expandGroup(0);
            // 初始化额外数据
            CWorkExtraData extraData = response.getExtra_data();
            // Each flag is true only for the exact string "1"; a missing extra-data block turns
            // all three off.
            mHasContact = extraData != null && "1".equals(extraData.getContact());
            mHasGroup = extraData != null && "1".equals(extraData.getRecord_group_id());
            mHasRemark = extraData != null && "1".equals(extraData.getRemark());
            // 初始化额外数据
            mRedcvData.initContactAndNotes(mHasContact, mHasGroup, mHasRemark, 2);
        }
    }

    @Override
    public void onResponseFailure(JiXinEntity errorBean) {
        // Reuses the null path to hide the loading dialog, then shows the server message.
        onResponseSuccess(null);
        showToast(errorBean.getMsg());
    }

    /**
     * 执行数据上传
     */
    private void excuteUpload() {
        // The group is checked before the remark, so only one missing-field toast is shown per
        // tap.
        if (mHasGroup && StringUtils.getInstance().isEmpty(mGroupID)) {
            showToast(R.string.record_empty_group);
        } else {
            String remark = mRedcvData.getRemark().toString();
            /** 判断是否为空 */
            if (mHasRemark && StringUtils.getInstance().isEmpty(remark)) {
                showToast(R.string.record_empty_remark);
            } else {
                // 清空数据
                mLinkedList.clear();
                // 多选id，每次上传唯一
                String multiselect = System.currentTimeMillis() / 1000 + "";
                // 构造解析数据
                Set<Map.Entry<String, CWorkJson.CWorkQuestion.OptionsItem>> entrySet = mAdapter.getChooseMap().entrySet();
                // 使用迭代器输出key-value数据
                Iterator<Map.Entry<String, CWorkJson.CWorkQuestion.OptionsItem>> informations = entrySet.iterator();
                // Each chosen entry becomes one record. Every record of this upload shares the
                // same team, template, seconds-based multiselect stamp, group, remark and remind
                // flag.
                while (informations.hasNext()) {
                    // key-value的数据为Map.Entry类型
                    Map.Entry<String, CWorkJson.CWorkQuestion.OptionsItem> entry = informations.next();
                    // 得到问题和答案
                    String question = mAdapter.question(entry.getKey());
                    // Entries whose question or option text is empty are skipped and produce no
                    // record.
                    if (!StringUtils.getInstance().isEmpty(question)) {
                        String options = mAdapter.options(entry.getKey());
                        if (!StringUtils.getInstance().isEmpty(options)) {
                            CModelQuestion cModelQuestion = new CModelQuestion();
                            cModelQuestion.setTeam_id(mTeamID);
                            cModelQuestion.setTemplate_id(mTemplateID);
                            cModelQuestion.setMultiselect(multiselect);
                            cModelQuestion.setQuestion(question);
                            cModelQuestion.setOptions(options);
                            cModelQuestion.setRecord_group_id(mGroupID);
                            cModelQuestion.setRemark(remark);
                            // The remind switch is sent as "1" or "0".
                            cModelQuestion.setRemind(mRedcvData.getIsRemind() ? "1" : "0");
                            mLinkedList.offer(cModelQuestion);
                        }
                    }
                }

                // 判断数据是否为空
                if (mLinkedList.size() == 0) {
                    // Shown when every choice was skipped; otherwise the confirm dialog leads to
                    // onDialogCommit.
                    showToast(R.string.statistics_newadd_assetsempty);
                } else {
                    // 弹出提示框
                    new StatisticsCommitDialog(this).addType(25).addCallback(this).show();
                }
            }
        }
    }

    /**
     * Uploads the queue one record at a time: each reply, success or failure, calls this method
     * again until poll finds the queue empty. For example, if the first of three records fails and
     * the other two succeed, the page still finishes with RESULT_OK. If all three fail, it stays
     * open with the dialog hidden.
     */
    private void sendRecordAnswerToServer() {
        // 数据为空，结束当前页面
        CModelQuestion poll = mLinkedList.poll();
        if (poll == null) {
            // 隐藏加载框
            hideRequestDialog();
            // 是否执行成功
            if (mIsSuccess) {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            INotesCallback<Void> callback = new INotesCallback<Void>() {
                @Override
                public void onResponseSuccess(Void response) {
                    // One success is enough to finish the page once the queue is drained.
                    mIsSuccess = true;
                    // 请求后续数据
                    sendRecordAnswerToServer();
                }

                @Override
                public void onResponseFailure(JiXinEntity errorBean) {
                    // A failed record is reported and dropped; the chain carries on with the next
                    // one.
                    showToastNewWork(errorBean);
                    // 请求后续数据
                    sendRecordAnswerToServer();
                }
            };

            // 上传数据
            CNotesManager.getInstance().record2newadd(poll, callback);
        }
    }

    @Override
    public void onAuthClick() {
        // 展示加载框
        showRequestDialog(R.string.jixin_default);
        // 回调函数
        INotesCallback<Void> callback = new INotesCallback<Void>() {
            @Override
            public void onResponseSuccess(Void response) {
                // 隐藏弹出框
                hideRequestDialog();
                // 更新数据
                mWorkModel.setAuthenticated("1");
                // 更新ui
                mRavAuther.updateAuthView(mWorkModel);
            }

            @Override
            public void onResponseFailure(JiXinEntity errorBean) {
                // 隐藏弹出框
                hideRequestDialog();
                // 显示message
                showToast(errorBean.getMsg());
            }
        };
        // 异步请求认证
        CNotesManager.getInstance().report2verifyauth(mTeamID, mTemplateID, "1", callback);
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
        // The queue is created here along with reading the extras that every request uses.
        mLinkedList = new LinkedList<CModelQuestion>();
        mTeamID = getIntent().getStringExtra("team_id");
        mTemplateID = getIntent().getStringExtra("template_id");
        mTemplateName = getIntent().getStringExtra("template_name");
        // 设置标题
        center.setText(mTemplateName);
        right.setText(R.string.report_answer_project_upload);
        right.setTextColor(getResources().getColor(R.color.color_ffaf26));
    }

    @Override
    protected void onTitleBarClickRight(View v) {
        // 执行数据上传
        excuteUpload();
    }

    @Override
    protected void onTitleBarClickShare(View v) {
        // 进入模板编辑页面
        Intent intent = new Intent("melnodex.libs.report.ACTION.ReportDefinedActivity");
        intent.putExtra("team_id", mTeamID);
        intent.putExtra("template_id", mTemplateID);
        intent.putExtra("team_type", 2);
        intent.putExtra("template_type", 4);
        startActivityForResult(intent, REQUESTCODE_EDIT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Falls back to a generic preview title when the template has no link label.
            case R.id.assets_riv_link:
                String lable;
                if (StringUtils.getInstance().isEmpty(mWorkModel.getUrl_label())) {
                    lable = getResources().getString(R.string.album_title_preview);
                } else {
                    lable = mWorkModel.getUrl_label();
                }
                // 进入h5链接页面
                JumpActivityUtils.getInstance().onJumpToUrlLink(lable, mWorkModel.getUrl_address(), this);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_GROUP && resultCode == RESULT_OK) {
            // 获取分组id
            mGroupID = data.getStringExtra("group_server");
            String groupName = data.getStringExtra("group_name");
            // 显示分组名称
            mRedcvData.setNotes(groupName);
        } else if (requestCode == REQUESTCODE_EDIT && resultCode == RESULT_OK) {
            // Reloads the template so the changes made in the editor are shown.
            loadData();
        }
    }

    @Override
    public void onContactClick() {
    }

    @Override
    public void onNotesClick() {
        // 进入分组选择页面
        Intent intent = new Intent("melnodex.libs.team.statistics.action.StatisticsRecordGroupActivity");
        // 设置参数
        intent.putExtra("group_server", "");
        // Empty extras are passed, so the picker opens with no group preselected.
        intent.putExtra("group_name", "");
        startActivityForResult(intent, REQUESTCODE_GROUP);
    }

    @Override
    public void onDialogCommit(Object object) {
        // Reset before each upload run, so an earlier run's success cannot finish this one.
        mIsSuccess = false;
        // 展示加载框
        showRequestDialog(R.string.jixin_default);
        // 发送数据到服务器
        sendRecordAnswerToServer();
    }

    @Override
    public void onDialogCancel() {
    }

    @Override
    public void onDialogIgnore() {
    }

    @Override
    public void onAssetsMyClick() {
        // Shows a fixed toast when the adapter reports the current user's own item.
        showToast(R.string.report_answer_isowner);
    }
}
