/*
 * Reads the current display size in pixels from the context's resources; TrackLayout uses the
 * width to size its popup.
 */
package com.valdelix.gpspro.utils;

import android.content.Context;

public class ScreenUtils {

    public static int getPxWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPxHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
