/*
 * Implemented by ZoomViewAttacher. An ImageView that also implements it is left by the attacher to
 * keep its own MATRIX scale type, rather than having the attacher set it.
 */
package melnodex.thridpart.view.zoom;

import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

/**
 * What a zoomable image view offers: the zoom state, its scale bounds and its tap listeners.
 */
public interface IZoomImageView {

	boolean canZoom();

	/** The drawable's bounds on screen after the current zoom and pan. */
	RectF getDisplayRect();

	float getMinScale();

	float getMidScale();

	float getMaxScale();

	/**
	 * In the attacher this is relative to the fitted image, so 1 means no user zoom on top of the
	 * fit.
	 */
	float getScale();

	ImageView.ScaleType getScaleType();

	/** Whether a parent (such as a ViewPager) may take the touch once the image is at its edge. */
	void setAllowParentInterceptOnEdge(boolean allow);

	/**
	 * The three bounds are never checked against each other, but double tap expects min below mid
	 * below max.
	 */
	void setMinScale(float minScale);

	void setMidScale(float midScale);

	void setMaxScale(float maxScale);

	void setOnMatrixChangeListener(ZoomViewAttacher.OnMatrixChangedListener listener);

	void setOnLongClickListener(View.OnLongClickListener listener);

	void setOnPhotoTapListener(ZoomViewAttacher.OnPhotoTapListener listener);

	void setOnViewTapListener(ZoomViewAttacher.OnViewTapListener listener);

	void setScaleType(ImageView.ScaleType scaleType);

	void setZoomable(boolean zoomable);

	/** Zooms to the scale, keeping the focal point (view coordinates) in place. */
	void zoomTo(float scale, float focalX, float focalY);
}
