/*
 * Shows a linked team's name and member count with a name passed in by the caller. The team ID is
 * read from the intent in onChangedTitleBar. On the first window focus this activity asks
 * team2member for the team and acts as its own callback. On success the views are filled; on
 * failure a tip dialog is shown.
 */
package melnodex.libs.team.message;

import android.os.Bundle;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CStructureInfo;
import melnodex.thridpart.view.CacheImageView;
import melnodex.thridpart.view.UserItemView;
import melnodex.thridpart.volley.JiXinEntity;

/**
 * ClassName:MessageTeamSubActivity
 * Description:消息-团队-关联团队
 */
public class MessageTeamSubActivity extends BaseTitleBarActivity implements INotesCallback<CStructureInfo> {
	private CacheImageView mCivHeader;
	private TextView mTvTeam;
	private UserItemView mUivName;
	private UserItemView mUivNumber;
	private String mTeamID;

	/**
	 * Limits the request to the first focus change, since focus changes many times.
	 */
	private boolean mIsFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_teamsub);

		// 获取组件
		mCivHeader = (CacheImageView) findViewById(R.id.civ_model_header);
		mTvTeam = (TextView) findViewById(R.id.tv_model_name);
		mUivName = (UserItemView) findViewById(R.id.uiv_model_name);
		mUivNumber = (UserItemView) findViewById(R.id.uiv_model_number);
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	@Override
	protected void onChangedTitleBar(TextView left, TextView center,
			TextView right) {
		super.onChangedTitleBar(left, center, right);
		// 标题
		center.setText(R.string.message_member_subteam);
		mTeamID = getIntent().getStringExtra("team_id");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mIsFirst) {
			mIsFirst = false;

			showRequestDialog(R.string.jixin_default);
			CNotesManager.getInstance().team2member(mTeamID, this);
		}
	}

	@Override
	public void onResponseSuccess(CStructureInfo cStructureInfo) {
		hideRequestDialog();

		// 显示团队信息
		mCivHeader.setImageUrl(null, 128, 128,
				R.drawable.icon_structure_group);
		// The member count is the size of the returned member list, joined to "" to make a String.
		mUivNumber.setText("" + cStructureInfo.getMember().size());
		mTvTeam.setText(cStructureInfo.getTeam_name());
		// This name comes from the intent's "target_name", not from the response.
		mUivName.setText(getIntent().getStringExtra("target_name"));
	}

	@Override
	public void onResponseFailure(JiXinEntity jixinEntity) {
		hideRequestDialog();
		showDialogIKnow(R.string.dialog_title_tip,
				R.string.statistics_iknow_tipinfo);
	}
}
