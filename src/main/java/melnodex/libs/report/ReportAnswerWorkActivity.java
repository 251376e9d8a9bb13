/*
 * Lets the user answer a record template (答填记实). It loads the template through template2detail on
 * the first window focus and lists its questions in ReportAnswerWorkAdapter. It also shows
 * contact, group and remark inputs, each required or optional according to the model's extra data.
 * The upload title button validates those inputs, turns each chosen answer into a CModelQuestion
 * queued in mLinkedList, optionally creates a reminder per answer, and then sends the queue one
 * request at a time. Contact and group values come back from picker screens through
 * onActivityResult. The share button opens the template editor, after which the template is
 * reloaded.
 */
package melnodex.libs.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.remind.RemindMgrUtils;
import melnodex.libs.report.views.ReportAutherView;
import melnodex.libs.report.views.ReportExtraDataCommonView;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CModelQuestion;
import melnodex.thridpart.notes.bean.CRemindInfo;
import melnodex.thridpart.notes.bean.CWorkExtraData;
import melnodex.thridpart.notes.bean.CWorkJson;
import melnodex.thridpart.notes.bean.CWorkModel;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.MyExpandListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.LinkedList;
import java.util.Map;

/**
 * ClassName: 答填记实<br/>
 */
public class ReportAnswerWorkActivity extends BaseTitleBarActivity 
									  implements ReportExtraDataCommonView.IExtraDataClickListener,INotesCallback<CWorkModel>,ReportAutherView.IAuthClickListener{
	
	private ReportAutherView mRavAuther ;
	private MyExpandListView mElvQuestions ;
	private ReportExtraDataCommonView mRedcvData ;
	private ReportAnswerWorkAdapter mAdapter ;

	/**
	 * The first three are required-field flags set from the template's extra data in
	 * onResponseSuccess; mIsSuccess records whether any queued upload succeeded.
	 */
	private boolean mHasContact,mHasGroup,mHasRemark,mIsSuccess;
	private boolean mIsFirst = true ;
	private String mTemplateID,mTemplateName,mTeamID,mGroupID ;
	/**
	 * Created in onChangedTitleBar, refilled on every upload and drained by
	 * sendRecordAnswerToServer.
	 */
	private LinkedList<CModelQuestion> mLinkedList ;
	
	private CWorkModel mWorkModel; 
	
	private static final int REQUESTCODE_CUSTOMER = 1 ;
	private static final int REQUESTCODE_GROUP = 2 ;
	private static final int REQUESTCODE_EDIT = 3 ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_answer_work);
		
		mRavAuther = (ReportAutherView)findViewById(R.id.answer_work_rav_author);
		mRavAuther.addAuthClickListner(this);
		
		mRedcvData = (ReportExtraDataCommonView)findViewById(R.id.answer_work_redcv_data);
		mRedcvData.addIClickListener(this);
		
		mElvQuestions = (MyExpandListView)findViewById(R.id.answer_work_elv_questions);
		
		mElvQuestions.setGroupIndicator(null);
		mElvQuestions.setFocusable(false);
		mAdapter = new ReportAnswerWorkAdapter(this);
		mElvQuestions.setAdapter(mAdapter);
		
		// Returning false keeps the default expand or collapse; the adapter is given the state the
		// group is about to enter, keyed by the position as text.
		mElvQuestions.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				if (parent.isGroupExpanded(groupPosition)) {
					mAdapter.updateExpand(groupPosition+"", false);
				} else {
					mAdapter.updateExpand(groupPosition+"", true);
				}
				return false;
			}
			
		});
		
		mRavAuther.setFocusable(true);
		mRavAuther.setFocusableInTouchMode(true);
		mRavAuther.requestFocus();
	}
	
	@Override
	public void onContactClick() {
		Intent intent = new Intent("melnodex.libs.team.statistics.action.StatisticsRecordContactActivity");
		intent.putExtra("archive_flags", 1);
		intent.putExtra("team_type", false);
		startActivityForResult(intent, REQUESTCODE_CUSTOMER);
	}
	@Override
	public void onNotesClick() {
		Intent intent = new Intent("melnodex.libs.team.statistics.action.StatisticsRecordGroupActivity");
		// The group picker starts with empty group values; its result returns group_server and
		// group_name, which are read in onActivityResult.
		intent.putExtra("group_server", "");
		intent.putExtra("group_name", "");
		startActivityForResult(intent, REQUESTCODE_GROUP);
	}
	
	@Override
	public void onAuthClick() {
		showRequestDialog(R.string.jixin_default);
		INotesCallback<Void> calllback = new INotesCallback<Void>() {
			@Override
			public void onResponseSuccess(Void model) {
				hideRequestDialog();
				mWorkModel.setAuthenticated("1");
				mRavAuther.updateAuthView(mWorkModel);
			}
			
			@Override
			public void onResponseFailure(JiXinEntity mCHError) {
				hideRequestDialog();
				showToast(mCHError.getMsg());
			}
		};
		CNotesManager.getInstance().report2verifyauth(mTeamID, mTemplateID, "1", calllback);
	}

	private void excuteUpload(){
		String contact = mRedcvData.getContact().toString();
		// Required inputs are checked in the order contact, group, remark; the first empty one
		// shows its message and nothing is sent. The group is checked through mGroupID, which only
		// the group picker result sets.
		if(mHasContact && StringUtils.getInstance().isEmpty(contact)){
			showToast(R.string.record_empty_contact);
			return ;
		}
		
		if(mHasGroup && StringUtils.getInstance().isEmpty(mGroupID)){
			showToast(R.string.record_empty_group);
			return ;
		}
		
		String remark = mRedcvData.getRemark().toString() ;
		if(mHasRemark && StringUtils.getInstance().isEmpty(remark)){
			showToast(R.string.record_empty_remark);
			return ;
		}
		
		// Clearing drops any models left over from a previous upload before the queue is rebuilt.
		mLinkedList.clear();
		// One timestamp in whole seconds is shared by every answer of this upload; for example,
		// 12345678 ms gives "12345".
		String currentTime = System.currentTimeMillis()/1000+"";

		// Entries whose question or option text resolves to empty are skipped, so the queue can
		// end up shorter than the choice map.
		for (Map.Entry<String, CWorkJson.CWorkQuestion.OptionsItem> entry : mAdapter.getChooseMap().entrySet()) {
			String question =  mAdapter.question(entry.getKey()) ;
			if(StringUtils.getInstance().isEmpty(question)) continue ;
			
			String option = mAdapter.options(entry.getKey()) ;
			if(StringUtils.getInstance().isEmpty(option)) continue ;
			
			CModelQuestion model = new CModelQuestion() ;
			model.setTeam_id(mTeamID);
			model.setTemplate_id(mTemplateID);
			
			model.setMultiselect(currentTime);
			model.setQuestion(question);
			model.setOptions(option);
			
			model.setContact(contact);
			model.setRecord_group_id(mGroupID);
			model.setRemark(remark);
			
			model.setRemind(mRedcvData.getIsRemind()?"1":"0");
			// A reminder is created for each answer as it is queued, before the upload runs and
			// whatever its outcome.
			if(mRedcvData.getIsRemind()){
				createRemind(question, option);
			}
			
			mLinkedList.offer(model);
		}

		// With no usable answers nothing is sent and the request dialog is never shown.
		if(mLinkedList.size() == 0){
			showToast(R.string.statistics_newadd_answerempty);
			return ;
		}
		
		// Reset before sending so that the flag reflects only this upload.
		mIsSuccess = false ;
		showRequestDialog(R.string.jixin_default);
		sendRecordAnswerToServer();
	}
	
	/**
	 * 创建提醒
	 * 
	 */
	public void createRemind(String question , String option){
		CRemindInfo mRemindInfo = new CRemindInfo() ;
		String local_time = DateUtils.getInstance().createDate() ;
		// The creation fields are filled only when the reminder has no local id yet.
		if(StringUtils.getInstance().isEmpty(mRemindInfo.getLocal_id())){
			mRemindInfo.setFinish("0");
			mRemindInfo.setCreate_time(local_time);
			mRemindInfo.setIdx(DateUtils.getInstance().idx(local_time));
		}
		
		// The title joins template name, question and option with a middle dot, for example
		// Visit·Mood·Good.
		String title = mTemplateName+"·"+question+"·"+option;
		mRemindInfo.setTitle(title);
		
		mRemindInfo.setRemark(mRedcvData.getRemark().toString());
		mRemindInfo.setUpload_status("2");
		INotesCallback<CRemindInfo> callback = new INotesCallback<CRemindInfo>() {
			@Override
			public void onResponseSuccess(CRemindInfo cRemindInfo) {
				// A saved reminder triggers RemindMgrUtils.execute; a failure is ignored and does
				// not affect the answer upload.
				RemindMgrUtils.getInstance().execute();
			}
			
			@Override
			public void onResponseFailure(JiXinEntity mCHError) {
			}
		};
		CNotesManager.getInstance().editRemind(mRemindInfo,callback);
	}

	/**
	 * Sends the queue one item at a time: each callback, success or failure, polls the next item.
	 * When the queue is empty the dialog is hidden, and the screen closes with RESULT_OK only if
	 * at least one item succeeded; if every item fails, the screen stays open.
	 */
	private void sendRecordAnswerToServer(){
		CModelQuestion model = mLinkedList.poll() ;
		if(null == model) {
			hideRequestDialog();
			if(mIsSuccess){
				setResult(RESULT_OK);
				finish();
			}
			return ;
		}
		INotesCallback<Void> callback = new INotesCallback<Void>() {
			@Override
			public void onResponseSuccess(Void cRemindInfo) {
				mIsSuccess = true ;
				sendRecordAnswerToServer();
			}
			
			@Override
			public void onResponseFailure(JiXinEntity mCHError) {
				// A failed item is reported, but the remaining items are still sent.
				showToastNewWork(mCHError);
				sendRecordAnswerToServer();
			}
		};
		CNotesManager.getInstance().record2newadd(model,callback);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(mIsFirst){
			mIsFirst = false ;
			loadData();
		}
	}
	
	public void loadData(){
		showRequestDialog(R.string.jixin_default);
		CNotesManager.getInstance().template2detail(mTeamID, mTemplateID, this);
	}

	@Override
	public void onResponseSuccess(CWorkModel model) {
		hideRequestDialog();
		// A null model, which onResponseFailure also passes, only hides the dialog.
		if(null == model) return ;
		mWorkModel = model ;
		// The share button becomes the edit entry only for editable templates.
		if(mWorkModel.canEditModel()){
			mTvShare.setVisibility(View.VISIBLE);
			mTvShare.setText(R.string.dialog_title_upgrade);
			mTvShare.setTextColor(getResources().getColor(R.color.color_ffaf26));
		}
		mRavAuther.updateAuthView(model);
		mAdapter.updateAdapter(model.getQuestions());
		mElvQuestions.expandGroup(0);
		
		CWorkExtraData extraData = model.getExtra_data();
		// Each flag is true only when extra data exists and its field is "1"; with no extra data,
		// all three inputs are optional.
		mHasContact = (null != extraData && "1".equals(extraData.getContact()));
		mHasGroup = (null != extraData && "1".equals(extraData.getRecord_group_id()));
		mHasRemark = (null != extraData && "1".equals(extraData.getRemark()));
		mRedcvData.initContactAndNotes(mHasContact, mHasGroup, mHasRemark,0);
	}
	
	@Override
	public void onResponseFailure(JiXinEntity mCHError) {
		onResponseSuccess(null);
		showToast(mCHError.getMsg());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each picker result is handled only on RESULT_OK. The customer picker fills the contact
		// text, and the group picker sets both mGroupID and the group name shown.
		if(requestCode == REQUESTCODE_CUSTOMER && resultCode == RESULT_OK){
			String customerName = data.getStringExtra("archive_cstomername");
			mRedcvData.setContact(customerName);
		}else if(requestCode == REQUESTCODE_GROUP && resultCode == RESULT_OK){
			mGroupID = data.getStringExtra("group_server");
			mRedcvData.setNotes(data.getStringExtra("group_name"));
		}else if(requestCode == REQUESTCODE_EDIT && resultCode == RESULT_OK){
			loadData();
		}
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	@Override
	protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
		// The queue is created here along with the IDs, and excuteUpload clears it, so the queue
		// must exist before any upload.
		mLinkedList = new LinkedList<CModelQuestion>();
		
		mTeamID = getIntent().getStringExtra("team_id");
		mTemplateID = getIntent().getStringExtra("template_id");
		mTemplateName = getIntent().getStringExtra("template_name");
		
		center.setText(mTemplateName);
		right.setText(R.string.report_answer_project_upload);
		right.setTextColor(getResources().getColor(R.color.color_ffaf26));
	}

	@Override
	protected void onTitleBarClickShare(View mRoot) {
		Intent intent = new Intent("melnodex.libs.report.ACTION.ReportDefinedActivity");
		intent.putExtra("team_id", mTeamID);
		intent.putExtra("template_id", mTemplateID);
		intent.putExtra("team_type", 2);
		intent.putExtra("template_type", 5);//答填记实
		startActivityForResult(intent, REQUESTCODE_EDIT);
	}
	
	/**
	 * The right title button runs the upload; editing the template is on the share button.
	 */
	@Override
	protected void onTitleBarClickRight(View mRoot) {
		excuteUpload();
	}
}
