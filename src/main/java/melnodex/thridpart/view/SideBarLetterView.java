/*
 * Draws a vertical index bar of the letters A–Z and "#". Each letter sits in an equal-height row,
 * and the selected row is marked with a translucent red circle. Touches and drags map the finger's
 * Y position to a row and report newly reached letters to a listener. updateCircle lets outside
 * code move the mark without notifying the listener.
 */
package melnodex.thridpart.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import melnodex.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 右侧字母栏
 */
public class SideBarLetterView extends View {

	private static final String[] SORT_LETTER_ALLLIST = new String[] { "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
			"Y", "Z", "#" };
	private int mIndexClick = 0;
	/**
	 * The offset centres a shorter list within the 27 slots: (27 + 1 - size) / 2. The list is
	 * filled with all 27 entries in the constructor, which gives (27 + 1 - 27) / 2 = 0.
	 */
	private int mIndexOffset = 0;

	private Paint mPaint;
	private float mSingleHeight;
	private float mSingleWidth;
	private Resources mResources;
	private OnTouchLetterListener mTouchListener;

	private List<String> mList = new ArrayList<String>();

	public SideBarLetterView(Context context, AttributeSet attr) {
		super(context, attr);

		this.mResources = context.getResources();
		this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.mPaint.setTextSize(this.mResources.getDimension(R.dimen.textsize_dp_12));
		this.mList.addAll(Arrays.asList(SORT_LETTER_ALLLIST));
		this.mIndexOffset = (SORT_LETTER_ALLLIST.length + 1 - this.mList.size()) / 2;
	}

	public SideBarLetterView(Context context) {
		this(context, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.mList.size() == 0) {
			return;
		}
		/** 获取每个字母的宽高 */
		this.mSingleWidth = getWidth();
		// Row height always divides by the full 27 letters, so rows keep a fixed size. For
		// example, a height of 540 gives rows of 20.
		this.mSingleHeight = getHeight() / SORT_LETTER_ALLLIST.length;

		Paint.FontMetrics fontMetrics = this.mPaint.getFontMetrics();

		/** 对点击的字母进行标记 */
		this.mPaint.setColor(Color.parseColor("#77FF0000"));
		float circle_radius = Math.min(this.mSingleWidth / 2, this.mSingleHeight / 2);
		// The circle is centred in the selected row. With 20-pixel rows and index 2, the centre Y
		// is 10 + 40 = 50, and the radius is half the smaller of the width and the row height.
		float circle_axisy = this.mSingleHeight / 2 + this.mSingleHeight * (this.mIndexClick + this.mIndexOffset);
		canvas.drawCircle(this.mSingleWidth / 2, circle_axisy, circle_radius, this.mPaint);

		this.mPaint.setColor(Color.parseColor("#214162"));

		// Shifts the baseline so the glyph's ascent-to-descent box is centred vertically within a
		// row.
		float textPosY = (this.mSingleHeight / 2) + (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.bottom;
		for (int i = 0; i < this.mList.size(); i ++ ) {
			float textPosX = (this.mSingleWidth / 2) - (this.mPaint.measureText(this.mList.get(i)) / 2);
			canvas.drawText(this.mList.get(i), textPosX, textPosY + this.mSingleHeight * (this.mIndexOffset + i), this.mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Maps the finger position to a row. With 20-pixel rows, a Y of 95 gives row 4,
				// which is "E".
				int index = (int) (event.getY() / this.mSingleHeight) - this.mIndexOffset;
				// The listener fires only when the finger reaches a different in-range row, so
				// dragging within one row or past either end sends nothing.
				if (this.mIndexClick - this.mIndexOffset != index && index >= 0 && index < this.mList.size()) {
					this.mIndexClick = index;
					invalidate();
					if (this.mTouchListener != null) {
						this.mTouchListener.onTouchLetterChanged(this.mList.get(index));
					}
				}
				// Returning true for DOWN keeps the following MOVE events coming to this view. All
				// other actions fall back to the default handling.
				handled = true;
				break;
			default:
				handled = super.onTouchEvent(event);
				break;
		}

		return handled;
	}

	/**
	 * A letter that is not in the list leaves the mark unchanged. Unlike a touch, this does not
	 * call the listener.
	 */
	public void updateCircle(String letter) {
		for (int i = 0; i < this.mList.size(); i ++ ) {
			if (TextUtils.equals(letter, this.mList.get(i))) {
				this.mIndexClick = i;
				invalidate();
				break;
			}
		}
	}

	public void setOnTouchLetterListener(OnTouchLetterListener touchListener) {
		this.mTouchListener = touchListener;
	}

	public interface OnTouchLetterListener {
		/**
			* @description 触摸的字母发生改变时调用
			* @param letter 当前触摸的字母
		*/
		void onTouchLetterChanged(String letter);
	}
}
