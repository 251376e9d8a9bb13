/*
 * Ties a SurfaceView's lifecycle to a camera manager and runs a scan loop. When the surface is
 * created, the camera starts previewing and a frame is requested. Each delivered frame is decoded
 * on a new DecodeThread. A failed decode requests the next frame, while a success stops the loop
 * and passes the result to the registered ICaptureCallback. isDecoding marks a decode in flight,
 * so restartPreview and surfaceCreated request no frame while one is running.
 */
package melnodex.thridpart.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.LuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

public class CaptureHolder implements SurfaceHolder.Callback,
		PreviewFrameShotListener, DecodeListener {

	private CaptureView mCaptureView;
	private CameraManager mCameraManager;
	/**
	 * Scan area in preview-frame coordinates. It is computed from the capture view's frame rect on
	 * the first frame and then reused, so a later change to the view's frame is not picked up.
	 */
	private Rect previewFrameRect;
	private ICaptureCallback mCallback;
	/**
	 * Set true when a decode thread starts and false when it reports success or failure.
	 */
	private boolean isDecoding;
	private DecodeThread mDecodeThread;

	public CaptureHolder(Context context, SurfaceView mSurfaceView,
			CaptureView mCaptureView) {
		previewFrameRect = null;
		isDecoding = false;
		this.mCaptureView = mCaptureView;
		mSurfaceView.getHolder().addCallback(this);
		this.mCameraManager = new CameraManager(context);
		this.mCameraManager.setPreviewFrameShotListener(this);
	}

	public void addCallback(ICaptureCallback callback) {
		this.mCallback = callback;
	}

	/**
	 * Resumes the loop after a success, which itself requests no new frame. It does nothing while
	 * a decode is in flight, because a failure already requests the next frame.
	 */
	public void restartPreview() {
		if (!this.isDecoding) {
			mCameraManager.requestPreviewFrameShot();
		}
	}

	// / 实现SurfaceHolder.Callback接口
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// 摄像头初始化
		mCameraManager.initCamera(holder);
		if (mCameraManager.isCameraAvailable()) {

			mCameraManager.startPreview();

			if (!isDecoding) {
				this.mCameraManager.requestPreviewFrameShot();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfacehodler) {

		// Stops the preview and cancels any running decode before the camera is released.
		mCameraManager.stopPreview();
		if (mDecodeThread != null) {
			mDecodeThread.cancel();
		}
		mCameraManager.release();
	}

	@Override
	public void onPreviewFrame(byte[] data, Size cameraPreviewSize) {
		// Only one decode thread is held, so the previous one is cancelled before it is replaced.
		if (this.mDecodeThread != null) {
			this.mDecodeThread.cancel();
		}

		if (this.previewFrameRect == null) {
			this.previewFrameRect = mCameraManager
					.getPreviewFrameRect(this.mCaptureView.getFrameRect());
		}

		mDecodeThread = new DecodeThread(data, cameraPreviewSize,
				previewFrameRect, this);
		isDecoding = true;
		mDecodeThread.execute();
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
	}

	@Override
	public void onDecodeSuccess(Result result, LuminanceSource source,
			Bitmap qrcodeBmp) {
		// The loop ends here until restartPreview is called.
		isDecoding = false;

		if (this.mCallback != null) {
			mCallback.onDecodeSuccess(result);
		}
	}

	@Override
	public void onDecodeFailed(LuminanceSource source) {
		// Requesting again on failure is what keeps scanning frame after frame.
		isDecoding = false;
		this.mCameraManager.requestPreviewFrameShot();
	}

	public interface ICaptureCallback {
		public void onDecodeSuccess(Result result);
	};
}
