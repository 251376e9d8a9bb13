/*
 * Shows a confirm dialog with commit and cancel buttons and reports the choice through the
 * inherited callback. addCallback sets that callback. The title is kept as a resource ID, but the
 * body is turned into a String inside showText, so a formatted body survives until onCreate shows
 * it. Either button dismisses the dialog first: commit then passes the clicked view to
 * executeCallbackSuccess, and cancel calls executeCallbackCancel. As in the one-button dialog,
 * showText updates the views directly only once onCreate has created them.
 */
package melnodex.libs.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import melnodex.app.R;

/**
 * 有“提交”和“取消”两个按钮的提示对话框
 */
public class TipTwoDialog extends BaseDialog implements View.OnClickListener {
	private int mResTitle;
	/**
	 * Despite its name, this holds resolved text rather than an ID, so formatted content is kept
	 * exactly as built.
	 */
	private String mResContent;
	private TextView mTvTitle;
	private TextView mTvContent;

	/**
	 * 创建提示对话框，按钮返回、窗体以外的区域、确认或取消，都可解除对话框
	 * 
	 * @param context
	 */
	public TipTwoDialog(Context context) {
		this(context, R.style.DialogStyle);
	}

	/**
	 * 创建提示对话框
	 * 
	 * @param context
	 * @param isDismiss
	 *            按钮返回、窗体以外的区域是否可解除对话框
	 */
	public TipTwoDialog(Context context, boolean isDismiss) {
		// Passes the dismiss flag to BaseDialog and does not pass R.style.DialogStyle, unlike the
		// one-argument constructor.
		super(context, isDismiss);
	}

	public TipTwoDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_tiptwo);
		mTvTitle = (TextView) findViewById(R.id.tv_tip_title);
		mTvContent = (TextView) findViewById(R.id.tv_tip_content);

		findViewById(R.id.btn_tip_commit).setOnClickListener(this);
		findViewById(R.id.btn_tip_cancel).setOnClickListener(this);

		// mContext is inherited from BaseDialog; a title ID of 0 is never looked up.
		mTvTitle.setText(mResTitle != 0 ? mContext.getText(mResTitle) : null);
		mTvContent.setText(mResContent);
	}

	@Override
	public void onClick(View view) {
		// The dialog is dismissed before either callback runs. A click from any other view only
		// dismisses it.
		dismiss();
		if (view.getId() == R.id.btn_tip_commit) {
			executeCallbackSuccess(view);
		} else if (view.getId() == R.id.btn_tip_cancel) {
			executeCallbackCancel();
		}
	}

	/**
	 * 给提示对话框设置“标题”内容和“提示”内容
	 * 
	 * @param resTitle
	 *            一个字符串关联的资源ID，或者是0如果没有标题
	 * @param resContent
	 *            一个字符串关联的资源ID
	 */
	public TipTwoDialog showText(int resTitle, int resContent) {
		mResTitle = resTitle;
		// The string is resolved here rather than in onCreate, so the inherited mContext must
		// already be set.
		mResContent = mContext.getString(resContent);
		if (mTvTitle != null && mTvContent != null) {
			mTvTitle.setText(mResTitle != 0 ? mContext.getText(mResTitle) : null);
			mTvContent.setText(mResContent);
		}
		return this;
	}

	/**
	 * 设置带参数的提示对话框内容
	 * @param resContentID
	 *            一个字符串关联的资源ID
	 * @param value
	 *            用于格式化provided的字符串， 该字符串一般是存在句尾
	 * @return TipTwoDialog
	 */
	public TipTwoDialog showText(int resTitle, int resContentID, String value) {
		mResTitle = resTitle;
		// getString(id, value) fills the format argument; for example, a resource "Delete %1$s?"
		// with value "notes" gives "Delete notes?".
		mResContent = mContext.getString(resContentID, value);
		if (mTvTitle != null && mTvContent != null) {
			mTvTitle.setText(mResTitle != 0 ? mContext.getText(mResTitle) : null);
			mTvContent.setText(mResContent);
		}
		return this;
	}

	/**
	 * 添加对话框反馈接口
	 * 
	 * @param callback
	 */
	public TipTwoDialog addCallback(IDialogCallback callback) {
		// Replaces any earlier callback and returns this, so the call can be chained with
		// showText.
		mCallback = callback;
		return this;
	}
}
