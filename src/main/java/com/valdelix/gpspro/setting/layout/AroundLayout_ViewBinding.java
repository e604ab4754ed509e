/*
 * Wires AroundLayout's annotated fields and its save button to views found by id under a source
 * view, and clears them again. The constructor looks up each required view, failing if one is
 * absent, and routes save clicks through a debouncing listener to AroundLayout.onClick. unbind
 * nulls the fields and detaches the listener, and it may run only once.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.gpspro.R;

public class AroundLayout_ViewBinding implements Unbinder {
    private AroundLayout target;

    /**
     * Kept so that unbind can detach the button's listener.
     */
    private View btnSave;

    public AroundLayout_ViewBinding(AroundLayout target, View source) {
        this.target = target;

        target.tvAroundLabel = Utils.findRequiredViewAsType(source, R.id.tv_around_label, "field 'tvAroundLabel'", TextView.class);
        target.tvAroundDefault = Utils.findRequiredViewAsType(source, R.id.tv_around_default, "field 'tvAroundDefault'", TextView.class);
        target.sbAround = Utils.findRequiredViewAsType(source, R.id.sb_around, "field 'sbAround'", SeekBar.class);
        target.tvAroundValue = Utils.findRequiredViewAsType(source, R.id.tv_around_value, "field 'tvAroundValue'", TextView.class);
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
        AroundLayout target = this.target;
        // A second unbind is treated as an error rather than a no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvAroundLabel = null;
        target.tvAroundDefault = null;
        target.sbAround = null;
        target.tvAroundValue = null;

        btnSave.setOnClickListener(null);
        btnSave = null;
    }
}
