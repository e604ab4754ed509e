/*
 * Connects SettingActivity's views to its click method and undoes the connection on unbind. The
 * constructor finds eight views by id and assigns the metric and inch buttons to the activity's
 * fields. It hangs a debouncing listener on all eight, each forwarding to the activity's click,
 * which switches on the view id. unbind runs after construction and clears the two fields, then
 * detaches the eight listeners; a second call throws.
 */
package com.valdelix.gpspro.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.gpspro.R;

public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled on unbind, where it also serves as the already-cleared
     * flag.
     */
    private SettingActivity target;

    /**
     * One reference per clickable view, kept only so unbind can reach views the activity has no
     * field for.
     */
    private View btnMetricView;
    private View btnInchView;
    private View flightRecordView;
    private View logView;
    private View settingBackView;
    private View droneManualView;
    private View appManualView;
    private View supportEmailView;

    public SettingActivity_ViewBinding(SettingActivity target) {
        // The decor view covers the activity's whole window, so any id in its layout can be found.
        this(target, target.getWindow().getDecorView());
    }

    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        // The description names the field and method that depend on this id, so a missing view
        // fails with a message saying what needs it.
        view = Utils.findRequiredView(source, R.id.btn_metric, "field 'btnMetricM' and method 'click'");

        target.btnMetricM = Utils.castView(view, R.id.btn_metric, "field 'btnMetricM'", TextView.class);
        btnMetricView = view;
        // Every listener forwards the clicked view itself, so the activity's switch on its id
        // decides what happens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }

        });
        view = Utils.findRequiredView(source, R.id.btn_inch, "field 'btnBritish' and method 'click'");


        target.btnBritish = Utils.castView(view, R.id.btn_inch, "field 'btnBritish'", TextView.class);
        btnInchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        // From here on, the views only trigger click and are not stored on the activity.
        view = Utils.findRequiredView(source, R.id.flight_record, "method 'click'");

        flightRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.log, "method 'click'");

        logView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_back, "method 'click'");

        settingBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.drone_manual, "method 'click'");

        droneManualView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.app_manual, "method 'click'");

        appManualView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.support_email, "method 'click'");

        supportEmailView = view;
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
        // Reading the field into a local and nulling it before the rest of the cleanup makes a
        // repeated unbind throw right here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's fields means it keeps no reference to views that belong to a
        // finished layout.
        target.btnMetricM = null;
        target.btnBritish = null;

        // Each listener holds the activity, so clearing it breaks the link from the view back to
        // the activity.
        btnMetricView.setOnClickListener(null);
        btnMetricView = null;
        btnInchView.setOnClickListener(null);
        btnInchView = null;
        flightRecordView.setOnClickListener(null);
        flightRecordView = null;
        logView.setOnClickListener(null);
        logView = null;
        settingBackView.setOnClickListener(null);
        settingBackView = null;
        droneManualView.setOnClickListener(null);
        droneManualView = null;
        appManualView.setOnClickListener(null);
        appManualView = null;
        supportEmailView.setOnClickListener(null);
        supportEmailView = null;
    }
}
