/*
 * List adapter for album folders: each row shows the first image as a cover, the folder name and
 * the image count, reusing recycled rows through a ViewHolder tag. Thumbnails are loaded by
 * AlbumMgrCache.displayImageSmall.
 */
package melnodex.libs.loader.album;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import melnodex.app.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumFileAdapter extends BaseAdapter
{
    private List<AlbumBucket> mList;
    private Context mContext;
    private AlbumMgrCache mAlbumCache;

    public AlbumFileAdapter(Context c)
    {
        mContext = c;
        mAlbumCache = new AlbumMgrCache();
        mList = new ArrayList<AlbumBucket>();
    }

    public void updateAdapter(List<AlbumBucket> list)
    {
        mList.clear();
        // A null list adds the cleared mList to itself, which leaves the adapter empty.
        mList.addAll(list == null ? mList : list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mList.size();
    }

    @Override
    public AlbumBucket getItem(int position)
    {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position serves as the id, so ids follow row order rather than the bucket.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder mHolder;

        if (convertView == null)
        {
            mHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.layout_item_albumfile, null);
            mHolder.mIvPic = (ImageView) convertView.findViewById(R.id.iv_albumfile_pic);
            mHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_albumfile_name);
            mHolder.mTvNumber = (TextView) convertView.findViewById(R.id.tv_albumfile_number);
            convertView.setTag(mHolder);
        }
        else
            mHolder = (ViewHolder) convertView.getTag();

        AlbumBucket mBucket = mList.get(position);

        // A null or empty folder shows the placeholder picture, a blank name and 0; the image
        // view's tag is not set in this branch.
        if (mBucket.mImageList == null || mBucket.mImageList.size() == 0)
        {
            mHolder.mIvPic.setImageResource(R.drawable.plugin_camera_no_pictures);
            mHolder.mTvName.setText("");
            mHolder.mTvNumber.setText("0");
        }
        else
        {
            AlbumData mData = mBucket.mImageList.get(0);

            // Tags the view with the cover path before the load, so a recycled row records which
            // image it now shows.
            mHolder.mIvPic.setTag(mData.getImagePath());
            mAlbumCache.displayImageSmall(mHolder.mIvPic, mData.getImagePath());

            mHolder.mTvName.setText(mBucket.mBucketName);
            // The count comes from the list size, so a folder of 12 images shows "12".
            mHolder.mTvNumber.setText("" + mBucket.mImageList.size());
        }

        return convertView;
    }

    private class ViewHolder
    {
        ImageView mIvPic;
        TextView mTvName;
        TextView mTvNumber;
    }

}
