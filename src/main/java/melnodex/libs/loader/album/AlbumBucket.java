package melnodex.libs.loader.album;

import java.util.List;

/**
 * Holds one folder's name, its image list and a count field.
 */
public class AlbumBucket
{
    public int mCount = 0;
    public String mBucketName;
    public List<AlbumData> mImageList;
}
