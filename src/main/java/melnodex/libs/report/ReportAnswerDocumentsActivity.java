/*
 * Shows a filled-in answer template (答填档案) for one team and template: an author and auth view, an
 * optional link row, an optional remark, and an expandable question list driven by
 * ReportAnswerWorkAdapter. Team and template IDs come from the launching intent in
 * onChangedTitleBar. The detail is fetched through CNotesManager.template2detail on the first
 * window focus change, and again after the edit screen returns RESULT_OK. onResponseSuccess stores
 * the returned CWorkModel in mWorkModel, which the auth, link and edit handlers read later. The
 * right title button opens the template editor only when the model can be edited.
 */
package melnodex.libs.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.report.views.ReportAutherView;
import melnodex.libs.report.views.ReportItemView;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CWorkModel;
import melnodex.thridpart.utils.JumpActivityUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.MyExpandListView;
import melnodex.thridpart.volley.JiXinEntity;

/**
 * ClassName: 答填档案<br/>
 */
public class ReportAnswerDocumentsActivity extends BaseTitleBarActivity implements INotesCallback<CWorkModel>,ReportAutherView.IAuthClickListener,ReportProjectOptionsAdapter.IOptionClickListner,View.OnClickListener{
	
	private ReportItemView mRivLink;
	private TextView mTvRemark,mTvLinkRemark;
	private ReportAutherView mRavAuther;
	private LinearLayout mLlRemark,mLlLink;
	
	private MyExpandListView mElvQuestions ;
	private ReportAnswerWorkAdapter mAdapter ;

	/**
	 * Guards loadData so that only the first window-focus event starts the fetch; later focus
	 * changes, such as closing a dialog or coming back from another screen, do not refetch.
	 */
	private boolean mIsFirst = true ;
	
	private static final int REQUESTCODE_EDIT = 1 ;
	
