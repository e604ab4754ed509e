/*
 * Binds the views of VisonDataLayout by id, routes the save button to its onClick, and clears them
 * all again on unbind. The constructor must run on the inflated layout before the target touches
 * any bound field, and unbind may run only once. Every lookup is required, so a layout without one
 * of these ids fails at binding time rather than later in use.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.gpspro.R;

public class VisonDataLayout_ViewBinding implements Unbinder {
  private VisonDataLayout target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View btnSave;

  public VisonDataLayout_ViewBinding(final VisonDataLayout target, View source) {
    this.target = target;

    // Each call finds the view under source and casts it. A missing id or wrong view type throws
    // IllegalStateException, with the quoted field name in the message.
    target.switchBeginner = Utils.findRequiredViewAsType(source, R.id.switch_beginner, "field 'switchBeginner'", Switch.class);
    target.tvDistanceLabel = Utils.findRequiredViewAsType(source, R.id.tv_distance_label, "field 'tvDistanceLabel'", TextView.class);
    target.tvDistanceDefault = Utils.findRequiredViewAsType(source, R.id.tv_distance_default, "field 'tvDistanceDefault'", TextView.class);
    target.sbDistance = Utils.findRequiredViewAsType(source, R.id.sb_distance, "field 'sbDistance'", SeekBar.class);
    target.tvDistanceValue = Utils.findRequiredViewAsType(source, R.id.tv_distance_value, "field 'tvDistanceValue'", TextView.class);
    target.tvHeightLabel = Utils.findRequiredViewAsType(source, R.id.tv_height_label, "field 'tvHeightLabel'", TextView.class);
    target.tvHeightDefault = Utils.findRequiredViewAsType(source, R.id.tv_height_default, "field 'tvHeightDefault'", TextView.class);
    target.sbHeight = Utils.findRequiredViewAsType(source, R.id.sb_height, "field 'sbHeight'", SeekBar.class);
    target.tvHeightValue = Utils.findRequiredViewAsType(source, R.id.tv_height_value, "field 'tvHeightValue'", TextView.class);
    target.tvReturnLabel = Utils.findRequiredViewAsType(source, R.id.tv_return_label, "field 'tvReturnLabel'", TextView.class);
    target.tvReturnDefault = Utils.findRequiredViewAsType(source, R.id.tv_return_default, "field 'tvReturnDefault'", TextView.class);
    target.sbReturn = Utils.findRequiredViewAsType(source, R.id.sb_return, "field 'sbReturn'", SeekBar.class);
    target.tvReturnValue = Utils.findRequiredViewAsType(source, R.id.tv_return_value, "field 'tvReturnValue'", TextView.class);
    target.layoutDistance = Utils.findRequiredViewAsType(source, R.id.layout_distance, "field 'layoutDistance'", RelativeLayout.class);
    target.tvAroundLabel = Utils.findRequiredViewAsType(source, R.id.tv_around_label, "field 'tvAroundLabel'", TextView.class);
    target.tvAroundDefault = Utils.findRequiredViewAsType(source, R.id.tv_around_default, "field 'tvAroundDefault'", TextView.class);
    target.sbAround = Utils.findRequiredViewAsType(source, R.id.sb_around, "field 'sbAround'", SeekBar.class);
    target.tvAroundValue = Utils.findRequiredViewAsType(source, R.id.tv_around_value, "field 'tvAroundValue'", TextView.class);
    target.layoutAround = Utils.findRequiredViewAsType(source, R.id.layout_around, "field 'layoutAround'", RelativeLayout.class);
    // The description names the method, so a missing save button reports onClick as the failed
    // binding.
    btnSave = Utils.findRequiredView(source, R.id.btn_save, "method 'onClick'");
    // DebouncingOnClickListener ignores clicks that arrive before it is re-enabled on a later
    // main-thread pass, so a quick double tap calls onClick once.
    btnSave.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    VisonDataLayout target = this.target;
    // target is cleared first, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the layout must not touch any bound field.
    target.switchBeginner = null;
    target.tvDistanceLabel = null;
    target.tvDistanceDefault = null;
    target.sbDistance = null;
    target.tvDistanceValue = null;
    target.tvHeightLabel = null;
    target.tvHeightDefault = null;
    target.sbHeight = null;
    target.tvHeightValue = null;
    target.tvReturnLabel = null;
    target.tvReturnDefault = null;
    target.sbReturn = null;
    target.tvReturnValue = null;
    target.layoutDistance = null;
    target.tvAroundLabel = null;
    target.tvAroundDefault = null;
    target.sbAround = null;
    target.tvAroundValue = null;
    target.layoutAround = null;

    // Detaching the listener stops a later click from reaching the released target.
    btnSave.setOnClickListener(null);
    btnSave = null;
  }
}
