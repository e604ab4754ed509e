/*
 * Fills TFLayout's state text, capacity text and format button from the inflated source view and
 * sends the button's clicks to TFLayout.onClick; unbind later clears all three fields and the
 * listener. The constructor needs the views to exist already, and unbind may run only once.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.gpspro.R;

/**
 * Binds TFLayout's state and capacity texts and its format button.
 */
public class TFLayout_ViewBinding implements Unbinder {
  private TFLayout target;

  private View formatView;

  public TFLayout_ViewBinding(final TFLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a TextView; the quoted
    // text only names the member in that error.
    target.tvTfState = Utils.findRequiredViewAsType(source, R.id.tv_tf_state, "field 'tvTfState'", TextView.class);
    target.tvTfCapacity = Utils.findRequiredViewAsType(source, R.id.tv_tf_capacity, "field 'tvTfCapacity'", TextView.class);
    formatView = Utils.findRequiredView(source, R.id.btn_format, "field 'btnFormat' and method 'onClick'");
    target.btnFormat = Utils.castView(formatView, R.id.btn_format, "field 'btnFormat'", TextView.class);
    formatView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    TFLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTfState = null;
    target.tvTfCapacity = null;
    target.btnFormat = null;

    formatView.setOnClickListener(null);
    formatView = null;
  }
}
