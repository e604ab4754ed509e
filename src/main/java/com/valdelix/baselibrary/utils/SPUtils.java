/*
 * Reads and writes typed values in one private preferences file; each put commits its own edit.
 */
package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file.
 */
public class SPUtils {

    private final SharedPreferences sp;

    private SPUtils(Context context) {
        // The application context keeps no Activity alive; MODE_PRIVATE limits the file to this
        // app.
        sp = context.getApplicationContext().getSharedPreferences("gpspro", Context.MODE_PRIVATE);
    }

    /**
     * The platform keeps one SharedPreferences per file, so a new wrapper is cheap.
     */
    public static SPUtils getInstance(Context context) {
        return new SPUtils(context);
    }

    public int getInt(String key, int def) {
        // A key stored with another type makes the platform getters throw ClassCastException.
        return sp.getInt(key, def);
    }

    public float getFloat(String key, float def) {
        return sp.getFloat(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void put(String key, int value) {
        // apply() updates memory at once and writes to disk in the background, so no success
        // result comes back.
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, float value) {
        sp.edit().putFloat(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
