/*
 * Backs the sign-in photo grid with a list of ImageItem holding up to nine photos plus one shared
 * placeholder item whose empty path draws a camera icon. While fewer than nine photos are held,
 * the placeholder sits at index 0 and shifts every photo position by one, which index() undoes.
 * The three updateAdapter overloads add one item, add a batch, or rebuild from a comma-separated
 * string, and choose() turns the list back into such a string. getView expands stored
 * "customer_notes_image/" names into local paths under mFileTitle.
 */
package melnodex.libs.team.signin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import melnodex.app.AppContext;
import melnodex.app.R;
import melnodex.libs.loader.album.AlbumMgrCache;
import melnodex.libs.loader.album.ImageItem;
import melnodex.thridpart.utils.LayoutUtils;
import melnodex.thridpart.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SignInTodayAdapter extends BaseAdapter {
    private Context mContext;
    private List<ImageItem> mList;

    /**
     * Camera icon, decoded once and shared by every placeholder cell.
     */
    private Bitmap mBitmap;
    private AlbumMgrCache mAlbumCache;
    private int mItemWidth;

    //文件路径
    private String mFileTitle;
    /**
     * The single placeholder instance; removal and re-insertion rely on this exact reference.
     */
    private ImageItem mImageItem;

    public SignInTodayAdapter(Context context) {
        mContext = context;
        mFileTitle = "";
        mList = new ArrayList<ImageItem>();
        mImageItem = new ImageItem();
        mList.add(mImageItem);
        mAlbumCache = new AlbumMgrCache();

        //每项图片的宽度
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.textsize_dp_10);
        // Example: display width 1080 and padding 30 give (1080 - 60) / 4 - 30 = 225 px per square
        // cell.
        mItemWidth = (AppContext.getInstance().getDisplayWidth() - 2 * padding) / 4 - padding;
    }

    public void setFileTitle(String filePath) {
        // Null becomes an empty string so the later string replacements always have a value.
        mFileTitle = filePath == null ? "" : filePath;
    }

    public void updateAdapter(ImageItem imageItem) {
        if (imageItem != null) {
            // Removing the placeholder first puts the new photo after the existing ones and lets
            // the size check count photos only; 8 photos become 9 and the placeholder is not
            // re-added.
            mList.remove(mImageItem);
            mList.add(imageItem);
            if (mList.size() < 9) {
                mList.add(0, mImageItem);
            }
            notifyDataSetChanged();
        }
    }

    public void updateAdapter(List<ImageItem> imageItems) {
        if (imageItems != null && imageItems.size() != 0) {
            mList.remove(mImageItem);
            for (ImageItem imageItem : imageItems) {
                // Example: with 7 photos held and a batch of 5, only 2 are added and the other 3
                // are dropped.
                if (mList.size() == 9) break;
                mList.add(imageItem);
            }
            if (mList.size() < 9) {
                mList.add(0, mImageItem);
            }
            notifyDataSetChanged();
        }
    }

    public void updateAdapter(String cardFile) {
        // Clears the placeholder too; null or empty input leaves just the placeholder, and empty
        // segments such as the middle of "a,,b" are skipped.
        mList.clear();
        if (!StringUtils.getInstance().isEmpty(cardFile)) {
            String[] cards = cardFile.split(",");
            for (String card : cards) {
                if (!StringUtils.getInstance().isEmpty(card)) {
                    mList.add(new ImageItem(card));
                }
            }
            if (mList.size() < 9) {
                mList.add(0, mImageItem);
            }
            notifyDataSetChanged();
        } else {
            mList.add(mImageItem);
            notifyDataSetChanged();
        }
    }

    public String choose() {
        StringBuilder sb_cards = new StringBuilder();
        for (ImageItem imageItem : mList) {
            String cardPath = imageItem.getImagePath();
            if (!StringUtils.getInstance().isEmpty(cardPath)) {
                // Strips the local directory prefix: "/cache/a.jpg" with title "/cache/" is sent
                // as "customer_notes_image/a.jpg".
                cardPath = cardPath.replaceAll(mFileTitle, "");
                sb_cards.append(",").append("customer_notes_image/" + cardPath);
            }
        }
        // Drops the leading comma, so two photos give
        // "customer_notes_image/a.jpg,customer_notes_image/b.jpg" and no photos give "".
        return sb_cards.toString().replaceFirst(",", "");
    }

    public int index(int selectIndex) {
        // With the placeholder present, grid position 3 maps to photo 2; with nine photos there is
        // no offset.
        return mList.contains(mImageItem) ? selectIndex -1 : selectIndex;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.layout_signin_item_today, null);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.iv_item_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageItem imageItem = mList.get(position);
        String imagePath = imageItem.getImagePath();
        if (StringUtils.getInstance().isEmpty(imagePath)) {
            if (mBitmap == null) {
                mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_signin_camera);
            }
            holder.mImageView.setImageBitmap(mBitmap);
        } else {
            // Paths containing "FastRecord" stay as they are; others carrying the prefix get
            // mFileTitle prepended, and the result is saved back so choose() can strip it again.
            if (!imagePath.contains("FastRecord")) {
                if (imagePath.contains("customer_notes_image/")) {
                    imagePath = mFileTitle + imagePath.replace("customer_notes_image/", "");
                    imageItem.setImagePath(imagePath);
                }
            }
            // Tags the view with the path about to be loaded before handing it to the album cache.
            holder.mImageView.setTag(imageItem.getImagePath());
            mAlbumCache.displayImageSmall(holder.mImageView, imageItem.getImagePath());
        }
        // Each cell is forced to a square of the width computed in the constructor.
        LayoutUtils.getInstance().layout(holder.mImageView, mItemWidth, mItemWidth);
        return convertView;
    }

    private class ViewHolder {
        ImageView mImageView;
    }
}
