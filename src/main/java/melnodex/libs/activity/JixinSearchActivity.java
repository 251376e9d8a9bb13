/*
 * Runs a live search over groups and notes and over customers as the user types, showing up to two
 * result lists with "see more" links. Each text change asks CNotesManager to run a query for the
 * current text and mode; results come back asynchronously through the ISearchCallback methods,
 * which fill the two adapters and toggle the sections. Tapping a result or "see more" opens
 * another screen for a result. A RESULT_OK from any of those screens is recorded in mResultCode
 * and an AppContext flag, and mResultCode is handed back when this screen is cancelled or backed
 * out of.
 */
package melnodex.libs.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import melnodex.app.AppContext;
import melnodex.app.R;
import melnodex.libs.adapter.JixinSearchAdapter;
import melnodex.thridpart.activity.BaseViewStubActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.bean.CIncSyncCustomers;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CJixinSearch;
import melnodex.thridpart.notes.callback.ISearchCallback;
import melnodex.thridpart.softkeyboard.SoftKeyBoardHelper;

import java.util.List;

/**
 * <br>功能描述 : 极信搜索
 */
public class JixinSearchActivity extends BaseViewStubActivity implements View.OnClickListener,
        TextWatcher,
        ISearchCallback,
        AdapterView.OnItemClickListener,
        SoftKeyBoardHelper.SoftKeyBoardCallback{
    /**
     * Threshold for showing the "see more" link: it is shown only when a result list has more than
     * two entries.
     */
    private static final int COUNT_2                   = 2;
    /**
     * The four request codes let onActivityResult tell which screen returned. The M codes are for
     * the "see more" lists and the D codes are for a single tapped result.
     */
    private static final int REQUESTCODE_M_GROUPS      = 1;//我的 群/客户
    private static final int REQUESTCODE_M_CUSTOMER    = 2;
    private static final int REQUESTCODE_D_GROUPS      = 3;//搜索 群/客户
    private static final int REQUESTCODE_D_CUSTOMER    = 4;

    private LinearLayout mLlGroup;       //搜索群内容
    private LinearLayout mLlCustomer;    //搜索客户内容
    private ListView     mLvGroup;
    private ListView     mLvCustomer;
    private TextView     mTvLookG;       //搜索群 显示更多
    private TextView     mTvLookC;       //搜索客户 显示更多
    private TextView     mTvNumber;      //返回数量
    private TextView     mTvGroup;       //分组搜索
    private TextView     mTvNotes;       //便签搜索
    private EditText     mEtSearch;      //搜索框
    private TextView     mTvSearch;      //搜素按钮
    private TextView     mTvClear;       //清空
    private View         mTvLineG;       //分隔线
    private View         mTvLineC;       //分隔线
    /**
     * Search mode passed to every query: true searches groups, false searches notes. It is changed
     * only by showChangeView.
     */
    private boolean      mIsGroup;       //搜索 分组 | 笔记
    private JixinSearchAdapter    mJsaGroup;          //分组
    private JixinSearchAdapter    mJsaCustomer;       //客户

    private SoftKeyBoardHelper mKeyBoardHelper;   //软键盘

    //===================== live cycle =========================
    public JixinSearchActivity() {
        super();
        // Group mode is the default before onCreate runs, so the first keystrokes query groups.
        mIsGroup = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_jixin);
        mEtSearch = (EditText) findViewById(R.id.et_jixin_search);
        mTvClear = (TextView) findViewById(R.id.tv_jixin_clear);
        mTvSearch = (TextView) findViewById(R.id.tv_jixin_search);
        mLvGroup = (ListView) findViewById(R.id.lv_jixin_group);
        mLvCustomer = (ListView) findViewById(R.id.lv_jixin_customer);
        mLlGroup = (LinearLayout) findViewById(R.id.ll_jixin_group);
        mLlCustomer = (LinearLayout) findViewById(R.id.ll_jixin_customer);
        //===================== init content listener ===================
        mTvLineG = findViewById(R.id.tv_jixin_line_g);
        mTvLineC = findViewById(R.id.tv_jixin_line_c);
        mTvLookG = (TextView) findViewById(R.id.tv_jixin_group);
        mTvLookC = (TextView) findViewById(R.id.tv_jixin_customer);
        mEtSearch.addTextChangedListener(this);
        mTvClear.setOnClickListener(this);
        mJsaGroup = new JixinSearchAdapter(this);
        mJsaCustomer = new JixinSearchAdapter(this);
        mLvGroup.setAdapter(mJsaGroup);
        mLvCustomer.setAdapter(mJsaCustomer);
        mLvGroup.setOnItemClickListener(this);
        mLvCustomer.setOnItemClickListener(this);
        mTvLookG.setOnClickListener(this);
        mTvLookC.setOnClickListener(this);

        //===================== title bar listener ===================
        findViewById(R.id.tv_jixin_cancel).setOnClickListener(this);

        //===================== init content listener ===================
        // content event: touch -> hide keyboard
        mKeyBoardHelper = new SoftKeyBoardHelper(mLayoutContent);
        // Registers this activity for keyboard open and close callbacks and attaches the helper to
        // the content layout, passing false to open().
        mKeyBoardHelper.addCallback(this).softKeyBoard(this).open(false);

        //===================== init change text color ==================
        mTvGroup = (TextView) findViewById(R.id.tv_search_group);
        mTvNotes = (TextView) findViewById(R.id.tv_search_notes);
        // isInit is true here, so only the tab colours are set and no query runs yet.
        showChangeView(true, true);
        mTvGroup.setOnClickListener(this);
        mTvNotes.setOnClickListener(this);

        mTvNumber = (TextView) findViewById(R.id.tv_search_number);
    }

    @Override
    protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
        // The keyboard is closed first, and the finish is posted 100 ms later so the close can
        // take effect before the screen goes away. Returning true consumes the back key.
        mKeyBoardHelper.close();
        mLayoutContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                // mResultCode belongs to the base activity. It stays at its base value unless
                // onActivityResult has set it to RESULT_OK.
                setResult(mResultCode);
                finish();
            }
        },100);
        return true;
    }

    @Override
    public void onClick(View v) {
        Intent intent_g;
        Intent intent_c;
        switch (v.getId()) {
        case R.id.tv_jixin_clear:           //清空
            // Clearing the text also fires onTextChanged, which sends a query with an empty
            // string. Both result sections are hidden right away and not left waiting for that
            // reply.
            mEtSearch.setText("");
            mTvSearch.setVisibility(View.VISIBLE);
            mLlGroup.setVisibility(View.GONE);
            mLlCustomer.setVisibility(View.GONE);
            break;
        case R.id.tv_jixin_cancel:          //取消
            mKeyBoardHelper.close();
            mLayoutContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setResult(mResultCode);
                    finish();
                }
            },100);
            break;
        case R.id.tv_search_group:          //分组搜索
            showChangeView(true, false);
            break;
        case R.id.tv_search_notes:          //便签搜索
            showChangeView(false, false);
            break;
        case R.id.tv_jixin_group:          //查看更多 群
            mKeyBoardHelper.close();
            //查看所有，全部搜索关键词
            intent_g = new Intent("melnodex.libs.activity.action.SearchGroupActivity");
            // The full "see more" list is searched with the same keywords. search_type tells the
            // target screen whether to list groups or customers.
            intent_g.putExtra("search_words", mEtSearch.getText().toString());
            intent_g.putExtra("search_type", "type_group");//客户搜索类型: 群，客户
            startActivityForResult(intent_g, REQUESTCODE_M_GROUPS);
            break;
        case R.id.tv_jixin_customer:          //查看更多 客户
            mKeyBoardHelper.close();
            intent_c = new Intent("melnodex.libs.activity.action.SearchGroupActivity");
            intent_c.putExtra("search_words", mEtSearch.getText().toString());
            intent_c.putExtra("search_type", "type_customer");//客户搜索类型: 群，客户
            startActivityForResult(intent_c, REQUESTCODE_M_CUSTOMER);
            break;
        }
    }

    /**
     * <br>功能简述：实现更改分组 | 便签切换
     *
     * @param isGroup
     * @param isInit
     */
    private void showChangeView(boolean isGroup, boolean isInit) {
        // Both tabs are reset to the neutral colour first, then only the chosen tab is recoloured,
        // so exactly one tab is highlighted.
        mIsGroup = isGroup;
        mTvGroup.setTextColor(Color.parseColor("#4a4a4a"));
        mTvNotes.setTextColor(Color.parseColor("#4a4a4a"));

        if (isGroup) { //============ 分组部分 ================
            mTvGroup.setTextColor(Color.parseColor("#ff9b23"));
        } else { //============ 便签部分 ================
            mTvNotes.setTextColor(Color.parseColor("#ff9b23"));
        }
        // On a real tab switch, the current text is searched again in the new mode so the lists
        // match the tab. On init it is skipped.
        if (!isInit) {
            String input = mEtSearch.getText().toString();
            CNotesManager.getInstance().queryJixinSearch(input, 0, mIsGroup, this);
        }
    }

    //===================== textchanged listener =========================
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // 无操作
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A query is sent on every keystroke, always starting at offset 0 with the current mode.
        // Replies are delivered to onSearchGroup and onSearchCustomer.
        CNotesManager.getInstance().queryJixinSearch(s.toString(), 0, mIsGroup, this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear and search buttons swap places: empty text shows search and hides clear, and
        // non-empty text does the reverse.
        mTvClear.setVisibility(s.toString().isEmpty() ? View.GONE : View.VISIBLE);
        mTvSearch.setVisibility(!s.toString().isEmpty() ? View.GONE : View.VISIBLE);
    }
    //===================== textchanged listener =========================

    //===================== search listener ===============

    /* (non-Javadoc)
     * @see melnodex.thridpart.notes.callback.ISearchCallback#onSearchGroup(java.util.List)
     */
    @Override
    public void onSearchGroup(List<CJixinSearch> list) {
        // An empty or null result hides the group section and empties its adapter. The count line
        // is blank when the search box is empty and shows the "no results" string otherwise. Only
        // this callback writes mTvNumber, so the customer results never change the count shown.
        if (list == null || list.size() == 0) {
            mLlGroup.setVisibility(View.GONE);
            mJsaGroup.updaterAdapterClear();
            mTvNumber.setText(mEtSearch.getText().length() == 0 ? "" : getString(R.string.search_jixin_none));
            return;
        }
        // For example, three results give 3 > 2, so the divider and "see more" link are shown; two
        // results hide them.
        showLookMoreView(mTvLookG, mTvLineG, list.size() > COUNT_2);
        mLlGroup.setVisibility(View.VISIBLE);
        // The group adapter is given -1 where the customer adapter is given 2. The current text is
        // passed along as well.
        mJsaGroup.updateAdapterGroup(list, -1, mEtSearch.getText().toString());
        // The number shown is the adapter's own count after the update, not list.size().
        mTvNumber.setText(getString(R.string.search_jixin_number, mJsaGroup.getCount()));
    }

    /* (non-Javadoc)
     * @see melnodex.thridpart.notes.callback.ISearchCallback#onSearchCustomer(java.util.List)
     */
    @Override
    public void onSearchCustomer(List<CJixinSearch> list) {
        if (list == null || list.size() == 0) {
            mLlCustomer.setVisibility(View.GONE);
            mJsaCustomer.updaterAdapterClear();
            return;
        }
        // 显示更多 UI
        showLookMoreView(mTvLookC, mTvLineC, list.size() > 2);
        mLlCustomer.setVisibility(View.VISIBLE);
        mJsaCustomer.updateAdapterCustomer(list, 2, mEtSearch.getText().toString());

    }
    /* (non-Javadoc)
     * @see melnodex.thridpart.notes.callback.ISearchCallback#onSearchGroupCount(long)
     */
    @Override
    public void onSearchGroupCount(long count) {}
    //===================== search listener ===============

    /**
     * <br>功能简述：是否显示更多按钮
     *
     * @param textView
     * @param line
     * @param isVisibility
     */
    private void showLookMoreView(TextView textView, View line, boolean isVisibility) {
        // The divider and the "see more" link are always shown or hidden together.
        line.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        textView.setVisibility(!isVisibility ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mKeyBoardHelper.close();
        Intent intent = new Intent();
        // The item is read from the tapped list's own adapter, so one listener serves both the
        // group list and the customer list.
        CJixinSearch cJixinSearch = (CJixinSearch) parent.getAdapter().getItem(position);
        switch (cJixinSearch.getType()) {
        // Types 0 and 1 open the notes screen for a group, passing the group's server id, local id
        // and name, plus the search keywords. Type 2 opens the customer archive. Any other type
        // starts nothing, but the keyboard has already been closed.
        case 0:
        case 1:
            CIncSyncGroups.CGroupsInfo group = cJixinSearch.getGroups();
            intent.setAction("melnodex.libs.activity.action.SujiNotesActivity");
            intent.putExtra("input_type", 0);
            intent.putExtra("group_server", group.getId());
            intent.putExtra("group_local", group.getLocal_id());
            intent.putExtra("group_name", group.getName());
            intent.putExtra("notes_keywords", mEtSearch.getText().toString());      //搜索关键词
            startActivityForResult(intent, REQUESTCODE_D_GROUPS);
            break;
        case 2:
            CIncSyncCustomers.CCustomerInfo customer = cJixinSearch.getCustomer();
            intent.setAction("melnodex.libs.activity.action.ArchiveGroupActivity");
            intent.putExtra("archive_cstomerid", customer.getId());
            intent.putExtra("archive_cstomername", customer.getName());
            intent.putExtra("archive_flags", true);
            startActivityForResult(intent, REQUESTCODE_D_CUSTOMER);
            break;
        }

    }

    @Override
    public void onSoftKeyBoardOpen(int height) {}

    @Override
    public void onSoftKeyBoardClose() {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any of the four requests returning RESULT_OK marks this screen's own result as
        // RESULT_OK. The group requests set the groups flag in AppContext and the customer
        // requests set the archive flag. Other result codes leave both untouched.
        if (requestCode == REQUESTCODE_M_GROUPS && resultCode == Activity.RESULT_OK) {
            mResultCode = Activity.RESULT_OK;
            AppContext.getInstance().setCustom2Groups(true);
        } else if (requestCode == REQUESTCODE_M_CUSTOMER && resultCode == Activity.RESULT_OK) {
            mResultCode = Activity.RESULT_OK;
            AppContext.getInstance().setCustom2Archive(true);
        } else if (requestCode == REQUESTCODE_D_GROUPS && resultCode == Activity.RESULT_OK) {
            mResultCode = Activity.RESULT_OK;
            AppContext.getInstance().setCustom2Groups(true);
        } else if (requestCode == REQUESTCODE_D_CUSTOMER && resultCode == Activity.RESULT_OK) {
            mResultCode = Activity.RESULT_OK;
            AppContext.getInstance().setCustom2Archive(true);
        }
    }
}
