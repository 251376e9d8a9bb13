/*
 * Fetches a URL over HTTP on a background AsyncTask and saves the body in the cache directory,
 * under a name built from the account and the current time. It then hands the resulting File, or
 * null on failure, to a callback on the main thread. downLoad is the public entry point; download
 * does the blocking transfer and runs only from doInBackground.
 */
package melnodex.libs.loader;

import android.os.AsyncTask;

import melnodex.thridpart.utils.FileUtils;
import melnodex.thridpart.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CHttpHelper {

    /**
     * 下载文件接口
     */
    public interface HttpDownLoadCallback {

        //下载文件,判断是否下载完毕
        public void onHttpDownLoad(File file);
    }

    /**
     * 异步下载文件至缓存目录
     *
     * @param account
     *
     * @param httpUrl
     */
    public void downLoad(final String account, final String httpUrl, final HttpDownLoadCallback callback) {
        // The string passed to execute is never read; doInBackground uses the captured account and
        // URL.
        new AsyncTask<String, Void, File>() {
            @Override
            protected File doInBackground(String... params) {
                return download(account, httpUrl);
            }

            @Override
            protected void onPostExecute(File file) {
                if (callback != null){
                    // The file is null if creation failed or the transfer threw, because download
                    // returns null on any exception.
                    callback.onHttpDownLoad(file);
                }
            }
        }.execute("下载微信头像，并上传到OSS上");
    }




    /**
     * http下载文件
     *
     * @param httpUrl
     *
     * @return
     */
    private File download(String account, String httpUrl) {
        LogUtils.i("http download url: " + httpUrl);
        long time = System.currentTimeMillis();
        // Account u1 at millis 1234 gives u1_1234.jpg, and the extension is .jpg whatever the
        // content. This second clock read can differ from time, which is kept only for the log.
        String picName = account + "_" + System.currentTimeMillis() + ".jpg";
        File file = null;
        byte[] buffer = new byte[2048];
        try {
            URL url = new URL(httpUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // The file is created before the input stream opens; if the request fails it is
            // deleted and null is returned.
            file = FileUtils.createNewFile(FileUtils.getCacheFile(), picName);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            InputStream inputStream = urlConnection.getInputStream();
            // Copies in 2048-byte chunks until read returns -1 at the end of the stream.
            while (true) {
                int length = inputStream.read(buffer);
                if (length == -1) {
                    break;
                }
                bos.write(buffer, 0, length);
            }
            bos.flush();
            bos.close();
            inputStream.close();
            urlConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            if (file != null) {
                file.delete();
            }
            file = null;
        }
        // The elapsed time is logged on success and on failure alike.
        LogUtils.i("http download time: " + (System.currentTimeMillis() - time) + "ms");
        return file;
    }


}
