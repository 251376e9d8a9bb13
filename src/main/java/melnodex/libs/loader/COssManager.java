/*
 * Offers OSS uploads and downloads for images, audio, logs and other files, and maps object keys
 * to files in the local cache or download directory. One lazily created instance holds one
 * COssHelper that init must set before any transfer, because every transfer goes through it. Most
 * methods run the blocking helper call in an AsyncTask and report to a listener on the main
 * thread; downloadImage(String) and downloadFile block the caller instead. A local name is the
 * object key with its folder prefix removed, checked to stay inside the target directory.
 */
package melnodex.libs.loader;

import android.content.Context;
import android.os.AsyncTask;

import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.task.Message;
import melnodex.thridpart.utils.FileUtils;
import melnodex.thridpart.utils.JumpActivityUtils;
import melnodex.thridpart.utils.StringUtils;

import java.io.File;
import java.io.IOException;

/**
 * @class 功能描述：对OSS进行封装
 */
public class COssManager {

    /**
     * OSS-图片文件夹
     */
    public static final String IMAGE_FLODER = "customer_notes_image/";

    /**
     * OSS-日志文件夹
     */
    public static final String LOGCAT_FLODER = "android_logcat/";

    /**
     * OSS-语音文件夹
     */
    public static final String AUDIO_FLODER = "audios/";

    /**
     * 单例用的私有化构造
     */
    private COssManager() {
    }

    /**
     * 上传信息的回调接口
     */
    public interface IOssUploadCallback {
        /**
         * Single-file uploads pass the result's message text here; the comma-list image upload
         * passes the original list.
         */
        public void onUploadSuccess(String objectKey);

        public void onUploadFailure(String msg);
    }

    /**
     * 下载文件回调
     */
    public interface IOssDownloadCallback {
        /**
         * Receives the absolute local path of the downloaded file.
         */
        public void onDownloadSuccess(String filePath);

        public void onDownloadFailure(String msg);
    }

    // step 1 - 申明自己的成员变量
    private static COssManager instance;
    /**
     * OSS帮助类实例
     */
    private COssHelper mOssHelper;

    /**
     * 该类的对外获取实例的方法
     *
     * @return
     */
    public static COssManager getInstance() {
        // init must be called on this instance before any transfer, because mOssHelper stays null
        // until then.
        if (instance == null) {
            instance = new COssManager();
        }
        return instance;
    }

    /**
     * Oss初始化方法
     *
     * @param context
     */
    public void init(final Context context) {
        // Calling init again replaces the helper with a new client.
        mOssHelper = new COssHelper(context);
    }

    /**
     * 上传图像文件
     *
     * @param file
     * @param listener
     */
    public void uploadImage(final File file, final IOssUploadCallback listener) {
        // The key is the image folder plus the local file name, so /x/p.jpg is stored as
        // customer_notes_image/p.jpg.
        new AsyncTask<String, Void, Message<String>>() {
            @Override
            protected Message<String> doInBackground(String... params) {
                // 设置要上传的Path
                String filePath = IMAGE_FLODER + file.getName();
                return mOssHelper.upload(filePath, file.getAbsolutePath());
            }

            @Override
            protected void onPostExecute(Message<String> result) {
                if (listener != null) {
                    if (result.getIsSuccess()) {
                        listener.onUploadSuccess(result.getMsg());
                    } else {
                        listener.onUploadFailure(result.getMsg());
                    }
                }
            }
        }.execute("上传图片");
    }

    /**
     * 上传图像文件，多个路径以逗号分隔
     *
     * @param imageUrl
     * @param listener
     */
    public void uploadImage(final String imageUrl, final IOssUploadCallback listener) {
        // An empty list fails at once, on the caller's thread, without starting a task.
        if (StringUtils.getInstance().isEmpty(imageUrl)) {
            if (listener != null) {
                listener.onUploadFailure("upload file failure...");
            }
        } else {
            new AsyncTask<String, Void, Message<String>>() {
                @Override
                protected Message<String> doInBackground(String... params) {
                    // For a.jpg,b.jpg the files upload in order; if b.jpg fails, a.jpg stays
                    // uploaded but the whole call is reported as failed.
                    String[] images = imageUrl.split(",");
                    for (String img : images) {
                        // 将路径进行转换
                        File file = createFileImage(img);
                        if (file == null) {
                            return null;
                        }
                        String filePath = IMAGE_FLODER + file.getName();
                        // 设置要上传的Path
                        Message<String> message = mOssHelper.upload(filePath, file.getAbsolutePath());
                        // 如果上传失败，则返回一个空
                        if (message.getIsSuccess()) {
                            continue;
                        } else {
                            return null;
                        }
                    }
                    // An empty non-null message marks success; only null, from a failed entry,
                    // means failure in onPostExecute.
                    return new Message<>();
                }

                @Override
                protected void onPostExecute(Message<String> result) {
                    if (listener != null) {
                        if (result != null) {
                            // Success reports the original comma-separated list, not the object
                            // keys.
                            listener.onUploadSuccess(imageUrl);
                        } else {
                            listener.onUploadFailure("upload file failure...");
                        }
                    }
                }
            }.execute("上传图片，单张依次上传，只要失败，则都失败");
        }
    }

