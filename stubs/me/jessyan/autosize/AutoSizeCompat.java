/*
 * Stand-in for AndroidAutoSize (me.jessyan.autosize), which no registry here serves: the members
 * this app calls, written from its calls.
 */
package me.jessyan.autosize;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.valdelix.baselibrary.base.BaseApplication;

/**
 * Scales the density so that the screen's width is the design width in dp that the manifest's
 * meta-data design_width_in_dp gives.
 */
public class AutoSizeCompat {

    private static int designWidthInDp = -1;

    public static void autoConvertDensityOfGlobal(Resources resources) {
        // Only the manifest's design width is read here, so the density always follows the
        // screen's width; AndroidAutoSize also reads design_height_in_dp and can be set to scale
        // by the screen's height instead.
        int designWidth = getDesignWidthInDp();
        if (designWidth <= 0) return;
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float density = (float) metrics.widthPixels / designWidth;
        float scaledDensity = density * (metrics.scaledDensity / metrics.density);
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = scaledDensity;
    }

    private static int getDesignWidthInDp() {
        if (designWidthInDp < 0) {
            designWidthInDp = 0;
            try {
                BaseApplication app = BaseApplication.getInstance();
                ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    designWidthInDp = info.metaData.getInt("design_width_in_dp", 0);
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return designWidthInDp;
    }
}
