/*
 * Builds query strings from name/value pairs that subclasses add or clear, kept in insertion
 * order. encodeParamsToUrl joins the pairs with '&' and can URL-encode each name and value.
 * buildRequestUrl then appends that string to an action URL after a '?'.
 */
package melnodex.thridpart.volley;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseHttpUrlBuilder
{
	private List<NameValuePair> mParamsPairs;

	public BaseHttpUrlBuilder()
	{
		mParamsPairs = new ArrayList<NameValuePair>();
	}

	protected void addBasicNameValuePairs(String key, String value)
	{
		mParamsPairs.add(new BasicNameValuePair(key, value));
	}

	protected void clearBasicNameValuePairs()
	{
		mParamsPairs.clear();
	}

	/**
	 * URL-encodes a value; null becomes an empty string.
	 */
	private String encode(String value)
	{
		value = value == null ? "" : value;
		// Uses the single-argument URLEncoder form, which encodes with the platform default
		// charset. For example, "x y" becomes "x+y".
		return URLEncoder.encode(value);
	}

	protected String encodeParamsToUrl(boolean isEncodeUrl) {

		StringBuilder stringBuilder = new StringBuilder("");
		boolean isContinue = false;
		// With pairs (a,"1") and (b,"x y") and encoding on, the result is "a=1&b=x+y". With no
		// pairs, the result is "". Without encoding, a null value is written as the text "null".
		for (NameValuePair nameValuePair : mParamsPairs) {
			stringBuilder.append(isContinue ? "&" : "");
			isContinue = true;
			if (isEncodeUrl) {
				stringBuilder.append(encode(nameValuePair.getName())).append("=")
				.append(encode(nameValuePair.getValue()));
			} else {
				stringBuilder.append(nameValuePair.getName()).append("=").append(nameValuePair.getValue());
			}
		}

		return stringBuilder.toString();
	}

	/**
	 * With "/p" and "a=1" the result is "/p?a=1". With "/p?" no second '?' is added. A null action
	 * URL gives "", and empty params still leave a trailing '?'.
	 */
	protected String buildRequestUrl(String actionUrl, String paramsEncodeUrl) {
		StringBuilder stringBuilder = new StringBuilder("");

		if (actionUrl != null) {
			if (actionUrl.endsWith("?")) {
				stringBuilder.append(actionUrl).append(paramsEncodeUrl);
			} else {
				stringBuilder.append(actionUrl).append("?").append(paramsEncodeUrl);
			}
		}

		return stringBuilder.toString();
	}
}
