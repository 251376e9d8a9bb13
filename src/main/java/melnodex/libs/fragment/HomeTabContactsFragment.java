/*
 * Shows the customer contact list with a search header and an alphabet side bar, and handles each
 * way of picking or creating a customer. The "archive_flags" extra of the host intent sets the
 * mode. In mode 1 a chosen customer is handed back to the host's caller and the host finishes. In
 * mode 2 taps open detail or edit screens, and the list reloads when they return. Child screens
 * are started with distinct request codes that onActivityResult dispatches on. Business-card
 * import runs from picture choice (album or camera) through OCR into a prefilled edit screen.
 */
package melnodex.libs.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.activity.HomeTabActivity;
import melnodex.libs.loader.OcrTextHelper;
import melnodex.libs.loader.album.AlbumMgrUtils;
import melnodex.libs.loader.album.ImageItem;
import melnodex.libs.popup.ContactsImportPopupWindow;
import melnodex.libs.popup.PictureSelectPopupWindow;
import melnodex.libs.popup.SelectLabelsPopupWindown;
import melnodex.libs.team.structure.StructureCustomerAdapter;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncCustomers.CCustomerInfo;
import melnodex.thridpart.utils.JumpActivityUtils;
import melnodex.thridpart.view.SearchBarView;
import melnodex.thridpart.view.SideBarView;
import melnodex.thridpart.volley.JiXinEntity;

import java.io.File;
import java.util.List;
import java.util.Map;

public class HomeTabContactsFragment extends BaseTCFragment implements SideBarView.OnTouchingLetterChangedListener, SearchBarView.ISearchBarCallback, AdapterView.OnItemClickListener, SelectLabelsPopupWindown.ISelectLabelsCallback, PictureSelectPopupWindow.ISelectCallback, JumpActivityUtils.IJumpCallback {
    // 请求码
    private static final int REQUESTCODE_DEFAULT = 0x0001;
    private static final int REQUESTCODE_SEARCH = 0x0002;
    private static final int REQUESTCODE_RECORD = 0x0003;
    private static final int REQUESTCODE_CREATE = 0x0004;
    private static final int REQUESTCODE_PHONE = 0x0005;
    private static final int REQUESTCODE_ALBUM = 0x0006;

    // 控件
    private SearchBarView            mSbvSearch;
    private SideBarView              mSideBar;
    private ListView                 mListView;
    private StructureCustomerAdapter mListAdapter;

    // 外部
    private PictureSelectPopupWindow mSelectPopupWindow;   //图片选择
    private ContactsImportPopupWindow mImportPopupWindow;   //通讯录导入
    /**
     * Read from the host intent and only passed back, unchanged, with the chosen customer in
     * onJumpView2Record.
     */
    private String                   mTeamID;
    private String                   mTemplateID;
    /**
     * 1 means pick a customer for a record and return it; 2, also the default when the extra is
     * missing, means browse and open details.
     */
    private int                      mSearchType;        // 搜索类型



    @Override
    protected int addLayoutResID() {
        return R.layout.fragment_hometab_contacts;
    }
    
    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The search header becomes list position 0, so list positions are one ahead of adapter
        // positions, as onItemClick and onTouchingLetterChanged account for.
        mListView = (ListView) mView.findViewById(R.id.contacts_lv);
        View headerView = View.inflate(mAct, R.layout.layout_statistics_include_recordheader, null);
        mSbvSearch = (SearchBarView) headerView.findViewById(R.id.sbv_archive_search);
        // The header is added before setAdapter, which older ListView versions require.
        mListView.addHeaderView(headerView);
        mSideBar = (SideBarView) mView.findViewById(R.id.sidebar);
        mSideBar.setTextView((TextView) mView.findViewById(R.id.dialog));
        mListAdapter = new StructureCustomerAdapter(mAct);
        mListView.setAdapter(mListAdapter);
        mSbvSearch.addCallback(this);
        mListView.setOnItemClickListener(this);
        mSideBar.setOnTouchingLetterChangedListener(this);

        // 团队信息
        mTeamID = mAct.getIntent().getStringExtra("team_id");
        mTemplateID = mAct.getIntent().getStringExtra("template_id");

