/*
 * ImageView that keeps its own scale type at MATRIX and hands every zoom, scale, tap and listener
 * operation to a ZoomViewAttacher built in the constructor. The image setters call the attacher's
 * update after the image changes, and detaching from the window calls the attacher's cleanup. Some
 * setters can run inside the ImageView super constructor, before the attacher exists, so those
 * setters check for null and a requested scale type is held in mScaleType until the attacher can
 * take it.
 */
package melnodex.thridpart.view.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ZoomImageView extends ImageView implements IZoomImageView {

	private final ZoomViewAttacher mViewAttacher;

	/**
	 * Scale type requested while the super constructor runs and mViewAttacher is still null. It is
	 * applied and then cleared once the attacher exists.
	 */
	private ScaleType mScaleType;

	public ZoomImageView(Context context) {
		this(context, null);
	}

	public ZoomImageView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public ZoomImageView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);

		// Calls the ImageView version directly. The override would only store MATRIX in
		// mScaleType, because mViewAttacher is still null at this point.
		super.setScaleType(ScaleType.MATRIX);
		mViewAttacher = new ZoomViewAttacher(this);

		// A scale type set during the super constructor (for example, from layout attributes)
		// lands here, so it is replayed on the attacher now.
		if (null != mScaleType) {
			setScaleType(mScaleType);
			mScaleType = null;
		}
	}

	@Override
	public boolean canZoom() {
		return mViewAttacher.canZoom();
	}

	@Override
	public RectF getDisplayRect() {
		return mViewAttacher.getDisplayRect();
	}

	@Override
	public float getMinScale() {
		return mViewAttacher.getMinScale();
	}

	@Override
	public float getMidScale() {
		return mViewAttacher.getMidScale();
	}

	@Override
	public float getMaxScale() {
		return mViewAttacher.getMaxScale();
	}

	@Override
	public float getScale() {
		return mViewAttacher.getScale();
	}

	@Override
	public ScaleType getScaleType() {
		return mViewAttacher.getScaleType();
	}

	@Override
	public void setAllowParentInterceptOnEdge(boolean allow) {
		mViewAttacher.setAllowParentInterceptOnEdge(allow);
	}

	@Override
	public void setMinScale(float minScale) {
		mViewAttacher.setMinScale(minScale);
	}

	@Override
	public void setMidScale(float midScale) {
		mViewAttacher.setMidScale(midScale);
	}

	@Override
	public void setMaxScale(float maxScale) {
		mViewAttacher.setMaxScale(maxScale);
	}

	@Override
	// setImageBitmap calls through to this method
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The super constructor can set an image before mViewAttacher is assigned, so update is
		// skipped in that case.
		if (null != mViewAttacher) {
			mViewAttacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (null != mViewAttacher) {
			mViewAttacher.update();
		}
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		if (null != mViewAttacher) {
			mViewAttacher.update();
		}
	}

	@Override
	public void setOnMatrixChangeListener(ZoomViewAttacher.OnMatrixChangedListener listener) {
		mViewAttacher.setOnMatrixChangeListener(listener);
	}

	@Override
	public void setOnPhotoTapListener(ZoomViewAttacher.OnPhotoTapListener listener) {
		mViewAttacher.setOnPhotoTapListener(listener);
	}

	@Override
	public void setOnViewTapListener(ZoomViewAttacher.OnViewTapListener listener) {
		mViewAttacher.setOnViewTapListener(listener);
	}

	@Override
	public void setOnLongClickListener(View.OnLongClickListener listener) {
		// The listener goes to the attacher, not to the View, so long presses are reported through
		// the attacher's touch handling.
		mViewAttacher.setOnLongClickListener(listener);
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// Before the attacher exists the value is only stored. The constructor applies it once the
		// attacher is built.
		if (null != mViewAttacher) {
			mViewAttacher.setScaleType(scaleType);
		} else {
			mScaleType = scaleType;
		}
	}

	@Override
	public void setZoomable(boolean canZoom) {
		mViewAttacher.setZoomable(canZoom);
	}

	@Override
	public void zoomTo(float scale, float focalX, float focalY) {
		mViewAttacher.zoomTo(scale, focalX, focalY);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cleanup runs before the super call, while the view is still attached.
		if (null != mViewAttacher) {
			mViewAttacher.cleanup();
		}
		super.onDetachedFromWindow();
	}
}
