/*
 * Gives the device brand from the platform build info.
 */
package com.valdelix.baselibrary.utils;

import android.os.Build;

public class SystemUtil {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