        // 类型 1-录入 2-搜索
        mSearchType = mAct.getIntent().getIntExtra("archive_flags", 2);
    }
    
    @Override
    public void onAutoRefresh(boolean isManual) {
        // The loading view is hidden on success and on failure.
        showLoadingView(true);
        INotesCallback<List<CCustomerInfo>> rCallBack = new INotesCallback<List<CCustomerInfo>>() {
            @Override
            public void onResponseSuccess(List<CCustomerInfo> data) {
                showLoadingView(false);
                mListAdapter.updateAdapter(data);
            }
    
            @Override
            public void onResponseFailure(JiXinEntity response) {
                showLoadingView(false);
                mAct.showToast(response.getMsg());
            }
        };
        // Every call refetches the whole list whatever isManual is, and a success replaces the
        // adapter's rows.
        CNotesManager.getInstance().queryContacts("1", rCallBack);
    }
    
    private void showLoadingView(boolean isShow){
        // Only a HomeTabActivity host has a loading view; under any other host the request runs
        // with no indicator.
        if (mAct instanceof HomeTabActivity) {
            ((HomeTabActivity) mAct).showLoadingView(isShow);
        }
    }
    
    /**
     * In mode 1 the record-customer screen opens directly. Otherwise the import popup opens; it is
     * created once and reused, and its choice comes back through onSelectLabelsResult.
     */
    public void onJumpToCustomerADD() {
        if (mSearchType == 1) {        // 录入
            Intent intent = new Intent("melnodex.libs.team.statistics.action.StatisticsRecordCustomerActivity");
            startActivityForResult(intent, REQUESTCODE_CREATE);
        } else {            // 选择
            if (mImportPopupWindow == null) {
                mImportPopupWindow = new ContactsImportPopupWindow(mAct);
            }
            mImportPopupWindow.addCallback(this).showPopupWindow();
        }
    }
    
    @Override
    public void onTouchingLetterChanged(String touchLetter) {
        // Letters are upper-cased before lookup; -1 means no section starts with that letter, so
        // the list does not move. The search header sits before the adapter's rows.
        int position = mListAdapter.section2Position(touchLetter.toUpperCase().charAt(0));
        if (position != -1) {
            // Example: if the "C" section starts at adapter row 5 and there is one header, the
            // list jumps to position 6.
            mListView.setSelection(position + mListView.getHeaderViewsCount());
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the search header and is ignored; list position 3 maps to adapter item 2.
        // Modes other than 1 and 2 do nothing on tap.
        if (position != 0) {
            CCustomerInfo item = mListAdapter.getItem(position - 1);
            
            if (mSearchType == 2) {
                Intent intent = new Intent("melnodex.libs.activity.action.CustomerDetailActivity");
                intent.putExtra("archive_cstomerid", item.getId());
                startActivityForResult(intent, REQUESTCODE_DEFAULT);
            } else if (mSearchType == 1) {
                onJumpView2Record(item.getId(), item.getName());
            }
        }
    }
    
    @Override
    public void onSearchBarClick(View v) {
        Intent searchIntent = new Intent("melnodex.libs.activity.action.ArchiveSearchActivity");
        // The search screen gets the mode so that in mode 1 it can return the chosen customer's id
        // and name, which onActivityResult forwards.
        searchIntent.putExtra("archive_flags", mSearchType);
        startActivityForResult(searchIntent, REQUESTCODE_SEARCH);
    }
    
    @Override
    public void onSelectLabelsResult(String labelID) {
        Intent intent;
        // labelID is a string resource id written as decimal text; parseInt throws on non-numeric
        // input, and ids matching no case do nothing.
        switch (Integer.parseInt(labelID)) {
            case R.string.contact_import_ocrcard:        // 名片导入
                // The popup is built on first use and reused afterwards; its picks arrive in
                // onSelectAlbum or onSelectCamera.
                if (mSelectPopupWindow == null) {
                    mSelectPopupWindow = new PictureSelectPopupWindow(mAct, R.string.contact_import_ocrcard);
                }
                mSelectPopupWindow.addCallback(this).showPopupWindow();
                break;
            case R.string.contact_import_create:        // 新建联系人
                // Both targets report back under REQUESTCODE_CREATE, so onActivityResult handles a
                // new contact the same way in either mode.
                if (mSearchType == 1) {
                    intent = new Intent("melnodex.libs.team.statistics.action.StatisticsRecordCustomerActivity");
                } else {
                    intent = new Intent("melnodex.libs.activity.action.CustomerEditActivity");
                }
                startActivityForResult(intent, REQUESTCODE_CREATE);
                break;
            case R.string.contact_import_phone:        // 通讯录导入
                // 跳转到 导入联系人
                intent = new Intent("melnodex.libs.team.structure.action.StructurePhoneBookActivity");
                intent.putExtra("archive_flags", mSearchType);
                startActivityForResult(intent, REQUESTCODE_PHONE);
                break;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to JumpActivityUtils first, with this fragment as its callback; the
        // request-code checks below then run on their own.
        JumpActivityUtils.getInstance().onActivityResult(requestCode, resultCode, data, this);
        if (requestCode == REQUESTCODE_DEFAULT) {            // 联系人详情
            // Coming back from the detail screen always reloads, whatever the result code, since
            // the customer may have been changed there.
            onAutoRefresh(true);
        } else if (requestCode == REQUESTCODE_SEARCH && resultCode == Activity.RESULT_OK) {        // 搜索返回
            if (2 == mSearchType) {            // 搜索-》详情界面
                onAutoRefresh(true);
            } else if (1 == mSearchType) {        // 录入的搜索
                // Relies on the OK result intent carrying the customer id and name extras; they go
                // back to the host's caller unchanged.
                String customer_id = data.getStringExtra("archive_cstomerid");
                String customer_name = data.getStringExtra("archive_cstomername");
                onJumpView2Record(customer_id, customer_name);
            }
        } else if (requestCode == REQUESTCODE_RECORD && resultCode == Activity.RESULT_OK) {        // 录入的搜索 取消返回
            // The OK result is passed up and the host closes, so the user goes straight back past
            // this list.
            mAct.setResult(Activity.RESULT_OK);
            mAct.finish();
        } else if (requestCode == REQUESTCODE_CREATE && resultCode == Activity.RESULT_OK) {        // 创建联系人
            if (2 == mSearchType) {
                onAutoRefresh(true);
            } else if (1 == mSearchType) {
                String customer_id = data.getStringExtra("archive_cstomerid");
                String customer_name = data.getStringExtra("archive_cstomername");
                onJumpView2Record(customer_id, customer_name);
            }
        } else if (requestCode == REQUESTCODE_PHONE && resultCode == Activity.RESULT_OK) {        // 跳转通讯录
            if (2 == mSearchType) {
                onAutoRefresh(true);
            } else if (1 == mSearchType) {
                String customer_id = data.getStringExtra("archive_cstomerid");
                String customer_name = data.getStringExtra("archive_cstomername");
                onJumpView2Record(customer_id, customer_name);
            }
        } else if (requestCode == REQUESTCODE_ALBUM && resultCode == Activity.RESULT_OK) {
            // A missing extra counts as true, so only an explicit false starts recognition.
            boolean isAlbum = data.getBooleanExtra("album_update", true);
            // 当前添加
            if (!isAlbum) {
                List<ImageItem> mChooseList = AlbumMgrUtils.getInstance().convert();
                // 识别图片
                onJumpResultCamera(new File(mChooseList.get(0).getImagePath()));
                AlbumMgrUtils.getInstance().choose().clear();
            }
        }
    }
    
    /**
     * Returns the customer to whoever started the host activity. The team and template ids it
     * received come back with the customer, and the host finishes.
     */
    private void onJumpView2Record(String customer_id, String customer_name) {
        Intent intent = new Intent();
        intent.putExtra("archive_cstomerid", customer_id);
        intent.putExtra("team_id", mTeamID);
        intent.putExtra("template_id", mTemplateID);
        intent.putExtra("archive_cstomername", customer_name);
        mAct.setResult(Activity.RESULT_OK, intent);
        mAct.finish();
    }
    
    // 跳转图片管理
    @Override
    public void onSelectAlbum() {
        AlbumMgrUtils.getInstance().addType(1);
        Intent intent = new Intent("melnodex.libs.loader.album.action.AlbumGridActivity");
        startActivityForResult(intent, REQUESTCODE_ALBUM);
        // Called right after starting the album screen so that this transition replaces the
        // default one.
        mAct.overridePendingTransition(R.anim.anim_down2up, R.anim.anim_up2down);
    }
    
    @Override
    public void onSelectCamera() {
        // The camera is started through JumpActivityUtils, which is why onActivityResult hands
        // every result to it.
        JumpActivityUtils.getInstance().onJumpToCamera(this);
    }
    
    @Override
    public void onJumpResultAlbum(List<ImageItem> imageItems, ImageItem current) {
    }
    
    @Override
    public void onJumpResultCamera(File file) {
        // 识别名片后跳转到录入联系人
        mAct.showRequestDialog(R.string.dialog_request_ocrpicture);
        INotesCallback<Map<String, String>> mCallBack = new INotesCallback<Map<String, String>>() {
            @Override
            public void onResponseSuccess(Map<String, String> data) {
                mAct.hideRequestDialog();
                // A null or empty map counts as failed recognition and only shows a toast.
                if (data != null && data.size() != 0) {
                    Intent intent = new Intent("melnodex.libs.activity.action.CustomerEditActivity");
                    intent.putExtra("archive_cstomerid", -0X2);
                    intent.putExtra("ocr_name", data.get("ocr_name"));
                    intent.putExtra("ocr_addr", data.get("ocr_addr"));
                    intent.putExtra("ocr_tel", data.get("ocr_tel"));
                    intent.putExtra("ocr_email", data.get("ocr_email"));
                    intent.putExtra("ocr_company", data.get("ocr_company"));
                    intent.putExtra("ocr_position", data.get("ocr_position"));
                    intent.putExtra("ocr_remark", data.get("ocr_remark"));
                    intent.putExtra("ocr_card", data.get("ocr_card"));
                    // Started under REQUESTCODE_CREATE so that a contact saved from a scanned card
                    // follows the same return path as one created by hand.
                    startActivityForResult(intent, REQUESTCODE_CREATE);
                } else {
                    mAct.showToast(R.string.notes_ocr_failure);
                }
            }

            @Override
            public void onResponseFailure(JiXinEntity response) {
                mAct.hideRequestDialog();
                mAct.showToast(response.getMsg());
            }
        };
        new OcrTextHelper().ocrContacts(file, mCallBack);
    }
}
