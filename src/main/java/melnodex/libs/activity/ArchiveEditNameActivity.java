/*
 * Lets the user rename one customer. The current name arrives in the intent and prefills the
 * field, and the right title-bar button is enabled only while the field holds text. Pressing it
 * sends the new name through CNotesManager, with this activity as the callback. On success the
 * typed name goes back to the caller under RESULT_OK and the screen closes; on failure a toast
 * appears and the screen stays open for another try.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncCustomers;
import melnodex.thridpart.softkeyboard.SoftKeyBoardHelper;
import melnodex.thridpart.volley.JiXinEntity;

/**
 * 客户编辑名称
 */
public class ArchiveEditNameActivity extends BaseTitleBarActivity implements View.OnClickListener, TextWatcher,
        INotesCallback<CIncSyncCustomers.CCustomerInfo> {

    /**
     * Server id of the customer being renamed, taken from the intent; it is the key passed to
     * editCustomerName.
     */
    private String mCustomerID;
    /**
     * Name received from the caller; it is used only to prefill the field.
     */
    private String mCustomerName;
    private ImageView mImageView;
    private EditText mEditText;
    private SoftKeyBoardHelper mKeyBoardHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archive_editname);

        mImageView = (ImageView) findViewById(R.id.iv_group_delete);
        mEditText = (EditText) findViewById(R.id.et_group_edit);

        mImageView.setOnClickListener(this);
        mEditText.addTextChangedListener(this);

        mKeyBoardHelper = new SoftKeyBoardHelper(mLayoutContent);
        // The keyboard helper is built on the title-bar layout content so the right and left
        // buttons can close the keyboard before leaving or sending.
        mKeyBoardHelper.softKeyBoard(this).open(false);

        mCustomerID = getIntent().getStringExtra("archive_cstomerid");
        mCustomerName = getIntent().getStringExtra("archive_cstomername");
        mEditText.setText(mCustomerName);
        // The cursor is placed after the last character of the prefilled name, so a four-letter
        // name puts it at index 4 and typing appends.
        mEditText.setSelection(mCustomerName.length());
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_1;
    }

    @Override
    protected void onChangedTitleBar(TextView tvLeft, TextView tvCenter, TextView tvRight) {
        // Save starts disabled; afterTextChanged enables it whenever the field holds at least one
        // character.
        tvRight.setEnabled(false);
        tvCenter.setText(R.string.archive_editname_title);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The check uses the raw text without trimming, so a name of only spaces counts as
        // non-empty and can be submitted.
        boolean isEmpty = s.toString().isEmpty();
        mTvRight.setEnabled(!isEmpty);
        mImageView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_group_delete) {
            // Clearing the field fires afterTextChanged, which hides this clear icon and disables
            // the save button in the same step.
            mEditText.setText("");
        }
    }

    @Override
    protected void onTitleBarClickLeft(View view) {
        mKeyBoardHelper.close();
        finish();
    }

    @Override
    protected void onTitleBarClickRight(View view) {
        mKeyBoardHelper.close();
        showRequestDialog(R.string.dialog_request_editname);
        // The request completes in onResponseSuccess or onResponseFailure, and both of them
        // dismiss the dialog shown just above.
        CNotesManager.getInstance().editCustomerName(mCustomerID, mEditText.getText().toString(), this);
    }

    @Override
    public void onResponseSuccess(CIncSyncCustomers.CCustomerInfo customersResponse) {
        hideRequestDialog();

        // The name returned to the caller is read from the field again, not from the response
        // object, which this method never reads.
        String nameCustomer = mEditText.getText().toString();
        setResult(RESULT_OK, new Intent().putExtra("archive_cstomername", nameCustomer));
        finish();
    }

    @Override
    public void onResponseFailure(JiXinEntity entity) {
        hideRequestDialog();

        Toast.makeText(this, R.string.archive_editname_error, Toast.LENGTH_SHORT).show();
    }
}
