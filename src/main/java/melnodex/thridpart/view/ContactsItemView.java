/*
 * Shows one contact row with a label, an info text and a divider line. The label text and the
 * initial divider visibility come from XML attributes, and showView later replaces the info text
 * and the divider visibility together.
 */
package melnodex.thridpart.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import melnodex.app.R;

public class ContactsItemView extends LinearLayout {

	private TextView mTvName, mTvLine, mTvInfo;

	public ContactsItemView(Context context) {
		this(context, null);
	}

	public ContactsItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ContactsItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.layout_contacts_itemview, this);
		// Index 0 is the label string, which defaults to a stock string, and index 1 controls
		// whether the divider shows, which defaults to true.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,R.styleable.ContactsItemView);
		int name_resid = mTypedArray.getResourceId(0, R.string.jixin_default);
		boolean show_line = mTypedArray.getBoolean(1, true);
		mTypedArray.recycle();

		mTvName = (TextView) findViewById(R.id.tv_contacts_name);
		mTvLine = (TextView) findViewById(R.id.tv_contacts_line);
		mTvInfo = (TextView) findViewById(R.id.tv_contacts_info);

		mTvName.setText(name_resid);
		mTvLine.setVisibility(show_line ? VISIBLE : GONE);
	}

	/**
	 * Overrides the divider choice made in XML every time it is called.
	 */
	public void showView(String info, boolean isShow) {
		mTvInfo.setText(info);
		mTvLine.setVisibility(isShow ? VISIBLE : GONE);
	}
}
