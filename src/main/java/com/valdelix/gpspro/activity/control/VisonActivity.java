/*
 * Turns decoded drone notifications into screen readouts, map position, mode text, voice prompts
 * and calibration dialogs, and turns user commands into values on the inherited mControlConsumer
 * or into RxThread subscriptions for each feature. onCreate starts the follow and settings
 * streams. The around, point fly, far and peripherals streams start on demand, and each is kept in
 * a Disposable that onDestroy releases. data() switches on the notify code: 4000 to 4008 update
 * telemetry and stored figures, 4012 decodes a status bitfield that drives flight state, mode, low
 * power and calibration, and 4015 drives obstacle warnings. Delayed mHandler messages, handled in
 * onHandleMessage, reset pulsed switches and latched flags.
 */
package com.valdelix.gpspro.activity.control;

import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.lxj.xpopup.XPopup;
import com.valdelix.base_map.LngLat;
import com.valdelix.baselibrary.connect.usb.UsbTransportManager;
import com.valdelix.baselibrary.egl.util.Zoom;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.SPUtils;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.baselibrary.widgets.SlideUnLockView;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.gpspro.constant.MessageWhat;
import com.valdelix.gpspro.dao.DroneStateUtils;
import com.valdelix.gpspro.dao.LiteOrmManager;
import com.valdelix.gpspro.drone.code.DroneCodeManager;
import com.valdelix.gpspro.drone.code.VsDroneCode;
import com.valdelix.gpspro.drone.wifi.WifiDataSendManager;
import com.valdelix.gpspro.logs.LogManager;
import com.valdelix.gpspro.more.MoreType;
import com.valdelix.gpspro.rx.RxThread;
import com.valdelix.gpspro.rx.vison.VisonAroundConsumer;
import com.valdelix.gpspro.rx.vison.VisonFarConsumer;
import com.valdelix.gpspro.rx.vison.VisonFollowConsumer;
import com.valdelix.gpspro.rx.vison.VisonGetDataConsumer;
import com.valdelix.gpspro.rx.vison.VisonPeripheralsConsumer;
import com.valdelix.gpspro.rx.vison.VisonPointFlyConsumer;
import com.valdelix.gpspro.activity.SettingActivity;
import com.valdelix.gpspro.utils.ByteUtils;
import com.valdelix.gpspro.utils.SoundPoolUtils;
import com.valdelix.gpspro.utils.SoundTipsUtils;
import com.valdelix.gpspro.utils.ToastUtils;
import com.valdelix.gpspro.utils.TransformationUtils;
import com.valdelix.gpspro.utils.UnLookDialog;
import com.valdelix.gpspro.utils.VoltageUtils;
import com.valdelix.gpspro.view.dialog.CalibrationCompleteDialog;
import com.valdelix.gpspro.view.dialog.CalibrationDialog;
import com.valdelix.gpspro.view.popup.TFPopup;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;

/**
 * Control screen for Vison drones, built on BaseControlActivity's views, map, handler and control
 * consumer.
 */
public class VisonActivity extends BaseControlActivity {

    /**
     * These codes are used only with mHandler and onHandleMessage in this class. They are not
     * matched against the notify codes in data(), so the shared numbers do not collide.
     */
    private final int NOTIFY_GUIDE_CALIBRATION_COMPLETE = 4003;     //指南针校准完成
    private final int NOTIFY_OBSTACLE_SWITCH = 4004;                //避障模式开关
    private final int NOTIFY_GO_HOME_VOICE = 4005;                //返航语音
    /**
     * The calibration dialogs are created when their status bit first appears and set to null when
     * dismissed. A non-null dialog therefore means that calibration step is still running.
     */
    private CalibrationDialog mCalibrationDialog;            //指南针X校准
    private CalibrationDialog mCalibrationDialog1;           //指南针Y校准
    private CalibrationCompleteDialog mCompleteDialog;      //校准完成

    //水平校准
    private CalibrationDialog mCalibrationDialog2;

    /**
     * Set by the 4012 status frame: 1 follow, 2 around, 3 point fly, 4 return home. -1 means no
     * function was seen yet. onCancelFunction reads it to choose which command to send again.
     */
    private int mCurrentFlyState = -1;
    /**
     * True from the start of the X or Y compass step until the completion message is handled.
     * While it is true, enterCalibration closes the interference popup and will not open it.
     */
    private boolean isCalibration;//校准指南针
    private int mCalibStep = 0;//第一次校准XY轴

    /**
     * Static, so it survives recreating this activity for as long as the process lives. The tip
     * sound plays only on the first entry while a device is connected.
     */
    private static int enterFirst = 0;  //是否首次进入页面 1表示进入

    /**
     * Set from the land bit of each status frame. It stops the return-home branch from announcing
     * while landing.
     */
    private boolean isLand;//是否降落
    /**
     * Latches on the first low-power frame, so lowBattery and the 80 limit on the map distance run
     * only once per activity instance.
     */
    private boolean isLowBat;//是否低电量
    /**
     * The farFly bit from the previous status frame. A 1 followed by a 0 is the signal to stop the
     * far stream.
     */
    private int lastFar;//记录上一次的状态 0是关闭一键远飞 1是开启一键远飞

    /**
     * Counts status frames that had the back bit. Only the first four announce fly mode. It resets
     * to 0 on disarm or landing.
     */
    private int firstFly = 0;//记录飞机在返航状态刚变为飞行状态的次数

    /**
     * Non-null while the geomagnetic interference popup is showing. Repeated interference frames
     * therefore do not stack popups.
     */
    private TFPopup mPopu;

