/*
 * Shows one customer's notes groups in a pull-to-refresh list, with executeArchiveData as the
 * single loader that pages through CNotesManager.querySyncData. The first load runs when the
 * window first gains focus. Pulling down reloads from the top, and pulling up continues from the
 * oldest local update time the adapter holds. Adapter and popup callbacks open other screens by
 * intent action with a request code, and onActivityResult reloads the list when those screens
 * report RESULT_OK. Any successful change sets mResultCode to RESULT_OK, and leaving the screen
 * returns that code together with mSetsType to the caller.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.adapter.JixinLastAdapter;
import melnodex.libs.popup.GroupMorePopupWindow;
import melnodex.libs.popup.NotesActionPopupWindow;
import melnodex.libs.popup.SelectLabelsPopupWindown;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.INotesTagsCallback;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.callback.INotesDelCallback;
import melnodex.thridpart.notes.entity.ActionTagsListEntity;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.view.refresh.PullToRefreshListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

/**
 * 客户档案
 */
public class ArchiveGroupActivity extends BaseTitleBarActivity implements PullToRefreshListView.OnRefreshListener,
        JixinLastAdapter.IJixinAdapterCallback, View.OnClickListener, NotesActionPopupWindow.INotesActionCallback,
        INotesTagsCallback<CIncSyncGroups.CGroupsInfo> {
    /**
     * Page size, passed as a string to querySyncData on every load.
     */
    private static final String PAGE_LIMIT = "10";
    /**
     * Request codes let onActivityResult tell which launched screen has returned and decide
     * whether to reload the list, update the title or pass a choice on.
     */
    private static final int REQUESTCODE_CHANGED = 2;
    private static final int REQUESTCODE_CHOOSED = 3;
    private static final int REQUESTCODE_KEYBOARD = 4;
    private static final int REQUESTCODE_SUJINOTES = 5;
    private static final int REQUESTCODE_SETTINGS = 6;
    private static final int REQUESTCODE_BIGIMAGE = 7;
    private static final int REQUESTCODE_ONEKEY = 8;

    /**
     * Makes the automatic first load happen once; onRefresh clears it, so later focus changes do
     * not reload.
     */
    private boolean mIsFirst = true;
    /**
     * Last settings type reported by the settings screen; it is handed back to the caller on exit
     * and defaults to 0.
     */
    private int mSetsType = 0;
    private String mCustomerID;
    private PullToRefreshListView mRefreshListView;
    private JixinLastAdapter mJixinLastAdapter;
    private GroupMorePopupWindow mMorePopupWindow;
    private NotesActionPopupWindow mNotePopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archive_group);

        mRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);

        mJixinLastAdapter = new JixinLastAdapter(this, mRefreshListView, true);
        mRefreshListView.setAdapter(mJixinLastAdapter);
        mJixinLastAdapter.addCallback(this);

        mRefreshListView.setCanPullUpAndDowm(true, true, true);
        mRefreshListView.setOnRefreshListener(this);

        findViewById(R.id.ll_archive_create).setOnClickListener(this);
    }

    @Override
    protected void onChangedTitleBar(TextView tvLeft, TextView tvCenter, TextView tvRight) {
        tvRight.setText("");
        Drawable drawable = getResources().getDrawable(R.drawable.icon_archive_more_normal);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its intrinsic size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvRight.setCompoundDrawables(null, null, drawable, null);

        tvCenter.setText(getIntent().getStringExtra("archive_cstomername"));
        // mCustomerID is assigned here, so every query and intent that carries it relies on the
        // title bar having been configured before the first load.
        mCustomerID = getIntent().getStringExtra("archive_cstomerid");
    }

    @Override
    protected void onTitleBarClickLeft(View view) {
        // mResultCode becomes RESULT_OK once anything here has changed, which tells the caller its
        // own data may be stale.
        setResult(mResultCode, new Intent().putExtra("settings_type", mSetsType));
        finish();
    }

    @Override
    protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
        // The back key takes the same exit path as the left button, so a result is always set;
        // returning true consumes the event.
        onTitleBarClickLeft(mTvLeft);
        return true;
    }

    @Override
    protected void onTitleBarClickRight(View v) {
        boolean isContacts = getIntent().getBooleanExtra("archive_flags", false);

        Intent intent = new Intent("melnodex.libs.activity.action.ArchiveSettingsActivity");
        intent.putExtra("archive_cstomerid", mCustomerID);
        intent.putExtra("archive_flags", isContacts);
        startActivityForResult(intent, REQUESTCODE_SETTINGS);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can change many times, so the flag limits the automatic load to the first gain of
        // focus.
        if (mIsFirst) {
            onRefresh(mRefreshListView);
        }
    }

    @Override
    public void onRefresh(PullToRefreshListView listView) {
        mIsFirst = false;
        executeArchiveData(null, true);
    }

    @Override
    public void onLoadMore(PullToRefreshListView listView) {
        // The adapter's oldest local update time is the paging cursor; with none, for example on
        // an empty list, pull-up ends at once with code 2, the same code used when a page comes
        // back empty.
        String max_date = mJixinLastAdapter.getMinLocalUpdateTime();
        if (max_date == null
                || max_date.trim().length() == 0) {
            mRefreshListView.loadmoreFinish(2);
        } else {
            executeArchiveData(max_date, false);
        }
    }

    @Override
    public void onJixinAdapterArchive(CIncSyncGroups.CGroupsInfo data) {
        // Choosing archive on a row is handled exactly like a change request.
        onJixinAdapterChanged(data);
    }

    @Override
    public void onJixinAdapterChanged(CIncSyncGroups.CGroupsInfo data) {
        Intent intent = new Intent("melnodex.libs.activity.action.ArchiveActivity");
        intent.putExtra("archive_request", true);
        intent.putExtra("archive_groupid", data.getId());

        startActivityForResult(intent, REQUESTCODE_CHANGED);
    }

    @Override
    public void onJixinAdapterClick(CIncSyncGroups.CGroupsInfo data) {
        Intent intent = new Intent("melnodex.libs.activity.action.SujiNotesActivity");
        intent.putExtra("input_type", 0);
        intent.putExtra("group_server", data.getId());
        intent.putExtra("group_local", data.getLocal_id());
        intent.putExtra("group_name", data.getName());
        intent.putExtra("archive_cstomerid", mCustomerID);
        // The share flag is true only for the exact string "1"; any other value, including null,
        // gives false.
        intent.putExtra("group_share", "1".equals(data.getShare()));
        startActivityForResult(intent, REQUESTCODE_SUJINOTES);
    }

    @Override
    public void onJixinAdapterMore(CIncSyncGroups.CGroupsInfo data) {
        if (mMorePopupWindow == null) {
            mMorePopupWindow = new GroupMorePopupWindow(this, this);
        }
        mMorePopupWindow.onCreate(data, 3).showPopupWindow();
    }

    @Override
    public void onJixinAdapterUpload(final CIncSyncGroups.CGroupsInfo cGroupsInfo) {
        if (mMorePopupWindow == null) {
            mMorePopupWindow = new GroupMorePopupWindow(this, this);
        }
        // The label callback launches the one-key screen for the group's local id, and a RESULT_OK
        // from it reloads the list after a delay.
        SelectLabelsPopupWindown.ISelectLabelsCallback callback = new SelectLabelsPopupWindown.ISelectLabelsCallback() {
            @Override
            public void onSelectLabelsResult(String string) {
                // The selected label string must be numeric; anything else makes parseInt throw
                // NumberFormatException.
                int type = Integer.parseInt(string);
                Intent intentSuji = new Intent("melnodex.libs.activity.action.SujiOnekeyActivity");
                intentSuji.putExtra("group_type", type);
                intentSuji.putExtra("group_local", cGroupsInfo.getLocal_id());
                startActivityForResult(intentSuji, REQUESTCODE_ONEKEY);
            }
        };
        mMorePopupWindow.onCreate(cGroupsInfo, callback).showPopupWindow();

    }

    @Override
    public void onJixinAdapterShow(boolean bFlags) {
    }

    @Override
    public void onJixinAdapterDelete(final CIncSyncGroups.CGroupsInfo cGroupsInfo) {
        // Deletion uses both the local and the server id; on success only the matching row is
        // removed from the adapter by local id, without a reload.
        CNotesManager.getInstance().deleteGroups(cGroupsInfo.getLocal_id(), cGroupsInfo.getId(),
                new INotesDelCallback<String>() {
                    @Override
                    public void onNotesDelSuccess(String responseBean) {
                        showToast(R.string.delete_action_success);

                        mResultCode = RESULT_OK;
                        mJixinLastAdapter.updateAdapter(cGroupsInfo.getLocal_id());
                    }

                    @Override
                    public void onNotesDelFailure(JiXinEntity entity) {
                        showToast(R.string.delete_action_failure);
                    }
                });
    }

    @Override
    public void onJixinAdapterShare(CIncSyncGroups.CGroupsInfo cGroupsInfo) {
        // The more-popup is closed before the single group is fetched again.
        mMorePopupWindow.hidePopupWindow();

        final String localGroupID = cGroupsInfo.getLocal_id();
        INotesCallback<CIncSyncGroups.CGroupsInfo> callback = new INotesCallback<CIncSyncGroups.CGroupsInfo>() {
            @Override
            public void onResponseSuccess(CIncSyncGroups.CGroupsInfo response) {
                // The fetched record replaces the row whose local id was captured before the call.
                mJixinLastAdapter.updateAdapter(response, localGroupID);
            }

            @Override
            public void onResponseFailure(JiXinEntity entity) {
            }
        };

        CNotesManager.getInstance().querySyncData(mCustomerID, localGroupID, callback);
    }

    @Override
    public void onJixinAdapterBigImage(String localGroupID, int position) {
        Intent intent = new Intent("melnodex.libs.activity.action.ImageBigActivity");
        intent.putExtra("album_position", position);
        intent.putExtra("group_local", localGroupID);

        startActivityForResult(intent, REQUESTCODE_BIGIMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the notes, create, big-image and one-key screens reload after 500 ms, while
        // change and settings results reload at once.
        if (((requestCode == REQUESTCODE_SUJINOTES) || (requestCode == REQUESTCODE_KEYBOARD))
                && (resultCode == RESULT_OK)) {
            mResultCode = RESULT_OK;
            mRefreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    executeArchiveData(null, true);
                }
            }, 500);
        } else if ((requestCode == REQUESTCODE_CHANGED) && (resultCode == RESULT_OK)) {
            mResultCode = RESULT_OK;
            executeArchiveData(null, true);
        } else if ((requestCode == REQUESTCODE_CHOOSED) && (resultCode == RESULT_OK)) {
            mResultCode = RESULT_OK;

            // With RESULT_OK the chooser is expected to return an intent, since data is read here
            // without a null check.
            String customerID = data.getStringExtra("archive_result");
            // mNotePopupWindow is never assigned in this class; without a popup the choice has
            // nowhere to go.
            if (mNotePopupWindow != null) {
                mNotePopupWindow.addCustomerID(customerID);
            }
        } else if ((requestCode == REQUESTCODE_SETTINGS) && (resultCode == RESULT_OK)) {
            mResultCode = RESULT_OK;
            mSetsType = data.getIntExtra("settings_type", 0);

            // The settings screen always returns the current name; type 3 also reloads the list.
            mTvCenter.setText(data.getStringExtra("archive_cstomername"));
            // Only type 3 triggers a reload; other types only update the title and are remembered
            // for the caller.
            switch (mSetsType) {
                case 3:
                    executeArchiveData(null, true);
                    break;
                default:
                    break;
            }
        } else if (requestCode == REQUESTCODE_BIGIMAGE && (resultCode == RESULT_OK)) {
            mResultCode = RESULT_OK;
            mRefreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    executeArchiveData(null, true);
                }
            }, 500);
        } else if (requestCode == REQUESTCODE_ONEKEY && (resultCode == RESULT_OK)) {
            mResultCode = RESULT_OK;
            mRefreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    executeArchiveData(null, true);
                }
            }, 500);
        }
    }

    /**
     * A null max_date asks for the newest page; otherwise the query continues past that time.
     * isRefresh selects which list indicator is finished and whether the adapter replaces or
     * appends.
     */
    private void executeArchiveData(String max_date, final boolean isRefresh) {
        INotesCallback<List<CIncSyncGroups.CGroupsInfo>> callback = new INotesCallback<List<CIncSyncGroups.CGroupsInfo>>() {
            @Override
            public void onResponseSuccess(List<CIncSyncGroups.CGroupsInfo> response) {
                boolean isFinish = true;
                // A page with at least one item counts as having more data, so isFinish becomes
                // false only for a null or empty response.
                if (response != null && response.size() != 0) {
                    isFinish = true;
                } else {
                    isFinish = false;
                }

                mJixinLastAdapter.updateAdapter(isRefresh, response);
                if (!isRefresh) {
                    // Load-more example: 10 items gives loadmoreFinish(0), while an empty page
                    // gives 2, ending further paging.
                    int loadType = isFinish ? 0 : 2;
                    mRefreshListView.loadmoreFinish(loadType);
                } else {
                    // A refresh scrolls back to the first row. Three items gives refreshFinish(0),
                    // and an empty result gives 1, the same code used on failure.
                    mRefreshListView.setSelection(0); // 回到首页
                    int loadType = isFinish ? 0 : 1;
                    mRefreshListView.refreshFinish(loadType);
                }
            }

            @Override
            public void onResponseFailure(JiXinEntity entity) {
                // On failure the adapter is left untouched and only the indicator for the running
                // direction is finished, with code 1.
                if (!isRefresh) {
                    mRefreshListView.loadmoreFinish(1);
                } else {
                    mRefreshListView.refreshFinish(1);
                }
            }
        };

        CNotesManager.getInstance().querySyncData(mCustomerID, max_date, PAGE_LIMIT, callback);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_archive_create) {
            Intent intent = new Intent("melnodex.libs.activity.action.SujiCreateActivity");
            intent.putExtra("input_type", 1);
            intent.putExtra("archive_cstomerid", mCustomerID);
            startActivityForResult(intent, REQUESTCODE_KEYBOARD);
        }
    }

    @Override
    public void onNotesActionCommit(ActionTagsListEntity.CActionTagsList tagsList) {
        // A new group is built locally with type "2" and a name formatted from the tag name. Its
        // creation and update times share one timestamp so that both start out equal.
        CIncSyncGroups.CGroupsInfo groupsInfo = new CIncSyncGroups.CGroupsInfo();
        groupsInfo.setType("2");
        groupsInfo.setName(getString(R.string.notes_custom_name, tagsList.getName()));
        String timeCreate = DateUtils.getInstance().createDate();
        groupsInfo.setLocal_create_time(timeCreate);
        groupsInfo.setLocal_update_time(timeCreate);
        groupsInfo.setCustomer_id(tagsList.getCustomerID());

        // This activity is the tags callback; both HTTP success and HTTP failure reload the list
        // from the top, while the database-stage success does nothing.
        CNotesManager.getInstance().actionTagsADD(groupsInfo, tagsList, this);
    }

    @Override
    public void onNotesActionCreate() {
        Intent intent = new Intent("melnodex.libs.activity.action.WebViewActivity");
        intent.putExtra("help_url", "http://app-help.example/app/tagh");
        startActivity(intent);
    }

    @Override
    public void onNotesActionArchive() {
        Intent intent = new Intent("melnodex.libs.activity.action.ArchiveActivity");
        // archive_request false opens the archive screen as a chooser, and its RESULT_OK reply is
        // handled under REQUESTCODE_CHOOSED; true is used for changing a group.
        intent.putExtra("archive_request", false);
        startActivityForResult(intent, REQUESTCODE_CHOOSED);
    }

    @Override
    public void onResponseDBSuccess(CIncSyncGroups.CGroupsInfo response) {
    }

    @Override
    public void onResponseHttpSuccess(CIncSyncGroups.CGroupsInfo response) {
        executeArchiveData(null, true);
    }

    @Override
    public void onResponseHttpFailure(JiXinEntity entity) {
        executeArchiveData(null, true);
    }

}
