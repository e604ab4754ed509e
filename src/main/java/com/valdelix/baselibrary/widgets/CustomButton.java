/*
 * Image view that lowers its image alpha while pressed or disabled.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button that dims while pressed or disabled.
 */
public class CustomButton extends ImageView {

    public CustomButton(Context context) {
        this(context, null);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so touches set the pressed state and drawableStateChanged runs.
        setClickable(true);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // 0x80 is about half of the full 0xff, matching ViewUtils' half opacity.
        setImageAlpha(isPressed() || !isEnabled() ? 0x80 : 0xff);
    }
}
