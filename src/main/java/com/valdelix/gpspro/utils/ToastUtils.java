/*
 * Shows short and long toasts against the application context, so a toast needs no activity. The
 * Safe forms post the same call to a main-thread Handler instead of running it on the caller's
 * thread.
 */
package com.valdelix.gpspro.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.valdelix.baselibrary.base.BaseApplication;

/**
 * Toasts on the application context. The Safe forms may be called from any thread.
 */
public class ToastUtils {

    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void showShort(int resId) {
        Toast.makeText(BaseApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(String text) {
        Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(int resId) {
        Toast.makeText(BaseApplication.getInstance(), resId, Toast.LENGTH_LONG).show();
    }

    public static void showShortSafe(int resId) {
        // The toast is then created on the main looper, which Toast.makeText needs when the
        // calling thread has no Looper.
        mHandler.post(() -> showShort(resId));
    }

    public static void showLongSafe(int resId) {
        mHandler.post(() -> showLong(resId));
    }
}
