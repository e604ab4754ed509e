/*
 * Binds HelpFragment to its layout: the constructor finds the title and four button views by id,
 * stores them in the fragment's fields and sends clicks on the four buttons to target.onClick
 * through DebouncingOnClickListener. unbind reverses this once: it clears the fields, removes the
 * listeners and drops the stored views. A second call throws because target is already null.
 */
package com.valdelix.gpspro.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.gpspro.R;

public class HelpFragment_ViewBinding implements Unbinder {
  /**
   * Cleared at the start of unbind; a null value marks the bindings as already released.
   */
  private HelpFragment target;

  private View findDroneView;

  private View flightRecordView;

  private View helpView;

  private View languageView;

  public HelpFragment_ViewBinding(HelpFragment target, View source) {
    this.target = target;

    View view;
    // The title is bound as a field only and gets no listener.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Each button id must be in the layout; a missing one makes findRequiredView fail with an
    // error built from this description.
    view = Utils.findRequiredView(source, R.id.btn_find_drone, "field 'btnFindDrone' and method 'onClick'");
    target.btnFindDrone = Utils.castView(view, R.id.btn_find_drone, "field 'btnFindDrone'", TextView.class);
    findDroneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_flight_record, "field 'btnFlightRecord' and method 'onClick'");
    target.btnFlightRecord = Utils.castView(view, R.id.btn_flight_record, "field 'btnFlightRecord'", TextView.class);
    flightRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_help, "field 'btnHelp' and method 'onClick'");
    target.btnHelp = Utils.castView(view, R.id.btn_help, "field 'btnHelp'", TextView.class);
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_language, "field 'btnLanguage' and method 'onClick'");
    target.btnLanguage = Utils.castView(view, R.id.btn_language, "field 'btnLanguage'", TextView.class);
    languageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HelpFragment target = this.target;
    // Stops a second unbind before it calls methods on view fields that were already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.btnFindDrone = null;
    target.btnFlightRecord = null;
    target.btnHelp = null;
    target.btnLanguage = null;

    // Listeners are removed first, so the stored views no longer call the fragment before their
    // references are dropped.
    findDroneView.setOnClickListener(null);
    findDroneView = null;
    flightRecordView.setOnClickListener(null);
    flightRecordView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    languageView.setOnClickListener(null);
    languageView = null;
  }
}
