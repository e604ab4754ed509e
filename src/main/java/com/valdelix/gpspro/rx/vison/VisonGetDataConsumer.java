/*
 * Stateless: every tick sends the same request frame with an empty payload, so the request repeats
 * for as long as the interval runs.
 */
package com.valdelix.gpspro.rx.vison;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.gpspro.drone.core.message.MessagePacket;

import io.reactivex.functions.Consumer;

/**
 * Sends GET_DATA (0x07) on each tick; the drone answers with its limits (notify 4014).
 */
public class VisonGetDataConsumer implements Consumer<Long> {

    @Override
    public void accept(Long tick) {
        BaseApplication.getInstance().writeTCPCmd(MessagePacket.pack(0x07, new byte[0]));
    }
}