    /**
     * 上传音频文件
     *
     * @param file
     * @param listener
     */
    public void uploadAudio(final File file, final IOssUploadCallback listener) {
        new AsyncTask<String, Void, Message<String>>() {
            @Override
            protected Message<String> doInBackground(String... params) {
                // 设置要上传的Path
                String filePath = AUDIO_FLODER + file.getName();
                return mOssHelper.upload(filePath, file.getAbsolutePath());
            }

            @Override
            protected void onPostExecute(Message<String> result) {
                if (listener != null) {
                    if (result.getIsSuccess()) {
                        listener.onUploadSuccess(result.getMsg());
                    } else {
                        listener.onUploadFailure(result.getMsg());
                    }
                }
            }
        }.execute("上传音频");
    }

    /**
     * 上传文件
     *
     * @param file
     * @param listener
     */
    public void uploadFile(final File file, final String osspath, final IOssUploadCallback listener) {
        // The caller supplies the full object key, so no folder prefix is added.
        new AsyncTask<String, Void, Message<String>>() {
            @Override
            protected Message<String> doInBackground(String... params) {
                // 设置要上传的Path
                return mOssHelper.upload(osspath, file.getAbsolutePath());
            }

            @Override
            protected void onPostExecute(Message<String> result) {
                if (listener != null) {
                    if (result.getIsSuccess()) {
                        listener.onUploadSuccess(result.getMsg());
                    } else {
                        listener.onUploadFailure(result.getMsg());
                    }
                }
            }
        }.execute("上传文件");
    }

    /**
     * 上传日志文件，文件名以userID_原文件名的形式表示
     *
     * @param file
     * @param listener
     */
    public void uploadFreeback(File file, IOssUploadCallback listener) {
        // User id 42 and file log.txt give the key android_logcat/42_log.txt.
        String fileName = CNoteHttpPost.getInstance().getUserID() + "_" + file.getName();
        uploadFile(file, LOGCAT_FLODER + fileName, listener);
    }

    /**
     * 下载图片，存储在缓存目录
     *
     * @param filePath
     * @return
     */
    public String downloadImage(String filePath) {
        // 设置要下载的文件路径
        String fileName = filePath.replace(IMAGE_FLODER, "");
        // Runs on the calling thread: the key customer_notes_image/a.jpg saves to a.jpg in the
        // cache directory. Any failure, including a name outside the cache, returns null.
        Message<String> message = mOssHelper.downLoad(filePath, fileName);
        // 如果下载成功则返回路径，否则则返回空
        if (message.getIsSuccess()) {
            return message.getObj();
        } else {
            return null;
        }
    }

    /**
     * 下载文件
     *
     * @param filePath
     * @return
     */
    public String downloadFile(String filePath, File file, COssHelper.IFileDownLoadCallback callback) {
        // 设置要下载的文件路径
        Message<String> message = mOssHelper.downLoad(filePath, file, callback);
        // 如果下载成功则返回路径，否则则返回空
        if (message.getIsSuccess()) {
            // The path is that of the caller's own file, written without a directory check;
            // progress went to the callback during this blocking call.
            return message.getObj();
        } else {
            return null;
        }
    }

    /**
     * 功能描述：下载图片信息
     *
     * @param filePath
     * @param listener
     */
    public void downloadImage(final String filePath, final IOssDownloadCallback listener) {
        // Asynchronous form of downloadImage(String), with the same key-to-name mapping; the
        // result reaches the listener on the main thread.
        new AsyncTask<String, Void, Message<String>>() {
            @Override
            protected Message<String> doInBackground(String... params) {
                // 设置要下载的文件路径
                String fileName = filePath.replace(IMAGE_FLODER, "");
                return mOssHelper.downLoad(filePath, fileName);
            }

            @Override
            protected void onPostExecute(Message<String> result) {
                if (listener != null) {
                    if (result.getIsSuccess()) {
                        listener.onDownloadSuccess(result.getObj());
                    } else {
                        // Failure reports the message text, while success reports the local path
                        // from the object field.
                        listener.onDownloadFailure(result.getMsg());
                    }
                }
            }
        }.execute("下载图片");
    }

