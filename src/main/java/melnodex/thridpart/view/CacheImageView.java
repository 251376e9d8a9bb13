/*
 * Displays an image from a URL or a bitmap and reshapes it according to a style type read from XML
 * attributes. Every source (loader result, direct bitmap, or the error drawable for a blank URL or
 * failed load) ends in updateBitmap, which picks one of several bitmap transforms by mCircleType.
 * The maximum sizes and bubble side used by the transforms come from the latest setImageUrl call,
 * so addImageBitmap relies on those fields having been set earlier.
 */
package melnodex.thridpart.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import melnodex.app.R;
import melnodex.libs.loader.ImageLoader;

public class CacheImageView extends ImageView {

	/**
	 * Selects the transform in updateBitmap; the values match the CIRCLE_TYPE constants below.
	 */
	private int mCircleType;
	/**
	 * Drawable shown when no usable bitmap arrives; overridden per call by the four-argument
	 * setImageUrl.
	 */
	private int mErrorResIds;
	private int mMaxWidth;
	private int mMaxHeight;
	private boolean mIsLeft = true;
	
	/**
	 * Lazily decoded chat-bubble backgrounds: index 0 is the left bubble and index 1 the right,
	 * each decoded at most once per view.
	 */
	private Bitmap[] mBitmaps;
	private ILoadImageCallback mImageCallback;
	
	public interface  ILoadImageCallback
	{
		void onLoadImageSize(int width, int height);
	}
	
	private static final int CIRCLE_TYPE_DEFAULT = 0;
	private static final int CIRCLE_TYPE_ROUND = 1;
	private static final int CIRCLE_TYPE_SIZE = 2;
	private static final int CIRCLE_TYPE_NOTES = 3;
	private static final int CIRCLE_TYPE_GROUP = 4;
	private static final int CIRCLE_TYPE_RADIUS = 5;
	private static final int CIRCLE_TYPE_CUSTOMER = 6;

	public CacheImageView(Context context) {
		this(context, null);
	}

