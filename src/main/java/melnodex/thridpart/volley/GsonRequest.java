/*
 * Volley request that decodes the response body as UTF-8, parses it with Gson into the TypeToken's
 * type, and passes the result to the success listener. The contentType mode controls four things:
 * the Content-Type header, whether the given headers and params are used, and how the body is
 * built. Form mode is the default, TYPE_DATA changes only the header label, and TYPE_JSON sends
 * mBodyJson instead of params. Caching is off, and each request gets one 90-second attempt.
 * Requests, responses, bodies and errors are logged under the "volley" tag.
 */
package melnodex.thridpart.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import melnodex.thridpart.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {

    private static final String PROTOCOL_CHARSET = "UTF-8";
    private static final String CONTENT_TYPE_DEFAULT = String.format(
            "application/x-www-form-urlencoded; charset=%s",
            PROTOCOL_CHARSET);
    private static final String CONTENT_TYPE_DATA = String.format(
            "multipart/form-data; charset=%s",
            PROTOCOL_CHARSET);
    private static final String CONTENT_TYPE_JSON = String.format(
            "application/json; charset=%s",
            PROTOCOL_CHARSET);
    /**
     * Mode selectors. Any other value behaves like TYPE_DEFAULT for the content type and the body.
     */
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_DATA = 2;
    public static final int TYPE_JSON = 3;
    private static final String TAG_VOLLEY = "volley";
    private int mContentType = TYPE_DEFAULT;

    private Map<String, String> mParams;
    private Map<String, String> mHeaders;
    private Listener<T> mListener;
    private Gson mGson;
    private TypeToken<T> mTypeToken;
    private String mBodyJson;

    public GsonRequest(int method, String url,
                       Map<String, String> params, Map<String, String> headers,
                       TypeToken<T> typeToken,
                       Listener<T> listener, ErrorListener errorListener,
                       int contentType) {
        super(method, url, errorListener);
        mGson = new Gson();
        // a copy: CNoteHttpPost hands every request the same map and refills it for the next one
        mParams = params == null ? null : new java.util.HashMap<String, String>(params);
        // Headers are kept as the same map the caller passed in.
        mHeaders = headers;
        mListener = listener;
        mTypeToken = typeToken;
        this.mContentType = contentType;
        // Responses are never written to or read from Volley's cache.
        setShouldCache(false);
        // 90000 ms timeout, 0 retries, and backoff multiplier 0, so a failure is reported after a
        // single attempt.
        setRetryPolicy(new DefaultRetryPolicy(90000, 0, 0.0f));
    }

    public GsonRequest(int method, String url,
                       Map<String, String> params, Map<String, String> headers,
                       TypeToken<T> typeToken,
                       Listener<T> listener, ErrorListener errorListener) {
        this(method, url, params, headers, typeToken, listener, errorListener, TYPE_DEFAULT);
    }

    public GsonRequest(int method, String url,
                       Map<String, String> params, Map<String, String> headers,
                       String jsonBody, TypeToken<T> typeToken,
                       Listener<T> listener, ErrorListener errorListener) {
        this(method, url, params, headers, typeToken, listener, errorListener, TYPE_JSON);
        // Assigned after the delegating constructor. That is early enough because only getBody
        // reads it, when the queue sends the request.
        this.mBodyJson = jsonBody;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;

        LogUtils.d(TAG_VOLLEY, "http: request = " + getUrl());
        try {
            // Always decodes as UTF-8 and ignores any charset in the response headers.
            String json = new String(response.data, PROTOCOL_CHARSET);
            LogUtils.d(TAG_VOLLEY, "http: response = " + json);
            // Taking the type from the TypeToken lets generic targets such as lists keep their
            // element type.
            T parsedGSON = mGson.fromJson(json, mTypeToken.getType());
            result = Response.success(parsedGSON, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(TAG_VOLLEY, "http: response = " + e.getMessage());
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            LogUtils.e(TAG_VOLLEY, "http: response = " + e.getMessage());
            result = Response.error(new ParseError(e));
        } catch (Exception e) {
            LogUtils.e(TAG_VOLLEY, "http: response = " + e.getMessage());
            result = Response.error(new VolleyError(e));
        }
        return result;
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        // The super call passes the error to the ErrorListener given to the constructor. Logging
        // happens afterwards.
        super.deliverError(error);

        LogUtils.d(TAG_VOLLEY, "http: request = " + getUrl());
        LogUtils.e(TAG_VOLLEY, "http: response = " + error.getMessage());
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // JSON mode always ignores the supplied headers. Other modes use mHeaders when it is not
        // null and otherwise fall back to Volley's defaults.
        return mContentType == TYPE_JSON ? super.getHeaders() :
                (mHeaders == null) ? super.getHeaders() : mHeaders;
    }

    @Override
    protected Map<String, String> getParams()
            throws com.android.volley.AuthFailureError {
        // JSON mode returns Volley's default params, so the form params are not sent. Other modes
        // return the copy made in the constructor.
        return mContentType == TYPE_JSON ? super.getParams() : mParams;
    }

    @Override
    public String getBodyContentType() {
        String typeContent;

        switch (mContentType) {
            case TYPE_DATA:
                // Only the label changes. The body still comes from super.getBody, the same as
                // form mode.
                typeContent = CONTENT_TYPE_DATA;
                break;

            case TYPE_JSON:
                typeContent = CONTENT_TYPE_JSON;
                break;

            case TYPE_DEFAULT:
            default:
                typeContent = CONTENT_TYPE_DEFAULT;
                break;
        }

        return typeContent;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Volley form-encodes getParams() here. In JSON mode that is Volley's default params, so
        // any bytes here are joined to the front of the JSON text.
        byte[] bodys = super.getBody();

        switch (mContentType) {
            case TYPE_JSON:
                try {
                    // With mBodyJson "{\"id\":1}" the body is exactly that text. A null value or
                    // "[1]" sends "{}" instead. If encoding throws, the body stays what super
                    // returned.
                    bodys = (((bodys == null ? "" : new String(bodys, getParamsEncoding())) + (isJson(mBodyJson) ? mBodyJson : "{}")).getBytes(getParamsEncoding()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case TYPE_DATA:
            case TYPE_DEFAULT:
            default:
                break;
        }

        // The logged text is decoded with the platform default charset.
        LogUtils.d(TAG_VOLLEY, "http: params: " + (bodys == null ? "" : new String(bodys)));
        return bodys;
    }

    private boolean isJson(String json) {
        // The braces are checked on the untrimmed string, so " {}" with a leading space fails. The
        // trim only rejects strings that are empty or all spaces.
        return (json != null && json.trim().length() > 0 && json.startsWith("{") && json.endsWith("}"));
    }

}
