/*
 * Enables views with matching opacity and tests whether a view shows.
 */
package com.valdelix.baselibrary.utils;

import android.view.View;

public class ViewUtils {

    /**
     * A disabled view is drawn at half opacity.
     */
    public static void setEnabledByAlpha(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : 0.5f);
    }

    /**
     * Applies the same state to every view; an empty list does nothing.
     */
    public static void setEnabledByAlpha(boolean enabled, View... views) {
        for (View view : views) {
            setEnabledByAlpha(view, enabled);
        }
    }

    public static boolean isVisible(View view) {
        // null, INVISIBLE and GONE all give false.
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
