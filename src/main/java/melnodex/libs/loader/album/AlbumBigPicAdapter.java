/*
 * Pager adapter that shows each AlbumData as a full-size zoomable image. Page views are cached per
 * image path behind SoftReferences, so a page revisited before the garbage collector reclaims its
 * view reuses that view instead of building a new one. AlbumMgrCache loads the large bitmap into
 * each view as it is instantiated.
 */
package melnodex.libs.loader.album;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import melnodex.thridpart.view.zoom.ZoomImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumBigPicAdapter extends PagerAdapter
{
    private List<AlbumData> mList;
    private Context mContext;
    /**
     * Maps an image path to its page view; the soft reference lets the collector reclaim
     * off-screen views under memory pressure.
     */
    private Map<String, SoftReference<View>> mMaps;

    private AlbumMgrCache mAlbumCache;

    public AlbumBigPicAdapter(Context c)
    {
        mContext = c;
        mList = new ArrayList<AlbumData>();
        mMaps = new HashMap<String, SoftReference<View>>();
        mAlbumCache = new AlbumMgrCache();
    }

    public void updateAdapter(List<AlbumData> list)
    {
        mList.clear();
        // A null list adds the just-cleared mList to itself, leaving the adapter empty rather than
        // throwing.
        mList.addAll(list == null ? mList : list);
        notifyDataSetChanged();
    }

    public AlbumData getItem(int position)
    {
        return mList.get(position);
    }

    @Override
    public int getCount()
    {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object)
    {
        // The base class returns POSITION_UNCHANGED, so notifyDataSetChanged keeps pages already
        // built instead of recreating them.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        String path = mList.get(position).getImagePath();

        SoftReference<View> reference = mMaps.get(path);
        View v = null;

        // 复用仍未被回收的View
        if (reference == null || (v = reference.get()) == null)
        {
            v = new ZoomImageView(mContext);
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            mMaps.put(path, new SoftReference<View>(v));
        }

        ((ZoomImageView) v).setTag(path);
        // Reloads the image even for a reused view; the tag set just before holds the path this
        // view now shows.
        mAlbumCache.displayImageBigger((ZoomImageView) v, path);

        // 添加View
        ((ViewPager) container).addView(v);

        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        String path = mList.get(position).getImagePath();

        SoftReference<View> reference = mMaps.get(path);

        // A page on screen is held strongly by the container, so its reference can only be cleared
        // after removal; a null here means nothing is left to remove.
        if (reference != null)
        {
            View v = reference.get();

            if (v != null)
            {
                // 移除View
                ((ViewPager) container).removeView(v);
            }
        }

    }

}
