/*
 * Builds GET or POST GsonRequest objects and routes Volley's success and error callbacks into one
 * RequestListener. A failure becomes a JiXinEntity carrying CODE_VOLLEY. Its message is Volley's
 * error message when the network reports active, otherwise a network-error string resolved once at
 * construction. Requests are only built here; this code never adds them to a queue.
 */
package melnodex.thridpart.volley;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import melnodex.app.BaseApplication;
import melnodex.app.R;
import melnodex.thridpart.utils.NetworkUtils;

import java.util.Map;

public class HttpRequest<T> {

	private RequestListener<T> mListener;
	private String mErrorMsg;

	public HttpRequest(RequestListener<T> listener) {
		mListener = listener;
		// Resolved once from the application context. It is reused for every failure from this
		// instance.
		mErrorMsg = BaseApplication.getContext().getString(R.string.work_network_error);
	}

	public GsonRequest<T> createGsonRequestByGet(String url,
			Map<String, String> map, Map<String, String> headers,
			TypeToken<T> typeToken) {
		// The shorter overloads default to form content type.
		return createGsonRequestByGet(url, map, headers, GsonRequest.TYPE_DEFAULT, typeToken);
	}

	public GsonRequest<T> createGsonRequestByPost(String url,
			Map<String, String> map, Map<String, String> headers,
			TypeToken<T> typeToken) {
		return createGsonRequestByPost(url, map, headers, GsonRequest.TYPE_DEFAULT, typeToken);
	}

	public GsonRequest<T> createGsonRequestByGet(String url,
			Map<String, String> map, Map<String, String> headers,
			int contentType,
			TypeToken<T> typeToken) {
		return createGsonRequest(Request.Method.GET, url, map, headers, contentType, typeToken);
	}

	public GsonRequest<T> createGsonRequestByPost(String url,
			Map<String, String> map, Map<String, String> headers,
			int contentType,
			TypeToken<T> typeToken) {
		return createGsonRequest(Request.Method.POST, url, map, headers, contentType, typeToken);
	}

	private GsonRequest<T> createGsonRequest(int method,
			String url, Map<String, String> params, Map<String, String> headers, int contentType,
			TypeToken<T> Type) {
		return new GsonRequest<T>(
				method,
				url,
				params,
				headers,
				Type,
				new Response.Listener<T>() {

					@Override
					public void onResponse(T t) {
						// With no listener, both outcomes are dropped.
						if (mListener != null) {
							mListener.onRequestSuccess(t);
						}
					}
				},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (mListener != null) {
							// Passes Volley's own message only when isActivite reports true.
							// Otherwise it passes the stored network-error text.
							boolean isWork = NetworkUtils.getInstance().isActivite();
							mListener.onRequestFailure(new JiXinEntity(
									isWork ? error.getMessage() : mErrorMsg));
						}
					}
				}, contentType);
	}

	/**
	 * Receives either the parsed body or a JiXinEntity describing the failure.
	 */
	public interface RequestListener<T> {
		void onRequestSuccess(T t);

		void onRequestFailure(JiXinEntity entity);
	}
}
