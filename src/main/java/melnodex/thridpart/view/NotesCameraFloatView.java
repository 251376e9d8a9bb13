/*
 * Hosts a camera preview on a GridSurfaceView with overlay buttons for sharpening, flash, grid,
 * size, OCR capture, normal capture, camera switch and HD. The camera is opened in surfaceCreated,
 * configured in surfaceChanged and released in surfaceDestroyed or close(). Button clicks flip
 * boolean flags and redraw icons through initCameraView and its helpers. A capture goes through
 * takePicture to onPictureTaken, which picks a rotation from mRotation and the lens facing, has
 * BitmapUtils write the file, notifies ICameraCallback and restarts the preview. Touches trigger
 * autofocus and two-finger zoom, and mIvCamera's enabled state blocks input while a capture is
 * pending.
 */
package melnodex.thridpart.view;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.AppContext;
import melnodex.app.R;
import melnodex.thridpart.activity.BaseActivity;
import melnodex.thridpart.utils.BitmapUtils;
import melnodex.thridpart.utils.LayoutUtils;
import melnodex.thridpart.utils.LogUtils;
import melnodex.thridpart.utils.SharedUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 工作圈摄像机矩形显示view
 */
public class NotesCameraFloatView extends RelativeLayout implements
		SurfaceHolder.Callback, View.OnClickListener, Camera.PictureCallback,
		View.OnTouchListener {

	/** Camera声控制对象 */
	private Camera mCamera;
	/** 顺时针旋转角度 */
	private int mDegree = 90;
	/**
	 * Set by rotation(); holds 90, 180, 270 or 0 and decides the rotation applied to the captured
	 * picture in onPictureTaken.
	 */
	private int mRotation = 90;
	/** 显示矩阵图片SurfaceView */
	private GridSurfaceView mSurfaceView;
	/** 填写Camera标签的集合 */
	private ImageView mIvSharpen, mIvFlash, mIvShowGrid, mIvBigger, mIvPaOcr,
			mIvCamera;
	/**
	 * Its text colour and size show whether mIsHD is on.
	 */
	private TextView mTvHD;
	/** 是否是后置摄像头的标识 */
	private boolean mCameraFlag = true;
	/** 是否显示矩阵格 */
	private boolean mGridLine = false;
	/** 是否使用锐化 */
	private boolean mSharpen = false;
	/** 是否开启闪光灯 */
	private boolean mFlash = false;
	/** 是否是OCR功能 */
	private boolean mIsOCR = false;
	/** 是否是大的Camera */
	private boolean mIsBigger = false;
	/** 是否有软键盘显示 */
	private boolean mIsKeyboard = false;
	/** 当前Camera是否开启了高清 */
	private boolean mIsHD = false;
	/** Camera预览大小 */
	private Camera.Size mSizePre;
	/** Camera拍照片大小 */
	private Camera.Size mSizePic;
	/** 双手调焦 */
	private int mZoomCurrent;
	/** 接受旋转后的参数值 */
	private static final int[] DEGREE_ROTATION = { 90, 0, 270, 180 };
	/** 是否是双手调焦事件，默认是单手对焦 */
	private int mEventFlag = 0;
	/**
	 * distance_down is the finger spread when the second finger lands; distance_move is the latest
	 * spread during a pinch.
	 */
	private float distance_down = 0, distance_move = 0;
	/** 拍照等操作的回调 */
	private ICameraCallback mCallback;

	/**
	 * isKeyboard picks the sizing mode used by initCameraView. No camera is opened here; that
	 * waits for surfaceCreated on the registered holder callback.
	 */
	public NotesCameraFloatView(Context context, boolean isKeyboard) {
		super(context);

		inflate(context, R.layout.layout_notes_cameraview, this);
		mIsKeyboard = isKeyboard;
		mIvSharpen = (ImageView) findViewById(R.id.iv_float_sharpen);
		mIvFlash = (ImageView) findViewById(R.id.iv_float_flash);
		mIvShowGrid = (ImageView) findViewById(R.id.iv_float_showgrid);
		mIvBigger = (ImageView) findViewById(R.id.iv_float_big);
		mIvPaOcr = (ImageView) findViewById(R.id.iv_float_ocr);
		mIvCamera = (ImageView) findViewById(R.id.iv_float_camera);

		mSurfaceView = (GridSurfaceView) findViewById(R.id.sfv_float_surface);
		// On older Android releases, camera preview surfaces had to use the push-buffer type;
		// newer releases ignore this call.
		mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		int _width = AppContext.getInstance().getDisplayWidth();
		int _height = AppContext.getInstance().getDisplayHeight();
		mSurfaceView.getHolder().setFixedSize(_width, _height);
		mSurfaceView.getHolder().setKeepScreenOn(true);
		// Only this registration ties the camera's lifecycle to the surface's lifecycle.
		mSurfaceView.getHolder().addCallback(this);

		mIvCamera.setOnClickListener(this);
		mSurfaceView.setOnTouchListener(this);
		mIvSharpen.setOnClickListener(this);
		mIvFlash.setOnClickListener(this);
		mIvShowGrid.setOnClickListener(this);
		mIvBigger.setOnClickListener(this);
		mIvPaOcr.setOnClickListener(this);
		// The switch button is handled by id alone, so it keeps no field.
		findViewById(R.id.iv_float_switch).setOnClickListener(this);
		mTvHD = (TextView) findViewById(R.id.tv_float_hd);
		mTvHD.setOnClickListener(this);
	}

	/**
	 * Returns this, so it can be chained with degree() and rotation().
	 */
	public NotesCameraFloatView addCallBack(ICameraCallback callback) {
		this.mCallback = callback;
		return this;
	}

	/**
	 * 当退出Camera定义时，释放摄像头
	 */
	public void close() {
		// mCamera is nulled after release, so a second close() or a later surfaceDestroyed does
		// nothing.
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * 拍照角度
	 * 
	 * @param _degree
	 * @return
	 */
	public NotesCameraFloatView degree(int _degree) {

		// _degree must be 0 to 3; for example, 1 maps to 0 and 2 maps to 270. Other values throw
		// ArrayIndexOutOfBoundsException. mDegree drives setDisplayOrientation in initCamera and
		// is the fallback angle in onPictureTaken.
		this.mDegree = DEGREE_ROTATION[_degree];
		return this;
	}

	/**
	 * 设置sensor的方向
	 * 
	 * @param _level
	 * @return
	 */
	public NotesCameraFloatView rotation(int _level) {

		int tempRotation = 0;
		// Buckets a sensor level: (315,360] or up to 45 gives 90, (45,135] gives 180 and (135,225]
		// gives 270. (225,315] matches no branch and leaves 0. For example, 100 gives 180 and 300
		// gives 0.
		if ((_level > 315) || (_level <= 45)) {

			tempRotation = 90;
		} else if ((_level > 45) && (_level <= 135)) {

			tempRotation = 180;
		} else if ((_level > 135) && (_level <= 225)) {

			tempRotation = 270;
		}
		if (tempRotation != this.mRotation) {

			this.mRotation = tempRotation;
		}
		return this;
	}

	/**
	 * 是用用户是否选择用OCR定义照片
	 * 
	 * @return
	 */
	public boolean isOCR() {

		return mIsOCR;
	}

	/**
	 * 是否是大的Camera
	 * 
	 * @return
	 */
	public boolean isBigger() {

		return mIsBigger;
	}

	/**
	 * 来回切换摄像头大小
	 * 
	 * @param isBigger
	 *            是否是大的Camera
	 * @param isKeyboard
	 *            是否呼起软键盘
	 */
	public void camera2big(boolean isBigger, boolean isKeyboard) {

		// Only changes flags and relayouts; unlike the size button in onClick, it does not call
		// onCameraSupaiBigger.
		this.mIsBigger = isBigger;
		this.mIsKeyboard = isKeyboard;
		initCameraView();
	}

	/**
	 * 初始化Camera
	 * 
	 * @param holder
	 */
	private void initCamera(SurfaceHolder holder, int cameraID) {

		// Any camera already open is stopped and released first, because a camera held here cannot
		// be opened a second time.
		if (mCamera != null) {

			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		// Failures are swallowed, so afterwards mCamera may be null or may be open without a
		// preview running.
		try {

			// A negative id uses Camera.open(), which opens the first back-facing camera.
			if (cameraID < 0) {

				mCamera = Camera.open();
			} else {

				mCamera = Camera.open(cameraID);
			}
			mCamera.setPreviewDisplay(holder);
			mCamera.setDisplayOrientation(mDegree);
			mCamera.startPreview();
		} catch (Exception e) {
		}
		// Runs even when opening failed, so the layout and icons still match the current flags.
		initCameraView();
	}

	/**
	 * 初始化Camera数据显示效果
	 */
	private void initCameraView() {

		// Height is 0.75 times the space left after screen height minus status, title, input and
		// stored keyboard height. Example: 1920 − 60 − 150 − 135 − 800 = 775, giving 581.25. The
		// context must be a BaseActivity or the cast throws.
		float _height = cameraHeight((BaseActivity) getContext());
		/** 重新布局Camera高、宽 */
		float _width = _height * 3.0F / 4.0F;
		// With no keyboard, the width grows toward the screen width by a share of 80% of the gap,
		// and the height is then reset to 4:3. Example: screen 1080 and width 600 give a diff of
		// 384. Small becomes 792 by 1056; big becomes 945.6 by 1260.8, applied as 945 by 1260.
		if (!this.mIsKeyboard) {

			int width_screen = AppContext.getInstance().getDisplayWidth();
			float width_diff = (width_screen - _width) * 0.8F;
			if (!this.mIsBigger) {
				_width += 0.5F * width_diff;
			} else {

				_width += 0.9F * width_diff;
			}
			_height = 4.0F * _width / 3.0F;
		}
		/** 设置Camera的布局参数以及背景 */
		if (!this.mIsBigger) {

			// Both branches apply the same size; they differ only in the icon set (_s or _b) and
			// the isBigger flag passed to the helpers.
			LayoutUtils.getInstance().layout(this, (int)_width,
					(int)_height);
			/** 设置矩阵格是否显示 */
			initCameraGrid(_width, _height, false, mGridLine);
			/** 是否启用锐化 */
			initCameraSharpen(false, mSharpen);
			/** 设置高清 */
			initCamaraHD(false, mIsHD);
			/** 使用小的Camera */
			mIvBigger.setImageResource(R.drawable.icon_keyboard_floatbig);
			mIvPaOcr.setImageResource(R.drawable.icon_keyboard_floatocrpz_s);
			mIvCamera.setImageResource(R.drawable.icon_keyboard_floatpaizhao_s);
		} else {

			LayoutUtils.getInstance().layout(this, (int)_width,
					(int)_height);
			/** 设置矩阵格是否显示 */
			initCameraGrid(_width, _height, true, mGridLine);
			/** 是否启用锐化 */
			initCameraSharpen(true, mSharpen);
			/** 设置高清 */
			initCamaraHD(true, mIsHD);
			// A big camera with the keyboard up still uses the small icon set.
			if (this.mIsKeyboard) {

				/** 使用小的Camera */
				mIvBigger.setImageResource(R.drawable.icon_keyboard_floatbig);
				mIvPaOcr.setImageResource(R.drawable.icon_keyboard_floatocrpz_s);
				mIvCamera
						.setImageResource(R.drawable.icon_keyboard_floatpaizhao_s);
			} else {

				mIvBigger
						.setImageResource(R.drawable.icon_keyboard_floatsmall);
				mIvPaOcr.setImageResource(R.drawable.icon_keyboard_floatocrpz_b);
				mIvCamera
						.setImageResource(R.drawable.icon_keyboard_floatpaizhao_b);
			}
		}
	}

	/**
	 * Camera view 的高度
	 * 
	 * @return
	 */
	private float cameraHeight(BaseActivity activity) {

		/** 屏幕高度 */
		int height_screen = AppContext.getInstance().getDisplayHeight();
		/** 系统状态栏高度 */
		int height_status = activity.statusHeight();
		/** 标题栏高度 */
		int height_titlebar = AppContext.getInstance().dimenPx(R.dimen.textsize_dp_50);
		/** 底部文本输入框高度 */
		int height_input = AppContext.getInstance().dimenPx(R.dimen.textsize_dp_45);
		/** 获取软键盘的高度 */
		int height_keyboard = SharedUtils.getInstance().getInt(
				"app_software", 0);
		/** 计算预留给Camera的高度，Camera根据4:3的比例缩放 */
		return 0.75F * (height_screen - height_input
				- height_keyboard - height_status - height_titlebar);
	}

	/**
	 * 初始化矩阵格是否显示
	 * 
	 * @param _width
	 *            竖向格子空间大小
	 * @param _height
	 *            横向格子空间大小
	 * @param isBigger
	 *            是否是大的Camera
	 * @param isOn
	 *            是否显示矩阵格
	 */
	private void initCameraGrid(float _width, float _height, boolean isBigger,
			boolean isOn) {

		// On passes 3 and 4 to drawGrid and off passes 0 and 0. The large (_b) icon is used only
		// when big and no keyboard is shown; every other case uses _s.
		if (isBigger) {

			if (isOn) {
				mSurfaceView.drawGrid((int)_width, (int)_height, 3, 4);
				if (this.mIsKeyboard) {
					mIvShowGrid
							.setImageResource(R.drawable.icon_keyboard_floatgrid_on_s);
				} else {
					mIvShowGrid
							.setImageResource(R.drawable.icon_keyboard_floatgrid_on_b);
				}
			} else {

				mSurfaceView.drawGrid((int)_width, (int)_height, 0, 0);
				if (this.mIsKeyboard) {
					mIvShowGrid
							.setImageResource(R.drawable.icon_keyboard_floatgrid_off_s);
				} else {
					mIvShowGrid
							.setImageResource(R.drawable.icon_keyboard_floatgrid_off_b);
				}
			}
		} else {

			if (isOn) {

				mSurfaceView.drawGrid((int)_width, (int)_height, 3, 4);
				mIvShowGrid
				.setImageResource(R.drawable.icon_keyboard_floatgrid_on_s);
			} else {

				mSurfaceView.drawGrid((int)_width, (int)_height, 0, 0);
				mIvShowGrid
						.setImageResource(R.drawable.icon_keyboard_floatgrid_off_s);
			}
		}
	}

	/**
	 * 初始化是否启动锐化
	 * 
	 * @param isBigger
	 *            是否是大的Camera
	 * @param isOn
	 *            是否启用锐化
	 */
	private void initCameraSharpen(boolean isBigger, boolean isOn) {

		// Only the icon changes here; the sharpening itself is applied to the saved picture
		// through the mSharpen flag in onPictureTaken.
		if (isBigger) {

			if (isOn) {
				if (this.mIsKeyboard) {
					mIvSharpen
							.setImageResource(R.drawable.icon_keyboard_floatsharpen_on_s);
				} else {
					mIvSharpen
							.setImageResource(R.drawable.icon_keyboard_floatsharpen_on_b);
				}
			} else {
				if (this.mIsKeyboard) {
					mIvSharpen
							.setImageResource(R.drawable.icon_keyboard_floatsharpen_off_s);
				} else {
					mIvSharpen
							.setImageResource(R.drawable.icon_keyboard_floatsharpen_off_b);
				}
			}
		} else {

			if (isOn) {
				mIvSharpen
						.setImageResource(R.drawable.icon_keyboard_floatsharpen_on_s);
			} else {
				mIvSharpen
						.setImageResource(R.drawable.icon_keyboard_floatsharpen_off_s);
			}
		}
	}

	/**
	 * 设置预览大小
	 * 
	 * @param sizes
	 */
	private void initSize2preview(List<Camera.Size> sizes) {

		// Cached: the size is chosen on the first surfaceChanged and reused on every later call.
		if (mSizePre == null) {

			mSizePre = maxSize(sizes, true);
			LogUtils.i("notes camera preview: " + mSizePre.width + ","
					+ mSizePre.height);
		}
	}

	/**
	 * 设置拍照大小
	 * 
	 * @param sizes
	 */
	private void initSize2picture(List<Camera.Size> sizes) {

		if (mSizePic == null) {

			mSizePic = maxSize(sizes, false);
			LogUtils.i("notes camera picture: " + mSizePic.width + ","
					+ mSizePic.height);
		}
	}

	/**
	 * 排序预览或拍照大小取最大的size
	 * 
	 * @param sizes
	 * @param isPreview
	 */
	private Camera.Size maxSize(List<Camera.Size> sizes, boolean isPreview) {

		// The comparator puts a before b when both its width and height are no larger, so bigger
		// sizes collect toward the end. Preview takes the last entry; picture takes index
		// (int)(0.75·n). Example: 8 sizes give index 6.
		if (sizes != null && sizes.size() != 0) {

			Collections.sort(sizes, new Comparator<Camera.Size>() {

				@Override
				public int compare(Camera.Size lhs, Camera.Size rhs) {

					if (lhs.width <= rhs.width && lhs.height <= rhs.height) {
						return -1;
					} else {
						return 1;
					}
				}
			});
			if (isPreview) {

				return sizes.get(sizes.size() - 1);
			} else {

				try {

					return sizes.get((int) (0.75F * sizes.size()));
				} catch (Exception e) {
				}
			}
		}
		/** 如： sizes.get((int) (0.75F * sizes.size())); === null || error */
		int width = AppContext.getInstance().getDisplayWidth();
		// A null or empty list falls back to the display size for preview and three times the
		// display size for pictures.
		int height = AppContext.getInstance().getDisplayHeight();
		int num = 1;
		if (!isPreview) {

			num = 3;
		}
		// Size is an inner class of Camera, so this line needs a non-null mCamera.
		return mCamera.new Size(width * num, height * num);
	}

	/**
	 * 前后摄像头切换
	 * 
	 * @param holder
	 */
	private void changeCamera(SurfaceHolder holder) {

		// Opens the first camera whose facing is opposite to the one mCameraFlag names, then flips
		// the flag. If none is found, for example on a single-camera device, nothing changes.
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int cameraCount = Camera.getNumberOfCameras();
		for (int cameraIndex = 0; cameraIndex < cameraCount; cameraIndex++) {

			Camera.getCameraInfo(cameraIndex, cameraInfo);
			// mCameraFlag true means the back camera is current, so the search is for a front
			// camera.
			if (mCameraFlag) {

				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {

					mCameraFlag = false;
					initCamera(holder, cameraIndex);
					return;
				}
			} else {
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {

					mCameraFlag = true;
					initCamera(holder, cameraIndex);
					return;
				}
			}
		}
	}

	// sufay 回调
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// Pre-flipping cancels the flip inside changeCamera, so the same facing is reopened.
		// Example: true becomes false, the search finds the back camera, and the flag is set back
		// to true.
		this.mCameraFlag = !this.mCameraFlag;
		changeCamera(mSurfaceView.getHolder());
		LogUtils.i("notes camera surfaceCreated");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		try {

			// Also called from the autofocus callback in onTouch with a null holder and zeros; no
			// argument is read. A null mCamera or an unsupported setting ends up in the catch and
			// is logged with its stack trace.
			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setPictureFormat(ImageFormat.JPEG);
			initSize2preview(parameters.getSupportedPreviewSizes());
			parameters.setPreviewSize(mSizePre.width, mSizePre.height);
			LogUtils.i("notes camera preview: " + mSizePre.width + "-"
					+ mSizePre.height);
			parameters.setPreviewFormat(ImageFormat.NV21);
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);// 关闭闪光灯
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			initSize2picture(parameters.getSupportedPictureSizes());
			parameters.setPictureSize(mSizePic.width, mSizePic.height);
			LogUtils.i("notes camera picture: " + mSizePic.width + "-"
					+ mSizePic.height);
			parameters.setJpegQuality(80);
			mCamera.setParameters(parameters);
			// Ends any autofocus in progress, so the continuous focus mode set above takes over.
			mCamera.cancelAutoFocus();

			LogUtils.i("notes camera surfaceChanged");
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			LogUtils.e(sw.toString());
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		// With mCamera null afterwards, capture clicks and touch focus are skipped until a new
		// surface reopens the camera.
		if (mCamera != null) {

			mCamera.release();
			mCamera = null;

			LogUtils.i("notes camera surfaceDestroyed");
		}
	}

	// onclick system
	@Override
	public void onClick(View v) {

		// mIvCamera is disabled from takePicture until onPictureTaken, so every button is ignored
		// while a capture is pending.
		if (mIvCamera.isEnabled()) {

			switch (v.getId()) {
			case R.id.iv_float_sharpen:

				this.mSharpen = !this.mSharpen;
				/** 是否启用锐化 */
				initCameraSharpen(mIsBigger, mSharpen);
				break;
			case R.id.iv_float_flash:

				if (!mFlash) {
					mFlash = true;
					mIvFlash.setImageResource(R.drawable.icon_keyboard_floatflash_on);
				} else {
					mFlash = false;
					mIvFlash.setImageResource(R.drawable.icon_keyboard_floatflash_off);
				}
				// The flash change is pushed to the camera right away when one is open; with no
				// open camera only the icon and mFlash change.
				if (mCamera != null) {
					try {
						Camera.Parameters parameters = mCamera.getParameters();
						parameters
								.setFlashMode(mFlash ? Camera.Parameters.FLASH_MODE_ON
										: Camera.Parameters.FLASH_MODE_OFF);
						mCamera.setParameters(parameters);
					} catch (Exception e) {
						LogUtils.e(e.toString());
					}
				}
				break;
			case R.id.iv_float_showgrid:

				this.mGridLine = !this.mGridLine;
				/** 是否显示矩阵格 */
				initCameraGrid(getWidth(), getHeight(), mIsBigger, mGridLine);
				break;
			case R.id.iv_float_big:

				// Relayouts first, then reports the new state to the callback.
				this.mIsBigger = !this.mIsBigger;
				initCameraView();
				if (mCallback != null) {

					mCallback.onCameraSupaiBigger(mIsBigger);
				}
				break;
			case R.id.iv_float_ocr:

				if (mCamera != null) {

					// Set before capture so that isOCR() tells the callback's receiver which
					// button took the picture.
					this.mIsOCR = true;
					mIvCamera.setEnabled(false);
					mCamera.takePicture(null, null, this);
				}
				break;
			case R.id.iv_float_switch:

				changeCamera(mSurfaceView.getHolder());
				break;
			case R.id.tv_float_hd:

				if (!this.mIsHD) {

					// Turning HD on needs a callback; without one the click changes nothing. The
					// callback receives the old value false, and turning HD off never calls it.
					if (mCallback == null) {

						break;
					}
					mCallback.onCamaraSupaiHD(this.mIsHD);
				}
				this.mIsHD = !this.mIsHD;
				initCamaraHD(mIsBigger, mIsHD);
				break;
			case R.id.iv_float_camera:

				if (mCamera != null) {

					this.mIsOCR = false;
					mIvCamera.setEnabled(false);
					mCamera.takePicture(null, null, this);
				}
				break;
			}
		}
	}

	/** 设置是否启用高清 */
	private void initCamaraHD(boolean isBigger, boolean isHD) {

		// Orange means HD on and grey means off. Text is 16dp only for a big camera without the
		// keyboard; every other case uses 14dp.
		if (isBigger) {

			if (isHD) {

				if (this.mIsKeyboard) {

					mTvHD.setTextColor(getResources().getColor(
							R.color.v3_base_orange));
					mTvHD.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_dp_14));
				} else {

					mTvHD.setTextColor(getResources().getColor(
							R.color.v3_base_orange));
					mTvHD.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_dp_16));
				}
			} else {

				if (this.mIsKeyboard) {

					mTvHD.setTextColor(getResources().getColor(
							R.color.color_4a4a4a));
					mTvHD.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_dp_14));
				} else {

					mTvHD.setTextColor(getResources().getColor(
							R.color.color_4a4a4a));
					mTvHD.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_dp_16));
				}
			}
		} else {

			if (isHD) {

				mTvHD.setTextColor(getResources().getColor(
						R.color.v3_base_orange));
				mTvHD.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_dp_14));
			} else {
				mTvHD.setTextColor(getResources().getColor(R.color.color_4a4a4a));
				mTvHD.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_dp_14));
			}
		}
	}

	// picture callback
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {

		// 旋转角度：计算到手机正确位置的角度
		int tempDegree = this.mDegree;
		// Rotation 90 gives 90 for the back camera and 270 for the front; 270 gives the reverse. 0
		// and 180 stay the same for both lenses. Any other mRotation keeps mDegree.
		if (this.mRotation == 90) {

			if (mCameraFlag) {
				tempDegree = 90;
			} else {
				tempDegree = 270;
			}
		} else if (this.mRotation == 270) {

			if (mCameraFlag) {
				tempDegree = 270;
			} else {
				tempDegree = 90;
			}
		} else if (this.mRotation == 0) {

			if (mCameraFlag) {
				tempDegree = 0;
			} else {
				tempDegree = 0;
			}
		} else if (this.mRotation == 180) {

			if (mCameraFlag) {
				tempDegree = 180;
			} else {
				tempDegree = 180;
			}
		}
		// Receives the raw JPEG bytes together with the angle and the sharpen and HD flags, and
		// returns the saved file that is passed on to the callback.
		File file = BitmapUtils.getInstance().onBitmapSuPai(data, tempDegree,
				this.mSharpen, this.mIsHD);
		if (mCallback != null) {

			mCallback.onCameraSuPaiOpen(file, mIsHD);
		}
		// Re-enabling here is what unblocks onClick and onTouch.
		mIvCamera.setEnabled(true);
		try {
			// The preview stops after takePicture, so it has to be restarted; a failure, such as a
			// camera released meanwhile, is ignored.
			mCamera.startPreview();
		} catch (Exception e) {
		}

		LogUtils.i("degree: " + tempDegree + ",rotation: " + this.mRotation
				+ ",_degree: " + this.mDegree);
	}

	// touch callback
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Each touch event, including moves and up, starts an autofocus while no capture is
		// pending. Returning true consumes the stream so that move and up events keep arriving.
		if (this.mIvCamera.isEnabled() && mCamera != null) {

			Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {

				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					if (success) {

						// A successful focus reapplies the full parameter set through
						// surfaceChanged.
						surfaceChanged(null, 0, 0, 0);
					}
				}
			};
			mCamera.autoFocus(myAutoFocusCallback); // 触摸聚焦
			onTouchZoom(v, event);
		}
		return true;
	}

	/** 点击触摸事件，调整焦距大小 */
	private void onTouchZoom(View v, MotionEvent event) {

		// mEventFlag is 1 after one finger goes down, and 2 once a second finger lands more than
		// 10px away. Any up or cancel resets it to 0, and only state 2 zooms on move.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:

			mEventFlag = 1;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:

			distance_down = distance(event);
			if (distance_down > 10F) {

				mEventFlag = 2;
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_POINTER_UP:

			mEventFlag = 0;
			break;

		case MotionEvent.ACTION_MOVE:

			if (mEventFlag == 2) {
				distance_move = distance(event);
				if (distance_move > 10F) {

					changeCameraZoom(distance_move, distance_down);
				}
			}
			break;
		}
	}

	/** 计算两手的距离 */
	private float distance(MotionEvent event) {

		// Reads pointers 0 and 1, so at least two pointers are required; the callers only reach it
		// on pointer-down or during a pinch.
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return (float) Math.sqrt(x * x + y * y);
	}

	/** 调整焦距 */
	private void changeCameraZoom(float move, float down) {

		Camera.Parameters parameters = mCamera.getParameters();
		int max = parameters.getMaxZoom();
		// A maximum of 0 or less leaves nothing to zoom, so parameters are left untouched.
		if (max <= 0) {
			return;
		}
		// The step grows with the spread. Direction compares against the spread at the second
		// finger's touch, not the previous move, so zoom keeps changing on every move event.
		// Example: down 300 and move 450 give ceil(1.125) = 2, so +2. The result is clamped to [0,
		// max].
		int value = (int) Math.ceil(move / 400);
		if (move > down) {

			mZoomCurrent += value;
		} else {
			mZoomCurrent -= value;
		}
		if (mZoomCurrent < 0) {

			mZoomCurrent = 0;
		} else if (mZoomCurrent > max) {

			mZoomCurrent = max;
		}
		parameters.setZoom(mZoomCurrent);
		mCamera.setParameters(parameters);
	}

	/** 点击拍照之后，通知Camera界面下一步处理 */
	public interface ICameraCallback {

		/**
		 * 点击拍照之后，通知Camera界面下一步处理
		 * 
		 * @param file
		 *            保存的图片
		 * @param isHD
		 *            是否开启了高清
		 */
		void onCameraSuPaiOpen(File file, boolean isHD);

		/**
		 * 高备选择
		 * 
		 * @param isHD
		 */
		void onCamaraSupaiHD(boolean isHD);

		/**
		 * 是否使用大的Camera
		 * 
		 * @param isBigger
		 */
		void onCameraSupaiBigger(boolean isBigger);
	}
}
