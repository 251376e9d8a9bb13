/*
 * Wraps one OSS client tied to a single bucket and turns its blocking put and get calls into
 * Message results instead of exceptions. The constructor builds the client. upload stores a local
 * file under an object key. The two downLoad overloads stream an object into a local file: one
 * into a cache-directory name that it checks and creates, the other into a File the caller gives,
 * with progress callbacks. copyFile copies a local file into the cache directory. Every network
 * call blocks the calling thread.
 */
package melnodex.libs.loader;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import melnodex.thridpart.task.Message;
import melnodex.thridpart.utils.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @class OSS的帮助类
 */
public class COssHelper {

    /**
     * 回调函数  文件下载
     */
    public interface IFileDownLoadCallback {
        /**
         * Called after each chunk is written, with the running byte total, and only when a
         * callback is given.
         */
        void onFileDownLoadUpdate(long currentSize);
        void onFileDownLoadFinish(String filePath);
    }

    /**
     * Used only when the system property melnodex.host is not set.
     */
    private static final String END_POINT = "http://oss-cn-hangzhou.aliyuncs.com";

    private static final String ACCESS_KEY = "YOUR_ACCESS_KEY";
    private static final String SCRECT_KEY = "YOUR_SECRET_KEY";
    /**
     * Every request in this class targets this one bucket.
     */
    private static final String BUCKET_NAME = "melnodex-production";

    /**
     * Oss实例，一个方法可以进行上传，也可以显示下载
     */
    private OSS mOss;

    /**
     * 初始化oss实例
     *
     * @param context
     */
    public COssHelper(Context context) {
        // 设置
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY, SCRECT_KEY);
        // Connect and socket timeouts are 15 seconds, at most five requests run at once, and there
        // are no retries, so a failed request is reported straight away.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(0);
        mOss = new OSSClient(context, System.getProperty("melnodex.host", END_POINT), credentialProvider, conf);


    }

    /**
     * 上传文件
     *
     * @param filePath
     *
     * @return
     */
    public Message<String> upload(String objKey, String filePath) {
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(BUCKET_NAME, objKey, filePath);
        try {
            // On success the object field carries the request id from the server, not the object
            // key.
            PutObjectResult putResult = mOss.putObject(put);
            return new Message<>(true, "upload file success...", putResult.getRequestId());
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        // Client-side and server-side errors both end here with an empty object field.
        return new Message<>(false, "upload file fialure...", "");
    }

    /**
     * 下载文件
     *
     * @param fileName
     *
     * @return
     */
    public Message<String> downLoad(String objectKey, String fileName) {
        // Rejects a name such as ../x that would resolve outside the cache directory, before any
        // network request is made.
        if (!isWithin(FileUtils.getCacheFile(), fileName)) {
            return new Message<>(false, "download file fialure...", "");
        }
        // 构造下载文件请求
        GetObjectRequest get = new GetObjectRequest(BUCKET_NAME, objectKey);
        try {
            GetObjectResult getResult = mOss.getObject(get);
            InputStream inputStream = getResult.getObjectContent();
            // The target is created only after getObject succeeds, so a failed request leaves no
            // new file behind.
            File file = FileUtils.createNewFile(FileUtils.getCacheFile(), fileName);
            byte[] buffer = new byte[2048];
            int length;
            // A write failure in this inner block deletes the partly written file, so the call falls
            // through to the failure message and a later load downloads it again.
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                while (true) {
                    length = inputStream.read(buffer);
                    if (length == -1) {
                        break;
                    }
                    bos.write(buffer, 0, length);
                }
                bos.flush();
                bos.close();
                // The object field is the absolute local path, which callers return or pass on.
                return new Message<>(true, "download file success", file.getAbsolutePath());
            } catch (Exception e) {
                file.delete();
            }
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return new Message<>(false, "download file fialure...", "");
    }


    /**
     * 下载文件
     *
     * @param file
     *
     * @return
     */
    public Message<String> downLoad(String objectKey, File file, IFileDownLoadCallback callback) {
        // 构造下载文件请求
        GetObjectRequest get = new GetObjectRequest(BUCKET_NAME, objectKey);
        // Unlike the other overload, the target File belongs to the caller and is not checked
        // against the cache directory.
        try {
            GetObjectResult getResult = mOss.getObject(get);
            InputStream inputStream = getResult.getObjectContent();
            byte[] buffer = new byte[2048];
            int length;
            try {
                // Chunks of 2048, 2048 and 500 bytes report 2048, 4096 and 4596.
                long totalSize = 0;
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                while (true) {
                    length = inputStream.read(buffer);
                    if (length == -1) {
                        break;
                    }
                    bos.write(buffer, 0, length);
                    if (callback != null){
                        totalSize = totalSize + length;
                        callback.onFileDownLoadUpdate(totalSize);
                    }
                }
                bos.flush();
                bos.close();
                return new Message<>(true, "download file success", file.getAbsolutePath());
            } catch (Exception e) {
                // A failure mid-write deletes the caller's file, so no partial file is left at
                // that path.
                file.delete();
            }
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return new Message<>(false, "download file fialure...", "");
    }


    /**
     * 复制文件
     *
     * @param file
     *
     * @return
     */
    public File copyFile(File file) {
        // The copy keeps the source file name, so a file that is already in the cache is
        // returned as is rather than copied onto itself.
        File sameFile = new File(FileUtils.getCacheFile(), file.getName());
        boolean inCache;
        try {
            // Canonical paths resolve symlinks and dot segments, so two spellings of the same
            // cache file compare equal; absolute paths are the fallback when that fails.
            inCache = sameFile.getCanonicalPath().equals(file.getCanonicalPath());
        } catch (IOException e) {
            inCache = sameFile.getAbsolutePath().equals(file.getAbsolutePath());
        }
        if (inCache) {
            return file;
        }
        // The copy takes the source's file name, so sources with the same name in two folders map
        // to the same cache entry.
        File endFile = FileUtils.createNewFile(FileUtils.getCacheFile(), file.getName());
        try {
            InputStream inputStream = new FileInputStream(file);
            int length;
            byte[] buffer = new byte[2048];
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(endFile));
            while (true) {
                length = inputStream.read(buffer);
                if (length == -1) {
                    break;
                }
                bos.write(buffer, 0, length);
            }
            bos.flush();
            bos.close();
            inputStream.close();
        } catch (Exception e) {
        }
        return endFile;
    }

    /**
     * True only when name, resolved against base, canonicalizes to a path under base. The trailing
     * separator stops a sibling such as /c2 from matching /c. With base /c, the name a.mp3 gives
     * /c/a.mp3 and is accepted, while ../x gives /x and is rejected. An IOException counts as
     * outside.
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

}
