/*
 * Lists the members of one team and filters them as the user types. The team id comes from the
 * "team_id" extra in onChangedTitleBar, and the first window focus change sends a single
 * team2member request. The response is kept in mStructureInfo so that afterTextChanged can
 * re-filter it through StructureDataUtils without another request. Tapping a member opens the team
 * message member screen for a result. When that screen returns RESULT_OK, this screen also
 * finishes with RESULT_OK, which passes the result up to its own caller.
 */
package melnodex.libs.team.structure;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.popup.StructureTeamSubPopupWindow;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CStructureInfo;
import melnodex.thridpart.view.refresh.PullToRefreshListView;
import melnodex.thridpart.volley.JiXinEntity;

/**
 * 显示指定teamid团队的所有成员
 */
public class StructureTeamMemberListActivity extends BaseTitleBarActivity
		implements INotesCallback<CStructureInfo>,
		StructureTeamSubPopupWindow.ITeamCallback, TextWatcher {

	/**
	 * Request code for the member detail screen, matched in onActivityResult.
	 */
	private final static int REQUESTCODE_DETAIL = 1;

	private String mTeamID;
	/**
	 * Guards onWindowFocusChanged so the member request goes out once, on the first focus change,
	 * and not each time focus returns.
	 */
	private boolean mIsFirst = true;
	/**
	 * Last successful response. It stays null until the first success, so a search typed before
	 * then hands null to StructureDataUtils.
	 */
	private CStructureInfo mStructureInfo;

	private PullToRefreshListView mRefreshListView;
	private EditText mEtSearch;
	private TextView mTvSearch;
	private StructureTeamMainAdapter mTeamAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_structure_teammemberlist);

		mRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		mEtSearch = (EditText) findViewById(R.id.et_customer_search);
		mTvSearch = (TextView) findViewById(R.id.tv_customer_flag);

		mTeamAdapter = new StructureTeamMainAdapter(this, 2);
		mTeamAdapter.addCallback(this);
		mRefreshListView.setAdapter(mTeamAdapter);

		mEtSearch.addTextChangedListener(this);
		// Pull-up and pull-down are both disabled, so the list is filled only by the single
		// request.
		mRefreshListView.setCanPullUpAndDowm(false, false);
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	@Override
	protected void onChangedTitleBar(TextView tvLeft, TextView tvCenter,
			TextView tvRight) {
		super.onChangedTitleBar(tvLeft, tvCenter, tvRight);
		tvCenter.setText(R.string.structure_member_management);
		mTeamID = getIntent().getStringExtra("team_id");
	}

	/**
	 * 窗体首次显示时请求数据
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mIsFirst) {
			mIsFirst = false;

			showRequestDialog(R.string.jixin_default);
			// Uses mTeamID, which onChangedTitleBar has already stored.
			CNotesManager.getInstance().team2member(mTeamID, this);
		}
	}

	@Override
	public void onResponseSuccess(CStructureInfo info) {
		mStructureInfo = info;
		hideRequestDialog();
		StructureDataUtils.getInstance().update(mTeamAdapter, info, false);
		mRefreshListView.refreshFinish(0);
	}

	@Override
	public void onResponseFailure(JiXinEntity entity) {
		hideRequestDialog();
		// On failure the adapter is updated with null info. refreshFinish(0) ends the refresh
		// state on both paths.
		StructureDataUtils.getInstance().update(mTeamAdapter, null, false);
		mRefreshListView.refreshFinish(0);
	}

	@Override
	public void onTeamSubExit(CStructureInfo info) {

	}

	@Override
	public void onTeamSubCreate(CStructureInfo info) {

	}

	@Override
	public void onTeamSubLook(CStructureInfo.CStructureSubTeam info) {

	}

	@Override
	public void onTeamSubClick(CStructureInfo.CStructureMember info) {
		// Implicit-action intent that hands the detail screen the team id and the tapped member's
		// user id.
		Intent intent = new Intent(
				"melnodex.libs.team.message.action.MessageTeamMemberActivity");
		intent.putExtra("team_id", mTeamID);
		intent.putExtra("target_id", info.getUser_id());
		startActivityForResult(intent, REQUESTCODE_DETAIL);
	}

	@Override
	public void onTeamSubWork(CStructureInfo.CStructureSubTeam info) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the detail screen closes this list; back or cancel leaves it open.
		if (requestCode == REQUESTCODE_DETAIL && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		String search = s.toString();
		// The search hint label shows only while the box is empty. For example, typing "a" hides
		// it and re-filters mStructureInfo by "a"; clearing the text shows it again and passes ""
		// to the filter.
		mTvSearch.setVisibility(search.isEmpty() ? View.VISIBLE : View.GONE);
		StructureDataUtils.getInstance().update(mTeamAdapter, mStructureInfo,
				search);
	}
}
