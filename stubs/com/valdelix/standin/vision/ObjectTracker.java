/*
 * Stand-in for the tracking model: it keeps the middle of the first frame as the target and finds
 * it in later frames by the least sum of absolute grey differences along the horizontal.
 */
package com.valdelix.standin.vision;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ObjectTracker {

    private static final int SIZE = 32, TARGET = 8;
    private int[] mTarget;

    /**
     * The target's centre as a fraction of the frame's width, 0 left to 1 right.
     */
    public float track(Bitmap frame) {
        int[] grey = grey(frame, SIZE, SIZE);
        int top = (SIZE - TARGET) / 2;
        if (mTarget == null) {
            mTarget = new int[TARGET * TARGET];
            for (int i = 0; i < mTarget.length; i++) mTarget[i] = grey[(top + i / TARGET) * SIZE + top + i % TARGET];
        }
        int best = top;
        long bestSum = Long.MAX_VALUE;
        for (int x = 0; x <= SIZE - TARGET; x++) {
            long sum = 0;
            for (int i = 0; i < mTarget.length; i++) sum += Math.abs(grey[(top + i / TARGET) * SIZE + x + i % TARGET] - mTarget[i]);
            if (sum < bestSum) {
                bestSum = sum;
                best = x;
            }
        }
        return (best + TARGET / 2f) / SIZE;
    }

    public void reset() {
        mTarget = null;
    }

    static int[] grey(Bitmap frame, int w, int h) {
        int[] pixels = new int[w * h];
        Bitmap.createScaledBitmap(frame, w, h, true).getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = (Color.red(c) * 3 + Color.green(c) * 6 + Color.blue(c)) / 10;
        }
        return pixels;
    }
}
