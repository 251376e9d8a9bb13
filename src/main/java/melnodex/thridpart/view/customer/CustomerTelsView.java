/*
 * Single-field row for a family contact entry: a type label, one text input and a delete icon.
 * showView picks the input hint from a numeric type, fills the input from the record's name and
 * resolves the label from the record's data type. Tapping the label opens a choice dialog whose
 * array resource id is the record's id parsed as an integer. The pick and delete taps both go to a
 * CustomerDateView.IPolicysCallback.
 */
package melnodex.thridpart.view.customer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.dialog.BaseDialog;
import melnodex.libs.dialog.CustomerDialog;
import melnodex.thridpart.notes.bean.CFamilyInfo;
import melnodex.thridpart.utils.StringUtils;

public class CustomerTelsView extends RelativeLayout {

	private TextView mTvName;
	private EditText mEtInput;
	private ImageView mIvDelete;

	private CustomerDialog mCustomerDialog; // 弹出框-TIPS

	public CustomerTelsView(Context context) {
		this(context, null);
	}

	public CustomerTelsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.layout_customer_view_tels, this);
		mTvName = (TextView) findViewById(R.id.tv_customer_name);
		mEtInput = (EditText) findViewById(R.id.et_customer_input);
		mIvDelete = (ImageView) findViewById(R.id.iv_customer_del);
	}

	public EditText editTextName() {
		return mEtInput;
	}

	public void requestFocus(final EditText editText) {
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(true);
				editText.requestFocus();
				editText.setCursorVisible(true);
			}
		}, 500);
	}

	/**
	 * Types 1, 2 and 3 select the addr, tels and email hints; any other value keeps the layout's
	 * hint.
	 */
	public void showView(CFamilyInfo info, int type) {
		switch (type) {
		case 1:
			mEtInput.setHint(R.string.notes_customer_inputaddr);
			break;
		case 2:
			mEtInput.setHint(R.string.notes_customer_inputtels);
			break;
		case 3:
			mEtInput.setHint(R.string.notes_customer_inputemail);
			break;
		}
		mEtInput.setText(info.getName());
		mTvName.setText(dataType2Value(info));
	}

	private String dataType2Value(CFamilyInfo info) {
		// The record id is used as an array resource id, so it must be a numeric string, or
		// parseInt throws NumberFormatException.
		int arrayid = Integer.parseInt(info.getId());
		String arrayValue = info.getData_type();
		return StringUtils.getInstance().value(getContext(), arrayValue,
				arrayid, 0);
	}

	/**
	 * Only delete and the label get the listener. The input has none, so callers read edits
	 * through editTextName.
	 */
	public void addCallback(final CFamilyInfo info,
			final CustomerDateView.IPolicysCallback cb) {
		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cb != null) {
					executeOnClick(v.getId(), info, cb);
				}
			}
		};
		mIvDelete.setOnClickListener(onClick);
		mTvName.setOnClickListener(onClick);
	}

	private void executeOnClick(int id, final CFamilyInfo info,
			final CustomerDateView.IPolicysCallback cb) {
		switch (id) {
		case R.id.tv_customer_name:
			// Takes the same parsed id as dataType2Value, so the dialog lists the array the label
			// was resolved from.
			showDialog(id, Integer.parseInt(info.getId()), null, cb);
			break;
		case R.id.iv_customer_del:
			cb.onPolicysDelete();
			break;
		default:
			break;
		}
	}

	private void showDialog(final int id, final int arrayid,
			final String choose, final CustomerDateView.IPolicysCallback cb) {
		if (mCustomerDialog == null) {
			mCustomerDialog = new CustomerDialog(getContext());
		}
		BaseDialog.IDialogCallback callback = new BaseDialog.IDialogCallback() {
			@Override
			public void onDialogCommit(Object object) {
				// Every commit is reported as a type change, since the label is the only dialog
				// source in this view.
				cb.onPolicysType(object.toString());
			}

			@Override
			public void onDialogCancel() {
			}

			@Override
			public void onDialogIgnore() {
			}
		};
		// Always 1, with the null choice passed from executeOnClick, so no option is preselected.
		int tag = 1;
		mCustomerDialog.addChoose(tag, choose);
		mCustomerDialog.addCallback(callback).showView(arrayid).show();
	}

}
