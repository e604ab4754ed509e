/*
 * Holds one radius, which a setter may change from any thread, and resends it as a one-byte
 * payload on every tick, so the drone always gets the latest value.
 */
package com.valdelix.gpspro.rx.vison;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.gpspro.drone.core.message.MessagePacket;

import io.reactivex.functions.Consumer;

/**
 * Sends AROUND (0x03) with the radius in metres on each tick.
 */
public class VisonAroundConsumer implements Consumer<Long> {

    private volatile int mRadius;

    @Override
    public void accept(Long tick) {
        // The cast keeps only the low 8 bits: 0 to 255 go as they are, and 300 would go as 44.
        BaseApplication.getInstance().writeTCPCmd(MessagePacket.pack(0x03, new byte[]{(byte) mRadius}));
    }

    public void setRadius(int radius) {
        mRadius = radius;
    }
}
