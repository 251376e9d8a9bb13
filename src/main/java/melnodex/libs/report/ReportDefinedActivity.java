/*
 * Edits a report template: on first window focus it loads the template for a team, shows its
 * questions in one or two lists, lets each question be edited in place or through child screens
 * started for result, and on completion validates everything into a CWorkModel and submits it.
 * When pictures are attached, they are uploaded first. The report type read from the intent
 * decides the add-button label, the default options of new questions, and whether the option-type
 * dialog is offered. Child-screen results return through onActivityResult, keyed by four request
 * codes; several fields carry the edit target across that round trip.
 */
package melnodex.libs.report;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.dialog.BaseDialog;
import melnodex.libs.dialog.StatisticsCommitDialog;
import melnodex.libs.loader.COssManager;
import melnodex.libs.report.views.ReportBarView;
import melnodex.libs.report.views.ReportLinkView;
import melnodex.libs.report.views.ReportProjectView;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CWorkJson;
import melnodex.thridpart.notes.bean.CWorkModel;
import melnodex.thridpart.softkeyboard.SoftKeyBoardHelper;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.ComListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @info: 自定义报表
 */
public class ReportDefinedActivity extends BaseTitleBarActivity implements
		View.OnClickListener, INotesCallback<CWorkModel>, ReportBarView.IBarCallback {

	/**
	 * Request codes tell onActivityResult which child screen a result comes from; each code maps
	 * to exactly one branch there.
	 */
	private final static int REQUESTCODE_PROJECT = 1;
	private final static int REQUESTCODE_MEMBER = 2;
	private final static int REQUESTCODE_LINK = 3;
	private final static int REQUESTCODE_URL = 4;

	private ReportBarView mReportBarView;
	private ComListView mComListView;
	/**
	 * Second list, filled only for type 1, holding questions whose used flag is "1"; it is
	 * expanded and collapsed by tapping mLlOuttime.
	 */
	private ComListView mClvOuttime;

	/**
	 * Template type from the "template_type" extra, read in onChangedTitleBar; it is 0 when
	 * absent, which matches no case in the switches below, so the fallback paths apply.
	 */
	private int mReportType;

	private ReportDefinedAdapter mDefinedAdapter;

	private ReportDefinedAdapter mOuttimeAdapter;

	/**
	 * mTemplateID is set to null after loading when mIsCreate is true, so the model built later
	 * carries no template id.
	 */
	private String mTeamID, mTemplateID;

	/**
	 * Focus changes repeat during the activity's life, so this flag limits the template load to
	 * the first one.
	 */
	private boolean mIsFirst = true;
	/**
	 * Template as loaded; onActivityResult compares edited start and end times against its
	 * questions to set the changed flag.
	 */
	private CWorkModel mWorkModel;
	private SoftKeyBoardHelper mBoardHelper;
	private boolean mIsCreate;

	private SelectListDialog mSelectListDialog;

	/**
	 * mPosition, mProjectView and mIndex are stored by editProjectLink before the link editor
	 * starts and are read back when the REQUESTCODE_URL result arrives.
	 */
	private int mPosition;
	private ReportProjectView mProjectView;

	private int mIndex;
	private ImageView mIvOuttimeArrow;
	private LinearLayout mLlOuttime;
	private boolean mShowOuttime;
	/**
	 * True when the question being edited came from the out-time list, so onActivityResult writes
	 * the result back to the same adapter.
	 */
	private boolean mEditOuttime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_defined);
		mReportBarView = (ReportBarView) findViewById(R.id.rbv_report_bar);
		mComListView = (ComListView) findViewById(R.id.clv_report_list);
		mDefinedAdapter = new ReportDefinedAdapter();
		mComListView.setAdapter(mDefinedAdapter);

		mClvOuttime = (ComListView)findViewById(R.id.clv_report_list_outtime);
		mIvOuttimeArrow = (ImageView)findViewById(R.id.iv_report_title_arrow);
		mLlOuttime = (LinearLayout)findViewById(R.id.ll_report_outtime);
		// Each list gets its own adapter instance; cWorkModel concatenates both lists when
		// building the submission.
		mOuttimeAdapter = new ReportDefinedAdapter();
		mLlOuttime.setOnClickListener(this);
		mClvOuttime.setAdapter(mOuttimeAdapter);

		mReportBarView.showText(mReportType);
		mReportBarView.addCallback(this);
		// Template-level link: a click opens the link editor under REQUESTCODE_LINK, a skip opens
		// a preview page, and a delete does nothing here.
		mReportBarView.link(new ReportLinkView.ILinkCallback() {
			@Override
			public void onLinkClick() {
				Intent intent = new Intent("melnodex.libs.activity.action.SujiEditTextLinkActivity");
				startActivityForResult(intent, REQUESTCODE_LINK);
			}

			@Override
			public void onLinkSkip(String linkUrl) {
				Intent intent = new Intent("melnodex.libs.activity.action.UrlLinkActivity");
				intent.putExtra("help_name", R.string.album_title_preview);
				intent.putExtra("help_url", linkUrl);
				startActivity(intent);
			}

			@Override
			public void onLinkDelete(String linkUrl) {

			}
		});

		findViewById(R.id.ll_report_addparent).setOnClickListener(this);
		TextView tvAddParent = (TextView) findViewById(R.id.tv_report_addparent);
		// Only type 1 reveals the out-time section. Types without a case keep the label and
		// visibility set by the layout.
		switch (mReportType) {
			case 1:
				tvAddParent.setText(R.string.report_action_addp);
				mLlOuttime.setVisibility(View.VISIBLE);
				break;

			case 5:
				tvAddParent.setText(R.string.report_action_addp);
				break;

			case 4:
				tvAddParent.setText(R.string.report_property_addp);
				break;

			case 7:
				tvAddParent.setText(R.string.report_document_addp);
				break;
		}
		mBoardHelper = new SoftKeyBoardHelper(mLayoutContent).softKeyBoard(this);
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	@Override
	protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
		center.setText(R.string.statistics_model_edit);
		right.setTextColor(Color.parseColor("#FFBC35"));
		right.setText(R.string.easeui_keyboard_complete);
		mReportType = getIntent().getIntExtra("template_type", 0);
		mTeamID = getIntent().getStringExtra("team_id");
		mTemplateID = getIntent().getStringExtra("template_id");
		mIsCreate = getIntent().getBooleanExtra("team_type", false);
	}

	@Override
	protected void onTitleBarClickRight(View view) {
		// Status "1" builds a publish model; null means validation already failed and showed a
		// toast, so no confirmation dialog appears.
		final CWorkModel cWorkModel = cWorkModel("1");
		if (null != cWorkModel) {
			BaseDialog.IDialogCallback callback = new BaseDialog.IDialogCallback() {
				@Override
				public void onDialogCancel() {
				}

				@Override
				public void onDialogIgnore() {
				}

				@Override
				public void onDialogCommit(Object object) {
					templateRequest(cWorkModel);
				}
			};
			new StatisticsCommitDialog(ReportDefinedActivity.this).addCallback(callback)
					.addType(0).show();
		}
	}

	@Override
	protected void onTitleBarClickLeft(View view) {
		// Closes the keyboard before the leave dialog. Cancel discards and finishes with
		// RESULT_CANCELED; commit saves as draft (status "0"). If validation fails,
		// templateRequest receives null and does nothing, so the screen stays open.
		mBoardHelper.close();
		BaseDialog.IDialogCallback callback = new BaseDialog.IDialogCallback() {
			@Override
			public void onDialogCancel() {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}

			@Override
			public void onDialogIgnore() {
			}

			@Override
			public void onDialogCommit(Object object) {
				final CWorkModel cWorkModel = cWorkModel("0");
				templateRequest(cWorkModel);
			}
		};
		new StatisticsCommitDialog(ReportDefinedActivity.this).addCallback(callback)
				.addType(12).show();
	}

	/**
	 * status
	 * 0.暂存 1.发布
	 */
	private CWorkModel cWorkModel(String status) {
		// Validates the bar fields and every question, returning null after the first failure's
		// toast. On success it fills pic_urls and questions. Example: question A with pics "p1,p2"
		// and question B with pics "p3" that is changed give pic_urls "p1,p2,p3" and question "B".
		CWorkModel cWorkModel = mReportBarView.checkReportBar(mTeamID, mTemplateID, status);
		if (null == cWorkModel) {
			return null;
		}
		// Main-list questions come first, then out-time ones; this order is what gets submitted.
		List<CWorkJson.CWorkQuestion> list = new ArrayList<>(mDefinedAdapter.list());
		list.addAll(mOuttimeAdapter.list());
		if (null == list || 0 == list.size()) {
			showToast(R.string.report_project_pempty);
			return null;
		}
		final StringBuilder stringBuilder = new StringBuilder();
		StringBuilder changed = new StringBuilder();
		for (CWorkJson.CWorkQuestion cWorkQuestion : list) {
			if (StringUtils.getInstance().isEmpty(cWorkQuestion.getQuestion())) {
				showToast(R.string.report_project_nameempty);
				return null;
			}
			List<CWorkJson.CWorkQuestion.OptionsItem> list_item = cWorkQuestion.getOptions();
			if (null == list_item || 0 == list_item.size()) {
				showToast(R.string.report_project_addempty);
				return null;
			}
			for (CWorkJson.CWorkQuestion.OptionsItem optionsItem : list_item) {
				// Link options (type "5") need a url; all other option types need option text.
				if ("5".equals(optionsItem.getType())) {
					if (StringUtils.getInstance().isEmpty(optionsItem.getUrl())) {
						showToast(R.string.report_project_linkempty);
						return null;
					}
				} else {
					if (StringUtils.getInstance().isEmpty(optionsItem.getOption())) {
						showToast(R.string.report_project_itemempty);
						return null;
					}
				}

			}
			if (!StringUtils.getInstance().isEmpty(cWorkQuestion.pics())) {
				stringBuilder.append(",").append(cWorkQuestion.pics());
			}

			if (cWorkQuestion.isChanged()) {
				changed.append(",").append(cWorkQuestion.getQuestion());
			}
		}
		// Every non-empty segment was appended with a leading comma, so removing the first comma
		// leaves a plain comma-joined list; nothing was appended when no question had pics,
		// leaving an empty string.
		cWorkModel.setPic_urls(stringBuilder.toString().replaceFirst(",", ""));
		cWorkModel.setQuestions(list);

		// The question field is set only when at least one question is marked changed, so it keeps
		// whatever checkReportBar put there otherwise.
		if (!StringUtils.getInstance().isEmpty(changed.toString())) {
			cWorkModel.setQuestion(changed.toString().replaceFirst(",", ""));
		}
		return cWorkModel;
	}

	/**
	 * Submits through CNotesManager, with this activity as callback, so the outcome lands in
	 * onResponseSuccess or onResponseFailure. A null model is ignored, which lets callers pass an
	 * unvalidated result directly.
	 */
	private void templateRequest(final CWorkModel cWorkModel) {
		if (null != cWorkModel) {
			showRequestDialog(R.string.jixin_default);
			//提交
			if (StringUtils.getInstance().isEmpty(cWorkModel.getPic_urls())) {
				CNotesManager.getInstance().template2create(cWorkModel, ReportDefinedActivity.this);
			} else {
				// 上传图片后提交
				COssManager.IOssUploadCallback callback = new COssManager.IOssUploadCallback() {
					@Override
					public void onUploadFailure(String msg) {
						hideRequestDialog();
						showToast(msg);
					}

					@Override
					public void onUploadSuccess(String urls) {
						// Submits the same model once the upload reports success; the urls string
						// passed in is not used here.
						CNotesManager.getInstance().template2create(cWorkModel, ReportDefinedActivity.this);
					}
				};
				COssManager.getInstance().uploadImage(cWorkModel.getPic_urls(), callback);
			}
		}
	}

	@Override
	protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
		// The hardware back key goes through the same leave dialog, and returning true consumes
		// the event.
		onTitleBarClickLeft(mTvLeft);
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mIsFirst) {
			showRequestDialog(R.string.jixin_default);
			mIsFirst = false;
			INotesCallback<CWorkModel> callback = new INotesCallback<CWorkModel>() {
				@Override
				public void onResponseSuccess(CWorkModel cWorkModel) {
					// In create mode the loaded template serves only as a base, so its id is
					// dropped.
					if (mIsCreate) {
						//创建
						mTemplateID = null;
					}
					showTemplateView(cWorkModel, "");
				}

				@Override
				public void onResponseFailure(JiXinEntity entity) {
					// A failed load finishes the screen through showTemplateView with the server
					// message.
					showTemplateView(null, entity.getMsg());
				}
			};
			CNotesManager.getInstance().template2detaildef(mTeamID, mTemplateID, mIsCreate, callback);
		}
	}

	/**
	 * Builds the default options of a new question: type 5 and type 4 start with one "2" option,
	 * type 7 with one link option, and type 1 with two "1" options using localized texts. Any
	 * other type starts with no options.
	 */
	private CWorkJson.CWorkQuestion new2question() {
		CWorkJson.CWorkQuestion cWorkQuestion = new CWorkJson.CWorkQuestion();
		switch (mReportType) {
			case 5:
				cWorkQuestion.addOptions("2", null, null);
				break;

			case 1:
				String enter = getResources().getString(R.string.report_calendar_enter);
				String single = getResources().getString(R.string.report_calendar_single);
				cWorkQuestion.addOptions("1", enter);
				cWorkQuestion.addOptions("1", single);
				break;

			case 4:
				cWorkQuestion.addOptions("2", null, null);
				break;

			case 7:
				cWorkQuestion.addOptions("5", null, null);
				break;
		}
		return cWorkQuestion;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_report_addparent:
				// New questions always go to the main list, never to the out-time list.
				mDefinedAdapter.updateAdapter(new2question());

				break;

			case R.id.ll_report_outtime:
				mShowOuttime = !mShowOuttime;
				if(mShowOuttime){
					mIvOuttimeArrow.setImageResource(R.drawable.icon_txtedit_mode_open);
					mClvOuttime.setVisibility(View.VISIBLE);
				}else{
					mIvOuttimeArrow.setImageResource(R.drawable.icon_txtedit_mode_close);
					mClvOuttime.setVisibility(View.GONE);
				}
				break;
		}
	}

	/**
	 * A null model means the load failed: it shows the message and finishes with RESULT_CANCELED.
	 * Otherwise it fills the bar and the lists from the model.
	 */
	private void showTemplateView(CWorkModel cWorkModel, String msg) {
		hideRequestDialog();
		if (null == cWorkModel) {
			showToast(msg);
			setResult(Activity.RESULT_CANCELED);
			finish();
		} else {
			mWorkModel = cWorkModel;
			mReportBarView.onSwitch(cWorkModel.getExtra_data());
			mReportBarView.name(cWorkModel.getTemplate_name());
			mReportBarView.remark(cWorkModel.getRemark());
			mReportBarView.auth(cWorkModel.getAuthenticator_id(), cWorkModel.getAuthenticator_name());
			mReportBarView.range(cWorkModel.getTemplate_range());
			List<CWorkJson.CWorkQuestion> mList = cWorkModel.getQuestions();
			// For type 1 the questions are split by used flag: only exactly "1" goes to the
			// out-time list. For example, flags "1", "0" and empty put the first in out-time and
			// the other two in the main list.
			if(mReportType==1){
				List<CWorkJson.CWorkQuestion> alList_0 = new ArrayList<>();
				List<CWorkJson.CWorkQuestion> alList_1 = new ArrayList<>();
				for (CWorkJson.CWorkQuestion cWorkQuestion : mList) {
					String str = cWorkQuestion.getExtra_data().getUsed_flag();
					if (!StringUtils.getInstance().isEmpty(str) && "1".equals(str)) {
						alList_1.add(cWorkQuestion);
					} else {
						alList_0.add(cWorkQuestion);
					}
				}

				mDefinedAdapter.updateAdapter(alList_0);
				mOuttimeAdapter.updateAdapter(alList_1);
			}else{
				mDefinedAdapter.updateAdapter(mList);
			}
			mReportBarView.link(cWorkModel.getUrl_label(), cWorkModel.getUrl_address());
		}
	}

	/**
	 * Types 1, 4, 5 and 7 return at once, so only other types offer the format dialog. The dialog
	 * is created lazily and reused.
	 */
	private void selectOptionsType(final int position, final int index) {
		switch (mReportType) {
			case 5:
				return;

			case 4:
				return;

			case 1:
				return;

			case 7:
				return;
		}
		if (null == mSelectListDialog) {
			mSelectListDialog = new SelectListDialog(this);
		}
		BaseDialog.IDialogCallback callback = new BaseDialog.IDialogCallback() {
			@Override
			public void onDialogCancel() {
			}

			@Override
			public void onDialogIgnore() {
			}

			@Override
			public void onDialogCommit(Object object) {
				String type = "1";
				// Maps the chosen format's string resource id to an option type code; an id that
				// matches no case leaves the type at "1".
				switch (Integer.parseInt(object.toString())) {
					case R.string.report_format_single:
						type = "1";
						break;

					case R.string.report_format_textual:
						type = "3";
						break;

					case R.string.report_format_multiple:
						type = "2";
						break;

					case R.string.report_format_scan:
						type = "4";
						break;

					case R.string.report_format_link:
						type = "5";
						break;

					case R.string.report_format_test:
						type = "6";
						break;
				}
				// Always writes to the main-list adapter, for the question at position and the
				// option at index.
				mDefinedAdapter.updateAdapter(position, index, type);
			}
		};
		mSelectListDialog.addCallback(callback).showSelect(mReportType).show();
	}

	private void editProjectContent(CWorkJson.CWorkQuestion cWorkQuestion, int position) {
		// Decides which adapter receives the result; contains compares with equals against the
		// out-time list.
		mEditOuttime = mOuttimeAdapter.list().contains(cWorkQuestion);
		Intent intent = new Intent("melnodex.libs.report.ACTION.ReportProjectActivity");
		intent.putExtra("extra_position", position);
		intent.putExtra("extra_name", cWorkQuestion.getQuestion());
		CWorkJson.CWorkQuestionData data = cWorkQuestion.getExtra_data();
		// Question details are sent only when extra data exists; otherwise the editor receives
		// just the position, name, team and type.
		if (null != data) {
			intent.putExtra("extra_time", data.getTime());
			intent.putExtra("extra_endtime", data.getEnd_time());
			intent.putExtra("extra_addr", data.getAddress());
			intent.putExtra("extra_link", data.getUrl_address());
			intent.putExtra("extra_label", data.getUrl_label());
			intent.putExtra("extra_pic", data.pic());
			intent.putExtra("extra_contact", data.getContact());
			intent.putExtra("extra_remark", data.getRemark());
			intent.putExtra("extra_share", data.getShare());
			intent.putExtra("extra_numlimit", data.getUser_number());
		}
		intent.putExtra("team_id", mTeamID);
		intent.putExtra("extra_type", mReportType);
		startActivityForResult(intent, REQUESTCODE_PROJECT);
	}

	/**
	 * index2 selects the action: 0 stores the target and opens the link editor, 1 previews the
	 * link, and 2 clears the option's name and url.
	 */
	private void editProjectLink(ReportProjectView projectView, String link, int position, int index, int index2) {
		if (index2 == 0) {
			mPosition = position;
			mProjectView = projectView;
			mIndex = index;
			Intent intent = new Intent("melnodex.libs.activity.action.SujiEditTextLinkActivity");
			startActivityForResult(intent, REQUESTCODE_URL);
		} else if (1 == index2) {
			Intent intent = new Intent("melnodex.libs.activity.action.UrlLinkActivity");
			intent.putExtra("help_name", R.string.album_title_preview);
			intent.putExtra("help_url", link);
			startActivity(intent);
		} else if (2 == index2) {
			mDefinedAdapter.updateAdapter(projectView, position, index, null, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_PROJECT && resultCode == Activity.RESULT_OK) {
			// The -1 default makes the adapter's update ignore a result that carries no position.
			int position = data.getIntExtra("extra_position", -1);
			CWorkJson.CWorkQuestion cWorkQuestion = new CWorkJson.CWorkQuestion();
			String question_name = data.getStringExtra("extra_name");
			cWorkQuestion.setQuestion(question_name);
			CWorkJson.CWorkQuestionData extra_data = new CWorkJson.CWorkQuestionData();
			String str_time = data.getStringExtra("extra_time");
			String str_endtime = data.getStringExtra("extra_endtime");
			extra_data.setTime(str_time);
			extra_data.setEnd_time(str_endtime);
			extra_data.setAddress(data.getStringExtra("extra_addr"));
			extra_data.setUrl_address(data.getStringExtra("extra_link"));
			extra_data.setUrl_label(data.getStringExtra("extra_label"));
			extra_data.setRemark(data.getStringExtra("extra_remark"));
			extra_data.setContact(data.getStringExtra("extra_contact"));
			extra_data.setShare(data.getStringExtra("extra_share"));
			extra_data.setUser_number(data.getStringExtra("extra_numlimit"));
			String pics = data.getStringExtra("extra_pic");
			// Pictures return as one comma-joined string and are stored split into an array.
			if (!StringUtils.getInstance().isEmpty(pics)) {
				extra_data.setPic(pics.split(","));
			}
			cWorkQuestion.setExtra_data(extra_data);
			// Finds the original question by name. It marks the edit as changed when the start or
			// end time differs from what was loaded; an unset time counts as empty. If several
			// questions share the name, the last match decides.
			List<CWorkJson.CWorkQuestion> cWorkQuestionList = mWorkModel.getQuestions();
			for (int i = 0; i < cWorkQuestionList.size(); i++) {
				CWorkJson.CWorkQuestion wQuestion = cWorkQuestionList.get(i);
				if (wQuestion.getQuestion().equals(question_name)) {
					CWorkJson.CWorkQuestionData wData = wQuestion.getExtra_data();
					String old_time = null == wData || null == wData.getTime() ? "" : wData.getTime();
					String old_endtime = null == wData || null == wData.getEnd_time() ? "" : wData.getEnd_time();
					if (TextUtils.equals(old_time, str_time) && TextUtils.equals(old_endtime, str_endtime)) {
						cWorkQuestion.setChanged(false);
					} else {
						cWorkQuestion.setChanged(true);
					}
				}

			}

			// The target adapter follows the list the edit started from, as recorded by
			// editProjectContent.
			if(mEditOuttime){
				mOuttimeAdapter.updateAdapter(cWorkQuestion, position);
			}else {
				mDefinedAdapter.updateAdapter(cWorkQuestion, position);
			}
		} else if (requestCode == REQUESTCODE_MEMBER && resultCode == Activity.RESULT_OK) {
			String user_id = data.getStringExtra("auth_id");
			String user_name = data.getStringExtra("auth_name");
			mReportBarView.auth(user_id, user_name);
		} else if (requestCode == REQUESTCODE_LINK && resultCode == Activity.RESULT_OK) {
			String link_name = data.getStringExtra("group_name");
			String link_url = data.getStringExtra("url_path");
			mReportBarView.link(link_name, link_url);
		} else if (requestCode == REQUESTCODE_URL && resultCode == Activity.RESULT_OK) {
			String link_name = data.getStringExtra("group_name");
			String link_url = data.getStringExtra("url_path");
			// With no name entered, the url itself is shown as the link text.
			if (StringUtils.getInstance().isEmpty(link_name)) {
				link_name = link_url;
			}
			mDefinedAdapter.updateAdapter(mProjectView, mPosition, mIndex, link_name, link_url);
		}
	}

	@Override
	public void onResponseSuccess(CWorkModel CWorkModel) {
		hideRequestDialog();
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void onResponseFailure(JiXinEntity entity) {
		// A failed submission keeps the screen open with the data intact, so the user can retry.
		hideRequestDialog();
		showToast(entity.getMsg());
	}

	@Override
	public void onBarMember() {
		Intent intent = new Intent("melnodex.libs.report.ACTION.ReportMemberActivity");
		intent.putExtra("team_id", mTeamID);
		// The bar adds its current authenticator data to the intent before the member picker
		// starts.
		intent = mReportBarView.auth(intent);
		startActivityForResult(intent, REQUESTCODE_MEMBER);
	}
	/**
	 * Holds one list of questions and binds each row to a ReportProjectView. Row callbacks write
	 * straight into mList, so the lists always reflect the user's latest edits.
	 */
	private class ReportDefinedAdapter extends BaseAdapter {
		private List<CWorkJson.CWorkQuestion> mList = new ArrayList<>();

		public ReportDefinedAdapter() {
		}

		public void updateAdapter(List<CWorkJson.CWorkQuestion> list) {
			mList.clear();
			// Passing null clears the list: it is re-added from itself after clear, which adds
			// nothing.
			mList.addAll(null == list ? mList : list);
			notifyDataSetChanged();
		}

		/**
		 * 修改选择
		 */
		public void updateAdapter(int position, int index, String type) {
			// Choice types stay in sync within a question. For example, option types [1,1,3] with
			// index 0 set to "2" become [2,2,3]; type 3 options are untouched.
			mList.get(position).getOptions().get(index).setType(type);
			if ("1".equals(type) || "2".equals(type)) {
				List<CWorkJson.CWorkQuestion.OptionsItem> list = mList.get(position).getOptions();
				for (CWorkJson.CWorkQuestion.OptionsItem item : list) {
					String type_0 = item.getType();
					if ("1".equals(type_0) || "2".equals(type_0)) {
						item.setType(type);
					}
				}
			}
			// Any type change drops the option's url, so a link does not survive a switch to
			// another format.
			mList.get(position).getOptions().get(index).setUrl(null);
			int first = mComListView.getFirstVisiblePosition();
			int last = mComListView.getLastVisiblePosition();
			// Only a visible row is rebound, by calling getView with its existing child view
			// (child index = position - first), instead of notifying the whole list.
			if (position < first || position > last) {
				return;
			}
			View view = mComListView.getChildAt(position - first);
			getView(position, view, mComListView);
		}

		public void updateAdapter(CWorkJson.CWorkQuestion cWorkQuestion) {
			mList.add(cWorkQuestion);
			notifyDataSetChanged();
		}

		public void updateAdapter(CWorkJson.CWorkQuestion cWorkQuestion, int position) {
			// Copies fields into the existing object instead of replacing it, so the row keeps its
			// options.
			if (position != -1) {
				mList.get(position).setQuestion(cWorkQuestion.getQuestion());
				mList.get(position).setExtra_data(cWorkQuestion.getExtra_data());
				mList.get(position).setChanged(cWorkQuestion.isChanged());
				notifyDataSetChanged();

				//7.0 及以上：临时添加再移除一项以刷新列表
				if (Build.VERSION.SDK_INT >= 24) {
					final CWorkJson.CWorkQuestion cWorkQuestion_0 = new CWorkJson.CWorkQuestion();
					mList.add(cWorkQuestion_0);
					notifyDataSetChanged();
					// The placeholder is removed by identity after 100 ms on this thread's
					// Handler, leaving the list unchanged apart from the refresh.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mList.remove(cWorkQuestion_0);
							notifyDataSetChanged();
						}
					}, 100);
				}
			}

		}

		/**
		 * Called with null name and url to clear a link; in that case the placeholder refresh
		 * below is skipped.
		 */
		public void updateAdapter(ReportProjectView projectView, final int position, final int index, String name, String url) {
			mList.get(position).getOptions().get(index).setUrl(url);
			mList.get(position).getOptions().get(index).setOption(name);
			notifyDataSetChanged();
			//7.0 及以上：临时添加再移除一项以刷新列表
			if (!StringUtils.getInstance().isEmpty(url) && Build.VERSION.SDK_INT >= 24) {
				final CWorkJson.CWorkQuestion.OptionsItem optionsItem = new CWorkJson.CWorkQuestion.OptionsItem();
				optionsItem.setType("5");
				optionsItem.setOption("");
				optionsItem.setUrl(null);
				mList.get(position).addOptions(optionsItem);
				notifyDataSetChanged();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mList.get(position).delOptions(optionsItem);
						notifyDataSetChanged();
					}
				}, 100);
			}
		}

		public List<CWorkJson.CWorkQuestion> list() {
			return mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public CWorkJson.CWorkQuestion getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(ReportDefinedActivity.this, R.layout.report_item_defined, null);
				viewHolder.mProjectView = (ReportProjectView) convertView.findViewById(R.id.rpv_report_list);
				// Views are recycled, so the edit text's tag is reset to the current position on
				// every bind; CTextWatcher reads it to know which question to write.
				viewHolder.mProjectView.editText().setTag(position);
				viewHolder.mProjectView.editText().addTextChangedListener(new CTextWatcher(viewHolder));
				viewHolder.mProjectAdapter = viewHolder.mProjectView.adapter();
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				viewHolder.mProjectView.editText().setTag(position);
			}
			final CWorkJson.CWorkQuestion cWorkQuestion = mList.get(position);

			// A new callback is built on each bind so it captures the row's current position and
			// question.
			ReportProjectView.IProjectCallback callback = new ReportProjectView.IProjectCallback() {
				@Override
				public void onProjectName() {
					editProjectContent(cWorkQuestion, position);
				}

				@Override
				public void onProjectDel(CWorkJson.CWorkQuestion.OptionsItem item, int index) {
					mList.get(position).delOptions(item);
					notifyDataSetChanged();
				}

				@Override
				public void onProjectDel() {
					// Removing by position shifts later questions up; the notify rebinds rows with
					// their new positions.
					mList.remove(position);
					notifyDataSetChanged();
				}

				@Override
				public void onProjectADD() {
					// Case labels match regardless of their order, so types 4 and 7 still reach
					// their own cases after default. Default copies the first choice type found:
					// existing types [3,2,1] give "2", and none give "1".
					switch (mReportType) {
						case 5:
							mList.get(position).addOptions("2", null, null);
							notifyDataSetChanged();
							break;

						default:
							// 沿用已有的单选/复选类型
							List<CWorkJson.CWorkQuestion.OptionsItem> list = mList.get(position).getOptions();
							String type = "1";
							if (null != list && 0 != list.size()) {
								for (CWorkJson.CWorkQuestion.OptionsItem item : list) {
									String type_0 = item.getType();
									if ("1".equals(type_0) || "2".equals(type_0)) {
										type = type_0;
										break;
									}
								}
							}

							mList.get(position).addOptions(type, null, null);
							notifyDataSetChanged();
							break;

						case 4:
							mList.get(position).addOptions("2", null, null);
							notifyDataSetChanged();
							break;

						case 7:
							mList.get(position).addOptions("5", null, null);
							notifyDataSetChanged();
							break;
					}
				}

				@Override
				public void onProjectType(int index) {
					selectOptionsType(position, index);
				}

				@Override
				public void onProjectLink(String link, int index, int index2, ReportProjectView projectView) {
					editProjectLink(projectView, link, position, index, index2);
				}
			};
			viewHolder.mProjectView.init(cWorkQuestion, mReportType, callback);
			viewHolder.mProjectAdapter.updateAdapter(cWorkQuestion.getOptions(),mReportType);
			return convertView;
		}


		private class ViewHolder {
			ReportProjectView mProjectView;
			ReportProjectView.ReportProjectAdapter mProjectAdapter;
		}

		private class CTextWatcher implements TextWatcher {

			private ViewHolder mHolder;

			public CTextWatcher(ViewHolder viewHolder) {
				mHolder = viewHolder;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Typing writes directly into the question, so cWorkModel sees the text without an
				// extra save step.
				int position = (int) mHolder.mProjectView.editText().getTag();
				mList.get(position).setQuestion(s.toString());
			}
		}
	}
}
