/*
 * Holds one direction code, which a setter may write from any thread, and resends it as a single
 * byte on every tick.
 */
package com.valdelix.gpspro.rx.vison;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.gpspro.drone.core.message.MessagePacket;

import io.reactivex.functions.Consumer;

/**
 * Sends PERIPHERALS (0x06) with the gimbal direction on each tick: 0 up, 1 down, 3 stop.
 */
public class VisonPeripheralsConsumer implements Consumer<Long> {

    /**
     * Starts at 3, so ticks that come before any setDirection call send stop rather than moving
     * the gimbal.
     */
    private volatile int mDirection = 3;

    @Override
    public void accept(Long tick) {
        BaseApplication.getInstance().writeTCPCmd(MessagePacket.pack(0x06, new byte[]{(byte) mDirection}));
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }
}
