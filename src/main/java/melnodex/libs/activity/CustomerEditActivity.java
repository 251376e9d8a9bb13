/*
 * Edits one customer record, then either saves it to the server through CNotesManager or hands it
 * back to the caller as a parcelable archive request. The intent extra archive_cstomerid picks the
 * starting data: -1 opens a blank record, -2 fills one from the ocr_* extras, and any other value
 * loads that customer asynchronously. The load starts on the first window-focus event. Every path
 * lands in onResponseSuccess, which stores mCustomerInfo and fills the views, and later clicks,
 * dialogs and the header-picker result write into that same object. The right title button
 * validates the list sections through isEmptyExtra, copies them into mCustomerInfo, then saves and
 * finishes with RESULT_OK.
 */
package melnodex.libs.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import melnodex.app.R;
import melnodex.libs.dialog.BaseDialog;
import melnodex.libs.dialog.CustomerDialog;
import melnodex.libs.loader.COssManager;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CArchiveRequest;
import melnodex.thridpart.notes.bean.CIncSyncCustomers.CCustomerInfo;
import melnodex.thridpart.notes.bean.CPolicysInfo;
import melnodex.thridpart.softkeyboard.SoftKeyBoardManager;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.CacheImageView;
import melnodex.thridpart.view.ComListView;
import melnodex.thridpart.volley.JiXinEntity;

/**
 * 客户创建页面
 */
