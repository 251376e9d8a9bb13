/*
 * Grid of every local image without folder grouping, the first screen of the picker. It fills from
 * AlbumMgrUtils.list(true) on first focus. Tapping an image opens AlbumBigPicActivity at that
 * index over list() (album_bucket -1), preview opens it on choose() only, and the left title
 * button opens AlbumFileActivity to browse by folder. All children answer with the same request
 * code, so onActivityResult treats them alike: album_update true redraws the selection, and false
 * finishes this screen with false, handing the commit to its own caller.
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
 * 获取本地相册文件列表的界面(不分文件夹)
 */
public class AlbumGridActivity extends BaseTitleBarActivity implements AlbumGridAdapter.IAlbumCallback, View.OnClickListener {
    /**
     * Request code used for every child screen, including the folder list opened from the left
     * title button.
     */
    private static final int REQUESTCODE_ALBUMBIGPIC = 3;
    private AlbumGridAdapter mGridAdapter;
    private GridView mGridView;
    private TextView mTvPreview;
    private TextView mTvCommit;

    private boolean mIsFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_grid);

        mGridView = (GridView) findViewById(R.id.gv_album_list);
        mTvPreview = (TextView) findViewById(R.id.tv_album_preview);
        mTvCommit = (TextView) findViewById(R.id.tv_album_commit);

        mGridAdapter = new AlbumGridAdapter(this);
        mGridAdapter.addCallback(this);
        mGridView.setAdapter(mGridAdapter);
        mTvCommit.setOnClickListener(this);
        mTvPreview.setOnClickListener(this);
    }

    //================================================================================
    @Override
    protected void onChangedTitleBar(TextView tv_left, TextView tv_center, TextView tv_right) {
        // Clears the left button's drawables so it shows only the text set next.
        tv_left.setCompoundDrawables(null, null, null, null);
        tv_left.setText(R.string.album_title_album);
        tv_center.setText(R.string.keyboard_text_album);
        tv_right.setText(R.string.dialog_delete_cancel);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (mIsFirst) {
            mIsFirst = false;

            // Fills the grid once; the pager later reads list() for album_bucket -1, so positions
            // tapped here are taken as indexes into that list.
            mGridAdapter.updateAdapter(AlbumMgrUtils.getInstance().list(true));
            onExecuteToUpdateViewAndAdapter();
        }
    }

    /**
     * Redraws cells to match choose() and sets preview and commit: both disabled with 0 chosen,
     * otherwise enabled with the count in the commit label.
     */
    private void onExecuteToUpdateViewAndAdapter() {
        mGridAdapter.notifyDataSetChanged();

        int mCount = AlbumMgrUtils.getInstance().choose().size();

        if (mCount == 0) {
            mTvPreview.setEnabled(false);
            mTvCommit.setEnabled(false);
            mTvCommit.setText(R.string.keyboard_album_commit);
        } else {
            mTvPreview.setEnabled(true);
            mTvCommit.setEnabled(true);
            mTvCommit.setText(getString(R.string.keyboard_album_choose, mCount));
        }
    }

    //================================================================================
    @Override
    protected void onTitleBarClickLeft(View v) {
        Intent album = new Intent("melnodex.libs.loader.album.action.AlbumFileActivity");
        // Reuses REQUESTCODE_ALBUMBIGPIC, so a folder-list commit returns through the same branch
        // of onActivityResult and closes this screen too.
        startActivityForResult(album, REQUESTCODE_ALBUMBIGPIC);

        overridePendingTransition(R.anim.anim_down2up, R.anim.anim_up2down);
    }

    @Override
    protected void onTitleBarClickRight(View v) {
        AlbumMgrUtils.getInstance().choose().clear();

        setResult(Activity.RESULT_OK, new Intent().putExtra("album_update", true));
        finish();

        overridePendingTransition(R.anim.anim_down2up, R.anim.anim_up2down);
    }

    @Override
    protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
        // Back leaves the picker directly with album_update true, unlike the left button, which
        // opens the folder list.
        setResult(Activity.RESULT_OK, new Intent().putExtra("album_update", true));
        finish();

        overridePendingTransition(R.anim.anim_down2up, R.anim.anim_up2down);
        return true;
    }

    //================================================================================
    @Override
    public void onAlbumToBigPicture(AlbumData mData, int position) {
        Intent bigpic = new Intent("melnodex.libs.loader.album.action.AlbumBigPicActivity");
        bigpic.putExtra("album_type", false);
        bigpic.putExtra("album_position", position);
        // -1 tells the pager to use all images instead of one bucket.
        bigpic.putExtra("album_bucket", -1);
        startActivityForResult(bigpic, REQUESTCODE_ALBUMBIGPIC);

        overridePendingTransition(R.anim.anim_down2up, R.anim.anim_up2down);
    }

    @Override
    public void onAlbumToChoose(AlbumData mData) {
        AlbumMgrUtils.getInstance().choose(mData);
        onExecuteToUpdateViewAndAdapter();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_album_preview) {
            Intent bigpic = new Intent("melnodex.libs.loader.album.action.AlbumBigPicActivity");
            bigpic.putExtra("album_type", true);
            startActivityForResult(bigpic, REQUESTCODE_ALBUMBIGPIC);

            overridePendingTransition(R.anim.anim_down2up, R.anim.anim_up2down);
        } else if (v.getId() == R.id.tv_album_commit) {
            // false tells the caller that a selection was committed.
            setResult(Activity.RESULT_OK, new Intent().putExtra("album_update", false));
            finish();

            overridePendingTransition(R.anim.anim_down2up, R.anim.anim_up2down);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUESTCODE_ALBUMBIGPIC && resultCode == Activity.RESULT_OK) {
            // A missing extra counts as true, which only refreshes.
            boolean update = data.getBooleanExtra("album_update", true);

            if (update)
                onExecuteToUpdateViewAndAdapter();
            else {
                setResult(Activity.RESULT_OK, new Intent().putExtra("album_update", false));
                finish();

                overridePendingTransition(R.anim.anim_down2up, R.anim.anim_up2down);
            }
        }

    }
}
