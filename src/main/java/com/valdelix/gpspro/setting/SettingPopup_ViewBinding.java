/*
 * Called with the popup's root view to fill its two fields. unbind clears them and the stored
 * target, so a second unbind throws rather than passing silently.
 */
package com.valdelix.gpspro.setting;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdelix.gpspro.R;

/**
 * Binds SettingPopup's list and page container.
 */
public class SettingPopup_ViewBinding implements Unbinder {
  private SettingPopup target;

  public SettingPopup_ViewBinding(SettingPopup target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is of another type, and names
    // the field in the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_setting_container, "field 'layoutContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SettingPopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.layoutContainer = null;
  }
}
