/*
 * Join-team dialog built in onCreateDialog. The send button unlocks only when the trimmed code has
 * exactly eight characters. Each button dismisses the dialog and hands off to the callback, either
 * to scan or to send the code. The hosting activity must be a BaseActivity, because send uses its
 * toast and its wait dialog.
 */
package melnodex.libs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseActivity;

/**
 * 加入团队对话框：输入8位团队码申请加入，或转去扫描团队二维码；请求由回调方发出，
 * 发送团队码时先显示请求等待框，回调方在请求结束后关闭它。
 */
public class StructureJoinDialogFragment extends DialogFragment implements View.OnClickListener {
	/** 团队码为团队ID的前8位 */
	private static final int CODE_LENGTH = 8;

	private Context mContext;
	private EditText mEtCode;
	private TextView mTvSend;
	private IStructureJoinCallback mCallback;

	public interface IStructureJoinCallback {
		void onScanClick();

		void onCodeSend(String inviteCode);
	}

	/**
	 * Used when the system recreates the fragment. mContext is then null until onCreateDialog
	 * falls back to the activity, and the callback stays null until addCallback is called again.
	 */
	public StructureJoinDialogFragment() {
	}

	public StructureJoinDialogFragment(Context context) {
		mContext = context;
	}

	public StructureJoinDialogFragment addCallback(IStructureJoinCallback callback) {
		mCallback = callback;
		return this;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (mContext == null) {
			mContext = getActivity();
		}
		Dialog dialog = new Dialog(mContext, R.style.DialogStyle);
		dialog.setContentView(R.layout.dialog_join_team);
		mEtCode = (EditText) dialog.findViewById(R.id.et_join_code);
		mTvSend = (TextView) dialog.findViewById(R.id.tv_join_send);
		// Starts disabled because the field starts empty.
		mTvSend.setEnabled(false);
		mTvSend.setOnClickListener(this);
		dialog.findViewById(R.id.tv_join_scan).setOnClickListener(this);
		dialog.findViewById(R.id.tv_join_cancel).setOnClickListener(this);

		mEtCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				// 输满8位才能发送
				mTvSend.setEnabled(s.toString().trim().length() == CODE_LENGTH);
			}
		});
		return dialog;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_join_send) {
			String code = mEtCode.getText().toString().trim();
			BaseActivity activity = (BaseActivity) getActivity();
			// A second length check at click time. A code of any other length gets a hint toast,
			// and the dialog stays open.
			if (code.length() != CODE_LENGTH) {
				activity.showToast(R.string.structure_code_hint);
				return;
			}
			dismiss();
			if (mCallback != null) {
				// The wait dialog is shown only when a callback exists to send the request and
				// later close it. Without a callback, the dialog just closes.
				activity.showRequestDialog(R.string.jixin_default);
				mCallback.onCodeSend(code);
			}
		} else if (v.getId() == R.id.tv_join_scan) {
			dismiss();
			if (mCallback != null) {
				mCallback.onScanClick();
			}
		} else if (v.getId() == R.id.tv_join_cancel) {
			dismiss();
		}
	}
}
