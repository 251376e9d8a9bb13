/*
 * Shows one archive card image full screen with zoom. The image key comes from the cards_imageurl
 * extra and is resolved to a local file through COssManager. The delete icon deletes nothing here;
 * it only closes with RESULT_OK, while the back icon closes with no result set.
 */
package melnodex.libs.activity;

import android.os.Bundle;
import android.view.View;

import melnodex.app.R;
import melnodex.libs.loader.COssManager;
import melnodex.libs.loader.album.AlbumMgrCache;
import melnodex.thridpart.activity.BaseViewStubActivity;
import melnodex.thridpart.view.zoom.ZoomImageView;

import java.io.File;

/**
 * 功 能: 大图查看电子档案
 */
public class ShowCardsActivity extends BaseViewStubActivity implements View.OnClickListener {

    private ZoomImageView mZoomImageView;
    private AlbumMgrCache mAlbumCache;
    private String mImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archive_showcards);

        mAlbumCache = new AlbumMgrCache();
        mZoomImageView = (ZoomImageView) findViewById(R.id.zoomimageview);

        mImageUrl = getIntent().getStringExtra("cards_imageurl");
        // The file path, not the raw key, is both the view tag and the path handed to the image
        // cache.
        final File file = COssManager.getInstance().createFileImage(mImageUrl);
        mZoomImageView.setTag(file.getAbsolutePath());
        mAlbumCache.displayImageBigger(mZoomImageView, file.getAbsolutePath());

        findViewById(R.id.icon_card_back).setOnClickListener(ShowCardsActivity.this);
        findViewById(R.id.icon_card_more).setOnClickListener(ShowCardsActivity.this);
        findViewById(R.id.icon_card_delete).setOnClickListener(ShowCardsActivity.this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.icon_card_delete) {
            setResult(RESULT_OK);
            finish();
        } else if (v.getId() == R.id.icon_card_more) {

        } else if (v.getId() == R.id.icon_card_back) {
            // No result is set, so the caller gets RESULT_CANCELED, Android's default.
            finish();
        }
    }
}
