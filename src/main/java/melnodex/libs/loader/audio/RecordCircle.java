/*
 * Draws a light grey ring with an orange arc over it, starting at the top and sweeping clockwise
 * by 3 degrees for each second remaining out of 120. drawCircle stores the second count and
 * requests a redraw.
 */
package melnodex.libs.loader.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import melnodex.app.R;

public class RecordCircle extends View {

	private Paint mPaint = new Paint();
	private int mLineWidth = getResources().getDimensionPixelSize(R.dimen.textsize_dp_2);
	private int mOffSet = getResources().getDimensionPixelSize(R.dimen.textsize_dp_3);

	private int mSeconds;

	public RecordCircle(Context context) {
		this(context, null);

	}

	public RecordCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void drawCircle(int seconds) {
		this.mSeconds=seconds;
		invalidate();
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();
		final int min = Math.min(width, height);

		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.rgb(0xe9, 0xe9, 0xe9));
		canvas.drawColor(Color.TRANSPARENT);
		mPaint.setStrokeWidth(mLineWidth);
		mPaint.setStyle(Paint.Style.STROKE);

		RectF oval = new RectF();
		// Insetting by half the stroke width plus mOffSet keeps the whole stroke inside the square
		// of side min(width, height) anchored at the top-left.
		oval.left = mLineWidth / 2 + mOffSet;
		oval.top = mLineWidth / 2 + mOffSet;
		oval.right = min - mLineWidth / 2 - mOffSet;
		oval.bottom = min - mLineWidth / 2 - mOffSet;
		canvas.drawArc(oval, -90.0f, 360.0f, false, mPaint);

		mPaint.setColor(Color.rgb(0xff, 0xC1, 0x25));
		// The sweep is 3*(120 - seconds) degrees: 0 seconds draws the full 360, 60 draws 180, and
		// 120 draws nothing.
		canvas.drawArc(oval, -90.0f, 3*(120-mSeconds), false, mPaint);

	}


}
