/*
 * Decodes, downsamples, rotates, crops, sharpens, watermarks and saves images, and pulls
 * thumbnails from video files. A lazily created singleton reads one dimension value in its
 * constructor and uses it to scale watermark text, margins and preview sizes. Most decode paths
 * read only the header first, pick an inSampleSize from the real size, then decode again. The
 * onCropperBitmap overloads all funnel into onDealwithLocalFile, and onBitmapSuPai applies the
 * same sizing to camera bytes before rotating, optionally sharpening and saving. Saved results go
 * through onSaveFileToSDCard as JPEGs in the cache folder, named by the imageName methods.
 */
package melnodex.thridpart.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

import melnodex.app.AppContext;
import melnodex.app.BaseApplication;
import melnodex.app.R;
import melnodex.thridpart.notes.http.CNoteHttpPost;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * the utils for handle bitmap
 */
public class BitmapUtils {

    /**
     * Weekday labels indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday and index 6
     * is Saturday; used in the date line of the sign-in watermark.
     */
    private static final String[] WEEK = new String[]{"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Default maximum bounds in portrait orientation; when the source is wider than tall the two
     * are swapped, so a landscape image is bounded by 2430 x 1620.
     */
    private static final int DEFAULT_WIDTH  = 1620;
    private static final int DEFAULT_HEIGHT = 2430;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static BitmapUtils instance = null;

    /**
     * Pixel value of the textsize_dp_1 dimension, multiplied into watermark text sizes, margins
     * and the 172-unit preview size.
     */
    private int mSize1DP = 1;

    /**
     * The constructor reads from AppContext, so the first call must come after the application
     * context is available.
     */
    public static BitmapUtils getInstance() {
        if (instance == null) {
            instance = new BitmapUtils();
        }

        return instance;
    }

    /**
     * 构造函数，初始化变量信息
     */
    private BitmapUtils() {
        mSize1DP = AppContext.getInstance().dimenPx(R.dimen.textsize_dp_1);
    }

    /**
     * 处理本地文件到指定大小
     * @param file      待处理的文件
     * @return
     */
    public Bitmap onCropperBitmap(File file) {
        // Uses the default bounds, saves the result and adds no watermark.
        return onCropperBitmap(file, DEFAULT_WIDTH, DEFAULT_HEIGHT, true);
    }

    /**
     * 处理本地文件到指定大小
     * @param file      待处理的文件
     * @param need      是否需要打水印，1为需要，0为不需要
     * @return
     */
    public Bitmap onCropperBitmap(File file, int need) {
        // Always saves when needed; need equal to 1 adds the sign-in watermark, any other value
        // leaves the image as decoded.
        return onDealwithLocalFile(file, DEFAULT_WIDTH, DEFAULT_HEIGHT, true, need);
    }

    /**
     * 处理本地文件到指定大小
     * @param file      待处理的文件
     * @param width     最大宽度
     * @param height    最大高度
     * @return
     */
    public Bitmap onCropperBitmap(File file, int width, int height) {
        return onCropperBitmap(file, width, height, true);
    }

    /**
     * 处理本地文件到指定大小
     * @param file      待处理的文件
     * @param width     最大宽度
     * @param height    最大高度
     * @param isSave    针对指定大小是否保存到本地
     * @return
     */
    public Bitmap onCropperBitmap(File file, int width, int height, boolean isSave) {
        // Passes need as 0, so this path never watermarks.
        return onDealwithLocalFile(file, width, height, isSave, 0);
    }

    /**
     * 处理本地文件到指定大小
     * @param file      待处理的文件
     * @param width     最大宽度
     * @param height    最大高度
     * @param isSave    针对指定大小是否保存到本地
     * @param need      是否需要打水印，1为需要，0为不需要
     * @return
     */
    private Bitmap onDealwithLocalFile(File file, int width, int height, boolean isSave, int need) {
        // Shared worker for all onCropperBitmap overloads: measure, pick a power-of-two sample
        // size, decode, optionally watermark, optionally save to the cache folder.
        String path = file.getAbsolutePath();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so even
        // very large files can be measured cheaply.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int w = options.outWidth;
        int h = options.outHeight;

        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        
        
        // The bounds are given portrait-first; swapping them for landscape sources checks the
        // longer side against the longer limit, e.g. 4000 x 3000 with 1620 x 2430 becomes a 2430 x
        // 1620 check.
        if(w>h){
        	int temp=width;
        	width=height;
        	height=temp;
        }

        boolean isBigger = w > width || h > height;
        if (isBigger) {
            // 计算inSampleSize
            double tempValue = w >= h ? 1.0 * w / width : 1.0 * h / height;
            // Rounds the ratio up to the next power of two. Example: 4000 x 3000 against 2430:
            // ratio 1.646, log2 0.72, ceiling 1, sample size 2, decoded to 2000 x 1500.
            options.inSampleSize = (int) Math.pow(2, Math.ceil(Math.log(tempValue) / Math.log(2)));
        }

        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // The watermark is drawn onto a new ARGB copy, which replaces the decoded bitmap from here
        // on.
        if (need == 1)
            bitmap = onBitmapToAddWaterMarkForSignIn(bitmap);

        // Saves when the image was downsampled or when the source lies outside the cache folder,
        // so an unchanged file already in the cache is not written again; JPEG quality is 60.
        if (isSave && (isBigger || !path.contains(FileUtils.getCacheFile().getAbsolutePath()))) {
            onSaveFileToSDCard(imageName(file), bitmap, 60);
        }

        return bitmap;
    }

    /**
     * 根据指定大小对本地文件进行缩放
     * @param file      待处理文件
     * @param proper    缩放尺寸
     * @param isSave    是否将缩放处理后的文件存储到本地
     * @return
     */
    public Bitmap onDealBitmapByScale(File file, float proper, boolean isSave) {
        // Changes the aspect ratio to proper (width divided by height) by stretching one axis, not
        // by cropping, then optionally saves under the source file name.
        String path = file.getAbsolutePath();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int w = options.outWidth;
        int h = options.outHeight;

        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;

        Matrix matrix = new Matrix();
        // A -1 size means the header could not be read; the EXIF width and length tags are used
        // instead, with 1 as the fallback.
        if (h == -1 || w == -1) {
            try {
                ExifInterface exif = new ExifInterface(path);
                h = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 1);
                w = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // If the image is wider than the target ratio, the x axis shrinks to h * proper; otherwise
        // y is scaled to w / proper. Example: 4000 x 3000 with proper 1.0: ratio 1.333 > 1, x
        // scale 0.75, result 3000 x 3000.
        float tempProper = 1.0f * w / h;
        if (tempProper > proper) {
            // 压宽
            matrix.setScale(h * proper / w, 1);
        } else
            matrix.setScale(1, w / (h * proper));

        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // inSampleSize stays 1, so the full w x h region of the decoded bitmap is passed through
        // the scaling matrix.
        Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

        if (isSave)
            onSaveFileToSDCard(file.getName(), bm, 60);

        return bm;
    }

    /**
     * Name is the user id followed by the current milliseconds and .jpg, so two calls in the same
     * millisecond produce the same name.
     */
    public String imageName() {
        return new StringBuilder(String.valueOf(CNoteHttpPost.getInstance().getUserID())).append(System.currentTimeMillis()).append(".jpg").toString();
    }

    public String videoName() {
        return new StringBuilder(String.valueOf(CNoteHttpPost.getInstance().getUserID())).append(System.currentTimeMillis()).append(".mp4").toString();
    }

    /**
     * Files already in the cache folder keep their own name; others get userID_hash.jpg, where
     * File.hashCode comes from the path, so the same path always yields the same name.
     */
    public String imageName(File file) {
        String path = file.getAbsolutePath();
        if (path.contains(FileUtils.getCacheFile().getAbsolutePath()))
            return file.getName();

        return new StringBuilder(String.valueOf(CNoteHttpPost.getInstance().getUserID())).append("_").append(file.hashCode()).append(".jpg").toString();
    }

    /**
     * Prefixes the folder customer_notes_image/ to the name from imageName(file).
     */
    public String imageNameOSS(File file) {
        StringBuilder builder = new StringBuilder();
        builder.append("customer_notes_image").append("/");
        builder.append(imageName(file));
        return builder.toString();
    }

    /**
     * 将Bitmap保存Cache文件夹
     * @param fileName      文件名称
     * @param bitmap        需要存储的Bitmap对象
     * @param quality       压缩质量
     * @return
     */
    public File onSaveFileToSDCard(String fileName, Bitmap bitmap, int quality) {
        // Writes the bitmap as a JPEG with quality from 0 to 100 into a file created in the cache
        // folder. Every exception is swallowed, so the return value is null only if file creation
        // failed.
        File file = null;

        FileOutputStream fos = null;
        try {
            file = FileUtils.createNewFile(FileUtils.getCacheFile(), fileName);

            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
        } catch(Exception e) {

        } finally {
            try {
                // If the stream was never opened, fos is null; the resulting exception is caught
                // by the empty handler below.
                fos.close();
            } catch (Exception e) {

            }
        }

        return file;
    }

    /**
     * 重新设置Bitmap为指定大小,size为Bitmap长和宽的最大值
     * @param srcPath   源文件名
     * @param newSize   需要重新设定的Bitmap长和宽的最大值
     * @return
     */
    public Bitmap onRevitionBitmap(String srcPath, int newSize) {
        // Halves both sides until neither exceeds newSize. Example: 3000 x 2000 with newSize 800
        // needs i = 2, sample size 4, giving 750 x 500. Any failure returns null.
        Bitmap bitmap = null;
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        try {
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(srcPath)));
            BitmapFactory.decodeStream(in, null, newOpts);
            in.close();

            int i = 0;
            while ((newOpts.outWidth >> i) > newSize || (newOpts.outHeight >> i) > newSize) {
                i++;
            }

            in = new BufferedInputStream(new FileInputStream(new File(srcPath)));

            newOpts.inSampleSize = (int) Math.pow(2.0D, i);
            newOpts.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeStream(in, null, newOpts);
            in.close();
            LogUtils.i("bitmap size: " + bitmap.getWidth() + "," + bitmap.getHeight());
        } catch(Exception e){
            bitmap = null;
         }

        return bitmap;
    }
    