    /**
     * 功能描述：下载音频功能
     *
     * @param filePath
     * @param listener
     */
    public void downloadAudio(final String filePath, final IOssDownloadCallback listener) {
        // Strips the audios/ prefix to get the cache name. AudioLoader starts this with a null
        // listener, so the result is dropped in that case.
        new AsyncTask<String, Void, Message<String>>() {
            @Override
            protected Message<String> doInBackground(String... params) {
                // 设置要下载的文件路径
                String fileName = filePath.replace(AUDIO_FLODER, "");
                return mOssHelper.downLoad(filePath, fileName);
            }

            @Override
            protected void onPostExecute(Message<String> result) {
                if (listener != null) {
                    if (result.getIsSuccess()) {
                        listener.onDownloadSuccess(result.getObj());
                    } else {
                        listener.onDownloadFailure(result.getMsg());
                    }
                }
            }
        }.execute("下载语音");
    }

    /**
     * 功能描述：生成要上传图片的路径名称, 格式为：customer_notes_image/用户ID+时间戳.后缀
     *
     * @param fileName 注意后缀
     * @return
     */
    public String createFilePath(String fileName) {
        // 对后缀名进行提取
        String fileType = JumpActivityUtils.getInstance().fileType(fileName);
        // With user id 42, name p.png, time 1000 and fileType giving png, the key is
        // customer_notes_image/421000.png; id and timestamp are joined with no separator.
        String userID = CNoteHttpPost.getInstance().getUserID();

        return IMAGE_FLODER + userID + System.currentTimeMillis() + "." + fileType;
    }

    /**
     * 创建一个路径用来搜索要上传的图片的路径
     *
     * @param imageUrl
     *
     * @return
     */
    public File createFileImage(String imageUrl) {
        File file;
        // A path that already contains the cache directory is used as-is once it resolves inside
        // the cache directory.
        if (imageUrl.contains(FileUtils.getCacheFile().getAbsolutePath())) {
            // 如存储在缓存文件夹路径下
            file = new File(imageUrl);
            // A path that contains the cache path as text could still lead elsewhere through ..
            // segments, so containment is checked on the canonical path.
            if (!isWithin(FileUtils.getCacheFile(), file)) {
                return null;
            }
        } else {
            // 否则在缓存文件夹下按OSS路径中的文件名创建文件
            String fileName = imageUrl.replace(IMAGE_FLODER, "");
            // A name like ../x is rejected before createNewFile runs, so nothing is created
            // outside the cache.
            if (!isWithin(FileUtils.getCacheFile(), fileName)) {
                return null;
            }
            file = FileUtils.createNewFile(FileUtils.getCacheFile(), fileName);
        }
        return file;
    }

    /**
     * 将本地的文件复制一份到缓存目录
     *
     * @param imageUrl
     *
     * @return
     */
    public File copyFileImage(String imageUrl) {
        // copyFileImage and copyFileAudio perform the same copy and differ only in name.
        File file = new File(imageUrl);
        return mOssHelper.copyFile(file);
    }

    /**
     * 将本地的文件复制一份到缓存目录
     *
     * @param imageUrl
     *
     * @return
     */
    public File copyFileAudio(String imageUrl) {
        File file = new File(imageUrl);
        return mOssHelper.copyFile(file);
    }

    /**
     * 创建一个路径用来存放音频文件
     *
     * @param audioUrl
     *
     * @return
     */
    public File createFileAudio(String audioUrl) {
        // Uses the same mapping as downloadAudio, so the file checked here is the one a download
        // writes; a name outside the cache gives null.
        String fileName = audioUrl.replace(AUDIO_FLODER, "");
        if (!isWithin(FileUtils.getCacheFile(), fileName)) {
            return null;
        }
        return FileUtils.createNewFile(FileUtils.getCacheFile(), fileName);
    }

    /**
     * 创建一个笔记文件存储的路径
     *
     * @param keyPath
     *
     * @return
     */
    public File createFileNotes(String keyPath) {
        // Notes use the image prefix but go to the download directory, not the cache directory.
        String fileName = keyPath.replace(COssManager.IMAGE_FLODER, "");
        if (!isWithin(FileUtils.getDownloadFile(), fileName)) {
            return null;
        }
        return FileUtils.createNewFile(FileUtils.getDownloadFile(), fileName);
    }

    /**
     * The canonical path of name resolved against base must start with base plus a separator, so
     * /c2 does not pass for /c; an IOException counts as outside.
     */
    private static boolean isWithin(File base, String name) {
        try {
            String basePath = base.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return new File(base, name).getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Same containment rule, for a file given by its own path.
     */
    private static boolean isWithin(File base, File file) {
        // Unlike the name form, the file is canonicalized from its own path, so absolute paths and
        // .. segments resolve before the prefix test.
        try {
            String basePath = base.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

}
