/*
 * Fills the four text fields and wires the upgrade button to onClick. The button view is kept so
 * that unbind can remove its listener after clearing the fields.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.gpspro.R;

/**
 * Binds FirmwareLayout's texts and its upgrade button; ControlFirmwareLayout uses it too.
 */
public class FirmwareLayout_ViewBinding implements Unbinder {
  private FirmwareLayout target;

  private View upgradeView;

  public FirmwareLayout_ViewBinding(final FirmwareLayout target, View source) {
    this.target = target;

    target.tvFirmwareTitle = Utils.findRequiredViewAsType(source, R.id.tv_firmware_title, "field 'tvFirmwareTitle'", TextView.class);
    target.tvFirmwareVersion = Utils.findRequiredViewAsType(source, R.id.tv_firmware_version, "field 'tvFirmwareVersion'", TextView.class);
    target.tvFirmwareFile = Utils.findRequiredViewAsType(source, R.id.tv_firmware_file, "field 'tvFirmwareFile'", TextView.class);
    // The view is found once and used both for the field and for the listener.
    upgradeView = Utils.findRequiredView(source, R.id.btn_upgrade, "field 'btnUpgrade' and method 'onClick'");
    target.btnUpgrade = Utils.castView(upgradeView, R.id.btn_upgrade, "field 'btnUpgrade'", TextView.class);
    // The debouncing listener drops a second tap that arrives before the first is handled, so one
    // press starts one upgrade.
    upgradeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    FirmwareLayout target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFirmwareTitle = null;
    target.tvFirmwareVersion = null;
    target.tvFirmwareFile = null;
    target.btnUpgrade = null;

    upgradeView.setOnClickListener(null);
    upgradeView = null;
  }
}
