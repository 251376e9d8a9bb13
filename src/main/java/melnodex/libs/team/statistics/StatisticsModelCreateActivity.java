/*
 * Edits a template's name, three extra-data switches and its list of questions, then saves it as a
 * draft or releases it. On the first window focus it loads the template, using one request for
 * team types 1 and 2 and another for all other types, and fills the form once. Adding, editing and
 * deleting questions happens on an external option-edit screen whose result is applied to
 * mWorkModel before the list is shown again. The enable button, the left title button and the back
 * key each open a StatisticsCommitDialog whose title resource, kept in mTag, decides whether a
 * commit saves with release flag "0" or releases with "1". A successful create opens the detail
 * screen, and returning from it finishes this screen with RESULT_OK.
 */
package melnodex.libs.team.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.dialog.BaseDialog;
import melnodex.libs.dialog.StatisticsCommitDialog;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CWorkExtraData;
import melnodex.thridpart.notes.bean.CWorkJson;
import melnodex.thridpart.notes.bean.CWorkModel;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.ComListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.ArrayList;
import java.util.List;

//模版创建  ||   模版编辑
public class StatisticsModelCreateActivity extends BaseTitleBarActivity implements View.OnClickListener, StatisticsModelCreateAdapter.IModelCreateCallback, BaseDialog.IDialogCallback, INotesCallback<CWorkModel> {

