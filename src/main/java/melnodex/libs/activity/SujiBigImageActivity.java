/*
 * Shows a notes image full screen with zoom, loading it from the app cache folder; the back icon
 * closes the screen.
 */
package melnodex.libs.activity;

import android.os.Bundle;
import android.view.View;

import melnodex.app.R;
import melnodex.libs.loader.album.AlbumMgrCache;
import melnodex.thridpart.activity.BaseActivity;
import melnodex.thridpart.utils.FileUtils;
import melnodex.thridpart.view.zoom.ZoomableImageView;

/**
 * 功 能: 大图查看苏机记功能
 */
public class SujiBigImageActivity extends BaseActivity implements View.OnClickListener {

    private ZoomableImageView mZivImage;
    private String imageUrl;
    private AlbumMgrCache mAlbumCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_suji_big_image_activity);

        mAlbumCache = new AlbumMgrCache();
        imageUrl = getIntent().getStringExtra("imageUrl");
        mZivImage = (ZoomableImageView) findViewById(R.id.suji_big_image_ziv_pic);

        findViewById(R.id.suji_big_image_iv_back).setOnClickListener(SujiBigImageActivity.this);
        // Maps the imageUrl extra to a cache path by removing every occurrence of
        // "customer_notes_image/". For example, customer_notes_image/a.jpg becomes the cache
        // folder path plus /a.jpg. The extra must be non-null by this line.
        imageUrl = new StringBuilder(FileUtils.getCacheFile().getAbsolutePath()).
                append("/").append(imageUrl.replace("customer_notes_image/", "")).toString();
        mZivImage.setTag(imageUrl);
        mAlbumCache.displayImageBigger(mZivImage, imageUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.suji_big_image_iv_back:
                finish();
                break;

            default:
                break;
        }
    }
}