public class CustomerEditActivity extends BaseTitleBarActivity implements INotesCallback<CCustomerInfo>, OnClickListener,
        BaseDialog.IDialogCallback
{
    /** 头像选择请求码 **/
    private final static int REQUESTCODE_HEADER = 1;
    /** 首次加载标记、客户ID、是否存档 **/
    private boolean mIsFrist = true;
    /**
     * Holds -1 for a blank customer, -2 for one built from OCR extras, or otherwise the id to
     * query. It is read from the intent in onChangedTitleBar and defaults to -1 when the extra is
     * missing.
     */
    private int mCustomerID;
    /**
     * When true, the name and sex rows are hidden and the remind section is shown. Saving then
     * returns a CArchiveRequest instead of calling the server.
     */
    private boolean mIsArchive;
    /** 客户信息 **/
    private CCustomerInfo mCustomerInfo;
    /** 客户对话框 **/
    private CustomerDialog mCustomerDialog;

    /** 控件 **/
    private ComListView mClvAddr, mClvPhone, mClvEmail, mClvFamily, mClvRemind;
    private EditText mEtName, mEtCompany, mEtPosition;
    /**
     * Index 0 is the male option (sex "1") and index 1 the female option (sex "2"), the order
     * showView2Sex expects.
     */
    private TextView[] mTvSexs;
    private TextView mTvLabels;
    private CacheImageView mCivHead;
    /** 客户适配器 **/
    private CustomerEditAdapter mEditAdapter;
    /** 选择提醒 布局 **/
    private RelativeLayout mRlRemind;
    private View mViewLine;
    private RelativeLayout mRlSex;

    /*** ==================================== 继承方法 ==================================== ***/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_edit);

        mCivHead = (CacheImageView) findViewById(R.id.civ_customer_head);
        mEtName = (EditText) findViewById(R.id.et_customer_name);
        mTvSexs = new TextView[] { (TextView) findViewById(R.id.tv_customer_man), (TextView) findViewById(R.id.tv_customer_women) };
        mEtCompany = (EditText) findViewById(R.id.et_customer_company);
        mEtPosition = (EditText) findViewById(R.id.et_customer_position);
        mTvLabels = (TextView) findViewById(R.id.tv_customer_labels);
        mClvAddr = (ComListView) findViewById(R.id.clv_customer_address);
        mClvPhone = (ComListView) findViewById(R.id.clv_customer_phone);
        mClvEmail = (ComListView) findViewById(R.id.clv_customer_email);
        mClvFamily = (ComListView) findViewById(R.id.clv_customer_family);

        mClvRemind = (ComListView) findViewById(R.id.clv_customer_remind);
        mRlRemind = (RelativeLayout) findViewById(R.id.rl_customer_remind);
        mViewLine = findViewById(R.id.view_customer_line);
        mRlSex = (RelativeLayout) findViewById(R.id.rl_customer_sex);

        // The adapter owns the five list sections, and later updateAdapter and customer2* calls
        // read and change them by section type.
        mEditAdapter = new CustomerEditAdapter(this);
        mEditAdapter.setAdapter(mClvAddr, mClvPhone, mClvEmail, mClvFamily, mClvRemind);

        mCivHead.setOnClickListener(this);
        mTvSexs[0].setOnClickListener(this);
        mTvSexs[1].setOnClickListener(this);
        mTvLabels.setOnClickListener(this);
        mRlRemind.setOnClickListener(this);
        // These header rows act as add buttons for their sections, handled by the matching cases
        // in onClick.
        findViewById(R.id.rl_customer_address).setOnClickListener(this);
        findViewById(R.id.rl_customer_phone).setOnClickListener(this);
        findViewById(R.id.rl_customer_email).setOnClickListener(this);
        findViewById(R.id.rl_customer_family).setOnClickListener(this);
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView titleLeft, TextView titleCenter, TextView titleRight) {
        titleCenter.setText(R.string.jixin_default);
        titleRight.setText(R.string.popup_list_save);
        // onWindowFocusChanged and onClick both branch on these two values, so they must be set
        // before either runs.
        mCustomerID = getIntent().getIntExtra("archive_cstomerid", -1);
        mIsArchive = getIntent().getBooleanExtra("archive_flags", false);
    }

    @Override
    protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
        // Sends the back key through the same handler as the left title button, so the soft
        // keyboard is closed first.
        onTitleBarClickLeft(mTvLeft);
        return true;
    }

    @Override
    protected void onTitleBarClickLeft(View v) {
        SoftKeyBoardManager.getInstance().closeFocused(mLayoutContent.getWindowToken());
        super.onTitleBarClickLeft(v);
    }

    @Override
    protected void onTitleBarClickRight(View v) {
        // The keyboard is closed before saving. mIsArchive then picks between returning an archive
        // result and a server add or update.
        SoftKeyBoardManager.getInstance().closeFocused(mLayoutContent.getWindowToken());
        if (mIsArchive) {
            onSaveCustomerToArchive();
        } else {
            onSaveCustomerToServer();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flag limits the load to the first focus gain. Later focus changes, such as returning
        // from the header picker, leave the edited data in place instead of reloading it.
        if (mIsFrist) {
            mIsFrist = false;
            switch (mCustomerID) {
                case -2:
                    onResponseSuccess(ocr());
                    break;

                case -1:
                    onResponseSuccess(null);
                    break;

                default:
                    // This call is asynchronous with this activity as the callback, so the result
                    // arrives in onResponseSuccess or onResponseFailure.
                    CNotesManager.getInstance().queryContactsById(mCustomerID, this);
                    break;
            }
        }
    }

    @Override
    public void onResponseSuccess(CCustomerInfo t) {
        // Null means a new record: a fresh CCustomerInfo with itype "1", the same itype that ocr()
        // sets.
        if (t == null) {
            t = new CCustomerInfo();
            t.setItype("1");
        }
        // Must be assigned before onDialogCommit below, because that method writes the labels back
        // into mCustomerInfo.
        mCustomerInfo = t;

        // 客户信息
        mCivHead.setImageUrl(t.getCustomer_pic(), 132, 132, R.drawable.nosex);
        mEtName.setText(t.getName());
        showView2Sex(mTvSexs, t.getSex());
        mEtCompany.setText(t.getCompany());
        mEtPosition.setText(t.getPosition());
        // Reuses the dialog callback to display the stored labels, and a null label value is
        // stored back as an empty string.
        onDialogCommit(t.getLabels());

        // 附加信息
        mEditAdapter.updateAdapter(t);
        // 存档信息设置
        mEtName.setVisibility(mIsArchive ? View.GONE : View.VISIBLE);
        mViewLine.setVisibility(mIsArchive ? View.GONE : View.VISIBLE);
        mRlSex.setVisibility(mIsArchive ? View.GONE : View.VISIBLE);
        mRlRemind.setVisibility(mIsArchive ? View.VISIBLE : View.GONE);
        mClvRemind.setVisibility(mIsArchive ? View.VISIBLE : View.GONE);
        // This second adapter update passes mIsArchive as well and runs after the remind views
        // have been shown or hidden.
        mEditAdapter.updateAdapter(t, mIsArchive);
    }

    @Override
    public void onResponseFailure(JiXinEntity t) {
        // Reached when queryContactsById fails. The message is shown and the screen closes, since
        // there is no record to edit.
        showToast(t.getMsg());
        finish();
    }

    /**
     * Builds a prefilled record from the ocr_* intent extras. Phone, address and email are set
     * only when non-empty, each stored as a type prefix, "::" and the value; for example, tel
     * 12345 becomes "1::12345". The card image path from ocr_card is uploaded later by
     * onSaveCustomerToServer.
     */
    private CCustomerInfo ocr() {
        CCustomerInfo customer = new CCustomerInfo();
        customer.setItype("1");
        customer.setName(getIntent().getStringExtra("ocr_name"));
        customer.setCompany(getIntent().getStringExtra("ocr_company"));
        customer.setPosition(getIntent().getStringExtra("ocr_position"));
        customer.setComments(getIntent().getStringExtra("ocr_remark"));
        String tel = getIntent().getStringExtra("ocr_tel");
        if (!StringUtils.getInstance().isEmpty(tel)) {
            customer.setPhones("1::" + tel);
        }
        String addr = getIntent().getStringExtra("ocr_addr");
        if (!StringUtils.getInstance().isEmpty(addr)) {
            customer.setAddress("2::" + addr);
        }
        String email = getIntent().getStringExtra("ocr_email");
        if (!StringUtils.getInstance().isEmpty(email)) {
            customer.setEmails("2::" + email);
        }
        customer.setCard_pic(getIntent().getStringExtra("ocr_card"));
        return customer;
    }

    /**
     * Highlights the chosen option with white text on a solid colour fill and resets the other
     * option to the normal drawable. Any value other than "1" or "2", including null, resets both
     * options.
     */
    private void showView2Sex(TextView[] views, String stype) {
        if ("1".equals(stype)) {
            views[0].setTextColor(Color.WHITE);
            views[0].setBackgroundColor(android.graphics.Color.parseColor("#ff9a07"));
            views[1].setTextColor(Color.BLACK);
            views[1].setBackgroundResource(R.drawable.bg_customer_sex_normal);
        } else if ("2".equals(stype)) {
            views[1].setTextColor(Color.WHITE);
            views[1].setBackgroundColor(android.graphics.Color.parseColor("#ff9a07"));
            views[0].setTextColor(Color.BLACK);
            views[0].setBackgroundResource(R.drawable.bg_customer_sex_normal);
        } else {
            views[0].setTextColor(Color.BLACK);
            views[0].setBackgroundResource(R.drawable.bg_customer_sex_normal);
            views[1].setTextColor(Color.BLACK);
            views[1].setBackgroundResource(R.drawable.bg_customer_sex_normal);
        }
    }

    /*** ==================================== 控制监听 ==================================== ***/
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.civ_customer_head:
                // Opens the header picker by intent action, and its result comes back in
                // onActivityResult under REQUESTCODE_HEADER.
                intent = new Intent("melnodex.libs.activity.action.UserHeaderActivity");
                // A customer not yet saved (-1 blank, -2 from OCR) uses flag 3.
                if (mCustomerID >= 0) {
                    // 编辑已有客户时传入客户ID
                    intent.putExtra("archive_cstomerid", Integer.toString(mCustomerID));
                    intent.putExtra("archive_flags", 2);
                } else {
                    intent.putExtra("archive_flags", 3);
                }
                startActivityForResult(intent, REQUESTCODE_HEADER);
                break;

            case R.id.tv_customer_women:
                // The sex is written to mCustomerInfo at once and the buttons redrawn, so
                // mCustomerInfo must already exist from onResponseSuccess.
                mCustomerInfo.setSex("2");
                showView2Sex(mTvSexs, "2");
                break;

            case R.id.tv_customer_man:
                mCustomerInfo.setSex("1");
                showView2Sex(mTvSexs, "1");
                break;

            case R.id.tv_customer_labels:
                if (mCustomerDialog == null) {
                    mCustomerDialog = new CustomerDialog(this);
                }
                // Preselects the current labels before showing the custom_labels array, and the
                // selection comes back through onDialogCommit.
                mCustomerDialog.addChoose(9, mCustomerInfo.getLabels());
                mCustomerDialog.addCallback(this).showView(R.array.custom_labels).show();
                break;

            case R.id.rl_customer_address:
                // The last argument selects the section. Email and family reuse the address type
                // array.
                mEditAdapter.updateAdapter("1", R.array.custom_address, CustomerEditAdapter.TYPE_ADDR);
                break;

            case R.id.rl_customer_phone:
                mEditAdapter.updateAdapter("1", R.array.custom_phones, CustomerEditAdapter.TYPE_PHONE);
                break;

            case R.id.rl_customer_remind:
                // Adds a remind entry tied to the current customer id as a string; for example, a
                // blank record's -1 becomes "-1".
                mEditAdapter.updateAdapter(new CPolicysInfo(String.valueOf(mCustomerID), "1"));
                break;

            case R.id.rl_customer_family:
                mEditAdapter.updateAdapter("1", R.array.custom_address, CustomerEditAdapter.TYPE_FAMILY);
                break;

            case R.id.rl_customer_email:
                mEditAdapter.updateAdapter("1", R.array.custom_address, CustomerEditAdapter.TYPE_EMAIL);
                break;

        }
    }

    public void clearFocus() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful header pick is handled. The returned intent must carry archive_result,
        // which becomes both the stored picture and the shown image.
        if (requestCode == REQUESTCODE_HEADER && resultCode == Activity.RESULT_OK) {
            String path = data.getStringExtra("archive_result");
            mCustomerInfo.setCustomer_pic(path);
            mCivHead.setImageUrl(path, 132, 132, R.drawable.nosex);
        }
    }

    @Override
    public void onDialogCommit(Object arg0) {
        // Null becomes an empty string, so labels are never stored as null. The label codes are
        // turned into display text using R.array.custom_labels.
        String labels = arg0 == null ? "" : arg0.toString();
        mCustomerInfo.setLabels(labels);
        mTvLabels.setText(StringUtils.getInstance().replace(this, labels, R.array.custom_labels, -1));
    }

    @Override
    public void onDialogCancel() {
    }

    @Override
    public void onDialogIgnore() {
    }

    /*** ==================================== 功能方法 ==================================== ***/
    /** 保存客户信息 **/
    private void onSaveCustomerToServer() {
        // ======================= 判断名字是否为空 =======================
        String name = mEtName.getText().toString();
        // The name is required only on this path, because the archive path hides the name field
        // and never reads it.
        if (StringUtils.getInstance().isEmpty(name)) {
            showToast(R.string.notes_customer_emptyname);
            return;
        }

        // ======================= 判断附加信息数据是否为空 =======================
        mCustomerInfo.setName(name);
        mCustomerInfo.setCompany(mEtCompany.getText().toString());
        mCustomerInfo.setPosition(mEtPosition.getText().toString());

        if (isEmptyExtra()) {
            return;
        }

        // ======================= 联网处理 =======================
        showRequestDialog(R.string.jixin_default);
        // On success, the new or updated id and name go back to the caller and the screen closes.
        // On failure, the screen stays open so the user can try again.
        INotesCallback<CCustomerInfo> callback = new INotesCallback<CCustomerInfo>() {
            @Override
            public void onResponseSuccess(CCustomerInfo customer) {
                hideRequestDialog();
                // 返回
                Intent intent = new Intent();
                intent.putExtra("archive_cstomerid", customer.getId());
                intent.putExtra("archive_cstomername", customer.getName());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onResponseFailure(JiXinEntity entity) {
                hideRequestDialog();
                showToast(entity.getMsg());
            }
        };
        // An empty id means the record has never been saved, so it is added; otherwise it is
        // updated.
        if (StringUtils.getInstance().isEmpty(mCustomerInfo.getId())) {
            CNotesManager.getInstance().addCustomer(mCustomerInfo, callback);
        } else {
            CNotesManager.getInstance().updateCustomer(mCustomerInfo, callback);
        }

        // 上传图片
        String path = mCustomerInfo.getCard_pic();
        // The card image upload starts right after the save request is issued, without waiting for
        // its result and with no callback.
        if (!StringUtils.getInstance().isEmpty(path)) {
            COssManager.getInstance().uploadImage(COssManager.getInstance().createFileImage(path), null);
        }
    }

    /** 将客户信息作为存档结果返回 **/
    private void onSaveCustomerToArchive() {
        // ======================= 数据封装 =======================
        CArchiveRequest request = new CArchiveRequest();
        // The request carries the picture, company, position and labels, but no name or sex,
        // matching the views hidden in archive mode.
        request.setCustomerPic(mCustomerInfo.getCustomer_pic());
        request.setCompany(mEtCompany.getText().toString());
        request.setPosition(mEtPosition.getText().toString());
        request.setLabels(mCustomerInfo.getLabels());

        // ======================= 判断附加信息数据是否为空 =======================
        if (isEmptyExtra()) {
            return;
        }
        // These are read only after isEmptyExtra, which has just written the adapter contents into
        // mCustomerInfo.
        request.setAddress(mCustomerInfo.getAddress());
        request.setPhones(mCustomerInfo.getPhones());
        request.setEmails(mCustomerInfo.getEmails());
        Gson gson = new Gson();
        // Policys and familys are serialized to JSON strings for the request, while address,
        // phones and emails are passed as held.
        request.setPolicys(gson.toJson(mCustomerInfo.getPolicys()));
        request.setFamilys(gson.toJson(mCustomerInfo.getFamilys()));

        // ======================= 返回 =======================
        Bundle bundle = new Bundle();
        // The whole request goes back to the caller as a parcelable under the archive_result key.
        bundle.putParcelable("archive_result", request);
        setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }

    /** 判断是否为空附加信息数据 **/
    private boolean isEmptyExtra() {
        // The checks run in a fixed order and stop at the first empty section, showing that
        // section's own message, so each save attempt reports at most one problem.
        if (mEditAdapter.customer2empty(CustomerEditAdapter.TYPE_ADDR)) {
            showToast(R.string.notes_customer_emptyaddr);
            return true;
        }
        if (mEditAdapter.customer2empty(CustomerEditAdapter.TYPE_PHONE)) {
            showToast(R.string.notes_customer_emptyphone);
            return true;
        }
        // This check runs only for archive saves and uses the no-argument form of customer2empty.
        if (mIsArchive && mEditAdapter.customer2empty()) {
            showToast(R.string.notes_customer_inputdscrempty);
            return true;
        }
        if (mEditAdapter.customer2empty(CustomerEditAdapter.TYPE_FAMILY)) {
            showToast(R.string.notes_customer_emptyfamily);
            return true;
        }
        if (mEditAdapter.customer2empty(CustomerEditAdapter.TYPE_EMAIL)) {
            showToast(R.string.notes_customer_emptyemail);
            return true;
        }

        // Reached only when every check has passed. Policys are collected only for archive saves,
        // while the other sections are collected on every successful pass.
        if (mIsArchive) {
            mCustomerInfo.setPolicys(mEditAdapter.customer2policys());
        }
        mCustomerInfo.setFamilys(mEditAdapter.customer2family());
        mCustomerInfo.setAddress(mEditAdapter.customer2info(CustomerEditAdapter.TYPE_ADDR));
        mCustomerInfo.setPhones(mEditAdapter.customer2info(CustomerEditAdapter.TYPE_PHONE));
        mCustomerInfo.setEmails(mEditAdapter.customer2info(CustomerEditAdapter.TYPE_EMAIL));

        return false;
    }

}
