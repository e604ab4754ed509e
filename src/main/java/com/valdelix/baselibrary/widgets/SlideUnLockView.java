/*
 * Keeps one horizontal offset for the thumb: onTouchEvent sets it from the finger, decides success
 * only on release and then resets it, and onDraw paints the track, the label and the thumb from
 * it. setText only repaints.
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
 * A track with a thumb: dragging the thumb to the right end confirms, letting go earlier sends it
 * back to the start.
 */
public class SlideUnLockView extends View {

    public interface OnUnLockListener {
        void onSuccess();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText = "";
    private float mOffset;
    private OnUnLockListener mListener;

    public SlideUnLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    public void setOnUnLockListener(OnUnLockListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The furthest thumb offset: the thumb is a circle as wide as the view is high, so its
        // left edge can go up to width minus height.
        float end = getWidth() - getHeight();
        // The finger is taken as the thumb's centre and clamped; e.g. width 600 and height 100
        // give end 500, so a finger at x 560 gives 500 and one at 30 gives 0.
        mOffset = Math.max(0, Math.min(end, event.getX() - getHeight() / 2f));
        // The release position has already been applied above, so letting go at the end counts; a
        // cancel at the end also confirms.
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            if (mOffset >= end && mListener != null) {
                mListener.onSuccess();
            }
            // After a release the thumb always goes back to the start, whether or not it
            // confirmed.
            mOffset = 0;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        mPaint.setColor(0xFF455A64);
        canvas.drawRoundRect(0, 0, getWidth(), h, h / 2f, h / 2f, mPaint);
        mPaint.setColor(Color.WHITE);
        // Centres the text vertically: ascent is negative, so subtracting half of ascent plus
        // descent puts the middle of the glyphs on h / 2.
        canvas.drawText(mText, getWidth() / 2f, h / 2f - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        mPaint.setColor(0xFF2196F3);
        canvas.drawCircle(mOffset + h / 2f, h / 2f, h / 2f, mPaint);
    }
}
