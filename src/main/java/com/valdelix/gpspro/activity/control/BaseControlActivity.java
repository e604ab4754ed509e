/*
 * Runs the control screen: onCreate binds the views, wires the sticks to mControlConsumer,
 * connects the stream to VideoGLView and the view to LiveManager, subscribes to RxBus and starts
 * the phone's location updates. Taps, more-popup entries and RxBus codes end in the subclass
 * hooks; a one-shot command calls its hook with true and posts a message that calls it with false
 * PULSE_TIME later, all through mHandler on the main looper. Drone packets arrive in data(), which
 * also stamps mLastPacketTime for the link check, and a vision loop on the same handler reads the
 * shown frame for gestures and tracking. onDestroy undoes the subscriptions, stream, live push,
 * recording and music.
 */
package com.valdelix.gpspro.activity.control;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.valdelix.base_map.LngLat;
import com.valdelix.base_map.MapView;
import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.connect.GetStreamManager;
import com.valdelix.baselibrary.egl.util.Zoom;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.listeners.OnAnalysisListener;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.LocationUtils;
import com.valdelix.baselibrary.utils.SPUtils;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.MyRockerGroupView;
import com.valdelix.baselibrary.widgets.VideoGLView;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.activity.FindDroneActivity;
import com.valdelix.gpspro.activity.SettingActivity;
import com.valdelix.gpspro.constant.MessageWhat;
import com.valdelix.gpspro.dao.LiteOrmManager;
import com.valdelix.gpspro.drone.code.DroneCodeManager;
import com.valdelix.gpspro.drone.core.protocol.ProtocolManager;
import com.valdelix.gpspro.drone.observer.WifiDataObserver;
import com.valdelix.gpspro.drone.wifi.WifiDataSendManager;
import com.valdelix.gpspro.live.kwai.KwaiManager;
import com.valdelix.gpspro.live.manager.LiveManager;
import com.valdelix.gpspro.more.MoreBean;
import com.valdelix.gpspro.more.MorePopup;
import com.valdelix.gpspro.more.MoreType;
import com.valdelix.gpspro.music.MusicUtils;
import com.valdelix.gpspro.rx.RxBus;
import com.valdelix.gpspro.rx.RxThread;
import com.valdelix.gpspro.rx.vison.VisonControlConsumer;
import com.valdelix.gpspro.setting.SettingPopup;
import com.valdelix.gpspro.setting.layout.OtherLayout;
import com.valdelix.gpspro.utils.ByteUtils;
import com.valdelix.gpspro.utils.ScreenUtils;
import com.valdelix.gpspro.utils.SoundTipsUtils;
import com.valdelix.gpspro.utils.UnLookDialog;
import com.valdelix.gpspro.utils.VoltageUtils;
import com.valdelix.gpspro.view.AngleView;
import com.valdelix.gpspro.view.CameraButton;
import com.valdelix.gpspro.view.PhotoAnimLayout;
import com.valdelix.gpspro.view.VSollbar;
import com.valdelix.gpspro.view.dialog.FilterDialog;
import com.valdelix.gpspro.view.dialog.ZoomDialog;
import com.valdelix.gpspro.view.popup.RecordPopup;
import com.valdelix.standin.vision.GestureRecognizer;
import com.valdelix.standin.vision.ObjectTracker;
import com.valdelix.videoeditor.SelectActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * The control screen's common part: views and clicks, video, map, the phone's position, the more
 * and settings popups, the app's RxBus codes and the drone's packets (data()). Commands go through
 * the hooks (onPress..., on...Fly, ...) that the subclass fills in; one-shot commands are pulses
 * that onHandleMessage clears a second later.
 */
public abstract class BaseControlActivity extends BaseActivity implements OnAnalysisListener {

    /**
     * The zoom dialog's range; mScaleFactor stays within it.
     */
    protected static final float MAX_SCALE_FACTOR = 4f;
    protected static final float MIN_SCALE_FACTOR = 1f;
    protected static final int PULSE_TIME = 1000;
    /**
     * Messages that end the pulses of take-off, landing, unlock and turn back.
     */
    private static final int MESSAGE_FLY_RESET = 3012;
    private static final int MESSAGE_LAND_RESET = 3013;
    private static final int MESSAGE_UNLOCK_RESET = 3014;
    protected static final int MESSAGE_TURN_BACK_RESET = 3015;
    /** Metres that far fly goes out from the phone. */
    private static final int FAR_DISTANCE = 100;
    /** Without a drone packet for this long the tip shows the drone as not connected. */
    private static final long LINK_TIMEOUT = 3000;

    // Bound by BaseControlActivity_ViewBinding.
    CustomButton btnBack, btnSetting, btnMore, btnFly, btnTurnBack, btnCameraMode, btnMedia, btnRecord, btnFilter,
            btnZoom, btnCancel, btnAudio, btnPTZ, btnArmed, btnRocker;
    CameraButton btnShoot;
    TextView tvVertical, tvVerticalUnit, tvLevel, tvLevelUnit, tvSpeedVertical, tvSpeedVerticalUnit, tvSpeedLevel,
            tvSpeedLevelUnit, tvTip, tvMode, tvLevelNumber, tvElectricity, tvPictureAnim, tvWarnMessage, tvSd,
            tvTestData, tvElectricityRc, tvObstacleDistance, tvObstacleTip, btnCancelObstacle, btnCancelFar,
            btnCancelSky, btnCancelSpiral;
    Chronometer mChronometerRecord;
    MyRockerGroupView rockerLeft, rockerRight;
    LinearLayout rockerLayout, bottomLayout, leftLayout, rightLayout, topLayout, warningLayout, electricityLayout,
            electricityRcLayout;
    ImageView ivLevelMoon, ivLevelHd, ivElectricity, ivWindowSwitch, ivWarnMark, ivWarnClose, ivElectricityRc,
            ivCross, ivWell, ivPlusSign;
    AngleView mAngleView;
    FrameLayout mMapTouch;
    ZoomDialog zoomDialog;
    FilterDialog filterDialog;
    VSollbar vSollbar;
    PhotoAnimLayout photoAnimLayout;
    SeekBar sbBright;

