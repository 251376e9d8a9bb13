/*
 * Shows a pull-to-refresh list of customers fetched through CNotesManager.queryArchive, under a
 * header holding a search bar, a divider line and two entries that open a create screen and a
 * contacts screen. The query starts from onWindowFocusChanged rather than onCreate, and a failed
 * query sets it up to run again on the next focus change. The extras archive_groupid and
 * archive_request are read once in onCreate and forwarded unchanged to every screen opened from
 * here. Tapping a customer either sends an archive request and finishes on success, or, when
 * archive_request is false, returns that customer's id at once; any RESULT_OK from a child screen
 * is handed straight back to this activity's caller.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import melnodex.app.R;
import melnodex.libs.adapter.ArchiveAdapter;
import melnodex.libs.adapter.ArchiveAdapter.IArchiveItemCallback;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CArchiveCustomer;
import melnodex.thridpart.notes.bean.CArchiveRequest;
import melnodex.thridpart.notes.bean.CIncSyncCustomers.CCustomerInfo;
import melnodex.thridpart.notes.callback.IArchiveCallback;
import melnodex.thridpart.view.SearchBarView;
import melnodex.thridpart.view.SearchBarView.ISearchBarCallback;
import melnodex.thridpart.view.refresh.PullToRefreshListView;
import melnodex.thridpart.view.refresh.PullToRefreshListView.OnRefreshListener;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

/**
 * Two list callbacks are implemented: INotesCallback receives the customer query, IArchiveCallback
 * receives the archive request sent when an item is tapped.
 */
