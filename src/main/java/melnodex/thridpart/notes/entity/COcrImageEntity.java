/*
 * Builds a signed OCR request from a bitmap and also models the recognizer's reply. params turns
 * the bitmap into form fields and hands them to a callback. OcrItemList then reads the reply's
 * lines as plain text or as a name-to-value map.
 */
package melnodex.thridpart.notes.entity;

import android.graphics.Bitmap;
import android.util.Base64;

import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.utils.MD5HelperUtils;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * 图片文字识别(OCR): 请求用的图片与类型, 以及识别接口的返回 {ret, msg, data}
 * flag 0 通用文字识别, 1 名片识别
 */
public class COcrImageEntity<T> {

	private static final String APP_ID = "YOUR_OCR_APP_ID";
	private static final String APP_KEY = "YOUR_OCR_APP_KEY";

	/**
	 * transient keeps the bitmap and flag out of default serialization, so only ret, msg and data
	 * belong to the reply.
	 */
	private transient Bitmap mBitmap;
	private transient int mFlag;
	private String ret;		// "0" 表示成功
	private String msg;
	private T data;

	public COcrImageEntity(Bitmap bitmap, int flag) {
		mBitmap = bitmap;
		mFlag = flag;
	}

	public int getFlag() {
		return mFlag;
	}

	public String getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}

	/**
	 * 生成签名后的请求参数: app_id, time_stamp, nonce_str, image(JPEG的Base64), sign
	 * sign = 按键名升序拼接的 key=URL编码值 加上 app_key 后的 MD5 大写
	 */
	public void params(INotesCallback<Map<String, String>> callback) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Compresses to JPEG at quality 90 before Base64, trading a little detail for a smaller
		// request.
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// TreeMap orders keys as app_id, image, nonce_str, time_stamp, the order the signature
		// string needs.
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		sorted.put("app_id", APP_ID);
		sorted.put("time_stamp", String.valueOf(System.currentTimeMillis() / 1000));
		sorted.put("nonce_str", Long.toHexString(new Random().nextLong()));
		sorted.put("image", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : sorted.entrySet()) {
				sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
			}
			// app_key goes only into the signed string, last; it is not added to params.
			sb.append("app_key=").append(URLEncoder.encode(APP_KEY, "UTF-8"));
		} catch (Exception e) {
		}
		// The LinkedHashMap copy keeps the sorted order and puts sign after the four fields.
		Map<String, String> params = new LinkedHashMap<String, String>(sorted);
		params.put("sign", MD5HelperUtils.getInstance().md5Upper(sb.toString()));
		// With a null callback the params are built and then dropped.
		if (callback != null) {
			callback.onResponseSuccess(params);
		}
	}

	/**
	 * 识别结果
	 */
	public static class OcrItemList {

		private List<OcrItem> item_list;

		public boolean isEmpty() {
			return item_list == null || item_list.isEmpty();
		}

		/**
		 * 识别出的文字, 每项一行
		 */
		public String ocr2text() {
			StringBuilder sb = new StringBuilder();
			if (item_list != null) {
				for (OcrItem item : item_list) {
					if (item.itemstring == null) continue;
					// Adds a newline only between lines, so items "A" and "B" give "A\nB" with no
					// trailing break.
					if (sb.length() != 0) sb.append("\n");
					sb.append(item.itemstring);
				}
			}
			return sb.toString();
		}

		/**
		 * 名片识别的字段名 -> 内容, 如 "姓名" -> "张三"; 同名字段取第一项
		 */
		public Map<String, String> ocr2map() {
			Map<String, String> map = new LinkedHashMap<String, String>();
			if (item_list != null) {
				for (OcrItem item : item_list) {
					// If two items share a name, e.g. two phone fields, the first one's text wins.
					if (item.item != null && !map.containsKey(item.item)) {
						map.put(item.item, item.itemstring);
					}
				}
			}
			return map;
		}
	}

	private static class OcrItem {
		private String item;		// 字段名(名片识别)
		private String itemstring;	// 识别出的文字
	}
}
