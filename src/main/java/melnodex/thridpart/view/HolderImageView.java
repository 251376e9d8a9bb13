/*
 * Stacks two image views and shows only one of them for each URL. URLs containing the customer
 * notes image path go to the cached view, and all others, including null, go to the HTTP image
 * view.
 */
package melnodex.thridpart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import melnodex.app.R;

public class HolderImageView extends FrameLayout {

	private HttpImageView mHttpImageView;
	private CacheImageView mCacheImageView;
	
	public HolderImageView(Context context) {
		this(context, null);
	}
	
	public HolderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		inflate(context, R.layout.layout_notes_imageview, this);
		
		mHttpImageView = (HttpImageView) findViewById(R.id.hiv_sujicreate_icon);
		mCacheImageView = (CacheImageView) findViewById(R.id.civ_sujicreate_icon);
	}

	public void setImageUrl(String imageUrl, int width, int height) {
		// The path check is a substring match, so the segment can appear anywhere in the URL.
		if(imageUrl!=null&&imageUrl.contains("customer_notes_image/"))
		{
			mHttpImageView.setVisibility(GONE);
			mCacheImageView.setVisibility(VISIBLE);
			mCacheImageView.setImageUrl(imageUrl, width, height);
		}
		else
		{
			mCacheImageView.setVisibility(GONE);
			mHttpImageView.setVisibility(VISIBLE);
			mHttpImageView.setImageUrl(imageUrl, width, height);
		}
	}
}
