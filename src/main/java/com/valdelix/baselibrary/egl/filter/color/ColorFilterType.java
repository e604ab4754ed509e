/*
 * Maps each video colour filter to the ColorMatrix that draws it.
 */
package com.valdelix.baselibrary.egl.filter.color;

import android.graphics.ColorMatrix;

/**
 * The colour filters the video can be shown with.
 */
public enum ColorFilterType {
    ORIGINAL, GRAY, WARM, COOL;

    public ColorMatrix matrix() {
        ColorMatrix m = new ColorMatrix();
        if (this == GRAY) m.setSaturation(0);
        else if (this == WARM) m.setScale(1.15f, 1f, 0.85f, 1f);
        else if (this == COOL) m.setScale(0.85f, 1f, 1.15f, 1f);
        return m;
    }
}
