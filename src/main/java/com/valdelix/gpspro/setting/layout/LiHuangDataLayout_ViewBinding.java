/*
 * Butter Knife binding for LiHuangDataLayout. The constructor finds each widget by id in the
 * source view and stores it in the target's package-private fields. It also routes save button
 * clicks to target.onClick through a debouncing listener. unbind reverses this: it clears the
 * target reference first, nulls every widget field and detaches the click listener.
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

public class LiHuangDataLayout_ViewBinding implements Unbinder {

    /**
     * Cleared in unbind; a null value marks the binding as already released.
     */
    private LiHuangDataLayout target;
    /**
     * Kept only so unbind can detach the click listener, because the target has no field for the
     * save button.
     */
    private View btnSave;

    public LiHuangDataLayout_ViewBinding(LiHuangDataLayout target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has a different type, and
        // the description string names the field in that error.
        target.switchBeginner = Utils.findRequiredViewAsType(source, R.id.switch_beginner, "field 'switchBeginner'", Switch.class);
        target.tvDistanceLabel = Utils.findRequiredViewAsType(source, R.id.tv_distance_label, "field 'tvDistanceLabel'", TextView.class);
        target.tvDistanceDefault = Utils.findRequiredViewAsType(source, R.id.tv_distance_default, "field 'tvDistanceDefault'", TextView.class);
        target.sbDistance = Utils.findRequiredViewAsType(source, R.id.sb_distance, "field 'sbDistance'", SeekBar.class);
        target.tvDistanceValue = Utils.findRequiredViewAsType(source, R.id.tv_distance_value, "field 'tvDistanceValue'", TextView.class);
        target.tvHeightLabel = Utils.findRequiredViewAsType(source, R.id.tv_height_label, "field 'tvHeightLabel'", TextView.class);
        target.tvHeightDefault = Utils.findRequiredViewAsType(source, R.id.tv_height_default, "field 'tvHeightDefault'", TextView.class);
        target.sbHeight = Utils.findRequiredViewAsType(source, R.id.sb_height, "field 'sbHeight'", SeekBar.class);
        target.tvHeightValue = Utils.findRequiredViewAsType(source, R.id.tv_height_value, "field 'tvHeightValue'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.btn_save, "method 'onClick'");
        btnSave = view;
        // The debouncing listener ignores further clicks until the main thread has run its posted
        // reset, so a rapid double tap starts only one save.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });

    }

    @Override
    public void unbind() {
        LiHuangDataLayout target = this.target;
        // A second unbind call fails here because target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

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

        // Removing the listener stops a later click from calling onClick on a layout whose views
        // are gone.
        btnSave.setOnClickListener(null);
        btnSave = null;
    }
}
