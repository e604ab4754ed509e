/*
 * Puts the activity's window into sticky immersive full screen whenever it regains focus.
 */
package com.valdelix.gpspro.utils;

import android.app.Activity;
import android.view.View;

public class StatusBarUtils {

    /**
     * With focus, hides the status and navigation bars again, as they reappear after dialogs.
     */
    public static void setFull(boolean hasFocus, Activity activity) {
        if (hasFocus) {
            // With the sticky flag, a swipe shows the bars briefly and they hide again on their
            // own.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
}
