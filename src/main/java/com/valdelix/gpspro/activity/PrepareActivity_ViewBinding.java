/*
 * Wires PrepareActivity's views and click handling to the window's view tree, then releases them
 * again when unbind is called. The constructor looks up each required view by id, stores the typed
 * view in the activity's field, and routes clicks on the three buttons and the back control to the
 * activity's single onClick method. unbind must follow the constructor exactly once: it clears the
 * activity's fields and detaches every listener it attached.
 */
package com.valdelix.gpspro.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.gpspro.R;

public class PrepareActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind; a null value marks the bindings as already cleared.
     */
    private PrepareActivity target;

    /**
     * Each clickable view is kept here so that unbind can remove its listener, even for a view
     * such as the back control that has no field on the activity.
     */
    private View btnLevelCalibrationView;
    private View btnGuideCalibrationView;
    private View prepareBackView;
    private View btnGoFlyView;

    public PrepareActivity_ViewBinding(PrepareActivity target) {
        // Binding against the decor view lets every id in the activity's whole window be found.
        this(target, target.getWindow().getDecorView());
    }

    public PrepareActivity_ViewBinding(final PrepareActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with the given description if the id is absent, so a layout
        // missing this button fails at bind time rather than later with a null field.
        view = Utils.findRequiredView(source, R.id.btn_level_calibration, "field 'btnLevelCalibration' and method 'onClick'");
        target.btnLevelCalibration = Utils.castView(view, R.id.btn_level_calibration, "field 'btnLevelCalibration'", TextView.class);
        btnLevelCalibrationView = view;
        // The debouncing listener drops rapid repeated clicks, so one tap triggers onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_guide_calibration, "field 'btnGuideCalibration' and method 'onClick'");
        target.btnGuideCalibration = Utils.castView(view, R.id.btn_guide_calibration, "field 'btnGuideCalibration'", TextView.class);
        btnGuideCalibrationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvCalibrationDesc = Utils.findRequiredViewAsType(source, R.id.tv_calibration_desc, "field 'tvCalibrationDesc'", TextView.class);
        target.topLayout = Utils.findRequiredViewAsType(source, R.id.prepare_top_layout, "field 'topLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_go_fly, "field 'goFly' and method 'onClick'");
        target.goFly = Utils.castView(view, R.id.btn_go_fly, "field 'goFly'", TextView.class);
        btnGoFlyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.calibrationLayout = Utils.findRequiredViewAsType(source, R.id.calibration_layout, "field 'calibrationLayout'", LinearLayout.class);

        // The back control only needs a click handler, so no activity field is assigned.
        view = Utils.findRequiredView(source, R.id.prepare_back, "method 'onClick'");

        prepareBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PrepareActivity target = this.target;
        // Copying target to a local and nulling the field first makes a second unbind call fail
        // here instead of touching views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnLevelCalibration = null;
        target.btnGuideCalibration = null;
        target.tvCalibrationDesc = null;
        target.topLayout = null;
        target.goFly = null;
        target.calibrationLayout = null;

        // Removing the listeners drops each view's reference to the anonymous listener, which in
        // turn holds the activity.
        btnLevelCalibrationView.setOnClickListener(null);
        btnLevelCalibrationView = null;
        btnGuideCalibrationView.setOnClickListener(null);
        btnGuideCalibrationView = null;
        btnGoFlyView.setOnClickListener(null);
        btnGoFlyView = null;
        prepareBackView.setOnClickListener(null);
        prepareBackView = null;
    }
}
