/*
 * Shows a QR code for a notebook group and can save the whole card as an image. The "group_type"
 * extra picks the private or normal layout, "group_name" fills the title and "group_text" is the
 * encoded content. The current user is queried to fill the "source" line. An AsyncTask encodes
 * mUrl off the main thread into a square black-and-white bitmap and sets it on the image view in
 * onPostExecute. The right title button draws the card layout into a bitmap, writes it to a cache
 * file, and hands the path to FileUtils.saveToCamera one second later.
 */
package melnodex.libs.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import melnodex.app.AppContext;
import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.bean.CUserInfo;
import melnodex.thridpart.notes.callback.IUserCallback;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.FileUtils;
import melnodex.thridpart.volley.JiXinEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 笔记本（群）二维码显示界面Activity
 */
public class TwoCodeActivity extends BaseTitleBarActivity implements IUserCallback<CUserInfo> {
    
    /**
     * Both size fields take the same dimension value, so the code is square. mWidth is also the
     * row stride of the pixel array.
     */
    private int mWidth;
    private int mHeight;
    /**
     * If encoding throws for this text, the exception is caught and the image view gets a null
     * bitmap.
     */
    private String mUrl;                                               // 二维码内容
    private TextView mTvGroupName;                                     // 笔记本（群）名称
    private TextView mTvUserName;                                      // 来源信息
    private ImageView mIvTwoCode;                                      // 二维码
    private RelativeLayout mLayout;                                     // 布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // activity 适配
        int width = AppContext.getInstance().getDisplayWidth();
        int height = AppContext.getInstance().getDisplayHeight();
        // A missing extra defaults to true, which selects the private layout.
        boolean isPrivate = getIntent().getBooleanExtra("group_type", true);
        if (isPrivate) {
            setContentView(R.layout.activity_twocode_private, width, height);
        } else {
            setContentView(R.layout.activity_twocode_normal, width, height);
        }
        
        // 二维码布局
        mTvGroupName = (TextView) findViewById(R.id.tv_twocode_name);
        mTvUserName = (TextView) findViewById(R.id.tv_twocode_info);
        mIvTwoCode = (ImageView) findViewById(R.id.iv_twocode_image);
        mLayout = (RelativeLayout) findViewById(R.id.rl_twocode_layout);
        
        mTvGroupName.setText(getIntent().getStringExtra("group_name"));
        mUrl = getIntent().getStringExtra("group_text");
        
        // The answer arrives in onUserSuccess or onUserFailure.
        CNotesManager.getInstance().queryUser(CNoteHttpPost.getInstance().getUserID(), this);
        
        // 二维码宽高
        mWidth = mHeight = getResources().getDimensionPixelSize(R.dimen.textsize_dp_110);
        new TwoCodeAsyncTask().execute("生产二维码");
    }

    @Override
    protected void onChangedTitleBar(TextView textViewLeft, TextView textViewCenter, TextView textViewRight) {
        textViewRight.setText(R.string.group_share_twocode_2);
        textViewCenter.setText(R.string.group_share_twocode_1);
    }

    @Override
    protected void onTitleBarClickRight(View view) {
        try {
            // The name is the user id followed by the current milliseconds, so repeated saves do
            // not collide. For example, id "42" at 123456 ms gives "42123456.jpg".
            String picName = new StringBuilder().append(CNoteHttpPost.getInstance().getUserID())
                    .append(System.currentTimeMillis()).append(".jpg").toString();
            final File file = FileUtils.createNewFile(FileUtils.getCacheFile(), picName);

            // The bitmap matches the layout's current size. If the layout has not been measured, a
            // zero width or height makes createBitmap throw, which the catch reports as a failure
            // toast.
            Bitmap bitmap = Bitmap.createBitmap(mLayout.getWidth(), mLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Draws the whole card, including the name, source line and code, not just the QR
            // image.
            this.mLayout.draw(canvas);

            FileOutputStream fos = new FileOutputStream(file);
            // Android ignores the quality argument for lossless PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
            // saveToCamera runs one second later on the main thread. The success toast below
            // appears before that happens.
            mLayout.postDelayed(new Runnable() {
                public void run() {
                    FileUtils.saveToCamera(TwoCodeActivity.this, file.getAbsolutePath());
                }
            }, 1000);
            Toast.makeText(this, R.string.album_toast_success, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.album_toast_failure, Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    public void onUserSuccess(CUserInfo data) {
        // Without user data or a real name, the source line falls back to the fixed text.
        if (data != null && data.getRealname() != null) {
            mTvUserName.setText(getString(R.string.group_share_source, data.getRealname()));
        } else {
            mTvUserName.setText(getString(R.string.group_share_source, "记信"));
        }
    }

    /**
     * On failure the source line keeps whatever the layout shows.
     */
    @Override
    public void onUserFailure(JiXinEntity message) {
    }
    
    /**
     * 生产二维码异步线程操作
     */
    private class TwoCodeAsyncTask extends AsyncTask<String, Void, Bitmap> {
        
        /**
         * Runs on a worker thread and reads only mUrl, mWidth and mHeight, which are all set
         * before execute().
         */
        protected Bitmap doInBackground(String... s) {
            Bitmap b = null;
            try {
                // 参数配置
                Map<EncodeHintType, Object> map_hints = new HashMap<EncodeHintType, Object>();
                // UTF-8 lets non-ASCII text be encoded. Level H is the highest error correction. A
                // margin of 2 sets the quiet border in modules.
                map_hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                map_hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                map_hints.put(EncodeHintType.MARGIN, 2);

                // 生产二维码明细操作
                QRCodeWriter writer = new QRCodeWriter();
                // The matrix is requested at the target size, so each cell read below maps to one
                // pixel.
                BitMatrix bitMatrix= writer.encode(mUrl, BarcodeFormat.QR_CODE, mWidth, mHeight, map_hints);
                int[] pixels = new int[mWidth * mHeight];
                
                for (int y = 0; y < mHeight; y++) {
                    for (int x = 0; x < mWidth; x++) {
                        boolean result = bitMatrix.get(x, y);
                        // Pixels are stored row by row: with mWidth 300, point (5, 2) lands at
                        // index 2 * 300 + 5 = 605. Set cells become opaque black and clear cells
                        // opaque white.
                        pixels[y * mWidth + x] = result ? 0xff000000 : 0xffffffff;
                    }
                }
                
                b = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
                // A stride of mWidth matches the row-by-row layout of the array.
                b.setPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return b;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            
            // 二维码数据显示
            mIvTwoCode.setImageBitmap(result);
        }
    }
}
