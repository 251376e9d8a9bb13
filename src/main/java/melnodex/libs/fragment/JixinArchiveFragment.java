/*
 * Shows a pull-to-refresh list of archive groups, fetched LIMIT (20) at a time from
 * CNotesManager.queryArchive. Refreshes and auto refreshes reload from offset 0, while load-more
 * requests the next offset derived from mCurrentPage. Each response's callback updates the shared
 * state mIsNoneData and mCurrentPage. Tapping a row opens the group screen for that customer, and
 * its result either re-fetches that one customer or reloads the whole list.
 */
package melnodex.libs.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import melnodex.app.AppContext;
import melnodex.app.R;
import melnodex.libs.adapter.JixinArchiveAdapter;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncCustomers;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.view.refresh.PullToRefreshListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

public class JixinArchiveFragment extends BaseTCFragment implements PullToRefreshListView.OnRefreshListener, AdapterView.OnItemClickListener {
    /**
     * Page size; a response shorter than this marks the end of data.
     */
    private final static int LIMIT = 20;
    private final static int REQUESTCODE_GROUP = 1;
    private PullToRefreshListView mRefreshListView;
    private JixinArchiveAdapter mArchiveAdapter;

    /**
     * Only decides whether the first auto refresh scrolls to the top regardless of visibility.
     */
    private boolean mIsFirst = true;
    private boolean mIsNoneData = false;
    /**
     * Count of pages loaded, starting at 1; the next load-more offset is mCurrentPage * LIMIT.
     */
    private int mCurrentPage = 1;

    /**
     * Remembered from the last tapped row so onActivityResult can re-fetch that customer.
     */
    private String mCustomerID;

    @Override
    protected int addLayoutResID() {
        return R.layout.fragment_jixin_archive;
    }

    @Override
    protected void initViews(Bundle bundle) {
        mRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pulltorefreshlistview);
        mArchiveAdapter = new JixinArchiveAdapter(mAct);
        mRefreshListView.setAdapter(mArchiveAdapter);
        mRefreshListView.setCanPullUpAndDowm(true, true, true);
        mRefreshListView.setOnRefreshListener(this);
        mRefreshListView.setOnItemClickListener(this);
    }

    @Override
    public void onAutoRefresh(boolean isVisibleToUser) {
        if (mIsFirst) {
            mIsFirst = false;
            mCurrentPage = 1;
            executeLoadArchive(0, true, true);
        } else {
            mCurrentPage = 1;
            // Later auto refreshes still reload page 1, but only jump to the top when the tab is
            // visible to the user.
            executeLoadArchive(0, true, isVisibleToUser);
        }
    }

    @Override
    public void onRefresh(PullToRefreshListView refreshListView) {
        mIsFirst = false;
        mCurrentPage = 1;
        executeLoadArchive(0, true, true);
    }

    @Override
    public void onLoadMore(PullToRefreshListView refreshListView) {
        // After a short page has arrived, load-more ends at once with state 2 and sends no
        // request. A refresh that returns a full page clears this flag.
        if (mIsNoneData) {
            mRefreshListView.loadmoreFinish(2);
        } else {
            // After page 1 the offset is 20 and the counter becomes 2; after page 2 the offset is
            // 40.
            int offset = mCurrentPage * LIMIT;
            // The page counter advances before the response arrives, and a failed request rolls it
            // back.
            mCurrentPage++;
            executeLoadArchive(offset, false, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CIncSyncGroups.CGroupsInfo cGroupsInfo = mArchiveAdapter.getItem(position);
        mCustomerID = cGroupsInfo.getCustomer_id();
        Intent intent = new Intent("melnodex.libs.activity.action.ArchiveGroupActivity");
        intent.putExtra("archive_cstomerid", cGroupsInfo.getCustomer_id());
        intent.putExtra("archive_cstomername", cGroupsInfo.getCustomerInfo().getName());
        startActivityForResult(intent, REQUESTCODE_GROUP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_GROUP && resultCode == Activity.RESULT_OK) {
            // When the returned settings_type is 1, only the tapped customer is re-fetched; any
            // other value reloads from page 1.
            if (data.getIntExtra("settings_type", 0) == 1) {
                executeLoadCustomer(mCustomerID);
            } else {
                mCurrentPage = 1;
                executeLoadArchive(0, true, true);
            }
        }
        // Runs after every return, whatever the request or result code.
        AppContext.getInstance().setCustom2Groups(true);
    }

    private void executeLoadArchive(final int offset, final boolean isRefresh, final boolean isFirst) {
        CNotesManager.getInstance().queryArchive(LIMIT, offset, new INotesCallback<List<CIncSyncGroups.CGroupsInfo>>() {
            @Override
            public void onResponseSuccess(List<CIncSyncGroups.CGroupsInfo> archiveInfos) {
                // A full page of 20 leaves more data possible; 19 or fewer items, or null, stop
                // further load-more.
                mIsNoneData = (archiveInfos == null || archiveInfos.size() < LIMIT);
                boolean isNoData = (archiveInfos == null || archiveInfos.size() == 0);
                mArchiveAdapter.updateAdapter(isRefresh, archiveInfos);
                if (!isRefresh) {
                    // Load-more finishes with 2 for an empty page and 0 otherwise, while a refresh
                    // uses 1 for empty.
                    mRefreshListView.loadmoreFinish(isNoData ? 2 : 0);
                } else {
                    if (isFirst)
                        mRefreshListView.setSelection(0);
                    mRefreshListView.refreshFinish(isNoData ? 1 : 0);
                }
            }

            @Override
            public void onResponseFailure(JiXinEntity jiXinEntity) {
                if (!isRefresh) {
                    // Rolls the counter back: a failed load at offset 40 resets it to 2, so the
                    // next load-more retries offset 40.
                    mCurrentPage = offset / LIMIT;
                    mRefreshListView.loadmoreFinish(1);
                } else {
                    mRefreshListView.refreshFinish(1);
                }
            }
        });
    }

    private void executeLoadCustomer(String customerID) {
        // Null or blank IDs are ignored; a non-numeric ID would make Integer.parseInt throw. The
        // parse reads the field mCustomerID, which the caller also passes as the argument.
        if (customerID == null || customerID.trim().length() == 0)
            return;
        CNotesManager.getInstance().queryContactsById(Integer.parseInt(mCustomerID), new INotesCallback<CIncSyncCustomers.CCustomerInfo>() {
            @Override
            public void onResponseSuccess(CIncSyncCustomers.CCustomerInfo cCustomerInfo) {
                mArchiveAdapter.updateAdapterITypeAndName(cCustomerInfo);
            }

            // A failure leaves the list unchanged.
            @Override
            public void onResponseFailure(JiXinEntity jiXinEntity) {

            }
        });
    }
}
