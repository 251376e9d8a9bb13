/*
 * Compound view that shows a fixed label and an image loaded from a URL. The label comes from the
 * XML attributes at construction. Callers set the image later through showImageView.
 */
package melnodex.thridpart.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;

public class UserImageView extends RelativeLayout {
	
	private TextView mTvName;

	private CacheImageView mCivHead;

	public UserImageView(Context context) {
		this(context, null);
	}

	public UserImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		obtainStyledAttributes(context, attrs);
	}

	private void obtainStyledAttributes(Context context, AttributeSet attrs) {
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.UserItemView);
		// Index 0 of the UserItemView styleable is read as a string resource id, and jixin_default
		// is used when the XML omits it.
		int iName = mTypedArray.getResourceId(0, R.string.jixin_default);
		mTypedArray.recycle();
		View.inflate(context, R.layout.layout_user_imageview, this);
		mTvName = (TextView) findViewById(R.id.tv_user_name);
		mCivHead = (CacheImageView) findViewById(R.id.civ_user_header);
		// setText(int) resolves the id as a string resource, so the label is fixed once
		// construction ends.
		mTvName.setText(iName);
	}

	public void showImageView(String imageUrl, int width, int height) {
		mCivHead.setImageUrl(imageUrl, width, height);
	}

}
