/*
 * Loads the customer contacts once, on the first gain of window focus, and shows them in a list
 * grouped by letter with a side letter bar and a floating section title. Tapping a letter jumps to
 * its section; scrolling updates the title and the side bar circle and slides the title up as the
 * next section header reaches it. Clicking a contact either archives it into the group from the
 * intent and returns RESULT_OK, or returns its id in "archive_result", chosen by the
 * archive_request extra. The search bar opens a search screen with the same extras, and its OK
 * result is forwarded unchanged.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import melnodex.app.R;
import melnodex.libs.adapter.ContactsAdapter;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CArchiveCustomer;
import melnodex.thridpart.notes.bean.CArchiveRequest;
import melnodex.thridpart.notes.bean.CIncSyncCustomers;
import melnodex.thridpart.notes.callback.IArchiveCallback;
import melnodex.thridpart.view.SearchBarView;
import melnodex.thridpart.view.SideBarLetterView;
import melnodex.thridpart.view.refresh.PullToRefreshListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

/** 
 * @ClassName: ContactsActivity 
 * @Description: 名片通讯录
 * 
 */
public class ContactsActivity extends BaseTitleBarActivity implements SideBarLetterView.OnTouchLetterListener,
		AbsListView.OnScrollListener, ContactsAdapter.IContactCallback,
		INotesCallback<List<CIncSyncCustomers.CCustomerInfo>>, IArchiveCallback<CArchiveCustomer>,
		SearchBarView.ISearchBarCallback {

	/** 标志 点击了哪一个字母 true->点击操作(onTouchLetterChanged)  false->滑动操作(onScroll)*/
	private boolean mIsExecuteTouch;

	private SearchBarView mSbvSearch;

	private SideBarLetterView mSideBarLetterView;

	private TextView mTvLetterTitle;

	private PullToRefreshListView mRefreshListView;

	/** 分组 id */
	private String mGroupID;

	/** 是否需要请求 true->请求 false->返回客户id对象 */
	private boolean mRequest;

	private boolean mIsFirst = true;

	private ContactsAdapter mContactsAdapter;

	/** 标志listview最顶层显示的item */
	private int mLastFirstVisibleItem;

	/**
	 * Posted 1250 ms after the contacts arrive: sets the floating title to the section of the top
	 * row and hides it when the list is empty.
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			mTvLetterTitle.setText(mContactsAdapter.sortLetter(mLastFirstVisibleItem));
			mTvLetterTitle.setVisibility(mContactsAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
		}
	};

	private static final int REQUESTCODE_SEARCH = 0x01;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		mSideBarLetterView = (SideBarLetterView) findViewById(R.id.sidebarletterview);
		mTvLetterTitle = (TextView) findViewById(R.id.tv_contacts_title);
		// 默认隐藏
		mTvLetterTitle.setVisibility(View.GONE);

		mSbvSearch = (SearchBarView) findViewById(R.id.sbv_contacts_search);
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);

		mContactsAdapter = new ContactsAdapter(this);
		mRefreshListView.setAdapter(mContactsAdapter);
		// 不可以下拉刷新
		mRefreshListView.setCanPullUpAndDowm(false, false);
		mSideBarLetterView.setOnTouchLetterListener(this);
		mSbvSearch.addCallback(this);
		mContactsAdapter.addCallback(this);
		mRefreshListView.setOnScrollListener(this);

		Intent intent = getIntent();
		mGroupID = intent.getStringExtra("archive_groupid");
		// Defaults to true, so without the extra a click archives the contact.
		mRequest = intent.getBooleanExtra("archive_request", true);
	}

	@Override
	protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
		super.onChangedTitleBar(left, center, right);
		center.setText(R.string.contacts_title);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mIsFirst) {
			// 点击进入这个界面只请求一次接口
			mIsFirst = false;
			// Null arguments ask for the contacts with no filter.
			CNotesManager.getInstance().queryContacts(null, null, this);
		}
	}

	@Override
	public void onResponseSuccess(List<CIncSyncCustomers.CCustomerInfo> response) {
		mContactsAdapter.updateAdapter(response);
		// The side bar circle starts on the section of the recorded top row, which is 0 on the
		// first load.
		mSideBarLetterView.updateCircle(mContactsAdapter.sortLetter(mLastFirstVisibleItem));
		new Handler().postDelayed(mRunnable, 1250L);
		mRefreshListView.refreshFinish(0);
	}

	@Override
	public void onResponseFailure(JiXinEntity error) {
		// 字母列表接口失败
	}

	@Override
	public void onTouchLetterChanged(String letter) {
		// 点击字母 定位到对应位置
		int position = mContactsAdapter.section2Position(letter.charAt(0));
		if (position != -1) {
			mRefreshListView.setSelection(position);
		}
		// The next onScroll takes the touch branch, sets the title from row firstVisibleItem + 1
		// and clears the flag, skipping the slide logic once.
		mIsExecuteTouch = true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The title hides at the very top, but in the scroll branch below it is shown again with
		// section 0.
		if (firstVisibleItem == 0) {
			mTvLetterTitle.setVisibility(View.GONE);
		}
		if (mIsExecuteTouch) {
			mTvLetterTitle.setText(mContactsAdapter.sortLetter(firstVisibleItem + 1));
			// 标志已经改变位置
			mIsExecuteTouch = false;
		} else {
			// 滑动事件
			mTvLetterTitle.setVisibility(View.VISIBLE);

			if (firstVisibleItem == 0) {
				mTvLetterTitle.setText(mContactsAdapter.sortLetter(0));
			}
			// 顶部可见项发生变化
			if (firstVisibleItem != mLastFirstVisibleItem) {
				// 初始化位置
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTvLetterTitle.getLayoutParams();
				layoutParams.topMargin = 0;
				mTvLetterTitle.setLayoutParams(layoutParams);

				// 更改显示的标题
				mTvLetterTitle.setText(mContactsAdapter.sortLetter(firstVisibleItem));
				mSideBarLetterView.updateCircle(mContactsAdapter.sortLetter(firstVisibleItem));
			}
			mLastFirstVisibleItem = firstVisibleItem;
			// 这里的position是滑动顶部所看到的位置，偏移为0，所以position的值和view.getChildAt()中的值是一样的
			// 所以view.getChildAt(position)就是这一项在ListView中的view
			// 记录好position的值即可判断层级关系，layout_top就是上移的距离，这样上一个item和下一个item就会叠放
			if (mContactsAdapter.section2Position(mContactsAdapter.position2Section(firstVisibleItem + 1)) == firstVisibleItem + 1) {
				View childView = view.getChildAt(0);
				if (childView != null) {
					int titleHeight = mTvLetterTitle.getHeight();
					int bottom = childView.getBottom();
					ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTvLetterTitle.getLayoutParams();
					if (bottom < titleHeight) {
						layoutParams.topMargin = bottom - titleHeight;
					} else {
						layoutParams.topMargin = 0;
					}
					mTvLetterTitle.setLayoutParams(layoutParams);
				}
			}
		}
	}

	@Override
	public void onContactClick(CIncSyncCustomers.CCustomerInfo customerInfo) {
		// In request mode the contact is archived into mGroupID and the screen waits for the
		// archive callbacks; otherwise the customer id goes straight back to the caller.
		if (mRequest) {
			showRequestDialog(R.string.dialog_request_archive);
			CArchiveRequest archiveRequest = new CArchiveRequest();
			archiveRequest.setGroupID(mGroupID);
			archiveRequest.setCustomerID(customerInfo.getId());
			archiveRequest.setIType(customerInfo.getItype());
			CNotesManager.getInstance().archiveCustomer(archiveRequest, this);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("archive_result", customerInfo.getId()));
			finish();
		}
	}

	@Override
	public void onArchiveResponseSuccess(CArchiveCustomer response) {
		// The archive is done, so the dialog closes and RESULT_OK is returned without an id.
		hideRequestDialog();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onArchiveResponseFailure(JiXinEntity error) {
		hideRequestDialog();
		// On failure the screen stays open so another contact can be picked.
		Toast.makeText(this, R.string.archive_error_request, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSearchBarClick(View v) {
		Intent intent = new Intent("melnodex.libs.activity.action.ArchiveSearchActivity");
		intent.putExtra("archive_groupid", mGroupID);
		// The search screen gets the same group and mode as this one.
		intent.putExtra("archive_request", mRequest);
		startActivityForResult(intent, REQUESTCODE_SEARCH);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_SEARCH && resultCode == RESULT_OK) {
			// Whatever data the search screen returned is passed on unchanged to this screen's
			// caller.
			setResult(RESULT_OK, data);
			finish();
		}
	}

}
