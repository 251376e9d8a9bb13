/*
 * Makes sure an audio object is in the local cache, and asks COssManager to download it in the
 * background when the cached copy is missing or empty. One lazily created instance serves every
 * caller and holds no state of its own.
 */
package melnodex.libs.loader;

import java.io.File;

public class AudioLoader {


    /**
     * 单例用的私有化构造
     */
    private AudioLoader() {
    }

    // step 1 - 申明自己的成员变量
    private static AudioLoader instance;

    /**
     * 该类的对外获取实例的方法，获取一个单例
     *
     * @return
     */
    public static AudioLoader getInstance() {
        if (instance == null) {
            instance = new AudioLoader();
        }
        return instance;
    }


    /**
     * 展示音频，离线优先，先从本地找，本地没有再从服务器下载
     *
     * @param imageUrl
     */
    public void displayAudio(String imageUrl) {
        if (imageUrl != null) {
            if (!imageUrl.contains("FastRecord")) {
                File file = COssManager.getInstance().createFileAudio(imageUrl);
                // A zero-byte cached file counts as missing. If createFileAudio returns null for a
                // name outside the cache, the download still starts, and COssHelper.downLoad
                // rejects that same name.
                if (file == null || !file.exists() || file.length() == 0) {
                    COssManager.getInstance().downloadAudio(imageUrl, null);
                }
            }
        }
    }


}
