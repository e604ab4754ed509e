/*
 * Builds a horizontal strip with one text button per colour filter. A tap passes that filter to
 * FunctionHelper.setFilter and moves the selected state to the tapped button, so exactly one
 * button looks selected at a time. The buttons are made in code in the constructor, so the strip
 * needs no child views in its layout.
 */
package com.valdelix.gpspro.view.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdelix.baselibrary.egl.filter.color.ColorFilterType;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.gpspro.R;

/**
 * A row of colour filters over the video; the tapped one applies to the picture and shows selected.
 */
public class FilterDialog extends LinearLayout {

    /**
     * TYPES and NAMES are parallel arrays: index i pairs a filter with its label, so both must
     * keep the same length and order.
     */
    private static final ColorFilterType[] TYPES = {ColorFilterType.ORIGINAL, ColorFilterType.GRAY, ColorFilterType.WARM, ColorFilterType.COOL};
    private static final int[] NAMES = {R.string.filter_original, R.string.filter_gray, R.string.filter_warm, R.string.filter_cool};

    public FilterDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < TYPES.length; i++) {
            TextView item = new TextView(context, null, 0, R.style.ControlButton);
            item.setText(NAMES[i]);
            // Only the first button, ORIGINAL, starts selected; the strip does not read which
            // filter is actually active.
            item.setSelected(i == 0);
            // The filter is copied into a local so the click lambda captures this button's own
            // filter and not the loop index.
            ColorFilterType type = TYPES[i];
            item.setOnClickListener(v -> {
                FunctionHelper.setFilter(type);
                // Every child is treated as a filter button: the tapped one is selected and all
                // the others are cleared.
                for (int j = 0; j < getChildCount(); j++) {
                    getChildAt(j).setSelected(getChildAt(j) == v);
                }
            });
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // These margins are in raw pixels, not dp, so the gap shrinks on denser screens.
            params.setMargins(6, 0, 6, 0);
            addView(item, params);
        }
    }
}
