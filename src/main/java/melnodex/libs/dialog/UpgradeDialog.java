/*
 * Offers an app update described by a CCheckVersion, downloads the APK on a background thread and
 * starts the system installer. checkVersion must be called before the dialog is shown, because
 * onCreate reads the version at once. The worker thread never touches views; it posts DOWNLOAD_*
 * messages to mHandler, which updates the progress, retry and text views on the thread that built
 * the dialog. mIsDownloading is shared between the two threads as a stop flag. When the download
 * finishes, the dialog starts the installer, dismisses itself and passes the version to the
 * success callback.
 */
package melnodex.libs.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CCheckVersion;
import melnodex.thridpart.utils.FileUtils;
import melnodex.thridpart.utils.LayoutUtils;
import melnodex.thridpart.utils.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新提示的对话框
 */
public class UpgradeDialog extends BaseDialog implements View.OnClickListener {
	private Resources mResources;
	/**
	 * Pixel size of one dp-based dimension, used to scale the progress bar: 1× before the download
	 * and 15× while it runs.
	 */
	private int mHeigth1DP;

	private ProgressBar mPbProgress;
	private ImageView mIvUpgrade;
	private ImageView mIvCancel;
	private LinearLayout mLlTryagain;
	private TextView mTvTryagain;
	private TextView mTvVersion;

	/**
	 * Message codes sent from the download thread to mHandler.
	 */
	private static final int DOWNLOAD_FAILED = 1;
	private static final int DOWNLOAD_SUCCESS = 2;
	private static final int DOWNLOAD_UPDATE = 3;
	private static final String APK_NAME = "melnodex.apk";

	private File mFileAPK;
	/**
	 * Set by the worker thread and cleared by cancel and by the worker's finally block; the read
	 * loop stops when it becomes false.
	 */
	private boolean mIsDownloading = false;
	private CCheckVersion mCheckVersion;

	/**
	 * 创建版本更新对话框，返回键不可解除对话框
	 * 
	 * @param context
	 */
	public UpgradeDialog(Context context) {
		super(context);
		// Together with setCanceledOnTouchOutside(false) in onCreate, this leaves only the cancel
		// icon or a finished download as ways to close the dialog.
		setBackKeyToDismiss(false);
		Resources resources = context.getResources();
		mHeigth1DP = resources.getDimensionPixelSize(R.dimen.textsize_dp_1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_upgrade);
		
		setCanceledOnTouchOutside(false);
		mResources = getContext().getResources();
		// Dereferences mCheckVersion, so checkVersion must have been called beforehand.
		showViewToVersionUpgrade(mCheckVersion);
	}

	/**
	 * 设置检测版本更新对象
	 * 
	 * @param version
	 *            更新版本对象
	 */
	public UpgradeDialog checkVersion(CCheckVersion version) {
		mCheckVersion = version;
		return this;
	}

	/**
	 * 添加对话框反馈接口
	 * 
	 * @param callback
	 */
	public UpgradeDialog addCallback(IDialogCallback callback) {
		mCallback = callback;
		return this;
	}

	private void showViewToVersionUpgrade(CCheckVersion cVersion) {
		mPbProgress = (ProgressBar) findViewById(R.id.pb_vresion_progress);
		mTvVersion = (TextView) findViewById(R.id.tv_version_info);
		mIvUpgrade = (ImageView) findViewById(R.id.iv_version_upgrade);
		mLlTryagain = (LinearLayout) findViewById(R.id.ll_version_tryagain);
		mTvTryagain = (TextView) findViewById(R.id.tv_version_tryagain);

		mIvUpgrade.setVisibility(View.VISIBLE);
		mLlTryagain.setVisibility(View.GONE);
		LayoutUtils.getInstance().layout(mPbProgress, mHeigth1DP);
		mTvVersion.setText(mResources
			.getString(R.string.dialog_version_upgrade, cVersion.getVersionname()));
		mIvUpgrade.setOnClickListener(this);
		mTvTryagain.setOnClickListener(this);

		mIvCancel = (ImageView) findViewById(R.id.iv_version_cancel);
		mIvCancel.setOnClickListener(this);
		// 强制更新时隐藏取消按钮
		mIvCancel.setVisibility("1".equals(cVersion.getAndroid_updated()) ? View.GONE : View.VISIBLE);
	}

