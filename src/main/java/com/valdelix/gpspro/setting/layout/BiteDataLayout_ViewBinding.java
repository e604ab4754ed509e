/*
 * Connects BiteDataLayout's nine bound fields and its save button to views looked up by id under
 * the source view, and reverses that on unbind. Every lookup is required, so a layout lacking any
 * of these ids fails during construction. The save button forwards to BiteDataLayout.onClick
 * through a debouncing listener, which ignores rapid repeat taps. unbind clears all fields and the
 * listener, and throws if called a second time.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.gpspro.R;

public class BiteDataLayout_ViewBinding implements Unbinder {
    private BiteDataLayout target;

    /**
     * Held only so that unbind can remove the click listener.
     */
    private View btnSave;

    public BiteDataLayout_ViewBinding(BiteDataLayout target, View source) {
        this.target = target;

        target.switchBeginner = Utils.findRequiredViewAsType(source, R.id.switch_beginner, "field 'switchBeginner'", Switch.class);
        target.tvDistanceLabel = Utils.findRequiredViewAsType(source, R.id.tv_distance_label, "field 'tvDistanceLabel'", TextView.class);
        target.tvDistanceDefault = Utils.findRequiredViewAsType(source, R.id.tv_distance_default, "field 'tvDistanceDefault'", TextView.class);
        target.sbDistance = Utils.findRequiredViewAsType(source, R.id.sb_distance, "field 'sbDistance'", SeekBar.class);
        target.tvDistanceValue = Utils.findRequiredViewAsType(source, R.id.tv_distance_value, "field 'tvDistanceValue'", TextView.class);
        target.tvHeightLabel = Utils.findRequiredViewAsType(source, R.id.tv_height_label, "field 'tvHeightLabel'", TextView.class);
        target.tvHeightDefault = Utils.findRequiredViewAsType(source, R.id.tv_height_default, "field 'tvHeightDefault'", TextView.class);
        target.sbHeight = Utils.findRequiredViewAsType(source, R.id.sb_height, "field 'sbHeight'", SeekBar.class);
        target.tvHeightValue = Utils.findRequiredViewAsType(source, R.id.tv_height_value, "field 'tvHeightValue'", TextView.class);
        // BiteDataLayout has no field for the save button; it is looked up only to attach the
        // click handler.
        btnSave = Utils.findRequiredView(source, R.id.btn_save, "method 'onClick'");
        btnSave.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        BiteDataLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before anything else, and that is what makes a repeated unbind
        // throw.
        this.target = null;

        target.switchBeginner = null;
        target.tvDistanceLabel = null;
        target.tvDistanceDefault = null;
        target.sbDistance = null;
        target.tvDistanceValue = null;
        target.tvHeightLabel = null;
        target.tvHeightDefault = null;
        target.sbHeight = null;
        target.tvHeightValue = null;

        // Detaching the listener drops the reference to the target held in the anonymous click
        // handler.
        btnSave.setOnClickListener(null);
        btnSave = null;
    }
}
