/*
 * Finds the download button in the inflated source and sends its clicks to ZoneLayout.onClick;
 * unbind detaches the listener and may run only once.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.gpspro.R;

/**
 * Routes ZoneLayout's download button to onClick.
 */
public class ZoneLayout_ViewBinding implements Unbinder {
  private ZoneLayout target;

  private View downloadView;

  public ZoneLayout_ViewBinding(final ZoneLayout target, View source) {
    this.target = target;

    downloadView = Utils.findRequiredView(source, R.id.btn_download, "method 'onClick'");
    downloadView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first marks the binding as spent, so a second unbind fails on the check
    // above instead of touching downloadView, which is null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    downloadView.setOnClickListener(null);
    downloadView = null;
  }
}
