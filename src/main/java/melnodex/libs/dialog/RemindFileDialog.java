/*
 * First-use notice shown before an attachment is added. setType stores the kind. onCreate shows
 * the link text for 4 and one shared text for every other type. The single button dismisses the
 * dialog and passes the type on, so adding can continue.
 */
package melnodex.libs.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import melnodex.app.R;

/**
 * 提醒附件首次使用说明：4链接 5相册 6拍照 7文件，点“知道了”后把类型交回回调继续添加
 */
public class RemindFileDialog extends BaseDialog implements View.OnClickListener {
	private TextView mTvContent;
	private int mType;

	public RemindFileDialog(Context context) {
		super(context, R.style.DialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_remind_file);
		mTvContent = (TextView) findViewById(R.id.tv_dialog_content);
		findViewById(R.id.tv_dialog_iknow).setOnClickListener(this);
		// 说明只出现一次，只能用按钮关闭
		setCanceledOnTouchOutside(false);
		showViewToType();
	}

	private void showViewToType() {
		mTvContent.setText(mType == 4 ? R.string.remind_dialog_file_link : R.string.remind_dialog_file_content);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// The type goes back unchanged, so the caller knows which add action to resume.
		executeCallbackSuccess(mType);
	}

	public RemindFileDialog setType(int type) {
		mType = type;
		if (mTvContent != null) {
			showViewToType();
		}
		return this;
	}

	public RemindFileDialog addCallback(IDialogCallback callback) {
		mCallback = callback;
		return this;
	}
}
