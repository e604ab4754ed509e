/*
 * Runs on each tick of an Rx interval and sends nothing itself: it only triggers the Wi-Fi
 * manager's stream-rate request, and it skips ticks while no device is connected.
 */
package com.valdelix.gpspro.rx.tf;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.gpspro.drone.wifi.WifiDataSendManager;

import io.reactivex.functions.Consumer;

/**
 * Asks the Wi-Fi module for its stream rate on each tick while a drone is linked; WifiDataObserver
 * keeps the answer in MyApplication.streamValue.
 */
public class StreamConsumer implements Consumer<Long> {

    @Override
    public void accept(Long aLong) {
        // The tick value is ignored, and the connection check runs on every tick, so requests
        // start again as soon as a drone links.
        if (BaseApplication.isDeviceConnected()) {
            WifiDataSendManager.getInstance().requestStreamRate();
        }
    }
}
