/*
 * initFile sets the firmware folder under the app's external files directory and fills it from
 * assets; getFirmwareDir returns null until initFile has run.
 */
package com.valdelix.gpspro.utils;

import android.content.Context;

import java.io.File;

/**
 * The folder that holds firmware files for upgrades; the bundled ones are copied from
 * assets/firmware.
 */
public class FirmwareUtils {

    private static File mFirmwareDir;

    public static void initFile(Context context) {
        mFirmwareDir = new File(context.getExternalFilesDir(null), "firmware");
        mFirmwareDir.mkdirs();
        AssetsUtils.copyAssetDir(context, "firmware", mFirmwareDir);
    }

    public static File getFirmwareDir() {
        return mFirmwareDir;
    }
}
