/*
 * Connects ControlFragment to its inflated layout; ButterKnife.bind finds this class by the
 * target's class name plus _ViewBinding and calls the constructor. The constructor looks up each
 * view by id, fills the target's annotated fields and sends clicks on nine views to target.onClick
 * through DebouncingOnClickListener. The views that get listeners are kept in fields so that
 * unbind can remove the listeners and clear every reference between the fragment and the destroyed
 * layout.
 */
package com.valdelix.gpspro.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.gpspro.R;

public class ControlFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind sees the null and throws.
   */
  private ControlFragment target;

  private View controlBtnView;

  private View homeView;

  private View learnBtnView;

  private View videoEditorBtnView;

  private View supportBtnView;

  private View recordLlView;

  private View prepareBtnView;

  private View recordImgView;

  private View learnImgView;

  public ControlFragment_ViewBinding(ControlFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error built from this description when the id is missing, so
    // every id listed here must exist in the layout.
    view = Utils.findRequiredView(source, R.id.control_btn, "field 'btnPlay' and method 'onClick'");
    // This view is both the btnPlay field and a click source, so it is looked up once and then
    // cast.
    target.btnPlay = Utils.castView(view, R.id.control_btn, "field 'btnPlay'", Button.class);
    controlBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_home, "field 'ivHome' and method 'onClick'");
    target.ivHome = Utils.castView(view, R.id.iv_home, "field 'ivHome'", ImageView.class);
    homeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tvDevInfo and icpBtn are plain fields; they get no listener and need no listener cleanup.
    target.tvDevInfo = Utils.findRequiredViewAsType(source, R.id.tv_dev_info, "field 'tvDevInfo'", TextView.class);
    target.icpBtn = Utils.findRequiredViewAsType(source, R.id.btn_icp, "field 'icpBtn'", TextView.class);
    // Views bound only for clicks are kept here only so that unbind can detach their listeners.
    view = Utils.findRequiredView(source, R.id.learn_btn, "method 'onClick'");
    learnBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_editor_btn, "method 'onClick'");
    videoEditorBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.support_btn, "method 'onClick'");
    supportBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_ll, "method 'onClick'");
    recordLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.prepare_btn, "method 'onClick'");
    prepareBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_img, "method 'onClick'");
    recordImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.learn_img, "method 'onClick'");
    learnImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ControlFragment target = this.target;
    // Guards against a second unbind, which would otherwise call methods on view fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are cleared so that it holds no views from the destroyed layout.
    target.btnPlay = null;
    target.ivHome = null;
    target.tvDevInfo = null;
    target.icpBtn = null;

    // Each listener is removed before its view reference is dropped, so the detached views stop
    // calling into the fragment.
    controlBtnView.setOnClickListener(null);
    controlBtnView = null;
    homeView.setOnClickListener(null);
    homeView = null;
    learnBtnView.setOnClickListener(null);
    learnBtnView = null;
    videoEditorBtnView.setOnClickListener(null);
    videoEditorBtnView = null;
    supportBtnView.setOnClickListener(null);
    supportBtnView = null;
    recordLlView.setOnClickListener(null);
    recordLlView = null;
    prepareBtnView.setOnClickListener(null);
    prepareBtnView = null;
    recordImgView.setOnClickListener(null);
    recordImgView = null;
    learnImgView.setOnClickListener(null);
    learnImgView = null;
  }
}
