/*
 * Shows a live camera preview on a SurfaceView and takes a photo that is written as JPEG into the
 * cache directory, named from the user id plus the current time. The surface callbacks own the
 * camera: surfaceCreated opens it, surfaceChanged sets its parameters and starts the preview, and
 * surfaceDestroyed stops and releases it. mIsPreview records whether the preview is running, so
 * onResume, onPause, onDestroy and the shutter neither start nor stop it twice. The buttons switch
 * between the shutter alone and confirm plus retry; confirm returns RESULT_OK.
 */
package melnodex.libs.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseViewStubActivity;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** 
 * @ClassName: CameraActivity 
 * 
 */
public class CameraActivity extends BaseViewStubActivity implements View.OnClickListener, SurfaceHolder.Callback,
		View.OnTouchListener, Camera.PictureCallback {

	private SurfaceView mSurfaceView;

	private TextView mTvCommit;

	private TextView mTvCancel;

	private ImageView mIvCamera;

	/**
	 * Null while no camera is open or after Camera.open failed; every use of it checks for null
	 * first.
	 */
	private Camera mCamera;

	/** 是否开启摄像头预览 */
	private boolean mIsPreview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		mSurfaceView = (SurfaceView) findViewById(R.id.sfv_camera_view);
		mTvCommit = (TextView) findViewById(R.id.tv_camera_right);
		mTvCancel = (TextView) findViewById(R.id.tv_camera_left);
		mIvCamera = (ImageView) findViewById(R.id.iv_camera_paizhao);
		// 默认显示拍照按钮
		showViewCameraButton(false);

		mIvCamera.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);
		mTvCommit.setOnClickListener(this);

		// 阻塞Surface的生命周期，并使camera能访问这个Surface
		mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// 设置屏幕常亮
		mSurfaceView.getHolder().setKeepScreenOn(true);
		// 设置Surface生命周期回调
		mSurfaceView.getHolder().addCallback(this);
		// 添加点击事件
		mSurfaceView.setOnTouchListener(this);
	}

	/**
	 * 显示按钮
	 * 
	 * @param type
	 *            true -> 显示 确定 重拍 button false -> 显示拍照 button
	 */
	private void showViewCameraButton(boolean type) {
		if (type) {
			mTvCommit.setVisibility(View.VISIBLE);
			mTvCancel.setText(R.string.camera_text_retry);
			mIvCamera.setVisibility(View.GONE);
		} else {
			mTvCommit.setVisibility(View.GONE);
			mTvCancel.setText(R.string.camera_text_cancel);
			mIvCamera.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_camera_paizhao:
			// 拍照: 照片由 onPictureTaken 保存, 预览停在这张照片上, 显示 确定/重拍
			if (mCamera != null && mIsPreview) {
				mCamera.takePicture(null, null, this);
				showViewCameraButton(true);
			}
			break;
		case R.id.tv_camera_left:
			// The left button serves as cancel and retry: while the shutter shows it closes the
			// screen, otherwise it brings the shutter back and restarts the preview that
			// takePicture stopped.
			if (mIvCamera.isShown()) {
				finish();
			} else {
				showViewCameraButton(false);
				if (mCamera != null) {
					// mIsPreview was never cleared by the shot, so it stays true here.
					mCamera.startPreview();
				}
			}
			break;
		case R.id.tv_camera_right:
			// Confirm only reports RESULT_OK; the photo file is written in onPictureTaken, not
			// here.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	* 拍照
	**/
	private void camera() {
		try {
			String fileName = CNoteHttpPost.getInstance().getUserID() + System.currentTimeMillis() + ".jpg";
			File file = FileUtils.createNewFile(FileUtils.getCacheFile(), fileName);
			Bitmap b = Bitmap.createBitmap(mLayoutContent.getWidth(), mLayoutContent.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			mLayoutContent.draw(c);// 很简单的实现Android截屏功能

			FileOutputStream fos = new FileOutputStream(file);
			b.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.flush();
			fos.close();
			Toast.makeText(this, R.string.album_toast_success, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.album_toast_failure, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Camera.open() opens the first back-facing camera and throws RuntimeException when none
		// is available or it is in use; mCamera then stays null and the other callbacks do
		// nothing.
		if (!mIsPreview) {
			// 打开相机，默认打开第一个摄像头，可以传递参数打开第几个摄像头
			try {
				mCamera = Camera.open();
			} catch (RuntimeException e) {
				e.printStackTrace();
				mCamera = null;
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Runs once per opened camera: mIsPreview is set at the end, so later size changes of the
		// surface do not configure and start the preview again.
		if (mCamera != null && !mIsPreview) {
			// 设置参数获取对象
			Camera.Parameters parameters = mCamera.getParameters();
			// 设置闪光灯模式
			parameters.setFlashMode("auto");
			// 设置参数
			mCamera.setParameters(parameters);
			// 竖屏时角度90度
			mCamera.setDisplayOrientation(getResources().getConfiguration().orientation != 2 ? 90 : 0);
			// 获取屏幕尺寸参数
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// 设置预览的尺寸大小
			parameters.setPreviewSize(dm.widthPixels, dm.heightPixels);
			// 设置快照的尺寸大小
			parameters.setPictureSize(dm.widthPixels, dm.heightPixels);
			// 设置帧率，即每秒4帧
			parameters.setPreviewFrameRate(4);
			// 设置图片保存格式
			parameters.setPictureFormat(ImageFormat.JPEG);
			// 设置图片质量，值 1-100
			parameters.setJpegQuality(80);
			try {
				// 设置预览
				mCamera.setPreviewDisplay(holder);
			} catch (IOException e) {
				// If binding the surface fails, the error is only logged and the preview is still
				// started.
				e.printStackTrace();
			}
			// 开始预览
			mCamera.startPreview();
			// A null callback starts a single focus pass and ignores its result.
			mCamera.autoFocus(null);
			mIsPreview = true;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// When the surface goes, the preview is stopped and the camera released for other users;
		// mCamera is set to null so later lifecycle calls skip it.
		if (mCamera != null) {
			if (mIsPreview) {
				mCamera.stopPreview();
			}
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the preview that onPause stopped, as long as the camera is still held, that is
		// the surface was not destroyed in between.
		if (mCamera != null && !mIsPreview) {
			// 开始预览
			mCamera.startPreview();
			mCamera.autoFocus(null);
			mIsPreview = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag lets onResume start the preview again.
		if (mCamera != null && mIsPreview) {
			mCamera.stopPreview();
			mIsPreview = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCamera != null && mIsPreview) {
			mCamera.stopPreview();
			mIsPreview = false;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch on the preview starts a new focus pass; returning false leaves the event to
		// other handlers.
		if (mCamera != null) {
			mCamera.autoFocus(null);
		}
		return false;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// 照片格式为 JPEG (surfaceChanged), 数据原样写入文件
		String fileName = CNoteHttpPost.getInstance().getUserID() + System.currentTimeMillis() + ".jpg";

		// The bytes are written exactly as the camera delivered them into a new file in the cache
		// directory.
		File file = FileUtils.createNewFile(FileUtils.getCacheFile(), fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(data);
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				fos.flush();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

}
