/*
 * onTouchEvent maps the finger's height to an offset from -1 at the top to 1 at the bottom,
 * redraws and reports it; onDraw draws a track and a knob that follows the offset.
 */
package com.valdelix.gpspro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical spring bar for the gimbal. While held above the middle it reports direction 1, below
 * it 2, and 0 when released; value is the distance from the middle, 0 to 100.
 */
public class VSollbar extends View {

    public interface OnVSollbarListener {
        void onChanged(int value, int direction);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mOffset;
    private OnVSollbarListener mListener;

    public VSollbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnVSollbarListener(OnVSollbarListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mOffset = 0;
        } else {
            // E.g. at height 200, a touch at y 50 gives (50 - 100) / 100 = -0.5, reported as value
            // 50 and direction 1. A touch past either edge clamps to ±1, which gives value 100.
            mOffset = Math.max(-1, Math.min(1, (event.getY() - getHeight() / 2f) / (getHeight() / 2f)));
        }
        invalidate();
        if (mListener != null) {
            int value = Math.round(Math.abs(mOffset) * 100);
            mListener.onChanged(value, value == 0 ? 0 : mOffset < 0 ? 1 : 2);
        }
        // Consuming every event, ACTION_DOWN included, is what keeps the move and up events coming
        // to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        mPaint.setColor(0x66FFFFFF);
        canvas.drawRoundRect(cx - cx / 3, 0, cx + cx / 3, getHeight(), cx / 3, cx / 3, mPaint);
        mPaint.setColor(0xFF2196F3);
        // The knob's radius is half the width and its centre moves by up to cy - cx, so at ±1 its
        // edge just meets the top or bottom.
        canvas.drawCircle(cx, cy + mOffset * (cy - cx), cx, mPaint);
    }
}
