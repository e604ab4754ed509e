/*
 * Writes to logcat under one tag, only while showLog is true.
 */
package com.valdelix.baselibrary.utils;

import android.util.Log;

/**
 * Logcat output that can be switched off. The arguments of one call are joined with spaces.
 */
public class LogUtils {

    private static final String TAG = "gpspro";
    /**
     * Off by default, so nothing reaches logcat until setShowLog(true).
     */
    private static boolean showLog = false;

    public static void setShowLog(boolean show) {
        showLog = show;
    }

    public static void d(Object... args) {
        if (showLog) Log.d(TAG, join(args));
    }

    public static void i(Object... args) {
        if (showLog) Log.i(TAG, join(args));
    }

    public static void e(Object... args) {
        if (showLog) Log.e(TAG, join(args));
    }

    private static String join(Object... args) {
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            if (sb.length() > 0) sb.append(' ');
            // A Throwable is printed with its stack trace and null as "null"; e("record", null)
            // gives "record null".
            sb.append(arg instanceof Throwable ? Log.getStackTraceString((Throwable) arg) : String.valueOf(arg));
        }
        return sb.toString();
    }
}
