/*
 * Takes a web address, checks it, then runs a NotesLinkTask to parse the page. While the task
 * runs, mLinkUrl marks the pending address, the input is locked and the confirm button shows a
 * wait text. The parsed result, or a fallback built from the address when parsing fails, goes to
 * the attachment callback.
 */
package melnodex.libs.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import melnodex.app.R;
import melnodex.libs.loader.NotesLinkTask;
import melnodex.libs.remind.CRemindFileView;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.volley.JiXinEntity;

/**
 * 提醒链接对话框：输入网址，解析出标题、内容、图片后交给提醒附件
 */
public class RemindLinkDialog extends BaseDialog implements View.OnClickListener {
	private EditText mEtLink;
	private TextView mTvRight;
	private CRemindFileView.IRemindFileCallback mFileCallback;
	private NotesLinkTask mLinkTask;
	private String mLinkUrl; // 正在解析的网址，取消后为null

	public RemindLinkDialog(Context context) {
		super(context, R.style.DialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_remind_link);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		// 只能用取消按钮关闭，解析中关闭即放弃这次链接
		setCanceledOnTouchOutside(false);
		mEtLink = (EditText) findViewById(R.id.et_dialog_link);
		mTvRight = (TextView) findViewById(R.id.tv_dialog_right);
		findViewById(R.id.tv_dialog_left).setOnClickListener(this);
		mTvRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_dialog_left) { // 取消
			mLinkUrl = null;
			showViewLoading(false);
			dismiss();
		} else if (v.getId() == R.id.tv_dialog_right && mLinkUrl == null) { // 确定
			// Reached only when no parse is pending. A second confirm while mLinkUrl is set does
			// nothing.
			String url = mEtLink.getText().toString().trim();
			if (!Patterns.WEB_URL.matcher(url).matches()) {
				Toast.makeText(mContext, R.string.remind_dialog_link_error, Toast.LENGTH_SHORT).show();
				return;
			}
			if (!url.contains("://")) {
				url = "http://" + url;
			}
			executeTaskToLink(url);
		}
	}

	private void executeTaskToLink(final String url) {
		mLinkUrl = url;
		showViewLoading(true);
		INotesCallback<String[]> callback = new INotesCallback<String[]>() {
			@Override
			public void onResponseSuccess(String[] result) {
				// 已取消或换了网址则不再处理
				if (!url.equals(mLinkUrl)) {
					return;
				}
				// Clearing mLinkUrl ends the pending state, so a new address can be confirmed the
				// next time the dialog is used.
				mLinkUrl = null;
				showViewLoading(false);
				mEtLink.setText("");
				dismiss();
				// 网页打不开时以网址作标题
				if (result == null || result.length < 3) {
					// The title is the address and the other two entries are empty. The callback
					// therefore always gets at least three entries.
					result = new String[] {url, "", ""};
				}
				if (mFileCallback != null) {
					mFileCallback.onRemindFileLink(result, url);
				}
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				// Failure is treated as a null result, which falls through to the address-only
				// fallback.
				onResponseSuccess(null);
			}
		};
		// One task is created on first use and reused for every later address.
		if (mLinkTask == null) {
			mLinkTask = new NotesLinkTask(mContext);
		}
		mLinkTask.executeLinkTask(url, callback);
	}

	private void showViewLoading(boolean isLoading) {
		// Only the text and the input change. The button stays clickable, and the pending check in
		// onClick blocks it.
		mTvRight.setText(isLoading ? R.string.jixin_default : R.string.remind_dialog_link_commit);
		mEtLink.setEnabled(!isLoading);
	}

	public RemindLinkDialog addCallback(CRemindFileView.IRemindFileCallback callback) {
		mFileCallback = callback;
		return this;
	}
}
