/*
 * Two flags set by the caller choose the inner shape and colour, and each setter invalidates so
 * onDraw repaints. The view is clickable and dims to half alpha while pressed.
 */
package com.valdelix.gpspro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The shutter: a white disc for photos, a red disc for video and a red square while recording.
 */
public class CameraButton extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isVideo;
    private boolean isRecording;

    public CameraButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this the view would not enter the pressed state or deliver clicks.
        setClickable(true);
    }

    public void setVideoMode(boolean video) {
        isVideo = video;
        invalidate();
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() ? 0.5f : 1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r, mPaint);
        // The outer white disc always fills the view; the inner shape is red in video mode and
        // light grey otherwise. E.g. at 100 × 100, r is 50, the inner disc has radius 40 and the
        // recording square runs from 25 to 75.
        mPaint.setColor(isVideo ? Color.RED : Color.LTGRAY);
        if (isRecording) {
            canvas.drawRect(cx - r / 2, cy - r / 2, cx + r / 2, cy + r / 2, mPaint);
        } else {
            canvas.drawCircle(cx, cy, r * 0.8f, mPaint);
        }
    }
}
