/*
 * Plays short sound resources through one SoundPool shared by the whole app. Each resource is
 * loaded the first time it is played, and its pool sound id is cached. unload releases a resource
 * and drops its cache entry, so the next play loads it again.
 */
package melnodex.thridpart.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

public class SoundUtils {
    private static SoundUtils instance;
    /**
     * Maps a resource id to its SoundPool sound id, where 0 means not loaded yet.
     */
    private SparseIntArray mSparses = new SparseIntArray();
    private SoundPool mSoundPool;

    private SoundUtils() {
        // Allows up to ten streams at once, on the system audio stream.
        mSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    }

    public static SoundUtils getInstance() {
        if (instance == null) {
            instance = new SoundUtils();
        }
        return instance;
    }

    public void play(Context context, int resid) {
        int sound_id = mSparses.get(resid, 0);
        if (sound_id == 0) {
            sound_id = mSoundPool.load(context, resid, 1);
            mSparses.put(resid, sound_id);
        }
        mSoundPool.play(sound_id, 1f, 1f, 0, 0, 1f);
    }

    public void unload(int resid) {
        mSoundPool.unload(mSparses.get(resid, 0));
        mSparses.delete(resid);
    }
}
