/*
 * Adds nothing to ZoomImageView; both constructors pass straight through, so zoom behaviour
 * changes belong in ZoomImageView.
 */
package melnodex.thridpart.view.zoom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pinch-zoom image view under the name the big-image screens use; all of its behaviour is
 * ZoomImageView's.
 */
public class ZoomableImageView extends ZoomImageView {

	public ZoomableImageView(Context context) {
		super(context);
	}

	public ZoomableImageView(Context context, AttributeSet attr) {
		super(context, attr);
	}
}
