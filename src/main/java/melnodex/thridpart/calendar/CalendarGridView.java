/*
 * Both constructors lead to the two-argument one, which fixes the grid at seven columns.
 */
package melnodex.thridpart.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

//日历的月视图：7列，按全部内容的高度测量，不在自身内滚动
public class CalendarGridView extends GridView {

	public CalendarGridView(Context context) {
		this(context, null);
	}

	public CalendarGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(7);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by 2 because a MeasureSpec keeps its mode in the top two bits.
		// AT_MOST with this large bound lets GridView measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
