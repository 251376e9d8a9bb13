/*
 * Full-screen pager for browsing album images one at a time and marking them in AlbumMgrUtils'
 * shared choose() list. On the first window focus it reads the intent extras to fill
 * AlbumBigPicAdapter with one of three lists: the chosen images (album_type true), all images, or
 * one bucket's images. Every page change then refreshes the title counter, the right-hand marker
 * drawable and the commit label. Leaving returns RESULT_OK with album_update true on back or the
 * left title button, so the caller only refreshes, and false on commit, so the caller finishes as
 * well.
 */
package melnodex.libs.loader.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;

/**
 * 相册预览界面
 */
public class AlbumBigPicActivity extends BaseTitleBarActivity implements ViewPager.OnPageChangeListener, View.OnClickListener
{
    /**
     * Makes onWindowFocusChanged fill the adapter only on the first focus gain, not each time the
     * window regains focus.
     */
    private boolean mIsFrist = true;

    private AlbumViewPager mAlbumViewPager;
    private AlbumBigPicAdapter mBigPicAdapter;
    private TextView mTvCommit;

    /**
     * Index of the page on screen; the title counter, the right-button action and the commit
     * fallback all read it.
     */
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_bigpic);

        mAlbumViewPager = (AlbumViewPager) findViewById(R.id.albumviewpager);
        mTvCommit = (TextView) findViewById(R.id.tv_album_commit);

        // Puts a 20-pixel gap between neighbouring pages.
        mAlbumViewPager.setPageMargin(20);
        mBigPicAdapter = new AlbumBigPicAdapter(this);
        mAlbumViewPager.setAdapter(mBigPicAdapter);

        mAlbumViewPager.setOnPageChangeListener(this);
        mTvCommit.setOnClickListener(this);
    }

    //================================================================================
    @Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

    @Override
    protected void onChangedTitleBar(TextView tv_left, TextView tv_center, TextView tv_right)
    {
        tv_right.setText(R.string.jixin_default);
    }
    //================================================================================
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        if (mIsFrist)
        {
            mIsFrist = false;

            // Preview callers send no position, so this defaults to 0; in the chosen-images branch
            // the pager is not moved and stays on page 0.
            mPosition = getIntent().getIntExtra("album_position", 0);

            if (getIntent().getBooleanExtra("album_type", true))
            {
                mBigPicAdapter.updateAdapter(AlbumMgrUtils.getInstance().choose());
                onExecuteToUpdateView(mBigPicAdapter.getItem(mPosition));
            }
            else
            {
                // -1 means all images from list(), and any other value indexes buckets(), matching
                // the bucket position the caller passed along; for example, 2 shows
                // buckets(2).mImageList.
                int bucket = getIntent().getIntExtra("album_bucket", -1);

                if (-1 == bucket)
                    mBigPicAdapter.updateAdapter(AlbumMgrUtils.getInstance().list());
                else
                    mBigPicAdapter.updateAdapter(AlbumMgrUtils.getInstance().buckets(bucket).mImageList);

                // With smoothScroll false the pager jumps straight to the tapped image instead of
                // animating across the earlier pages.
                mAlbumViewPager.setCurrentItem(mPosition, false);
                onExecuteToUpdateView(mBigPicAdapter.getItem(mPosition));
            }
        }
    }
    
    /**
     * Shared refresh for the current item: the marker drawable from ids(), a 1-based counter such
     * as 3/10 for mPosition 2 of 10 items, and the commit label with the chosen count, or the
     * plain commit text when none are chosen.
     */
    private void onExecuteToUpdateView(AlbumData mAlbumData)
    {
        Drawable mDrawable = AlbumMgrUtils.getInstance().ids(getResources(), mAlbumData);
        mTvRight.setCompoundDrawables(null, null, mDrawable, null);

        mTvCenter.setText((mPosition + 1) + "/" + mBigPicAdapter.getCount());

        int mCount = AlbumMgrUtils.getInstance().choose().size();

        if (mCount == 0)
            mTvCommit.setText(R.string.keyboard_album_commit);
        else
            mTvCommit.setText(getString(R.string.keyboard_album_choose, mCount));
    }

    //================================================================================
    @Override
    protected boolean executeKeyDownBack(int keyCode, KeyEvent event)
    {
        onTitleBarClickLeft(mTvLeft);
        return true;
    }
    
    @Override
    protected void onTitleBarClickLeft(View v)
    {
        // album_update true tells the caller to redraw its selection state and stay open.
        setResult(Activity.RESULT_OK, new Intent().putExtra("album_update", true));
        finish();

        overridePendingTransition(R.anim.anim_down2up, R.anim.anim_up2down);
    }

    @Override
    protected void onTitleBarClickRight(View v)
    {
        // Passes the current page's item to choose(AlbumData), then redraws so the marker and
        // count reflect the new selection.
        AlbumData mData = mBigPicAdapter.getItem(mPosition);
        AlbumMgrUtils.getInstance().choose(mData);
        onExecuteToUpdateView(mData);
    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        // Keeps mPosition in step with swipes so the right-button and commit actions act on the
        // visible page.
        mPosition = position;
        onExecuteToUpdateView(mBigPicAdapter.getItem(mPosition));
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.tv_album_commit)
        {
            // Committing with nothing chosen takes the page on screen as the single result.
            if (AlbumMgrUtils.getInstance().choose().size() == 0)
                AlbumMgrUtils.getInstance().choose().add(mBigPicAdapter.getItem(mPosition));

            // false asks each calling screen to finish in turn, closing the picker chain.
            setResult(Activity.RESULT_OK, new Intent().putExtra("album_update", false));
            finish();

            overridePendingTransition(R.anim.anim_down2up, R.anim.anim_up2down);
        }
    }
}
