/*
 * Finds the flight records view in the inflated source and hooks its clicks to
 * TrackLayout.onClick; unbind detaches the listener and may run only once.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.gpspro.R;

/**
 * Routes TrackLayout's flight records button to onClick.
 */
public class TrackLayout_ViewBinding implements Unbinder {
  private TrackLayout target;

  private View recordView;

  public TrackLayout_ViewBinding(final TrackLayout target, View source) {
    this.target = target;

    recordView = Utils.findRequiredView(source, R.id.flight_record, "method 'onClick'");
    // DebouncingOnClickListener drops clicks that arrive in the same main-thread pass as the first
    // one, so a double tap opens only one popup.
    recordView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    recordView.setOnClickListener(null);
    recordView = null;
  }
}
