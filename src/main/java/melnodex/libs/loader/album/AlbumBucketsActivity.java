/*
 * Grid of the images in one album folder, where the user marks images and then previews or commits
 * them. The folder index arrives as album_position, is read in onChangedTitleBar, and on first
 * focus fills the grid from AlbumMgrUtils.buckets(index). Tapping an image opens
 * AlbumBigPicActivity on this folder at that image. The preview button opens it on the chosen
 * images only, and preview and commit are enabled only while choose() is non-empty. A pager result
 * with album_update false, or a commit here, finishes this screen with false so the folder list
 * closes too.
 */
package melnodex.libs.loader.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;

/**
 * 获取系统某一相册文件的某一个文件夹列表的界面
 */
public class AlbumBucketsActivity extends BaseTitleBarActivity implements AlbumGridAdapter.IAlbumCallback, View.OnClickListener
{
    /**
     * Request code for AlbumBigPicActivity; onActivityResult handles only this code.
     */
    private static final int REQUESTCODE_ALBUMBIGPIC = 3;

    private AlbumGridAdapter mGridAdapter;
    private GridView mGridView;
    private TextView mTvPreview, mTvCommit;

    private boolean mIsFirst = true;
    /**
     * Index of this folder in AlbumMgrUtils.buckets(), also forwarded to the pager as
     * album_bucket.
     */
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_bucket);

        mGridView = (GridView) findViewById(R.id.gv_album_list);
        mTvPreview = (TextView) findViewById(R.id.tv_album_preview);
        mTvCommit = (TextView) findViewById(R.id.tv_album_commit);

        mGridAdapter = new AlbumGridAdapter(this);
        mGridAdapter.addCallback(this);
        mGridView.setAdapter(mGridAdapter);
        mTvCommit.setOnClickListener(this);
        mTvPreview.setOnClickListener(this);

        // Sets the buttons from the current choose() count before the grid is filled.
        onExecuteToUpdateViewAndAdapter();
    }

    // ================================================================================
    @Override
    protected void onChangedTitleBar(TextView tv_left, TextView tv_center, TextView tv_right)
    {
        tv_right.setText(R.string.dialog_delete_cancel);

        mPosition = getIntent().getIntExtra("album_position", 0);
        tv_center.setText(getIntent().getStringExtra("album_file"));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        if (mIsFirst)
        {
            mIsFirst = false;

            AlbumBucket mBucket = AlbumMgrUtils.getInstance().buckets(mPosition);
            // An index with no bucket passes null on instead of reading mImageList from it.
            mGridAdapter.updateAdapter(mBucket == null ? null : mBucket.mImageList);
        }
    }

    /**
     * Redraws the grid cells so their marks match choose(), then sets the buttons: with 0 chosen
     * both are disabled and commit shows its plain text; otherwise both are enabled and commit
     * shows the count, so 3 chosen formats 3 into the label.
     */
    private void onExecuteToUpdateViewAndAdapter()
    {
        mGridAdapter.notifyDataSetChanged();

        int mCount = AlbumMgrUtils.getInstance().choose().size();

        if (mCount == 0)
        {
            mTvPreview.setEnabled(false);
            mTvCommit.setEnabled(false);
            mTvCommit.setText(R.string.keyboard_album_commit);
        }
        else
        {
            mTvPreview.setEnabled(true);
            mTvCommit.setEnabled(true);
            mTvCommit.setText(getString(R.string.keyboard_album_choose, mCount));
        }
    }

    // ================================================================================
    @Override
    protected void onTitleBarClickLeft(View v)
    {
        setResult(Activity.RESULT_OK, new Intent().putExtra("album_update", true));
        finish();

        overridePendingTransition(R.anim.anim_down2up, R.anim.anim_up2down);
    }

    @Override
    protected void onTitleBarClickRight(View v)
    {
        // The right title button empties choose() before leaving, returning true so the folder
        // list only stays open.
        AlbumMgrUtils.getInstance().choose().clear();

        setResult(Activity.RESULT_OK, new Intent().putExtra("album_update", true));
        finish();

        overridePendingTransition(R.anim.anim_down2up, R.anim.anim_up2down);
    }

    @Override
    protected boolean executeKeyDownBack(int keyCode, KeyEvent event)
    {
        onTitleBarClickLeft(mTvLeft);
        return true;
    }

    // ================================================================================
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.tv_album_preview)
        {
            // album_type true makes the pager show the chosen images instead of a folder.
            Intent bigpic = new Intent("melnodex.libs.loader.album.action.AlbumBigPicActivity");
            bigpic.putExtra("album_type", true);
            startActivityForResult(bigpic, REQUESTCODE_ALBUMBIGPIC);

            overridePendingTransition(R.anim.anim_down2up, R.anim.anim_up2down);
        }
        else if (v.getId() == R.id.tv_album_commit)
        {
            setResult(Activity.RESULT_OK, new Intent().putExtra("album_update", false));
            finish();

            overridePendingTransition(R.anim.anim_down2up, R.anim.anim_up2down);
        }
    }

    @Override
    public void onAlbumToBigPicture(AlbumData mData, int position)
    {
        Intent bigpic = new Intent("melnodex.libs.loader.album.action.AlbumBigPicActivity");
        bigpic.putExtra("album_type", false);
        bigpic.putExtra("album_position", position);
        // Passes this folder's index so the pager pages through the same image list the grid
        // shows, and position lines up with it.
        bigpic.putExtra("album_bucket", mPosition);
        startActivityForResult(bigpic, REQUESTCODE_ALBUMBIGPIC);

        overridePendingTransition(R.anim.anim_down2up, R.anim.anim_up2down);
    }

    @Override
    public void onAlbumToChoose(AlbumData mData)
    {
        AlbumMgrUtils.getInstance().choose(mData);
        onExecuteToUpdateViewAndAdapter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUESTCODE_ALBUMBIGPIC && resultCode == Activity.RESULT_OK)
        {
            // A missing extra counts as true, so an unexpected result only refreshes instead of
            // closing the chain.
            boolean update = data.getBooleanExtra("album_update", true);

            if (update)
                onExecuteToUpdateViewAndAdapter();
            else
            {
                // Passes the commit on up so AlbumFileActivity finishes too.
                setResult(Activity.RESULT_OK, new Intent().putExtra("album_update", false));
                finish();

                overridePendingTransition(R.anim.anim_down2up, R.anim.anim_up2down);
            }
        }
    }
}
