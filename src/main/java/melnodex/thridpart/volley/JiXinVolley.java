/*
 * newRequestQueue wires rewriteHost into HurlStack, so every request URL passes through it just
 * before the connection opens; the queue is already started when returned. The property is read on
 * every call, so setting it later affects later requests.
 */
package melnodex.thridpart.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import melnodex.app.BaseApplication;

import java.io.File;
import java.net.URI;

/**
 * Builds the app's Volley request queue with its disk cache in the given folder.
 * When the Java system property melnodex.host is set (e.g. http://127.0.0.1:18008), every request
 * URL that begins with the server address of BaseApplication.HOSTURL_BASE, or with the OCR
 * service's address, is sent to that host instead, keeping path and query; unset, the URLs stand
 * as written.
 */
public class JiXinVolley {

	public static final String KEY_HOST = "melnodex.host";
	private static final String OCR_SERVER = "https://api.ai.qq.com";

	public static RequestQueue newRequestQueue(Context context, File cacheDir) {
		HurlStack stack = new HurlStack(new HurlStack.UrlRewriter() {
			@Override
			public String rewriteUrl(String originalUrl) {
				return rewriteHost(originalUrl);
			}
		});
		RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(stack));
		queue.start();
		return queue;
	}

	/**
	 * Replaces the scheme, host and port of HOSTURL_BASE (or of the OCR service) at the start of
	 * url by melnodex.host.
	 */
	public static String rewriteHost(String url) {
		String host = System.getProperty(KEY_HOST);
		// An unset or empty property, or a null URL, returns the URL untouched.
		if (host == null || host.length() == 0 || url == null) return url;
		URI base = URI.create(BaseApplication.HOSTURL_BASE);
		String server = base.getScheme() + "://" + base.getRawAuthority();
		// The OCR prefix is tried first and replaces the server address when it matches.
		if (url.startsWith(OCR_SERVER)) server = OCR_SERVER;
		if (!url.startsWith(server)) return url;
		String rest = url.substring(server.length());
		// "http://203.0.113.10:80081/..." names another port, not this server
		if (rest.length() > 0 && "/?#".indexOf(rest.charAt(0)) < 0) return url;
		// One trailing slash is dropped so that joining the host with a rest starting in / gives
		// no double slash.
		if (host.endsWith("/")) host = host.substring(0, host.length() - 1);
		return host + rest;
	}
}
