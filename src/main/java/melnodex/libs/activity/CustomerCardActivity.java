/*
 * Shows a customer's remark and business-card pictures, and saves both back to the customer
 * record. The customer id comes from the launching intent, and the record is queried on create;
 * the reply fills the remark box and the card list and records which pictures the server already
 * holds. Saving uploads only pictures not in that set and then updates the customer. A picture
 * taken from the album or camera can also go through OCR, which fills empty customer fields,
 * appends the recognised text to the remark and then saves.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.adapter.CustomerCardAdapter;
import melnodex.libs.loader.COssManager;
import melnodex.libs.loader.album.ImageItem;
import melnodex.libs.popup.PictureSelectPopupWindow;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncCustomers;
import melnodex.thridpart.notes.entity.COcrImageEntity;
import melnodex.thridpart.utils.BitmapUtils;
import melnodex.thridpart.utils.JumpActivityUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.volley.JiXinEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomerCardActivity extends BaseTitleBarActivity implements View.OnClickListener,
        INotesCallback<CIncSyncCustomers.CCustomerInfo>,
        JumpActivityUtils.IJumpCallback, CustomerCardAdapter.ICardsPicCallback,
        PictureSelectPopupWindow.ISelectCallback {

    private EditText mEditText;
    private ListView mListView;
    private CustomerCardAdapter mCardAdapter;

    /**
     * Stays null until the customer query succeeds, and saving refuses to run while it is null.
     */
    private CIncSyncCustomers.CCustomerInfo mCustomerInfo;

    private PictureSelectPopupWindow mSelectPopupWindow;
    private PictureSelectPopupWindow mOCRPopupWindow;

    /**
     * Assigned only in onChangedTitleBar.
     */
    private String mCustomerID;

    /**
     * Card picture names that came with the loaded customer record, kept so that saving can skip
     * re-uploading them.
     */
    private List<String> mListSource;

    /**
     * Request code for the big-picture viewer, whose result carries the edited comma-separated
     * picture list.
     */
    private final static int REQUESTCODE_PICBIG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_card);

        mEditText = (EditText) findViewById(R.id.et_card_remark);
        mListView = (ListView) findViewById(R.id.lv_card_cards);
        mCardAdapter = new CustomerCardAdapter(this, true);
        mCardAdapter.addCallback(this);
        mListView.setAdapter(mCardAdapter);
        View footerView = View.inflate(this, R.layout.layout_contacts_card_footerview, null);
        footerView.findViewById(R.id.rl_archive_cards).setOnClickListener(this);
        mListView.addFooterView(footerView);

        mListSource = new ArrayList<>();

        // mCustomerID is assigned only in onChangedTitleBar, so the lookup runs only if that hook
        // has run by this point. A blank id skips the query, and a non-numeric one makes parseInt
        // throw.
        if (null != mCustomerID && 0 != mCustomerID.trim().length()) {
            CNotesManager.getInstance().queryContactsById(Integer.parseInt(mCustomerID), this);
        }
    }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
        center.setText(R.string.contacts_name_remark);
        right.setText(R.string.archive_right_save);

        mCustomerID = getIntent().getStringExtra("archive_cstomerid");
    }

    @Override
    protected void onTitleBarClickRight(View view) {
        if (null != mCustomerInfo) {
            showRequestDialog(R.string.dialog_request_remarkcards);

            // The remark and the picture list are copied onto mCustomerInfo before any upload, so
            // both callbacks save the same edited state.
            mCustomerInfo.setComments(mEditText.getText().toString());
            List<String> choose = mCardAdapter.list();
            // A comma goes before each name, so ",a,b" becomes the stored "a,b" once replaceFirst
            // drops the leading comma.
            final StringBuilder sb_cards = new StringBuilder();
            for (String imageUrl : choose) {
                sb_cards.append(",").append(imageUrl);
            }

            String cards = sb_cards.toString();
            mCustomerInfo.setCard_pic(cards.replaceFirst(",", ""));

            // Only pictures not already stored on the server need uploading
            for (String source : mListSource) {
                // replaceAll reads the name as a regex. For ",a.jpg,b.jpg" with source "a.jpg",
                // the result is ",b.jpg", leaving only b.jpg to upload.
                cards = cards.replaceAll("," + source, "");
            }

            // If every picture is already stored (for example, only deletions), no upload happens
            // and the customer is updated at once.
            if (null != cards && 0 != cards.trim().length()) {
                COssManager.IOssUploadCallback callback = new COssManager.IOssUploadCallback() {

                    @Override
                    public void onUploadSuccess(String message) {
                        updateCustomerRemarkAndCardPics(mCustomerInfo);
                    }

                    @Override
                    public void onUploadFailure(String message) {
                        hideRequestDialog();
                        showToast(R.string.contacts_remark_error);
                    }
                };
                COssManager.getInstance().uploadImage(cards.replaceFirst(",", ""), callback);
            } else {
                updateCustomerRemarkAndCardPics(mCustomerInfo);
            }
        } else {
            showToast(R.string.contacts_remark_error);
        }
    }

    /**
     * The request dialog stays up from the save click until this update answers. On success the
     * activity closes; on failure it stays open with an error toast.
     */
    private void updateCustomerRemarkAndCardPics(final CIncSyncCustomers.CCustomerInfo cCustomerInfo) {
        INotesCallback<CIncSyncCustomers.CCustomerInfo> callback = new INotesCallback<CIncSyncCustomers
                .CCustomerInfo>() {

            @Override
            public void onResponseSuccess(CIncSyncCustomers.CCustomerInfo cCustomerInfo) {
                hideRequestDialog();
                finish();
            }

            @Override
            public void onResponseFailure(JiXinEntity entity) {
                hideRequestDialog();
                showToast(R.string.contacts_remark_error);
            }
        };
        CNotesManager.getInstance().updateCustomer(cCustomerInfo, callback);
    }

    @Override
    public void onResponseSuccess(CIncSyncCustomers.CCustomerInfo cCustomerInfo) {
        // A null reply is stored as well, which keeps the save button on its error path.
        mCustomerInfo = cCustomerInfo;
        if (null != cCustomerInfo) {
            mEditText.setText(mCustomerInfo.getComments());
            // Passing true marks these pictures as the server-side set.
            onUpdateCardsPictureAdapter(mCustomerInfo.getCard_pic(), true);
            mEditText.setSelection(mEditText.getText().toString().length());
        }
    }

    @Override
    public void onResponseFailure(JiXinEntity entity) {
    }

    /**
     * Splits a comma-separated list, drops blank entries, and shows the result in the adapter. For
     * "a,,b" the adapter gets [a, b]. Only when isSource is true is mListSource replaced. An empty
     * or null input clears the adapter but returns early, so mListSource keeps its old contents.
     */
    private void onUpdateCardsPictureAdapter(String card_pic, boolean isSource) {
        List<String> list = new ArrayList<String>();
        if (null == card_pic || 0 == card_pic.trim().length()) {
            mCardAdapter.updateAdapter(list);
            return;
        }

        String[] cards_pic = card_pic.split(",");
        for (String imageUrl : cards_pic) {
            if (null != imageUrl && 0 != imageUrl.trim().length()) {
                list.add(imageUrl);
            }
        }

        if (isSource) {
            mListSource.clear();
            mListSource.addAll(list);
        }

        mCardAdapter.updateAdapter(list);
    }

    @Override
    public void onClick(View v) {
        if (R.id.rl_archive_cards == v.getId()) {
            // The popup is built once and reused. Its OCR choice is read later in
            // onJumpResultCamera.
            if (null == mSelectPopupWindow) {
                mSelectPopupWindow = new PictureSelectPopupWindow(this, R.string.contacts_title_cards);
            }

            PictureSelectPopupWindow.ISelectOCRCallback callback = new PictureSelectPopupWindow.ISelectOCRCallback() {

                @Override
                public void onSelectOCR() {
                    showDialog2OCR();
                }
            };

            // Both the OCR callback and this activity's album/camera callbacks are added on each
            // footer click.
            mSelectPopupWindow.showView2OCR(true).addCallback(callback)
                    .addCallback(this).showPopupWindow();
        }
    }

    /**
     * The second popup only offers album or camera. Its result still comes back through
     * onJumpResultCamera, where the first popup's OCR flag decides whether recognition runs.
     */
    private void showDialog2OCR() {
        if (null == mOCRPopupWindow) {
            mOCRPopupWindow = new PictureSelectPopupWindow(this, R.string.contact_import_ocrcard);
        }
        mOCRPopupWindow.addCallback(this).showPopupWindow();
    }

    private void ocr2cards(File file) {
        showRequestDialog(R.string.dialog_request_ocrpicture);

        // The file is cropped with the arguments 480 and 720 before being sent. The dialog shown
        // above is hidden on failure here, or later by ocr2customer or by the save it starts.
        Bitmap bitmap = BitmapUtils.getInstance().onCropperBitmap(file, 480, 720, false);
        COcrImageEntity<COcrImageEntity.OcrItemList> entity = new COcrImageEntity<COcrImageEntity.OcrItemList>
                (bitmap, 1);
        INotesCallback<COcrImageEntity.OcrItemList> callback = new INotesCallback<COcrImageEntity.OcrItemList>() {

            @Override
            public void onResponseSuccess(COcrImageEntity.OcrItemList ocrItemList) {
                ocr2customer(ocrItemList);
            }

            @Override
            public void onResponseFailure(JiXinEntity entity) {
                hideRequestDialog();
                showToast(entity.getMsg());
            }
        };
        CNotesManager.getInstance().ocr2commonpic(entity, callback);
    }

    /**
     * Fills only fields that are still empty, so recognised data never overwrites what the
     * customer already has.
     */
    private void ocr2customer(COcrImageEntity.OcrItemList ocrItemList) {
        Map<String, String> map = ocrItemList.ocr2map();
        // With no recognised fields, or no loaded customer, the dialog is hidden and nothing is
        // saved.
        if (null == map || 0 == map.size() || null == mCustomerInfo) {
            hideRequestDialog();
            return;
        }

        if (StringUtils.getInstance().isEmpty(mCustomerInfo.getName())) {
            mCustomerInfo.setName(map.get("姓名"));
        }

        if (StringUtils.getInstance().isEmpty(mCustomerInfo.getCompany())) {
            mCustomerInfo.setCompany(map.get("公司"));
        }

        if (StringUtils.getInstance().isEmpty(mCustomerInfo.getPosition())) {
            mCustomerInfo.setPosition(map.get("职位"));
        }

        if (StringUtils.getInstance().isEmpty(mCustomerInfo.getPhones())) {
            String phones = map.get("手机");
            if (!StringUtils.getInstance().isEmpty(phones)) {
                // Phones are stored with the prefix "1::", while address and email below use
                // "2::".
                mCustomerInfo.setPhones("1::" + phones);
            }
        }

        if (StringUtils.getInstance().isEmpty(mCustomerInfo.getAddress())) {
            String address = map.get("地址");
            if (!StringUtils.getInstance().isEmpty(address)) {
                mCustomerInfo.setAddress("2::" + address);
            }
        }

        if (StringUtils.getInstance().isEmpty(mCustomerInfo.getEmails())) {
            String email = map.get("邮箱");
            if (!StringUtils.getInstance().isEmpty(email)) {
                mCustomerInfo.setEmails("2::" + email);
            }
        }

        boolean isEmpty = StringUtils.getInstance().isEmpty(mEditText.getText().toString());
        // The recognised text is appended to the remark, with a line break only when the remark
        // already has text.
        mEditText.append((isEmpty ? "" : "\n") + ocrItemList.ocr2text());
        // Starts the normal save, which uploads the new picture, updates the customer and closes
        // the activity on success.
        onTitleBarClickRight(mTvRight);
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
    public void onJumpResultAlbum(List<ImageItem> list, ImageItem imageItem) {
        // Only the chosen item is used, and it takes the same path as a camera shot.
        onJumpResultCamera(new File(imageItem.getImagePath()));
    }

    @Override
    public void onJumpResultCamera(File file) {
        BitmapUtils.getInstance().onCropperBitmap(file);
        // The adapter is given the file's OSS object name, and that name is what a later save
        // uploads.
        mCardAdapter.updateAdapter(BitmapUtils.getInstance().imageNameOSS(file));

        mListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // This asks for a position 20 rows past the adapter's count so the list moves to
                // its end. It is posted after 100 ms so the new row is in the list before the
                // scroll.
                mListView.setSelection(mCardAdapter.getCount() + 20);
            }
        }, 100);

        // The OCR choice made in the select popup decides whether this picture is also recognised.
        // Without a select popup created by a footer click, the picture is not recognised.
        if (null != mSelectPopupWindow && mSelectPopupWindow.isOCR()) {
            ocr2cards(file);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album and camera results are handed to JumpActivityUtils, which calls back
        // onJumpResultAlbum or onJumpResultCamera.
        JumpActivityUtils.getInstance().onActivityResult(requestCode, resultCode, data, this);

        if (REQUESTCODE_PICBIG == requestCode && RESULT_OK == resultCode) {
            String card_pic = data.getStringExtra("album_file");
            // false keeps mListSource unchanged, so pictures the viewer left in place are still
            // not re-uploaded.
            onUpdateCardsPictureAdapter(card_pic, false);
        }
    }

    @Override
    public void onCardsPicBigImage(List<String> list, int position) {
        Intent intent = new Intent("melnodex.libs.activity.action.PictureBiggerActivity");
        intent.putExtra("album_position", position);

        final StringBuilder sb_cards = new StringBuilder();
        for (String imageUrl : list) {
            sb_cards.append(",").append(imageUrl);
        }
        // The viewer gets the same comma-joined form as the stored card_pic, for example "a,b",
        // together with the tapped position.
        intent.putExtra("album_file", sb_cards.toString().replaceFirst(",", ""));
        startActivityForResult(intent, REQUESTCODE_PICBIG);
    }

    @Override
    public void onCardsPicOcrCards(int position) {
        String objectKey = mCardAdapter.getItem(position);
        // A picture already in the list is turned back into a local file from its object key, then
        // goes through the same OCR flow as a new shot.
        ocr2cards(COssManager.getInstance().createFileImage(objectKey));
    }
}
