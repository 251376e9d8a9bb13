/*
 * Reply box pinned to the bottom of the screen at full width, with the keyboard opened at once.
 * One button closes the dialog. The other sends the trimmed text to the callback set with
 * addCallback. Both paths dismiss the dialog before calling back, and either may run with no
 * callback set.
 */
package melnodex.libs.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import melnodex.app.R;

/**
 * 评论回复对话框：输入回复内容，发送或关闭
 */
public class CommentReplyDialog extends BaseDialog implements View.OnClickListener {
	private EditText mEtContent;
	private IReplyCallback mReplyCallback;

	public CommentReplyDialog(Context context) {
		super(context, R.style.DialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_comment_reply);
		// 贴在底部，随软键盘弹出
		getWindow().setGravity(Gravity.BOTTOM);
		// Full width and content height. The input mode both shows the keyboard at once and
		// resizes the window so the field stays above it.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		mEtContent = (EditText) findViewById(R.id.et_dialog_reply);
		findViewById(R.id.tv_dialog_left).setOnClickListener(this);
		findViewById(R.id.tv_dialog_right).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_dialog_left) { // 关闭
			dismiss();
			if (mReplyCallback != null) {
				mReplyCallback.onReplyClose();
			}
		} else if (v.getId() == R.id.tv_dialog_right) { // 发送
			String content = mEtContent.getText().toString().trim();
			// Text made only of spaces trims to empty. The dialog then stays open with a toast,
			// and no callback runs.
			if (content.length() == 0) {
				Toast.makeText(mContext, R.string.comment_reply_empty, Toast.LENGTH_SHORT).show();
				return;
			}
			dismiss();
			if (mReplyCallback != null) {
				mReplyCallback.onReplyCommit(content);
			}
		}
	}

	/**
	 * Returns this for chaining. With no callback set, both buttons still close the dialog.
	 */
	public CommentReplyDialog addCallback(IReplyCallback callback) {
		mReplyCallback = callback;
		return this;
	}

	/** 回复回调 */
	public interface IReplyCallback {
		public void onReplyCommit(String content); // 发送回复

		public void onReplyClose(); // 关闭
	}
}
