package melnodex.thridpart.scan;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.List;

/**
 * 扫码用的后置摄像头：打开并预览到 SurfaceHolder 上，按请求回调一帧预览数据，
 * 并把取景框从屏幕坐标换算到预览帧坐标。
 */
public class CameraManager {

	/** 预览尺寸的上限（长边） */
	private static final int MAX_PREVIEW_WIDTH = 1920;

	private Context mContext;
	private Camera mCamera;
	private Size mPreviewSize;
	private Rect mSurfaceRect;
	private int mDisplayOrientation;
	private boolean mIsPreviewing;
	private PreviewFrameShotListener mListener;

	private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (mListener != null && data != null && mPreviewSize != null) {
				mListener.onPreviewFrame(data, mPreviewSize);
			}
		}
	};

	public CameraManager(Context context) {
		this.mContext = context;
	}

	public void setPreviewFrameShotListener(PreviewFrameShotListener listener) {
		this.mListener = listener;
	}

	/**
	 * 打开摄像头并设置预览；打不开（无摄像头、无权限、被占用）时 isCameraAvailable() 为 false
	 */
	public void initCamera(SurfaceHolder holder) {
		try {
			mCamera = Camera.open();
			if (mCamera == null) {
				return;
			}
			Camera.Parameters parameters = mCamera.getParameters();
			Camera.Size best = bestPreviewSize(parameters.getSupportedPreviewSizes());
			if (best != null) {
				parameters.setPreviewSize(best.width, best.height);
			}
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			} else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
			mCamera.setParameters(parameters);

			mDisplayOrientation = displayOrientation();
			mCamera.setDisplayOrientation(mDisplayOrientation);
			mCamera.setPreviewDisplay(holder);

			Camera.Size size = mCamera.getParameters().getPreviewSize();
			mPreviewSize = new Size(size.width, size.height);
			mSurfaceRect = holder.getSurfaceFrame();
		} catch (Exception e) {
			e.printStackTrace();
			release();
		}
	}

	public boolean isCameraAvailable() {
		return mCamera != null;
	}

	public void startPreview() {
		if (mCamera != null && !mIsPreviewing) {
			mCamera.startPreview();
			mIsPreviewing = true;
		}
	}

	public void stopPreview() {
		if (mCamera != null && mIsPreviewing) {
			mCamera.setOneShotPreviewCallback(null);
			mCamera.stopPreview();
			mIsPreviewing = false;
		}
	}

	public void release() {
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
		mIsPreviewing = false;
	}

	/** 请求下一帧预览数据，只回调一次 */
	public void requestPreviewFrameShot() {
		if (mCamera != null && mIsPreviewing) {
			mCamera.setOneShotPreviewCallback(mPreviewCallback);
		}
	}

	/**
	 * 把屏幕（预览画面）上的取景框换算为预览帧上的区域。预览帧是摄像头方向的画面，
	 * 显示时转过了 mDisplayOrientation 度，所以按这个角度反转坐标。
	 */
	public Rect getPreviewFrameRect(Rect screenFrameRect) {
		if (mPreviewSize == null || screenFrameRect == null) {
			return null;
		}
		float w, h;
		if (mSurfaceRect != null && !mSurfaceRect.isEmpty()) {
			w = mSurfaceRect.width();
			h = mSurfaceRect.height();
		} else {
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			w = dm.widthPixels;
			h = dm.heightPixels;
		}
		float pw = mPreviewSize.width, ph = mPreviewSize.height;
		float[] a = toPreview(screenFrameRect.left, screenFrameRect.top, w, h, pw, ph);
		float[] b = toPreview(screenFrameRect.right, screenFrameRect.bottom, w, h, pw, ph);
		Rect rect = new Rect((int) Math.min(a[0], b[0]), (int) Math.min(a[1], b[1]),
				(int) Math.max(a[0], b[0]), (int) Math.max(a[1], b[1]));
		if (!rect.intersect(0, 0, mPreviewSize.width, mPreviewSize.height)) {
			rect.set(0, 0, mPreviewSize.width, mPreviewSize.height);
		}
		return rect;
	}

	/** 屏幕上的点 (x, y)（屏幕 w×h）对应预览帧（pw×ph）上的点 */
	private float[] toPreview(float x, float y, float w, float h, float pw, float ph) {
		switch (mDisplayOrientation) {
		case 90:
			return new float[] { y * pw / h, (w - x) * ph / w };
		case 180:
			return new float[] { (w - x) * pw / w, (h - y) * ph / h };
		case 270:
			return new float[] { (h - y) * pw / h, x * ph / w };
		default:
			return new float[] { x * pw / w, y * ph / h };
		}
	}

	/** 预览画面需转过的角度，使画面与屏幕方向一致（后置摄像头） */
	private int displayOrientation() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		int cameraOrientation = 90;
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				cameraOrientation = info.orientation;
				break;
			}
		}
		int degrees = 0;
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			switch (wm.getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
			}
		}
		return (cameraOrientation - degrees + 360) % 360;
	}

	/** 与屏幕宽高比最接近、长边不超过 1920 的最大预览尺寸 */
	private Camera.Size bestPreviewSize(List<Camera.Size> sizes) {
		if (sizes == null || sizes.isEmpty()) {
			return null;
		}
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		float screenRatio = (float) Math.max(dm.widthPixels, dm.heightPixels) / Math.max(1, Math.min(dm.widthPixels, dm.heightPixels));
		Camera.Size best = null;
		float bestDiff = Float.MAX_VALUE;
		for (Camera.Size size : sizes) {
			if (size.width > MAX_PREVIEW_WIDTH || size.height <= 0) {
				continue;
			}
			float diff = Math.abs((float) Math.max(size.width, size.height) / Math.min(size.width, size.height) - screenRatio);
			// Within the same aspect, the larger frame wins.
			if (best == null || diff < bestDiff - 0.05f
					|| (Math.abs(diff - bestDiff) <= 0.05f && size.width * size.height > best.width * best.height)) {
				best = size;
				bestDiff = Math.min(diff, bestDiff);
			}
		}
		return best;
	}
}
