/*
 * Binds views from BaseControlActivity's layout to its fields and sends clicks on many of them to
 * its single onClick method, following ButterKnife's Unbinder contract. The constructor looks up
 * each view by resource id inside a source view and casts it to the field's type. For each
 * clickable control it also installs a DebouncingOnClickListener that passes the clicked view to
 * target.onClick. Those clickable views are kept in private fields of this binder so that unbind
 * can later detach their listeners. unbind may run once after construction; it nulls every bound
 * field on the activity, removes the listeners and drops the binder's own references.
 */
package com.valdelix.gpspro.activity.control;

import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.MyRockerGroupView;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.view.AngleView;
import com.valdelix.gpspro.view.CameraButton;
import com.valdelix.gpspro.view.PhotoAnimLayout;
import com.valdelix.gpspro.view.VSollbar;
import com.valdelix.gpspro.view.dialog.FilterDialog;
import com.valdelix.gpspro.view.dialog.ZoomDialog;

/**
 * Holds one activity and, for the clickable controls only, the views it attached listeners to;
 * plain display views are written straight into the activity and need no reference here.
 */
public class BaseControlActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is non-null from construction until unbind, and unbind uses a null
   * value to detect a second call.
   */
  private BaseControlActivity target;

  /**
   * Each ...ClickView field keeps the exact view that received a listener, so unbind can clear
   * that listener even though the activity's own field for the same view has already been set to
   * null.
   */
  private View btnBackClickView;
  private View btnSettingClickView;
  private View btnMoreClickView;
  private View btnFlyClickView;
  private View btnTurnBackClickView;
  private View btnCameraModeClickView;
  private View btnShootClickView;
  private View btnMediaClickView;
  private View btnRecordClickView;
  private View mAngleViewClickView;
  private View mMapTouchClickView;
  private View ivWindowSwitchClickView;
  private View btnFilterClickView;
  private View btnZoomClickView;
  private View btnCancelClickView;
  private View btnAudioClickView;
  private View ivWarnCloseClickView;
  private View tvSdClickView;
  private View btnCancelObstacleClickView;
  private View btnCancelFarClickView;
  private View btnCancelSkyClickView;
  private View btnCancelSpiralClickView;
  private View btnPTZClickView;
  private View btnArmedClickView;
  private View btnRockerClickView;

  /**
   * Uses the window's decor view as the search root, so the activity's layout must already be set;
   * otherwise every required lookup below fails at the first id.
   */
  public BaseControlActivity_ViewBinding(BaseControlActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds in a fixed order and stops at the first failure: findRequiredView and castView throw
   * IllegalStateException when an id is missing from source or the view has the wrong class,
   * leaving earlier fields assigned and later ones unset.
   */
  public BaseControlActivity_ViewBinding(final BaseControlActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description only feeds the exception message; it names both the field and the
    // handler, so a missing btn_back reports that both the field and the click binding could not
    // be satisfied.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    // castView reuses the view just found instead of searching again, so the stored field and the
    // view that gets the listener are always the same object.
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", CustomButton.class);
    btnBackClickView = view;
    // Every clickable control forwards to the same target.onClick, which therefore has to tell the
    // controls apart by the clicked view, for example by its id. The debouncing wrapper filters
    // out repeated clicks that arrive in quick succession before onClick is reached.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // clickedView is the view the listener was set on, which here is the same object as
        // target.btnBack.
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_setting, "field 'btnSetting' and method 'onClick'");
    target.btnSetting = Utils.castView(view, R.id.btn_setting, "field 'btnSetting'", CustomButton.class);
    btnSettingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_more, "field 'btnMore' and method 'onClick'");
    target.btnMore = Utils.castView(view, R.id.btn_more, "field 'btnMore'", CustomButton.class);
    btnMoreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_fly, "field 'btnFly' and method 'onClick'");
    target.btnFly = Utils.castView(view, R.id.btn_fly, "field 'btnFly'", CustomButton.class);
    btnFlyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_turn_back, "field 'btnTurnBack' and method 'onClick'");
    target.btnTurnBack = Utils.castView(view, R.id.btn_turn_back, "field 'btnTurnBack'", CustomButton.class);
    btnTurnBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_camera_mode, "field 'btnCameraMode' and method 'onClick'");
    target.btnCameraMode = Utils.castView(view, R.id.btn_camera_mode, "field 'btnCameraMode'", CustomButton.class);
    btnCameraModeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // btn_shoot is cast to CameraButton rather than CustomButton, so the layout element must be
    // that class or a subclass of it, or binding throws here.
    view = Utils.findRequiredView(source, R.id.btn_shoot, "field 'btnShoot' and method 'onClick'");
    target.btnShoot = Utils.castView(view, R.id.btn_shoot, "field 'btnShoot'", CameraButton.class);
    btnShootClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_media, "field 'btnMedia' and method 'onClick'");
    target.btnMedia = Utils.castView(view, R.id.btn_media, "field 'btnMedia'", CustomButton.class);
    btnMediaClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // From here the views are only assigned, with no listener: findRequiredViewAsType does the
    // lookup and the cast in one step, and these views get no ...ClickView entry and are not
    // touched by the listener cleanup in unbind.
    target.tvVertical = Utils.findRequiredViewAsType(source, R.id.tv_vertical, "field 'tvVertical'", TextView.class);
    target.tvVerticalUnit = Utils.findRequiredViewAsType(source, R.id.tv_vertical_unit, "field 'tvVerticalUnit'", TextView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
    target.tvLevelUnit = Utils.findRequiredViewAsType(source, R.id.tv_level_unit, "field 'tvLevelUnit'", TextView.class);
    target.tvSpeedVertical = Utils.findRequiredViewAsType(source, R.id.tv_speed_vertical, "field 'tvSpeedVertical'", TextView.class);
    target.tvSpeedVerticalUnit = Utils.findRequiredViewAsType(source, R.id.tv_speed_vertical_unit, "field 'tvSpeedVerticalUnit'", TextView.class);
    target.tvSpeedLevel = Utils.findRequiredViewAsType(source, R.id.tv_speed_level, "field 'tvSpeedLevel'", TextView.class);
    target.tvSpeedLevelUnit = Utils.findRequiredViewAsType(source, R.id.tv_speed_level_unit, "field 'tvSpeedLevelUnit'", TextView.class);
    // The record timer is bound only as a field; starting, stopping or resetting it is up to the
    // activity.
    target.mChronometerRecord = Utils.findRequiredViewAsType(source, R.id.chronometer_record, "field 'mChronometerRecord'", Chronometer.class);
    // Both rockers use the MyRockerGroupView class from the base library; any touch handling they
    // have is not wired here, only the references.
    target.rockerLeft = Utils.findRequiredViewAsType(source, R.id.rocker_left, "field 'rockerLeft'", MyRockerGroupView.class);
    target.rockerRight = Utils.findRequiredViewAsType(source, R.id.rocker_right, "field 'rockerRight'", MyRockerGroupView.class);
    // The rocker container and the four edge layouts are bound as LinearLayout, so changing their
    // layout type to another ViewGroup requires changing these casts too.
    target.rockerLayout = Utils.findRequiredViewAsType(source, R.id.rocker_layout, "field 'rockerLayout'", LinearLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    target.leftLayout = Utils.findRequiredViewAsType(source, R.id.left_layout, "field 'leftLayout'", LinearLayout.class);
    target.rightLayout = Utils.findRequiredViewAsType(source, R.id.right_layout, "field 'rightLayout'", LinearLayout.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", LinearLayout.class);
    // Clickable bindings are interleaved with plain ones in layout order; the position of each
    // pair only decides which failure surfaces first if several ids are missing.
    view = Utils.findRequiredView(source, R.id.btn_record, "field 'btnRecord' and method 'onClick'");
    target.btnRecord = Utils.castView(view, R.id.btn_record, "field 'btnRecord'", CustomButton.class);
    btnRecordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.tvMode = Utils.findRequiredViewAsType(source, R.id.tv_mode, "field 'tvMode'", TextView.class);
    target.ivLevelMoon = Utils.findRequiredViewAsType(source, R.id.iv_level_moon, "field 'ivLevelMoon'", ImageView.class);
    target.tvLevelNumber = Utils.findRequiredViewAsType(source, R.id.tv_level_number, "field 'tvLevelNumber'", TextView.class);
    target.ivLevelHd = Utils.findRequiredViewAsType(source, R.id.iv_level_hd, "field 'ivLevelHd'", ImageView.class);
    target.tvElectricity = Utils.findRequiredViewAsType(source, R.id.tv_electricity, "field 'tvElectricity'", TextView.class);
    target.ivElectricity = Utils.findRequiredViewAsType(source, R.id.iv_electricity, "field 'ivElectricity'", ImageView.class);
    // The angle display is a custom AngleView that is also clickable, so taps on it reach onClick
    // with this view as the argument.
    view = Utils.findRequiredView(source, R.id.angle_view, "field 'mAngleView' and method 'onClick'");
    target.mAngleView = Utils.castView(view, R.id.angle_view, "field 'mAngleView'", AngleView.class);
    mAngleViewClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // view_map_touch is a FrameLayout with a click listener, so a tap anywhere in its bounds is
    // reported as one click on that container, not on its children.
    view = Utils.findRequiredView(source, R.id.view_map_touch, "field 'mMapTouch' and method 'onClick'");
    target.mMapTouch = Utils.castView(view, R.id.view_map_touch, "field 'mMapTouch'", FrameLayout.class);
    mMapTouchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // ivWindowSwitch is an ImageView rather than a button; an ImageView with a listener set this
    // way becomes clickable through setOnClickListener.
    view = Utils.findRequiredView(source, R.id.iv_window_switch, "field 'ivWindowSwitch' and method 'onClick'");
    target.ivWindowSwitch = Utils.castView(view, R.id.iv_window_switch, "field 'ivWindowSwitch'", ImageView.class);
    ivWindowSwitchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_filter, "field 'btnFilter' and method 'onClick'");
    target.btnFilter = Utils.castView(view, R.id.btn_filter, "field 'btnFilter'", CustomButton.class);
    btnFilterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_zoom, "field 'btnZoom' and method 'onClick'");
    target.btnZoom = Utils.castView(view, R.id.btn_zoom, "field 'btnZoom'", CustomButton.class);
    btnZoomClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The zoom and filter dialogs are looked up in the same view tree, so they are View subclasses
    // placed in the layout rather than separate windows; both ids must be present even when the
    // dialogs are hidden.
    target.zoomDialog = Utils.findRequiredViewAsType(source, R.id.zoom_dialog, "field 'zoomDialog'", ZoomDialog.class);
    target.filterDialog = Utils.findRequiredViewAsType(source, R.id.filter_dialog, "field 'filterDialog'", FilterDialog.class);
    target.tvPictureAnim = Utils.findRequiredViewAsType(source, R.id.tv_picture_anim, "field 'tvPictureAnim'", TextView.class);
    // btnCancel is a separate binding from the four btnCancel... text controls bound further down,
    // and each one gets its own listener and cleanup entry.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onClick'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", CustomButton.class);
    btnCancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The field name vSollbar and the id vsb_holder do not match, so a search for one will not
    // find the other; keep both spellings when renaming.
    target.vSollbar = Utils.findRequiredViewAsType(source, R.id.vsb_holder, "field 'vSollbar'", VSollbar.class);
    view = Utils.findRequiredView(source, R.id.btn_audio, "field 'btnAudio' and method 'onClick'");
    target.btnAudio = Utils.castView(view, R.id.btn_audio, "field 'btnAudio'", CustomButton.class);
    btnAudioClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.ivWarnMark = Utils.findRequiredViewAsType(source, R.id.iv_warn_mark, "field 'ivWarnMark'", ImageView.class);
    target.tvWarnMessage = Utils.findRequiredViewAsType(source, R.id.tv_warn_message, "field 'tvWarnMessage'", TextView.class);
    // The warning close control is an ImageView with a click listener; ivWarnMark and
    // tvWarnMessage beside it are display-only.
    view = Utils.findRequiredView(source, R.id.iv_warn_close, "field 'ivWarnClose' and method 'onClick'");
    target.ivWarnClose = Utils.castView(view, R.id.iv_warn_close, "field 'ivWarnClose'", ImageView.class);
    ivWarnCloseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.warningLayout = Utils.findRequiredViewAsType(source, R.id.warning_layout, "field 'warningLayout'", LinearLayout.class);
    target.electricityLayout = Utils.findRequiredViewAsType(source, R.id.electricity_layout, "field 'electricityLayout'", LinearLayout.class);
    // tvSd is bound as a TextView yet receives clicks, so it acts as a button while still showing
    // text.
    view = Utils.findRequiredView(source, R.id.tv_sd, "field 'tvSd' and method 'onClick'");
    target.tvSd = Utils.castView(view, R.id.tv_sd, "field 'tvSd'", TextView.class);
    tvSdClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.photoAnimLayout = Utils.findRequiredViewAsType(source, R.id.photo_anim_layout, "field 'photoAnimLayout'", PhotoAnimLayout.class);
    // tvTestData is a required binding like the others, so removing that TextView from the layout
    // makes the constructor throw here.
    target.tvTestData = Utils.findRequiredViewAsType(source, R.id.tv_test_data, "field 'tvTestData'", TextView.class);
    target.ivElectricityRc = Utils.findRequiredViewAsType(source, R.id.iv_electricity_rc, "field 'ivElectricityRc'", ImageView.class);
    target.tvElectricityRc = Utils.findRequiredViewAsType(source, R.id.tv_electricity_rc, "field 'tvElectricityRc'", TextView.class);
    target.electricityRcLayout = Utils.findRequiredViewAsType(source, R.id.electricity_rc_layout, "field 'electricityRcLayout'", LinearLayout.class);
    target.tvObstacleDistance = Utils.findRequiredViewAsType(source, R.id.tv_obstacle_distance, "field 'tvObstacleDistance'", TextView.class);
    target.tvObstacleTip = Utils.findRequiredViewAsType(source, R.id.tv_obstacle_tip, "field 'tvObstacleTip'", TextView.class);
    // The four cancel controls from here on are cast to TextView, not CustomButton; changing their
    // layout class to one that does not extend TextView breaks the cast.
    view = Utils.findRequiredView(source, R.id.btn_cancel_obstacle, "field 'btnCancelObstacle' and method 'onClick'");
    target.btnCancelObstacle = Utils.castView(view, R.id.btn_cancel_obstacle, "field 'btnCancelObstacle'", TextView.class);
    btnCancelObstacleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel_far, "field 'btnCancelFar' and method 'onClick'");
    target.btnCancelFar = Utils.castView(view, R.id.btn_cancel_far, "field 'btnCancelFar'", TextView.class);
    btnCancelFarClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel_sky, "field 'btnCancelSky' and method 'onClick'");
    target.btnCancelSky = Utils.castView(view, R.id.btn_cancel_sky, "field 'btnCancelSky'", TextView.class);
    btnCancelSkyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel_spiral, "field 'btnCancelSpiral' and method 'onClick'");
    target.btnCancelSpiral = Utils.castView(view, R.id.btn_cancel_spiral, "field 'btnCancelSpiral'", TextView.class);
    btnCancelSpiralClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The last three clickable controls follow the same pattern; each needs a matching pair of
    // lines in unbind to release its listener.
    view = Utils.findRequiredView(source, R.id.btn_ptz, "field 'btnPTZ' and method 'onClick'");
    target.btnPTZ = Utils.castView(view, R.id.btn_ptz, "field 'btnPTZ'", CustomButton.class);
    btnPTZClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_armed, "field 'btnArmed' and method 'onClick'");
    target.btnArmed = Utils.castView(view, R.id.btn_armed, "field 'btnArmed'", CustomButton.class);
    btnArmedClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_rocker, "field 'btnRocker' and method 'onClick'");
    target.btnRocker = Utils.castView(view, R.id.btn_rocker, "field 'btnRocker'", CustomButton.class);
    btnRockerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The brightness SeekBar is only assigned here; no change listener is attached by this binder,
    // so it has no cleanup entry in unbind.
    target.sbBright = Utils.findRequiredViewAsType(source, R.id.sb_bright, "field 'sbBright'", SeekBar.class);
    // The three overlay images at the end are display-only ImageView bindings; after them the
    // constructor returns with every field assigned.
    target.ivCross = Utils.findRequiredViewAsType(source, R.id.iv_cross, "field 'ivCross'", ImageView.class);
    target.ivWell = Utils.findRequiredViewAsType(source, R.id.iv_well, "field 'ivWell'", ImageView.class);
    target.ivPlusSign = Utils.findRequiredViewAsType(source, R.id.iv_plus_sign, "field 'ivPlusSign'", ImageView.class);
  }

  @Override
  public void unbind() {
    BaseControlActivity target = this.target;
    // A second call finds target already null and throws, so callers must call unbind once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the binder's own reference first makes the guard above work even if a later line
    // throws partway through.
    this.target = null;

    // Nulls every field the constructor assigned, one per binding, clickable or not, so the
    // activity stops holding the views; any access to these fields after unbind gets null.
    target.btnBack = null;
    target.btnSetting = null;
    target.btnMore = null;
    target.btnFly = null;
    target.btnTurnBack = null;
    target.btnCameraMode = null;
    target.btnShoot = null;
    target.btnMedia = null;
    target.tvVertical = null;
    target.tvVerticalUnit = null;
    target.tvLevel = null;
    target.tvLevelUnit = null;
    target.tvSpeedVertical = null;
    target.tvSpeedVerticalUnit = null;
    target.tvSpeedLevel = null;
    target.tvSpeedLevelUnit = null;
    target.mChronometerRecord = null;
    target.rockerLeft = null;
    target.rockerRight = null;
    target.rockerLayout = null;
    target.bottomLayout = null;
    target.leftLayout = null;
    target.rightLayout = null;
    target.topLayout = null;
    target.btnRecord = null;
    target.tvTip = null;
    target.tvMode = null;
    target.ivLevelMoon = null;
    target.tvLevelNumber = null;
    target.ivLevelHd = null;
    target.tvElectricity = null;
    target.ivElectricity = null;
    target.mAngleView = null;
    target.mMapTouch = null;
    target.ivWindowSwitch = null;
    target.btnFilter = null;
    target.btnZoom = null;
    target.zoomDialog = null;
    target.filterDialog = null;
    target.tvPictureAnim = null;
    target.btnCancel = null;
    target.vSollbar = null;
    target.btnAudio = null;
    target.ivWarnMark = null;
    target.tvWarnMessage = null;
    target.ivWarnClose = null;
    target.warningLayout = null;
    target.electricityLayout = null;
    target.tvSd = null;
    target.photoAnimLayout = null;
    target.tvTestData = null;
    target.ivElectricityRc = null;
    target.tvElectricityRc = null;
    target.electricityRcLayout = null;
    target.tvObstacleDistance = null;
    target.tvObstacleTip = null;
    target.btnCancelObstacle = null;
    target.btnCancelFar = null;
    target.btnCancelSky = null;
    target.btnCancelSpiral = null;
    target.btnPTZ = null;
    target.btnArmed = null;
    target.btnRocker = null;
    target.sbBright = null;
    target.ivCross = null;
    target.ivWell = null;
    target.ivPlusSign = null;

    // Detaches each listener through the binder's retained view, because the activity fields were
    // cleared above and can no longer reach these views. Without this step a view kept alive
    // elsewhere could still call onClick on a torn-down activity.
    btnBackClickView.setOnClickListener(null);
    // Dropping the view reference after clearing its listener leaves this binder holding no views
    // once unbind returns.
    btnBackClickView = null;
    btnSettingClickView.setOnClickListener(null);
    btnSettingClickView = null;
    btnMoreClickView.setOnClickListener(null);
    btnMoreClickView = null;
    btnFlyClickView.setOnClickListener(null);
    btnFlyClickView = null;
    btnTurnBackClickView.setOnClickListener(null);
    btnTurnBackClickView = null;
    btnCameraModeClickView.setOnClickListener(null);
    btnCameraModeClickView = null;
    btnShootClickView.setOnClickListener(null);
    btnShootClickView = null;
    btnMediaClickView.setOnClickListener(null);
    btnMediaClickView = null;
    btnRecordClickView.setOnClickListener(null);
    btnRecordClickView = null;
    mAngleViewClickView.setOnClickListener(null);
    mAngleViewClickView = null;
    mMapTouchClickView.setOnClickListener(null);
    mMapTouchClickView = null;
    ivWindowSwitchClickView.setOnClickListener(null);
    ivWindowSwitchClickView = null;
    btnFilterClickView.setOnClickListener(null);
    btnFilterClickView = null;
    btnZoomClickView.setOnClickListener(null);
    btnZoomClickView = null;
    btnCancelClickView.setOnClickListener(null);
    btnCancelClickView = null;
    btnAudioClickView.setOnClickListener(null);
    btnAudioClickView = null;
    ivWarnCloseClickView.setOnClickListener(null);
    ivWarnCloseClickView = null;
    tvSdClickView.setOnClickListener(null);
    tvSdClickView = null;
    btnCancelObstacleClickView.setOnClickListener(null);
    btnCancelObstacleClickView = null;
    btnCancelFarClickView.setOnClickListener(null);
    btnCancelFarClickView = null;
    btnCancelSkyClickView.setOnClickListener(null);
    btnCancelSkyClickView = null;
    btnCancelSpiralClickView.setOnClickListener(null);
    btnCancelSpiralClickView = null;
    btnPTZClickView.setOnClickListener(null);
    btnPTZClickView = null;
    btnArmedClickView.setOnClickListener(null);
    btnArmedClickView = null;
    // btnRocker is the last clickable binding; adding a new clickable control means adding a
    // field, a constructor block and a pair of lines like these.
    btnRockerClickView.setOnClickListener(null);
    btnRockerClickView = null;
  }
}
