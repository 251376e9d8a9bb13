/*
 * Shows one statistics template: its question list, who may fill it in, which fields are required,
 * and title-bar actions that depend on team type and template status. The first window focus
 * starts the fetch, and its result goes to template2detailview, which stores the model and decides
 * which controls are visible. An action picked from the popup or the edit link first goes through
 * a confirm dialog. The chosen string id is parked as the tag of the right title view, read back
 * on commit, and mapped to a publish, status or delete request. A change sets mResultCode to
 * RESULT_OK, which the back path hands to the caller.
 */
package melnodex.libs.team.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.dialog.BaseDialog;
import melnodex.libs.dialog.StatisticsCommitDialog;
import melnodex.libs.popup.ModelDetailMorePopupWindow;
import melnodex.libs.popup.SelectLabelsPopupWindown;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CWorkExtraData;
import melnodex.thridpart.notes.bean.CWorkModel;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.CacheImageView;
import melnodex.thridpart.view.ComListView;
import melnodex.thridpart.view.UserItemView;
import melnodex.thridpart.volley.JiXinEntity;

public class StatisticsModelDetailActivity extends BaseTitleBarActivity implements View.OnClickListener, 
																				BaseDialog.IDialogCallback,
																				SelectLabelsPopupWindown.ISelectLabelsCallback
{
	/**
	 * Request codes for the member-auth and sub-team screens; onActivityResult treats an OK from
	 * either one the same way.
	 */
	private final static int REQUESTCODE_AUTH = 0x02;
	private final static int REQUESTCODE_TEAM = 0x03;
	
	private ComListView mComListView;
	private CacheImageView mCivHead;
	private TextView mTvName;
	private TextView mTvFrom;
	private RelativeLayout mRlAuth;
	private TextView mTvAuth;
	private TextView mTvDesc;
	private TextView mTvEdit;
	/**
	 * Requirement rows in a fixed order: index 0 is remark, 1 is group and 2 is contact.
	 * template2detailview writes to them by these indexes.
	 */
	private UserItemView[] mUivSets;
	
	private StatisticsModelDetailAdapter mDetailAdapter;
	
	/**
	 * Team type from the intent, 1 by default. It picks the fetch call, the visible controls and
	 * the screen the info row opens.
	 */
	private int mTeamType;
	private String mTeamID;
	private String mTeamPID;
	private String mTemplateID;
	private CWorkModel mWorkModel;
	private StatisticsCommitDialog mStatisticsDialog;
	private ModelDetailMorePopupWindow mDetailPopupWindow;
	/**
	 * Guards the one-time fetch in onWindowFocusChanged, which can fire many times.
	 */
	private boolean mIsFirst = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics_modeldetail);
		
		mComListView = findViewById(R.id.clv_model_list);
		mCivHead = findViewById(R.id.civ_model_icon);
		
		mTvName = findViewById(R.id.tv_model_name);
		mTvFrom = findViewById(R.id.tv_model_time);
		mRlAuth = findViewById(R.id.rl_model_info);
		mTvAuth = findViewById(R.id.tv_model_auth);
		mTvDesc = findViewById(R.id.tv_model_descrption);
		mTvEdit = findViewById(R.id.tv_model_edit);
		mUivSets = new UserItemView[] {findViewById(R.id.uiv_model_remark),
									   findViewById(R.id.uiv_model_group),
									   findViewById(R.id.uiv_model_contact)
									   };
		
		// The one-argument constructor passes 0, so option cells are drawn but ignore taps, and
		// the list stays read-only here.
		mDetailAdapter = new StatisticsModelDetailAdapter(this);
		mComListView.setAdapter(mDetailAdapter);
		
		mRlAuth.setOnClickListener(this);
		mTvEdit.setOnClickListener(this);
	}
	
	@Override
	protected int addTitleBarLayout()
	{
		return R.layout.layout_common_titlebar_2;
	}
	
	@Override
	protected void onChangedTitleBar(TextView left, TextView center, TextView right)
	{
		super.onChangedTitleBar(left, center, right);
		
		center.setText(R.string.statistics_detail_title);
		
		// team_type falls back to 1 when the extra is absent; team_p_id is only used for the type
		// 3 fetch.
		mTeamType = getIntent().getIntExtra("team_type", 1);
		mTeamID = getIntent().getStringExtra("team_id");
		mTeamPID = getIntent().getStringExtra("team_p_id");
		mTemplateID = getIntent().getStringExtra("template_id");
	}
	
	@Override
	protected boolean executeKeyDownBack(int keyCode, KeyEvent event)
	{
		// Hardware back takes the same path as the left title button, so mResultCode is reported
		// either way; returning true consumes the key.
		onTitleBarClickLeft(mTvLeft);
		return true;
	}
	
	@Override
	protected void onTitleBarClickLeft(View view)
	{
		setResult(mResultCode);
		finish();
	}
	
	@Override
	protected void onTitleBarClickRight(View view)
	{
		// Status 0 opens the create screen with team_type 1 and closes this one. Every other
		// status shows the more-actions popup, whose choice comes back through
		// onSelectLabelsResult.
		if (mWorkModel.template2status() == 0)
		{
			Intent intent = new Intent("melnodex.libs.team.statistics.action.StatisticsModelCreateActivity");
			intent.putExtra("team_id", mTeamID);
			intent.putExtra("template_id", mTemplateID);
			intent.putExtra("team_type", 1);
			startActivity(intent);
			finish();
		}
		else
		{
			// The popup is created once and reused, and it is handed the current model each time
			// it is shown.
			if (mDetailPopupWindow == null)
			{
				mDetailPopupWindow = new ModelDetailMorePopupWindow(this);
			}
			mDetailPopupWindow.addTemplate(mWorkModel).addCallback(this).showPopupWindow();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		
		// The flag is cleared before the request, so later focus changes, such as after a dialog
		// closes, do not fetch again.
		if (mIsFirst)
		{
			mIsFirst = false;
			template2detail(mTeamID, mTemplateID);
		}
	}
	
	private void template2detail(String team_id, String template_id)
	{
		showRequestDialog(R.string.jixin_default);
		
		INotesCallback<CWorkModel> iNotesCallback = new INotesCallback<CWorkModel>()
		{
			@Override
			public void onResponseSuccess(CWorkModel t)
			{
				hideRequestDialog();
				// A successful response passes its model as it is; the message is shown only if
				// that model is null.
				template2detailview(t, "template detail error");
			}
			
			@Override
			public void onResponseFailure(JiXinEntity error)
			{
				hideRequestDialog();
				template2detailview(null, error.getMsg());
			}
		};
		
		// Type 3 fetches with the parent team id, type 2 uses template2detaildef with true, and
		// any other type uses the team id. Example: team_type 3 with team_p_id P and team_id T
		// fetches with P.
		if (3 == mTeamType)
		{
			CNotesManager.getInstance().template2detail(mTeamPID, template_id, iNotesCallback);
		}
		else if (2 != mTeamType)
		{
			CNotesManager.getInstance().template2detail(team_id, template_id, iNotesCallback);
		}
		else
		{
			CNotesManager.getInstance().template2detaildef(team_id, template_id,true,iNotesCallback);
		}
	}
	
	private void template2detailview(CWorkModel t, String msg)
	{
		// A failed or empty fetch closes the screen as cancelled.
		if (t == null)
		{
			showToast(msg);
			setResult(RESULT_CANCELED);
			finish();
			return ;
		}
		else
		{
			// The ids from the intent are written into the model, so the model handed to the popup
			// carries the same team and template as this screen.
			mWorkModel = t;
			mWorkModel.setTeam_id(mTeamID);
			mWorkModel.setTemplate_id(mTemplateID);
			// Type 1 sets controls by status: 0 shows the edit link and an edit button, 1 the auth
			// row and a more button, 2 only the more button, and 3 none. Types 3 and 4 show only
			// the auth row, with member or sub-team text, and type 5 hides all three. Type 2 and
			// unknown types leave visibility untouched.
			switch (mTeamType)
			{
			case 1:
			{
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
					mTvRight.setText(R.string.contacts_archive_more);
					break;
				case 2:
					mRlAuth.setVisibility(View.GONE);
					mTvEdit.setVisibility(View.GONE);
					mTvRight.setVisibility(View.VISIBLE);
					mTvRight.setText(R.string.contacts_archive_more);
					break;
				case 3:
					mRlAuth.setVisibility(View.GONE);
					mTvEdit.setVisibility(View.GONE);
					mTvRight.setVisibility(View.GONE);
				}
				
				mTvAuth.setText(R.string.statistics_model_auth_member);
				mTvDesc.setText(R.string.statistics_model_auth_member_desc);
			}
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
			
			// A field counts as required only when its extra_data flag equals "1". A missing
			// extra_data or any other value shows it as optional.
			CWorkExtraData data = mWorkModel.getExtra_data();
			if (data!=null && "1".equals(data.getRemark())) {
				mUivSets[0].setText(R.string.statistics_cannot_null);
			}else {
				mUivSets[0].setText(R.string.statistics_can_null);
			}
			if (data!=null && "1".equals(data.getRecord_group_id())) {
				mUivSets[1].setText(R.string.statistics_cannot_null);
			}else {
				mUivSets[1].setText(R.string.statistics_can_null);
			}
			if (data!=null && "1".equals(data.getContact())) {
				mUivSets[2].setText(R.string.statistics_cannot_null);
			}else {
				mUivSets[2].setText(R.string.statistics_can_null);
			}
			
			mTvName.setText(mWorkModel.getTemplate_name());
			mDetailAdapter.updateAdapter(mWorkModel.getQuestions());
			String team_name = mWorkModel.getOwner_team_name();
			// An empty owner team name falls back to a default string before it goes into the
			// created-by text.
			if (StringUtils.getInstance().isEmpty(team_name))
			{
				team_name = getString(R.string.statistics_model_jixin);
			}
			mTvFrom.setText(getString(R.string.statistics_model_create, team_name));
			
			// Focus moves to the header image, which is given no URL, the work icon as its default
			// drawable, and a size of 88 by 88.
			requestFocus(mCivHead);
			mCivHead.setImageUrl(null, 88, 88, R.drawable.icon_structure_work);
		}
	}
	
	private void template2dialog(int type, int id)
	{
		if ( mStatisticsDialog == null )
		{
			mStatisticsDialog = new StatisticsCommitDialog(this);
		}
		// The action id is kept as the right title view's tag; onDialogCommit reads it back from
		// there rather than from its own argument.
		mTvRight.setTag(id);
		mStatisticsDialog.addType(type).addCallback(this).show();
	}
	
	private void template2request(int id, String team_id, String template_id)
	{
		showRequestDialog(R.string.jixin_default);
		
		final int tag = id;
		INotesCallback<Void> iNotesCallback = new INotesCallback<Void>()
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
				hideRequestDialog();
				showToast(error.getMsg());
			}
		};
		
		// The action is chosen by string resource id. Publish calls template2auth with null as its
		// third argument, start and close set status "1" and "2", and delete removes the template.
		switch (id)
		{
		case R.string.statistics_fabu_title :
            CNotesManager.getInstance().template2auth(team_id, template_id, null, iNotesCallback);
			break;
		case R.string.statistics_detail_start :
            CNotesManager.getInstance().template2status(team_id, template_id, "1", iNotesCallback);
			break;
		case R.string.statistics_close_title :
            CNotesManager.getInstance().template2status(team_id, template_id, "2", iNotesCallback);
			break;
		case R.string.statistics_del_title:
            CNotesManager.getInstance().template2delete(team_id, template_id, iNotesCallback);
			break;
		}
	}
	
	private void template2result(int tag)
	{
		switch (tag)
		{
			// Start and close only update the cached status, while publish redraws the view. A
			// status change on type 1 therefore keeps the old title button until the screen
			// reloads. Each of them reports a change to the caller.
			case R.string.statistics_detail_start:{
				mResultCode = RESULT_OK;
				mWorkModel.setTemplate_status("1");
				showToast(R.string.message_model_openok);
			}
			break;
			case R.string.statistics_fabu_title:{
				mResultCode = RESULT_OK;
				mWorkModel.setTemplate_status("1");
				template2detailview(mWorkModel,"template detail error");
			}
			break;
			case R.string.statistics_close_title:{
				mResultCode = RESULT_OK;
				mWorkModel.setTemplate_status("2");
				showToast(R.string.message_model_closeok);
			}
			break;
		case R.string.statistics_del_title:{
			// Delete reports OK and closes at once, instead of going through mResultCode like the
			// other actions.
			setResult(RESULT_OK);
			finish();
		}
			break;
		}
	}
	
	@Override
	public void onSelectLabelsResult(String result)
	{
		// The popup result is a string resource id in text form; a non-numeric result makes
		// parseInt throw NumberFormatException.
		final int tag = Integer.parseInt(result);
		switch (tag)
		{
		// Edit opens the create screen with team_type 2, not the 1 used by the title button, and
		// closes this screen. Start, close and delete first show a confirm dialog of type 4, 5 and
		// 6.
		case R.string.statistics_model_edit:{
			Intent intent = new Intent("melnodex.libs.team.statistics.action.StatisticsModelCreateActivity");
			intent.putExtra("team_id", mTeamID);
			intent.putExtra("template_id", mTemplateID);
			intent.putExtra("team_type", 2);
			startActivity(intent);
			finish();			
			}
			break;
		case R.string.statistics_detail_start:{
				template2dialog(4, R.string.statistics_detail_start);
			}
			break;
		case R.string.statistics_close_title:{
				template2dialog(5, R.string.statistics_close_title);
			}
			break;
		case R.string.statistics_del_title:{
				template2dialog(6, R.string.statistics_del_title);
			}
			break;
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.rl_model_info:{
			// Types 1 and 3 open member authorization and type 4 opens the sub-team screen; a tap
			// from any other type does nothing. Results come back in onActivityResult.
			if (mTeamType == 1
					|| mTeamType == 3)
			{
				Intent intent_auth = new Intent("melnodex.libs.team.statistics.action.StatisticsModelAuthActivity");
				intent_auth.putExtra("team_id", mTeamID);
				intent_auth.putExtra("template_id", mTemplateID);
				startActivityForResult(intent_auth, REQUESTCODE_AUTH);
			}
			else if (mTeamType == 4)
			{
				Intent intent_auth = new Intent("melnodex.libs.team.statistics.action.StatisticsModelSubTeamActivity");
				intent_auth.putExtra("team_id", mTeamID);
				intent_auth.putExtra("template_id", mTemplateID);
				
				startActivityForResult(intent_auth, REQUESTCODE_TEAM);
			}
			
		}
			break;
		case R.id.tv_model_edit:{
			// The edit link publishes: it confirms in a dialog of type 0, and the commit then runs
			// the publish request.
			template2dialog(0, R.string.statistics_fabu_title);
			}
			break;
		}
	}
	
	@Override
	public void onDialogCommit(Object object)
	{
		// The tag must already be set, and in this class only template2dialog sets it, before it
		// shows the dialog.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// An OK from either child screen marks the template as changed. The flag is reported only
		// when the screen is left through the back path.
		if (requestCode == REQUESTCODE_AUTH && resultCode == RESULT_OK)
		{
			mResultCode = RESULT_OK;
		}
		else if (requestCode == REQUESTCODE_TEAM && resultCode == RESULT_OK)
		{
			mResultCode = RESULT_OK;
		}
	}
}
