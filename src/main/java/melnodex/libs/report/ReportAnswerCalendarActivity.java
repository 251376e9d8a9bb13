/*
 * Shows the questions of one report template for a team and lets the user verify authorship, open
 * a question's answers, or jump to editing the template. The team id, template id and template
 * name come from the launching intent in onChangedTitleBar. Loading starts when the window first
 * gains focus: template2detail reports back to this activity, whose success handler chains
 * report2project. loadProjectData then fills the title bar, author view and list, and stores
 * mWorkModel for the auth and item-click handlers. Returning with RESULT_OK from the edit or
 * answer screen reloads everything.
 */
package melnodex.libs.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.report.views.ReportAutherView;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CWorkJson;
import melnodex.thridpart.notes.bean.CWorkModel;
import melnodex.thridpart.view.ComListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

public class ReportAnswerCalendarActivity extends BaseTitleBarActivity implements
        INotesCallback<CWorkModel>, ReportAutherView.IAuthClickListener, AdapterView.OnItemClickListener {

    private ReportAutherView mRavAuther;
    private ComListView mClvQuestions;
    private ReportProjectSelectAdapter mAdapter;

    private String mTeamID;
    private String mTemplateID;
    private String mTemplateName;
    /**
     * Latest model from report2project; it is null until the first load finishes and is read by
     * onAuthClick and onItemClick.
     */
    private CWorkModel mWorkModel;
    /**
     * Makes loadData run once from onWindowFocusChanged; later reloads come only from
     * onActivityResult.
     */
    private boolean mIsFirst = true;

    private final static int REQUESTCODE_EDIT = 1;
    private final static int REQUESTCODE_READ = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_report_answer_calendar);

        mRavAuther = (ReportAutherView) findViewById(R.id.calendar_rav_auther);
        mClvQuestions = (ComListView) findViewById(R.id.calendar_clv_report_list);

        mAdapter = new ReportProjectSelectAdapter(this, true);
        mClvQuestions.setAdapter(mAdapter);

        mRavAuther.addAuthClickListner(this);
        mClvQuestions.setOnItemClickListener(this);

        mRavAuther.setFocusable(true);
        mRavAuther.setFocusableInTouchMode(true);
        mRavAuther.requestFocus();
    }

    @Override
    public void onAuthClick() {
        showRequestDialog(R.string.jixin_default);
        INotesCallback<Void> callback = new INotesCallback<Void>() {
            @Override
            public void onResponseSuccess(Void t) {
                hideRequestDialog();
                mWorkModel.setAuthenticated("1");
                mRavAuther.updateAuthView(mWorkModel);
            }

            @Override
            public void onResponseFailure(JiXinEntity entity) {
                hideRequestDialog();
                showToast(entity.getMsg());
            }
        };

        CNotesManager.getInstance().report2verifyauth(mTeamID, mTemplateID, "1", callback);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mIsFirst) {
            mIsFirst = false;
            loadData();
        }
    }

    private void loadData() {// 加载数据
        this.showRequestDialog(R.string.jixin_default);
        CNotesManager.getInstance().template2detail(mTeamID, mTemplateID, this);
    }

    @Override
    protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
        onTitleBarClickLeft(mTvLeft);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final CWorkJson.CWorkQuestion question = (CWorkJson.CWorkQuestion) mAdapter.getItem(position);
        INotesCallback<Void> callback = new INotesCallback<Void>() {
            @Override
            public void onResponseSuccess(Void t) {
                String action = "melnodex.libs.report.ACTION.ReportProjectAnswerActivity";
                Intent intent = new Intent(action);
                Bundle bundle = new Bundle();
                bundle.putParcelable("question", question);
                bundle.putInt("type", 1);
                bundle.putString("team_id", mTeamID);
                bundle.putString("template_id", mTemplateID);
                bundle.putString("template_name", mTemplateName);
                bundle.putSerializable("extra_data", mWorkModel.getExtra_data());
                intent.putExtras(bundle);
                mResultCode = RESULT_OK;
                startActivityForResult(intent, REQUESTCODE_READ);
            }

            @Override
            public void onResponseFailure(JiXinEntity entity) {

            }
        };

        mAdapter.updateAdapter(mClvQuestions, position);
        CNotesManager.getInstance().report2project(mTemplateID, question, callback);
    }

    @Override
    public void onResponseSuccess(CWorkModel cWorkModel) {
        INotesCallback<CWorkModel> callback = new INotesCallback<CWorkModel>() {
            @Override
            public void onResponseSuccess(CWorkModel model) {
                loadProjectData(model);
            }

            @Override
            public void onResponseFailure(JiXinEntity entity) {
                hideRequestDialog();
                showToast(entity.getMsg());
            }
        };

        CNotesManager.getInstance().report2project(mTeamID, mTemplateID, cWorkModel, callback);
    }

    /**
     * Hides the progress dialog in every case, and a null model leaves the screen unchanged.
     * Editable templates show an orange right title button; others hide it.
     */
    private void loadProjectData(CWorkModel cWorkModel) {
        hideRequestDialog();
        if (null != cWorkModel) {
            mWorkModel = cWorkModel;
            if (cWorkModel.canEditModel()) {
                mTvRight.setText(R.string.dialog_title_upgrade);
                mTvRight.setTextColor(getResources().getColor(R.color.color_ffaf26));
            } else {
                mTvRight.setVisibility(View.GONE);
            }
            mRavAuther.updateAuthView(cWorkModel);
            List<CWorkJson.CWorkQuestion> list = cWorkModel.getQuestions();
            mAdapter.updateAdapter(list);
        }
    }

    @Override
    public void onResponseFailure(JiXinEntity entity) {
        onResponseSuccess(null);
        showToast(entity.getMsg());
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
        mTeamID = this.getIntent().getStringExtra("team_id");
        mTemplateID = this.getIntent().getStringExtra("template_id");
        mTemplateName = this.getIntent().getStringExtra("template_name");
        center.setText(mTemplateName);
    }

    @Override
    protected void onTitleBarClickRight(View view) {// 跳转编辑
        String action = "melnodex.libs.report.ACTION.ReportDefinedActivity";
        Intent intent = new Intent(action);
        intent.putExtra("team_id", mTeamID);
        intent.putExtra("template_id", mTemplateID);
        intent.putExtra("team_type", 2);
        intent.putExtra("template_type", 1);
        startActivityForResult(intent, REQUESTCODE_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the editor and the answer screen cause a full reload when they return RESULT_OK;
        // any other result keeps the current list.
        if (requestCode == REQUESTCODE_EDIT && resultCode == RESULT_OK) {
            loadData();
        } else if (requestCode == REQUESTCODE_READ && resultCode == RESULT_OK) {
            loadData();
        }
    }
}
