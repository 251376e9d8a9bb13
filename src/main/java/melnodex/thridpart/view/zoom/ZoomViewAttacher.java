/*
 * Touches reach onTouch, which feeds the tap, pinch and drag handlers in turn. Each handler edits
 * only the user matrix and then calls checkAndDisplayMatrix, which pulls the image back into
 * bounds, records which horizontal edge is reached and hands base times user matrix to the view
 * and the matrix listener. The base matrix is rebuilt by update, and by onGlobalLayout when the
 * view's bounds move, and every rebuild resets the user zoom. Animated zooms are posted runnables
 * that step the user matrix frame by frame. After cleanup the view reference is null and every
 * entry point returns early.
 */
package melnodex.thridpart.view.zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

/**
 * Gives an ImageView pinch zoom, drag, and double-tap zoom (min, mid, max in turn) by driving its
 * image matrix: a base matrix fits the drawable by the scale type and a second matrix holds the
 * user's zoom and pan. At an edge of the image a parent such as a ViewPager may take the drag.
 */
public class ZoomViewAttacher implements IZoomImageView, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Scales are relative to the fitted image, since getScale reads only the user matrix: 1 is the
	 * fit, and 3 is three times it.
	 */
	private static final float DEFAULT_MIN_SCALE = 1.0f;
	private static final float DEFAULT_MID_SCALE = 1.75f;
	private static final float DEFAULT_MAX_SCALE = 3.0f;
	/**
	 * Measured in milliseconds of uptime, as AnimatedZoomRunnable counts it.
	 */
	private static final long ZOOM_DURATION = 200;

	/**
	 * Which horizontal edges the image touches after the last bounds check; onDrag lets the parent
	 * take a drag that pulls away from a touched edge.
	 */
	private static final int EDGE_NONE = -1;
	private static final int EDGE_LEFT = 0;
	private static final int EDGE_RIGHT = 1;
	private static final int EDGE_BOTH = 2;

	private ImageView mImageView;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;
	private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

	private float mMinScale = DEFAULT_MIN_SCALE;
	private float mMidScale = DEFAULT_MID_SCALE;
	private float mMaxScale = DEFAULT_MAX_SCALE;
	private boolean mAllowParentInterceptOnEdge = true;
	/**
	 * Set by setZoomable; while it is false, onTouch and onGlobalLayout ignore their events.
	 */
	private boolean mZoomEnabled;
	private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;

	/**
	 * Fits the drawable to the view by scale type, with no user zoom; only updateBaseMatrix
	 * rebuilds it.
	 */
	private final Matrix mBaseMatrix = new Matrix();
	/**
	 * Scratch result of base then user matrix, overwritten on every getDrawMatrix call, so a
	 * caller holding it sees it change.
	 */
	private final Matrix mDrawMatrix = new Matrix();
	/**
	 * The user's zoom and pan in view coordinates, applied after the base matrix; it is cleared
	 * whenever the base matrix is rebuilt.
	 */
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * Shared by every getDisplayRect call, so a returned rectangle changes on the next call.
	 */
	private final RectF mDisplayRect = new RectF();
	private final float[] mMatrixValues = new float[9];
	/**
	 * Starts at both edges so the parent may intercept before the first bounds check runs.
	 */
	private int mScrollEdge = EDGE_BOTH;
	/**
	 * Last bounds seen by onGlobalLayout; they start at zero, so the first layout with real bounds
	 * fits the drawable.
	 */
	private int mIvTop, mIvRight, mIvBottom, mIvLeft;

	private float mLastTouchX, mLastTouchY;
	private boolean mIsDragging;
	private final float mTouchSlop;

	private OnMatrixChangedListener mMatrixChangeListener;
	private OnPhotoTapListener mPhotoTapListener;
	private OnViewTapListener mViewTapListener;
	private View.OnLongClickListener mLongClickListener;

	public ZoomViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setOnTouchListener(this);
		ViewTreeObserver observer = imageView.getViewTreeObserver();
		if (observer != null) {
			observer.addOnGlobalLayoutListener(this);
		}
		// The image matrix only takes effect under the MATRIX scale type, so it is set before any
		// matrix is pushed.
		setImageViewScaleTypeMatrix(imageView);
		mTouchSlop = ViewConfiguration.get(imageView.getContext()).getScaledTouchSlop();

		mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// A NaN or infinite factor would corrupt the matrix for every later step, so the
				// event is dropped.
				if (Float.isNaN(factor) || Float.isInfinite(factor)) {
					return false;
				}
				// At or above the maximum only shrinking passes, but one step can still overshoot:
				// scale 2.9 times factor 1.1 gives 3.19.
				if (getScale() < mMaxScale || factor < 1f) {
					// Scaling about the fingers' focus keeps the point under them fixed.
					mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					checkAndDisplayMatrix();
				}
				return true;
			}
		});
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				// Both are checked because cleanup clears them while gestures may still arrive.
				if (mLongClickListener != null && mImageView != null) {
					mLongClickListener.onLongClick(mImageView);
				}
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mImageView == null) {
					return false;
				}
				if (mPhotoTapListener != null) {
					RectF rect = getDisplayRect();
					// A tap outside the drawn image falls through to the view tap listener.
					if (rect != null && rect.contains(e.getX(), e.getY())) {
						// Fractions of the image: a tap at x 150 on an image drawn from 100 to 300
						// gives (150-100)/200 = 0.25.
						mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
								(e.getY() - rect.top) / rect.height());
						return true;
					}
				}
				if (mViewTapListener != null) {
					mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				// Cycles by current scale: with the defaults, 1.2 goes to 1.75, 2 goes to 3, and 3
				// goes back to 1.
				if (scale < mMidScale) {
					zoomTo(mMidScale, e.getX(), e.getY());
				} else if (scale < mMaxScale) {
					zoomTo(mMaxScale, e.getX(), e.getY());
				} else {
					zoomTo(mMinScale, e.getX(), e.getY());
				}
				return true;
			}
		});

		setZoomable(true);
	}

	//---------------------------------------------------------------------------------------------- IZoomImageView

	@Override
	public boolean canZoom() {
		return mZoomEnabled;
	}

	@Override
	public RectF getDisplayRect() {
		// Bounds are enforced first so the rectangle matches what the view will draw; this shifts
		// the user matrix without pushing it to the view.
		checkMatrixBounds();
		// Null when there is no drawable or after cleanup.
		return getDisplayRect(getDrawMatrix());
	}

	@Override
	public float getMinScale() {
		return mMinScale;
	}

	@Override
	public float getMidScale() {
		return mMidScale;
	}

	@Override
	public float getMaxScale() {
		return mMaxScale;
	}

	@Override
	public float getScale() {
		// Only the user matrix's X scale counts; it equals Y because every user scale here is
		// uniform, even when FIT_XY stretches the base.
		mSuppMatrix.getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	@Override
	public ImageView.ScaleType getScaleType() {
		return mScaleType;
	}

	@Override
	public void setAllowParentInterceptOnEdge(boolean allow) {
		mAllowParentInterceptOnEdge = allow;
	}

	@Override
	public void setMinScale(float minScale) {
		mMinScale = minScale;
	}

	@Override
	public void setMidScale(float midScale) {
		mMidScale = midScale;
	}

	@Override
	public void setMaxScale(float maxScale) {
		mMaxScale = maxScale;
	}

	@Override
	public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
		mMatrixChangeListener = listener;
	}

	@Override
	public void setOnLongClickListener(View.OnLongClickListener listener) {
		mLongClickListener = listener;
	}

	@Override
	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	@Override
	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	/** MATRIX is the attacher's own working type and is not accepted here. */
	@Override
	public void setScaleType(ImageView.ScaleType scaleType) {
		// Null, MATRIX or the current type change nothing and skip the refit.
		if (scaleType != null && scaleType != ImageView.ScaleType.MATRIX && scaleType != mScaleType) {
			mScaleType = scaleType;
			// Refitting drops the user's zoom and pan.
			update();
		}
	}

	@Override
	public void setZoomable(boolean zoomable) {
		mZoomEnabled = zoomable;
		// Enabling refits the base matrix; disabling only clears the user matrix and keeps the
		// last base fit.
		update();
	}

	@Override
	public void zoomTo(float scale, float focalX, float focalY) {
		if (mImageView != null) {
			// The start scale is read now, but the steps run later from the view's message queue;
			// nothing happens after cleanup.
			mImageView.post(new AnimatedZoomRunnable(getScale(), scale, focalX, focalY));
		}
	}

	/** Refits the drawable after it or the view changed; the user's zoom and pan are reset. */
	public void update() {
		ImageView imageView = mImageView;
		if (imageView == null) {
			return;
		}
		if (mZoomEnabled) {
			setImageViewScaleTypeMatrix(imageView);
			updateBaseMatrix(imageView.getDrawable());
		} else {
			resetMatrix();
		}
	}

	/** Detaches from the view; the attacher does nothing afterwards. */
	public void cleanup() {
		if (mImageView == null) {
			return;
		}
		ViewTreeObserver observer = mImageView.getViewTreeObserver();
		// A dead observer throws on removal, so it is checked first.
		if (observer != null && observer.isAlive()) {
			observer.removeOnGlobalLayoutListener(this);
		}
		mImageView.setOnTouchListener(null);
		mMatrixChangeListener = null;
		mPhotoTapListener = null;
		mViewTapListener = null;
		mLongClickListener = null;
		// Cleared last, so every method and any posted zoom stops at its null check from here on.
		mImageView = null;
	}

	//---------------------------------------------------------------------------------------------- 触摸

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Returning false lets the view handle the touch normally when zoom is off, the attacher
		// is detached or there is no drawable.
		if (!mZoomEnabled || mImageView == null || mImageView.getDrawable() == null) {
			return false;
		}
		ViewParent parent = v.getParent();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (parent != null) {
				// Keeps the parent from stealing the gesture from the first finger down; onDrag
				// hands it back at an edge.
				parent.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A pinch below the minimum springs back to it.
			if (getScale() < mMinScale) {
				RectF rect = getDisplayRect();
				if (rect != null) {
					// Springs back about the image centre; a pinch down to 0.6 animates from 0.6
					// to 1 over 200 ms.
					v.post(new AnimatedZoomRunnable(getScale(), mMinScale, rect.centerX(), rect.centerY()));
				}
			}
			break;
		}
		// The scale detector must see the event before handleDrag, which asks it whether a pinch
		// is in progress.
		mGestureDetector.onTouchEvent(ev);
		mScaleDetector.onTouchEvent(ev);
		handleDrag(ev, parent);
		// Consuming every event keeps the whole gesture, up to ACTION_UP, coming to this listener.
		return true;
	}

	private void handleDrag(MotionEvent ev, ViewParent parent) {
		int action = ev.getActionMasked();
		// On POINTER_UP the lifting finger is still in the event, so it is left out of the centre.
		int skip = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
		float x = 0, y = 0;
		int count = 0;
		for (int i = 0; i < ev.getPointerCount(); i++) {
			if (i != skip) {
				x += ev.getX(i);
				y += ev.getY(i);
				count++;
			}
		}
		// Guards the division below.
		if (count == 0) {
			return;
		}
		// The drag follows the mean of the fingers: two at x 100 and 300 give 200.
		x /= count;
		y /= count;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mIsDragging = false;
			mLastTouchX = x;
			mLastTouchY = y;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// The centre of the fingers jumps when one is added or lifted; start again from there.
			mLastTouchX = x;
			mLastTouchY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = x - mLastTouchX, dy = y - mLastTouchY;
			if (!mIsDragging) {
				// Slop is checked until a drag starts: with a slop of 16 px, a move of 9 by 12 (15
				// px) waits, while 12 by 16 (20 px) starts the drag.
				mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
			}
			if (mIsDragging) {
				// During a pinch the anchor still advances, so the image does not jump when the
				// pinch ends.
				if (!mScaleDetector.isInProgress()) {
					onDrag(dx, dy, parent);
				}
				mLastTouchX = x;
				mLastTouchY = y;
			}
			break;
		}
	}

	private void onDrag(float dx, float dy, ViewParent parent) {
		// The move is applied first and the bounds check then pulls it back, so at an edge the
		// image stays still.
		mSuppMatrix.postTranslate(dx, dy);
		checkAndDisplayMatrix();
		if (mAllowParentInterceptOnEdge && parent != null) {
			// The parent gets the drag when the image is no wider than the view, or when the drag
			// moves at least 1 px away from the edge it touches: rightward at the left edge,
			// leftward at the right edge.
			if (mScrollEdge == EDGE_BOTH || (mScrollEdge == EDGE_LEFT && dx >= 1f) || (mScrollEdge == EDGE_RIGHT && dx <= -1f)) {
				parent.requestDisallowInterceptTouchEvent(false);
			}
		}
	}

	@Override
	public void onGlobalLayout() {
		ImageView imageView = mImageView;
		if (imageView == null || !mZoomEnabled) {
			return;
		}
		int top = imageView.getTop(), right = imageView.getRight(), bottom = imageView.getBottom(), left = imageView.getLeft();
		// Only a real change of position or size refits, because each refit resets the user zoom
		// and this listener fires on every layout pass of the tree.
		if (top != mIvTop || right != mIvRight || bottom != mIvBottom || left != mIvLeft) {
			updateBaseMatrix(imageView.getDrawable());
			mIvTop = top;
			mIvRight = right;
			mIvBottom = bottom;
			mIvLeft = left;
		}
	}

	//---------------------------------------------------------------------------------------------- 矩阵

	private Matrix getDrawMatrix() {
		// Base first, then user, so the user matrix works in view coordinates and touch focus
		// points apply directly.
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	private RectF getDisplayRect(Matrix matrix) {
		Drawable d = mImageView == null ? null : mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		// Maps the drawable's intrinsic bounds through the matrix into view coordinates.
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(mDisplayRect);
		return mDisplayRect;
	}

	private void resetMatrix() {
		// Leaves the user matrix at identity plus whatever shift the bounds check adds.
		mSuppMatrix.reset();
		checkAndDisplayMatrix();
	}

	private void checkAndDisplayMatrix() {
		// Bounds are enforced before display so the view never draws an out-of-bounds frame.
		checkMatrixBounds();
		if (mImageView != null) {
			Matrix matrix = getDrawMatrix();
			mImageView.setImageMatrix(matrix);
			if (mMatrixChangeListener != null) {
				RectF rect = getDisplayRect(matrix);
				if (rect != null) {
					// Listeners receive the shared rectangle, which the next call overwrites.
					mMatrixChangeListener.onMatrixChanged(rect);
				}
			}
		}
	}

	/** Keeps the image on screen: centred along a side smaller than the view, else no gap at an edge. */
	private void checkMatrixBounds() {
		ImageView imageView = mImageView;
		RectF rect = getDisplayRect(getDrawMatrix());
		if (imageView == null || rect == null) {
			return;
		}
		float height = rect.height(), width = rect.width();
		float deltaX = 0, deltaY = 0;
		// The view sizes exclude padding.
		int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();

		// A side that fits is aligned by scale type: under FIT_CENTER, a 600 px tall image at top
		// 50 in a 1000 px view moves by (1000-600)/2-50 = 150.
		if (height <= viewHeight) {
			switch (mScaleType) {
			case FIT_START:
				deltaY = -rect.top;
				break;
			case FIT_END:
				deltaY = viewHeight - height - rect.top;
				break;
			default:
				deltaY = (viewHeight - height) / 2 - rect.top;
				break;
			}
		} else if (rect.top > 0) {
			// A larger side may not leave a gap: an image 1500 px tall with its top at 20 moves up
			// by 20.
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}

		if (width <= viewWidth) {
			switch (mScaleType) {
			case FIT_START:
				deltaX = -rect.left;
				break;
			case FIT_END:
				deltaX = viewWidth - width - rect.left;
				break;
			default:
				deltaX = (viewWidth - width) / 2 - rect.left;
				break;
			}
			// Only the horizontal case sets the edge, so vertical edges never hand a drag to the
			// parent.
			mScrollEdge = EDGE_BOTH;
		} else if (rect.left > 0) {
			mScrollEdge = EDGE_LEFT;
			deltaX = -rect.left;
		} else if (rect.right < viewWidth) {
			deltaX = viewWidth - rect.right;
			mScrollEdge = EDGE_RIGHT;
		} else {
			mScrollEdge = EDGE_NONE;
		}
		// The correction goes into the user matrix, so the next getDrawMatrix includes it.
		mSuppMatrix.postTranslate(deltaX, deltaY);
	}

	/** Fits the drawable into the view as the scale type says, then clears the user's matrix. */
	private void updateBaseMatrix(Drawable d) {
		ImageView imageView = mImageView;
		if (imageView == null || d == null) {
			return;
		}
		float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		int drawableWidth = d.getIntrinsicWidth();
		int drawableHeight = d.getIntrinsicHeight();
		// Reset first, so an empty view or drawable leaves an identity base.
		mBaseMatrix.reset();
		// Before the first layout the view has zero size and this path runs, until onGlobalLayout
		// sees real bounds.
		if (viewWidth <= 0 || viewHeight <= 0 || drawableWidth <= 0 || drawableHeight <= 0) {
			resetMatrix();
			return;
		}
		float widthScale = viewWidth / drawableWidth;
		float heightScale = viewHeight / drawableHeight;
		float scale;
		switch (mScaleType) {
		case CENTER:
			// CENTER keeps the drawable's own pixel size.
			mBaseMatrix.postTranslate((viewWidth - drawableWidth) / 2F, (viewHeight - drawableHeight) / 2F);
			break;
		case CENTER_CROP:
			// A 200x100 drawable in a 400x400 view gets scales 2 and 4; the larger, 4, fills the
			// view and shifts the 800 px width by -200.
			scale = Math.max(widthScale, heightScale);
			mBaseMatrix.postScale(scale, scale);
			mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2F, (viewHeight - drawableHeight * scale) / 2F);
			break;
		case CENTER_INSIDE:
			// Capped at 1, so CENTER_INSIDE never enlarges.
			scale = Math.min(1.0f, Math.min(widthScale, heightScale));
			mBaseMatrix.postScale(scale, scale);
			mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2F, (viewHeight - drawableHeight * scale) / 2F);
			break;
		// FIT_CENTER and any other type get a centred fit; FIT_START, FIT_END and FIT_XY map to
		// their Matrix.ScaleToFit.
		default:
			RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			Matrix.ScaleToFit fit = Matrix.ScaleToFit.CENTER;
			if (mScaleType == ImageView.ScaleType.FIT_START) {
				fit = Matrix.ScaleToFit.START;
			} else if (mScaleType == ImageView.ScaleType.FIT_END) {
				fit = Matrix.ScaleToFit.END;
			} else if (mScaleType == ImageView.ScaleType.FIT_XY) {
				fit = Matrix.ScaleToFit.FILL;
			}
			mBaseMatrix.setRectToRect(src, dst, fit);
			break;
		}
		// Drops any earlier zoom and pan and displays the new fit.
		resetMatrix();
	}

	private static void setImageViewScaleTypeMatrix(ImageView imageView) {
		// A zoom view routes setScaleType to its attacher, and keeps MATRIX itself.
		if (!(imageView instanceof IZoomImageView) && imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
		}
	}

	/**
	 * Moves the user scale from start to end about a fixed focal point, one step per frame until
	 * the duration has passed.
	 */
	private class AnimatedZoomRunnable implements Runnable {
		private final float mZoomStart, mZoomEnd, mFocalX, mFocalY;
		/**
		 * Taken at construction, so any delay before the first run counts toward the duration.
		 */
		private final long mStartTime = SystemClock.uptimeMillis();

		AnimatedZoomRunnable(float currentZoom, float targetZoom, float focalX, float focalY) {
			mZoomStart = currentZoom;
			mZoomEnd = targetZoom;
			mFocalX = focalX;
			mFocalY = focalY;
		}

		@Override
		public void run() {
			ImageView imageView = mImageView;
			if (imageView == null) {
				return;
			}
			// The fraction of 200 ms passed, capped at 1 so the last step lands exactly on the
			// target.
			float t = Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) / (float) ZOOM_DURATION);
			float scale = mZoomStart + mInterpolator.getInterpolation(t) * (mZoomEnd - mZoomStart);
			// Scales by the ratio to the current scale: at 1.5 aiming for 1.75, the step is
			// 1.75/1.5, about 1.167.
			float delta = scale / getScale();
			mSuppMatrix.postScale(delta, delta, mFocalX, mFocalY);
			checkAndDisplayMatrix();
			if (t < 1f) {
				// Below API 16 the next step is reposted after 16 ms, about one frame at 60 Hz.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					SDK16.postOnAnimation(imageView, this);
				} else {
					imageView.postDelayed(this, 16);
				}
			}
		}
	}

	/** Called with the drawable's on-screen rectangle whenever the matrix changes. */
	public interface OnMatrixChangedListener {
		void onMatrixChanged(RectF rect);
	}

	/** A tap on the image, with its position as fractions (0 to 1) of the image's width and height. */
	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	/** A tap anywhere on the view, in view coordinates. */
	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}
}
