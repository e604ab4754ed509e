/*
 * Lays out a label and a 0–100 SeekBar side by side. It converts between bar position and a zoom
 * scale within the range given by setRange. User moves are reported through OnZoomListener.
 * setScale moves the bar silently by clearing the listener around setProgress, so code that
 * applies an outside zoom does not get its own change echoed back.
 */
package com.valdelix.gpspro.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * A zoom bar over the video: it maps its position onto the scale range and reports each change.
 */
public class ZoomDialog extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    public interface OnZoomListener {
        void onZoom(float scale);
    }

    /**
     * The bar has 101 positions, 0 to 100, so the scale moves in steps of (max - min) / 100.
     */
    private static final int STEPS = 100;
    private final SeekBar mSeekBar;
    private final TextView mTextView;
    /**
     * Both bounds start at 1, so until setRange widens them every bar position maps to scale 1.
     */
    private float mMin = 1f, mMax = 1f;
    private OnZoomListener mListener;

    public ZoomDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        mSeekBar = new SeekBar(context);
        mSeekBar.setMax(STEPS);
        mSeekBar.setOnSeekBarChangeListener(this);
        addView(mTextView);
        // Width 0 with weight 1 makes the bar fill whatever width the label leaves.
        addView(mSeekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setRange(float min, float max) {
        mMin = min;
        mMax = max;
    }

    public void setOnZoomListener(OnZoomListener listener) {
        mListener = listener;
    }

    /** Moves the bar to the scale without reporting it. */
    public void setScale(float scale) {
        // SeekBar.setProgress calls onProgressChanged at once, so the listener is taken out around
        // it and put back afterwards.
        OnZoomListener listener = mListener;
        mListener = null;
        // Turns the scale into a position: with range 1 to 4 and scale 2.5, (1.5 / 3) × 100 = 50.
        mSeekBar.setProgress(Math.round((scale - mMin) / (mMax - mMin) * STEPS));
        mListener = listener;
        // The label shows the exact scale passed in. A rounded position would be off, and
        // onProgressChanged never runs when the position doesn't change.
        showScale(scale);
    }

    private void showScale(float scale) {
        // Locale.US keeps the decimal point a dot whatever the device language, e.g. "2.50x".
        mTextView.setText(String.format(Locale.US, "%.2fx", scale));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Position 50 in range 1 to 4 gives 1 + 3 × 50 / 100 = 2.5. The product is a float, so the
        // division keeps the fraction.
        float scale = mMin + (mMax - mMin) * progress / STEPS;
        showScale(scale);
        // fromUser is ignored: any progress change outside setScale is reported, including one set
        // from code.
        if (mListener != null) {
            mListener.onZoom(scale);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
