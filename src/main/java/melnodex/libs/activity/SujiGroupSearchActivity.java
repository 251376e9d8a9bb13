/*
 * Searches groups by name as the user types and returns the chosen group's name, share URL and
 * server id, in the extras SujiEditTextLinkActivity reads back. Each text change either clears the
 * list or calls CNotesManager.queryGroups with this activity as the callback. onResponseSuccess
 * keeps only groups that have a server id and, when "group_id" was passed in, drops that group.
 * Tapping a row fetches the share record and builds the URL with ShareWXUtils before finishing.
 * Any "search_words" passed in are put into the field on first focus, and the text watcher then
 * runs the first query.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.adapter.SujiLinkGroupsAdapter;
import melnodex.libs.loader.ShareWXUtils;
import melnodex.thridpart.activity.BaseViewStubActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.entity.ShareHistoryEntity;
import melnodex.thridpart.softkeyboard.SoftKeyBoardHelper;
import melnodex.thridpart.utils.ShareNotesUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.refresh.PullToRefreshListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.ArrayList;
import java.util.List;

public class SujiGroupSearchActivity extends BaseViewStubActivity implements View.OnClickListener,
        SoftKeyBoardHelper.SoftKeyBoardCallback, AdapterView.OnItemClickListener, TextWatcher, INotesCallback<List<CIncSyncGroups.CGroupsInfo>> {

    private EditText mEtSearch;
    private TextView mTvClear, mTvSearch;
    private PullToRefreshListView mRefreshListView;
    private SujiLinkGroupsAdapter mAdapter;
    private String mGroupId = "";
    private boolean mIsFirst = true;
    private SoftKeyBoardHelper mKeyBoardHelper;
    private ShareNotesUtils mShareNotesUtils;
    private String mSearchWords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suji_groupsearch);
        mEtSearch = (EditText) findViewById(R.id.group_et_jixin_search);
        mTvClear = (TextView) findViewById(R.id.group_tv_jixin_clear);
        mTvSearch = (TextView) findViewById(R.id.group_tv_jixin_search);
        findViewById(R.id.group_tv_jixin_cancel).setOnClickListener(this);
        mTvClear.setOnClickListener(this);
        mEtSearch.addTextChangedListener(this);
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.group_ptrl_groups);
        mRefreshListView.setCanPullUpAndDowm(false, false);
        mRefreshListView.setOnItemClickListener(this);
        mAdapter = new SujiLinkGroupsAdapter(this);
        mRefreshListView.setAdapter(mAdapter);
        mShareNotesUtils = new ShareNotesUtils();
        mKeyBoardHelper = new SoftKeyBoardHelper(mLayoutContent);
        // Registers this activity for keyboard open and close events, whose handlers below are
        // empty, and opens the keyboard at start.
        mKeyBoardHelper.addCallback(this).softKeyBoard(this).open(false);
        mGroupId = getIntent().getStringExtra("group_id");
        mSearchWords = getIntent().getStringExtra("search_words");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Setting the text here fires afterTextChanged, which starts the first group query for the
        // passed-in words.
        if (mIsFirst) {
            mIsFirst = false;
            if (!StringUtils.getInstance().isEmpty(mSearchWords)) {
                mEtSearch.setText(mSearchWords);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.group_tv_jixin_cancel: {
                mKeyBoardHelper.close();
                // Finishing as cancelled is put off by 100 ms after the keyboard is asked to
                // close.
                mLayoutContent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }, 100);
            }
            break;
            case R.id.group_tv_jixin_clear: {
                mEtSearch.setText("");
                mTvSearch.setVisibility(View.VISIBLE);
                // A null list empties the adapter.
                mAdapter.updateAdapter(true, null);
            }
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getGroupShareUrl((CIncSyncGroups.CGroupsInfo) mAdapter.getItem(position));
    }

    public void getGroupShareUrl(final CIncSyncGroups.CGroupsInfo mGroupsInfo) {
        showRequestDialog(R.string.jixin_default);
        INotesCallback<ShareHistoryEntity.ShareHistory> callback = new INotesCallback<ShareHistoryEntity.ShareHistory>() {
            @Override
            public void onResponseSuccess(ShareHistoryEntity.ShareHistory shareHistory) {
                hideRequestDialog();
                ShareWXUtils utils = ShareWXUtils.getInstance();
                // init is called on the shared instance first, and buildUrl follows with no group
                // argument. The local id goes to init, while the request below uses the server id.
                utils.init(mGroupsInfo.getLocal_id(), shareHistory);
                String linkPath = ShareWXUtils.getInstance().buildUrl(0, true);
                Intent intent = new Intent();
                intent.putExtra("group_name", mGroupsInfo.getName());
                intent.putExtra("url_path", linkPath);
                intent.putExtra("group_server", mGroupsInfo.getId());
                setResult(RESULT_OK, intent);
                finish();
            }
            @Override
            public void onResponseFailure(JiXinEntity error) {
                // On failure only the dialog is closed; the list stays open so another group can
                // be picked.
                hideRequestDialog();
            }
        };
        mShareNotesUtils.shareID(new ShareHistoryEntity.ShareRequest(mGroupsInfo.getId(), "2", null), callback);
    }

    @Override
    protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
        // The back key takes the same path as the cancel button: the keyboard closes, and 100 ms
        // later the screen finishes as RESULT_CANCELED.
        mKeyBoardHelper.close();
        mLayoutContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_CANCELED);
                finish();
            }
        }, 100);
        return true;
    }

    @Override
    public void onSoftKeyBoardOpen(int height) {

    }

    @Override
    public void onSoftKeyBoardClose() {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The clear button shows while there is text, and the search label shows only while the
        // field is empty.
        mTvClear.setVisibility(editable.toString().isEmpty() ? View.GONE : View.VISIBLE);
        mTvSearch.setVisibility(editable.toString().isEmpty() ? View.VISIBLE : View.GONE);
        if (StringUtils.getInstance().isEmpty(editable.toString())) {
            mAdapter.updateAdapter(true, null);
        } else {
            // A query starts on every change to non-empty text, and each answer refills the list
            // in onResponseSuccess.
            CNotesManager.getInstance().queryGroups(editable.toString(), this);
        }
    }

    @Override
    public void onResponseSuccess(List<CIncSyncGroups.CGroupsInfo> cGroupsInfos) {
        // An empty result clears the list and returns early.
        if (cGroupsInfos == null || cGroupsInfos.size() == 0) {
            mAdapter.updateAdapter(true, null);
            return;
        }
        // only groups that already exist on the server can be shared
        List<CIncSyncGroups.CGroupsInfo> serverGroups = new ArrayList<CIncSyncGroups.CGroupsInfo>();
        for (CIncSyncGroups.CGroupsInfo info : cGroupsInfos) {
            if (!StringUtils.getInstance().isEmpty(info.getId())) {
                serverGroups.add(info);
            }
        }
        // With no excluded id, every group with a server id is listed. For example, ids "a", "",
        // "c" list "a" and "c".
        if (StringUtils.getInstance().isEmpty(mGroupId)) {
            mAdapter.updateAdapter(true, serverGroups);
            mRefreshListView.setSelection(0);
        } else {
            // Drops the group the caller came from. For example, server ids "a" and "c" with
            // mGroupId "a" leave only "c".
            List<CIncSyncGroups.CGroupsInfo> mList = new ArrayList<CIncSyncGroups.CGroupsInfo>();
            for (CIncSyncGroups.CGroupsInfo cGroupsInfo : serverGroups) {
                if (!cGroupsInfo.getId().equals(mGroupId)) {
                    mList.add(cGroupsInfo);
                }
            }
            mAdapter.updateAdapter(true, mList);
            mRefreshListView.setSelection(0);
        }
    }

    @Override
    public void onResponseFailure(JiXinEntity error) {

    }
}
