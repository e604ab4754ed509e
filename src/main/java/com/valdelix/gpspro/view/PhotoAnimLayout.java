/*
 * Starts hidden. startAnim shows it at full white and fades it to transparent over 300 ms, then
 * sets it GONE again so it no longer covers the view below.
 */
package com.valdelix.gpspro.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A white flash over the video when a photo is taken.
 */
public class PhotoAnimLayout extends FrameLayout {

    public PhotoAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        setVisibility(GONE);
    }

    public void startAnim() {
        // Cancelling first restarts a flash already in progress from full white.
        animate().cancel();
        setAlpha(1f);
        setVisibility(VISIBLE);
        animate().alpha(0f).setDuration(300).withEndAction(() -> setVisibility(GONE)).start();
    }
}