    /**
     * Sample size is the larger width or height ratio, rounded to nearest and at least 1, not
     * forced to a power of two. Example: 3000 x 2000 into 800 x 600 gives ratios 3.75 and 3.33, so
     * 4.
     */
    private Bitmap decodeFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);

        // Now we get the image's real size.
        int w = options.outWidth;
        int h = options.outHeight;

        int sampleSize = Math.round(Math.max(w * 1.0f / width, h * 1.0f / height));
        sampleSize = sampleSize > 1 ? sampleSize : 1;

        options.inSampleSize = sampleSize;

        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 重新设置图片为指定大小，按比例缩放后居中绘制
     * @param srcPath   源文件名
     * @param newWidth  需要重新设定的Bitmap长
     * @param newHeight 需要重新设定的Bitmap宽
     * @return
     */
    public Bitmap onRevitionBitmap(String srcPath, int newWidth, int newHeight) {
        // Fits the decoded image inside a fixed newWidth x newHeight canvas, keeping its aspect
        // ratio and centering it; the new ARGB bitmap starts transparent, so any unfilled bands
        // stay transparent.
        Bitmap output = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        Bitmap bitmap = decodeFile(srcPath, newWidth, newHeight);

        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        float scaleW = 1.0f * newWidth / bitmap.getWidth();
        float scaleH = 1.0f * newHeight / bitmap.getHeight();

        Rect dst = null;
        // The smaller scale wins so the whole image fits. Example: 750 x 500 into 800 x 600:
        // scaleW 1.067 < scaleH 1.2, so realHeight 533 and the image spans y 33 to 566.
        if (scaleW >= scaleH) {
            int realWidth = (int)(bitmap.getWidth() * scaleH);
            dst = new Rect((newWidth - realWidth) / 2, 0, (newWidth + realWidth) / 2, newHeight);
        } else {
            int realHeight = (int)(bitmap.getHeight() * scaleW);
            dst = new Rect(0, (newHeight - realHeight) / 2, newWidth, (newHeight + realHeight) / 2);
        }

        canvas.drawBitmap(bitmap, src, dst, paint);

        return output;
    }

    /**
     * 截取Bitmap中间的正方形区域并处理为圆形
     * @param bitmap    源Bitmap
     * @return
     */
    public Bitmap onRoundBitmap(Bitmap bitmap) {
        // Takes the centered square of side min(w, h) and masks it to a circle. Example: 400 x 300
        // gives a 300 square cut from x 50.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int min = Math.min(w, h);

        int l = (w - min) / 2;
        int t = (h - min) / 2;

        Rect src = new Rect(l, t, l + min, t + min);
        Rect dst = new Rect(0, 0, min, min);

        Bitmap output = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        canvas.drawARGB(0, 0, 0, 0);
        // A round rect with radius min / 2 is a full circle; SRC_IN then keeps bitmap pixels only
        // where that circle was drawn.
        canvas.drawRoundRect(new RectF(dst), min / 2, min / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);

        return output;
    }

    /**
     * 获取本地图片的长和宽
     * @param file      输入文件路径
     * @return
     */
    public String measureBitmap(File file) {
        // Returns "width,height" from the header alone; if the file cannot be decoded
        // BitmapFactory leaves both at -1, giving "-1,-1".
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return new StringBuilder(String.valueOf(options.outWidth)).append(",").append(options.outHeight).toString();
    }

    /*********************打水印*******************************************/

    /**
     * 给Bitmap右下角添加签到水印
     * @param bitmap    目标bitmap对象
     * @return
     */
    private Bitmap onBitmapToAddWaterMarkForSignIn(Bitmap bitmap) {
        // Copies the bitmap and draws three white, right-aligned lines upward from 10 units above
        // the bottom: title, date with weekday, then a larger time line.
        int pw = bitmap.getWidth();
        int ph = bitmap.getHeight();

        Bitmap output = Bitmap.createBitmap(pw, ph, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        canvas.drawBitmap(bitmap, 0, 0, paint);

        paint.setColor(Color.WHITE);
        paint.setTextSize(13 * mSize1DP);

        Rect textRect = new Rect();

        Context context = BaseApplication.getContext();
        String text = context.getString(R.string.signin_list_title);
        paint.getTextBounds(text, 0, text.length(), textRect);

        // Each line's x keeps a 10-unit right margin by subtracting the measured text width from
        // the bitmap width.
        float textX = pw - textRect.width() - 10 * mSize1DP;
        float textY = ph - 10 * mSize1DP;

        canvas.drawText(text, textX, textY, paint);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        text = context.getString(R.string.signin_today_week, year, month, day, WEEK[weekDay]);
        paint.getTextBounds(text, 0, text.length(), textRect);

        textX = pw - textRect.width() - 10 * mSize1DP;
        // Moves the baseline up by this line's measured height plus a 3-unit gap, so lines stack
        // bottom to top.
        textY = textY - textRect.height() - mSize1DP * 3;
        canvas.drawText(text, textX, textY, paint);

        paint.setTextSize(21 * mSize1DP);

        text = context.getString(R.string.signin_today_second, hour, minute);
        paint.getTextBounds(text, 0, text.length(), textRect);

        textX = pw - textRect.width() - 10 * mSize1DP;
        textY = textY - textRect.height() - mSize1DP * 2;
        canvas.drawText(text, textX, textY, paint);

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        return output;
    }

    /***********************获取图片的压缩大小*****************************************/
    /**
     * 获取压缩后的图片大小
     * @param bitmap    原始的Bitmap对象
     * @return
     */
    public int[] onBitmapSize(Bitmap bitmap) {
        // Fits the longer side to 172 units and scales the other by the aspect ratio. Example: 800
        // x 600 with mSize1DP 3 gives 516 x 387.
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();

        int realWidth  = 0;
        int realHeight = 0;
        if (bw >= bh) {
            realWidth  = 172 * mSize1DP;
            realHeight = (int) (172.0f * mSize1DP * bh / bw);
        } else {
            realHeight = 172 * mSize1DP;
            realWidth  = (int) (172.0f * mSize1DP * bw / bh);
        }

        return new int[]{realWidth, realHeight};
    }

    /**
     * 处理拍照及照片的方向
     * @param bytes     Bitmap数据流信息
     * @param degree    旋转角度
     * @return
     */
    public File onBitmapSuPai(byte[] bytes, int degree) {
        // No sharpening, and sampling follows the default bounds.
        return onBitmapSuPai(bytes, degree, false, false);
    }

    /**
     * 处理拍照及照片的方向
     * @param bytes 图片的数据流信息
     * @param degree  图片需要旋转的角度
     * @param isSharpen 是否对拍照的图片进行锐化处理
     * @param ishd 是否处理高清（不对照片按照指定尺寸进行处理，直接保存）
     * @return
     */
    public File onBitmapSuPai(byte[] bytes, int degree, boolean isSharpen, boolean ishd) {
        // Same bounds-then-sample sizing as onDealwithLocalFile, except that ishd skips
        // downsampling so the full-resolution image is kept.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        int w = options.outWidth;
        int h = options.outHeight;

        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;

        // Picks the bounds by orientation instead of swapping them afterwards.
        int width  = w > h ? DEFAULT_HEIGHT : DEFAULT_WIDTH;
        int height = w > h ? DEFAULT_WIDTH : DEFAULT_HEIGHT;

        boolean isBigger = w > width || h > height;
        if (isBigger && !ishd) {
            // 计算inSampleSize
            double tempValue = w >= h ? 1.0 * w / width : 1.0 * h / height;
            options.inSampleSize = (int) Math.pow(2, Math.ceil(Math.log(tempValue) / Math.log(2)));
        }

        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        Matrix matrix = new Matrix();
        // Rotating through a matrix in createBitmap gives a new bitmap whose sides swap for 90 or
        // 270 degrees.
        matrix.postRotate(degree);
        Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (isSharpen) {
            bm = sharpenImageAmeliorate(bm);
        }

        // Saved at quality 100 under a fresh timestamp name; the returned file may be null as
        // described in onSaveFileToSDCard.
        return onSaveFileToSDCard(imageName(), bm, 100);
    }

    /*****************************滤镜处理*****************************************************/
    
    /**
     * 对图片进行锐化处理
     * Laplacian算法原理：将目标像素周围的颜色乘以3*3矩阵后求和
     *  -1, -1, -1,
     *  -1,  9, -1,
     *  -1, -1, -1
     * @param bitmap    源Bitmap
     * @return
     */
    private Bitmap sharpenImageAmeliorate(Bitmap bitmap) {
        // The kernel weights sum to 1, so flat areas keep their color while differences from the
        // neighbours are amplified; the output is RGB_565 and drops alpha.
        long start = System.currentTimeMillis();
        // 模板矩阵
        int[] laplacian = new int[] { 
                -1, -1, -1, 
                -1,  9, -1, 
                -1, -1, -1 
        };
        
        float alpha = 1.0f;
        
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        
        int newR = 0;
        int newG = 0;
        int newB = 0;
        
        int[] pixels_old = new int[width * height];
        int[] pixels_new = new int[width * height];
        
        bitmap.getPixels(pixels_old, 0, width, 0, 0, width, height);
        
        // Loops skip the outermost row and column; those entries stay 0 in pixels_new and are
        // written as black.
        for (int i = 1, length = height - 1; i < length; i++) {
            for (int j = 1, length1 = width - 1; j < length1; j++) {
                int idx = 0;
                for (int m = -1; m <= 1; m++) {
                    for (int n = -1; n <= 1; n++) {
                        // n steps through rows and m through columns; the kernel is symmetric, so
                        // the read order does not change the sum.
                        int pixColor = pixels_old[(i + n) * width + j + m];
                        
                        int pixR = Color.red(pixColor);
                        int pixG = Color.green(pixColor);
                        int pixB = Color.blue(pixColor);
                        
                        newR += (int)(laplacian[idx] * pixR * alpha);
                        newG += (int)(laplacian[idx] * pixG * alpha);
                        newB += (int)(laplacian[idx] * pixB * alpha);
                        idx++;
                    }
                }
                
                // Clamps each channel to 0 to 255 because the negative weights can push sums
                // outside that range.
                newR = Math.min(255, Math.max(0, newR));
                newG = Math.min(255, Math.max(0, newG));
                newB = Math.min(255, Math.max(0, newB));
                
                pixels_new[i * width + j] = Color.argb(255, newR, newG, newB);
                // Resets the accumulators so each pixel starts its sum from zero.
                newR = 0;
                newG = 0;
                newB = 0;
            }
        }
          
        newBitmap.setPixels(pixels_new, 0, width, 0, 0, width, height);
        LogUtils.i("lapalacian bitmap time: " + (System.currentTimeMillis() - start) + "ms");
        return newBitmap;
    }
    
    /**
     * Grabs a frame with getFrameAtTime's default time and scales it to 150 x 150 without keeping
     * the aspect ratio; any failure gives null, and the retriever is released in every case.
     */
    public Bitmap getVideoThumbnail(String videoPath) {
        Bitmap bitmap = null;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, 150, 		150,true);
    }
    /**
     * 获取视频缩略图
     * @param videoPath 视频文件路径
     * @param width 指定输出视频缩略图的宽度
     * @param height 指定输出视频缩略图的高度度
     * @param kind 参照MediaStore.Images.Thumbnails类中的常量MINI_KIND和MICRO_KIND 。
     *         其中，MINI_KIND: 512 x 384，MICRO_KIND: 96 x 96
     * @return 指定大小的视频缩略图
     */
    public Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        // kind selects the platform thumbnail size, and extractThumbnail then center-crops and
        // scales it to width x height.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height);
        return bitmap;
    }
}
