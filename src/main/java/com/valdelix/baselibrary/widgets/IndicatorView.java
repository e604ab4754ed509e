/*
 * Draws page dots centred in the view and follows a ViewPager to light the selected one. setSize
 * sets the dot count, bindViewPager reads the current page and listens for changes, and each
 * change redraws.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page, the current page's dot lit.
 */
public class IndicatorView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSize;
    /**
     * Index of the lit dot; a value outside 0 to mSize-1 leaves every dot grey.
     */
    private int mSelected;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(int size) {
        mSize = size;
        invalidate();
    }

    public void bindViewPager(ViewPager viewPager) {
        // Read now so the right dot shows before the first page change.
        mSelected = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mSelected = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Spacing and radius come from height only: height 20, width 200 and 5 dots give step 30,
        // centres 40, 70, 100, 130, 160 and radius about 6.7.
        float step = getHeight() * 1.5f;
        float x = (getWidth() - step * (mSize - 1)) / 2;
        // mSize 0 draws nothing.
        for (int i = 0; i < mSize; i++) {
            mPaint.setColor(i == mSelected ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x + i * step, getHeight() / 2f, getHeight() / 3f, mPaint);
        }
    }
}
