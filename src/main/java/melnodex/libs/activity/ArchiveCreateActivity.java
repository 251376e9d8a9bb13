/*
 * Form for creating a customer: a name field and a type toggle whose checked state reveals a
 * lazily inflated section holding sex, remark, a list of card pictures and a link to a fuller edit
 * screen. The right title button is enabled only while the name is non-empty; pressing it hides
 * the keyboard and, 100 ms later, runs this activity as a Runnable. run joins the card picture
 * names, uploads them through COssManager when there are any, then either sends an archive request
 * (archive_request true) or adds a customer (false). Results from the sex, more and picture-viewer
 * screens, plus camera and album picks routed through JumpActivityUtils, fill the state that run
 * and the two request builders read afterwards.
 */
package melnodex.libs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import melnodex.app.R;
import melnodex.libs.adapter.CustomerCardAdapter;
import melnodex.libs.adapter.CustomerCardAdapter.ICardsPicCallback;
import melnodex.libs.loader.COssManager;
import melnodex.libs.loader.COssManager.IOssUploadCallback;
import melnodex.libs.loader.album.ImageItem;
import melnodex.libs.popup.PictureSelectPopupWindow;
import melnodex.libs.popup.PictureSelectPopupWindow.ISelectCallback;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CArchiveCustomer;
import melnodex.thridpart.notes.bean.CArchiveRequest;
import melnodex.thridpart.notes.bean.CIncSyncCustomers.CCustomerInfo;
import melnodex.thridpart.notes.callback.IArchiveCallback;
import melnodex.thridpart.utils.BitmapUtils;
import melnodex.thridpart.utils.JumpActivityUtils;
import melnodex.thridpart.utils.JumpActivityUtils.IJumpCallback;
import melnodex.thridpart.utils.PinyinUtils;
import melnodex.thridpart.view.ComListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建档案 - 创建客户
 * 
 */
