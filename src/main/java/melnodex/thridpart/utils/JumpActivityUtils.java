/*
 * Starts the app's screens and system pickers (web pages, camera, video recorder, album grid and
 * outside file viewers) and turns their results back into callbacks. Callers launch through one of
 * the onJumpTo methods and must pass their own onActivityResult on to onActivityResult here,
 * because the request codes are private and only that method recognizes them. The single shared
 * instance carries the camera output file from createIntentCamera to the later camera result, so
 * both must go through getInstance. The mineType and fileType helpers map file names to MIME
 * strings for viewing or picking documents.
 */
package melnodex.thridpart.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import melnodex.app.BaseApplication;
import melnodex.app.R;
import melnodex.libs.fragment.BaseTCFragment;
import melnodex.libs.loader.album.AlbumMgrUtils;
import melnodex.libs.loader.album.ImageItem;
import melnodex.thridpart.activity.BaseActivity;
import melnodex.thridpart.notes.http.CNoteHttpPost;

import java.io.File;
import java.util.List;

public class JumpActivityUtils {

    /**
     * These request codes are private, and onActivityResult ignores any result with another code
     * or with a result other than RESULT_OK.
     */
    private static final int REQUESTCODE_ALBUM = 9991;
    private static final int REQUESTCODE_CAMERA = 9992;
    private static final int REQUESTCODE_FILE = 9993;
    private static final int REQUESTCODE_VIDEO = 9994;

    /**
     * Order matters because mineType(int) indexes this array: codes 1 through 8 from
     * mineType(String) select entries 0 through 7, wps through pptx.
     */
    private static final String[] MINE_TYPE = {"application/vnd.ms-works",// wps
            "application/pdf",// pdf
            "application/msword",// doc
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",// docx
            "application/vnd.ms-excel",// xls
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",// xlsx
            "application/vnd.ms-powerpoint",// ppt
            "application/vnd.openxmlformats-officedocument.presentationml.presentation",// pptx
            "audio/x-wav", // wav
            "audio/x-mpeg", // mp3
            "audio/mp4a-latm"}; // amr m4a

    private static JumpActivityUtils instance = null;

    /**
     * Set each time a camera intent is built and read when the camera result arrives, so a second
     * capture started before the first returns replaces it.
     */
    private File mFileCamera;

    private JumpActivityUtils() {
    }

    public static JumpActivityUtils getInstance() {
        if (instance == null) {
            instance = new JumpActivityUtils();
        }
        return instance;
    }

    public void onJumpToUrlLink(String name, String url, BaseActivity activity) {
        Intent intent_help = new Intent("melnodex.libs.activity.action.UrlLinkActivity");
        intent_help.putExtra("help_name", name);
        intent_help.putExtra("help_url", url);
        activity.startActivity(intent_help);
    }

    public void onJumpToUrlWeb(int name, String url, BaseActivity activity) {
        Intent intent_help = new Intent("melnodex.libs.activity.action.WebViewActivity");
        intent_help.putExtra("help_name", name);
        intent_help.putExtra("help_url", url);
        intent_help.putExtra("help_mode", 2);
        activity.startActivity(intent_help);
    }

    public void onJumpToVedio(BaseActivity activity) {
        activity.startActivityForResult(createIntentVedio(), REQUESTCODE_VIDEO);
    }

    public void onJumpToCamera(BaseActivity activity) {
        activity.startActivityForResult(createIntentCamera(), REQUESTCODE_CAMERA);
    }

    public void onJumpToCamera(BaseTCFragment fragment) {
        fragment.startActivityForResult(createIntentCamera(), REQUESTCODE_CAMERA);
    }

    public void onJumpToAlbum(BaseActivity activity) {
        onJumpToAlbum(activity, 1);
    }

    public void onJumpToAlbum(BaseActivity activity, int number) {
        // The number goes to the album manager before the grid starts, and onActivityResult later
        // reads the selection back through convert().
        AlbumMgrUtils.getInstance().addType(number);
        activity.startActivityForResult(new Intent("melnodex.libs.loader.album.action.AlbumGridActivity"), REQUESTCODE_ALBUM);
        // Must come after startActivityForResult so the transition applies to the grid just
        // launched.
        activity.overridePendingTransition(R.anim.anim_down2up, R.anim.anim_up2down);
    }

