/*
 * Shows paged search results for either customers or groups, chosen by the search_type extra, and
 * opens the matching detail screen for a tapped row. The type and keywords are read in
 * onChangedTitleBar. The first load waits for the first window focus; after that, pull-down
 * reloads page 1 and pull-up appends the next page of LIMIT rows. Results arrive through
 * ISearchCallback and either replace or extend the adapter, according to mRefreshOrLoad. When a
 * group, archive or share step reports success, mResultCode becomes RESULT_OK and is returned on
 * exit. Group and archive results also reload the group in mCurrentID from sync data.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.adapter.JixinLastAdapter;
import melnodex.libs.adapter.JixinSearchAdapter;
import melnodex.libs.popup.GroupMorePopupWindow;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncCustomers;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CJixinSearch;
import melnodex.thridpart.notes.callback.ISearchCallback;
import melnodex.thridpart.view.refresh.PullToRefreshListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

/**
 * 功 能: 搜索群
 */
public class SearchGroupActivity extends BaseTitleBarActivity
        implements PullToRefreshListView.OnRefreshListener,
        ISearchCallback, AdapterView.OnItemClickListener,
        JixinSearchAdapter.IJixinSearchCallback, JixinLastAdapter.IJixinAdapterCallback {

    private PullToRefreshListView mRefreshListView;
    private JixinSearchAdapter mSearchAdapter;
    private TextView mTvNumber;
    private GroupMorePopupWindow mMorePopupWindow;
    /**
     * mSearchType is "type_customer" or "type_group"; any other value loads nothing. mCurrentID
     * holds the group local id or customer id of the last row acted on, and onActivityResult reads
     * it back.
     */
    private String mSearchType, mCurrentID, mSearchWords;

    /**
     * Page size. The offset sent is (mCurrentPage - 1) * LIMIT, so page 3 starts at offset 40.
     */
    private static final int LIMIT = 20;
    /**
     * Request codes for the group notes, customer archive-group and archive screens;
     * onActivityResult tells them apart.
     */
    private static final int REQUESTCODE_D_GROUPS = 3;
    private static final int REQUESTCODE_D_CUSTOMER = 4;
    private static final int REQUESTCODE_ARCHIVE = 5;

    private int mCurrentPage = 1;
    /**
     * mIsFirst guards the one automatic first load. When mRefreshOrLoad is true the next result
     * replaces the list; when false it is appended. mLoadNone is set once a load-more returns no
     * rows, and it stops further page requests until a refresh.
     */
    private boolean mIsFirst = true, mRefreshOrLoad = true, mLoadNone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_jixin_group);

        mTvNumber = (TextView) findViewById(R.id.tv_search_number);
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
        mSearchAdapter = new JixinSearchAdapter(SearchGroupActivity.this, SearchGroupActivity.this);
        mRefreshListView.setAdapter(mSearchAdapter);
        mRefreshListView.setCanPullUpAndDowm(true, true, true);
        mRefreshListView.setOnRefreshListener(SearchGroupActivity.this);
        mRefreshListView.setOnItemClickListener(SearchGroupActivity.this);

        // mSearchType is read in onChangedTitleBar, so these branches match only if that callback
        // ran before this point. Only the group search shows a total count.
        if ("type_customer".equals(mSearchType)) {
            mTvCenter.setText(R.string.jixin_search_customer);
            mTvNumber.setVisibility(View.GONE);
        } else if ("type_group".equals(mSearchType)) {
            mTvCenter.setText(R.string.jixin_search_group);
            mTvNumber.setVisibility(View.VISIBLE);

            // The count is requested here and again on every refresh.
            CNotesManager.getInstance().queryJixinSearchGroupCount(mSearchWords, SearchGroupActivity.this);
        }
    }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
        super.onChangedTitleBar(left, center, right);

        mSearchType = getIntent().getStringExtra("search_type");
        mSearchWords = getIntent().getStringExtra("search_words");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The first focus gain starts a refresh, which loads page 1 and requests the count; later
        // focus changes do nothing.
        if (mIsFirst) {
            mIsFirst = false;
            onRefresh(mRefreshListView);
        }
    }

    @Override
    protected void onTitleBarClickLeft(View v) {
        // Returns mResultCode, which this class sets to RESULT_OK after a child screen or the
        // share action succeeded.
        setResult(mResultCode);
        finish();
    }

    @Override
    protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
        onTitleBarClickLeft(mTvLeft);
        // The back key takes the same exit path, and returns true to mark the key as handled.
        return true;
    }

    @Override
    public void onRefresh(PullToRefreshListView refreshView) {
        // A refresh resets to page 1 (offset 0) and clears mLoadNone.
        mCurrentPage = 1;
        mRefreshOrLoad = true;
        mLoadNone = false;

        loadSearchData(mSearchWords, mSearchType, (mCurrentPage - 1) * LIMIT);
        // The count request is sent on every refresh, whatever the search type.
        CNotesManager.getInstance().queryJixinSearchGroupCount(mSearchWords, SearchGroupActivity.this);
    }

    @Override
    public void onLoadMore(PullToRefreshListView refreshView) {
        // After an empty page, pull-up ends at once with state 2 instead of sending a request, and
        // the page number is not advanced.
        if (mLoadNone) {
            mRefreshListView.loadmoreFinish(2);
        } else {
            // Example: from page 1 this requests offset 20, which is rows 21 to 40.
            mCurrentPage++;
            mRefreshOrLoad = false;

            loadSearchData(mSearchWords, mSearchType, (mCurrentPage - 1) * LIMIT);
        }
    }

    private void loadSearchData(final String keywords, final String stype, final int offset) {
        if ("type_customer".equals(stype)) {
            // The numeric type sent to queryJixinSearch is 2 for customers and 3 for groups.
            CNotesManager.getInstance().queryJixinSearch(keywords, 2, LIMIT, offset, this);
        } else if ("type_group".equals(stype)) {
            CNotesManager.getInstance().queryJixinSearch(keywords, 3, LIMIT, offset, this);
        }
    }

    @Override
    public void onSearchGroup(List<CJixinSearch> search) {
        // A refresh replaces the rows through updateAdapterGroup and leaves mLoadNone as onRefresh
        // reset it, even when the page is empty.
        if (mRefreshOrLoad) {
            mSearchAdapter.updateAdapterGroup(search, 0, mSearchWords);
            mRefreshListView.refreshFinish(0);
        } else {
            // A null or empty page marks the end, so the next pull-up stops without a request.
            mLoadNone = (search == null || search.size() == 0);

            mSearchAdapter.updateAdapter(search, false, mSearchWords);
            mRefreshListView.loadmoreFinish(0);
        }
    }

    @Override
    public void onSearchCustomer(List<CJixinSearch> customer) {
        // Same replace-or-append handling as onSearchGroup, for customer results.
        if (mRefreshOrLoad) {
            mSearchAdapter.updateAdapterGroup(customer, 0, mSearchWords);
            mRefreshListView.refreshFinish(0);
        } else {
            mLoadNone = (customer == null || customer.size() == 0);

            mSearchAdapter.updateAdapter(customer, false, mSearchWords);
            mRefreshListView.loadmoreFinish(0);
        }
    }

    @Override
    public void onSearchGroupCount(long count) {
        mTvNumber.setText(getString(R.string.jixin_search_number, count));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Intent intent = new Intent();
        final CJixinSearch search = (CJixinSearch) parent.getAdapter().getItem(position);

        // Item types 0, 1 and 3 carry group data and open the notes screen for that group. Type 2
        // carries a customer and opens its archive group screen. Other types are ignored.
        switch (search.getType()) {
            case 0:
            case 1:
            case 3:
                final CIncSyncGroups.CGroupsInfo info = search.getGroups();
                // Remembered so that a RESULT_OK from the notes screen reloads this group's row.
                mCurrentID = info.getLocal_id();

                intent.setAction("melnodex.libs.activity.action.SujiNotesActivity");
                intent.putExtra("input_type", 0);
                intent.putExtra("group_server", info.getId());
                intent.putExtra("group_local", info.getLocal_id());
                intent.putExtra("group_name", info.getName());
                intent.putExtra("notes_keywords", mSearchWords);
                startActivityForResult(intent, REQUESTCODE_D_GROUPS);
                break;

            case 2:
                final CIncSyncCustomers.CCustomerInfo customer = search.getCustomer();
                // The customer result branch only sets mResultCode, so this id is not used for a
                // reload.
                mCurrentID = customer.getId();

                intent.setAction("melnodex.libs.activity.action.ArchiveGroupActivity");
                intent.putExtra("archive_cstomerid", customer.getId());
                intent.putExtra("archive_cstomername", customer.getName());
                intent.putExtra("archive_flags", true);
                startActivityForResult(intent, REQUESTCODE_D_CUSTOMER);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Group and archive results reload the row for mCurrentID; a customer result only marks
        // the exit result as changed.
        if (requestCode == REQUESTCODE_D_GROUPS && resultCode == RESULT_OK) {
            mResultCode = RESULT_OK;
            executeTaskToLoadSyncData(mCurrentID);
        } else if (requestCode == REQUESTCODE_D_CUSTOMER && resultCode == RESULT_OK) {
            mResultCode = RESULT_OK;
        } else if (requestCode == REQUESTCODE_ARCHIVE && resultCode == RESULT_OK) {
            mResultCode = RESULT_OK;
            executeTaskToLoadSyncData(mCurrentID);
        }
    }

    @Override
    public void onJxinSearchMore(CJixinSearch search) {
        // Created once on first use and reused for later rows.
        if (null == mMorePopupWindow) {
            mMorePopupWindow = new GroupMorePopupWindow(SearchGroupActivity.this, SearchGroupActivity.this);
        }

        final CIncSyncGroups.CGroupsInfo info = search.getGroups();
        // Set so that an archive started from this popup reloads the same group when it returns
        // RESULT_OK.
        mCurrentID = info.getLocal_id();
        mMorePopupWindow.onCreate(info, 3).showPopupWindow();
    }

    @Override
    public void onJixinAdapterShare(CIncSyncGroups.CGroupsInfo info) {
        // mMorePopupWindow is only created in onJxinSearchMore, so this callback expects that
        // popup to exist already.
        mMorePopupWindow.hidePopupWindow();
        mResultCode = RESULT_OK;
    }

    @Override
    public void onJixinAdapterArchive(CIncSyncGroups.CGroupsInfo info) {
        final Intent intent = new Intent("melnodex.libs.activity.action.ArchiveActivity");
        intent.putExtra("archive_request", true);
        // The archive screen gets the group's server id, while the reload afterwards uses the
        // local id stored in mCurrentID.
        intent.putExtra("archive_groupid", info.getId());
        startActivityForResult(intent, REQUESTCODE_ARCHIVE);
    }

    @Override
    public void onJixinAdapterUpload(CIncSyncGroups.CGroupsInfo info) {

    }

    @Override
    public void onJixinAdapterClick(CIncSyncGroups.CGroupsInfo info) {

    }

    @Override
    public void onJixinAdapterChanged(CIncSyncGroups.CGroupsInfo info) {

    }

    @Override
    public void onJixinAdapterShow(boolean click) {

    }

    @Override
    public void onJixinAdapterMore(CIncSyncGroups.CGroupsInfo info) {

    }

    @Override
    public void onJixinAdapterDelete(CIncSyncGroups.CGroupsInfo info) {

    }

    @Override
    public void onJixinAdapterBigImage(String localtion, int position) {

    }

    private void executeTaskToLoadSyncData(final String localGroupID) {
        // Passes true through to querySyncData. On success, the fresh group info and the local id
        // are handed to updateAdapterGroup so that row can be updated; a failure leaves the list
        // as it was.
        CNotesManager.getInstance().querySyncData(localGroupID, true, new INotesCallback<CIncSyncGroups.CGroupsInfo>() {

            @Override
            public void onResponseSuccess(CIncSyncGroups.CGroupsInfo info) {
                mSearchAdapter.updateAdapterGroup(info, localGroupID);
            }

            @Override
            public void onResponseFailure(JiXinEntity jiXinEntity) {

            }
        });
    }
}
