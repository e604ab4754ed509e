/*
 * setAngle stores the heading and invalidates; onDraw then redraws a translucent disc with a
 * needle from its centre, recolouring the one Paint before each shape.
 */
package com.valdelix.gpspro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dial with the drone's heading: the needle points at the angle in degrees, 0 at the top,
 * clockwise.
 */
public class AngleView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mAngle;

    public AngleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke width is 4 dp in pixels, e.g. 8 px at density 2. It affects only the needle,
        // because the disc uses the default fill style.
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setAngle(float angle) {
        mAngle = angle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
        mPaint.setColor(0x99000000);
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setColor(0xFFF44336);
        double rad = Math.toRadians(mAngle);
        // Screen y grows downward, hence the minus on the cosine. E.g. 90 degrees gives sin 1 and
        // cos 0, so the needle points right, reaching 80% of the radius.
        canvas.drawLine(cx, cy, cx + (float) Math.sin(rad) * radius * 0.8f, cy - (float) Math.cos(rad) * radius * 0.8f, mPaint);
    }
}
