/*
 * Lets a user fill in and submit one record against a team statistics template. When the window
 * first gains focus, it fetches the template, loads its questions into the list adapter, and marks
 * which of the three extra fields (contact, group, remark) are required. Picker screens send the
 * contact, group and remark values back through onActivityResult. Submitting checks the required
 * fields and turns each answered question into its own request object in a queue. The requests are
 * sent one after another, each callback polling the next, and the screen closes with RESULT_OK
 * once the queue is empty if any request succeeded.
 */
package melnodex.libs.team.statistics;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CModelQuestion;
import melnodex.thridpart.notes.bean.CWorkExtraData;
import melnodex.thridpart.notes.bean.CWorkModel;
import melnodex.thridpart.notes.entity.ShareHistoryEntity;
import melnodex.thridpart.utils.ShareNotesUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.ComListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.LinkedList;
import java.util.Map;

public class StatisticsRecordNewAddActivity extends BaseTitleBarActivity implements INotesCallback<CWorkModel>, View.OnClickListener {

    private ComListView mComListView;

    /**
     * Index 0 shows the chosen contact, 1 the chosen group name and 2 the remark text; the submit
     * handler reads indexes 0 and 2 directly as answer values.
     */
    private TextView[] mTvInputs;
    /**
     * Parallel to mTvInputs: each label shows whether the matching field is required or optional
     * once the template has loaded.
     */
    private TextView[] mTvFlags;

    /**
     * Guards onWindowFocusChanged so the template is requested only on the first focus gain, not
     * each time focus returns.
     */
    private boolean mIsFirst = true;

    private String mTeamID;
    private String mTemplateID;
    /**
     * Set only from the group picker or shared page results; the group row checks it to choose
     * between picking and viewing, and submit requires it when mHasGroup is set.
     */
    private String mGroupID;

    /**
     * Required-field flags, false until the template arrives; each becomes true only when the
     * template's extra data holds the string "1" for that field.
     */
    private boolean mHasContact;
    private boolean mHasGroup;
    private boolean mHasRemark;

    /**
     * Queue of per-question requests, built on submit and drained by sendRecordAnswerToServer.
     */
    private LinkedList<CModelQuestion> mLinkedList;

    private StatisticsModelDetailAdapter mDetailAdapter;

    private static final int REQUESTCODE_CUSTOMER = 0x0001;
    private static final int REQUESTCODE_GROUP = 0x0002;
    private static final int REQUESTCODE_REMOVE = 0x0003;
    private static final int REQUESTCODE_REMARK = 0x0004;

