/*
 * All state is static, so pages are managed for only one popup at a time. init stores the
 * container and the popup, switchLayout builds, attaches and starts a page, onNotifyStatus
 * forwards to the current page, and onRelease tears everything down. init must come before
 * switchLayout, which reads both stored fields.
 */
package com.valdelix.gpspro.setting;

import android.widget.FrameLayout;

import com.lxj.xpopup.core.CenterPopupView;

/**
 * Shows one settings page at a time in the popup's container.
 */
public class SettingFactory {

    private static FrameLayout sContainer;
    private static CenterPopupView sPopupView;
    private static BaseLayout sLayout;

    /**
     * A page left by a popup that closed without dismiss goes first.
     */
    public static void init(FrameLayout container, CenterPopupView popupView) {
        release();
        sContainer = container;
        sPopupView = popupView;
    }

    /**
     * Replaces the page shown with a new page of the class; the page already shown stays.
     */
    public static void switchLayout(Class<? extends BaseLayout> cls) {
        // Compares exact classes, so a subclass page still counts as a different page.
        if (sLayout != null && sLayout.getClass() == cls) {
            return;
        }
        BaseLayout layout;
        try {
            // Each page class needs a public constructor that takes a CenterPopupView. The new
            // page is built before release, so a reflection failure leaves the current page in
            // place.
            layout = cls.getConstructor(CenterPopupView.class).newInstance(sPopupView);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        release();
        // The view is created and bound before onCreate, so pages can already use their fields
        // there.
        sContainer.addView(layout.createView(sContainer));
        sLayout = layout;
        layout.onCreate();
        layout.onResume();
    }

    public static <T> void onNotifyStatus(int status, T data) {
        if (sLayout != null) {
            sLayout.onNotifyStatus(status, data);
        }
    }

    public static void onRelease() {
        release();
        sContainer = null;
        sPopupView = null;
    }

    private static void release() {
        if (sLayout != null) {
            sLayout.destroy();
            sLayout = null;
        }
        if (sContainer != null) {
            sContainer.removeAllViews();
        }
    }
}
