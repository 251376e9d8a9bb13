/*
 * Confirmation for unbinding a folder or deleting a reminder or an attachment. setType picks the
 * message and the confirm label. Any button press dismisses the dialog and then reports either the
 * type or a cancel through the base dialog's callback.
 */
package melnodex.libs.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import melnodex.app.R;

/**
 * 提醒删除确认对话框：1解除档案夹 2删除提醒 3删除附件，确认后把类型交回回调
 */
public class RemindDeleteDialog extends BaseDialog implements View.OnClickListener {
	private TextView mTvText;
	private TextView mTvRight;
	private int mType;

	public RemindDeleteDialog(Context context) {
		super(context, R.style.DialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_remind_delete);
		mTvText = (TextView) findViewById(R.id.tv_dialog_text);
		mTvRight = (TextView) findViewById(R.id.tv_dialog_right);
		findViewById(R.id.tv_dialog_left).setOnClickListener(this);
		mTvRight.setOnClickListener(this);
		showViewToType();
	}

	private void showViewToType() {
		// Only 1 and 2 have their own text. Any other value, including the unset 0, shows the
		// attachment message with the delete label.
		switch (mType) {
		case 1:
			mTvText.setText(R.string.remind_dialog_delete_group);
			mTvRight.setText(R.string.remind_dialog_unbind);
			break;
		case 2:
			mTvText.setText(R.string.remind_dialog_delete_remind);
			mTvRight.setText(R.string.remind_dialog_delete);
			break;
		default:
			mTvText.setText(R.string.remind_dialog_delete_file);
			mTvRight.setText(R.string.remind_dialog_delete);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Dismiss comes first in every case. Only the right button counts as confirm, and any
		// other click reports a cancel.
		dismiss();
		if (v.getId() == R.id.tv_dialog_right) {
			executeCallbackSuccess(mType);
		} else {
			executeCallbackCancel();
		}
	}

	/**
	 * Chainable. The type is kept for onCreate and, once the views exist, shown at once.
	 */
	public RemindDeleteDialog setType(int type) {
		mType = type;
		// 视图在onCreate之后才存在
		if (mTvText != null) {
			showViewToType();
		}
		return this;
	}

	public RemindDeleteDialog addCallback(IDialogCallback callback) {
		mCallback = callback;
		return this;
	}
}