    //团队ID
    private String mTeamID;
    //模版ID
    private String mTemplateID;
    //团队类型
    private int mTeamType;
    //适配器
    private StatisticsModelCreateAdapter mDetailAdapter;
    //备注 || 记录 || 联系人 开关
    private Switch mSwitchRemark;
    private Switch mSwitchRecord;
    private Switch mSwitchContact;
    //使用提交
    private TextView mTvEnable;
    //dialog标记
    private int mTag;
    //选择dialog
    private StatisticsCommitDialog mStatisticsDialog;
    //数据显示
    private ComListView mComListView;
    //监听启动返回
    private static final int REQUESTCODE_EDIT = 1;
    /**
     * Any return from the detail screen, whatever its result code, finishes this activity with
     * RESULT_OK.
     */
    private static final int REQUESTCODE_DETAIL = 2;
    //记录索引
    private int mPosition;
    //记录模型数据
    private CWorkModel mWorkModel;
    //标记
    private boolean mIsFirst = true;
    //编辑框
    private EditText mEtTempleteName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_statistics_modelcreate);

        mEtTempleteName = (EditText) findViewById(R.id.model_create_et_model_name);
        mSwitchRemark = (Switch) findViewById(R.id.model_create_switch_remark);
        mSwitchRecord = (Switch) findViewById(R.id.model_create_switch_record);
        mSwitchContact = (Switch) findViewById(R.id.model_create_switch_contact);
        mTvEnable = (TextView) findViewById(R.id.model_create_tv_enable);
        mTvEnable.setOnClickListener(this);

        mComListView = (ComListView) findViewById(R.id.model_create_clv_model_list);
        mDetailAdapter = new StatisticsModelCreateAdapter(this);
        mDetailAdapter.addCallback(this);
        mComListView.setAdapter(mDetailAdapter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // mIsFirst is only cleared once a loaded template is shown, so each focus gain before then
        // starts another load.
        if (mIsFirst) {

            template2detail(mTeamID, mTemplateID);
        }
    }

    //获取模版详情
    private void template2detail(String team_id, String template_id) {

        //显示加载框
        showRequestDialog(R.string.jixin_default);

        // A success carrying a null model falls into showView2Template's null branch with the
        // fixed fallback message passed here; a failure uses the server's message instead.
        INotesCallback<CWorkModel> mNotesCallback = new INotesCallback<CWorkModel>() {
            @Override
            public void onResponseSuccess(CWorkModel mWorkModel) {
                showView2Template(mWorkModel, "数据异常");
            }

            @Override
            public void onResponseFailure(JiXinEntity jixinEntity) {
                showView2Template(null, jixinEntity.getMsg());
            }
        };

        // Team types 1 and 2 use template2detail. Any other type, including the default 0 when the
        // extra is absent, uses template2detaildef with true.
        if (mTeamType == 1 || mTeamType == 2) {
            CNotesManager.getInstance().template2detail(team_id, template_id, mNotesCallback);
        } else {
            CNotesManager.getInstance().template2detaildef(team_id, template_id, true, mNotesCallback);
        }
    }

    private void showView2Template(CWorkModel mWorkModel, String msg) {

        hideRequestDialog();

        // Any failed or empty load closes the screen with RESULT_CANCELED.
        if (mWorkModel == null) {
            showToast(msg);
            setResult(RESULT_CANCELED);
            finish();
        } else {
            this.mWorkModel = mWorkModel;
            this.mWorkModel.setTeam_id(mTeamID);
            // For team type 0 the template ID is cleared, so the later template2create sends an
            // empty ID.
            this.mWorkModel.setTemplate_id(mTeamType == 0 ? "" : mTemplateID);

            // The name and switches are filled only on the first display, so showing the list
            // again after a question edit does not overwrite what the user typed.
            if (mIsFirst) {
                mEtTempleteName.setText(mWorkModel.getTemplate_name());
                // Puts the cursor at the end of the name, or at 0 when the name is null.
                mEtTempleteName.setSelection(mWorkModel.getTemplate_name() == null ? 0 : mWorkModel
                        .getTemplate_name().length());

                if (mWorkModel.getExtra_data() != null) {
                    mSwitchRemark.setChecked("1".equals(mWorkModel.getExtra_data().getRemark()));
                    mSwitchContact.setChecked("1".equals(mWorkModel.getExtra_data().getContact()));
                    // The record switch is driven by record_group_id being "1", matching the
                    // "1"/"0" that template2request writes back.
                    mSwitchRecord.setChecked("1".equals(mWorkModel.getExtra_data().getRecord_group_id()));
                }

                mIsFirst = false;
            }

            // The question list is refreshed on every call, including after each edit.
            mDetailAdapter.updateAdapter(mWorkModel.getQuestions());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.model_create_tv_enable:


                //检查重复问题
                List<CWorkJson.CWorkQuestion> questions = mDetailAdapter.getData();
                // Questions count as duplicates when their trimmed texts are equal,
                // case-sensitive; e.g. "Age" and " Age " collide, but "age" and "Age" do not.
                List<String> questionList = new ArrayList<String>();
                for (int i = 0; i < questions.size(); i++) {
                    questionList.add(questions.get(i).getQuestion());
                }

                boolean is_repeat = false;
                // Each pair is compared once, and both breaks stop at the first duplicate found.
                for (int i = 0; i < questionList.size() - 1; i++) {
                    //问题
                    String question = questionList.get(i).trim();
                    for (int j = i + 1; j < questionList.size(); j++) {
                        if (question.equals(questionList.get(j).trim())) {
                            is_repeat = true;
                            break;
                        }
                    }

                    if (is_repeat) {
                        break;
                    }
                }

                if (is_repeat) {
                    //存在相同的问题
                    showToast(R.string.statistics_input_contains_q);
                } else {
                    // Both dialogs lead to a release in onDialogCommit; team type 2 only gets a
                    // different dialog type (21) and title.
                    if (mTeamType == 2) {
                        template2dialog(21, R.string.dialog_report_edit_title);
                    } else {
                        template2dialog(0, R.string.statistics_fabu_title);
                    }
                }

                break;
        }
    }

    @Override
    public void onEditGroup(CWorkJson.CWorkQuestion mWorkQuestion, int position) {
        Intent intent = null;

        // mPosition remembers which question onActivityResult should edit or delete.
        mPosition = position;

        intent = new Intent("melnodex.libs.team.statistics.action.StatisticsModelOptionEditActivity");
        intent.putExtra("tags_name", "2");
        intent.putExtra("template_name", mWorkModel.getTemplate_name());
        intent.putExtra("team_name", mWorkQuestion.getQuestion());
        // The cast requires get_options to return an ArrayList at runtime, otherwise it throws
        // ClassCastException.
        intent.putStringArrayListExtra("team_info", (ArrayList<String>) mWorkQuestion.get_options());
        startActivityForResult(intent, REQUESTCODE_EDIT);
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView mTvLeft, TextView mTvCenter, TextView mTvRight) {

        mTeamID = getIntent().getStringExtra("team_id");
        mTemplateID = getIntent().getStringExtra("template_id");
        // team_type defaults to 0 when absent, which selects the second load request and clears
        // the template ID.
        mTeamType = getIntent().getIntExtra("team_type", 0);

        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText(R.string.statistics_add_question);
        mTvRight.setTextColor(getResources().getColor(R.color.color_d48a10));
        mTvCenter.setText(R.string.notes_custom_edit);
    }

    @Override
    protected void onTitleBarClickRight(View v) {
        Intent intent = new Intent("melnodex.libs.team.statistics.action.StatisticsModelOptionEditActivity");
        intent.putExtra("tags_name", "1");
        startActivityForResult(intent, REQUESTCODE_EDIT);
    }

    //弹出对话框
    private void template2dialog(int options_index, int dialog_title) {
        // mTag holds the dialog's title resource, which onDialogCommit and onDialogCancel compare
        // against. The dialog is created once and reused.
        mTag = dialog_title;
        if (mStatisticsDialog == null) {
            mStatisticsDialog = new StatisticsCommitDialog(this);
        }

        mTvRight.setTag(dialog_title);
        mStatisticsDialog.addType(options_index).addCallback(this).show();
    }

    @Override
    protected void onTitleBarClickLeft(View v) {
        // The save prompt (type 12): commit saves a draft, and cancel leaves without sending
        // anything.
        template2dialog(12, R.string.message_save_model_edit);
    }

    @Override
    protected void onTitleBarClickCenter(View v) {
        super.onTitleBarClickCenter(v);
    }

    @Override
    protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
        onTitleBarClickLeft(mTvLeft);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Only a RESULT_OK with data from the edit screen changes the model.
        if (requestCode == REQUESTCODE_EDIT && resultCode == RESULT_OK) {
            if (data != null) {
                String tags_name = data.getStringExtra("tags_name");

                // A returned tag of "1" is ignored. "2" removes the question at mPosition, "3"
                // replaces its text and options, and any other value, including null, appends a
                // new question.
                if (!"1".equals(tags_name)) {
                    //处理编辑 || 删除数据
                    if ("2".equals(tags_name)) {
                        mWorkModel.getQuestions().remove(mPosition);
                    } else if ("3".equals(tags_name)) {
                        //编辑
                        mWorkModel.getQuestions().get(mPosition).setQuestion(data.getStringExtra("team_name")); // 问题
                        mWorkModel.getQuestions().get(mPosition).set_options(data.getStringArrayListExtra("team_info")); // 选项
                    } else {
                        //添加
                        CWorkJson.CWorkQuestion mWorkQuestion = new CWorkJson.CWorkQuestion();
                        mWorkQuestion.setQuestion(data.getStringExtra("team_name"));
                        mWorkQuestion.set_options(data.getStringArrayListExtra("team_info"));
                        mWorkModel.addQuestions(mWorkQuestion);
                    }

                    // mIsFirst is already false here, so only the question list is refreshed.
                    showView2Template(mWorkModel, "数据异常");

                }
            }

        } else if (requestCode == REQUESTCODE_DETAIL) {
            setResult(RESULT_OK);
            finish();
        }

    }

    //创建 || 发布
    private void template2request(boolean isRelease) {
        // The name is trimmed, and an empty name aborts with a toast before anything is sent.
        String templateName = mEtTempleteName.getText().toString().trim();
        if (StringUtils.getInstance().isEmpty(templateName)) {
            showToast(R.string.statistics_input_modelempty);
        } else {
            mWorkModel.setTemplate_name(templateName);

            // The questions are serialized from the adapter's current data, not from mWorkModel's
            // list.
            mWorkModel.setQ_json(mDetailAdapter.json());


            if (isRelease) {
                mWorkModel.setRelease_flag("1");
            } else {
                mWorkModel.setRelease_flag("0");
            }

            // Extra data is rebuilt from the switches on every request, each mapped to "1" or "0".
            CWorkExtraData mExtraData = new CWorkExtraData();

            mExtraData.setRemark(mSwitchRemark.isChecked() ? "1" : "0");
            mExtraData.setRecord_group_id(mSwitchRecord.isChecked() ? "1" : "0");
            mExtraData.setContact(mSwitchContact.isChecked() ? "1" : "0");

            mWorkModel.setExtra_data(mExtraData);

            showRequestDialog(R.string.jixin_default);

            // The same create call serves both save and release; the result arrives in this
            // activity's onResponseSuccess or onResponseFailure.
            CNotesManager.getInstance().template2create(mWorkModel, this);
        }
    }

    @Override
    public void onResponseSuccess(CWorkModel mWorkModel) {
        hideRequestDialog();
        Intent intent = new Intent("melnodex.libs.team.statistics.action.StatisticsModelDetailActivity");
        intent.putExtra("team_id", mTeamID);
        // Falls back to the intent's template ID when the response carries no model.
        intent.putExtra("template_id", mWorkModel == null ? mTemplateID : mWorkModel.getTemplate_id());
        startActivityForResult(intent, REQUESTCODE_DETAIL);
    }

    @Override
    public void onResponseFailure(JiXinEntity jixinEntity) {
        hideRequestDialog();
        showToast(jixinEntity.getMsg());
    }

    @Override
    public void onDialogCommit(Object o) {

        // The save prompt commits a draft; the report-edit title and any other title release the
        // template.
        if (mTag == R.string.message_save_model_edit) {
            //保存
            template2request(false);
        } else if (mTag == R.string.dialog_report_edit_title) {
            //提交
            template2request(true);
        } else {
            //发布
            template2request(true);
        }

    }

    @Override
    public void onDialogCancel() {

        // Cancel matters only for the save prompt, where it leaves with RESULT_OK without saving;
        // cancelling the other dialogs just closes them.
        if (mTag == R.string.message_save_model_edit) {
            setResult(RESULT_OK);
            finish();
        }

    }

    /**
     * Ignoring the dialog has no effect on the template or the screen.
     */
    @Override
    public void onDialogIgnore() {

    }
}