public class ArchiveActivity extends BaseTitleBarActivity implements OnRefreshListener,
        OnClickListener, IArchiveItemCallback, INotesCallback<List<CCustomerInfo>>,
        IArchiveCallback<CArchiveCustomer>, ISearchBarCallback {

    /**
     * These codes only need to differ from each other so onActivityResult can tell the three child
     * screens apart.
     */
    private static final int REQUESTCODE_CONTACTS = 1;
    private static final int REQUESTCODE_CREATE = 2;
    private static final int REQUESTCODE_SEARCH = 3;

    /**
     * mIsFirst makes sure the initial query runs on the first window focus, and again on a
     * later focus only after it failed, not on every focus change.
     */
    private boolean mRequest, mIsFirst = true;
    /**
     * Group id from the launching intent; null when the extra is absent, and forwarded as is to
     * child screens and archive requests.
     */
    private String mGroupID;

    private PullToRefreshListView mRefreshListView;
    private ArchiveAdapter mArchiveAdapter;

    private TextView mTvLines;
    private SearchBarView mSbvSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archive);

        this.mRefreshListView = (PullToRefreshListView) this
                .findViewById(R.id.pulltorefreshlistview);
        final View headerview = View.inflate(this, R.layout.layout_archive_headerview, null);
        this.mSbvSearch = (SearchBarView) headerview.findViewById(R.id.sbv_archive_search);
        this.mTvLines = (TextView) headerview.findViewById(R.id.tv_archive_linebottom);
        this.mRefreshListView.addHeaderView(headerview);

        this.mArchiveAdapter = new ArchiveAdapter(this);
        this.mRefreshListView.setAdapter(this.mArchiveAdapter);

        // Both pull directions are disabled, so refreshes here are started from
        // onWindowFocusChanged, not by the user dragging the list.
        this.mRefreshListView.setCanPullUpAndDowm(false, false);
        this.mRefreshListView.setOnRefreshListener(this);
        this.mArchiveAdapter.addItemCallback(this);
        this.mSbvSearch.addCallback(this);

        headerview.findViewById(R.id.tv_archive_object).setOnClickListener(this);
        headerview.findViewById(R.id.tv_archive_seeall).setOnClickListener(this);

        // archive_request defaults to true when the extra is absent, so a caller must pass false
        // explicitly to get the tap-and-return behaviour.
        this.mGroupID = this.getIntent().getStringExtra("archive_groupid");
        this.mRequest = this.getIntent().getBooleanExtra("archive_request", true);

    }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
        super.onChangedTitleBar(left, center, right);
        center.setText(R.string.suji_text_relate);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes fire on both gain and loss, but onRefresh clears mIsFirst, so only the
        // first change after creation or after a failed query sends a request.
        if (this.mIsFirst)
            this.onRefresh(this.mRefreshListView);
    }

    @Override
    public void onRefresh(PullToRefreshListView pullrefresh) {
        this.mIsFirst = false;
        // Results come back to this activity through onResponseSuccess or onResponseFailure.
        CNotesManager.getInstance().queryArchive(null, -1, this);
    }

    @Override
    public void onLoadMore(PullToRefreshListView pullrefresh) {
    }

    @Override
    public void onResponseSuccess(List<CCustomerInfo> list) {
        // Ends the refresh state with code 0; the failure path passes 1 instead.
        this.mRefreshListView.refreshFinish(0);
        this.mArchiveAdapter.updateAdapter(list);
        // The divider under the header follows the adapter's count after the update: zero
        // customers gives GONE, one or more gives VISIBLE.
        this.mTvLines
                .setVisibility(this.mArchiveAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResponseFailure(JiXinEntity error) {
        this.mRefreshListView.refreshFinish(1);
        // Pulling is off, so the next window focus retries the query.
        this.mIsFirst = true;
        showToastNewWork(error);
    }

    @Override
    public void onSearchBarClick(View view) {
        // Child screens are started by implicit action strings, so each must declare a matching
        // intent filter to be found.
        final Intent searchActivity = new Intent("melnodex.libs.activity.action.ArchiveSearchActivity");
        searchActivity.putExtra("archive_groupid", this.mGroupID);
        searchActivity.putExtra("archive_request", this.mRequest);
        this.startActivityForResult(searchActivity, REQUESTCODE_SEARCH);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_archive_object:// 创建档案,创建客户
            final Intent archiveCreate = new Intent("melnodex.libs.activity.action.ArchiveCreateActivity");
            archiveCreate.putExtra("archive_groupid", this.mGroupID);
            archiveCreate.putExtra("archive_request", this.mRequest);
            this.startActivityForResult(archiveCreate, REQUESTCODE_CREATE);
            break;
        case R.id.tv_archive_seeall:// 可关联客户
            final Intent contactsActivity = new Intent("melnodex.libs.activity.action.ContactsActivity");
            contactsActivity.putExtra("archive_groupid", this.mGroupID);
            contactsActivity.putExtra("archive_request", this.mRequest);
            this.startActivityForResult(contactsActivity, REQUESTCODE_CONTACTS);
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any of the three child screens returning RESULT_OK ends this screen with the same data,
        // so a deeper screen's result reaches the original caller; a cancel leaves this screen
        // open.
        if (requestCode == REQUESTCODE_CONTACTS && resultCode == RESULT_OK) {
            this.setResult(RESULT_OK, data); // 返回ContactsActivity中的data
            this.finish();
        } else if (requestCode == REQUESTCODE_CREATE && resultCode == RESULT_OK) {
            this.setResult(RESULT_OK, data); // 返回ArchiveCreateActivity中的data
            this.finish();
        } else if (requestCode == REQUESTCODE_SEARCH && resultCode == RESULT_OK) {
            this.setResult(RESULT_OK, data); // 返回ArchiveSearchActivity中的data
            this.finish();
        }
    }

    @Override
    public void onArchiveItemClick(CCustomerInfo customerInfo) {
        // With mRequest true, the tapped customer's id and type go out in an archive request under
        // a progress dialog, and the screen waits for onArchiveResponseSuccess or
        // onArchiveResponseFailure.
        if (this.mRequest) {// 发起档案请求
            this.showRequestDialog(R.string.dialog_request_archive);
            final CArchiveRequest request = new CArchiveRequest();
            request.setGroupID(this.mGroupID);
            request.setCustomerID(customerInfo.getId());
            request.setIType(customerInfo.getItype());
            CNotesManager.getInstance().archiveCustomer(request, this);
        } else {// 关联已有客户
            // Otherwise the customer id is returned under archive_result with no network call.
            final Intent result = new Intent().putExtra("archive_result", customerInfo.getId());
            this.setResult(RESULT_OK, result);
            this.finish();
        }
    }

    @Override
    public void onArchiveResponseSuccess(CArchiveCustomer request) {
        this.hideRequestDialog();
        // Success returns RESULT_OK with no data, unlike the linking branch, which carries
        // archive_result.
        this.setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public void onArchiveResponseFailure(JiXinEntity error) {
        this.hideRequestDialog();
        // On failure the screen stays open so another customer can be tapped.
        Toast.makeText(this, R.string.archive_error_request, Toast.LENGTH_SHORT).show();
    }

}
