package melnodex.thridpart.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import melnodex.app.R;

/**
 * 图片裁切：图片居中适配显示，上面是可拖动、可从四角缩放的裁切框（可固定宽高比），
 * getCroppedBitmap() 按框在原图上的位置切出图片。
 */
public class CropImageView extends ImageView {

	/** 裁切框比例，id 为 attrs 中 cropMode 的取值 */
	public enum CropMode {
		RATIO_1_1(1), RATIO_FREE(2), RATIO_CUSTOM(3);

		private final int mId;

		CropMode(int id) {
			mId = id;
		}

		static CropMode valueOf(int id) {
			for (CropMode mode : values()) {
				if (mode.mId == id) return mode;
			}
			return RATIO_1_1;
		}
	}

	/** 旋转角度 */
	public enum RotateDegrees {
		ROTATE_90D(90);

		private final int mValue;

		RotateDegrees(int value) {
			mValue = value;
		}
	}

	/** guideShowMode / handleShowMode 的取值 */
	private static final int SHOW_ALWAYS = 1;
	private static final int SHOW_ON_TOUCH = 2;

	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_MOVE = 1;
	private static final int TOUCH_LT = 2;
	private static final int TOUCH_RT = 3;
	private static final int TOUCH_LB = 4;
	private static final int TOUCH_RB = 5;

	private CropMode mCropMode = CropMode.RATIO_1_1;
	private int mCustomRatioX = 1, mCustomRatioY = 1;
	private int mBackgroundColor, mOverlayColor, mFrameColor, mHandleColor, mGuideColor;
	private int mGuideShowMode, mHandleShowMode;
	private float mHandleSize, mTouchPadding, mMinFrameSize;
	private float mFrameStrokeWeight, mGuideStrokeWeight;
	private boolean mIsCropEnabled;
	private float mInitialFrameScale;

