/*
 * Shows one team member's profile. onCreate binds the views and asks CNotesManager for the user
 * record of mUserID, and onResponseSuccess fills the screen from that record together with the
 * intent extras. Name, team name and avatar come from extras set by the opening screen, while sex,
 * phone and area come from the fetched CUserInfo. A progress dialog covers the request and is
 * hidden on both success and failure.
 */
package melnodex.libs.team.structure;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CUserInfo;
import melnodex.thridpart.utils.CityUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.CacheImageView;
import melnodex.thridpart.volley.JiXinEntity;

/**
 * 显示团队成员基本信息
 */
public class StructureTeamMemberInfoActivity extends BaseTitleBarActivity
		implements INotesCallback<CUserInfo>, View.OnClickListener {

	/**
	 * Target user's id, read from the "target_id" extra in onChangedTitleBar; it must already be
	 * set when onCreate sends the team2userinfo request, or that request carries null.
	 */
	private String mUserID;

	private CacheImageView mCivHeader;
	private TextView mTvName;
	private ImageView mIvSex;
	private TextView mTvTel;
	private TextView mTvTeam;
	private TextView mTvArea;
	private TextView mTvLetter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_structure_teammemberinfo);

		mCivHeader = (CacheImageView) findViewById(R.id.civ_member_header);
		mTvName = (TextView) findViewById(R.id.tv_member_name);
		mIvSex = (ImageView) findViewById(R.id.iv_member_sex);
		mTvTel = (TextView) findViewById(R.id.tv_member_tel);
		mTvTeam = (TextView) findViewById(R.id.tv_member_team);
		mTvArea = (TextView) findViewById(R.id.tv_member_area);
		mTvLetter = (TextView) findViewById(R.id.tv_member_letter);

		mTvLetter.setOnClickListener(this);

		// Shown before the request is sent; both response callbacks hide it.
		showRequestDialog(R.string.jixin_default);
		CNotesManager.getInstance().team2userinfo(mUserID, this);
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	@Override
	protected void onChangedTitleBar(TextView tvLeft, TextView tvCenter,
			TextView tvRight) {
		super.onChangedTitleBar(tvLeft, tvCenter, tvRight);
		tvCenter.setText(R.string.structure_member_title);

		mUserID = getIntent().getStringExtra("target_id");

	}

	@Override
	public void onResponseSuccess(CUserInfo info) {
		hideRequestDialog();

		// 用户昵称
		String nick = getIntent().getStringExtra("target_nick");
		// Prefers the display name passed in "target_nick" (StructureTeamSubActivity puts the
		// member's real name there). When that is empty, it falls back to "target_name", the user
		// name.
		if (!StringUtils.getInstance().isEmpty(nick)) {
			mTvName.setText(nick);
		} else {
			nick = getIntent().getStringExtra("target_name");
			mTvName.setText(nick);
		}

		// 男女
		if ("1".equals(info.getSex())) {
			// Sex codes: "1" selects the men icon and "0" the women icon. Calling equals on the
			// literal means a null sex cannot throw.
			mIvSex.setBackgroundResource(R.drawable.icon_team_sex_men);
		} else if ("0".equals(info.getSex())) {
			mIvSex.setBackgroundResource(R.drawable.icon_team_sex_women);
		} else {
			// Any other value, such as null or "2", clears the background with resource 0, so no
			// icon shows.
			mIvSex.setBackgroundResource(0);
		}

		// 电话号码
		mTvTel.setText(info.getUsername());

		// 归属团队
		mTvTeam.setText(getIntent().getStringExtra("team_name"));

		// 所在地区
		mTvArea.setText(CityUtils.getInstance().city(info.getCity_code()));

		// 头像
		String url = getIntent().getStringExtra("target_url");
		// The avatar URL comes from the extras rather than the fetched record; it is requested at
		// 128x128, with icon_structure_nohead passed as the fallback drawable.
		mCivHeader.setImageUrl(url, 128, 128,
				R.drawable.icon_structure_nohead);
		// The letter entry is hidden once the profile has loaded.
		mTvLetter.setVisibility(View.GONE);
	}

	@Override
	public void onResponseFailure(JiXinEntity entity) {
		// On failure only the dialog is dismissed, so the views keep their layout defaults.
		hideRequestDialog();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_member_letter:
			break;

		default:
			break;
		}
	}
}