public class ArchiveCreateActivity extends BaseTitleBarActivity implements
        OnCheckedChangeListener, TextWatcher, Runnable, INotesCallback<CCustomerInfo>,
        IArchiveCallback<CArchiveCustomer>, IJumpCallback, ICardsPicCallback,
        ISelectCallback, OnClickListener {

    /**
     * Request codes that let onActivityResult tell the sex, more and picture-viewer screens apart.
     */
    private static final int REQUESTCODE_SEX = 1;
    private static final int REQUESTCODE_MORE = 2;
    private static final int REQUESTCODE_PICBIG = 3;

    /**
     * Null until the sex screen returns RESULT_OK; sent as is, so a customer may go out with no
     * sex set.
     */
    private String mSex;// 性别1男2女
    private String mGroupID;
    private boolean mRequest;
    /**
     * Extra fields returned by CustomerEditActivity; null until that screen returns RESULT_OK, and
     * copied into the outgoing request or customer whenever present.
     */
    private CArchiveRequest mArchiveRequest;

    private ScrollView mScrollView;
    private CustomerCardAdapter mCardAdapter;
    private ToggleButton mTbIType;
    private EditText mEtName, mEtRemark;
    private PictureSelectPopupWindow mSelectPopupWindow;

    private ComListView mListView;
    private TextView mTvSex;

    /**
     * The inflated stub content; null until the toggle is first checked, then reused, because a
     * ViewStub can be inflated only once.
     */
    private View mViewADD;
    private InputMethodManager mMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_archive_create);

        /** R.id */
        this.mScrollView = (ScrollView) this.findViewById(R.id.sv_archive_layout);
        this.mTbIType = (ToggleButton) this.findViewById(R.id.tb_archive_switch);
        this.mEtName = (EditText) this.findViewById(R.id.et_archive_create);
        this.mTbIType.setOnCheckedChangeListener(this);
        this.mEtName.addTextChangedListener(this);

        /** Params */
        this.mGroupID = this.getIntent().getStringExtra("archive_groupid");
        this.mRequest = this.getIntent().getBooleanExtra("archive_request", true);
        this.mMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        /** View */
        this.mTbIType.setChecked(true);
        this.showViewStubCustomer(true);
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_1;
    }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
        // Stays disabled until afterTextChanged sees a non-empty name.
        right.setEnabled(false);
        center.setText(R.string.archive_create_title);
    }

    @Override
    protected void onTitleBarClickRight(View view) {
        this.mMethodManager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(),
                0);
        // run executes on the main thread 100 ms after the request to hide the keyboard.
        this.mLayoutContent.postDelayed(this, 100);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.showViewStubCustomer(isChecked);
    }

    private void showViewStubCustomer(boolean show) {
        // The first show inflates the stub and wires its listeners; later shows only make it
        // visible. Hiding checks isShown, so a section that is already gone is left as is.
        if (show) {
            if (this.mViewADD == null) {
                this.mViewADD = ((ViewStub) this.findViewById(R.id.vs_archive_customer)).inflate();
                this.mTvSex = (TextView) this.mViewADD.findViewById(R.id.tv_archive_sex);
                this.mEtRemark = (EditText) this.mViewADD.findViewById(R.id.et_archive_remark);

                this.mListView = (ComListView) this.mViewADD.findViewById(R.id.clv_card_cards);
                this.mCardAdapter = new CustomerCardAdapter(this);
                this.mCardAdapter.addCallback(this);
                this.mListView.setAdapter(this.mCardAdapter);

                // FooterView - 名片、证照添加按钮
                final View footerview_cards = View.inflate(this,
                        R.layout.layout_contacts_card_footerview, null);
                // The footer's add row opens the picture source popup through onClick.
                footerview_cards.findViewById(R.id.rl_archive_cards).setOnClickListener(this);
                this.mListView.addFooterView(footerview_cards);

                this.mViewADD.findViewById(R.id.rl_archive_sex).setOnClickListener(this);
                this.mViewADD.findViewById(R.id.tv_archive_more).setOnClickListener(this); // 显示更多
            } else {
                this.mViewADD.setVisibility(View.VISIBLE);
            }
        } else if (this.mViewADD != null && this.mViewADD.isShown()) {
            this.mViewADD.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only isEmpty is checked, so a name of spaces alone still enables the button.
        this.mTvRight.setEnabled(!s.toString().isEmpty());
    }

    @Override
    public void onSelectAlbum() {
        JumpActivityUtils.getInstance().onJumpToAlbum(this);
    }

    @Override
    public void onSelectCamera() {
        JumpActivityUtils.getInstance().onJumpToCamera(this);
    }

    @Override
    public void onJumpResultAlbum(List<ImageItem> allList, ImageItem chooseItem) {
        // An album pick is handled like a camera shot of the chosen image's file; allList is not
        // used.
        this.onJumpResultCamera(new File(chooseItem.getImagePath()));
    }

    @Override
    public void onJumpResultCamera(File tempFile) {
        // The file is processed first, then the adapter receives the name imageNameOSS derives
        // from it; that name later becomes part of the cards string in run.
        BitmapUtils.getInstance().onCropperBitmap(tempFile); // 压缩图片
        final String imageNameOSS = BitmapUtils.getInstance().imageNameOSS(tempFile);
        this.mCardAdapter.updateAdapter(imageNameOSS);

        // Scrolling waits 60 ms so the new card row is laid out before the view jumps to the
        // bottom.
        this.mLayoutContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                ArchiveCreateActivity.this.mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 60);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first offered to JumpActivityUtils, which calls back onJumpResultAlbum
        // or onJumpResultCamera for its own picks; the branches below handle this screen's codes.
        JumpActivityUtils.getInstance().onActivityResult(requestCode, resultCode, data, this);
        if (requestCode == REQUESTCODE_PICBIG && resultCode == RESULT_OK) {
            // The picture viewer returns the remaining pictures as one comma-joined string, which
            // replaces the whole card list.
            final String card_pic = data.getStringExtra("album_file");
            this.onUpdateCardsPictureAdapter(card_pic); // 刷新adapter名片集合数据
        } else if (requestCode == REQUESTCODE_SEX && resultCode == RESULT_OK) {
            this.mSex = data.getStringExtra("archive_cstomersex");
            // "1" shows the man label, "2" the woman label, and anything else, including null, the
            // prompt text.
            this.mTvSex.setText("1".equals(this.mSex) ? R.string.archive_sex_man
                    : "2".equals(this.mSex) ? R.string.archive_sex_women
                            : R.string.archive_create_sex);
        } else if (requestCode == REQUESTCODE_MORE && resultCode == RESULT_OK) {
            this.mArchiveRequest = data.getParcelableExtra("archive_result");
        }
    }

    @Override
    public void onCardsPicBigImage(List<String> cards, int position) {
        this.mMethodManager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(),
                0);
        final Intent activity = new Intent(
                "melnodex.libs.activity.action.PictureBiggerActivity");
        activity.putExtra("album_position", position);
        // Each name is prefixed with a comma and the first comma is then dropped, e.g.
        // ["a.jpg","b.jpg"] gives ",a.jpg,b.jpg" and then "a.jpg,b.jpg"; an empty list gives "".
        final StringBuilder sb_cards = new StringBuilder();
        for (String card : cards) {
            sb_cards.append(",").append(card);
        }
        activity.putExtra("album_file", sb_cards.toString().replaceFirst(",", ""));
        this.startActivityForResult(activity, REQUESTCODE_PICBIG); // 查看名片大图
    }

    @Override
    public void onCardsPicOcrCards(int position) {

    }

    /**
     * Splits the comma list and drops empty or blank entries, e.g. "a.jpg,,b.jpg" yields [a.jpg,
     * b.jpg]; null or blank input clears the adapter with an empty list.
     */
    private void onUpdateCardsPictureAdapter(String card_pic) {
        final List<String> list = new ArrayList<String>();
        if (card_pic != null && card_pic.trim().length() != 0) {
            final String[] cards_pic = card_pic.split(",");
            for (String card : cards_pic) {
                if (card == null || card.trim().length() == 0)
                    continue;
                list.add(card);
            }
            this.mCardAdapter.updateAdapter(list);
        } else {
            this.mCardAdapter.updateAdapter(list);
        }
    }

    @Override
    public void onClick(View v) {
        // The sex and more clicks exclude each other; the cards footer is tested separately below.
        if (v.getId() == R.id.rl_archive_sex) {
            final Intent activity = new Intent(
                    "melnodex.libs.activity.action.ArchiveSexActivity");
            activity.putExtra("archive_cstomersex", this.mSex);
            this.startActivityForResult(activity, REQUESTCODE_SEX);
        } else if (v.getId() == R.id.tv_archive_more) {
            final Intent activity = new Intent(
                    "melnodex.libs.activity.action.CustomerEditActivity");
            // The CustomerEditActivity result comes back under REQUESTCODE_MORE and is stored in
            // mArchiveRequest.
            activity.putExtra("archive_flags", true);
            this.startActivityForResult(activity, REQUESTCODE_MORE);
        }

        if (v.getId() == R.id.rl_archive_cards) {
            // The popup is created on first use and reused; addCallback is called again on each
            // click before showing it.
            if (this.mSelectPopupWindow == null) {
                this.mSelectPopupWindow = new PictureSelectPopupWindow(this,
                        R.string.contacts_title_cards);
            }
            this.mSelectPopupWindow.addCallback(this).showPopupWindow();
        }
    }

    @Override
    public void run() {
        final StringBuilder sb_cards = new StringBuilder();
        // Card pictures are collected only while the toggle is checked, so with it off the cards
        // string is empty even if pictures were added earlier.
        if (this.mTbIType.isChecked()) {
            final List<String> list = this.mCardAdapter.list();
            for (String card : list)
                sb_cards.append(",").append(card);
        }

        final String cards = sb_cards.toString().replaceFirst(",", "");
        // With no pictures the upload is skipped and the request goes out with an empty card
        // string; mRequest chooses between an archive request and adding a customer.
        if (cards == null || cards.trim().length() == 0) {
            if (this.mRequest) {
                this.showRequestDialog(R.string.dialog_request_archive);
                this.onRequestArchiveGroup("");
            } else {
                this.showRequestDialog(R.string.dialog_request_customer);
                this.onRequestCustomerADD("");
            }
            return;
        }

        // Otherwise the whole comma-joined string is handed to uploadImage; on success the same
        // local cards string, not urlOss, is put in the request.
        this.showRequestDialog(R.string.dialog_request_cardpic);
        final IOssUploadCallback uploadCallback = new IOssUploadCallback() {
            @Override
            public void onUploadSuccess(String urlOss) {
                if (ArchiveCreateActivity.this.mRequest) {
                    ArchiveCreateActivity.this.showRequestDialog(R.string.dialog_request_archive);
                    ArchiveCreateActivity.this.onRequestArchiveGroup(cards);
                } else {
                    ArchiveCreateActivity.this.showRequestDialog(R.string.dialog_request_customer);
                    ArchiveCreateActivity.this.onRequestCustomerADD(cards);
                }
            }

            @Override
            public void onUploadFailure(String headPhoto) {
                ArchiveCreateActivity.this.hideRequestDialog();
                // The upload failure message depends on mRequest, while onResponseFailure picks
                // its message by the toggle.
                final int strID = (ArchiveCreateActivity.this.mRequest ? R.string.archive_error_request
                        : R.string.archive_error_customer);
                Toast.makeText(ArchiveCreateActivity.this, strID, Toast.LENGTH_SHORT).show();
            }
        };
        COssManager.getInstance().uploadImage(cards, uploadCallback);
    }

    private void onRequestArchiveGroup(String card_pic) {
        final String name = this.mEtName.getText().toString();
        // A checked toggle maps to type "1", unchecked to "2".
        final String itype = (this.mTbIType.isChecked() ? "1" : "2");

        final CArchiveRequest request = new CArchiveRequest();
        request.setGroupID(this.mGroupID);
        // No existing customer id is set here, unlike ArchiveActivity, which sends the tapped
        // customer's id.
        request.setCustomerID(null);
        request.setIType(itype); // 客户类型1,2

        request.setCustomerName(name);
        // Sex, card pictures and remark are sent only for type 1, because their views live in the
        // stub section shown only then.
        if (this.mTbIType.isChecked()) { // 普通客户，creat客户
            request.setSex(this.mSex);
            request.setCardPic(card_pic);
            request.setRemark(this.mEtRemark.getText().toString());
        }
        // Fields from the more screen are copied whenever it returned RESULT_OK, whatever the
        // toggle state.
        if (this.mArchiveRequest != null) {// 更多
            request.setCustomerPic(this.mArchiveRequest.getCustomerPic());
            request.setPosition(this.mArchiveRequest.getPosition());
            request.setCompany(this.mArchiveRequest.getCompany());
            request.setLabels(this.mArchiveRequest.getLabels());
            request.setAddress(this.mArchiveRequest.getAddress());
            request.setEmails(this.mArchiveRequest.getEmails());
            request.setPhones(this.mArchiveRequest.getPhones());
            request.setPolicys(this.mArchiveRequest.getPolicys());
            request.setFamilys(this.mArchiveRequest.getFamilys());
        }
        CNotesManager.getInstance().archiveCustomer(request, this);
    }

    private void onRequestCustomerADD(String card_pic) {
        final String name = this.mEtName.getText().toString();
        final String itype = (this.mTbIType.isChecked() ? "1" : "2");
        final CCustomerInfo customer = new CCustomerInfo();// 添加联系人

        customer.setName(name);
        customer.setItype(itype); // 客户类型1,2
        // Entries 0 and 1 of the PinyinUtils array go to pinyin and short_pinyin in that order.
        final String[] array = PinyinUtils.getInstance().pinyin(name);
        customer.setPinyin(array[0]);
        customer.setShort_pinyin(array[1]);

        if (this.mTbIType.isChecked()) { // 普通客户，creat客户
            customer.setSex(this.mSex);
            customer.setCard_pic(card_pic);
            customer.setComments(this.mEtRemark.getText().toString());
        }
        if (this.mArchiveRequest != null) {// 更多
            customer.setCustomer_pic(this.mArchiveRequest.getCustomerPic());
            customer.setPosition(this.mArchiveRequest.getPosition());
            customer.setCompany(this.mArchiveRequest.getCompany());
            customer.setLabels(this.mArchiveRequest.getLabels());
            customer.setAddress(this.mArchiveRequest.getAddress());
            customer.setEmails(this.mArchiveRequest.getEmails());
            customer.setPhones(this.mArchiveRequest.getPhones());
            customer.set_policys(this.mArchiveRequest.getPolicys());
            customer.set_familys(this.mArchiveRequest.getFamilys());
        }
        // The outcome arrives in onResponseSuccess or onResponseFailure on this activity.
        CNotesManager.getInstance().addCustomer(customer, true, this);
    }

    @Override
    public void onResponseSuccess(CCustomerInfo customer) {
        this.hideRequestDialog();
        // The new customer's id is returned under archive_result, the same key ArchiveActivity
        // uses when linking an existing customer.
        this.setResult(RESULT_OK,
                new Intent().putExtra("archive_result", customer.getId()));
        this.finish();
    }

    @Override
    public void onResponseFailure(JiXinEntity models) {
        this.hideRequestDialog();
        // The message follows the toggle: customer error for type 1, theme error for type 2.
        final int strID = (this.mTbIType.isChecked() ? R.string.archive_error_customer
                : R.string.archive_error_theme);
        Toast.makeText(this, strID, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onArchiveResponseSuccess(CArchiveCustomer request) {
        this.hideRequestDialog();
        // Archive success returns RESULT_OK with no data; ArchiveActivity passes that on to its
        // own caller.
        this.setResult(RESULT_OK); // 再次返回调用者Activity
        this.finish();
    }

    @Override
    public void onArchiveResponseFailure(JiXinEntity error) {
        this.hideRequestDialog();
        Toast.makeText(this, R.string.archive_error_request, Toast.LENGTH_SHORT)
                .show();
    }

}