    protected VisonControlConsumer mControlConsumer;
    protected Disposable mControlDisposable;
    /**
     * Every message goes to onHandleMessage on the main thread, where the subclass can extend the
     * handling.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        onHandleMessage(msg);
        return true;
    });
    protected MapView mMapview;
    protected Location mLocation;
    protected float mPlaneAngle;
    protected MorePopup mMorePopupView;
    protected SettingPopup mSettingPopup;
    /**
     * Kept for the subclass; of these flags, this class reads only isFar, to toggle the
     * far-distance command.
     */
    protected boolean isGpsOff, isBackState, isGpsMode, isLow, isFar;
    /** True while recording. */
    protected boolean isShoot;
    /** True in video mode, false in photo mode. */
    protected boolean isShootSwitch;
    /**
     * The current zoom; it is sent to FunctionHelper and put back into the zoom dialog each time
     * the dialog opens.
     */
    protected float mScaleFactor = MIN_SCALE_FACTOR;

    private Unbinder mUnbinder;
    private VideoGLView mVideoView;
    private TextView tvSpeed;
    private LocationUtils mLocationUtils;
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Starts true, so the first tap on the fly button takes off; setFlyState changes it.
     */
    private boolean isLanded = true;
    private boolean isFollow;
    private boolean isTracking;
    private boolean isAudio;
    private boolean isMapBig;
    private int mSpeed;
    /**
     * Elapsed realtime of the last packet; it is 0 until the first one, so the first link check
     * already shows not connected.
     */
    private long mLastPacketTime;
    /**
     * The last value from NOTIFY_STREAM_RATE, shown by the flow loop.
     */
    private int mStreamRate;
    /** The more entry (GESTURE or GESTURE_VIDEO) whose gesture shoots, or null. */
    private MoreType mGestureType;
    private GestureRecognizer mGestureRecognizer;
    private ObjectTracker mTracker;
    /**
     * Non-null only while music is playing.
     */
    private MediaPlayer mMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullscreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control);
        // Binding comes before initViews, which uses the bound views.
        mUnbinder = ButterKnife.bind(this);
        // The media screen and recordings use SAVE_PATH, so it is built here if it isn't set yet.
        if (BaseApplication.SAVE_PATH == null) {
            BaseApplication.getInstance().initMainSaveFilePath();
        }
        mMapview = findViewById(R.id.map_view);
        tvSpeed = findViewById(R.id.tv_speed);
        mControlConsumer = new VisonControlConsumer();
        // The consumer is subscribed through RxThread and the disposable kept, so onDestroy can
        // dispose it there.
        mControlDisposable = RxThread.getInstance().getObservable(0, 50).subscribe(mControlConsumer);
        BaseApplication.getInstance().setOnAnalysisListener(this);
        initViews();

        mVideoView = findViewById(R.id.video_view);
        // The view receives the decoded frames, and LiveManager receives each drawn texture
        // through onDrawFrame.
        GetStreamManager.getInstance().setOnUpdateFrameListener(mVideoView);
        mVideoView.setOnDrawFrameListener(LiveManager.getInstance()::onDrawFrame);
        // Started after both listeners are set, so the first frames already reach the view.
        GetStreamManager.getInstance().start();

        mDisposables.add(RxBus.getInstance().toObservable(MoreBean.class).subscribe(this::onMoreClick));
        mDisposables.add(RxBus.getInstance().toObservable(Integer.class).subscribe(this::onRxCode));

        mLocationUtils = new LocationUtils(this);
        Location location = mLocationUtils.getLastKnownLocation();
        // A known last position fills in the map at once; later updates go through the same
        // callback.
        if (location != null) {
            onCurrentLocation(location);
        }
        mLocationUtils.start(this::onCurrentLocation);
        // Starts the once-a-second link check and asks the drone once for the TF card state.
        mHandler.sendEmptyMessage(MessageWhat.NOTIFY_WIFI_STATE);
        mHandler.sendEmptyMessage(MessageWhat.MESSAGE_TF_REQUEST_SIZE);
    }

    private void initViews() {
        // Each stick movement stores its pair of values in mControlConsumer.
        rockerLeft.setOnRockerListener((x, y) -> mControlConsumer.setLeftRocker(x, y));
        rockerRight.setOnRockerListener((x, y) -> mControlConsumer.setRightRocker(x, y));
        vSollbar.setOnVSollbarListener(this::onVSollbarChanged);
        zoomDialog.setRange(MIN_SCALE_FACTOR, MAX_SCALE_FACTOR);
        zoomDialog.setOnZoomListener(scale -> {
            mScaleFactor = scale;
            FunctionHelper.setZoomScale(Zoom.CENTER_VARIABLE, scale);
        });
        sbBright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                // Progress is read as a percentage; the floor of 0.05 keeps the window from going
                // to brightness 0.
                params.screenBrightness = Math.max(0.05f, progress / 100f);
                getWindow().setAttributes(params);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Cycles through 0, 1, 2, 0; the label counts from 1.
        tvSpeed.setOnClickListener(v -> onSpeedControl((mSpeed + 1) % 3));
        tvSpeed.setText(getString(R.string.control_speed, mSpeed + 1));
        // The starting UI: landed, photo mode, unit labels and the overlays chosen in OtherLayout.
        setFlyState(true);
        switchShoot(false);
        onUpdateUnitInfo(0, false);
        updateOverlays();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The video view forwards these only when it renders with GL.
        mVideoView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once this is cleared, no more packets reach data() while the views are torn down.
        BaseApplication.getInstance().setOnAnalysisListener(null);
        // Drops pending pulses and the link, flow and vision loops.
        mHandler.removeCallbacksAndMessages(null);
        mDisposables.dispose();
        RxThread.getInstance().dispose(mControlDisposable);
        mLocationUtils.stop();
        // A running recording is stopped before the stream ends.
        if (isShoot) {
            FunctionHelper.stopRecord();
        }
        stopMusic();
        LiveManager.getInstance().stop();
        // The stream stops before its frame listener is cleared.
        GetStreamManager.getInstance().stop();
        GetStreamManager.getInstance().setOnUpdateFrameListener(null);
        // Unbinding comes last; nothing after it touches the bound views.
        mUnbinder.unbind();
    }

    /**
     * The click target for the bound buttons; the more popup's ZOOM and FILTER entries call it
     * directly with those buttons.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_setting:
                // A new settings popup every time; data() forwards status to the newest one.
                mSettingPopup = new SettingPopup(this);
                new XPopup.Builder(this).asCustom(mSettingPopup).show();
                break;
            case R.id.btn_more:
                // The more popup is made once and reused, so its selections persist and the
                // handler can update it.
                if (mMorePopupView == null) {
                    mMorePopupView = new MorePopup(this);
                }
                new XPopup.Builder(this).asCustom(mMorePopupView).show();
                break;
            case R.id.btn_fly:
                // One button: on the ground it pulses take-off, in the air it pulses landing.
                if (isLanded) {
                    onPressFly(true);
                    mHandler.sendEmptyMessageDelayed(MESSAGE_FLY_RESET, PULSE_TIME);
                } else {
                    onPressLanding(true);
                    mHandler.sendEmptyMessageDelayed(MESSAGE_LAND_RESET, PULSE_TIME);
                }
                break;
            case R.id.btn_turn_back:
                onPressTurnBack(true);
                mHandler.sendEmptyMessageDelayed(MESSAGE_TURN_BACK_RESET, PULSE_TIME);
                break;
            case R.id.btn_camera_mode:
                // The mode can't change while recording.
                if (!isShoot) {
                    switchShoot(!isShootSwitch);
                }
                break;
            case R.id.btn_shoot:
                shoot();
                break;
            case R.id.btn_media:
                startActivity(SelectActivity.intent(this, BaseApplication.SAVE_PATH));
                break;
            case R.id.btn_record:
                new XPopup.Builder(this)
                        .popupAnimation(PopupAnimation.TranslateFromRight)
                        .maxWidth(ScreenUtils.getPxWidth(this))
                        .asCustom(new RecordPopup(this))
                        .show();
                break;
            case R.id.angle_view:
                mMapview.getBaseMap().moveToDrone();
                break;
            case R.id.view_map_touch:
            case R.id.iv_window_switch:
                switchWindow();
                break;
            case R.id.btn_filter:
                toggle(filterDialog);
                break;
            case R.id.btn_zoom:
                zoomDialog.setScale(mScaleFactor);
                toggle(zoomDialog);
                break;
            case R.id.btn_cancel:
                onCancelFunction(true);
                break;
            case R.id.btn_audio:
                isAudio = !isAudio;
                btnAudio.setImageResource(isAudio ? R.drawable.ic_control_audio_on : R.drawable.ic_control_audio_off);
                LiveManager.getInstance().setAudioEnable(isAudio);
                break;
            case R.id.iv_warn_close:
                warningLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_sd:
                WifiDataSendManager.getInstance().requestTFState();
                break;
            case R.id.btn_cancel_obstacle:
                onObstacleSwitch();
                break;
            case R.id.btn_cancel_far:
                pulse(MessageWhat.MESSAGE_FAR_FLY);
                break;
            case R.id.btn_cancel_sky:
                pulse(MessageWhat.MESSAGE_SKY_FLY);
                break;
            case R.id.btn_cancel_spiral:
                pulse(MessageWhat.MESSAGE_SPIRAL_FLY);
                break;
            case R.id.btn_ptz:
                // Toggles the vertical slider and tells the subclass which way it went.
                boolean show = !ViewUtils.isVisible(vSollbar);
                vSollbar.setVisibility(show ? View.VISIBLE : View.GONE);
                onVSollbarShow(show);
                break;
            case R.id.btn_armed:
                UnLookDialog dialog = new UnLookDialog(this);
                dialog.setTitle(R.string.control_unlock_title);
                dialog.setMessage(R.string.control_unlock_message);
                dialog.setSlideText(R.string.向右滑动确认);
                // The unlock pulse is sent only after the slide confirms.
                dialog.setOnUnLockListener(() -> {
                    dialog.dismiss();
                    onPressUnlock(true);
                    mHandler.sendEmptyMessageDelayed(MESSAGE_UNLOCK_RESET, PULSE_TIME);
                });
                dialog.show();
                break;
            case R.id.btn_rocker:
                boolean rocker = !ViewUtils.isVisible(rockerLayout);
                rockerLayout.setVisibility(rocker ? View.VISIBLE : View.GONE);
                // Both sticks return to the centre whenever the panel is shown or hidden, so a
                // hidden stick leaves no deflection behind.
                mControlConsumer.setLeftRocker(128, 128);
                mControlConsumer.setRightRocker(128, 128);
                break;
        }
    }

    private static void toggle(View view) {
        view.setVisibility(ViewUtils.isVisible(view) ? View.GONE : View.VISIBLE);
    }

    /** Sets a fly-mode command (far, sky or spiral) now and clears it with the given message. */
    private void pulse(int what) {
        setFlyMode(what, true);
        // The same message id clears it: onHandleMessage passes it back to setFlyMode with false.
        mHandler.sendEmptyMessageDelayed(what, PULSE_TIME);
    }

    /**
     * Any id other than far or sky is taken as spiral.
     */
    private void setFlyMode(int what, boolean enable) {
        if (what == MessageWhat.MESSAGE_FAR_FLY) {
            onFarFly(enable);
        } else if (what == MessageWhat.MESSAGE_SKY_FLY) {
            onSkyFly(enable);
        } else {
            onSpiralFly(enable);
        }
    }

    /** The map grows to fill the screen, where taps add waypoints, or goes back to its corner. */
    private void switchWindow() {
        isMapBig = !isMapBig;
        ViewGroup.LayoutParams params = mMapview.getLayoutParams();
        // MATCH_PARENT when big, the corner dimensions otherwise.
        params.width = isMapBig ? ViewGroup.LayoutParams.MATCH_PARENT : getResources().getDimensionPixelSize(R.dimen.control_map_width);
        params.height = isMapBig ? ViewGroup.LayoutParams.MATCH_PARENT : getResources().getDimensionPixelSize(R.dimen.control_map_height);
        mMapview.setLayoutParams(params);
        // The touch overlay catches taps on the small map and enlarges it; it is hidden while the
        // map is big so taps reach the map itself.
        mMapTouch.setVisibility(isMapBig ? View.GONE : View.VISIBLE);
    }

    /**
     * In video mode a tap stops a running recording or starts a new one; in photo mode it takes a
     * photo. A null from FunctionHelper is shown as the no-video toast; after a failed start the
     * method returns before isShoot flips, so the state stays not recording.
     */
    private void shoot() {
        if (isShootSwitch) {
            if (isShoot) {
                FunctionHelper.stopRecord();
                mChronometerRecord.stop();
                mChronometerRecord.setVisibility(View.GONE);
            } else if (FunctionHelper.startRecord() != null) {
                // The chronometer counts from now.
                mChronometerRecord.setBase(SystemClock.elapsedRealtime());
                mChronometerRecord.start();
                mChronometerRecord.setVisibility(View.VISIBLE);
            } else {
                showToast(R.string.control_no_video);
                return;
            }
            // Reached only after a stop or a successful start.
            isShoot = !isShoot;
            btnShoot.setRecording(isShoot);
        } else if (FunctionHelper.takePhoto() != null) {
            photoAnimLayout.startAnim();
        } else {
            showToast(R.string.control_no_video);
        }
    }

    /**
     * Only changes the mode and the icons; the callers check isShoot before calling.
     */
    protected void switchShoot(boolean isVideo) {
        isShootSwitch = isVideo;
        btnShoot.setVideoMode(isVideo);
        btnCameraMode.setImageResource(isVideo ? R.drawable.ic_control_video : R.drawable.ic_control_photo);
    }

    /**
     * Integer codes posted on RxBus; codes not listed here are ignored.
     */
    private void onRxCode(Integer code) {
        switch (code) {
            // Level calibration is a pulse that NOTIFY_LEVEL_CALIBRATION clears.
            case 1000:
                onLevelCorrect(true);
                mHandler.sendEmptyMessageDelayed(MessageWhat.NOTIFY_LEVEL_CALIBRATION, PULSE_TIME);
                break;
            case 1001:
                onMearthCorrect();
                break;
            case 1006:
                recreate();
                break;
            case 1007:
                onUpdateUnitInfo(0, false);
                break;
            case 1008:
                tvTestData.setVisibility(OtherLayout.isFlowChecked ? View.VISIBLE : View.GONE);
                // Removing first keeps a single flow loop however often this code arrives.
                mHandler.removeMessages(MessageWhat.MESSAGE_WHAT_FLOW);
                if (OtherLayout.isFlowChecked) {
                    mHandler.sendEmptyMessage(MessageWhat.MESSAGE_WHAT_FLOW);
                }
                break;
            case 1009:
            case 1010:
            case 1011:
                updateOverlays();
                break;
        }
    }

    private void updateOverlays() {
        ivCross.setVisibility(OtherLayout.isCross ? View.VISIBLE : View.GONE);
        ivWell.setVisibility(OtherLayout.isWell ? View.VISIBLE : View.GONE);
        ivPlusSign.setVisibility(OtherLayout.isPlusSign ? View.VISIBLE : View.GONE);
    }

    /**
     * A tap in the more popup. Entries that only the screen knows the state of are selected here;
     * the others follow the drone's status frames.
     */
    private void onMoreClick(MoreBean bean) {
        MorePopup popup = bean.getPopupView();
        MoreType type = bean.getType();
        switch (type) {
            case OBSTACLE:
                onObstacleSwitch();
                break;
            case FOLLOW:
                // Turning follow on needs the phone's position; turning it off doesn't.
                if (!isFollow && mLocation == null) {
                    showToast(R.string.text_seach_gps);
                    break;
                }
                isFollow = !isFollow;
                onPressFollow(isFollow);
                popup.setUiSelected(type, isFollow);
                break;
            case FOLLOW_TRACK:
                isTracking = !isTracking;
                // A new tracker each time tracking starts, and null once it stops.
                mTracker = isTracking ? new ObjectTracker() : null;
                onTrackFollow(isTracking);
                // The rotation starts at 0, no turn.
                onTrackFollowRotate(0);
                popup.setUiSelected(type, isTracking);
                // Starts or stops the vision loop to match.
                startVision();
                break;
            case AROUND:
                onPressAround();
                break;
            case POINT:
                // Without waypoints the map is enlarged so taps can add them; with waypoints they
                // are sent to the subclass and then cleared.
                if (mMapview.getLngLats().isEmpty()) {
                    if (!isMapBig) {
                        switchWindow();
                    }
                    showToast(R.string.control_point_hint);
                } else {
                    onPointFly(mMapview.getLngLats());
                    mMapview.clearLngLats();
                }
                break;
            case GESTURE:
            case GESTURE_VIDEO:
                // Tapping the active entry turns gestures off, and tapping the other one switches
                // to it; both entries are updated, so at most one is selected.
                mGestureType = mGestureType == type ? null : type;
                mGestureRecognizer = new GestureRecognizer();
                popup.setUiSelected(MoreType.GESTURE, mGestureType == MoreType.GESTURE);
                popup.setUiSelected(MoreType.GESTURE_VIDEO, mGestureType == MoreType.GESTURE_VIDEO);
                if (mGestureType != null) {
                    showToast(R.string.control_gesture_hint);
                }
                startVision();
                break;
            case ZOOM:
                onClick(btnZoom);
                break;
            case SWITCH_CAMERA:
                // Toggles between 0 and 1 and sends the new index to the drone.
                PlayInfo.cameraIndex = 1 - PlayInfo.cameraIndex;
                WifiDataSendManager.getInstance().send(0x21, (byte) PlayInfo.cameraIndex);
                popup.setUiSelected(type, PlayInfo.cameraIndex == 1);
                break;
            case FAR_FLY:
                // Code 3 flies out from the phone's position; the others fly the drone's own manoeuvre.
                if (DroneCodeManager.getInstance().isVisonEquals(3)) {
                    sendFarDistance(FAR_DISTANCE, !isFar);
                } else {
                    pulse(MessageWhat.MESSAGE_FAR_FLY);
                }
                break;
            case SKY_FLY:
                pulse(MessageWhat.MESSAGE_SKY_FLY);
                break;
            case SPIRAL_FLY:
                pulse(MessageWhat.MESSAGE_SPIRAL_FLY);
                break;
            case HOR_SCREEN:
                // The bean still holds the old selection, so the new one is its inverse.
                boolean reverse = !bean.isSelected();
                setRequestedOrientation(reverse ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                popup.setUiSelected(type, reverse);
                break;
            case FILTER:
                onClick(btnFilter);
                break;
            case MUSIC:
                // Records whether music was off before this tap; any running player is stopped
                // either way, and a new one starts only when music was off.
                boolean play = mMediaPlayer == null;
                stopMusic();
                // Selected only if playback really started.
                popup.setUiSelected(type, play && playMusic());
                break;
            case _3D:
                FunctionHelper.set3D(!bean.isSelected());
                popup.setUiSelected(type, !bean.isSelected());
                break;
            case REV:
                FunctionHelper.setMirror(!PlayInfo.mirror);
                popup.setUiSelected(type, PlayInfo.mirror);
                break;
            case FIND_DRONE:
                startActivity(FindDroneActivity.class);
                break;
            case LIVE:
                onLive(popup);
                break;
        }
    }

    /**
     * A tap while live stops the push. Otherwise the push URL is fetched and the push started on a
     * new thread, and the popup is updated back on the UI thread unless the activity is gone by
     * then.
     */
    private void onLive(MorePopup popup) {
        if (LiveManager.getInstance().isLiveStarted()) {
            LiveManager.getInstance().stop();
            showLive(popup);
            return;
        }
        new Thread(() -> {
            String url = KwaiManager.getInstance().getPushUrl();
            if (url != null) {
                LiveManager.getInstance().start(mVideoView, url);
            }
            runOnUiThread(() -> {
                if (isDestroyed()) {
                    return;
                }
                if (!LiveManager.getInstance().isLiveStarted()) {
                    showToast(R.string.control_live_fail);
                }
                showLive(popup);
            });
        }).start();
    }

    private void showLive(MorePopup popup) {
        boolean live = LiveManager.getInstance().isLiveStarted();
        popup.setUiSelected(MoreType.LIVE, live);
        popup.setUiIcon(MoreType.LIVE, live ? R.drawable.ic_live_on : R.drawable.ic_live_off);
        btnAudio.setVisibility(live ? View.VISIBLE : View.GONE);
    }

    /** Plays the first file of the music folder in a loop; false when there is none or it can't play. */
    private boolean playMusic() {
        // A missing folder gives null files; files[0] then throws inside the try, as it does for
        // an empty folder, and both cases end in the catch with the toast.
        File[] files = MusicUtils.getMusicDir() == null ? null : MusicUtils.getMusicDir().listFiles();
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(files[0].getAbsolutePath());
            mMediaPlayer.setLooping(true);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            return true;
        } catch (Exception e) {
            // Releases the half-made player, so mMediaPlayer is null again.
            stopMusic();
            showToast(R.string.control_no_music);
            return false;
        }
    }

    private void stopMusic() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /** Runs the frame loop while a gesture entry or track follow is on. */
    private void startVision() {
        // Removing first keeps a single loop, which is posted again only while gestures or
        // tracking need frames.
        mHandler.removeMessages(MessageWhat.MESSAGE_GESTURE_START);
        if (mGestureType != null || isTracking) {
            mHandler.sendEmptyMessage(MessageWhat.MESSAGE_GESTURE_START);
        }
    }

    /**
     * One look at the frame on screen: a palm starts the gesture countdown, the tracked target's
     * place turns the drone left (1) or right (2), or not (0).
     */
    private void onVisionFrame() {
        Bitmap frame = mVideoView.copyShownFrame();
        if (frame != null) {
            // A palm posts the countdown with arg1 3 and returns without posting the next look, so
            // the loop pauses until MESSAGE_GESTURE_RESET starts it again.
            if (mGestureType != null && mGestureRecognizer.recognize(frame) == GestureRecognizer.PALM) {
                mHandler.obtainMessage(mGestureType == MoreType.GESTURE ? MessageWhat.MESSAGE_GESTURE_PICTURE
                        : MessageWhat.MESSAGE_GESTURE_VIDEO, 3, 0).sendToTarget();
                return;
            }
            if (isTracking) {
                float x = mTracker.track(frame);
                // e.g. x 0.3 gives 1, x 0.7 gives 2 and x 0.5 gives 0.
                onTrackFollowRotate(x < 0.4f ? 1 : x > 0.6f ? 2 : 0);
            }
        }
        // About three looks a second; before the first frame the loop just waits.
        mHandler.sendEmptyMessageDelayed(MessageWhat.MESSAGE_GESTURE_START, 300);
    }

    /** Counts down from msg.arg1 seconds on screen, then takes the photo or starts/stops recording. */
    private void onGestureCountdown(Message msg) {
        // Each step shows the number and posts the same message with arg1 one less a second later;
        // from 3 it shows 3, 2 and 1 and acts at 0, three seconds after the palm.
        if (msg.arg1 > 0) {
            tvPictureAnim.setText(String.valueOf(msg.arg1));
            tvPictureAnim.setVisibility(View.VISIBLE);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(msg.what, msg.arg1 - 1, 0), 1000);
            return;
        }
        tvPictureAnim.setVisibility(View.GONE);
        // The mode follows the gesture entry only when not recording, so a gesture during
        // recording stops it.
        if (!isShoot) {
            switchShoot(msg.what == MessageWhat.MESSAGE_GESTURE_VIDEO);
        }
        shoot();
        // Two seconds later the recogniser is reset and the loop resumes.
        mHandler.sendEmptyMessageDelayed(MessageWhat.MESSAGE_GESTURE_RESET, 2000);
    }

    /**
     * The pulses, the link check, the flow loop and the vision loop all run through here; an
     * override that doesn't call this stops them.
     */
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_FLY_RESET:
                onPressFly(false);
                break;
            case MESSAGE_LAND_RESET:
                onPressLanding(false);
                break;
            case MESSAGE_UNLOCK_RESET:
                onPressUnlock(false);
                break;
            case MESSAGE_TURN_BACK_RESET:
                onPressTurnBack(false);
                break;
            // Turns follow off and clears its entry, if the popup has been made.
            case MessageWhat.MESSAGE_WHAT_FOLLOW:
                isFollow = false;
                onPressFollow(false);
                if (mMorePopupView != null) {
                    mMorePopupView.setUiSelected(MoreType.FOLLOW, false);
                }
                break;
            case MessageWhat.NOTIFY_LEVEL_CALIBRATION:
                onLevelCorrect(false);
                break;
            case MessageWhat.NOTIFY_GUIDE_CALIBRATION:
                onMearthCorrect(false);
                break;
            case MessageWhat.MESSAGE_FAR_FLY:
            case MessageWhat.MESSAGE_SKY_FLY:
            case MessageWhat.MESSAGE_SPIRAL_FLY:
                setFlyMode(msg.what, false);
                break;
            case MessageWhat.NOTIFY_WIFI_STATE:
                // Three seconds without a packet sets the not-connected tip; the check repeats
                // every second.
                if (SystemClock.elapsedRealtime() - mLastPacketTime > LINK_TIMEOUT) {
                    tvTip.setText(R.string.unconnected_aircraft);
                }
                mHandler.sendEmptyMessageDelayed(MessageWhat.NOTIFY_WIFI_STATE, 1000);
                break;
            case MessageWhat.MESSAGE_TF_REQUEST_SIZE:
                WifiDataSendManager.getInstance().requestTFState();
                break;
            case MessageWhat.MESSAGE_WHAT_FLOW:
                // Asks for the rate and shows the last reply, so the figure lags one request
                // behind.
                WifiDataSendManager.getInstance().requestStreamRate();
                tvTestData.setText(getString(R.string.control_flow, mStreamRate));
                mHandler.sendEmptyMessageDelayed(MessageWhat.MESSAGE_WHAT_FLOW, 1000);
                break;
            case MessageWhat.MESSAGE_GESTURE_START:
                onVisionFrame();
                break;
            case MessageWhat.MESSAGE_GESTURE_PICTURE:
            case MessageWhat.MESSAGE_GESTURE_VIDEO:
                onGestureCountdown(msg);
                break;
            case MessageWhat.MESSAGE_GESTURE_RESET:
                // The recogniser is null if no gesture entry was ever tapped.
                if (mGestureRecognizer != null) {
                    mGestureRecognizer.reset();
                }
                startVision();
                break;
        }
    }

    /**
     * Called on the main thread for each packet of the drone; the subclass decodes the flight
     * controller's status, this part the rest.
     */
    @Override
    public void data(int notify, byte[] bytes) {
        // Any packet counts for the link check, even one with an unknown notify.
        mLastPacketTime = SystemClock.elapsedRealtime();
        switch (notify) {
            case 4000:
                // The short divided by 100 goes to getPlanePercent.
                tvElectricity.setText(VoltageUtils.getPlanePercent(ByteUtils.byte2Short(bytes) / 100f) + "%");
                break;
            case 4001:
                int rc = ByteUtils.byteToInt(bytes[0]);
                tvElectricityRc.setText(rc + "%");
                ivElectricityRc.setImageLevel(VoltageUtils.getLevel(rc));
                break;
            case 4004:
                mAngleView.setAngle(ByteUtils.byte2Short(bytes));
                break;
            case 4013:
                // Only a 1 in the first byte, and only for the listed protocols, reaches the
                // settings popup, as status 6 or 3.
                if (mSettingPopup != null && bytes[0] == 1) {
                    if (ProtocolManager.getInstance().isBite() || ProtocolManager.getInstance().isLanGuang()) {
                        mSettingPopup.setNotifyStatus(6, null);
                    } else if (ProtocolManager.getInstance().isLiHuang() || ProtocolManager.getInstance().isFeiSha()) {
                        mSettingPopup.setNotifyStatus(3, null);
                    }
                }
                break;
            case 4015:
                int direction = ByteUtils.byteToInt(bytes[0]);
                // bytes[0] is a direction, valid from 1 to 4; bytes[1] is a distance in metres;
                // bytes[2] is the obstacle switch; bytes[3] holds bit flags, 1 sky, 2 far and 4
                // spiral, each of which shows its cancel button.
                boolean obstacleOn = bytes[2] == 1;
                // A direction from 1 to 4 shows the distance and plays sound tip 6, on every such
                // packet.
                tvObstacleDistance.setVisibility(direction >= 1 && direction <= 4 ? View.VISIBLE : View.GONE);
                tvObstacleDistance.setText(ByteUtils.byteToInt(bytes[1]) + "m");
                if (direction >= 1 && direction <= 4) {
                    SoundTipsUtils.play(6);
                }
                tvObstacleTip.setVisibility(obstacleOn ? View.VISIBLE : View.GONE);
                btnCancelObstacle.setVisibility(obstacleOn ? View.VISIBLE : View.GONE);
                btnCancelSky.setVisibility((bytes[3] & 1) != 0 ? View.VISIBLE : View.GONE);
                btnCancelFar.setVisibility((bytes[3] & 2) != 0 ? View.VISIBLE : View.GONE);
                btnCancelSpiral.setVisibility((bytes[3] & 4) != 0 ? View.VISIBLE : View.GONE);
                break;
            case WifiDataObserver.NOTIFY_SD_RESOLUTION:
                if (mSettingPopup != null) {
                    mSettingPopup.setNotifyStatus(8, ByteUtils.byteToInt(bytes[0]));
                }
                break;
            case WifiDataObserver.NOTIFY_STREAM_RATE:
                // Kept for the flow loop, which shows it on its next tick.
                mStreamRate = ByteUtils.byteToInt(bytes[0]);
                break;
            case WifiDataObserver.NOTIFY_TF_STATE:
                onTFState(bytes);
                break;
            case WifiDataObserver.NOTIFY_TF_FORMAT:
                if (mSettingPopup != null) {
                    mSettingPopup.setNotifyStatus(bytes[0] == 1 ? MessageWhat.NOTIFY_TF_FORMAT_SUCCESS : MessageWhat.NOTIFY_TF_FORMAT_FAIL, bytes);
                }
                // After a format the card state is requested again, so the indicator and the
                // settings page update.
                WifiDataSendManager.getInstance().requestTFState();
                break;
        }
    }

    /**
     * The TF card's state [state 0 none, 1 normal, 2 unformatted, total MB, free MB] on the SD
     * indicator and the settings' TF page.
     */
    private void onTFState(byte[] bytes) {
        int state = bytes[0];
        if (state == 1) {
            // The 8 bytes after the state, big-endian as ByteBuffer reads by default: total, then
            // free. The text gets used = total - free and total; e.g. total 32000 and free 12000
            // give 20000 and 32000.
            ByteBuffer buffer = ByteBuffer.wrap(bytes, 1, 8);
            int total = buffer.getInt();
            tvSd.setText(getString(R.string.control_sd_normal, total - buffer.getInt(), total));
        } else {
            tvSd.setText(state == 2 ? R.string.control_sd_unformatted : R.string.control_sd_none);
        }
        tvSd.setTextColor(state == 1 ? Color.WHITE : getResources().getColor(R.color.control_warning));
        if (mSettingPopup != null) {
            // The popup gets one of three statuses along with the raw bytes.
            mSettingPopup.setNotifyStatus(state == 1 ? MessageWhat.NOTIFY_TF_STATE_NORMAL
                    : state == 2 ? MessageWhat.NOTIFY_TF_STATE_FORMAT : MessageWhat.NOTIFY_TF_STATE_NO, bytes);
        }
    }

    /** Shows the unit labels of the chosen unit; the value is metres (m/s) and comes back as it is. */
    protected float onUpdateUnitInfo(float value, boolean isSpeed) {
        // Called with 0 just to refresh the labels, as in initViews and for code 1007.
        boolean metre = SettingActivity.UNIT_CURRENT == SettingActivity.UNIT_METRIC_M;
        tvLevelUnit.setText(metre ? R.string.unit_m : R.string.unit_ft);
        tvVerticalUnit.setText(metre ? R.string.unit_m : R.string.unit_ft);
        tvSpeedLevelUnit.setText(metre ? R.string.unit_ms : R.string.unit_fts);
        tvSpeedVerticalUnit.setText(metre ? R.string.unit_ms : R.string.unit_fts);
        return value;
    }

    /** true: on the ground, the fly button takes off; false: flying, it lands. */
    protected void setFlyState(boolean isLand) {
        isLanded = isLand;
        btnFly.setImageResource(isLand ? R.drawable.ic_control_fly : R.drawable.ic_control_land);
    }

    protected void setBtnCancelShow(boolean show) {
        btnCancel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void lowBattery() {
        // Plays tip 5, then shows the warning bar, which iv_warn_close hides again.
        SoundTipsUtils.play(5);
        tvWarnMessage.setText(R.string.control_low_battery);
        tvWarnMessage.setTextColor(getResources().getColor(R.color.control_warning));
        warningLayout.setVisibility(View.VISIBLE);
    }

    protected void initFlightRecord() {
        LiteOrmManager.getInstance().initFlightRecord();
    }

    protected void onSaveFlightRecord() {
        LiteOrmManager.getInstance().onSaveFlightRecord();
    }

    protected void setNowPoint(float lat, float lng, float distance, float height, float hSpeed, float vSpeed) {
        LiteOrmManager.getInstance().addPoint(lat, lng, distance, height, hSpeed, vSpeed);
    }

    /** The drone's last position, which the find-drone screen shows. */
    protected void setLastLocation(float lat, float lng) {
        // Stored as floats under drone_latitude and drone_longitude.
        SPUtils.getInstance(this).put("drone_latitude", lat);
        SPUtils.getInstance(this).put("drone_longitude", lng);
    }

    /** The radius saved on the around settings page, in metres; 0 or none gives the default. */
    protected int getAroundRadius(int def) {
        // e.g. with def 30, no saved value returns 30, a saved 0 also returns 30, and a saved 50
        // returns 50.
        int radius = SPUtils.getInstance(this).getInt("around_radius", def);
        return radius == 0 ? def : radius;
    }

    public void onCurrentLocation(Location location) {
        // Each update replaces mLocation, which follow needs before it can start.
        mLocation = location;
        mMapview.getBaseMap().setPhoneLocation(location.getLatitude(), location.getLongitude());
    }

    /**
     * A pulse: onMearthCorrect(true) now, then false after PULSE_TIME through
     * NOTIFY_GUIDE_CALIBRATION.
     */
    protected void onMearthCorrect() {
        onMearthCorrect(true);
        mHandler.sendEmptyMessageDelayed(MessageWhat.NOTIFY_GUIDE_CALIBRATION, PULSE_TIME);
    }

    /**
     * Stores 0 to 2 and shows it counting from 1; the subclass can override this to send it.
     */
    protected void onSpeedControl(int speed) {
        mSpeed = speed;
        tvSpeed.setText(getString(R.string.control_speed, speed + 1));
    }

    /**
     * The empty hooks start here; the subclass overrides the ones it supports. The pulse hooks get
     * true on press and false PULSE_TIME later.
     */
    protected void onLevelCorrect(boolean isLevel) {
    }

    protected void onMearthCorrect(boolean isMEarth) {
    }

    protected void onCancelFunction(boolean isCancel) {
    }

    protected void onGpsOff(boolean isOpen) {
    }

    protected void onVSollbarShow(boolean isShow) {
    }

    protected void onVSollbarChanged(int value, int direction) {
    }

    public void onPressFollow(boolean isFollow) {
    }

    /**
     * Gets true on the tap and false from MESSAGE_FLY_RESET.
     */
    public void onPressFly(boolean isFly) {
    }

    public void onPressLanding(boolean isLand) {
    }

    protected void onPressTurnBack(boolean isBack) {
    }

    /**
     * Called with true only after the slide dialog confirms.
     */
    public void onPressUnlock(boolean isDown) {
    }

    public void onPressAround() {
    }

    /**
     * Gets the map's waypoints, which are cleared right after the call.
     */
    public void onPointFly(List<LngLat> lngLat) {
    }

    public void onObstacleSwitch() {
    }

    /**
     * value is FAR_DISTANCE metres; enable is the inverse of isFar.
     */
    protected void sendFarDistance(int value, boolean enable) {
    }

    protected void onFarFly(boolean enable) {
    }

    protected void onSkyFly(boolean enable) {
    }

    protected void onSpiralFly(boolean enable) {
    }

    protected void onTrackFollow(boolean enable) {
    }

    /**
     * 0 means no turn, 1 left and 2 right; it is set to 0 whenever tracking is toggled.
     */
    protected void onTrackFollowRotate(int code) {
    }
}