	/**
	 * enable controls the retry text; currentProgress is a percentage from 0 to 100, shown as, for
	 * example, "42%".
	 */
	private void showViewToVersionDownload(boolean enable, int currentProgress) {
		mIvUpgrade.setVisibility(View.GONE);
		mLlTryagain.setVisibility(View.VISIBLE);
		LayoutUtils.getInstance().layout(mPbProgress, (mHeigth1DP * 15));
		mTvTryagain.setEnabled(enable);
		mPbProgress.setProgress(currentProgress);
		mTvVersion.setText(mResources.getString(R.string.dialog_version_download,
			currentProgress + "%"));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_version_cancel:
				dismiss();
				// Clearing the flag makes a running download stop after it writes its current
				// chunk.
				mIsDownloading = false;
				executeCallbackCancel();
				break;
			case R.id.iv_version_upgrade:
				// Upgrade and retry both start a new download from 0%, with retry disabled until a
				// failure enables it again.
				showViewToVersionDownload(false, 0);
				downLoadApkUpdateProgress();
				break;
			case R.id.tv_version_tryagain:
				showViewToVersionDownload(false, 0);
				downLoadApkUpdateProgress();
				break;
		}
	}

	/**
	 * 下载APK执行呢进度条显示更新
	 */
	private void downLoadApkUpdateProgress() {
		// A new file is created in the download folder on every attempt; if creation fails, the
		// failure message enables retry.
		mFileAPK = FileUtils.createNewFile(FileUtils.getDownloadFile(), APK_NAME);
		if (mFileAPK == null) {
			mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				mIsDownloading = true;
				executeDownloadApkTask();
			}
		}).start();
	}

	// 下载服务器的APK并执行APK显示更新进度
	private void executeDownloadApkTask() {
		FileOutputStream fos = null;
		InputStream is = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(mCheckVersion.getDownloadurl());
			conn = (HttpURLConnection) url.openConnection();
			is = conn.getInputStream();
			fos = new FileOutputStream(mFileAPK);

			conn.connect();
			long total = conn.getContentLength();
			long current = 0;
			byte[] buffer = new byte[1024];
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				for (;;) {
					// Network state is checked before every read, so losing the connection ends
					// the loop and reports a failure.
					if (!NetworkUtils.getInstance().isActivite()) {
						mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
						break;
					}
					int num = is.read(buffer);
					if (num > 0) {
						fos.write(buffer, 0, num);
						current += num;
						// For example, with total = 2,048,000 bytes, the first 1,024-byte chunk
						// gives 0.05, which arg1 truncates to 0; after 1,024,000 bytes it gives
						// 50.
						float progress = current * 100f / total;
						Message msg = mHandler.obtainMessage();
						msg.arg1 = (int) progress;
						msg.what = DOWNLOAD_UPDATE;
						mHandler.sendMessage(msg);
						// Checked after each written chunk, so a cancel takes effect within one
						// buffer.
						if (!mIsDownloading) {
							break;
						}
					} else {
						// read returns a value below 1 at the end of the stream, which counts as a
						// finished download.
						mHandler.sendEmptyMessage(DOWNLOAD_SUCCESS);
						break;
					}
				}
			} else {
				mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, such as a bad URL or an I/O error, is reported in the same way as a
			// failed response.
			mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
		} finally {
			// Each close has its own try block, so a null reference or a failing close does not
			// skip the ones after it.
			mIsDownloading = false;
			try {
				conn.disconnect();
			} catch (Exception e) {
			}

			try {
				is.close();
			} catch (Exception e) {
			}

			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the dialog, so
	 * handleMessage runs there and can touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case DOWNLOAD_FAILED:
					// Enabling retry again is the only way out of a failure, since the cancel icon
					// may be hidden.
					mTvTryagain.setEnabled(true);
					mTvVersion.setText(R.string.dialog_text_failure);
					break;
				case DOWNLOAD_SUCCESS:
					// Shows 100% before the installer takes over.
					showViewToVersionDownload(false, 100);// 显示下载安装界面
					installApplication();
					dismiss();
					executeCallbackSuccess(mCheckVersion);
					break;
				case DOWNLOAD_UPDATE:
					showViewToVersionDownload(false, msg.arg1);
					break;
				default:
					break;
			}
		}
	};

	// 安装APK版本
	private void installApplication() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets startActivity work even when mContext is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(mFileAPK),
			"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