	private Paint mPaint;
	private Matrix mMatrix = new Matrix();
	/** 图片在控件中的区域与缩放 */
	private RectF mImageRect = new RectF();
	private float mScale = 1f;
	/** 裁切框（控件坐标） */
	private RectF mFrameRect;
	private int mTouchArea = TOUCH_NONE;
	private float mLastX, mLastY;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		super.setScaleType(ScaleType.MATRIX);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CropImageView, defStyle, 0);
		try {
			Drawable drawable = ta.getDrawable(R.styleable.CropImageView_imgSrc);
			if (drawable != null) setImageDrawable(drawable);
			mCropMode = CropMode.valueOf(ta.getInt(R.styleable.CropImageView_cropMode, CropMode.RATIO_1_1.mId));
			mBackgroundColor = ta.getColor(R.styleable.CropImageView_backgroundColor, 0x00000000);
			mOverlayColor = ta.getColor(R.styleable.CropImageView_overlayColor, 0xAA1C1C1C);
			mFrameColor = ta.getColor(R.styleable.CropImageView_frameColor, 0xFFFFFFFF);
			mHandleColor = ta.getColor(R.styleable.CropImageView_handleColor, 0xFFFFFFFF);
			mGuideColor = ta.getColor(R.styleable.CropImageView_guideColor, 0xBBFFFFFF);
			mGuideShowMode = ta.getInt(R.styleable.CropImageView_guideShowMode, SHOW_ALWAYS);
			mHandleShowMode = ta.getInt(R.styleable.CropImageView_handleShowMode, SHOW_ALWAYS);
			mHandleSize = ta.getDimension(R.styleable.CropImageView_handleSize, 14 * density);
			mTouchPadding = ta.getDimension(R.styleable.CropImageView_touchPadding, 0);
			mMinFrameSize = ta.getDimension(R.styleable.CropImageView_minFrameSize, 50 * density);
			mFrameStrokeWeight = ta.getDimension(R.styleable.CropImageView_frameStrokeWeight, 3 * density);
			mGuideStrokeWeight = ta.getDimension(R.styleable.CropImageView_guideStrokeWeight, 1 * density);
			mIsCropEnabled = ta.getBoolean(R.styleable.CropImageView_cropEnabled, true);
			mInitialFrameScale = Math.max(0.01f, Math.min(1f, ta.getFloat(R.styleable.CropImageView_initialFrameScale, 1f)));
		} finally {
			ta.recycle();
		}
	}

	//---------------------------------------------------------------------------------------------- 设置

	public void setCropMode(CropMode mode) {
		mCropMode = mode;
		resetFrame();
	}

	/** 固定宽高比 ratioX:ratioY */
	public void setCustomRatio(int ratioX, int ratioY) {
		if (ratioX <= 0 || ratioY <= 0) return;
		mCropMode = CropMode.RATIO_CUSTOM;
		mCustomRatioX = ratioX;
		mCustomRatioY = ratioY;
		resetFrame();
	}

	public void setMinFrameSizeInDp(int minDp) {
		mMinFrameSize = minDp * getResources().getDisplayMetrics().density;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		layoutImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		layoutImage();
	}

	/** 当前（旋转后的）整张图片 */
	public Bitmap getImageBitmap() {
		Drawable drawable = getDrawable();
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	/** 把图片顺时针转过给定角度，裁切框重新居中 */
	public void rotateImage(RotateDegrees degrees) {
		Bitmap bitmap = getImageBitmap();
		if (bitmap == null) return;
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees.mValue);
		setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
	}

	/** 裁切框在原图上的部分；未开启裁切时为整张图片 */
	public Bitmap getCroppedBitmap() {
		Bitmap bitmap = getImageBitmap();
		if (bitmap == null || !mIsCropEnabled || mFrameRect == null) return bitmap;
		int left = Math.round((mFrameRect.left - mImageRect.left) / mScale);
		int top = Math.round((mFrameRect.top - mImageRect.top) / mScale);
		left = Math.max(0, Math.min(left, bitmap.getWidth() - 1));
		top = Math.max(0, Math.min(top, bitmap.getHeight() - 1));
		int width = Math.max(1, Math.min(Math.round(mFrameRect.width() / mScale), bitmap.getWidth() - left));
		int height = Math.max(1, Math.min(Math.round(mFrameRect.height() / mScale), bitmap.getHeight() - top));
		return Bitmap.createBitmap(bitmap, left, top, width, height);
	}

	//---------------------------------------------------------------------------------------------- 布局

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutImage();
	}

	/** 图片居中适配控件（四周留出角柄），然后重置裁切框 */
	private void layoutImage() {
		Bitmap bitmap = getImageBitmap();
		if (mPaint == null || bitmap == null || getWidth() == 0 || getHeight() == 0) {
			mFrameRect = null;
			return;
		}
		float margin = mHandleSize;
		float viewW = getWidth() - getPaddingLeft() - getPaddingRight() - margin * 2;
		float viewH = getHeight() - getPaddingTop() - getPaddingBottom() - margin * 2;
		mScale = Math.min(viewW / bitmap.getWidth(), viewH / bitmap.getHeight());
		float imageW = bitmap.getWidth() * mScale;
		float imageH = bitmap.getHeight() * mScale;
		float left = getPaddingLeft() + margin + (viewW - imageW) / 2;
		float top = getPaddingTop() + margin + (viewH - imageH) / 2;
		mImageRect.set(left, top, left + imageW, top + imageH);
		mMatrix.reset();
		mMatrix.postScale(mScale, mScale);
		mMatrix.postTranslate(left, top);
		setImageMatrix(mMatrix);
		resetFrame();
	}

	/** 宽/高比，自由比例为0 */
	private float ratio() {
		switch (mCropMode) {
		case RATIO_1_1:
			return 1f;
		case RATIO_CUSTOM:
			return (float) mCustomRatioX / mCustomRatioY;
		default:
			return 0f;
		}
	}

	/** 按比例取图片内最大的框，乘以初始比例后居中 */
	private void resetFrame() {
		if (mImageRect.isEmpty() || getImageBitmap() == null) return;
		float ratio = ratio();
		float w = mImageRect.width(), h = mImageRect.height();
		if (ratio > 0) {
			if (w / h > ratio) w = h * ratio;
			else h = w / ratio;
		}
		w *= mInitialFrameScale;
		h *= mInitialFrameScale;
		float cx = mImageRect.centerX(), cy = mImageRect.centerY();
		mFrameRect = new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
		invalidate();
	}

	//---------------------------------------------------------------------------------------------- 绘制

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(mBackgroundColor);
		super.onDraw(canvas);
		if (!mIsCropEnabled || mFrameRect == null) return;
		RectF f = mFrameRect;

		// 框外遮罩
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mOverlayColor);
		canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, f.top, mPaint);
		canvas.drawRect(mImageRect.left, f.bottom, mImageRect.right, mImageRect.bottom, mPaint);
		canvas.drawRect(mImageRect.left, f.top, f.left, f.bottom, mPaint);
		canvas.drawRect(f.right, f.top, mImageRect.right, f.bottom, mPaint);

		// 边框
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(mFrameColor);
		mPaint.setStrokeWidth(mFrameStrokeWeight);
		canvas.drawRect(f, mPaint);

		boolean touching = mTouchArea != TOUCH_NONE;
		// 三等分参考线
		if (mGuideShowMode == SHOW_ALWAYS || (mGuideShowMode == SHOW_ON_TOUCH && touching)) {
			mPaint.setColor(mGuideColor);
			mPaint.setStrokeWidth(mGuideStrokeWeight);
			for (int i = 1; i < 3; i++) {
				float x = f.left + f.width() * i / 3;
				float y = f.top + f.height() * i / 3;
				canvas.drawLine(x, f.top, x, f.bottom, mPaint);
				canvas.drawLine(f.left, y, f.right, y, mPaint);
			}
		}
		// 四角柄
		if (mHandleShowMode == SHOW_ALWAYS || (mHandleShowMode == SHOW_ON_TOUCH && touching)) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mHandleColor);
			canvas.drawCircle(f.left, f.top, mHandleSize, mPaint);
			canvas.drawCircle(f.right, f.top, mHandleSize, mPaint);
			canvas.drawCircle(f.left, f.bottom, mHandleSize, mPaint);
			canvas.drawCircle(f.right, f.bottom, mHandleSize, mPaint);
		}
	}

	//---------------------------------------------------------------------------------------------- 触摸

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mIsCropEnabled || mFrameRect == null || !isEnabled()) return false;
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTouchArea = touchArea(x, y);
			mLastX = x;
			mLastY = y;
			if (mTouchArea == TOUCH_NONE) return false;
			if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mTouchArea == TOUCH_MOVE) {
				moveFrame(x - mLastX, y - mLastY);
			} else if (mTouchArea != TOUCH_NONE) {
				resizeFrame(x, y);
			}
			mLastX = x;
			mLastY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchArea = TOUCH_NONE;
			invalidate();
			return true;
		}
		return false;
	}

	private int touchArea(float x, float y) {
		float reach = mHandleSize + mTouchPadding;
		RectF f = mFrameRect;
		if (near(x, y, f.left, f.top, reach)) return TOUCH_LT;
		if (near(x, y, f.right, f.top, reach)) return TOUCH_RT;
		if (near(x, y, f.left, f.bottom, reach)) return TOUCH_LB;
		if (near(x, y, f.right, f.bottom, reach)) return TOUCH_RB;
		return f.contains(x, y) ? TOUCH_MOVE : TOUCH_NONE;
	}

	private boolean near(float x, float y, float px, float py, float reach) {
		return (x - px) * (x - px) + (y - py) * (y - py) <= reach * reach;
	}

	/** 平移裁切框，不出图片 */
	private void moveFrame(float dx, float dy) {
		RectF f = mFrameRect;
		dx = Math.max(mImageRect.left - f.left, Math.min(dx, mImageRect.right - f.right));
		dy = Math.max(mImageRect.top - f.top, Math.min(dy, mImageRect.bottom - f.bottom));
		f.offset(dx, dy);
	}

	/** 拖动一角缩放，对角不动；保持比例、不小于最小尺寸、不出图片 */
	private void resizeFrame(float x, float y) {
		RectF f = mFrameRect;
		boolean left = mTouchArea == TOUCH_LT || mTouchArea == TOUCH_LB;
		boolean top = mTouchArea == TOUCH_LT || mTouchArea == TOUCH_RT;
		float anchorX = left ? f.right : f.left;
		float anchorY = top ? f.bottom : f.top;
		float maxW = left ? anchorX - mImageRect.left : mImageRect.right - anchorX;
		float maxH = top ? anchorY - mImageRect.top : mImageRect.bottom - anchorY;
		float w = left ? anchorX - x : x - anchorX;
		float h = top ? anchorY - y : y - anchorY;
		float ratio = ratio();
		if (ratio > 0) {
			// The corner follows whichever side was pulled further; the short side is kept at least
			// the minimum size.
			float limit = Math.min(maxW, maxH * ratio);
			float minW = ratio >= 1 ? mMinFrameSize * ratio : mMinFrameSize;
			w = Math.max(Math.min(Math.max(w, h * ratio), limit), Math.min(minW, limit));
			h = w / ratio;
		} else {
			w = Math.max(Math.min(w, maxW), Math.min(mMinFrameSize, maxW));
			h = Math.max(Math.min(h, maxH), Math.min(mMinFrameSize, maxH));
		}
		f.set(left ? anchorX - w : anchorX, top ? anchorY - h : anchorY, left ? anchorX : anchorX + w, top ? anchorY : anchorY + h);
	}
}
