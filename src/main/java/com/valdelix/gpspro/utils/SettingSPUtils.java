/*
 * Singleton with no fields that reads and writes the first-activation time under the "active_time"
 * key. It fetches the preferences through SPUtils with the application context on every call, so
 * callers pass no context.
 */
package com.valdelix.gpspro.utils;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.utils.SPUtils;

/**
 * Settings of the app's screens, kept in the app's preferences file.
 */
public class SettingSPUtils {

    private static final SettingSPUtils mInstance = new SettingSPUtils();

    public static SettingSPUtils getInstance() {
        return mInstance;
    }

    /**
     * The time of the first activation, or "" before it.
     */
    public String getActiveTime() {
        return SPUtils.getInstance(BaseApplication.getInstance()).getString("active_time", "");
    }

    public void saveActiveTime(String time) {
        SPUtils.getInstance(BaseApplication.getInstance()).put("active_time", time);
    }
}
