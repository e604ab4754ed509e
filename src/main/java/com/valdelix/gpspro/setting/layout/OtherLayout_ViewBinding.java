/*
 * Builds one debouncing listener for the whole page and passes it to click for every button; click
 * both binds the field and records the view. Switches and row layouts are bound as plain fields.
 * unbind clears every field, then walks the recorded views to remove the listener.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.gpspro.R;

/**
 * Binds OtherLayout's rows; the language, scale, resolution and overlay buttons all click into
 * onClick.
 */
public class OtherLayout_ViewBinding implements Unbinder {
  private OtherLayout target;

  /**
   * Holds exactly the views passed to click. There are 15 such calls, so adding a clickable field
   * needs a larger array, or the store throws ArrayIndexOutOfBoundsException; unbind also expects
   * every slot to be filled.
   */
  private final View[] clickViews = new View[15];

  private int clickCount;

  public OtherLayout_ViewBinding(final OtherLayout target, View source) {
    this.target = target;

    // Every button forwards to target.onClick with the tapped view, so OtherLayout tells the
    // buttons apart by the view it receives.
    DebouncingOnClickListener listener = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    };
    // The order of these calls sets each view's slot in clickViews; nothing else depends on that
    // order.
    target.btnChinese = click(source, R.id.btn_chinese, "btnChinese", TextView.class, listener);
    target.btnEnglish = click(source, R.id.btn_english, "btnEnglish", TextView.class, listener);
    target.btnSpanish = click(source, R.id.btn_spanish, "btnSpanish", TextView.class, listener);
    target.btnSystem = click(source, R.id.btn_system, "btnSystem", TextView.class, listener);
    target.btnFull = click(source, R.id.btn_full, "btnFull", TextView.class, listener);
    target.btnCut9to16 = click(source, R.id.btn_cut_9_to_16, "btnCut9to16", TextView.class, listener);
    target.btnCut3to4 = click(source, R.id.btn_cut_3_to_4, "btnCut3to4", TextView.class, listener);
    target.btnCut1to1 = click(source, R.id.btn_cut_1_to_1, "btnCut1to1", TextView.class, listener);
    // Switches and row layouts get no listener, so they are never stored in clickViews.
    target.switchWatermark = Utils.findRequiredViewAsType(source, R.id.switch_watermark, "field 'switchWatermark'", Switch.class);
    target.btn4k = click(source, R.id.btn_4k, "btn4k", TextView.class, listener);
    target.btn4k1 = click(source, R.id.btn_4k_1, "btn4k1", TextView.class, listener);
    target.layoutResolution = Utils.findRequiredViewAsType(source, R.id.layout_resolution, "field 'layoutResolution'", RelativeLayout.class);
    target.layoutWatermark = Utils.findRequiredViewAsType(source, R.id.layout_watermark, "field 'layoutWatermark'", RelativeLayout.class);
    target.switchFlow = Utils.findRequiredViewAsType(source, R.id.switch_flow, "field 'switchFlow'", Switch.class);
    target.layoutFlow = Utils.findRequiredViewAsType(source, R.id.layout_flow, "field 'layoutFlow'", RelativeLayout.class);
    target.btn27 = click(source, R.id.btn_27, "btn27", TextView.class, listener);
    target.btn271 = click(source, R.id.btn_27_1, "btn271", TextView.class, listener);
    target.btnCross = click(source, R.id.btn_cross, "btnCross", ImageView.class, listener);
    target.btnWell = click(source, R.id.btn_well, "btnWell", ImageView.class, listener);
    target.btnPlusSign = click(source, R.id.btn_plus_sign, "btnPlusSign", ImageView.class, listener);
  }

  /**
   * Binds a field that is also a click source.
   */
  private <T extends View> T click(View source, int id, String field, Class<T> cls, View.OnClickListener listener) {
    // The message names both the field and the method, so a missing id points at the binding that
    // failed.
    View view = Utils.findRequiredView(source, id, "field '" + field + "' and method 'onClick'");
    view.setOnClickListener(listener);
    // clickCount is the number of click calls made so far and so the next free slot.
    clickViews[clickCount++] = view;
    // castView throws if the view is not of the requested class, for example an ImageView bound as
    // a TextView.
    return Utils.castView(view, id, "field '" + field + "'", cls);
  }

  @Override
  public void unbind() {
    OtherLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw.
    this.target = null;

    target.btnChinese = null;
    target.btnEnglish = null;
    target.btnSpanish = null;
    target.btnSystem = null;
    target.btnFull = null;
    target.btnCut9to16 = null;
    target.btnCut3to4 = null;
    target.btnCut1to1 = null;
    target.switchWatermark = null;
    target.btn4k = null;
    target.btn4k1 = null;
    target.layoutResolution = null;
    target.layoutWatermark = null;
    target.switchFlow = null;
    target.layoutFlow = null;
    target.btn27 = null;
    target.btn271 = null;
    target.btnCross = null;
    target.btnWell = null;
    target.btnPlusSign = null;

    // Walks all 15 slots; the constructor fills every one, so none is null here.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
  }
}