	private String mTeamID,mTemplateID ,mTemplateName ;
	/**
	 * Set only by a non-null template2detail response; the auth callback and the link click both
	 * read it.
	 */
	private CWorkModel mWorkModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_answer_documents);
		
		mRavAuther = (ReportAutherView)findViewById(R.id.document_rav_auther);
		mLlLink = (LinearLayout)findViewById(R.id.document_ll_link);
		mLlRemark = (LinearLayout)findViewById(R.id.document_ll_remark);
		mRivLink = (ReportItemView)findViewById(R.id.document_riv_link);
		mTvRemark = (TextView)findViewById(R.id.document_tv_remark);
		mElvQuestions = (MyExpandListView)findViewById(R.id.document_elv_questions);
		mTvLinkRemark = (TextView)findViewById(R.id.documents_tv_line_remark);
		
		mElvQuestions.setGroupIndicator(null);
		mElvQuestions.setFocusable(false);
		mAdapter = new ReportAnswerWorkAdapter(this);
		mAdapter.addListner(this);
		mElvQuestions.setAdapter(mAdapter);
		
		// Returning false lets ExpandableListView do its own expand or collapse. The adapter is
		// told the state the group is about to take, keyed by the position as a string; for
		// example, tapping collapsed group 2 calls updateExpand("2", true).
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
		
		mRavAuther.addAuthClickListner(this);
		mRivLink.setOnClickListener(this);
		
		// Puts the initial focus on the author view, since the question list was made
		// non-focusable above.
		mRavAuther.setFocusable(true);
		mRavAuther.setFocusableInTouchMode(true);
		mRavAuther.requestFocus();
	}
	
	@Override
	public void onAuthClick() {
		// The dialog stays up until one of the two callbacks hides it. On success the local model
		// is marked authenticated with "1" and the author view is redrawn without fetching the
		// template again.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.document_riv_link:
			// A blank label falls back to the preview title string, so the opened link page always
			// gets a title.
			String lable = mWorkModel.getUrl_label();
			String url = mWorkModel.getUrl_address();
			if(StringUtils.getInstance().isEmpty(lable)){
				lable = getResources().getString(R.string.album_title_preview);
			}
			JumpActivityUtils.getInstance().onJumpToUrlLink(lable,url,this);
			break;
		}
	}

	@Override
	public void onScanClick(int position) {
		
	}

	@Override
	public void onLinkClick(String label,String link) {
		String lable = label;
		// A label that is itself an address is replaced with the preview title, so the raw URL is
		// not used as the page title.
		if(label.startsWith("http")){
			lable = getResources().getString(R.string.album_title_preview);
		}
		JumpActivityUtils.getInstance().onJumpToUrlLink(lable,link,this);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(mIsFirst){
			mIsFirst = false ;
			loadData();
		}
	}
	
	private void loadData(){
		showRequestDialog(R.string.jixin_default);
		// This activity is the callback, so the result arrives in onResponseSuccess or
		// onResponseFailure below.
		CNotesManager.getInstance().template2detail(mTeamID, mTemplateID, this);
	}

	@Override
	public void onResponseSuccess(CWorkModel model) {
		hideRequestDialog();
		// A null model, which onResponseFailure also sends, only hides the dialog and leaves the
		// current views as they are.
		if(null == model) return ;
		mWorkModel = model ;
		// An editable template turns the right title button into an edit entry; otherwise the
		// button is removed, so onTitleBarClickRight cannot be reached.
		if(mWorkModel.canEditModel()){
			mTvRight.setText(R.string.dialog_title_upgrade);
			mTvRight.setTextColor(getResources().getColor(R.color.color_ffaf26));
		}else{
			mTvRight.setVisibility(View.GONE);
		}
		mRavAuther.updateAuthView(model);
		updateLinkAndRemarkView();
		mAdapter.updateAdapter(model.getQuestions());
		// Group 0 is opened after each load so that the first question is visible right away.
		mElvQuestions.expandGroup(0);
	}

	private void updateLinkAndRemarkView() {
		String lable = mWorkModel.getUrl_label();
		String url = mWorkModel.getUrl_address();
		// The link row is hidden only when both label and address are empty. The label is
		// preferred for display; for example, an empty label with an address shows the address
		// followed by " >".
		if(StringUtils.getInstance().isEmpty(lable) && StringUtils.getInstance().isEmpty(url)){
			mLlLink.setVisibility(View.GONE);
		}else{
			mLlLink.setVisibility(View.VISIBLE);
			if(!StringUtils.getInstance().isEmpty(lable)){
				mRivLink.setContent(lable+" >");
			}else{
				mRivLink.setContent(url+" >");
			}
		}
		String remark = mWorkModel.getRemark();
		// The remark row and its companion text view are always shown or hidden together.
		if(StringUtils.getInstance().isEmpty(remark)){
			mLlRemark.setVisibility(View.GONE);
			mTvLinkRemark.setVisibility(View.GONE);
		}else{
			mLlRemark.setVisibility(View.VISIBLE);
			mTvLinkRemark.setVisibility(View.VISIBLE);
			mTvRemark.setText(remark);
		}
	}

	@Override
	public void onResponseFailure(JiXinEntity mCHError) {
		// Reusing the null path hides the request dialog before the error message is shown as a
		// toast.
		onResponseSuccess(null);
		showToast(mCHError.getMsg());
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	@Override
	protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
		
		// The IDs are read here rather than in onCreate; loadData and the edit intent both rely on
		// them being set.
		mTeamID = getIntent().getStringExtra("team_id");
		mTemplateID = getIntent().getStringExtra("template_id");
		mTemplateName = getIntent().getStringExtra("template_name");
		
		center.setText(mTemplateName);
	}
	
	@Override
	protected void onTitleBarClickRight(View mRoot) {
		Intent intent = new Intent("melnodex.libs.report.ACTION.ReportDefinedActivity");
		intent.putExtra("team_id", mTeamID);
		intent.putExtra("template_id", mTemplateID);
		intent.putExtra("team_type", 2);
		intent.putExtra("template_type", 7);//答填档案
		startActivityForResult(intent, REQUESTCODE_EDIT);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful edit reloads the template so that the list shows the changed questions.
		if(requestCode == REQUESTCODE_EDIT && resultCode == RESULT_OK){
			loadData();
		}
	}
}
