/*
 * Reads the stored language code, maps it to a Locale and writes that locale into the default
 * locale and the resources' configuration; toSetLanguage stores a new code and applies it again.
 */
package com.valdelix.gpspro.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.valdelix.baselibrary.utils.SPUtils;

import java.util.Locale;

/**
 * The app's language: 0 follows the system, 1 Chinese, 2 English, 3 Spanish. The choice is stored
 * under "language".
 */
public class LanguageUtils {

    public interface OnLanguageUpdateListener {
        void onLanguageUpdate(boolean update);
    }

    public static int getCurrentLanguage(Context context) {
        return SPUtils.getInstance(context).getInt("language", 0);
    }

    /**
     * Applies the chosen language to this context and to the application's resources.
     */
    public static void setLocale(Context context) {
        Locale locale = getLocale(getCurrentLanguage(context));
        // The default locale also drives locale-dependent formatting elsewhere, such as
        // String.format without an explicit locale.
        Locale.setDefault(locale);
        apply(context.getResources(), locale);
        // The application's resources are updated too, unless the context is the application
        // itself, in which case one call was enough.
        if (context.getApplicationContext() != null && context.getApplicationContext() != context) {
            apply(context.getApplicationContext().getResources(), locale);
        }
    }

    /**
     * Stores and applies the language; the listener hears whether it changed.
     */
    public static void toSetLanguage(Context context, int language, OnLanguageUpdateListener listener) {
        // Choosing the stored code again stores nothing and reports false, e.g. picking 2 while 2
        // is stored.
        boolean update = language != getCurrentLanguage(context);
        if (update) {
            SPUtils.getInstance(context).put("language", language);
            setLocale(context);
        }
        if (listener != null) {
            listener.onLanguageUpdate(update);
        }
    }

    public static boolean isSpanish(Context context) {
        // Reads the context's applied locale, so it is true both for code 3 and for code 0 on a
        // Spanish system.
        return "es".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    private static Locale getLocale(int language) {
        switch (language) {
            case 1:
                return Locale.SIMPLIFIED_CHINESE;
            case 2:
                return Locale.ENGLISH;
            case 3:
                return new Locale("es");
            default:
                // Resources.getSystem() keeps the device's own locale, because apply never writes
                // into it, so code 0 follows the system.
                return Resources.getSystem().getConfiguration().getLocales().get(0);
        }
    }

    @SuppressWarnings("deprecation")
    private static void apply(Resources resources, Locale locale) {
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