    private Intent createIntentCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The name is the user id followed by the current time in milliseconds; for example, user
        // 42 at time 1000 gives "421000.jpg".
        String fileName = String.valueOf(CNoteHttpPost.getInstance().getUserID()) + System.currentTimeMillis() + ".jpg";
        mFileCamera = FileUtils.createNewFile(FileUtils.getCacheFile(), fileName);
        // The camera app writes the photo into this file instead of returning it in the result
        // intent, which is why onActivityResult hands back mFileCamera rather than reading data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileCamera));
        return intent;
    }

    private Intent createIntentVedio() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Quality 1 asks the recorder for high quality; 0 would ask for low quality.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        return intent;
    }

    public void onJumpToFile(BaseActivity activity, File file, String mimeType) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, mimeType);
            // If no installed app can view this type, the start throws and the catch shows an
            // open-error toast instead.
            activity.startActivityForResult(intent, REQUESTCODE_FILE);
        } catch (Exception e) {
            activity.showToast(R.string.group_file_openerror);
        }
    }

    /**
     * Returns a code from the lower-cased extension, so "Report.DOCX" gives 4. A ".docx" name
     * cannot match ".doc" because endsWith compares the last characters. All audio extensions
     * share code 9, and an empty path or any other extension gives 0.
     */
    public int mineType(String filePath) {
        int type = 0;
        if (!StringUtils.getInstance().isEmpty(filePath)) {
            if (filePath.toLowerCase().endsWith(".wps")) {
                type = 1;
            } else if (filePath.toLowerCase().endsWith(".pdf")) {
                type = 2;
            } else if (filePath.toLowerCase().endsWith(".doc")) {
                type = 3;
            } else if (filePath.toLowerCase().endsWith(".docx")) {
                type = 4;
            } else if (filePath.toLowerCase().endsWith(".xls")) {
                type = 5;
            } else if (filePath.toLowerCase().endsWith(".xlsx")) {
                type = 6;
            } else if (filePath.toLowerCase().endsWith(".ppt")) {
                type = 7;
            } else if (filePath.toLowerCase().endsWith(".pptx")) {
                type = 8;
            } else if (filePath.toLowerCase().endsWith(".amr")
                    || filePath.toLowerCase().endsWith(".mp3")
                    || filePath.toLowerCase().endsWith(".m4a")
                    || filePath.toLowerCase().endsWith(".wav")) {
                type = 9;
            }
        }
        return type;
    }

    /**
     * Expects a code from mineType(String) minus one, an index into MINE_TYPE. -1 (code 0) or any
     * other out-of-range index is caught and returns null.
     */
    public String mineType(int type) {
        String mineType = null;
        try {
            mineType = MINE_TYPE[type];
        } catch (Exception e) {
        }
        return mineType;
    }

    /**
     * Joins every MIME type with semicolons: the loop builds a leading ";", as in ";a;b", and
     * replaceFirst strips that first one to give "a;b".
     */
    public String mineType() {
        StringBuilder sb_type = new StringBuilder();
        for (String mineType : MINE_TYPE) {
            sb_type.append(";").append(mineType);
        }
        return sb_type.toString().replaceFirst(";", "");
    }

    /**
     * Resolves a Uri to a local file. Content Uris are queried for the _data column, keeping the
     * value from the last row, and file Uris use their path directly. Other schemes, an empty path
     * or any exception during the query give null.
     */
    public File filePath(Context context, Uri uri) {
        String path = null;
        try {
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                String[] proj = {"_data"};
                Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
                while (cursor.moveToNext()) {
                    path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                }
                cursor.close();
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                path = uri.getPath();
            }
        } catch (Exception e) {
        }
        return StringUtils.getInstance().isEmpty(path) ? null : new File(path);
    }

    /**
     * Returns the text after the last dot, so "a.b.pdf" gives "pdf". With no dot, lastIndexOf
     * gives -1 and the whole name comes back; a null name is caught and gives an empty string.
     */
    public String fileType(String fileName) {
        String fileType = "";
        try {
            fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
        } catch (Exception e) {

        }
        return fileType;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, final IJumpCallback callback) {
        if (requestCode == REQUESTCODE_CAMERA && resultCode == Activity.RESULT_OK) {
            if (callback != null) {
                // Posts the callback 500 ms later through a Handler bound to the calling thread's
                // Looper, so this must be called on a Looper thread such as the main thread;
                // mFileCamera is read when the Runnable runs, not now.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.onJumpResultCamera(mFileCamera);
                    }
                }, 500);
            }
        } else if (requestCode == REQUESTCODE_VIDEO && resultCode == Activity.RESULT_OK) {
            if (callback != null) {
                // The recorder returns the content Uri of the new clip, and its row supplies the
                // media id and file path for an ImageItem, delivered through the album callback
                // with no list. A Uri that yields no row reports null for both arguments.
                ContentResolver resolver = BaseApplication.getContext().getContentResolver();
                Uri uri = data.getData();
                Cursor cursor = resolver.query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    cursor.close();
                    ImageItem imageItemVideo = new ImageItem(String.valueOf(id), path);
                    callback.onJumpResultAlbum(null, imageItemVideo);
                } else {
                    callback.onJumpResultAlbum(null, null);
                }
            }
        } else if (requestCode == REQUESTCODE_ALBUM && resultCode == Activity.RESULT_OK) {
            if (callback != null) {
                // album_update defaults to true when absent, and then the selection is cleared
                // with no callback. Only an explicit false delivers the converted selection, with
                // its first item as the single file, and an empty selection gives no callback.
                // Both branches clear the selection afterwards so the next pick starts empty.
                if (data.getBooleanExtra("album_update", true)) {
                    AlbumMgrUtils.getInstance().choose().clear();
                } else {
                    List<ImageItem> list = AlbumMgrUtils.getInstance().convert();
                    if (list != null && list.size() > 0) {
                        callback.onJumpResultAlbum(list, list.get(0));
                    }
                    AlbumMgrUtils.getInstance().choose().clear();
                }
            }
        }
    }

    public interface IJumpCallback {
        void onJumpResultCamera(File file);

        /**
         * Used for album picks and recorded videos alike; for a video, files is null and
         * singleFile holds the clip, or both are null.
         */
        void onJumpResultAlbum(List<ImageItem> files, ImageItem singleFile);
    }
}
