/*
 * Copies the files of one asset folder into a directory on the device and skips files that are
 * already there. copyLoFTR applies this to the loftr folder in internal files storage, and other
 * classes call copyAssetDir for their own folders.
 */
package com.valdelix.gpspro.utils;

import android.content.Context;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies bundled asset folders to storage where the features that use them read files.
 */
public class AssetsUtils {

    /**
     * The tracking model's files, from assets/loftr to the app's files dir.
     */
    public static void copyLoFTR() {
        Context context = BaseApplication.getInstance();
        copyAssetDir(context, "loftr", new File(context.getFilesDir(), "loftr"));
    }

    /**
     * Copies each file of the asset folder that the destination lacks.
     */
    public static void copyAssetDir(Context context, String assetDir, File destDir) {
        try {
            String[] names = context.getAssets().list(assetDir);
            // An empty or absent asset folder returns before the destination directory is created.
            if (names == null || names.length == 0) return;
            destDir.mkdirs();
            for (String name : names) {
                File dest = new File(destDir, name);
                // An existing file is kept as it is, so a later copy never overwrites it.
                if (dest.exists()) continue;
                try (InputStream in = context.getAssets().open(assetDir + "/" + name);
                     OutputStream out = new FileOutputStream(dest)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                }
            }
        } catch (IOException e) {
            LogUtils.e("copy assets", assetDir, e);
        }
    }
}
