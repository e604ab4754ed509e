/*
 * Holds the application context for locale and app-name queries; init() must run before either.
 */
package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.Locale;

public class AppUtils {

    private static Context mContext;

    public static void init(Context context) {
        // Keeps the application context so no Activity is held, falling back to the given context
        // when that is null.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * True when the app's texts are Chinese, which follows the locale that LanguageUtils set.
     */
    public static boolean isChinese() {
        // Only the first locale's language is compared, so zh-CN and zh-TW both count as Chinese.
        Locale locale = mContext.getResources().getConfiguration().getLocales().get(0);
        return "zh".equals(locale.getLanguage());
    }

    public static String getAppName() {
        ApplicationInfo info = mContext.getApplicationInfo();
        return String.valueOf(mContext.getPackageManager().getApplicationLabel(info));
    }
}
