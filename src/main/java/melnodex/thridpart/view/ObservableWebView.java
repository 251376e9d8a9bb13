/*
 * Adds one optional callback to a WebView, called from onScrollChanged after the normal handling.
 */
package melnodex.thridpart.view;

import android.content.Context;
import android.webkit.WebView;

/**
 * WebView that reports each scroll of its content, as the change in x and y, to its callback.
 */
public class ObservableWebView extends WebView {

	private IWebViewCallback mCallback;

	public ObservableWebView(Context context) {
		super(context);
	}

	/**
	 * Holds a single callback; a later call replaces the earlier one, and null turns reporting
	 * off.
	 */
	public void addCallback(IWebViewCallback callback) {
		this.mCallback = callback;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mCallback != null) {
			// dy > 0 when the page moves up (the user reads further down).
			mCallback.onWebViewScroll(l - oldl, t - oldt);
		}
	}

	public interface IWebViewCallback {
		void onWebViewScroll(int dx, int dy);
	}
}
