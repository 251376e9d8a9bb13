/*
 * Shows image paths taken from a comma-separated intent extra in a swipeable pager with an
 * "n/total" counter, and returns the possibly shortened list to the caller. onCreate wires the
 * views and reads the start position and type, then builds ImageItems and hands them to
 * ImageBigAdapter. Page changes keep mPosition in step, so delete and save always act on the page
 * on screen. Deleting sets mResultCode to -1, removes the item and re-clamps the position, and
 * removing the last image closes the screen. The back icon and the back key both rebuild the path
 * string from the adapter's list and finish.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import melnodex.app.R;
import melnodex.libs.adapter.ImageBigAdapter;
import melnodex.libs.loader.album.AlbumViewPager;
import melnodex.libs.loader.album.ImageItem;
import melnodex.libs.popup.PictureMorePopupWindow;
import melnodex.thridpart.activity.BaseActivity;
import melnodex.thridpart.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 跳转到查看大图界面
 */
public class PictureBiggerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, PictureMorePopupWindow.IPictureCallback, Runnable {

    /**
     * When mType is 1 the delete icon is hidden. mPosition is the page index used by delete and
     * save, and it is clamped to the adapter range after each list change.
     */
    private int mType, mPosition;
    private AlbumViewPager mViewPager;
    private TextView mTvPager;
    private ImageView mIvDelete;
    private ImageBigAdapter mBigAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_imagebig);
        ///////////////////////////////////////////
        this.mViewPager = (AlbumViewPager) super.findViewById(R.id.albumviewpager);
        this.mTvPager = (TextView) super.findViewById(R.id.tv_imagebig_index);
        this.mViewPager.setPageMargin(20);
        this.mBigAdapter = new ImageBigAdapter(this);
        this.mBigAdapter.setFileTitle(FileUtils.getCacheFile().getAbsolutePath() + "/");
        this.mViewPager.setAdapter(mBigAdapter);
        this.mViewPager.setOnPageChangeListener(this);
        ///////////////////////////////////////////
        super.findViewById(R.id.iv_imagebig_replace).setVisibility(View.GONE);
        super.findViewById(R.id.iv_imagebig_ocr).setVisibility(View.GONE);
        super.findViewById(R.id.iv_imagebig_editpic).setVisibility(View.GONE);
        super.findViewById(R.id.iv_imagebig_back).setOnClickListener(this);
        this.mIvDelete = (ImageView) super.findViewById(R.id.iv_imagebig_delete);
        this.mIvDelete.setOnClickListener(this);
        super.findViewById(R.id.iv_imagebig_download).setOnClickListener(this);
        ///////////////////////////////////////////
        this.mPosition = super.getIntent().getIntExtra("album_position", -1);
        this.mType = super.getIntent().getIntExtra("type", 0);
        if (this.mType == 1) {
            this.mIvDelete.setVisibility(View.INVISIBLE);
        }
        onUpdateCardsPictureBiggerAdapter();
    }

    private void onUpdateCardsPictureBiggerAdapter() {
        // An absent or blank extra finishes at once with an empty result intent.
        String card_pic = super.getIntent().getStringExtra("album_file");
        if (card_pic == null || card_pic.trim().length() == 0) {
            onQuitActivityForResult(null);
        } else {
            List<ImageItem> list = new ArrayList<ImageItem>();
            // Ids are the current time plus a running index, so items in one batch get distinct
            // ids. With a time of 5000 the first three paths get "5000", "5001" and "5002". Blank
            // entries, such as the middle of "a,,b", are skipped without using up an index.
            long current_time = System.currentTimeMillis();
            int index = 0;
            String[] cards_pic = card_pic.split(",");
            for (String imageUrl : cards_pic) {
                if (imageUrl == null || imageUrl.trim().length() == 0) {
                    continue;
                }
                list.add(new ImageItem(String.valueOf(index + current_time), imageUrl));
                index++;
            }
            this.mBigAdapter.updateAdapter(list);
            onUpdateCardsPictureBiggerUIView(list.size());
        }
    }

    private void onQuitActivityForResult(List<ImageItem> list) {
        if (list == null || list.size() == 0) {
            super.setResult(super.mResultCode, new Intent());
            super.finish();
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (ImageItem imageItem : list) {
                String[] params = imageItem.getImagePath().split("/");
                stringBuilder.append(",").append("customer_notes_image/" + params[params.length - 1]);
            }
            // Every entry was prefixed with a comma, so removing the first comma drops only the
            // leading separator.
            String card_pic = stringBuilder.toString().replaceFirst(",", "");
            super.setResult(super.mResultCode, new Intent().putExtra("album_file", card_pic));
            super.finish();
        }
    }

    /**
     * Clamps mPosition into 0..count-1 before moving the pager. With 3 items, a stored position of
     * 5 becomes 2 and the label reads "3/3". A count of 0 closes the screen instead.
     */
    private void onUpdateCardsPictureBiggerUIView(int count) {
        if (count == 0) {
            onQuitActivityForResult(null);
        } else {
            if (mPosition < 0) {
                mPosition = 0;
            }
            if (mPosition >= count) {
                mPosition = count - 1;
            }
            this.mViewPager.setCurrentItem(mPosition, false);
            this.mTvPager.setText(new StringBuilder(String.valueOf(mPosition + 1)).append("/").append(count));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //nothing
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //nothing
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps mPosition in step with swipes so that delete and save target the visible page.
        this.mPosition = position;
        this.mTvPager.setText(new StringBuilder(String.valueOf(mPosition + 1)).append("/").append(mBigAdapter.getCount()));
    }

    @Override
    protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
        // The result is built from the adapter's current list, so deletions made here reach the
        // caller.
        onQuitActivityForResult(mBigAdapter.list());
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_imagebig_back:
                onQuitActivityForResult(mBigAdapter.list());
                break;
            case R.id.iv_imagebig_delete:
                // Marks the result as changed before removing the item. The count is then re-read,
                // so the position is re-clamped, or the screen closes when the last image is gone.
                super.mResultCode = -1;
                mBigAdapter.updateAdapterDel(mBigAdapter.getItem(mPosition));
                onUpdateCardsPictureBiggerUIView(mBigAdapter.getCount());
                break;
            case R.id.iv_imagebig_download:
                // Saving runs later in run(), posted on the counter view 100 ms after the tap, on
                // the UI thread.
                this.mTvPager.postDelayed(this, 100);
                break;
        }
    }

    @Override
    public void run() {
        // Saves the image at mPosition as it stands when run() executes, so a page change inside
        // the 100 ms delay saves the newly shown page.
        FileUtils.saveToCamera(this, mBigAdapter.getItem(mPosition).getImagePath());
        Toast.makeText(this, R.string.album_toast_success, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPictureSave(ImageItem imageItem) {
        // Ignores the passed item and saves whichever page mPosition points to.
        this.mTvPager.postDelayed(this, 100);
    }

    @Override
    public void onPictureDelete(ImageItem imageItem) {
        // Follows the same steps as the delete icon, but removes the item handed in by the popup
        // rather than the current page.
        super.mResultCode = -1;
        mBigAdapter.updateAdapterDel(imageItem);
        onUpdateCardsPictureBiggerUIView(mBigAdapter.getCount());
    }

    @Override
    public void onPictureAlbum(ImageItem imageItem) {
        //nothing
    }

    @Override
    public void onPictureCamera(ImageItem imageItem) {
        //nothing
    }
}
