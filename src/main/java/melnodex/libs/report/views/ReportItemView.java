/*
 * Shows a title and a content text from layout_report_itemview. Their initial strings and a color
 * scheme come from XML attributes, and either text can be changed later through the setters.
 */
package melnodex.libs.report.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;

/**
 * 子项目显示
 * 
 */
public class ReportItemView extends RelativeLayout
{
	private TextView mTvTitle;

	private TextView mTvContent;

	public ReportItemView(Context context)
	{
		this(context, null);
	}

	// 通过在XML里面得到自定义的属性的值。
	public ReportItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		obtainStyledAttributes(context, attrs);
	}

	private void obtainStyledAttributes(Context context, AttributeSet attrs)
	{
		// Attributes are read by position 0, 1 and 2 of the ReportItemView styleable array, so
		// these indices follow the order of its declared attributes. Missing values fall back to
		// jixin_default for both texts and 0 for the type.
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ReportItemView);
		int title = arr.getResourceId(0, R.string.jixin_default);
		int content = arr.getResourceId(1, R.string.jixin_default);
		int type = arr.getInt(2, 0);
		// The array is recycled before inflating because only the three copied values are used
		// afterwards.
		arr.recycle();
		View.inflate(context, R.layout.layout_report_itemview, this);
		mTvTitle = (TextView) findViewById(R.id.tv_report_name);
		mTvContent = (TextView) findViewById(R.id.tv_report_content);
		mTvTitle.setText(title);
		mTvContent.setText(content);

		// Each type value from 0 to 5 picks a fixed pair of title and content colors; any other
		// value keeps the colors set in the layout.
		if (type == 0)
		{
			mTvTitle.setTextColor(Color.parseColor("#131313"));
			mTvContent.setTextColor(Color.parseColor("#6d6d72"));
		}
		else if (type == 1)
		{
			mTvTitle.setTextColor(Color.parseColor("#595757"));
			mTvContent.setTextColor(Color.parseColor("#131313"));
		}
		else if (type == 2)
		{
			mTvTitle.setTextColor(Color.parseColor("#595757"));
			mTvContent.setTextColor(Color.parseColor("#323232"));
		}
		else if (type == 3)
		{
			mTvTitle.setTextColor(Color.parseColor("#595757"));
			mTvContent.setTextColor(Color.parseColor("#0472cb"));
		}
		else if (type == 4)
		{
			mTvTitle.setTextColor(Color.parseColor("#595757"));
			mTvContent.setTextColor(Color.parseColor("#6d6d72"));
		}
		else if (type == 5)
		{
			mTvTitle.setTextColor(Color.parseColor("#000000"));
			mTvContent.setTextColor(Color.parseColor("#0472cb"));
		}
	}

	public void setContent(int content)
	{
		mTvContent.setText(content);
	}

	public void setContent(String content)
	{
		mTvContent.setText(content);
	}

	public void setTitle(int title)
	{
		mTvTitle.setText(title);
	}

	public void setTitle(String title)
	{
		mTvTitle.setText(title);
	}

}
