/*
 * Value holder for one image: an optional id, the file path that the adapters use as their view
 * and cache key, and a bitmap slot. Each constructor leaves the fields it is not given null.
 */
package melnodex.libs.loader.album;

import android.graphics.Bitmap;

public class AlbumData
{
    private String mImageID;
    private String mImagePath;
    private Bitmap mBitmap;

    public AlbumData()
    {
    }

    public AlbumData(String mImagePath)
    {
        this.mImagePath = mImagePath;
    }

    public AlbumData(String mImageID, String mImagePath)
    {
        this.mImageID = mImageID;
        this.mImagePath = mImagePath;
    }

    public String getImageID()
    {
        return mImageID;
    }

    public void setImageID(String mImageID)
    {
        this.mImageID = mImageID;
    }

    public String getImagePath()
    {
        return mImagePath;
    }

    public void setImagePath(String mImagePath)
    {
        this.mImagePath = mImagePath;
    }

    public Bitmap getBitmap()
    {
        return mBitmap;
    }

    public void setBitmap(Bitmap mBitmap)
    {
        this.mBitmap = mBitmap;
    }
}
