/*
 * An ImageView that loads an http or https image through the ImageLoader shared by HttpManager.
 * Only one ImageContainer is kept, for the current request, and it is compared by URL so repeated
 * calls and layout passes do not restart a load. A URL that is empty or not http(s) cancels the
 * tracked request and shows the placeholder, and detaching from the window also cancels it. Every
 * bitmap passes through updateBitmap, which reshapes it by the styled mode: circle crop, scale to
 * the view's width, or mask into a left or right note bubble.
 */
package melnodex.thridpart.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import melnodex.app.R;
import melnodex.thridpart.volley.HttpManager;

/**
 * 自定义 NetworkImageView
 */

public class UrlImageView extends ImageView{
    /**
     * Mode values read from styled attribute index 0; updateBitmap switches on them.
     */
    private final static int CIRCLE_TYPE_DEFAULT = 0;
    private final static int CIRCLE_TYPE_ROUND = 1;
    private final static int CIRCLE_TYPE_SIZE = 2;
    private final static int CIRCLE_TYPE_NOTES = 3;

    private int mDefResIds;
    private int mCircleType;
    private int mErrorResIds;
    private String mImageUrl;
    /**
     * Lazily decoded bubble backgrounds: index 0 for the left side and index 1 for the right side.
     * They are reused across updates.
     */
    private Bitmap[] mBitmaps;
    private boolean mIsLeft = true;
    /**
     * Holds the in-flight or finished request. Its URL is compared with mImageUrl to skip
     * duplicate loads.
     */
    private ImageLoader.ImageContainer mImageContainer;

    public UrlImageView(Context context){
        this(context,null);
    }

    public UrlImageView(Context context, AttributeSet attr) {
        super(context, attr);
        this.obtainStyledAttributes(context, attr);
        mBitmaps = new Bitmap[2];
    }

