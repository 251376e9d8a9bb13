/*
 * Draws 27 index letters in equal cells down the view and maps each touch to a cell by its y
 * position. Touch down sets the pressed background; each move onto a new cell updates mChoose,
 * redraws, notifies the listener and shows the letter in the given TextView. Up or cancel clears
 * the background, the highlight and the TextView.
 */
package melnodex.thridpart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import melnodex.app.R;

/**
 * 右侧A-Z、#索引栏：按住或滑过字母时回调该字母，并在中间的TextView显示它，松手后隐藏
 */
public class SideBarView extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	/**
	 * Index of the highlighted letter, -1 while not touched.
	 */
	private int mChoose = -1;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mTextDialog;
	private OnTouchingLetterChangedListener mListener;

	public SideBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextSize(getResources().getDimension(R.dimen.customer_sidebar_txt_size));
	}

	/**
	 * 中间显示当前字母的控件
	 */
	public void setTextView(TextView textDialog) {
		this.mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float singleHeight = (float) getHeight() / LETTERS.length;
		Paint.FontMetrics metrics = mPaint.getFontMetrics();
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.parseColor("#3399ff") : Color.parseColor("#214162"));
			mPaint.setFakeBoldText(i == mChoose);
			float x = (width - mPaint.measureText(LETTERS[i])) / 2;
			// 文字在每格中竖直居中
			float y = singleHeight * i + (singleHeight - metrics.ascent - metrics.descent) / 2;
			canvas.drawText(LETTERS[i], x, y, mPaint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Example: height 540 gives cells 20 tall, so y 100 maps to index 5, "F"; a touch slightly
		// above the top truncates to 0, and values past either end are filtered below.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackground(new ColorDrawable(Color.TRANSPARENT));
			mChoose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				setBackgroundResource(R.drawable.sidebar_background);
			}
			// 只在换到另一个字母时回调
			if (index != mChoose && index >= 0 && index < LETTERS.length) {
				mChoose = index;
				invalidate();
				if (mListener != null) {
					mListener.onTouchingLetterChanged(LETTERS[index]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[index]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
		// Every event is consumed, so this view keeps the whole gesture.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		/**
		 * @param s 按到的字母，A-Z 或 #
		 */
		void onTouchingLetterChanged(String s);
	}
}
