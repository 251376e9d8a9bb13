/*
 * Shows one sign-in record, taken from the "signin_info" intent extra: its counts, remark, a
 * shortened time, a photo grid and the team name stored per user in shared preferences. The grid's
 * SignInDetailAdapter gets the cache directory as its path prefix before any photos are loaded,
 * because its getView rewrites server-style paths using that prefix. Tapping a photo starts the
 * picture viewer by action string, passing every photo path and the tapped position. The right
 * title button opens a share popup for the record; the popup is built on first use and reused
 * after that.
 */
package melnodex.libs.team.signin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.popup.SignInSharePopupWindow;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.bean.CSignInList;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.FileUtils;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.ComGridView;

/*
 * 签到详情
 */
public class SignInDetailActivity extends BaseTitleBarActivity implements AdapterView.OnItemClickListener {
	/**
	 * Request code sent with the picture viewer launch in onItemClick.
	 */
	private static final int REQUESTCODE_PICBIG = 0x0001;
	private TextView mTvDate, mTvShould, mTvActually, mTvArriving, mTvTeamName, mTvRemark;
	private ComGridView mGridView;
	private CSignInList mSignInList;

	private SignInDetailAdapter mDetailAdapter;
	private SignInSharePopupWindow mPopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin_detail);
		mTvDate = (TextView) findViewById(R.id.tv_detail_date);
		mTvShould = (TextView) findViewById(R.id.tv_detail_should);
		mTvActually = (TextView) findViewById(R.id.tv_detail_actually);
		mTvArriving = (TextView) findViewById(R.id.tv_detail_arriving);
		mTvTeamName = (TextView) findViewById(R.id.tv_detail_teamname);

		mGridView = (ComGridView) findViewById(R.id.gv_detail_picture);
		mTvRemark = (TextView) findViewById(R.id.tv_detail_remark);
		mDetailAdapter = new SignInDetailAdapter(this);
		mGridView.setAdapter(mDetailAdapter);
		// This must run before showViewSignInDetail loads photos: getView rewrites
		// "customer_notes_image/" paths onto this prefix, and choose() strips it off again.
		mDetailAdapter.setFileTitle(FileUtils.getCacheFile().getAbsolutePath() + "/");
		mGridView.setOnItemClickListener(this);

		mSignInList = getIntent().getParcelableExtra("signin_info");// 签到信息
		showViewSignInDetail(mSignInList);
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	@Override
	protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
		right.setText(R.string.group_more_share);
		center.setText(R.string.signin_detail_title);
	}

	@Override
	protected void onTitleBarClickRight(View v) {
		// Sharing needs a record that has an id, so a missing extra or a record without an id only
		// shows a failure toast.
		if (mSignInList == null || mSignInList.getId() == null) {
			showToast(R.string.group_share_failure);
			return;
		}
		if (mPopupWindow == null) {
			mPopupWindow = new SignInSharePopupWindow(this);
		}
		// addSignInList is called on every tap, so the reused popup always gets the current
		// record.
		mPopupWindow.addSignInList(mSignInList).showPopupWindow();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent("melnodex.libs.activity.action.PictureBiggerActivity");
		intent.putExtra("album_position", position);
		intent.putExtra("album_type", 0);
		// choose() joins the path of every photo that has one into a single comma-separated
		// string, and the viewer gets it together with the tapped index.
		intent.putExtra("album_file", mDetailAdapter.choose());
		startActivityForResult(intent, REQUESTCODE_PICBIG);
	}

	/**
	 * 签到详情
	 * 
	 * @param list
	 */
	private void showViewSignInDetail(CSignInList list) {
		// A missing record is replaced by an empty one, so the views are still filled and the date
		// falls back through the catch below.
		if (list == null) {
			list = new CSignInList();
		}
		mDetailAdapter.updateAdapter(list.getPhotos());
		mTvShould.setText((list.getPeople_num()));
		mTvActually.setText((list.getAttendance_num()));
		mTvArriving.setText((list.getDefaulter()));
		if (StringUtils.getInstance().isEmpty(list.getRemarks())) {
			mTvRemark.setVisibility(View.GONE);
		} else {
			mTvRemark.setVisibility(View.VISIBLE);
			mTvRemark.setText(list.getRemarks());
		}
		try {
			// Characters 5 to 15 are kept; for a "yyyy-MM-dd HH:mm:ss" time that leaves "MM-dd
			// HH:mm". A null or shorter value throws, and the catch shows an empty date instead.
			String date = list.getSign_time().substring(5, 16);
			mTvDate.setText(getString(R.string.signin_list_time, date));
		} catch (Exception e) {
			mTvDate.setText(getString(R.string.signin_list_time, ""));
		}
		// The per-user key is the same one SignInEditNameActivity writes after a team name is
		// saved on the server.
		String key_name = "app_signin_name_" + CNoteHttpPost.getInstance().getUserID();
		mTvTeamName.setText(SharedUtils.getInstance().getString(key_name, ""));
	}
}
