/*
 * A single SoundPool, created on the first call and mixing up to four streams, serves every sound.
 * The map from raw id to sound id decides between loading and playing directly, and synchronized
 * keeps two threads from creating two pools.
 */
package com.valdelix.gpspro.utils;

import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.valdelix.baselibrary.base.BaseApplication;

/**
 * Plays short raw sounds. Each is loaded on its first play and played once loading completes.
 */
public class SoundPoolUtils {

    private static SoundPool mSoundPool;
    private static final SparseIntArray mSoundIds = new SparseIntArray();

    public static synchronized void play(int rawId) {
        if (mSoundPool == null) {
            mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
            mSoundPool.setOnLoadCompleteListener((pool, soundId, status) -> {
                if (status == 0) {
                    pool.play(soundId, 1, 1, 1, 0, 1);
                }
            });
        }
        int soundId = mSoundIds.get(rawId);
        // SparseIntArray returns 0 for a missing key, so 0 here means this raw id has not been
        // loaded yet; the load callback above then plays it.
        if (soundId == 0) {
            mSoundIds.put(rawId, mSoundPool.load(BaseApplication.getInstance(), rawId, 1));
        } else {
            mSoundPool.play(soundId, 1, 1, 1, 0, 1);
        }
    }
}
