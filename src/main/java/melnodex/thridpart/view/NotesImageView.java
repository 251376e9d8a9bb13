/*
 * Shows a note picture inside a chat-style bubble that faces left or right. The constructor
 * inflates the left or right layout based on a boolean styleable attribute. setImageUrl reads the
 * picture's stored size and side, registers a size callback on the CacheImageView, then hands the
 * picture to it to load. When that view reports the loaded image size, drawBubble renders the
 * bubble drawable into a bitmap of exactly that size and sets it on the background image, so the
 * bubble follows the picture's displayed size. Decoded bubble drawables are cached per side in
 * mBitmaps and reused by later draws.
 */
package melnodex.thridpart.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CIncSyncNotes;

/**
 * 自定义集合图片View
 * 
 * 注明：id=0 左边；id=1 右边
 */
public class NotesImageView extends RelativeLayout {

	private ImageView mIvImage;// 图片背景
	private CacheImageView mCivImage;// 本地地址
	private ImageView mIvPPT;// 是否显示PPT播放器
	private ImageView mIvLock;// 是否锁定集合

	/**
	 * Lazily decoded bubble backgrounds: index 0 is the left side and index 1 the right. Each
	 * stays null until drawBubble first needs that side.
	 */
	private Bitmap[] mBitmaps;

	public NotesImageView(Context context) {
		this(context, null);
	}

	public NotesImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.NotesImagView);
		int layoutID = R.layout.layout_sujicreate_imageview_l;
		// Attribute index 0 of the styleable defaults to true, so a view with no attribute gets
		// the left layout; only an explicit false picks the right one.
		if (!type.getBoolean(0, true)) {
			layoutID = R.layout.layout_sujicreate_imageview_r;
		}
		type.recycle();

		// 气泡bitmap
		mBitmaps = new Bitmap[2];

		// 初始化View
		View.inflate(context, layoutID, this);
		mIvImage = (ImageView) findViewById(R.id.iv_sujicreate_bg);
		mCivImage = (CacheImageView) findViewById(R.id.civ_sujicreate_pic);
		mIvPPT = (ImageView) findViewById(R.id.iv_sujicreate_ppt);
		mIvLock = (ImageView) findViewById(R.id.iv_sujicreate_lock);
	}

	/**
	 * 初始化图片
	 * 
	 * @param cNotesInfo
	 * @param isPressed
	 */
	public void setImageUrl(CIncSyncNotes.CNotesInfo cNotesInfo, int maxWidth, int maxHeight, boolean isPressed) {
		this.setImageUrl(cNotesInfo, maxWidth, maxHeight, isPressed, false, false);
	}

	/**
	 * 初始化图片
	 * 
	 * @param cNotesInfo
	 * @param isPressed
	 * @param isPPT
	 * @param isLock
	 */
	public void setImageUrl(CIncSyncNotes.CNotesInfo cNotesInfo, int showedWidth, int showedHeight, boolean isPressed,
			boolean isPPT, boolean isLock) {

		// 获取图片原始宽和高
		int originalWidth = showedWidth;
		int originalHeight = showedWidth;
		try {
			// Picture size is stored as "width,height", so "640,480" gives 640 and 480. A null
			// value, a missing comma or a non-number throws, and then both values fall back to
			// showedWidth.
			String[] temp = cNotesInfo.getPicture_size().split(",");
			originalWidth = Integer.parseInt(temp[0]);
			originalHeight = Integer.parseInt(temp[1]);
		} catch (Exception e) {
			originalWidth = showedWidth;
			originalHeight = showedWidth;
		}

		// 内容aix
		boolean isLeft = true;
		// Only an rl value of "2" puts the bubble on the right; any other value, null included,
		// keeps it on the left.
		if ("2".equals(cNotesInfo.getRl())) {
			isLeft = false;
		}
		final boolean leftBubble = isLeft;

		// 绘制图片背景
		CacheImageView.ILoadImageCallback callback = new CacheImageView.ILoadImageCallback() {
			@Override
			public void onLoadImageSize(int width, int height) {
				// Runs once the image view knows the displayed size, so the bubble is drawn at the
				// picture's actual width and height rather than at the size passed in.
				drawBubble(width, height, leftBubble, isPressed);
			}
		};
		// A callback is added on every call to setImageUrl, before loading starts, so it is
		// already registered when the size is reported.
		mCivImage.addImageCallback(callback);
		// 绘制图片
		mCivImage.setImageUrl(cNotesInfo.getPhotos(), originalWidth, originalHeight, showedWidth, showedHeight, isLeft);

		// The PPT and lock badges are hidden unless requested; the four-argument overload always
		// hides both.
		mIvPPT.setVisibility(isPPT ? View.VISIBLE : View.GONE);
		mIvLock.setVisibility(isLock ? View.VISIBLE : View.GONE);
	}

	/**
	 * 绘制气泡
	 * 
	 * @param isLeft
	 * @param finalWidth
	 * @param finalHeight
	 */
	private void drawBubble(int finalWidth, int finalHeight, boolean isLeft, boolean isPressed) {
		// 获取气泡背景
		Bitmap bgBubble = null;
		// 绘制气泡
		if (isLeft && mBitmaps[0] == null) {
			mBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.bg_notes_bubble_l_normal);
		} else if (!isLeft && mBitmaps[1] == null) {
			mBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.bg_notes_bubble_r_normal);
		}
		// Picks the cached bubble for the side. The bitmap created next needs a positive width and
		// height, because Bitmap.createBitmap throws for zero.
		bgBubble = mBitmaps[isLeft ? 0 : 1];

		// 创建气泡bitmap
		Bitmap output = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		// 绘制气泡
		Rect src = new Rect(0, 0, bgBubble.getWidth(), bgBubble.getHeight());
		Rect dst = new Rect(0, 0, finalWidth, finalHeight);
		byte[] np = bgBubble.getNinePatchChunk();
		// A nine-patch resource keeps its chunk after decoding, so NinePatch stretches only the
		// marked areas and leaves corners and tail undistorted. A plain bitmap is simply scaled
		// from src to dst.
		if (np != null && NinePatch.isNinePatchChunk(np)) {// 是可缩放图片
			NinePatch patch = new NinePatch(bgBubble, np, null);
			patch.draw(canvas, new RectF(dst));
		} else {
			canvas.drawBitmap(bgBubble, src, dst, paint);
		}
		if (isPressed) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#78999999"));
			// SRC_IN keeps the overlay only where the bubble already has alpha. The translucent
			// gray therefore tints just the bubble shape and leaves its transparent surroundings
			// untouched.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawRect(new RectF(dst), paint);
		}
		// A new output bitmap is created and set on every draw; the cached source bitmaps are only
		// read, never drawn into.
		mIvImage.setImageBitmap(output);
	}
}
