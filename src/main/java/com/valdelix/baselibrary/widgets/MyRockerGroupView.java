/*
 * Turns a touch into a stick position: onTouchEvent maps the finger to an offset on the unit
 * circle (mDx, mDy), reports it to the listener and invalidates, so onDraw moves the knob to that
 * same offset. The two offsets are the only state these methods share.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on-screen stick. It reports x and y from 1 to 255 (128 centre, up and right give 255) and
 * springs back to the centre when released.
 */
public class MyRockerGroupView extends View {

    public interface OnRockerListener {
        void onRocker(int x, int y);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDx, mDy;
    private OnRockerListener mListener;

    public MyRockerGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRockerListener(OnRockerListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Half of the shorter side; a finger this far from the centre gives full deflection.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mDx = mDy = 0;
        } else {
            // Offsets are in units of radius, positive to the right and downwards; e.g. in a 200 x
            // 200 view a touch at (200, 100) gives mDx 1 and mDy 0.
            mDx = (event.getX() - getWidth() / 2f) / radius;
            mDy = (event.getY() - getHeight() / 2f) / radius;
            float length = (float) Math.hypot(mDx, mDy);
            // Outside the circle the offset is scaled back onto it, so a touch at (300, 100) also
            // gives mDx 1 and the reported values stay within 1..255.
            if (length > 1) {
                mDx /= length;
                mDy /= length;
            }
        }
        invalidate();
        if (mListener != null) {
            // y is negated because screen y grows downwards; mDx 1 gives 128 + 127 = 255, mDx -1
            // gives 1, and a release reports 128, 128.
            mListener.onRocker(Math.round(128 + mDx * 127), Math.round(128 - mDy * 127));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
        mPaint.setColor(0x66FFFFFF);
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        // The knob travels at most 0.7 of the radius, so with its own radius of 0.3 it stays
        // inside the base circle.
        canvas.drawCircle(cx + mDx * radius * 0.7f, cy + mDy * radius * 0.7f, radius * 0.3f, mPaint);
    }
}
