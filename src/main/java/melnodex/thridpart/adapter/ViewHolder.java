/*
 * Caches the views of one inflated list row so an adapter can recycle rows cheaply. get either
 * inflates a new row and tags it with a new holder, or recovers the holder from a recycled row's
 * tag. getView then memoizes findViewById results by id in a SparseArray. Setters cast the found
 * view to the needed type, apply one change and return the holder for chaining.
 */
package melnodex.thridpart.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import melnodex.thridpart.view.CacheImageView;

public class ViewHolder {
    private SparseArray<View> mViews;
    private View mConvertView;

    private ViewHolder(Context context, int resource) {
        mViews = new SparseArray<>();
        mConvertView = View.inflate(context, resource, null);
        // Storing the holder as the row's tag is what lets get find it again when the row is
        // reused.
        mConvertView.setTag(this);
    }

    /**
     * 获取ViewHolder，convertView为空时新建
     *
     * @param context
     * @param resource
     * @param convertView
     * @return
     */
    public static ViewHolder get(Context context, int resource, View convertView) {
        // A non-null convertView must come from this class, since its tag is cast to ViewHolder.
        // The resource is ignored in that case, so a recycled row keeps the layout it was first
        // inflated with.
        return convertView == null ? new ViewHolder(context, resource) : (ViewHolder) convertView.getTag();
    }

    /**
     * 获取ConvertView
     *
     * @return
     */
    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 通过控件Id获取对应的控件，可作用于点击事件监听器参数为View的
     *
     * @param viewId
     * @return
     */
    public View getView(int viewId) {
        // The first lookup for an id searches the row's hierarchy and later ones hit the cache. A
        // missing id caches null, so its lookup repeats each time.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public ViewHolder setText(int viewId, int textid) {
        // The id must name a TextView or the cast throws; the other setters follow the same rule
        // for their own view types.
        TextView view = (TextView) getView(viewId);
        view.setText(textid);
        // Returning this allows chaining, e.g. holder.setText(a, s).setVisibility(b, View.GONE).
        return this;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = (TextView) getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * @param viewId
     * @param backgroundResId 背景色
     */
    public ViewHolder setBackground(int viewId, int backgroundResId) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundResId);
        return this;
    }

    /**
     * @param viewId
     * @param resId  图片资源
     */
    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = (ImageView) getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = (ImageView) getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public ViewHolder setImageUrl(int viewId, String url) {
        // Loading the image from the URL is left to CacheImageView.
        CacheImageView view = (CacheImageView) getView(viewId);
        view.setImageUrl(url);
        return this;
    }

    public ViewHolder setImageUrl(int viewId, String url, int imageSize, int imageSize2) {
        CacheImageView view = (CacheImageView) getView(viewId);
        view.setImageUrl(url, imageSize, imageSize2);
        return this;
    }

    public ViewHolder setVisibility(int viewId, int visibity) {
        View view = getView(viewId);
        view.setVisibility(visibity);
        return this;
    }

    public ViewHolder setOnClick(int viewId, View.OnClickListener onClickListener) {
        View view = getView(viewId);
        view.setOnClickListener(onClickListener);
        return this;
    }
}
