/*
 * Edits a statistics template, made of a name and an ordered list of questions, in a drag-sortable
 * list. The list has a header row for the name and a footer row that adds a question. On the first
 * window focus it either starts from an empty CWorkModel or loads the template through
 * CNotesManager, and the reply fills mWorkModel and the adapter. Name and question edits go to
 * other activities by intent action and come back through onActivityResult. Committing from the
 * title bar asks for confirmation, then sends the model with questions rebuilt from the adapter to
 * template2create, and returns RESULT_OK when it succeeds.
 */
package melnodex.libs.team.statistics;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;

import melnodex.app.R;
import melnodex.libs.dialog.BaseDialog;
import melnodex.libs.dialog.StatisticsCommitDialog;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CWorkJson;
import melnodex.thridpart.notes.bean.CWorkModel;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.UserItemView;
import melnodex.thridpart.view.drag.DragListCallback;
import melnodex.thridpart.view.drag.DragListView;
import melnodex.thridpart.volley.JiXinEntity;

public class StatisticsModelEditActivity extends BaseTitleBarActivity implements
    DragListCallback,
    View.OnClickListener,
    AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
    INotesCallback<CWorkModel> {
  private static final int REQUESTCODE_NAME = 1;

  private static final int REQUESTCODE_STATUS = 2;

  private DragListView mDragListView;

  private UserItemView mUivName;

  private StatisticsModelEditAdapter mEditAdapter;

  /**
   * Set to false on the first focus change so the template is loaded only once, because
   * onWindowFocusChanged fires on every focus gain and loss.
   */
  private boolean mIsFirst = true;

  private String mTeamID;

  /**
   * The value "0" picks the default-template path: it is loaded with template2detaildef, its
   * template ID is cleared, and it is committed with release flag "1".
   */
  private String mTemplateFlag;

  private String mTemplateID;

  private CWorkModel mWorkModel;

  private StatisticsCommitDialog mStatisticsDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_statistics_modeledit);
    mDragListView = (DragListView) findViewById(R.id.dlv_statistics_list);

    View header = View.inflate(this, R.layout.layout_statistics_include_editheader, null);
    mUivName = (UserItemView) header.findViewById(R.id.uiv_model_name);

    View footer = View.inflate(this, R.layout.layout_statistics_include_editfooter, null);
    // With one header and one footer, list position 0 is the name header and getCount() + 1 is the
    // footer, so a question's adapter index is always position - 1.
    mDragListView.addHeaderView(header);
    mDragListView.addFooterView(footer);

    mEditAdapter = new StatisticsModelEditAdapter(this);
    mDragListView.setAdapter(mEditAdapter);

    mDragListView.addCallback(this);

    mDragListView.setOnItemClickListener(this);
    mDragListView.setOnItemLongClickListener(this);

    mUivName.setOnClickListener(this);
    footer.findViewById(R.id.rl_edit_click).setOnClickListener(this);
  }

  @Override
  protected int addTitleBarLayout() {
    return R.layout.layout_common_titlebar_2;
  }

  @Override
  protected void onChangedTitleBar(TextView mTvLeft, TextView mTvCenter, TextView mTvRight) {
    mTvRight.setTextColor(Color.parseColor("#F5A623"));
    mTvRight.setText(R.string.keyboard_album_commit);

    mTvCenter.setText(R.string.statistics_model_edit);

    // These extras are read here and used later by the loading, detail and commit steps.
    mTeamID = getIntent().getStringExtra("team_id");
    mTemplateID = getIntent().getStringExtra("template_id");
    mTemplateFlag = getIntent().getStringExtra("template_info");
  }

  @Override
  protected void onTitleBarClickRight(View mTvRight) {
    // Committing is refused while the template name is empty, and the dialog is created only once
    // and reused.
    if (StringUtils.getInstance().isEmpty(mWorkModel.getTemplate_name())) {
      showToast(R.string.statistics_input_modelempty);
    } else {
      if (mStatisticsDialog == null) {
        mStatisticsDialog = new StatisticsCommitDialog(this);
      }

      BaseDialog.IDialogCallback callback = new BaseDialog.IDialogCallback() {
        @Override
        public void onDialogIgnore() {}

        @Override
        public void onDialogCommit(Object object) {
          template2fabu();
        }

        @Override
        public void onDialogCancel() {}
      };

      // Each click attaches a fresh callback, and only a commit from the dialog goes on to
      // template2fabu.
      mStatisticsDialog.addType(0)
          .addCallback(callback).show();
    }
  }

  private void template2fabu() {
    showRequestDialog(R.string.jixin_default);
    // The release flag is the inverse of the template flag: "0" gives "1", and any other value,
    // including null, gives "0".
    mWorkModel.setRelease_flag("0".equals(mTemplateFlag) ? "1" : "0");
    // The questions are parsed back from the adapter's own JSON so that Q_json and the question
    // list describe the same order and content.
    mWorkModel.setQ_json(mEditAdapter.json());
    mWorkModel.setQuestions(new Gson().fromJson(mWorkModel.getQ_json(), CWorkJson.class).getQuestions());

    INotesCallback<CWorkModel> callback = new INotesCallback<CWorkModel>() {
      @Override
      public void onResponseSuccess(CWorkModel model) {
        hideRequestDialog();
        setResult(RESULT_OK);
        finish();
      }

      @Override
      public void onResponseFailure(JiXinEntity baseEntity) {
        // On failure the screen stays open with the server message, so the user can retry.
        hideRequestDialog();
        showToast(baseEntity.getMsg());
      }
    };

    CNotesManager.getInstance().template2create(mWorkModel, callback);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (mIsFirst) {
      mIsFirst = false;

      showRequestDialog(R.string.jixin_default);
      // No template ID means a brand-new template: an empty model is fed straight into the success
      // path without any request. Otherwise the flag picks template2detail, or template2detaildef
      // for "0".
      if (StringUtils.getInstance().isEmpty(mTemplateID)) {
        onResponseSuccess(new CWorkModel()); // 新建模板
      } else if (!"0".equals(mTemplateFlag)) {
        CNotesManager.getInstance().template2detail(mTeamID, mTemplateID, this);
      } else {
        CNotesManager.getInstance().template2detaildef(mTeamID, mTemplateID, true, this);
      }
    }
  }

  @Override
  public void onResponseSuccess(CWorkModel model) {
    hideRequestDialog();
    template2detail(model);
  }

  @Override
  public void onResponseFailure(JiXinEntity baseEntity) {
    // A failed load is treated as a null model, so the progress dialog is hidden and
    // template2detail cancels and closes the screen.
    onResponseSuccess(null);
  }

  private void template2detail(CWorkModel model) {
    if (model == null) {
      setResult(RESULT_CANCELED);
      finish();
    } else {
      mWorkModel = model;
      mWorkModel.setTeam_id(mTeamID);
      // For default templates ("0") the ID is blanked, so the committed model carries an empty
      // template ID instead of the loaded one.
      mWorkModel.setTemplate_id("0".equals(mTemplateFlag) ? "" : mTemplateID);

      mUivName.setText(mWorkModel.getTemplate_name());
      mEditAdapter.updateAdapter(mWorkModel.getQuestions());
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Clicks on the header and footer are ignored. For example, with 3 questions, positions 0 and
    // 4 return early, and position 2 opens question index 1.
    if (position == 0 || position == mEditAdapter.getCount() + 1) {
      return;
    }

    CWorkJson.CWorkQuestion question = mEditAdapter.getItem(position - 1);

    Intent intent = new Intent("melnodex.libs.team.statistics.action.StatisticsModelStatusActivity");
    intent.putExtra("team_name", question.getQuestion());
    intent.putExtra("team_index", position - 1);
    // The status screen gets every question text joined by commas, for duplicate checks, plus this
    // question's options joined by commas, or null when it has none.
    intent.putExtra("team_question", mEditAdapter.question());
    intent.putExtra("team_options", mEditAdapter.options(position - 1));
    startActivityForResult(intent, REQUESTCODE_STATUS);
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    // A long press turns on dragging only for question rows, never for the header or footer.
    boolean isHasDragValid =
        (position == 0 || position == mEditAdapter.getCount() + 1) ? false : true;
    mDragListView.onDragSupport(isHasDragValid);
    return true;
  }

  @Override
  public boolean onDragSupport(View view, int x, int y) {
    return false;
  }

  @Override
  public boolean onDragExchange(int origPos, int newPos) {
    // The adapter swaps the items and refuses a target that is the header or the footer.
    return mEditAdapter.onDragExchange(origPos, newPos);
  }

  @Override
  public void onDragPrepar(View view, int position) {
    // The row being dragged is hidden so only its floating image shows.
    if (view != null) {
      view.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void onDragFinish(int origPos, int newPos) {
    mEditAdapter.onDragFinish(origPos, newPos);
  }

  @Override
  public void onDragCacheBefor(View view, int position) {
    // The row's background is set to grey before its image is cached and back to white afterwards,
    // so the dragged image carries the grey tint.
    mEditAdapter.addItemBackground(view, 0);
  }

  @Override
  public Bitmap onDragCacheAfter(View view, int position, Bitmap bitmap) {
    mEditAdapter.addItemBackground(view, 1);
    return bitmap;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.uiv_model_name:
        Intent intent = new Intent("melnodex.libs.team.statistics.action.StatisticsModelInputActivity");
        // Type 1 makes the input screen show the template-name hint. No existing-values list is
        // sent, so no duplicate check applies.
        intent.putExtra("team_type", 1);
        intent.putExtra("team_name", mUivName.getInfo());
        startActivityForResult(intent, REQUESTCODE_NAME);
        break;
      case R.id.rl_edit_click:
        Intent st = new Intent("melnodex.libs.team.statistics.action.StatisticsModelStatusActivity");
        st.putExtra("team_name", "");
        // Index -1 marks a new question: the adapter cannot fetch index -1 and so appends a new
        // item.
        st.putExtra("team_index", -1);
        st.putExtra("team_question", mEditAdapter.question());
        st.putExtra("team_options", "");
        startActivityForResult(st, REQUESTCODE_STATUS);
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUESTCODE_NAME && resultCode == RESULT_OK) {
      mWorkModel.setTemplate_name(data.getStringExtra("team_name"));
      mUivName.setText(mWorkModel.getTemplate_name());
    } else if (requestCode == REQUESTCODE_STATUS && resultCode == RESULT_OK) {
      // The status screen returns the question text in team_name, its comma-joined options in
      // team_info and the edited index in team_index.
      String info = data.getStringExtra("team_name");
      String question = data.getStringExtra("team_info");
      int index = data.getIntExtra("team_index", -1);
      mEditAdapter.updateAdapter(info, question, index);
    }
  }
}
