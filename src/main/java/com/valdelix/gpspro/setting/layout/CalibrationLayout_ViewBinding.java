/*
 * Fills CalibrationLayout's three fields from the page's view and keeps the two button views so
 * unbind can remove their listeners. Both listeners forward to the same onClick, which tells the
 * buttons apart by the view passed in. unbind drops the target first, so a second call throws.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.gpspro.R;

/**
 * Binds CalibrationLayout's description and its two buttons; both clicks go to onClick.
 */
public class CalibrationLayout_ViewBinding implements Unbinder {
  private CalibrationLayout target;

  private View levelView;

  private View guideView;

  public CalibrationLayout_ViewBinding(final CalibrationLayout target, View source) {
    this.target = target;

    // One local serves both buttons: the view found for each is cast to the field's type, then
    // kept and given its listener.
    View view;
    target.tvCalibrationDesc = Utils.findRequiredViewAsType(source, R.id.tv_calibration_desc, "field 'tvCalibrationDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_level_calibration, "field 'btnLevelCalibration' and method 'onClick'");
    target.btnLevelCalibration = Utils.castView(view, R.id.btn_level_calibration, "field 'btnLevelCalibration'", TextView.class);
    levelView = view;
    // The debouncing listener ignores clicks that follow a handled click before the main thread
    // has moved on, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_guide_calibration, "field 'btnGuideCalibration' and method 'onClick'");
    target.btnGuideCalibration = Utils.castView(view, R.id.btn_guide_calibration, "field 'btnGuideCalibration'", TextView.class);
    guideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CalibrationLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCalibrationDesc = null;
    target.btnLevelCalibration = null;
    target.btnGuideCalibration = null;

    // Clearing the listeners stops the views from holding the page through the anonymous classes.
    levelView.setOnClickListener(null);
    levelView = null;
    guideView.setOnClickListener(null);
    guideView = null;
  }
}
