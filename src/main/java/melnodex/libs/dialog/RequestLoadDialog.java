/*
 * Text given through showText is kept in mText. onCreate copies it into the view, and calls made
 * after that update the view directly. If showText was never called, the line is set to null and
 * shows nothing.
 */
package melnodex.libs.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import melnodex.app.R;

/**
 * 网络请求等待框：转圈和一行提示文字，只能由代码关闭（返回键和窗体以外的区域不能解除）
 */
public class RequestLoadDialog extends BaseDialog {
	private String mText;
	private TextView mTvText;

	public RequestLoadDialog(Context context) {
		super(context, R.style.DialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_request_loading);
		setCanceledOnTouchOutside(false);
		mTvText = (TextView) findViewById(R.id.tv_request_loading);
		mTvText.setText(mText);
	}

	/**
	 * 设置等待框的提示文字，对话框显示前后都可调用
	 *
	 * @param text
	 *            提示文字
	 */
	public RequestLoadDialog showText(String text) {
		mText = text;
		if (mTvText != null) {
			mTvText.setText(mText);
		}
		return this;
	}
}
