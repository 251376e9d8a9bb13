/*
 * Lists the templates a team member may use and lets the user grant or revoke each one, or grant
 * all ungranted ones at once. onChangedTitleBar reads the team and member ids from the intent
 * extras "team_id" and "target_id", and every request sends both. onRefresh loads the list into
 * ReportAuthAdapter, whose row buttons call back into onMemberTemplate. Each successful change
 * sets mResultCode to RESULT_OK.
 */
package melnodex.libs.report;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.team.message.MessageTeamMemberAdapter.IMemberCallback;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CStructureInfo.CStructureSubTeam;
import melnodex.thridpart.notes.bean.CWorkTemplate;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.refresh.PullToRefreshListView;
import melnodex.thridpart.view.refresh.PullToRefreshListView.OnRefreshListener;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

public class ReportAuthActivity extends BaseTitleBarActivity implements OnRefreshListener, IMemberCallback {
	private PullToRefreshListView mRefreshListView;
	
	private ReportAuthAdapter mAdapter;
	
	private String mTeamId;
	
	private String mMemberId;
	
	/**
	 * Makes the first load run on the first window focus only, not on later focus changes.
	 */
	private boolean mIsFirst = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_auth);
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		
		mAdapter = new ReportAuthAdapter(this);
		mAdapter.addCallback(this);
		
		mRefreshListView.setAdapter(mAdapter);
		// Pull gestures are off, so the list is reloaded only from code here: on first focus and
		// after a batch grant.
		mRefreshListView.setCanPullUpAndDowm(false, false);
		mRefreshListView.setOnRefreshListener(this);
	}
	
	@Override
	public void onMemberSubTeam(CStructureSubTeam subTeam, int position) {
		
	}

	@Override
	public void onMemberTemplate(final CWorkTemplate template, final int position) {
		showRequestDialog(R.string.jixin_default);
		INotesCallback<Void> callback = new INotesCallback<Void>() {
			
			@Override
			public void onResponseSuccess(Void t) {
				mResultCode = RESULT_OK;
				hideRequestDialog();
				// On success, the row's flag is flipped locally instead of reloading the whole
				// list.
				mAdapter.updateAdapter(position);
			}
			
			@Override
			public void onResponseFailure(JiXinEntity entity) {
				hideRequestDialog();
				showToast(entity.getMsg());
			}
		};
		// Flag "1" marks a granted template, so that template is revoked. Any other flag, null
		// included, is granted.
		if (!"1".equals(template.getFlag())) {
			CNotesManager.getInstance().template2auth(mTeamId, template.getTemplate_id(), mMemberId, callback);
		} else {
			CNotesManager.getInstance().template2disauth(mTeamId, template.getTemplate_id(), mMemberId, callback);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mIsFirst) {
			mIsFirst = false;
			onRefresh(mRefreshListView);
		}
	}
	
	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}
	
	@Override
	protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
		center.setText(R.string.message_member_auth);
		right.setText(R.string.message_member_auth_all);
		right.setTextColor(getResources().getColor(R.color.color_ffaf26));
		mTeamId = getIntent().getStringExtra("team_id");
		mMemberId = getIntent().getStringExtra("target_id");
	}
	
	@Override
	protected void onTitleBarClickRight(View view) {
		// Comma-joined ids of the rows whose flag is not "1". An empty string means everything is
		// already granted, so no request is sent.
		String template_ids = mAdapter.getUnauthTemplateIds();
		if (StringUtils.getInstance().isEmpty(template_ids)) {
			showToast(R.string.message_member_have_auth_all);
		} else {
			showRequestDialog(R.string.jixin_default);
			INotesCallback<Void> callback = new INotesCallback<Void>() {
				
				@Override
				public void onResponseSuccess(Void t) {
					mResultCode = RESULT_OK;
					hideRequestDialog();
					// Reloads the list instead of flipping flags, since several rows changed at
					// once.
					onRefresh(mRefreshListView);
				}
				
				@Override
				public void onResponseFailure(JiXinEntity entity) {
					hideRequestDialog();
					showToast(entity.getMsg());
				}
			};
			CNotesManager.getInstance().template2authmuitl(mTeamId, template_ids, mMemberId, callback);
		}
	}

	@Override
	public void onRefresh(PullToRefreshListView pullToRefreshListView) {
		showRequestDialog(R.string.jixin_default);
		INotesCallback<List<CWorkTemplate>> callback = new INotesCallback<List<CWorkTemplate>>() {
			
			@Override
			public void onResponseSuccess(List<CWorkTemplate> list) {
				hideRequestDialog();
				mAdapter.updateAdapter(list);
			}
			
			@Override
			public void onResponseFailure(JiXinEntity entity) {
				// A failed load reuses the success path with null, which hides the dialog and
				// empties the list before the error toast appears.
				onResponseSuccess(null);
				showToastNewWork(entity);
			}
		};
		CNotesManager.getInstance().work2templateauth(mTeamId, "1", null, mMemberId, callback);
	}

	@Override
	public void onLoadMore(PullToRefreshListView pullToRefreshListView) {
		
	}
}
