/*
 * Looks up both unit buttons in the inflated source, stores them in UnitLayout's fields and
 * attaches one shared listener that hands the clicked view to onClick, where its id picks the
 * unit. unbind clears the fields and listeners and throws if called twice.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.gpspro.R;

/**
 * Binds UnitLayout's two unit buttons; both click into onClick.
 */
public class UnitLayout_ViewBinding implements Unbinder {
  private UnitLayout target;

  private View metricView;

  private View britishView;

  public UnitLayout_ViewBinding(final UnitLayout target, View source) {
    this.target = target;

    // One listener serves both buttons; passing p0 through is what lets onClick tell metric from
    // British.
    DebouncingOnClickListener listener = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    };
    metricView = Utils.findRequiredView(source, R.id.btn_metric, "field 'btnMetric' and method 'onClick'");
    // castView throws if the found view is not a TextView, so the layout must keep both buttons as
    // TextView types.
    target.btnMetric = Utils.castView(metricView, R.id.btn_metric, "field 'btnMetric'", TextView.class);
    metricView.setOnClickListener(listener);
    britishView = Utils.findRequiredView(source, R.id.btn_inch, "field 'btnBritish' and method 'onClick'");
    target.btnBritish = Utils.castView(britishView, R.id.btn_inch, "field 'btnBritish'", TextView.class);
    britishView.setOnClickListener(listener);
  }

  @Override
  public void unbind() {
    UnitLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnMetric = null;
    target.btnBritish = null;

    metricView.setOnClickListener(null);
    metricView = null;
    britishView.setOnClickListener(null);
    britishView = null;
  }
}
