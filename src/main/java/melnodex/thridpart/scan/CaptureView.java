package melnodex.thridpart.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import melnodex.app.R;

/**
 * 扫码取景框：中间一块正方形（宽高较短边的 3/5，居中略偏上），框外压暗，框内一条扫描线上下移动。
 */
public class CaptureView extends View {

	private static final int MASK_COLOR = 0x60000000;
	private static final long ANIMATION_DELAY = 16L;
	/** 扫描线每帧移动的像素 */
	private static final int SCANER_SPEED = 5;

	private Paint mPaint;
	private Drawable mFrameDrawable;
	private Drawable mScanerDrawable;
	private Rect mFrameRect;
	private int mScanerTop;

	public CaptureView(Context context) {
		this(context, null);
	}

	public CaptureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mFrameDrawable = getResources().getDrawable(R.drawable.qrcode_scan_frame);
		mScanerDrawable = getResources().getDrawable(R.drawable.qrcode_scan_scaner);
	}

	/** 取景框在本控件中的位置；未布局时按屏幕大小计算 */
	public Rect getFrameRect() {
		int width = getWidth(), height = getHeight();
		if (width == 0 || height == 0) {
			width = getResources().getDisplayMetrics().widthPixels;
			height = getResources().getDisplayMetrics().heightPixels;
		}
		int side = Math.min(width, height) * 3 / 5;
		int left = (width - side) / 2;
		int top = (height - side) * 2 / 5;
		return new Rect(left, top, left + side, top + side);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mFrameRect = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mFrameRect == null) {
			mFrameRect = getFrameRect();
			mScanerTop = mFrameRect.top;
		}
		Rect frame = mFrameRect;
		int width = getWidth(), height = getHeight();

		// 框外压暗
		mPaint.setColor(MASK_COLOR);
		canvas.drawRect(0, 0, width, frame.top, mPaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, mPaint);
		canvas.drawRect(0, frame.bottom, width, height, mPaint);

		mFrameDrawable.setBounds(frame);
		mFrameDrawable.draw(canvas);

		// 扫描线自上而下，到底后回到顶部
		int lineHeight = Math.max(1, mScanerDrawable.getIntrinsicHeight());
		mScanerTop += SCANER_SPEED;
		if (mScanerTop + lineHeight > frame.bottom) {
			mScanerTop = frame.top;
		}
		mScanerDrawable.setBounds(frame.left, mScanerTop, frame.right, mScanerTop + lineHeight);
		mScanerDrawable.draw(canvas);

		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}
}
