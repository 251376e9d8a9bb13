/*
 * Adds no behaviour of its own: both constructors only pass through to UrlImageView, so loading
 * follows that class.
 */
package melnodex.thridpart.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Image view for web (non-OSS) image addresses; the loading is UrlImageView's: http(s) addresses
 * load through Volley, anything else shows the default image.
 */
public class HttpImageView extends UrlImageView {

	public HttpImageView(Context context) {
		super(context);
	}

	public HttpImageView(Context context, AttributeSet attr) {
		super(context, attr);
	}
}
