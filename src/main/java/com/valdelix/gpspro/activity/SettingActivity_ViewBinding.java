package com.valdelix.gpspro.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.gpspro.R;

/**
 * Binds the two unit buttons and sends clicks on eight views to the single target.click method,
 * which tells them apart by id.
 */
public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;

    private View view7f09008c;
    private View view7f09008b;
    private View view7f090090;
    private View view7f090099;
    private View view7f090092;
    private View view7f090052;
    private View view7f090043;
    private View view7f090095;

    /**
     * The decor view is the search root, so setContentView must already have run, or every
     * required lookup throws.
     */
    public SettingActivity_ViewBinding(SettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent. The string names the field and method in
        // that error.
        view = Utils.findRequiredView(source, R.id.btn_metric, "field 'btnMetricM' and method 'click'");

        target.btnMetricM = Utils.castView(view, R.id.btn_metric, "field 'btnMetricM'", TextView.class);
        // Each clickable view is kept here so that unbind() can remove its listener.
        view7f09008c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }

        });
        view = Utils.findRequiredView(source, R.id.btn_inch, "field 'btnBritish' and method 'click'");


        target.btnBritish = Utils.castView(view, R.id.btn_inch, "field 'btnBritish'", TextView.class);
        view7f09008b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        // From here on, the views are bound only for clicks and get no field on target. The kept
        // reference is the only way to clear their listener.
        view = Utils.findRequiredView(source, R.id.flight_record, "method 'click'");

        view7f090090 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.log, "method 'click'");

        view7f090099 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_back, "method 'click'");

        view7f090092 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.drone_manual, "method 'click'");

        view7f090052 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.app_manual, "method 'click'");

        view7f090043 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.support_email, "method 'click'");

        view7f090095 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SettingActivity target = this.target;
        // Calling unbind() twice throws, because target is nulled before anything else.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnMetricM = null;
        target.btnBritish = null;

        // Removing the listeners drops their reference to the activity through target.
        view7f09008c.setOnClickListener(null);
        view7f09008c = null;
        view7f09008b.setOnClickListener(null);
        view7f09008b = null;
        view7f090090.setOnClickListener(null);
        view7f090090 = null;
        view7f090099.setOnClickListener(null);
        view7f090099 = null;
        view7f090092.setOnClickListener(null);
        view7f090092 = null;
        view7f090052.setOnClickListener(null);
        view7f090052 = null;
        view7f090043.setOnClickListener(null);
        view7f090043 = null;
        view7f090095.setOnClickListener(null);
        view7f090095 = null;
    }
}