    /**
     * Reset before each submit and set by any successful send, so the screen closes only when at
     * least one answer was stored.
     */
    private boolean mIsSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_recordnewadd);

        mTvFlags = new TextView[3];
        mTvFlags[0] = (TextView) findViewById(R.id.tv_newadd_input1);
        mTvFlags[1] = (TextView) findViewById(R.id.tv_newadd_input2);
        mTvFlags[2] = (TextView) findViewById(R.id.tv_newadd_input3);

        mTvInputs = new TextView[3];
        mTvInputs[0] = (TextView) findViewById(R.id.tv_newadd_choose1);
        mTvInputs[1] = (TextView) findViewById(R.id.tv_newadd_choose2);
        mTvInputs[2] = (TextView) findViewById(R.id.tv_newadd_choose3);

        mComListView = (ComListView) findViewById(R.id.clv_newadd_list);
        mDetailAdapter = new StatisticsModelDetailAdapter(this, 2);
        mComListView.setAdapter(mDetailAdapter);

        findViewById(R.id.rl_newadd_jixin).setOnClickListener(this);
        findViewById(R.id.rl_newadd_remark).setOnClickListener(this);
        findViewById(R.id.rl_newadd_contacts).setOnClickListener(this);
    }

    @Override
    protected int addTitleBarLayout() {return R.layout.layout_common_titlebar_2;}

    @Override
    protected void onChangedTitleBar(TextView tvLeft, TextView tvCenter, TextView tvRight) {
        tvRight.setTextColor(Color.parseColor("#f5a623"));
        tvRight.setText(R.string.signin_today_commit);
        tvCenter.setText(R.string.statistics_detail_title);
        // The queue and the IDs from the launching intent are set up here; the template request in
        // onWindowFocusChanged and the submit handler both depend on them.
        mLinkedList = new LinkedList<>();
        mTeamID = getIntent().getStringExtra("team_id");
        mTemplateID = getIntent().getStringExtra("template_id");
    }

    @Override
    protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
        // Routes the hardware back key through the same path as the title bar's left button;
        // returning true marks the key as handled.
        onTitleBarClickLeft(mTvLeft);
        return true;
    }

    @Override
    protected void onTitleBarClickLeft(View v) {
        setResult(mResultCode);
        finish();
    }

    /**
     * Submits the record. Validation stops at the first missing required field with a toast,
     * checking contact, then group, then remark; the group is checked by mGroupID rather than by
     * its shown name.
     */
    @Override
    protected void onTitleBarClickRight(View v) {
        //记录答案
        String contact = mTvInputs[0].getText().toString();
        if (mHasContact && StringUtils.getInstance().isEmpty(contact)) {
            showToast(R.string.record_empty_contact);
            return;
        }
        if (mHasGroup && StringUtils.getInstance().isEmpty(mGroupID)) {
            showToast(R.string.record_empty_group);
            return;
        }
        String remark = mTvInputs[2].getText().toString();
        if (mHasRemark && StringUtils.getInstance().isEmpty(remark)) {
            showToast(R.string.record_empty_remark);
            return;
        }
        // Cleared so each submit builds its requests from scratch.
        mLinkedList.clear();
        // Each chosen answer key yields one request carrying the adapter's question text and
        // options plus the shared contact, group ID and remark. Keys whose question or options are
        // empty are skipped; for example, three answered questions where one has blank question
        // text give two queued requests.
        Map<String, Integer> answerMap = mDetailAdapter.choose();
        for (Map.Entry<String, Integer> entry : answerMap.entrySet()) {
            String question = mDetailAdapter.question(entry.getKey());
            if (StringUtils.getInstance().isEmpty(question)) continue;
            String options = mDetailAdapter.options(entry.getKey());
            if (StringUtils.getInstance().isEmpty(options)) continue;
            CModelQuestion modelQuestion = new CModelQuestion();
            modelQuestion.setTeam_id(mTeamID);
            modelQuestion.setTemplate_id(mTemplateID);
            modelQuestion.setQuestion(question);
            modelQuestion.setOptions(options);
            modelQuestion.setContact(contact);
            modelQuestion.setRecord_group_id(mGroupID);
            modelQuestion.setRemark(remark);
            mLinkedList.offer(modelQuestion);
        }

        // If every entry was skipped, nothing is sent and no dialog is shown.
        if (mLinkedList.size() == 0) {
            showToast(R.string.statistics_newadd_answerempty);
            return;
        }
        mIsSuccess = false;
        showRequestDialog(R.string.jixin_default);
        sendRecordAnswerToServer();
    }

    // Sends the queued answers one at a time; finishes once the queue is empty and at least one succeeded
    private void sendRecordAnswerToServer() {
        CModelQuestion modelQuestion = mLinkedList.poll();
        // An empty queue means every request has finished; the dialog is hidden, and if none
        // succeeded the screen stays open so the user can submit again.
        if (modelQuestion == null) {
            hideRequestDialog();
            if (mIsSuccess) {
                setResult(RESULT_OK);
                finish();
            }
            return;
        } else {
            // Both outcomes call this method again, so requests run strictly one after another,
            // and a failure only shows a toast before the next request is sent.
            INotesCallback<Void> notesCallback = new INotesCallback<Void>() {
                @Override
                public void onResponseSuccess(Void response) {
                    mIsSuccess = true;
                    sendRecordAnswerToServer();
                }

                @Override
                public void onResponseFailure(JiXinEntity entity) {
                    showToastNewWork(entity);
                    sendRecordAnswerToServer();
                }
            };
            CNotesManager.getInstance().record2newadd(modelQuestion, notesCallback);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Cleared before the request so later focus gains, such as returning from a picker, do not
        // reload the template and reset the answers.
        if (mIsFirst) {
            mIsFirst = false;
            showRequestDialog(R.string.jixin_default);
            CNotesManager.getInstance().template2detail(mTeamID, mTemplateID, this);
        }
    }

    @Override
    public void onResponseSuccess(CWorkModel response) {
        hideRequestDialog();
        showView2RecordAnswer(response);
    }

    @Override
    public void onResponseFailure(JiXinEntity entity) {
        // Reuses the success path with null, which hides the dialog and finishes the activity,
        // then shows the server's message.
        onResponseSuccess(null);
        showToast(entity.getMsg());
    }

    private void showView2RecordAnswer(CWorkModel workModel) {
        if (workModel == null) {
            finish();      //获取模板异常
            return;
        }
        //概要
        mDetailAdapter.updateAdapter(workModel.getQuestions());
        //位置一：客户，位置二：群签到，位置三：备注
        CWorkExtraData extraData = workModel.getExtra_data();
        // A null extra data leaves all three fields optional.
        mHasContact = extraData != null && "1".equals(extraData.getContact());
        mHasGroup = extraData != null && "1".equals(extraData.getRecord_group_id());
        mHasRemark = extraData != null && "1".equals(extraData.getRemark());

        // The remark view starts hidden; the remark result in onActivityResult shows it only when
        // non-empty text came back.
        mTvInputs[2].setVisibility(View.GONE);

        mTvFlags[0].setText(mHasContact ? R.string.record_input_must : R.string.record_input_dismust);
        mTvFlags[1].setText(mHasGroup ? R.string.record_input_must : R.string.record_input_dismust);
        mTvFlags[2].setText(mHasRemark ? R.string.record_input_must : R.string.record_input_dismust);
    }

    @Override
    public void onClick(View v) {
        // Each row opens a screen for one extra field, and its result returns to onActivityResult
        // under the matching request code.
        switch (v.getId()) {
            case R.id.rl_newadd_contacts: {
                Intent intent = new Intent("melnodex.libs.team.statistics.action.StatisticsRecordContactActivity");
                intent.putExtra("archive_flags", 1);
                intent.putExtra("team_type", false);
                startActivityForResult(intent, REQUESTCODE_CUSTOMER);
                break;
            }
            case R.id.rl_newadd_jixin: {
                // With no group chosen yet, the group picker opens and receives the current name.
                if (StringUtils.getInstance().isEmpty(mGroupID)) {
                    Intent intent = new Intent("melnodex.libs.team.statistics.action.StatisticsRecordGroupActivity");
                    intent.putExtra("group_server", mGroupID);
                    intent.putExtra("group_name", mTvInputs[1].getText().toString());
                    startActivityForResult(intent, REQUESTCODE_GROUP);
                    break;
                }

                // A group is already chosen: open its shared page
                INotesCallback<ShareHistoryEntity.ShareHistory> notesCallback = new INotesCallback<ShareHistoryEntity.ShareHistory>() {
                    @Override
                    public void onResponseSuccess(ShareHistoryEntity.ShareHistory response) {
                        String url = "http://notes.example/" + response.getShare_url_key()
                                + "/sh/" + response.getId() + "?viewtype=99";
                        Intent intent = new Intent("melnodex.libs.activity.action.WebViewActivity");
                        intent.putExtra("help_url", url);
                        intent.putExtra("help_name", mTvInputs[1].getText().toString());
                        intent.putExtra("help_type", true);
                        intent.putExtra("help_jixin",2);
                        startActivityForResult(intent,REQUESTCODE_REMOVE);
                    }

                    @Override
                    public void onResponseFailure(JiXinEntity entity) {

                    }
                };
                new ShareNotesUtils().shareID(new ShareHistoryEntity.ShareRequest(mGroupID, "2", null), notesCallback);
                break;
            }
            case R.id.rl_newadd_remark: {
                Intent intent = new Intent("melnodex.libs.team.structure.action.StructureTeamInputActivity");
                intent.putExtra("team_type", 2);
                intent.putExtra("team_id", mTeamID);
                intent.putExtra("team_name", mTvInputs[2].getText().toString());
                // Tells the input screen whether a remark is required.
                intent.putExtra("team_info", mHasRemark);
                startActivityForResult(intent, REQUESTCODE_REMARK);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result leaves the fields unchanged. The group picker and the shared page
        // return the same extras and are handled the same way.
        if (requestCode == REQUESTCODE_CUSTOMER && resultCode == RESULT_OK) {
            String name = data.getStringExtra("archive_cstomername");
            mTvInputs[0].setText(name);
        } else if (requestCode == REQUESTCODE_GROUP && resultCode == RESULT_OK) {
            mGroupID = data.getStringExtra("group_server");
            String name = data.getStringExtra("group_name");
            mTvInputs[1].setText(name);
        }else if(requestCode == REQUESTCODE_REMOVE && resultCode==RESULT_OK){
            mGroupID = data.getStringExtra("group_server");
            String name = data.getStringExtra("group_name");
            mTvInputs[1].setText(name);
        } else if (requestCode == REQUESTCODE_REMARK && resultCode == RESULT_OK) {
            // The remark view is shown only for non-empty text, so clearing the remark hides it
            // again.
            String value = data.getStringExtra("team_name");
            boolean isEmpty = StringUtils.getInstance().isEmpty(value);
            mTvInputs[2].setText(value);
            mTvInputs[2].setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }

    }
}
