/*
 * Shows one customer's settings: the name, a join switch, a stick switch and, while joined, a
 * section with the remark and card pictures. onCreate needs onChangedTitleBar to have set
 * mCustomerID before the query at its end parses it. The query result then fills the views, and
 * each switch stores its state as a Boolean tag. A switch tap sends a request, and only the
 * success callback flips the tag and image. Leaving returns mResultCode with "settings_type" and
 * the current name.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.adapter.CustomerCardAdapter;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncCustomers;
import melnodex.thridpart.notes.callback.ISettingsCallback;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.ComListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.ArrayList;
import java.util.List;

public class ArchiveSettingsActivity extends BaseTitleBarActivity implements
        INotesCallback<CIncSyncCustomers.CCustomerInfo>, View.OnClickListener,
        ISettingsCallback, CustomerCardAdapter.ICardsPicCallback {

    /**
     * Read from the "archive_cstomerid" extra. It must hold an int, because onCreate passes it to
     * Integer.parseInt, which throws on null or non-numeric text.
     */
    private String mCustomerID;
    private TextView mTvName;
    private ImageView mIvJion, mIvStick;
    private TextView mTvLine, mTvRemark;
    /**
     * Stays null until the first query answers. Clicks on the name are ignored until then.
     */
    private CIncSyncCustomers.CCustomerInfo mCustomerInfo;
    private CustomerCardAdapter mCardAdapter;
    /**
     * Inflated from its ViewStub on the first join, then only shown or hidden after that.
     */
    private View mViewJoin;
    private final static int REQUESTCODE_SETTINGS = 0x01;
    private final static int REQUESTCODE_EDITNAME = 0x02;
    /**
     * Tells the caller what changed last: 1 after a name or join change, 2 after a stick change, 3
     * after a picture change.
     */
    private int mSetsType = 0x00;
    private ComListView mListView;
    private RelativeLayout mLayout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archive_settings);
        mTvName = (TextView) findViewById(R.id.tv_settings_name);
        mIvJion = (ImageView) findViewById(R.id.iv_archive_contacts);
        mIvStick = (ImageView) findViewById(R.id.iv_archive_stick);
        mLayout = (RelativeLayout) findViewById(R.id.rl_settings_contacts);
        mTvName.setOnClickListener(this);
        mIvJion.setOnClickListener(this);
        mIvStick.setOnClickListener(this);
        findViewById(R.id.tv_settings_pics).setOnClickListener(this);
        // A true "archive_flags" extra hides the contacts row that holds the join switch.
        if (getIntent().getBooleanExtra("archive_flags", false)) mLayout.setVisibility(View.GONE);
        CNotesManager.getInstance().queryContactsById(Integer.parseInt(mCustomerID), ArchiveSettingsActivity.this);
    }

    @Override
    protected void onChangedTitleBar(final TextView left, final TextView center, final TextView right) {
        super.onChangedTitleBar(left, center, right);
        center.setText(R.string.suji_group_settings);
        mCustomerID = getIntent().getStringExtra("archive_cstomerid");
    }

    @Override
    protected void onTitleBarClickLeft(final View view) {
        Intent intent = new Intent();
        intent.putExtra("settings_type", mSetsType);
        // mCustomerInfo is set only by a successful query. Leaving before that arrives sends no
        // name.
        if (mCustomerInfo != null) intent.putExtra("archive_cstomername", mCustomerInfo.getName());
        setResult(mResultCode, intent);
        finish();
    }

    @Override
    protected boolean executeKeyDownBack(final int keyCode, final KeyEvent event) {
        onTitleBarClickLeft(mTvLeft);
        return true;
    }

    @Override
    public void onResponseSuccess(CIncSyncCustomers.CCustomerInfo customerInfo) {
        // A null result is replaced by a blank info object built from the id, so the later name
        // and join code always has an object to read.
        mCustomerInfo = customerInfo == null ? new CIncSyncCustomers.CCustomerInfo(mCustomerID) : customerInfo;
        mTvName.setText(mCustomerInfo.getName());
        // An itype of "1" means the customer has joined. It sets both the switch and the joined
        // section.
        switchImageView(mIvJion, "1".equals(mCustomerInfo.getItype()));
        showViewJoin("1".equals(mCustomerInfo.getItype()));
        // A stick time means the customer is pinned; an unpinned one has none or an empty one.
        switchImageView(mIvStick, !StringUtils.getInstance().isEmpty(mCustomerInfo.getStick_time()));
    }

    @Override
    public void onResponseFailure(JiXinEntity entity) {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_settings_pics) {
            Intent intent = new Intent("melnodex.libs.activity.action.GroupImageActivity");
            intent.putExtra("group_local", mCustomerID);
            intent.putExtra("archive_settings", false);
            startActivityForResult(intent, REQUESTCODE_SETTINGS);
        } else if (view.getId() == R.id.tv_archive_look) {
            Intent intent_c = new Intent("melnodex.libs.activity.action.CustomerDetailActivity");
            intent_c.putExtra("archive_cstomerid", mCustomerID);
            intent_c.putExtra("archive_flags", 0x03);
            startActivity(intent_c);
        } else if (view.getId() == R.id.iv_archive_contacts) {
            // A null tag means the query has not filled the switch yet, so taps are ignored. The
            // request asks for the opposite of the tag: "1" to join, "2" to leave.
            if (mIvJion.getTag() == null) return;
            showRequestDialog(R.string.dialog_request_send);
            boolean isJoin = !(Boolean) mIvJion.getTag();
            CNotesManager.getInstance().customerIType(mCustomerID, isJoin ? "1" : "2", ArchiveSettingsActivity.this);
        } else if (view.getId() == R.id.iv_archive_stick) {
            if (mIvStick.getTag() == null) return;
            showRequestDialog(R.string.dialog_request_send);
            // The tag is left unchanged here. onStickSuccess flips it only when the server agrees.
            boolean isCheck = !(Boolean) mIvStick.getTag();
            CNotesManager.getInstance().customerStick(mCustomerID, isCheck, ArchiveSettingsActivity.this);
        } else if (view.getId() == R.id.tv_settings_name) {
            if (mCustomerInfo == null) return;
            Intent intent = new Intent("melnodex.libs.activity.action.ArchiveEditNameActivity");
            intent.putExtra("archive_cstomerid", mCustomerID);
            intent.putExtra("archive_cstomername", mCustomerInfo.getName());
            startActivityForResult(intent, REQUESTCODE_EDITNAME);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_EDITNAME && resultCode == RESULT_OK) {
            // The edit screen must return the new name in its data. mCustomerInfo is non-null
            // here, because the name click that started this screen checks for it.
            mCustomerInfo.setName(data.getStringExtra("archive_cstomername"));
            mTvName.setText(mCustomerInfo.getName());
            mResultCode = RESULT_OK;
            mSetsType = 0x01;
        } else if (requestCode == REQUESTCODE_SETTINGS && resultCode == RESULT_OK) {
            mSetsType = 0x03;
            mResultCode = RESULT_OK;
        }
    }

    @Override
    public void onStickSuccess(CIncSyncCustomers.CCustomerInfo cCustomerInfo) {
        hideRequestDialog();
        mResultCode = RESULT_OK;
        mSetsType = 0x02;
        // The tag still holds the state before the request. For example, true means the customer
        // was pinned and is now unpinned, which selects the "_1" message.
        boolean isCheck = (Boolean) mIvStick.getTag();
        switchImageView(mIvStick, !isCheck);
        showToast(isCheck ? R.string.archive_stick_success_1 : R.string.archive_stick_success);
    }

    @Override
    public void onStickFailure(JiXinEntity entity) {
        hideRequestDialog();
        // Because failure leaves the tag unchanged, the old state picks the matching failure
        // message.
        boolean isCheck = (Boolean) mIvStick.getTag();
        showToast(isCheck ? R.string.archive_stick_failure_1 : R.string.archive_stick_failure);
    }

    @Override
    public void onITypeSuccess(CIncSyncCustomers.CCustomerInfo customerInfo) {
        hideRequestDialog();
        mResultCode = RESULT_OK;
        mSetsType = 0x01;
        // Same scheme as the stick switch: the old join state is read from the tag, then the
        // switch and the joined section are flipped to the new state.
        boolean isJoin = (Boolean) mIvJion.getTag();
        switchImageView(mIvJion, !isJoin);
        showViewJoin(!isJoin);
        showToast(isJoin ? R.string.archive_itype_success_1 : R.string.archive_itype_success);
    }

    @Override
    public void onITypeFailure(JiXinEntity entity) {
        hideRequestDialog();
        boolean isJoin = (Boolean) mIvJion.getTag();
        showToast(isJoin ? R.string.archive_itype_failure_1 : R.string.archive_itype_failure);
    }

    private void switchImageView(final ImageView imageView, final boolean isOn) {
        // The tag is the only record of a switch's state. Clicks and both callbacks read it.
        imageView.setTag(isOn);
        imageView.setImageResource(isOn ? R.drawable.bg_switch_button_on : R.drawable.bg_switch_button_off);
    }

    private void showViewJoin(final boolean join) {
        if (join) {
            if (mViewJoin == null) {
                mViewJoin = ((ViewStub) findViewById(R.id.vs_archive_customer)).inflate();
                mTvRemark = (TextView) mViewJoin.findViewById(R.id.tv_archive_remark);
                mTvLine = (TextView) mViewJoin.findViewById(R.id.tv_archive_line);
                mListView = (ComListView) mViewJoin.findViewById(R.id.clv_archive_card);
                mCardAdapter = new CustomerCardAdapter(this);
                mCardAdapter.addCallback(this);
                mListView.setAdapter(mCardAdapter);
                mViewJoin.findViewById(R.id.tv_archive_look).setOnClickListener(this);
            } else mViewJoin.setVisibility(View.VISIBLE);
            // A blank remark leaves whatever text the view already had.
            String remark = mCustomerInfo.getComments();
            if (remark != null && remark.trim().length() != 0) mTvRemark.setText(remark);
            String card_pic = mCustomerInfo.getCard_pic();
            // card_pic is a comma-separated list, and blank entries are dropped. For example,
            // "a.jpg,,b.jpg" gives [a.jpg, b.jpg]. A missing or blank value hides the divider line
            // and the list.
            if (card_pic != null && card_pic.trim().length() != 0) {
                mTvLine.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.VISIBLE);
                List<String> list = new ArrayList<>();
                for (String imageUrl : card_pic.split(",")) if (imageUrl != null)
                    if (imageUrl.trim().length() != 0) list.add(imageUrl);
                mCardAdapter.updateAdapter(list);
            } else {
                mTvLine.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
            }
        } else if (mViewJoin != null) mViewJoin.setVisibility(View.GONE);
    }

    @Override
    public void onCardsPicBigImage(List<String> urls, int position) {
        Intent intent = new Intent("melnodex.libs.activity.action.PictureBiggerActivity");
        intent.putExtra("album_position", position);
        StringBuilder sb_cards = new StringBuilder();
        // Every URL is prefixed with a comma, and then the first comma is removed. For example,
        // [u1, u2] becomes ",u1,u2" and then "u1,u2". An empty list sends "".
        for (String imageUrl : urls) sb_cards.append(",").append(imageUrl);
        intent.putExtra("album_file", sb_cards.toString().replaceFirst(",", ""));
        intent.putExtra("album_type", 0x00);
        startActivity(intent);
    }

    @Override
    public void onCardsPicOcrCards(int position) {
    }
}
