/*
 * Holds the music folder under the app's external files folder; initMusicFile fills it from the
 * assets and must run before getMusicDir returns anything but null.
 */
package com.valdelix.gpspro.music;

import android.content.Context;

import com.valdelix.gpspro.utils.AssetsUtils;

import java.io.File;

/**
 * The music that can be played while flying, copied from assets/music to the app's music folder.
 */
public class MusicUtils {

    private static File mMusicDir;

    public static void initMusicFile(Context context) {
        // Each call copies assets/music again and resets the folder.
        mMusicDir = new File(context.getExternalFilesDir(null), "music");
        AssetsUtils.copyAssetDir(context, "music", mMusicDir);
    }

    public static File getMusicDir() {
        return mMusicDir;
    }
}
