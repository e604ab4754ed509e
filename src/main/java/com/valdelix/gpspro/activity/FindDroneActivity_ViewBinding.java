/*
 * Created by ButterKnife.bind(activity) in FindDroneActivity. The one-argument constructor
 * searches the window's decor view, and unbind() undoes every field assignment and removes the
 * click listener.
 */
package com.valdelix.gpspro.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.base_map.MapView;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.gpspro.R;

/**
 * Binds btnBack and mMapView, and routes btnBack's click to onClick(). DebouncingOnClickListener
 * ignores further clicks until its re-enable, posted to the main looper, has run.
 */
public class FindDroneActivity_ViewBinding implements Unbinder {
  private FindDroneActivity target;

  private View btnBackView;

  public FindDroneActivity_ViewBinding(FindDroneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FindDroneActivity_ViewBinding(final FindDroneActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, and its message names the
    // quoted field and method.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", CustomButton.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mMapView'", MapView.class);
    // The button is kept so that unbind() can remove its listener.
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    FindDroneActivity target = this.target;
    // A second unbind() throws instead of passing silently. Nulling the fields and the listener
    // releases the views and the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.mMapView = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
