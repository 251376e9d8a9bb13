package melnodex.thridpart.scan;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;

/**
 * 解码回调监听器
 * 
 */
public interface DecodeListener extends ResultPointCallback {

	/**
	 * 解码成功
	 * 
	 * @param result
	 *            解码结果
	 * @param source
	 * @param qrcodeBmp
	 *            二维码主体部分生成的图片
	 */
	void onDecodeSuccess(Result result, LuminanceSource source, Bitmap qrcodeBmp);

	/**
	 * 解码失败
	 * 
	 * @param source
	 */
	void onDecodeFailed(LuminanceSource source);
}
