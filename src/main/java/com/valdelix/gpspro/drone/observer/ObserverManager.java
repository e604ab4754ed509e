/*
 * Moves packet delivery off the link thread onto RxJava's single shared worker.
 */
package com.valdelix.gpspro.drone.observer;

import com.valdelix.baselibrary.listeners.OnAnalysisListener;
import com.valdelix.gpspro.drone.core.message.MessagePacket;

import io.reactivex.schedulers.Schedulers;

/**
 * Hands each parsed packet to the listener on one worker thread, in the order they came, so the
 * link thread goes back to reading at once.
 */
public class ObserverManager {

    private static final ObserverManager mInstance = new ObserverManager();

    public static ObserverManager getInstance() {
        return mInstance;
    }

    public void subscribe(OnAnalysisListener listener, MessagePacket packet) {
        // Schedulers.single runs tasks one at a time in the order they were submitted, so a slow
        // listener delays every later packet and any other work on that scheduler.
        Schedulers.single().scheduleDirect(() -> listener.data(packet.getMsgId(), packet.getPayload()));
    }
}
