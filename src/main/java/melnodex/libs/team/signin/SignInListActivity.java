/*
 * Shows the current user's sign-in records in a pull-to-refresh list and hands each result to
 * SignInListAdapter. Records are loaded through CNotesManager the first time the window gains
 * focus and again on each pull-down. The adapter reports share and photo taps back through
 * ISignInListCallback, and this activity answers them with a share popup or a full-picture screen.
 * Creating a record goes through a separate screen, and the record it returns is put at the top of
 * the list. Opening a record's detail needs a team name stored for the user; without one the name
 * editor runs first and the detail opens when it returns.
 */
package melnodex.libs.team.signin;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.popup.SignInSharePopupWindow;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CSignInList;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.refresh.PullToRefreshListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

public class SignInListActivity extends BaseTitleBarActivity implements View.OnClickListener,
		INotesCallback<List<CSignInList>>, PullToRefreshListView.OnRefreshListener,AdapterView.OnItemClickListener,SignInListAdapter.ISignInListCallback {
	
	/**
	 * Request codes tell apart, in onActivityResult, results from the create screen and from the
	 * team-name editor.
	 */
	private final static int REQUESTCODE_TODAY = 1;
	private final static int REQUESTCODE_TEAMNAME = 2;
	
	private SignInSharePopupWindow mPopupWindow; // 分享
	/**
	 * Guards the first load so it runs only on the first focus change; later focus changes do not
	 * reload the list.
	 */
	private boolean mIsFirst = true;
	private Drawable[] mDrawables;
	private PullToRefreshListView mRefreshListView;
	private SignInListAdapter mListAdapter;
	/**
	 * Row chosen by the last item click, kept so its detail can still be opened after the
	 * team-name editor returns.
	 */
	private int mPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin_list);
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.ptrlv_signin_list);
		mListAdapter = new SignInListAdapter(this, mRefreshListView);
		mRefreshListView.setAdapter(mListAdapter);
		mListAdapter.addCallback(this);
		mRefreshListView.setCanPullUpAndDowm(true, false);
		mRefreshListView.setOnRefreshListener(this);
		mRefreshListView.setOnItemClickListener(this);
		findViewById(R.id.ll_signin_create).setOnClickListener(this);
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	@Override
	protected void onChangedTitleBar(TextView left, TextView center,
			TextView right) {
		mDrawables = new Drawable[] {
				getResources()
						.getDrawable(R.drawable.icon_signin_information),
				getResources()
						.getDrawable(R.drawable.icon_groups_more) };
		for (Drawable mDrawable : mDrawables) {
			// Compound drawables are drawn only once bounds are set, so each one gets its
			// intrinsic size before use.
			mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
		}
		right.setText(R.string.jixin_default);
		right.setCompoundDrawables(null, null, mDrawables[1], null);
		center.setText(R.string.signin_list_title);
	}

	@Override
	protected void onTitleBarClickRight(View view) {
		startActivity(new Intent("melnodex.libs.team.signin.action.SignInListMoreActivity"));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mIsFirst) {
			mIsFirst = false;
			// The request dialog is shown only for this first load; both response callbacks hide
			// it, so a refresh that never showed it also passes through hideRequestDialog.
			showRequestDialog(R.string.dialog_request_signinlist);
			CNotesManager.getInstance().signinList(1, 3000, this);
		}
	}

	@Override
	public void onRefresh(PullToRefreshListView refreshView) {
		CNotesManager.getInstance().signinList(1, 3000, this);
	}

	@Override
	public void onLoadMore(PullToRefreshListView refreshView) {
		
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.ll_signin_create) {
			startActivityForResult(new Intent("melnodex.libs.team.signin.action.SignInTodayActivity"), REQUESTCODE_TODAY);
		}
	}

	@Override
	public void onResponseSuccess(List<CSignInList> list) {
		// Ends the refresh as successful and replaces the whole list; a null list leaves it empty
		// (see SignInListAdapter.updateAdapter).
		mRefreshListView.refreshFinish(0);
		hideRequestDialog();
		mListAdapter.updateAdapter(list);
	}

	@Override
	public void onResponseFailure(JiXinEntity entity) {
		// Ends the pull-to-refresh as failed; the current list is kept as it was.
		mRefreshListView.refreshFinish(1);
		hideRequestDialog();
	}
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The create screen returns the new record as a parcelable under "signin_info"; it is put
		// at the top instead of reloading the list.
		if (requestCode == REQUESTCODE_TODAY && resultCode == RESULT_OK) {
			CSignInList pSignInList = data.getParcelableExtra("signin_info");
			mListAdapter.updateAdapter(pSignInList);
		} else if (requestCode == REQUESTCODE_TEAMNAME && resultCode == RESULT_OK) {
			Intent intent = new Intent("melnodex.libs.team.signin.action.SignInDetailActivity");
			intent.putExtra("signin_info", mListAdapter.getItem(mPosition));
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		mPosition = position;
		// The team name is stored per user under this key, and SignInListMoreActivity writes the
		// same key after a successful save.
		String key_name = "app_signin_name_" + CNoteHttpPost.getInstance().getUserID();
		String teamname = SharedUtils.getInstance(). getString(key_name, "");
		if (StringUtils.getInstance().isEmpty(teamname)) {
			Intent intent = new Intent("melnodex.libs.team.signin.action.SignInEditNameActivity");
			// Type 2 is the editor mode used from this list; the settings screen uses types 1 and
			// 3.
			intent.putExtra("signin_type", 2);
			startActivityForResult(intent, REQUESTCODE_TEAMNAME);
		} else {
			Intent intent = new Intent("melnodex.libs.team.signin.action.SignInDetailActivity");
			intent.putExtra("signin_info", mListAdapter.getItem(mPosition));
			startActivity(intent);
		}
	}

	//分享
	@Override
	public void onSignInListShare(CSignInList pSignInList) {
		if (mPopupWindow == null ){
			mPopupWindow  = new SignInSharePopupWindow(this);
		}
		// The popup is created once and reused, and each share binds it to the tapped record
		// before showing it.
		mPopupWindow.addSignInList(pSignInList).showPopupWindow();
	}

	//签到图片查看大图
	@Override
	public void onSignInListBigPic(CSignInList pSignInList, int position) {
		Intent intent = new Intent("melnodex.libs.activity.action.PictureBiggerActivity");
		// Here position is the tapped photo's index in the row's strip, so the viewer opens on
		// that image; the whole photo string goes in as album_file.
		intent.putExtra("album_position", position);
		intent.putExtra("album_type", 0);
		intent.putExtra("album_file", pSignInList.getPhotos());
		startActivity(intent);
	}
}