	public CacheImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CacheImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		obtainStyledAttributes(context, attrs);
		mBitmaps = new Bitmap[2];
	}

	private void obtainStyledAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CacheImageView);
		// Reads attributes by index, so index 0 is the shape type and index 1 the error drawable
		// in the CacheImageView styleable order.
		mCircleType = typedArray.getInt(0, CIRCLE_TYPE_DEFAULT);
		mErrorResIds = typedArray.getResourceId(1,
				R.drawable.default_icon_load);
		typedArray.recycle();
	}

	public void addImageCallback(ILoadImageCallback callback) {
		mImageCallback = callback;
	}
	
	/**
	 * Changes the error drawable for this and later loads, then uses the default 480 by 800
	 * maximum.
	 */
	public void setImageUrl(String imageUrl, int width, int height,
			int errorResId) {
		this.mErrorResIds = errorResId;

		setImageUrl(imageUrl, width, height, 480, 800);
	}

	public void setImageUrl(String imageUrl) {
		setImageUrl(imageUrl, 480, 800, 480, 800);
	}
	
	public void setImageUrl(String imageUrl, int width, int height) {
		setImageUrl(imageUrl, width, height, 480, 800);
	}

	public void setImageUrl(String imageUrl, int width, int height,
			int maxWidth, int maxHeight) {
		setImageUrl(imageUrl, width, height, maxWidth, maxHeight, true);
	}

	/**
	 * Stores the max sizes and bubble side before loading, because the transforms read them when
	 * the bitmap arrives. A null or whitespace-only URL skips the loader and shows the error
	 * drawable at once.
	 */
	public void setImageUrl(String imageUrl, int width, int height,int maxWidth, int maxHeight, boolean isLeft) {
		this.mIsLeft = isLeft;
		this.mMaxWidth = maxWidth;
		this.mMaxHeight = maxHeight;
		if (imageUrl != null && imageUrl.trim().length() != 0) {
			ImageLoader.ImageLister imageLister = new ImageLoader.ImageLister() {
				@Override
				public void onLoadImageSuccess(Bitmap bitmap) {
					Bitmap bitmap_error = null;
					// A null bitmap from the loader is treated as a failed load and replaced with
					// the error drawable.
					if (bitmap == null) {
						bitmap_error = BitmapFactory.decodeResource(
								getResources(), mErrorResIds);
					} else {
						bitmap_error = bitmap;
					}
					updateBitmap(bitmap_error);
				}
			};
			ImageLoader.getInstance().displayImage(this, imageUrl, width,height, imageLister);
		} else {
			Bitmap bitmap_error = BitmapFactory.decodeResource(getResources(),
					mErrorResIds);
			updateBitmap(bitmap_error);
		}
	}
	
	public void addImageBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(), mErrorResIds);
		}
		updateBitmap(bitmap);
	}

	private void updateBitmap(Bitmap bitmap) {
		// An unknown type matches no case, and the image is then left unchanged.
		switch (mCircleType) {
		case CIRCLE_TYPE_DEFAULT:
			setImageBitmap(bitmap);
			break;
		case CIRCLE_TYPE_ROUND:
			setImageBitmap(croppedBitmap(bitmap,0));
			break;
		case CIRCLE_TYPE_SIZE:
			setImageBitmap(zoomBitmap(bitmap));
			break;
		case CIRCLE_TYPE_NOTES:
			setImageBitmap(notesBitmap(bitmap));
			break;
		case CIRCLE_TYPE_GROUP:
			setImageBitmap(groupBitmap(bitmap));
			break;
		case CIRCLE_TYPE_RADIUS:
			setImageBitmap(roundBitmap(bitmap));
			break;
		case CIRCLE_TYPE_CUSTOMER:
			setImageBitmap(croppedBitmap(bitmap,5));
			break;
		default:
			break;
		}
	}

	/**
	 * Crops the centered square of the bitmap and masks it with a rounded rectangle of the given
	 * radius. For example, 300 by 200 gives min 200, left 50 and top 0, so source columns 50 to
	 * 250 fill a 200 by 200 output.
	 */
	private Bitmap croppedBitmap(Bitmap bitmap, int raduis) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int min = Math.min(width, height);
		// 将bitmap 进行裁剪取正中间部分
		int left = (width - min) / 2;
		int top = (height - min) / 2;

		Rect src = new Rect(left, top, left + min, top + min);
		Rect dst = new Rect(0, 0, min, min);
		Bitmap output = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		canvas.drawARGB(0, 0, 0, 0);
		// A radius of zero or less becomes half the side, which turns the rounded rectangle into a
		// full circle.
		if(raduis<=0)
		{
			raduis = min/2;
		}
		canvas.drawRoundRect(new RectF(dst), raduis, raduis, paint);
		// SRC_IN：图片只绘制在已画出的圆角区域内
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// 讲图片按照规则进行裁剪
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/**
	 * Scales both axes by view width over bitmap width to keep the aspect ratio; before the view
	 * is laid out its width is zero, so the bitmap is returned unscaled.
	 */
	private Bitmap zoomBitmap(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (getWidth() <= 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) getWidth() / w);
		matrix.postScale(scaleWidth, scaleWidth);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}

	/**
	 * Fits the image inside the max box while keeping its aspect ratio, then clips it to a left or
	 * right bubble shape. For example, 400 by 200 with max width 480 gives 480 by 240. A portrait
	 * image is sized from max height instead.
	 */
	private Bitmap notesBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int bg_w,bg_h;
		if(width >= height)
		{
			bg_w = mMaxWidth;
			bg_h = (int)(1.0f*mMaxWidth*height/width);
		}else {
			bg_w = (int)(1.0f*mMaxHeight*width/height);
			bg_h = mMaxHeight;
		}

		Bitmap output = Bitmap.createBitmap(bg_w,bg_h , Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);

		if(mIsLeft)
		{
			if (mBitmaps[0] == null) {
				mBitmaps[0] = BitmapFactory.decodeResource(getResources(),
						R.drawable.bg_notes_bubble_l_normal);
			}
		}else {
			if (mBitmaps[1] == null) {
				mBitmaps[1] = BitmapFactory.decodeResource(getResources(),
						R.drawable.bg_notes_bubble_r_normal);
			}
		}

		Bitmap bgBubble = mBitmaps[mIsLeft ? 0 : 1];

		Rect src_bg = new Rect(0, 0, bgBubble.getWidth(), bgBubble.getHeight());

		Rect dst_bg = new Rect(0, 0, bg_w, bg_h);

		Rect src_bp = new Rect(0, 0, width, height);

		byte[] np_byte = bgBubble.getNinePatchChunk();
		// A nine-patch bubble is drawn with stretchable regions so its corners and tail keep their
		// shape; otherwise the plain bitmap is scaled over the whole area.
		if (np_byte != null && NinePatch.isNinePatchChunk(np_byte)) {
			NinePatch ninePatch = new NinePatch(bgBubble, np_byte, null);
			ninePatch.draw(canvas, new RectF(dst_bg));
		} else {
			canvas.drawBitmap(bgBubble, src_bg, dst_bg, paint);
		}

		// SRC_IN keeps the photo only where the bubble has painted pixels, so the photo takes the
		// bubble outline.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		canvas.drawBitmap(bitmap, src_bp, dst_bg, paint);
		return output;
	}

	/**
	 * Letterboxes the bitmap centered in a mMaxWidth by mMaxHeight canvas using the smaller scale
	 * factor. For example, 240 by 240 into 480 by 800 gives scale_x 2 and scale_y 3.33, so the
	 * height becomes 480 and the image spans rows 160 to 640.
	 */
	private Bitmap groupBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(mMaxWidth,mMaxHeight , Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);

		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		Rect dst;

		float scale_x = 1.0f*mMaxWidth/bitmap.getWidth();
		float scale_y = 1.0f*mMaxHeight/bitmap.getHeight();
		if (scale_x >= scale_y) {
			int s_width = (int)(bitmap.getWidth()*scale_y);
			dst = new Rect((mMaxWidth - s_width) / 2, 0,
					(mMaxWidth + s_width) / 2, mMaxHeight);
		} else {
			int s_height = (int)(bitmap.getHeight()*scale_x);
			dst = new Rect(0, (mMaxHeight - s_height) / 2, mMaxWidth,
					(mMaxHeight + s_height) / 2);
		}
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
	
	/**
	 * Sizes the image like notesBitmap, reports that size to the callback, then shrinks it by
	 * fixed margins and rounds its corners with the smaller margin as radius.
	 */
	private Bitmap roundBitmap(Bitmap bitmap) {
		
		int margin_3 = getResources().getDimensionPixelSize(R.dimen.textsize_dp_3);
		int margin_7 = getResources().getDimensionPixelSize(R.dimen.textsize_dp_7);
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int bg_w,bg_h;
		if(width >= height)
		{
			bg_w = mMaxWidth;
			bg_h = (int)(1.0f*mMaxWidth*height/width);
		}else {
			bg_w = (int)(1.0f*mMaxHeight*width/height);
			bg_h = mMaxHeight;
		}
		
		if(mImageCallback!=null)
		{
			mImageCallback.onLoadImageSize(bg_w, bg_h);
		}

		// The horizontal inset uses both dimensions, while the vertical inset uses the smaller one
		// twice, so the gaps on the sides are uneven.
		int bp_w = bg_w - margin_3 -margin_7;
		int bp_h = bg_h - margin_3 -margin_3;
		
		Bitmap output = Bitmap.createBitmap(bp_w,bp_h , Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);

		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);
		
		Rect src_bp = new Rect(0, 0, width, height);
		Rect dst_bp = new Rect(0, 0, bp_w, bp_h);
		
		canvas.drawRoundRect(new RectF(dst_bp), margin_3, margin_3, paint);
		
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, src_bp, dst_bp, paint);
        
		return output;
	}
}
