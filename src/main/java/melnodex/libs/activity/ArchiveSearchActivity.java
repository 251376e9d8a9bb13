/*
 * Lets the user type a query, shows matching contacts from CNotesManager in a list grouped by
 * letter, and then acts on the contact they pick, as the "archive_flags" extra decides. Each text
 * change sends a queryContacts request, and onResponseSuccess fills ContactsAdapter with the
 * result. onScroll keeps a floating letter title and the side bar in step with the first visible
 * row. A pick either archives the customer into mGroupID, returns the customer's id (or id and
 * name) to the caller, or opens a detail screen and queries again when that screen returns. Cancel
 * and back close the keyboard, then finish with mResultCode after a short delay.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import melnodex.app.R;
import melnodex.libs.adapter.ContactsAdapter;
import melnodex.thridpart.activity.BaseViewStubActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CArchiveCustomer;
import melnodex.thridpart.notes.bean.CArchiveRequest;
import melnodex.thridpart.notes.bean.CIncSyncCustomers;
import melnodex.thridpart.notes.callback.IArchiveCallback;
import melnodex.thridpart.softkeyboard.SoftKeyBoardHelper;
import melnodex.thridpart.view.SideBarLetterView;
import melnodex.thridpart.view.refresh.PullToRefreshListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

public class ArchiveSearchActivity extends BaseViewStubActivity implements View.OnClickListener,
        TextWatcher, AbsListView.OnScrollListener, INotesCallback<List<CIncSyncCustomers.CCustomerInfo>>,
        SoftKeyBoardHelper.SoftKeyBoardCallback, ContactsAdapter.IContactCallback,
        IArchiveCallback<CArchiveCustomer>, SideBarLetterView.OnTouchLetterListener {

    private EditText mEtSearch;
    private TextView mTvClear, mTvSearch;
    private PullToRefreshListView mRefreshListView;
    private ContactsAdapter mContactsAdapter;
    private SoftKeyBoardHelper mKeyBoardHelper;
    private TextView mTvLetterTitle;
    private SideBarLetterView mSideBarLetterView;
    /**
     * First visible row seen by the last non-touch onScroll. It lets unchanged rows skip the title
     * update, and mRunnable reads it to restore the title after a result arrives.
     */
    private int mLastFirstVisibleItem;
    /**
     * Set by a side-bar touch so that the next onScroll only sets the title text and skips the
     * visibility, margin and side-bar updates. That onScroll clears it again.
     */
    private boolean mIsExecuteTouch;
    private String mGroupID;
    /**
     * Defaults to true. When it is true, a pick in search type 0 sends an archive request; when it
     * is false, the pick just returns the id.
     */
    private boolean mRequest;
    /**
     * 0 archives or returns the id, 1 returns id and name, 2 opens the detail screen. Any non-zero
     * value also makes queries pass itype "1".
     */
    private int mSearchType;
    private final static int REQUESTCODE_CONTACTS = 0x01;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_archive);
        mEtSearch = (EditText) findViewById(R.id.et_jixin_search);
        mTvClear = (TextView) findViewById(R.id.tv_jixin_clear);
        mTvSearch = (TextView) findViewById(R.id.tv_jixin_search);
        mSideBarLetterView = (SideBarLetterView) findViewById(R.id.sidebarletterview);
        mTvLetterTitle = (TextView) findViewById(R.id.tv_contacts_title);
        mSideBarLetterView.setVisibility(View.GONE);
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
        mContactsAdapter = new ContactsAdapter(this);
        mRefreshListView.setAdapter(mContactsAdapter);
        mRefreshListView.setCanPullUpAndDowm(false, false);
        mRefreshListView.setOnScrollListener(this);
        mSideBarLetterView.setOnTouchLetterListener(this);
        mEtSearch.addTextChangedListener(this);
        mTvClear.setOnClickListener(this);
        mContactsAdapter.addCallback(this);
        findViewById(R.id.tv_jixin_cancel).setOnClickListener(this);
        mKeyBoardHelper = new SoftKeyBoardHelper(mLayoutContent);
        mKeyBoardHelper.addCallback(this).softKeyBoard(this).open(false);
        mGroupID = getIntent().getStringExtra("archive_groupid");
        mRequest = getIntent().getBooleanExtra("archive_request", true);
        // Missing extras fall back to a null group id, true for the request flag and 0 for the
        // search type.
        mSearchType = getIntent().getIntExtra("archive_flags", 0x00);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_jixin_clear:
                mEtSearch.setText("");
                break;
            case R.id.tv_jixin_cancel:
                // The finish is posted 100 ms after the keyboard close, so the close is handled
                // before the activity ends. mResultCode is set to RESULT_OK here only after a
                // type-2 pick.
                mKeyBoardHelper.close();
                mLayoutContent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setResult(mResultCode);
                        finish();
                    }
                }, 100);
                break;
        }
    }

    @Override
    protected boolean executeKeyDownBack(final int keyCode, final KeyEvent event) {
        mKeyBoardHelper.close();
        mLayoutContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(mResultCode);
                finish();
            }
        }, 100);
        return true;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Text that is blank or only spaces clears the list instead of sending a query. For
        // example, "  " trims to length 0, so updateAdapter(null) is called.
        if (s != null && s.toString() != null && s.toString().trim().length() != 0) {
            String itype = mSearchType != 0 ? "1" : null;
            CNotesManager.getInstance().queryContacts(itype, s.toString(), this);
        } else {
            mContactsAdapter.updateAdapter(null);
        }
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // These checks use isEmpty without trim, so text of only spaces shows the side bar and
        // clear button even though onTextChanged cleared the list.
        mSideBarLetterView.setVisibility(s.toString().isEmpty() ? View.GONE : View.VISIBLE);
        mTvClear.setVisibility(s.toString().isEmpty() ? View.GONE : View.VISIBLE);
        mTvSearch.setVisibility(s.toString().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResponseSuccess(final List<CIncSyncCustomers.CCustomerInfo> list) {
        mContactsAdapter.updateAdapter(list);
        // The side-bar circle moves to the letter of the row that was first visible before the new
        // data arrived.
        mSideBarLetterView.updateCircle(mContactsAdapter.sortLetter(mLastFirstVisibleItem));
        // After 1250 ms, mRunnable resets the title to that row's letter and hides the title if
        // the list is empty. Each response queues its own run on a new Handler.
        new Handler().postDelayed(mRunnable, 1250);
        mRefreshListView.refreshFinish(0);
    }

    @Override
    public void onResponseFailure(final JiXinEntity entity) {
    }

    @Override
    public void onTouchLetterChanged(final String letter) {
        // Only the first character of the letter is used. A position of -1 means no section starts
        // with that letter, so the list stays where it is, but the flag is still set.
        int position = mContactsAdapter.section2Position(letter.charAt(0));
        if (position != -1) {
            mRefreshListView.setSelection(position);
        }
        mIsExecuteTouch = true;
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                         final int totalItemCount) {
        // At row 0 the title is hidden here. The non-touch branch below makes it visible again, so
        // it stays hidden only after a side-bar jump.
        if (firstVisibleItem == 0) mTvLetterTitle.setVisibility(View.GONE);
        if (mIsExecuteTouch) {
            // After a side-bar jump, the title takes the letter of the row below the first visible
            // one.
            mTvLetterTitle.setText(mContactsAdapter.sortLetter(firstVisibleItem + 1));
            mIsExecuteTouch = false;
        } else {
            mTvLetterTitle.setVisibility(View.VISIBLE);
            if (firstVisibleItem == 0) mTvLetterTitle.setText(mContactsAdapter.sortLetter(0));
            // The margin, title and circle are reset only when the first visible row changes. This
            // avoids repeating the work on every scroll callback within the same row.
            if (firstVisibleItem != mLastFirstVisibleItem) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTvLetterTitle.getLayoutParams();
                params.topMargin = 0;
                mTvLetterTitle.setLayoutParams(params);
                mTvLetterTitle.setText(mContactsAdapter.sortLetter(firstVisibleItem));
                mSideBarLetterView.updateCircle(mContactsAdapter.sortLetter(firstVisibleItem));
            }
            mLastFirstVisibleItem = firstVisibleItem;
            // This gives the push-up effect. When the next row starts a new section and the first
            // child's bottom is above the title's height, the title is shifted up by the gap. For
            // example, with a title height of 40 and a bottom of 25, topMargin becomes -15. A
            // bottom of 40 or more gives 0.
            int section = mContactsAdapter.position2Section(firstVisibleItem + 1);
            int position = mContactsAdapter.section2Position(section);
            if (position == firstVisibleItem + 1) {
                View childView = view.getChildAt(0);
                if (childView != null) {
                    int titleHeight = mTvLetterTitle.getHeight();
                    int bottom = childView.getBottom();
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTvLetterTitle.getLayoutParams();
                    if (bottom < titleHeight)
                        params.topMargin = bottom - titleHeight;
                    else params.topMargin = 0;
                    mTvLetterTitle.setLayoutParams(params);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {

    }

    @Override
    public void onSoftKeyBoardOpen(final int height) {

    }

    @Override
    public void onSoftKeyBoardClose() {

    }

    @Override
    public void onContactClick(CIncSyncCustomers.CCustomerInfo contactBean) {
        // Search types other than 0, 1 and 2 make a pick do nothing.
        switch (mSearchType) {
            case 0x00:
                if (mRequest) {
                    showRequestDialog(R.string.dialog_request_archive);
                    // The archive request carries the group id from the intent and the contact's
                    // id and itype. Its outcome arrives in onArchiveResponseSuccess or
                    // onArchiveResponseFailure.
                    CArchiveRequest archiveRequest = new CArchiveRequest();
                    archiveRequest.setGroupID(mGroupID);
                    archiveRequest.setCustomerID(contactBean.getId());
                    archiveRequest.setIType(contactBean.getItype());
                    CNotesManager.getInstance().archiveCustomer(archiveRequest, this);
                } else {
                    setResult(RESULT_OK, new Intent().putExtra("archive_result", contactBean.getId()));
                    finish();
                }
                break;
            case 0x01:
                Intent intent = new Intent();
                intent.putExtra("archive_cstomerid", contactBean.getId());
                intent.putExtra("archive_cstomername", contactBean.getName());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case 0x02:
                // The result is set to RESULT_OK before opening the detail screen, so a later
                // cancel or back reports a change to the caller.
                mResultCode = RESULT_OK;
                Intent intent_c = new Intent("melnodex.libs.activity.action.CustomerDetailActivity");
                intent_c.putExtra("archive_cstomerid", contactBean.getId());
                startActivityForResult(intent_c, REQUESTCODE_CONTACTS);
                break;
        }
    }

    @Override
    public void onArchiveResponseSuccess(CArchiveCustomer cArchiveCustomer) {
        hideRequestDialog();
        // Success returns RESULT_OK with no data. A failure keeps the screen open and only shows a
        // toast.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onArchiveResponseFailure(final JiXinEntity entity) {
        hideRequestDialog();
        Toast.makeText(this, R.string.archive_error_request, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The query is re-sent with the field's current text whatever the detail screen returned.
        // This includes empty text, which onTextChanged would not send.
        if (requestCode == REQUESTCODE_CONTACTS) {
            String itype = mSearchType != 0 ? "1" : null;
            CNotesManager.getInstance().queryContacts(itype, mEtSearch.getText().toString(), this);
        }
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mTvLetterTitle.setText(mContactsAdapter.sortLetter(mLastFirstVisibleItem));
            mTvLetterTitle.setVisibility(mContactsAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
        }
    };
}
