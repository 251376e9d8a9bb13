/*
 * Draws evenly spaced white grid lines over a SurfaceView, for example as a camera composition
 * overlay. drawGrid stores the size and line counts and invalidates the view, and onDraw then lays
 * out the lines.
 */
package melnodex.thridpart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class GridSurfaceView extends SurfaceView {

	private int mLineX = 2;
	private int mLineY = 2;
	
	private int mWidth;
	private int mHeight;
	
	private Paint mPaint;
	
	public GridSurfaceView(Context context) {
		this(context, null);
	}
	
	public GridSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setColor(0xffffffff);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(1.0f);
		// SurfaceView skips onDraw by default, so without this call the grid would never be drawn.
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A line count of zero on either axis clears the view instead of drawing a grid.
		if(mLineX==0||mLineY==0)
		{
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}else {
			// Divides each side into count plus one equal parts. For example, a width of 900 with
			// 2 lines gives a spacing of 300 and vertical lines at 300 and 600.
			int pos_x = mWidth/(mLineX+1);
			int pos_y = mHeight/(mLineY+1);
			int i;
			for (i = 1; i <= mLineX; i++) {
				canvas.drawLine(i*pos_x, 0, i*pos_x, mHeight, mPaint);
			}
			
			for (i = 1; i <= mLineY; i++) {
				canvas.drawLine(0, i*pos_y, mWidth, i*pos_y, mPaint);
			}
		}
	}

	/**
	 * The size and counts start at 2 lines and zero size, so the grid has no real extent until
	 * this is called.
	 */
	public void drawGrid(int width, int height, int line_x, int line_y) {
		this.mWidth = width;
		this.mHeight = height;
		this.mLineX = line_x;
		this.mLineY = line_y;
		invalidate();
	}
}
