/*
 * Compound view that shows a user's name beside a head image loaded from a URL. Both constructors
 * run obtainStyledAttributes, which inflates the head-view layout into this RelativeLayout and
 * binds the two child views. showHeadView then fills them.
 */
package melnodex.thridpart.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;

public class UserHeadView extends RelativeLayout {

	private TextView mTvName;

	private CacheImageView mCivHead;

	public UserHeadView(Context context) {
		this(context, null);
	}

	public UserHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		obtainStyledAttributes(context, attrs);
	}

	private void obtainStyledAttributes(Context context, AttributeSet attrs) {
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.UserItemView);
		mTypedArray.recycle();
		View.inflate(context, R.layout.layout_user_headview, this);
		mTvName = (TextView) findViewById(R.id.tv_user_name);
		mCivHead = (CacheImageView) findViewById(R.id.civ_user_header);
	}

	/**
	 * Passes title straight to the name label, and passes the URL with the requested width and
	 * height to CacheImageView.setImageUrl.
	 */
	public void showHeadView(String title, String imageUrl, int width,
			int height) {
		mTvName.setText(title);
		mCivHead.setImageUrl(imageUrl, width, height);
	}

}
