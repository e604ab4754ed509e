/*
 * Runs the connection check by polling on a main-thread Handler, starting each time from a cleared
 * state. startCheck resets PlayInfo, ProtocolManager and DroneCodeManager, then check runs once at
 * once and again on each tick. WifiDataObserver fills in PlayInfo.firmwareVer and
 * ProtocolManager.checkProtocol sets the protocol while the ticks run.
 */
package com.valdelix.gpspro.drone.wifi.connect;

import android.os.Handler;
import android.os.Looper;

import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.gpspro.drone.code.DroneCodeManager;
import com.valdelix.gpspro.drone.core.protocol.ProtocolManager;
import com.valdelix.gpspro.drone.wifi.WifiDataSendManager;

/**
 * The home screen's link check: asks the Wi-Fi module for its device info every 500 ms until its
 * firmware version has come and the flight controller's protocol is known (complete), or for 10 s
 * (time-out). A check starts from nothing known about the drone. Callbacks come on the main
 * thread.
 */
public class CheckConnectManager {

    public interface OnCheckConnectWifiCallBack {
        void onChecking(int attempt);

        void onStartCheck();

        void onComplete(String firmwareVersion);

        void onTimeOut();
    }

    private static final int MSG_CHECK = 1;
    private static final int CHECK_TIME = 500;
    private static final int MAX_CHECK = 20;

    private static final CheckConnectManager mInstance = new CheckConnectManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        check();
        return true;
    });
    private OnCheckConnectWifiCallBack mCallBack;
    private int mCount;

    public static CheckConnectManager getInstance() {
        return mInstance;
    }

    public void startCheck(OnCheckConnectWifiCallBack callBack) {
        // Drops any tick left from an earlier check before the counter is reset.
        mHandler.removeMessages(MSG_CHECK);
        mCallBack = callBack;
        mCount = 0;
        PlayInfo.initConfigure();
        ProtocolManager.getInstance().reset();
        DroneCodeManager.getInstance().reset();
        callBack.onStartCheck();
        check();
    }

    public void stopCheck() {
        mHandler.removeMessages(MSG_CHECK);
        mCallBack = null;
    }

    private void check() {
        // Success is tested before the count, so an answer that arrives just before the last tick
        // still completes the check.
        if (PlayInfo.firmwareVer != null && ProtocolManager.getInstance().hasProtocol()) {
            mCallBack.onComplete(PlayInfo.firmwareVer);
            return;
        }
        // With MAX_CHECK at 20 and ticks 500 ms apart, the limit is 10 s: ticks 1 to 20 report
        // attempts 1 to 20, and the 21st times out.
        if (mCount++ == MAX_CHECK) {
            mCallBack.onTimeOut();
            return;
        }
        mCallBack.onChecking(mCount);
        // Once the firmware version is in, ticks only wait for the protocol to be detected.
        if (PlayInfo.firmwareVer == null) {
            WifiDataSendManager.getInstance().requestDeviceInfo();
        }
        mHandler.sendEmptyMessageDelayed(MSG_CHECK, CHECK_TIME);
    }
}
