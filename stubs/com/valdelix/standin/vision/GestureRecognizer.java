/*
 * Stand-in for the hand-gesture recognition model: it reports a raised palm when most of the
 * picture changes at once between two frames (a hand brought up close to the camera).
 */
package com.valdelix.standin.vision;

import android.graphics.Bitmap;

public class GestureRecognizer {

    public static final int NONE = 0;
    public static final int PALM = 1;

    private int[] mLast;

    public int recognize(Bitmap frame) {
        int[] grey = ObjectTracker.grey(frame, 16, 16);
        int changed = 0;
        for (int i = 0; mLast != null && i < grey.length; i++) {
            if (Math.abs(grey[i] - mLast[i]) > 48) changed++;
        }
        mLast = grey;
        return changed > grey.length / 2 ? PALM : NONE;
    }

    public void reset() {
        mLast = null;
    }
}
