package melnodex.thridpart.scan;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 在后台线程用 ZXing 识别一帧预览数据（YUV）中取景框内的二维码，结果回到主线程：
 * 成功时 onDecodeSuccess（附框内灰度图），失败时 onDecodeFailed。cancel() 之后不再回调。
 */
public class DecodeThread {

	private final byte[] mData;
	private final Size mSize;
	private final Rect mFrameRect;
	private final DecodeListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private volatile boolean mIsCancelled;

	public DecodeThread(byte[] data, Size size, Rect frameRect, DecodeListener listener) {
		this.mData = data;
		this.mSize = size;
		this.mFrameRect = frameRect;
		this.mListener = listener;
	}

	public void execute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				decode();
			}
		}, "DecodeThread").start();
	}

	public void cancel() {
		mIsCancelled = true;
	}

	private void decode() {
		// The frame rectangle is kept inside the picture; without one the whole picture is read.
		Rect frame = mFrameRect == null ? new Rect(0, 0, mSize.width, mSize.height) : new Rect(mFrameRect);
		if (!frame.intersect(0, 0, mSize.width, mSize.height)) {
			frame.set(0, 0, mSize.width, mSize.height);
		}
		PlanarYUVLuminanceSource source = null;
		Result result = null;
		Bitmap bitmap = null;
		try {
			source = new PlanarYUVLuminanceSource(mData, mSize.width, mSize.height, frame.left, frame.top,
					frame.width(), frame.height(), false);
			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
			hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, mListener);
			result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
			bitmap = greyscale(source);
		} catch (ReaderException e) {
			// no code in this frame
		} catch (RuntimeException e) {
			// a frame shorter than its size says
		}
		if (mIsCancelled) {
			return;
		}
		final PlanarYUVLuminanceSource luminance = source;
		final Result decoded = result;
		final Bitmap qrcode = bitmap;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mIsCancelled) {
					return;
				}
				if (decoded != null) {
					mListener.onDecodeSuccess(decoded, luminance, qrcode);
				} else {
					mListener.onDecodeFailed(luminance);
				}
			}
		});
	}

	/** 框内的灰度图（隔一取一） */
	private Bitmap greyscale(PlanarYUVLuminanceSource source) {
		int width = source.getThumbnailWidth();
		int height = source.getThumbnailHeight();
		return Bitmap.createBitmap(source.renderThumbnail(), 0, width, width, height, Bitmap.Config.ARGB_8888);
	}
}
