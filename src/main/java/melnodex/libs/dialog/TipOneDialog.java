/*
 * Shows a tip dialog with a single button, whose title and body come from string resource IDs, and
 * closes it when that button is clicked. showText can be called before or after the dialog is
 * created. It always stores the IDs; if the views already exist it also applies them at once, and
 * otherwise onCreate applies them when it builds the views. A title ID of 0 leaves the title
 * blank.
 */
package melnodex.libs.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import melnodex.app.R;

/**
 * 只有一个按钮的提示对话框
 */
public class TipOneDialog extends BaseDialog implements View.OnClickListener {
	/**
	 * A value of 0 means no title, and 0 is never passed to a resource lookup.
	 */
	private int mResTitle;
	private int mResContent;
	private TextView mTvTitle;
	private TextView mTvContent;

	/**
	 * 创建提示对话框，按钮返回、窗体以外的区域、确认或取消，都可解除对话框
	 * 
	 * @param context
	 */
	public TipOneDialog(Context context) {
		this(context, R.style.DialogStyle);
	}

	public TipOneDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views must be looked up before the stored IDs can be applied; until this runs,
		// mTvTitle and mTvContent stay null.
		this.setContentView(R.layout.dialog_tipone);
		mTvTitle = (TextView) findViewById(R.id.tv_tip_title);
		mTvContent = (TextView) findViewById(R.id.tv_tip_content);

		findViewById(R.id.btn_tip_commit).setOnClickListener(this);

		mTvTitle.setText(mResTitle != 0 ? getContext().getText(mResTitle) : null);
		// TextView.setText(int) resolves the ID itself, so mResContent must hold a string resource
		// ID.
		mTvContent.setText(mResContent);
	}

	@Override
	public void onClick(View view) {
		dismiss();
	}

	/**
	 * 给提示对话框设置“标题”内容和“提示”内容
	 * 
	 * @param resTitle
	 *            一个字符串关联的资源ID，或者是0如果没有标题
	 * @param resContent
	 *            一个字符串关联的资源ID
	 */
	public TipOneDialog showText(int resTitle, int resContent) {
		mResTitle = resTitle;
		mResContent = resContent;
		// The views exist only after onCreate, so before that the IDs are only stored and onCreate
		// applies them later.
		if (mTvTitle != null && mTvContent != null) {
			mTvTitle.setText(mResTitle != 0 ? getContext().getText(mResTitle) : null);
			mTvContent.setText(mResContent);
		}
		return this;
	}

}