    private void obtainStyledAttributes(Context context, AttributeSet attr) {
        TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.CacheImageView);
        this.mCircleType = typedArray.getInt(0, CIRCLE_TYPE_DEFAULT);
        // Index 2 is the placeholder image and index 1 the error image; both default to the same
        // drawable.
        this.mDefResIds = typedArray.getResourceId(2, R.drawable.default_icon_load);
        this.mErrorResIds = typedArray.getResourceId(1, R.drawable.default_icon_load);
        typedArray.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Layout passes retry the load with no size limit; Volley's ImageLoader treats 0 as
        // unbounded. A request already tracked for the same URL makes this return early.
        this.loadImageIfNecessary(true,0,0);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The view is only reset to the placeholder when a request was being tracked.
        if (this.mImageContainer != null){
            this.mImageContainer.cancelRequest();
            this.mImageContainer = null;
            this.updateBitmap(BitmapFactory.decodeResource(this.getResources(), this.mDefResIds));
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    public void setImageUrl(String url){
        // Defaults to no size limit and the left bubble.
        this.setImageUrl(url,0,0,true);
    }

    public void setImageUrl(String url,int maxWidth,int maxHeight){
        this.setImageUrl(url,maxWidth,maxHeight,true);
    }

    public void setImageUrl(String url,boolean isLeft){
        this.setImageUrl(url,0,0,isLeft);
    }

    public void setImageUrl(String url,int maxWidth,int maxHeight,boolean isLeft){
        this.mImageUrl = url;
        this.mIsLeft = isLeft;
        this.loadImageIfNecessary(false,maxWidth,maxHeight);
    }

    private void loadImageIfNecessary(final boolean isInLayoutPass,int maxWidth,int maxHeight){
        boolean httpUrl = !TextUtils.isEmpty(this.mImageUrl)
                && (this.mImageUrl.startsWith("http://") || this.mImageUrl.startsWith("https://"));
        // A null, empty or non-http(s) URL drops any tracked request and shows the placeholder
        // instead of loading.
        if (httpUrl == false){
            //重置为默认图片
            if (this.mImageContainer != null){
                this.mImageContainer.cancelRequest();
                this.mImageContainer = null;
            }

            this.updateBitmap(BitmapFactory.decodeResource(this.getResources(), this.mDefResIds));
            return;
        }

        // The same URL as the tracked request means nothing new is needed. A different URL cancels
        // the old request and shows the placeholder until the new one answers.
        if (this.mImageContainer != null && TextUtils.isEmpty(this.mImageContainer.getRequestUrl()) == false){
             if (this.mImageUrl.equals(this.mImageContainer.getRequestUrl())){
                 return;
             }else {
                 this.mImageContainer.cancelRequest();
                 this.mImageContainer = null;
                 this.updateBitmap(BitmapFactory.decodeResource(this.getResources(),this.mDefResIds));
             }
        }

        ImageLoader.ImageContainer imageContainer = HttpManager.getInstance().getImageLoader()
                .get(this.mImageUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        updateBitmap(BitmapFactory.decodeResource(getResources(),mErrorResIds));
                    }

                    @Override
                    public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Volley may answer synchronously from its cache inside get(). During
                        // layout, setting the bitmap right away could disturb the pass, so the
                        // same call is posted to run later with isImmediate set to false.
                        if (isImmediate && isInLayoutPass){
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    onResponse(response,false);
                                }
                            });
                            return;
                        }

                        if (response.getBitmap() != null){
                            updateBitmap(response.getBitmap());
                        }else {
                            // A response without a bitmap means the image is still loading, so the
                            // default image is shown.
                            updateBitmap(BitmapFactory.decodeResource(getResources(),mDefResIds));
                        }
                    }
                },maxWidth,maxHeight);

        // The container is stored only after get() returns. An immediate response therefore runs
        // before it is stored.
        this.mImageContainer = imageContainer;
    }

    /**
     * A mode value not listed here sets no bitmap at all.
     */
    private void updateBitmap(Bitmap bitmap){
        switch (this.mCircleType){
            case CIRCLE_TYPE_ROUND:
                this.setImageBitmap(this.croppedBitmap(bitmap));
                break;
            case CIRCLE_TYPE_SIZE:
                this.setImageBitmap(this.zoomBitmap(bitmap));
                break;
            case CIRCLE_TYPE_NOTES:
                this.setImageBitmap(this.notesBitmap(bitmap));
                break;
            case CIRCLE_TYPE_DEFAULT:
                this.setImageBitmap(bitmap);
                break;
        }
    }

    /**
     * Crops the centred square and masks it to a circle. For example, 200x100 gives size 100 and
     * xOffset 50, so source columns 50–150 are kept. The round rect with a radius of size / 2 is a
     * full circle, and SRC_IN keeps image pixels only inside it.
     */
    private Bitmap croppedBitmap(Bitmap bitmap){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        final int size = Math.min(width, height);
        final int xOffset = (width - size) / 2;
        final int yOffset = (height - size) / 2;

        final Rect source = new Rect(xOffset, yOffset, xOffset + size, yOffset + size);
        final Rect destination = new Rect(0, 0, size, size);
        final Bitmap outPut = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(outPut);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawARGB(0x00,0x00,0x00,0x00);
        canvas.drawRoundRect(new RectF(destination),size / 2,size / 2,paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap,source,destination,paint);

        return outPut;
    }

    /**
     * Scales both axes by the view width divided by the bitmap width, which keeps the aspect
     * ratio. For example, a 300-pixel view and a 600x400 bitmap give 0.5, producing 300x200.
     * Before layout the width is 0, so the bitmap is returned unscaled.
     */
    private Bitmap zoomBitmap(Bitmap bitmap){
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        if (this.getWidth() <= 0){
            return bitmap;
        }

        Matrix matrix = new Matrix();
        float scaleWidth = ((float) this.getWidth() / w);
        matrix.postScale(scaleWidth,scaleWidth);

        return Bitmap.createBitmap(bitmap,0,0,w,h,matrix,true);
    }

    /**
     * Masks the image into a bubble shape of the same size. The bubble background is stretched
     * over the whole image, then the image is drawn with SRC_IN so it shows only where the bubble
     * is opaque.
     */
    private Bitmap notesBitmap(Bitmap bitmap){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        final Bitmap outPut = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(outPut);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        if (this.mIsLeft){
            if (this.mBitmaps[0] == null){
                this.mBitmaps[0] = BitmapFactory.decodeResource(this.getResources(),R.drawable.bg_notes_bubble_l_normal);
            }
        }else {
            if (this.mBitmaps[1] == null){
                this.mBitmaps[1] = BitmapFactory.decodeResource(this.getResources(),R.drawable.bg_notes_bubble_r_normal);
            }
        }

        Bitmap bg = this.mBitmaps[this.mIsLeft ? 0 : 1];

        Rect srcBg = new Rect(0,0,bg.getWidth(),bg.getHeight());
        Rect topBg = new Rect(0, 0, width, height);
        byte[] ck = bg.getNinePatchChunk();
        // A valid nine-patch chunk lets the bubble's corners and tail keep their shape when
        // stretched. Without one, the bitmap is simply scaled to fit.
        if (ck == null || NinePatch.isNinePatchChunk(ck) == false){
            canvas.drawBitmap(bg,srcBg,topBg,paint);
        }else {
            NinePatch n = new NinePatch(bg,ck,null);
            n.draw(canvas,new RectF(topBg));
        }

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The source and destination rects are the same size as the image, so it is copied 1:1
        // onto the mask.
        canvas.drawBitmap(bitmap,topBg,topBg,paint);

        return outPut;
    }
}