    /**
     * Blocks the go_home sound until NOTIFY_GO_HOME_VOICE clears it 30 seconds later.
     */
    private boolean isGoHomeVoice = false;
    /**
     * Local view of the obstacle avoidance state, flipped by onObstacleSwitch.
     */
    private boolean isObstacle = false;

    private VisonFollowConsumer mFollowConsumer;
    private VisonPeripheralsConsumer mPeripheralsConsumer;
    private VisonAroundConsumer mAroundConsumer;
    private VisonFarConsumer mFarConsumer;
    private VisonPointFlyConsumer mPointFlyConsumer;

    /**
     * Subscriptions started by this class. onDestroy disposes the ones it has stored, together
     * with the inherited mControlDisposable.
     */
    private Disposable mFollowDisposable;
    private Disposable mAroundDisposable;
    private Disposable mPeripheralsDisposable;
    private Disposable mExtensionDisposable;
    private Disposable mFarDisposable;

    private Disposable mPointFlyDisposable;
    private Disposable mGetSettingDisposable;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Creates the consumers, logs the screen name, plays the one-time entry tip and pushes the
     * stored SD card resolution to the Wi-Fi sender.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConsumer();
        LogManager.write(getClass().getName());

        // If no device is connected, enterFirst stays 0, so a later creation of the activity tries
        // the tip again.
        if (enterFirst == 0) {
            if (MyApplication.isDeviceConnected()) {
                SoundTipsUtils.play(7);
                enterFirst = 1;
            }
        }
        // The value comes from the "sd_card_resolution" preference, with 3 when nothing was
        // stored. It is pushed again on every creation.
        WifiDataSendManager.getInstance().setSDCardResolution(
                SPUtils.getInstance(getContext()).getInt("sd_card_resolution", 3));
    }

    /**
     * The follow consumer is subscribed at once and lives until onDestroy. setFollow and
     * setLocation only change the values it holds. The peripherals and far consumers are created
     * here but subscribed later, in onVSollbarShow and sendFarDistance. The settings reader uses
     * the four-argument getObservable overload.
     */
    private void initConsumer() {
        mFollowConsumer = new VisonFollowConsumer();
        mFollowDisposable = RxThread.getInstance().getObservable(0, 200).subscribe(mFollowConsumer);

        mPeripheralsConsumer = new VisonPeripheralsConsumer();

        mFarConsumer = new VisonFarConsumer();

        mGetSettingDisposable = RxThread.getInstance().getObservable(1, 3, 0, 100).subscribe(new VisonGetDataConsumer());
        // For ASM_DE drone codes the fly and filter buttons are hidden for the whole session.
        if(VsDroneCode.AoSenMa.isASM_DE()){
            btnFly.setVisibility(View.GONE);
            btnFilter.setVisibility(View.GONE);
        }
    }


    /**
     * Releases every subscription this class stores, plus the inherited control stream, after the
     * base teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxThread.getInstance().dispose(mFollowDisposable);
        RxThread.getInstance().dispose(mControlDisposable);
        RxThread.getInstance().dispose(mAroundDisposable);
        RxThread.getInstance().dispose(mPointFlyDisposable);
        RxThread.getInstance().dispose(mPeripheralsDisposable);
        RxThread.getInstance().dispose(mGetSettingDisposable);
        RxThread.getInstance().dispose(mFarDisposable);
    }

    /**
     * Booleans become 1 or 0, the form the control consumer sends.
     */
    @Override
    protected void onLevelCorrect(boolean isLevel) {
        super.onLevelCorrect(isLevel);
        mControlConsumer.setLevelCorrect(isLevel ? 1 : 0);
    }

    @Override
    protected void onMearthCorrect(boolean isMEarth) {
        super.onMearthCorrect(isMEarth);
        mControlConsumer.setMearthCorrect(isMEarth ? 1 : 0);
    }

    /**
     * Cancel works by sending again the command that started the current function. Follow and
     * return home are pulses: the value is set to true, then a delayed message after PULSE_TIME
     * resets it. Example: with mCurrentFlyState 4, setGoHome(1) is sent, then
     * MESSAGE_TURN_BACK_RESET follows. Around and point fly instead start a new subscription. For
     * -1 or any other value nothing happens.
     */
    @Override
    protected void onCancelFunction(boolean isCancel) {
        super.onCancelFunction(isCancel);
        if (isCancel) {
            switch (mCurrentFlyState) {
                case 1:
                    onPressFollow(true);
                    mHandler.sendEmptyMessageDelayed(MessageWhat.MESSAGE_WHAT_FOLLOW, PULSE_TIME);
                    break;
                case 2:
                    onPressAround();
                    break;
                case 3:
                    // Point fly needs the map's waypoints. Without a map, cancel does nothing.
                    if (mMapview == null) {
                        return;
                    }
                    onPointFly(mMapview.getLngLats());
                    break;
                case 4:
                    onPressTurnBack(true);
                    mHandler.sendEmptyMessageDelayed(MESSAGE_TURN_BACK_RESET, PULSE_TIME);
                    break;
            }
        }
    }

    @Override
    protected void onGpsOff(boolean isOpen) {
        super.onGpsOff(isOpen);
        mControlConsumer.setGpsSwitch(isOpen ? 1 : 0);
    }

    /**
     * The peripherals stream runs only while the vertical scrollbar is shown. Hiding the bar
     * disposes it.
     */
    @Override
    protected void onVSollbarShow(boolean isShow) {
        super.onVSollbarShow(isShow);
        if (isShow) {
            mPeripheralsDisposable = RxThread.getInstance().getObservable(0, 100).subscribe(mPeripheralsConsumer);
        } else {
            RxThread.getInstance().dispose(mPeripheralsDisposable);
        }
    }

    /**
     * Maps the scrollbar direction to the consumer's code: 1 becomes 0, 2 becomes 1, and 0 becomes
     * 3. Any other direction leaves the previous code in place. The null guard covers calls made
     * before initConsumer.
     */
    @Override
    protected void onVSollbarChanged(int value, int direction) {
        super.onVSollbarChanged(value, direction);
        if (mPeripheralsConsumer == null) {
            return;
        }
        if (1 == direction) {
            mPeripheralsConsumer.setDirection(0);
        } else if (2 == direction) {
            mPeripheralsConsumer.setDirection(1);
        } else if (0 == direction) {
            mPeripheralsConsumer.setDirection(3);
        }
    }

    /**
     * The phone's location feeds the follow consumer, which sends it while following.
     */
    @Override
    public void onCurrentLocation(Location location) {
        super.onCurrentLocation(location);
        mFollowConsumer.setLocation(location);
    }

    @Override
    public void onPressFollow(boolean isFollow) {
        super.onPressFollow(isFollow);
        mFollowConsumer.setFollow(isFollow);
    }

    @Override
    public void onPressFly(boolean isFly) {
        super.onPressFly(isFly);
        mControlConsumer.setToFlyValue(isFly ? 1 : 0);
    }

    @Override
    public void onPressLanding(boolean isLand) {
        super.onPressLanding(isLand);
        mControlConsumer.setToLandValue(isLand ? 1 : 0);
    }

    @Override
    protected void onPressTurnBack(boolean isBack) {
        super.onPressTurnBack(isBack);
        mControlConsumer.setGoHome(isBack ? 1 : 0);
    }

    @Override
    public void onPressUnlock(boolean isDown) {
        super.onPressUnlock(isDown);
        mControlConsumer.setUnLockValue(isDown ? 1 : 0);
    }

    /**
     * Each press builds a new consumer with a radius from getAroundRadius(5) and starts its own
     * subscription.
     */
    @Override
    public void onPressAround() {
        mAroundConsumer = new VisonAroundConsumer();
        mAroundConsumer.setRadius(getAroundRadius(5));
        mAroundDisposable = RxThread.getInstance().getObservable(1, 8, 0, 100).subscribe(mAroundConsumer);
    }

    @Override
    protected void onSpeedControl(int speed) {
        super.onSpeedControl(speed);
        mControlConsumer.setSpeedValue(speed);
    }

    /**
     * Each call starts a new point-fly stream for the given waypoints. observeOn moves the
     * consumer's work onto the io scheduler.
     */
    @Override
    public void onPointFly(List<LngLat> lngLat) {
        super.onPointFly(lngLat);
        mPointFlyConsumer = new VisonPointFlyConsumer();
        mPointFlyConsumer.setLngLats(lngLat);
        mPointFlyDisposable = RxThread.getInstance().getObservable(1, 8, 0, 100).observeOn(Schedulers.io()).subscribe(mPointFlyConsumer);
    }

    /**
     * Both enabling and disabling send 1, and NOTIFY_OBSTACLE_SWITCH sets it back to 0 after
     * PULSE_TIME. The command is therefore a pulse that toggles, not a level. Closing the dialog
     * without sliding leaves isObstacle false and sends nothing.
     */
    @Override
    public void onObstacleSwitch() {
        super.onObstacleSwitch();
        // Enabling flips the flag only once the slide is completed.
        if(!isObstacle){
            UnLookDialog dialog = new UnLookDialog(getContext());
            dialog.setTitle(R.string.tips);
            dialog.setMessage(R.string.避障_温馨提示);
            dialog.setSlideText(R.string.向右滑动确认);
            dialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                @Override
                public void onSuccess() {
                    isObstacle = true;
                    dialog.dismiss();
                    mControlConsumer.setObstacleSwitch(1);
                    mHandler.sendEmptyMessageDelayed(NOTIFY_OBSTACLE_SWITCH, PULSE_TIME);
                }
            });
            dialog.show();
        }else{
            isObstacle = false;
            mControlConsumer.setObstacleSwitch(1);
            mHandler.sendEmptyMessageDelayed(NOTIFY_OBSTACLE_SWITCH, PULSE_TIME);
        }
    }

    /**
     * Example: value 0 shows far_distance_not. Value 100 with a fix accuracy of 15 shows
     * text_seach_gps. Value 100 with accuracy 8 gives the consumer 100 and the phone's latitude
     * and longitude, then starts its stream. The stream also ends when a status frame shows farFly
     * dropping from 1 to 0.
     */
    @Override
    protected void sendFarDistance(int value, boolean enable) {
        super.sendFarDistance(value, enable);
        // The distance and fix are checked only to enable; disabling always stops the stream.
        if (enable && value <= 0) {
            ToastUtils.showShort(R.string.far_distance_not);
            return;
        }
        // Location.getAccuracy is in metres, so enabling needs a fix within 10 m.
        if (enable && (mLocation == null || mLocation.getAccuracy() > 10)) {
            showToast(R.string.text_seach_gps);
            return;
        }
        if (mFarConsumer == null) {
            return;
        }
        if (enable) {
            mFarConsumer.setFarDistance(value);
            mFarConsumer.setLocation(mLocation.getLatitude(), mLocation.getLongitude());
            mFarDisposable = RxThread.getInstance().getObservable(0, 200).subscribe(mFarConsumer);
        } else {
            RxThread.getInstance().dispose(mFarDisposable);
        }
    }

    /**
     * This setter and the two below skip silently when mControlConsumer is null.
     */
    @Override
    protected void onFarFly(boolean enable) {
        super.onFarFly(enable);
        if (mControlConsumer != null) {
            mControlConsumer.setFarFly(enable ? 1 : 0);
        }
    }

    @Override
    protected void onSkyFly(boolean enable) {
        super.onSkyFly(enable);
        if (mControlConsumer != null) {
            mControlConsumer.setSkyFly(enable ? 1 : 0);
        }
    }

    @Override
    protected void onSpiralFly(boolean enable) {
        super.onSpiralFly(enable);
        if (mControlConsumer != null) {
            mControlConsumer.setSpiralFly(enable ? 1 : 0);
        }
    }

    /**
     * Popup logic for code 54. While calibrating, any popup is closed and none opens. An
     * interference value of 1 opens the popup only if none is showing. 0 closes it. Both buttons
     * clear mPopu, so the next interference frame can open it again. Confirm also starts compass
     * correction through the no-argument onMearthCorrect.
     */
    private void enterCalibration(int interference) {
        if (isCalibration) {
            if (mPopu != null) {
                mPopu.dismiss();
                mPopu = null;
            }
            return;
        }
        if (interference == 1) {
            if (mPopu == null) {
                mPopu = (TFPopup) new XPopup.Builder(this)
                        .hasShadowBg(false)
                        .asCustom(new TFPopup(this));
                mPopu.setMessage(getString(R.string.Geomagnetic_interference));
                mPopu.setCancelListener(view -> {
                    view.dismiss();
                    mPopu = null;
                });
                mPopu.setConfirmListener(view -> {
                    onMearthCorrect();
                    view.dismiss();
                    mPopu = null;
                });
                mPopu.show();
            }
        } else {
            if (mPopu != null) {
                mPopu.dismiss();
                mPopu = null;
            }
        }
    }

    /**
     * The latest values from separate notify codes. They are kept so that the 4002 position frame
     * and the logs can combine them.
     */
    private float planeV;//当前飞机电池电压
    private float levelDistance;//当前水平距离
    private float verticalDistance;//当前垂直距离
    private float levelSpeed;//当前水平速度
    private float verticalSpeed;//当前垂直速度

    /**
     * Each notify code carries a fixed layout with no length check. bytes must hold what the case
     * reads, for example 8 bytes for 4002 and 4 for 4012 and 4015.
     */
    @Override
    public void data(int notify, byte[] bytes) {
        super.data(notify, bytes);
        switch (notify) {
            case 4000://电压
                // The raw short is divided by 100: a raw 1180 gives 11.8, which sets the battery
                // icon level.
                planeV = ByteUtils.byte2Short(bytes) / 100.0f;
                ivElectricity.setImageLevel(VoltageUtils.getPlaneLevel(planeV));
                break;

            case 4002://经纬度
                //获取纬度
                int lat = (bytes[3] & 0xff) | (bytes[2] & 0xff) << 8 | (bytes[1] & 0xff) << 16 | (bytes[0] & 0xff) << 24;
                //获取经度
                int lng = (bytes[7] & 0xff) | (bytes[6] & 0xff) << 8 | (bytes[5] & 0xff) << 16 | (bytes[4] & 0xff) << 24;
                // Latitude is bytes 0 to 3 and longitude bytes 4 to 7, each a big-endian signed
                // int in units of 1e-7 degrees. Example: 225431234 gives about 22.543123. The
                // float keeps only about seven significant digits.
                float latFloat = lat / 10000000f;
                float lngFloat = lng / 10000000f;
                // A zero latitude or longitude counts as no fix and skips the map. The values are
                // still logged and passed to setLastLocation.
                if (latFloat != 0 && lngFloat != 0 && mMapview.isReady()) {
                    setNowPoint(latFloat, lngFloat,levelDistance,verticalDistance,levelSpeed,verticalSpeed);

                    if (ViewUtils.isVisible(mMapview)) {
                        // The drone icon's heading is the map bearing plus the plane angle,
                        // wrapped to 360. Example: 350 + 20 = 370, shown as 10.
                        mMapview.getBaseMap().setDroneLocation(latFloat, lngFloat, (mMapview.getBaseMap().bearing() + mPlaneAngle) % 360.0f);
                    }
                }

                LogManager.writeLocation(lngFloat, latFloat, mPlaneAngle);
                setLastLocation(latFloat, lngFloat);
                break;

            case 4003://卫星数量
                // Bands for the satellite count: 0 gives level 0, 1 to 2 gives 1, 3 to 5 gives 2,
                // 6 to 8 gives 3, 9 to 10 gives 4, and 11 or more gives 5.
                byte firstByte = bytes[0];
                if (firstByte == 0) {
                    ivLevelMoon.setImageLevel(0);
                } else {
                    if (firstByte < 3) {
                        ivLevelMoon.setImageLevel(1);
                    } else if (firstByte < 6) {
                        ivLevelMoon.setImageLevel(2);
                    } else if (firstByte < 9) {
                        ivLevelMoon.setImageLevel(3);
                    } else if (firstByte < 11) {
                        ivLevelMoon.setImageLevel(4);
                    } else {
                        ivLevelMoon.setImageLevel(5);
                    }
                }
                tvLevelNumber.setText(String.valueOf(firstByte));
                LogManager.writeGPSinfo(firstByte,planeV);
                break;

            case 4004:
                // Kept for the next 4002 frame, which draws the drone heading from it.
                mPlaneAngle = ByteUtils.byte2Short(bytes);//设置角度信息
                break;
            case 4005://水平距离
                // Raw tenths, converted by onUpdateUnitInfo, then scaled by 4 for child codes 4
                // and 5 and by 3 otherwise. Example: raw 25 gives 2.5, which becomes 7.5 for other
                // codes. While the Vison code is still 0, every frame asks for it again.
                float rawValue = ByteUtils.byte2ToInt(bytes) / 10f;
                levelDistance = onUpdateUnitInfo(rawValue, false);
                if (DroneCodeManager.getInstance().getVisonCode() == 0) {
                    DroneCodeManager.getInstance().requestDroneCode();
                }

                if (DroneCodeManager.getInstance().isVisonChildEquals(5) || DroneCodeManager.getInstance().isVisonChildEquals(4)) {
                    levelDistance *= 4;
                } else {
                    levelDistance *= 3;
                }
                // Metric shows the formatted value. Otherwise the formatted string is parsed back,
                // converted to feet and cut to an int.
                if (SettingActivity.UNIT_CURRENT == SettingActivity.UNIT_METRIC_M) {
                    tvLevel.setText(String.format("D:%s", ByteUtils.getFloatToString(levelDistance)));
                } else {
                    float dis = TransformationUtils.toFeet(Float.valueOf((ByteUtils.getFloatToString(levelDistance))));
                    tvLevel.setText(String.format("D:%s", (int) dis));
                }
                LogManager.write("源水平距离：" + rawValue);
                LogManager.writeDistance(levelDistance,verticalDistance,levelSpeed,verticalSpeed);
                //记录里程
                LiteOrmManager.getInstance().setMileage(levelDistance);
                break;
            case 4006://垂直高度
                // Height is a signed short in tenths, so a negative raw value shows a height below
                // the start point.
                rawValue = ByteUtils.byte2Short(bytes) / 10.0f;
                float curValue = onUpdateUnitInfo(rawValue, false);
                verticalDistance = curValue;
                if (SettingActivity.UNIT_CURRENT == SettingActivity.UNIT_METRIC_M) {
                    tvVertical.setText(String.format("H:%s", ByteUtils.getFloatToString(curValue)));
                } else {
                    float high = TransformationUtils.toFeet(Float.valueOf((ByteUtils.getFloatToString(curValue))));
                    tvVertical.setText(String.format("H:%s", (int) high));
                }
                LiteOrmManager.getInstance().setAltitude(curValue);
                break;
            case 4008://水平速度
                // The true flag passed to onUpdateUnitInfo marks this value as a speed rather than
                // a distance.
                rawValue = ByteUtils.byte2Short(bytes) / 10.0f;
                float speed = onUpdateUnitInfo(rawValue, true);
                levelSpeed = speed;
                LogUtils.d("1111", SettingActivity.UNIT_CURRENT == SettingActivity.UNIT_METRIC_M);
                if (SettingActivity.UNIT_CURRENT == SettingActivity.UNIT_METRIC_M) {
                    tvSpeedLevel.setText(String.format("H.S:%s", ByteUtils.getFloatToString(speed)));
                } else {
                    LogUtils.i("1111", ByteUtils.getFloatToString(speed), Float.valueOf(ByteUtils.getFloatToString(speed)));
                    float ms = TransformationUtils.toFeet(Float.valueOf(ByteUtils.getFloatToString(speed)));
                    // The imperial speed is rounded to a whole number before display.
                    ms = Math.round(ms);
                    ms = ms * 10.0f / 10.0f;
                    tvSpeedLevel.setText(String.format("H.S:%s", ms));
                }
                // The displayed value goes to setMaxHorizontalSpeed on every frame.
                LiteOrmManager.getInstance().setMaxHorizontalSpeed(speed);
                break;
            case 4007://垂直速度
                rawValue = ByteUtils.byte2Short(bytes) / 10.0f;
                float valueV = onUpdateUnitInfo(rawValue, false);
                verticalSpeed = valueV;
                if (SettingActivity.UNIT_CURRENT == SettingActivity.UNIT_METRIC_M) {
                    tvSpeedVertical.setText(String.format("V.S:%s", ByteUtils.getFloatToString(valueV)));
                } else {
                    float ms = TransformationUtils.toFeet(Float.valueOf(ByteUtils.getFloatToString(valueV)));
                    ms = Math.round(ms);
                    ms = ms * 10.0f / 10.0f;
                    tvSpeedVertical.setText(String.format("V.S:%s", ms));
                }
                LiteOrmManager.getInstance().setMaxVerticalSpeed(valueV);
                break;
            case 4010://拍照录像
                // Values 2 and 3 both switch to video and click the shoot button, so the button's
                // own handler starts or stops recording. Any other value takes a photo, but only
                // when isShoot is false.
                int photoShoot = bytes[0];

                if (photoShoot == 2) {
                    isShootSwitch = true;
                    switchShoot(true);
                    btnShoot.callOnClick();
                    LogManager.write("开始遥控器录像");
                } else if (photoShoot == 3) {
                    isShootSwitch = true;
                    switchShoot(true);
                    btnShoot.callOnClick();
                    LogManager.write("结束遥控器录像");
                } else {
                    if (!isShoot) {
                        isShootSwitch = false;
                        switchShoot(false);
                        btnShoot.callOnClick();
                        LogManager.write("拍照");
                    }
                }
                break;
            case 4011://双定位
                byte a1 = bytes[0];
                byte a2 = bytes[1];
                byte a3 = bytes[2];
                byte a4 = bytes[3];
                break;
            // Status bitfield, at least 4 bytes. The mask with 0x1 after each shift keeps the
            // result at 0 or 1 even when the signed byte sign-extends, for example bit 7 of
            // bytes[0].
            case 4012:

                //解锁
                byte armed = (byte) (bytes[0] & 0x1);
                //返航
                byte back = (byte) (bytes[0] >> 1 & 0x1);
                //定点记录
                byte spot = (byte) (bytes[0] >> 2 & 0x1);
                //跟随
                byte follow = (byte) (bytes[0] >> 3 & 0x1);
                //环绕
                byte loop = (byte) (bytes[0] >> 4 & 0x1);
                //航点记录
                byte point = (byte) (bytes[0] >> 5 & 0x1);
                //一键返航
                byte turnBack = (byte) (bytes[0] >> 6 & 0x1);
                //一键降落
                byte land = (byte) (bytes[0] >> 7 & 0x1);

                //指南针X校准
                byte mEarthX = (byte) (bytes[1] >> 1 & 0x1);
                //指南针Y校准
                byte mEarthY = (byte) (bytes[1] >> 2 & 0x1);
                //水平校准
                byte level = (byte) (bytes[1] & 0x1);
                //GPS开关
                byte gpsOff = (byte) (bytes[1] >> 4 & 0x1);
                //指南针和水平校准失败通知
                byte interference = (byte) (bytes[3] >> 3 & 0x1);

                //低功耗
                byte lowPower = (byte) (bytes[2] >> 1 & 0x1);
                //一键远飞
                byte farFly = (byte) (bytes[3] >> 6 & 0x1);
                // The FAR flag follows farFly only for Vison code 3. GPS_OFF and isGpsOff follow
                // the gpsOff bit only for code 54.
                if (mMorePopupView != null) {
                    // The popup's around and point flags follow the status on every frame,
                    // whatever the drone code.
                    mMorePopupView.setUiSelected(MoreType.AROUND, loop == 0x1);
                    mMorePopupView.setUiSelected(MoreType.POINT, point == 0x1);
                    if (DroneCodeManager.getInstance().isVisonEquals(3)) {
                        mMorePopupView.setUiSelected(MoreType.FAR, farFly == 0x1);
                    }
                    if (DroneCodeManager.getInstance().isVisonEquals(54)) {
                        isGpsOff = (gpsOff == 0x1);
                        mMorePopupView.setUiSelected(MoreType.GPS_OFF, gpsOff == 0x1);
                    }
                }

                //设置一键返航按钮UI的反馈
                isBackState = (turnBack == 0x1);
                // The return-home and unlock buttons mirror the drone's state, not the last press.
                if (btnTurnBack != null) {
                    btnTurnBack.setImageResource(turnBack == 0x1 ? R.drawable.ic_control_turn_back_press : R.drawable.ic_control_turn_back);
                }
                //设置解锁按钮UI的反馈
                if (btnArmed != null) {
                    btnArmed.setImageResource(armed == 0x1 ? R.drawable.ic_control_armed_press : R.drawable.ic_control_armed);
                }
                //降落标志
                if (land == 0x1) {
                    isLand = true;
                } else {
                    isLand = false;
                }
                //控制按钮围栏
                if (armed == 1) {
                    // This runs on every status frame, so initFlightRecord is called again on each
                    // armed frame. On a disarmed frame the fly state is reset, firstFly is cleared
                    // and the record is saved.
                    initFlightRecord();
                } else {
                    setFlyState(true);
                    firstFly = 0;
                    onSaveFlightRecord();
                }
                //飞行状态语音播报
                if (back == 0x1 && firstFly < 4 && !isLand) {

                    // Only the first matching branch runs, in this order: back, follow, around,
                    // point, return home, land, interference, far, then connected. With back and
                    // follow both set, the first four frames announce fly mode and later ones fall
                    // through to follow. The voice uses isGpsMode from the previous frame, because
                    // mode is decoded below.
                    if (isGpsMode) {
                        SoundTipsUtils.play(9);
                    } else {
                        SoundTipsUtils.play(3);
                    }
                    LogManager.writeState(0);
                    DroneStateUtils.setCurrentState(0);
                    tvTip.setText(R.string.fly_mode);
                    setFlyState(false);
                    firstFly++;
                } else if (follow == 0x1) {
                    LogManager.writeState(4);
                    DroneStateUtils.setCurrentState(4);
                    tvTip.setText(R.string.follow_mode);
                    setBtnCancelShow(true);
                    mCurrentFlyState = 1;
                } else if (loop == 0x1) {
                    tvTip.setText(R.string.around_mode);
                    LogManager.writeState(6);
                    DroneStateUtils.setCurrentState(6);
                    setBtnCancelShow(true);
                    mCurrentFlyState = 2;
                } else if (point == 0x1) {
                    LogManager.writeState(5);
                    DroneStateUtils.setCurrentState(5);
                    tvTip.setText(getString(R.string.point_mode));
                    setBtnCancelShow(true);
                    mCurrentFlyState = 3;
                } else if (turnBack == 0x1) {
                    // The sound plays at most once per 30 seconds. Any pending reset is removed
                    // first, so the window always starts from this sound.
                    if (!isGoHomeVoice) {
                        SoundPoolUtils.play(R.raw.go_home);
                        isGoHomeVoice = true;
                        mHandler.removeMessages(NOTIFY_GO_HOME_VOICE);
                        mHandler.sendEmptyMessageDelayed(NOTIFY_GO_HOME_VOICE, 30 * 1000);
                    }
                    LogManager.writeState(7);
                    DroneStateUtils.setCurrentState(7);
                    tvTip.setText(getString(R.string.turn_back_mode));
                    mCurrentFlyState = 4;
                } else if (land == 0x1) {
                    SoundTipsUtils.play(4);
                    LogManager.writeState(1);
                    DroneStateUtils.setCurrentState(1);
                    tvTip.setText(R.string.land_mode);
                    setFlyState(true);
                    firstFly = 0;
                } else if (interference == 1) {
                    SoundTipsUtils.play(7);
                    LogManager.writeState(8);
                    tvTip.setText(R.string.Geomagnetic_interference);
                } else if (farFly == 1) {
                    LogManager.write("一键远飞");
                    tvTip.setText(R.string.far);
                } else {
                    // Only this branch hides the cancel button and sets drone state 8.
                    tvTip.setText(R.string.connected);
                    setBtnCancelShow(false);
                    DroneStateUtils.setCurrentState(8);
                }
                //模式
                if (spot == 1) {
                    // The mode sound and log are written on every status frame, not only when the
                    // mode changes.
                    SoundTipsUtils.play(2);
                    LogManager.writeState(2);
                    tvMode.setText(R.string.gps_mode_new);
                    isGpsMode = true;
                } else {
                    SoundTipsUtils.play(1);
                    LogManager.writeState(3);
                    tvMode.setText(R.string.indoor_mode_new);
                    isGpsMode = false;
                }
                //低电量
                if (lowPower == 1) {
                    // The latch means a lasting low-power state triggers lowBattery only once.
                    // isLowBat is not reset when lowPower returns to 0.
                    if (!isLowBat) {
                        lowBattery();
                        isLowBat = true;
                        mMapview.getBaseMap().setMaxDistance(80);
                    }
                }
                //低功耗
                if (lowPower == 1) {
                    isLow = true;
                    LogManager.writeState(9);
                } else {
                    isLow = false;
                }
                //一键远飞
                if (DroneCodeManager.getInstance().isVisonEquals(3)) {
                    // Only for code 3: when the far bit drops from 1 to 0, the far stream started
                    // by sendFarDistance is disposed.
                    isFar = farFly == 1 ? true : false;
                    if (farFly == 0) {
                        if (lastFar == 1) {
                            RxThread.getInstance().dispose(mFarDisposable);
                        }
                    }
                    lastFar = farFly;
                }
                //指南针校准
                if (DroneCodeManager.getInstance().isVisonEquals(54)) {
                    // interference == 1 opens the geomagnetic interference popup and 0 closes it,
                    // but only for Vison code 54.
                    enterCalibration(interference);
                }

                // Compass calibration runs in two steps. mCalibStep is 0 while waiting for X and
                // 1 while waiting for Y. The X dialog can only open in step 0 and the Y dialog
                // only in step 1.
                LogManager.writeCalibrationInfo(level,mEarthX,mEarthY);
                //水平校准
                if (level == 1) {
                    // The level dialog stays up while the bit is 1. The first frame with 0 while
                    // the dialog exists closes it, shows the completion dialog and schedules its
                    // close after 3000 ms.
                    if (mCalibrationDialog2 == null) {
                        mCalibrationDialog2 = new CalibrationDialog(VisonActivity.this, 3);
                    }
                    mCalibrationDialog2.show();
                    if (mSettingPopup != null) {
                        mSettingPopup.dismiss();
                    }
                    LogRecordUtils.addLog("========开始水平校准========");
                } else {
                    if (mCalibrationDialog2 != null) {
                        mCalibrationDialog2.dismiss();
                        mCalibrationDialog2 = null;
                        mCompleteDialog = new CalibrationCompleteDialog(VisonActivity.this, 1);
                        mCompleteDialog.show();
                        mHandler.sendEmptyMessageDelayed(NOTIFY_GUIDE_CALIBRATION_COMPLETE, 3000);
                        LogRecordUtils.addLog("========水平校准成功========");
                    }
                }

                //指南针X校准
                if (mEarthX == 1 && mCalibStep == 0) {
                    // The X step can start only with mCalibStep at 0. show() is called again on
                    // every frame while the bit stays set.
                    isCalibration = true;
                    if (this.mCalibrationDialog == null) {
                        this.mCalibrationDialog = new CalibrationDialog(this, 1);
                    }
                    this.mCalibrationDialog.show();
                    if (mSettingPopup != null) {
                        mSettingPopup.dismiss();
                    }
                    LogRecordUtils.addLog("========开始指南针X校准========");
                } else {
                    // The first frame without X while the X dialog exists moves to step 1, so Y
                    // can start.
                    if (mCalibrationDialog != null) {
                        mCalibrationDialog.dismiss();
                        mCalibrationDialog = null;
                        mCalibStep = 1;
                    }
                }

                //指南针Y校准
                if (mEarthY == 1 && mCalibStep == 1) {
                    // Reached only after the X dialog has closed and mCalibStep is 1.
                    isCalibration = true;
                    if (this.mCalibrationDialog1 == null) {
                        this.mCalibrationDialog1 = new CalibrationDialog(this, 2);
                    }
                    this.mCalibrationDialog1.show();
                    LogRecordUtils.addLog("========开始指南针Y校准========");
                } else {
                    // Ending Y returns to step 0 and shows the completion dialog. isCalibration
                    // stays true until the completion message clears it 3 seconds later.
                    if (mCalibrationDialog1 != null) {
                        mCalibrationDialog1.dismiss();
                        mCalibrationDialog1 = null;
                        mCalibStep = 0;
                        mCompleteDialog = new CalibrationCompleteDialog(VisonActivity.this, 0);
                        mCompleteDialog.show();
                        mHandler.sendEmptyMessageDelayed(NOTIFY_GUIDE_CALIBRATION_COMPLETE, 3000);
                        LogRecordUtils.addLog("========指南针校准成功========");
                    }

                }
                break;

            case 4013:
                // Only a first byte of 1 updates the setting popup with status 1. Any other value,
                // or a missing popup, leaves data() at once.
                boolean isSuccess = bytes[0] == 1;
                if (!isSuccess) {
                    return;
                }
                if (mSettingPopup == null) {
                    return;
                }
                mSettingPopup.setNotifyStatus(1, null);
                break;
            case 4015://避障

                // Byte 0 is the obstacle direction, byte 1 the distance shown in the warning text,
                // and byte 2 the avoidance switch.
                int obstacleDirection = ByteUtils.byteToInt(bytes[0]);
                int obstacleDistance = ByteUtils.byteToInt(bytes[1]);
                int obstacleSwitch = ByteUtils.byteToInt(bytes[2]);
                byte sky = (byte) (bytes[3] & 0x1);
                byte far = (byte) (bytes[3] >> 1 & 0x1);
                byte spiral = (byte) (bytes[3] >> 2 & 0x1);

                // Directions 1 to 4 are front, behind, left and right. Any other value hides the
                // warning.
                if (obstacleDirection == 1) {
                    ivWarnMark.setImageResource(R.drawable.ic_warning);
                    tvWarnMessage.setTextColor(getResources().getColor(R.color.color_F4EA2A));
                    tvWarnMessage.setText(String.format(Locale.getDefault(), getString(R.string.obstacles_ahead), obstacleDistance));
                    warningLayout.setVisibility(View.VISIBLE);
                } else if (obstacleDirection == 2) {
                    ivWarnMark.setImageResource(R.drawable.ic_warning);
                    tvWarnMessage.setTextColor(getResources().getColor(R.color.color_F4EA2A));
                    tvWarnMessage.setText(String.format(Locale.getDefault(), getString(R.string.obstacles_behind), obstacleDistance));
                    warningLayout.setVisibility(View.VISIBLE);
                } else if (obstacleDirection == 3) {
                    ivWarnMark.setImageResource(R.drawable.ic_warning);
                    tvWarnMessage.setTextColor(getResources().getColor(R.color.color_F4EA2A));
                    tvWarnMessage.setText(String.format(Locale.getDefault(), getString(R.string.obstacle_left), obstacleDistance));
                    warningLayout.setVisibility(View.VISIBLE);
                } else if (obstacleDirection == 4) {
                    ivWarnMark.setImageResource(R.drawable.ic_warning);
                    tvWarnMessage.setTextColor(getResources().getColor(R.color.color_F4EA2A));
                    tvWarnMessage.setText(String.format(Locale.getDefault(), getString(R.string.obstacles_right), obstacleDistance));
                    warningLayout.setVisibility(View.VISIBLE);
                } else {
                    warningLayout.setVisibility(View.GONE);
                }
                // Bits 0 to 2 of byte 3 are sky, far and spiral fly, shown in the more popup.
                if (mMorePopupView != null) {
                    mMorePopupView.setUiSelected(MoreType.OBSTACLE, obstacleSwitch == 1);
                    mMorePopupView.setUiSelected(MoreType.FAR_FLY, far == 1);
                    mMorePopupView.setUiSelected(MoreType.SKY_FLY, sky == 1);
                    mMorePopupView.setUiSelected(MoreType.SPIRAL_FLY, spiral == 1 ? true :false);

                }
                break;
            case 4016://遥控器变焦
                // Remote zoom is applied only while USB is connected. 1 zooms in by 0.05 and 2
                // zooms out. The factor is clamped to the range MIN_SCALE_FACTOR to
                // MAX_SCALE_FACTOR, so MAX minus 0.02 plus 0.05 becomes MAX.
                if (!UsbTransportManager.getInstance().isConnected()) {
                    break;
                }
                int actual = bytes[0];
                if (actual == 1) {
                    if (mScaleFactor < MAX_SCALE_FACTOR) {
                        mScaleFactor += 0.05f;
                    }
                    if (mScaleFactor > MAX_SCALE_FACTOR) {
                        mScaleFactor = MAX_SCALE_FACTOR;
                    }
                    FunctionHelper.setZoomScale(Zoom.CENTER_VARIABLE, mScaleFactor);
                } else if (actual == 2) {
                    if (mScaleFactor > MIN_SCALE_FACTOR) {
                        mScaleFactor -= 0.05f;
                    }
                    if (mScaleFactor < MIN_SCALE_FACTOR) {
                        mScaleFactor = MIN_SCALE_FACTOR;
                    }
                    FunctionHelper.setZoomScale(Zoom.CENTER_VARIABLE, mScaleFactor);
                }
                break;
        }
    }

    /**
     * Passes the panoramic tracking switch to the control consumer, which can be null here.
     */
    @Override
    protected void onTrackFollow(boolean enable) {
        super.onTrackFollow(enable);
        if (mControlConsumer != null) {
            mControlConsumer.setPanoramic(enable);
        }
    }

    @Override
    protected void onTrackFollowRotate(int code) {
        super.onTrackFollowRotate(code);
        if (mControlConsumer != null) {
            mControlConsumer.setRotate(code);
        }
    }

    /**
     * Handles the delayed messages: clears isCalibration and closes the completion dialog, sets
     * the obstacle pulse back to 0, and clears the go-home voice block.
     */
    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case NOTIFY_GUIDE_CALIBRATION_COMPLETE:
                isCalibration = false;
                if (mCompleteDialog != null) {
                    mCompleteDialog.dismiss();
                }
                break;
            case NOTIFY_OBSTACLE_SWITCH:
                mControlConsumer.setObstacleSwitch(0);
                break;
            case NOTIFY_GO_HOME_VOICE:
                isGoHomeVoice = false;
                break;
        }
    }

}
