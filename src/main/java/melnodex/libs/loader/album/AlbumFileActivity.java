/*
 * List of album folders from AlbumMgrUtils.buckets(), filled on the first window focus. Tapping a
 * folder opens AlbumBucketsActivity with the row index and folder name; the index is later used to
 * read buckets() again, so row order must match that list. A child result with album_update false,
 * meaning the user committed, makes this screen finish with false as well, while true leaves it
 * open. Back and the left title button return true, and the right one clears choose() first.
 */
package melnodex.libs.loader.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;

/**
 * 获取系统相册文件列表的界面
 */
public class AlbumFileActivity extends BaseTitleBarActivity implements AdapterView.OnItemClickListener
{
    /**
     * Request code for AlbumBucketsActivity results.
     */
    private static final int REQUESTCODE_BUCHET = 1;

    private AlbumFileAdapter mFileAdapter;

    private ListView mListView;
    private boolean mIsFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_file);

        mListView = (ListView) findViewById(R.id.lv_albumfile_list);
        mFileAdapter = new AlbumFileAdapter(this);
        mListView.setAdapter(mFileAdapter);
        mListView.setOnItemClickListener(this);
    }

    // ================================================================================
    @Override
    protected void onChangedTitleBar(TextView tv_left, TextView tv_center, TextView tv_right)
    {
        tv_right.setText(R.string.dialog_delete_cancel);
        tv_center.setText(R.string.album_title_file);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        if (mIsFirst)
        {
            mIsFirst = false;
            mFileAdapter.updateAdapter(AlbumMgrUtils.getInstance().buckets());
        }
    }

    // ================================================================================
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent album = new Intent("melnodex.libs.loader.album.action.AlbumBucketsActivity");
        String name = mFileAdapter.getItem(position).mBucketName;
        // The row position doubles as the bucket index that AlbumBucketsActivity passes to
        // buckets().
        album.putExtra("album_position", position);
        album.putExtra("album_file", name);
        startActivityForResult(album, REQUESTCODE_BUCHET);

        overridePendingTransition(R.anim.anim_down2up, R.anim.anim_up2down);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUESTCODE_BUCHET && resultCode == Activity.RESULT_OK)
        {
            // A missing extra counts as true, so this screen stays open.
            boolean update = data.getBooleanExtra("album_update", true);

            // Only false, set when a child committed, closes this screen; true needs no refresh
            // because the folder list shows no selection marks.
            if (!update)
            {
                setResult(Activity.RESULT_OK, new Intent().putExtra("album_update", false));
                finish();

                overridePendingTransition(R.anim.anim_down2up, R.anim.anim_up2down);
            }
        }
    }
}
