/*
 * Connects TrackMapActivity's annotated fields and its onClick handler to views in the inflated
 * layout. The constructor looks up each id under source (the window's decor view by default),
 * casts the view to the field's type and stores it on the target, and it throws if a required view
 * is missing. Six clickable views get a debouncing listener that forwards to target.onClick, and
 * those View references are kept so that unbind can clear them. unbind nulls every bound field and
 * listener, and it may run only once.
 */
package com.valdelix.gpspro.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.gpspro.R;

public class TrackMapActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind uses this as its guard against a second call.
   */
  private TrackMapActivity target;

  /**
   * These View references are held only so that unbind can detach the click listeners.
   */
  private View btnBackView;

  private View btnFullView;

  private View btnPlayView;

  private View btnPlaySpeedView;

  private View btnShareView;

  private View locationView;

  public TrackMapActivity_ViewBinding(TrackMapActivity target) {
    // The one-argument form binds against the whole window, so views anywhere in the activity's
    // layout are found.
    this(target, target.getWindow().getDecorView());
  }

  public TrackMapActivity_ViewBinding(final TrackMapActivity target, View source) {
    this.target = target;

    target.layoutLeft = Utils.findRequiredViewAsType(source, R.id.layout_left, "field 'layoutLeft'", LinearLayout.class);
    target.layoutRight = Utils.findRequiredViewAsType(source, R.id.layout_right, "field 'layoutRight'", RelativeLayout.class);
    View view;
    // The description string names the field and the method, and it appears in the exception
    // thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", CustomButton.class);
    btnBackView = view;
    // DebouncingOnClickListener ignores further clicks until its re-enable, posted to the main
    // looper, has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvTotalMileage = Utils.findRequiredViewAsType(source, R.id.tv_total_mileage, "field 'tvTotalMileage'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.tvAltitude = Utils.findRequiredViewAsType(source, R.id.tv_altitude, "field 'tvAltitude'", TextView.class);
    target.tvMileage = Utils.findRequiredViewAsType(source, R.id.tv_mileage, "field 'tvMileage'", TextView.class);
    target.tvHorizontalSpeed = Utils.findRequiredViewAsType(source, R.id.tv_horizontal_speed, "field 'tvHorizontalSpeed'", TextView.class);
    target.tvVerticalSpeed = Utils.findRequiredViewAsType(source, R.id.tv_vertical_speed, "field 'tvVerticalSpeed'", TextView.class);
    target.tvDroneState = Utils.findRequiredViewAsType(source, R.id.tv_drone_state, "field 'tvDroneState'", TextView.class);
    target.sbTrack = Utils.findRequiredViewAsType(source, R.id.sb_track, "field 'sbTrack'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.btn_full, "field 'btnFull' and method 'onClick'");
    target.btnFull = Utils.castView(view, R.id.btn_full, "field 'btnFull'", CustomButton.class);
    btnFullView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_play, "field 'btnPlay' and method 'onClick'");
    target.btnPlay = Utils.castView(view, R.id.btn_play, "field 'btnPlay'", CustomButton.class);
    btnPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_play_speed, "field 'btnPlaySpeed' and method 'onClick'");
    target.btnPlaySpeed = Utils.castView(view, R.id.btn_play_speed, "field 'btnPlaySpeed'", CustomButton.class);
    btnPlaySpeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "field 'btnShare' and method 'onClick'");
    target.btnShare = Utils.castView(view, R.id.btn_share, "field 'btnShare'", CustomButton.class);
    btnShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutTrackBottom = Utils.findRequiredViewAsType(source, R.id.layout_track_bottom, "field 'layoutTrackBottom'", LinearLayout.class);
    // btn_location has no field on the activity; it is bound only for its click, through
    // locationView.
    view = Utils.findRequiredView(source, R.id.btn_location, "method 'onClick'");
    locationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TrackMapActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutLeft = null;
    target.layoutRight = null;
    target.btnBack = null;
    target.tvAddress = null;
    target.tvTotalMileage = null;
    target.tvDuration = null;
    target.tvAltitude = null;
    target.tvMileage = null;
    target.tvHorizontalSpeed = null;
    target.tvVerticalSpeed = null;
    target.tvDroneState = null;
    target.sbTrack = null;
    target.btnFull = null;
    target.btnPlay = null;
    target.btnPlaySpeed = null;
    target.btnShare = null;
    target.layoutTrackBottom = null;

    // Detaching the listeners means the views no longer hold the anonymous listeners, which
    // capture the activity as target.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnFullView.setOnClickListener(null);
    btnFullView = null;
    btnPlayView.setOnClickListener(null);
    btnPlayView = null;
    btnPlaySpeedView.setOnClickListener(null);
    btnPlaySpeedView = null;
    btnShareView.setOnClickListener(null);
    btnShareView = null;
    locationView.setOnClickListener(null);
    locationView = null;
  }
}
