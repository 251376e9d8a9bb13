/*
 * Lets the user pick a link to hand back to the calling screen: a synced group chosen from a list,
 * a typed web address that a link task checks, a group found on the search screen, or a newly
 * created group. The first time the window gets focus, CNotesManager.querySyncData loads the
 * groups, and onResponseSuccess fills the list without the group whose id came in as "group_id".
 * Choosing a group fetches its share record and builds a URL with ShareWXUtils. The result intent
 * carries "group_name" and "url_path", plus "group_server" when a group was chosen. Results from
 * the search and create screens come back through onActivityResult and end in the same kind of
 * result.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.adapter.SujiLinkGroupsAdapter;
import melnodex.libs.loader.NotesLinkTask;
import melnodex.libs.loader.ShareWXUtils;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.callback.IGroupCallback;
import melnodex.thridpart.notes.entity.ShareHistoryEntity;
import melnodex.thridpart.softkeyboard.SoftKeyBoardHelper;
import melnodex.thridpart.utils.ShareNotesUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.refresh.PullToRefreshListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.ArrayList;
import java.util.List;

public class SujiEditTextLinkActivity extends BaseTitleBarActivity implements INotesCallback<List<CIncSyncGroups.CGroupsInfo>>, TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request codes that onActivityResult uses to tell a return from the search screen apart from
     * a return from the create screen.
     */
    private static final int REQUESTCODE_SEARCH = 1;
    private static final int REQUESTCODE_CREATE = 2;
    private PullToRefreshListView mRefreshListView;
    private EditText mEtInput, mEtCreate, mEtSearch;
    private Button mBtnUpload, mBtnCreate, mBtnSearch, mIvUploadClear, mBtnCreateClear, mBtnSearchClear;
    private String mGroupId;
    private SujiLinkGroupsAdapter mAdapter;
    /**
     * Set to false on the first focus change so the group list is loaded only once.
     */
    private boolean mIsFirst = true;
    private ShareNotesUtils mShareNotesUtils;
    private SoftKeyBoardHelper mKeyBoardHelper;
    /**
     * Holds either the text typed into mEtInput or the URL built for a chosen group. The async
     * callbacks read it after the request completes.
     */
    private String mLinkPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sujiedittext_link);
        mShareNotesUtils = new ShareNotesUtils();
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.suji_link_ptrl_groups);
        mRefreshListView.setCanPullUpAndDowm(false, false);
        mRefreshListView.setOnItemClickListener(this);
        mAdapter = new SujiLinkGroupsAdapter(this);
        mRefreshListView.setAdapter(mAdapter);
        mIvUploadClear = (Button) findViewById(R.id.suji_link_btn_upload_clear);
        mBtnCreateClear = (Button) findViewById(R.id.suji_link_btn_create_clear);
        mBtnSearchClear = (Button) findViewById(R.id.suji_link_btn_search_clear);
        mEtCreate = (EditText) findViewById(R.id.suji_link_et_create);
        mEtInput = (EditText) findViewById(R.id.suji_link_et_input);
        mEtSearch = (EditText) findViewById(R.id.suji_link_et_search);
        mBtnUpload = (Button) findViewById(R.id.suji_link_btn_upload);
        mBtnCreate = (Button) findViewById(R.id.suji_link_iv_createarrow);
        mBtnSearch = (Button) findViewById(R.id.suji_link_iv_search);
        mBtnCreate.setOnClickListener(this);
        mBtnUpload.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);
        mIvUploadClear.setOnClickListener(this);
        mBtnCreateClear.setOnClickListener(this);
        mBtnSearchClear.setOnClickListener(this);
        // All three fields share one watcher. afterTextChanged re-checks every field, so it never
        // needs to know which one changed.
        mEtInput.addTextChangedListener(this);
        mEtCreate.addTextChangedListener(this);
        mEtSearch.addTextChangedListener(this);
        // Can be null when the caller passes no group. It is used to filter the list and is
        // forwarded to the search screen.
        mGroupId = getIntent().getStringExtra("group_id");
        mKeyBoardHelper = new SoftKeyBoardHelper(mLayoutContent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // onWindowFocusChanged runs each time the window regains focus, for example after a dialog
        // or a child screen closes. The flag keeps the query to the first time only.
        if (mIsFirst) {
            mIsFirst = false;
            showRequestDialog(R.string.jixin_default);
            // This activity is the callback; the answer arrives in onResponseSuccess or
            // onResponseFailure below.
            CNotesManager.getInstance().querySyncData(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getGroupShareUrl((CIncSyncGroups.CGroupsInfo) mAdapter.getItem(position));
    }

    /**
     * Asks for the group's share record, builds its link from it and returns to the caller. On
     * failure the progress dialog is closed and the screen stays open.
     */
    public void getGroupShareUrl(final CIncSyncGroups.CGroupsInfo mGroupsInfo) {
        showRequestDialog(R.string.jixin_default);
        INotesCallback<ShareHistoryEntity.ShareHistory> callback = new INotesCallback<ShareHistoryEntity.ShareHistory>() {
            @Override
            public void onResponseSuccess(ShareHistoryEntity.ShareHistory shareHistory) {
                hideRequestDialog();
                // init is called on the shared instance first, and buildUrl follows with no group
                // argument. The local id is used here, while the request below is keyed by the
                // server id from getId.
                ShareWXUtils.getInstance().init(mGroupsInfo.getLocal_id(), shareHistory);
                mLinkPath = ShareWXUtils.getInstance().buildUrl(0, true);
                Intent intent = new Intent();
                intent.putExtra("group_name", mGroupsInfo.getName());
                intent.putExtra("url_path", mLinkPath);
                // "group_server" is the server id, which lets the caller tell a group link from a
                // typed link; a typed link sends no such extra.
                intent.putExtra("group_server", mGroupsInfo.getId());
                setResult(RESULT_OK, intent);
                finish();
            }
            @Override
            public void onResponseFailure(JiXinEntity error) {
                hideRequestDialog();
            }
        };
        // The callback above runs only after this request answers, so the screen finishes from
        // inside the callback rather than here.
        mShareNotesUtils.shareID(new ShareHistoryEntity.ShareRequest(mGroupsInfo.getId(), "2", null), callback);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.suji_link_iv_createarrow: {
                String createGroupName = mEtCreate.getText().toString();
                // Opens the create screen by action string and passes the typed name. Its result
                // returns under REQUESTCODE_CREATE.
                Intent intent = new Intent("melnodex.libs.activity.action.SujiCreateActivity");
                intent.putExtra("input_type", 1);
                intent.putExtra("exit_type", "1");
                intent.putExtra("group_name", createGroupName);
                startActivityForResult(intent, REQUESTCODE_CREATE);
            }
            break;
            case R.id.suji_link_btn_create_clear: {
                mEtCreate.setText("");
            }
            break;
            case R.id.suji_link_btn_upload: {
                // The typed text is stored first because dealContent and its callback read
                // mLinkPath rather than the field.
                mLinkPath = mEtInput.getText().toString();
                dealContent();
            }
            break;
            case R.id.suji_link_btn_upload_clear: {
                mEtInput.setText("");
            }
            break;
            case R.id.suji_link_iv_search: {
                String searchGroupName = mEtSearch.getText().toString();
                Intent intentSearch = new Intent("melnodex.libs.activity.action.SujiGroupSearchActivity");
                // The current group id is forwarded only when it is set, so the search screen can
                // leave that group out of its results too.
                if (!StringUtils.getInstance().isEmpty(mGroupId)) {
                    intentSearch.putExtra("group_id", mGroupId);
                }
                intentSearch.putExtra("search_words", searchGroupName);
                startActivityForResult(intentSearch, REQUESTCODE_SEARCH);
            }
            break;
            case R.id.suji_link_btn_search_clear: {
                mEtSearch.setText("");
            }
            break;
        }
    }

    private void dealContent() {
        // Text must match Patterns.WEB_URL before any request is made. For example, "my note"
        // contains a space, fails the match and only shows a toast.
        if (!Patterns.WEB_URL.matcher(mLinkPath).matches()) {
            showToast(R.string.dialog_not_url_toast);
        } else {
            showRequestDialog(R.string.jixin_default);
            INotesCallback<String[]> callback = new INotesCallback<String[]>() {
                @Override
                public void onResponseSuccess(String[] strings) {
                    hideRequestDialog();
                    // The link task's answer must hold at least three entries; only the first is
                    // used, as the group name. The returned "url_path" is the typed text, and no
                    // "group_server" is added.
                    if (strings != null && strings.length >= 3) {
                        Intent intent = new Intent();
                        intent.putExtra("group_name", strings[0]);
                        intent.putExtra("url_path", mLinkPath);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        showToast(R.string.dialog_not_url_toast);
                    }
                }
                @Override
                public void onResponseFailure(JiXinEntity error) {
                    // A failure reuses the null branch of onResponseSuccess, so it hides the
                    // dialog and shows the same "not a URL" toast.
                    onResponseSuccess(null);
                }
            };
            new NotesLinkTask(this).executeLinkTask(mLinkPath, callback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_SEARCH && resultCode == RESULT_OK) {
            // The search screen has already built the full result; its three extras are passed on
            // unchanged to this screen's caller.
            if (data != null) {
                String groupName = data.getStringExtra("group_name");
                String linkPath = data.getStringExtra("url_path");
                String groupId = data.getStringExtra("group_server");
                Intent intent = new Intent();
                intent.putExtra("group_name", groupName);
                intent.putExtra("url_path", linkPath);
                intent.putExtra("group_server", groupId);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (requestCode == REQUESTCODE_CREATE && resultCode == RESULT_OK) {
            // The create screen returns a local group id, which queryGroup turns into group info.
            // A null group or a failed query shows tip_bind_failed. A found group goes through
            // getGroupShareUrl, just as a tapped row does.
            String localGroupId = data.getStringExtra("local_group_id");
            if (!StringUtils.getInstance().isEmpty(localGroupId)) {
                IGroupCallback<CIncSyncGroups.CGroupsInfo> callback = new IGroupCallback<CIncSyncGroups.CGroupsInfo>() {
                    @Override
                    public void onQueryGroupSuccess(CIncSyncGroups.CGroupsInfo cGroupsInfo) {
                        if (cGroupsInfo == null) {
                            showToast(R.string.tip_bind_failed);
                        } else {
                            getGroupShareUrl(cGroupsInfo);
                        }
                    }
                    @Override
                    public void onQueryGroupFailure(JiXinEntity error) {
                        onQueryGroupSuccess(null);
                    }
                };
                CNotesManager.getInstance().queryGroup(localGroupId, callback);
            }
        }
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
        super.onChangedTitleBar(left, center, right);
        center.setText(R.string.suji_link_upload);
    }

    @Override
    protected void onTitleBarClickLeft(View v) {
        mKeyBoardHelper.close();
        // Finishing is put off by 100 ms after the keyboard is asked to close, and the screen then
        // ends as cancelled.
        mLayoutContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_CANCELED);
                finish();
            }
        }, 100);
    }

    @Override
    protected void onTitleBarClickRight(View v) {
        mKeyBoardHelper.close();
        mLayoutContent.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 100);
    }

    @Override
    public void onResponseSuccess(List<CIncSyncGroups.CGroupsInfo> cGroupsInfos) {
        hideRequestDialog();
        // A null or empty answer leaves the list as it was. The dialog has already been hidden
        // above, so onResponseFailure can reuse this path.
        if (cGroupsInfos == null || cGroupsInfos.size() == 0) {
            return;
        }
        if (!StringUtils.getInstance().isEmpty(mGroupId)) {
            // leave out the group the link is being added from
            List<CIncSyncGroups.CGroupsInfo> mList = new ArrayList<CIncSyncGroups.CGroupsInfo>();
            for (CIncSyncGroups.CGroupsInfo cGroupsInfo : cGroupsInfos) {
                // Filters by server id. For example, ids "a", "b", "c" with mGroupId "b" leave a
                // list of "a" and "c".
                if (!cGroupsInfo.getId().equals(mGroupId)) {
                    mList.add(cGroupsInfo);
                }
            }
            mAdapter.updateAdapter(true, mList);
            // Jumps the list back to its first row after new data is loaded.
            mRefreshListView.setSelection(0);
        }else {
            mAdapter.updateAdapter(true, cGroupsInfos);
            mRefreshListView.setSelection(0);
        }
    }

    @Override
    public void onResponseFailure(JiXinEntity error) {
        onResponseSuccess(null);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Each action button is enabled, and its clear button shown, only while its field holds at
        // least one character. For example, emptying mEtSearch disables mBtnSearch and hides
        // mBtnSearchClear.
        if (mEtInput.length() > 0) {
            mBtnUpload.setEnabled(true);
            mIvUploadClear.setVisibility(View.VISIBLE);
        } else {
            mBtnUpload.setEnabled(false);
            mIvUploadClear.setVisibility(View.GONE);
        }

        if (mEtCreate.length() > 0) {
            mBtnCreate.setEnabled(true);
            mBtnCreateClear.setVisibility(View.VISIBLE);
        } else {
            mBtnCreate.setEnabled(false);
            mBtnCreateClear.setVisibility(View.GONE);
        }

        if (mEtSearch.length() > 0) {
            mBtnSearch.setEnabled(true);
            mBtnSearchClear.setVisibility(View.VISIBLE);
        } else {
            mBtnSearch.setEnabled(false);
            mBtnSearchClear.setVisibility(View.GONE);
        }
    }
}
