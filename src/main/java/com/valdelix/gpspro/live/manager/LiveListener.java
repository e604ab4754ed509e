/*
 * Callbacks for preparing, starting and stopping a live broadcast.
 */
package com.valdelix.gpspro.live.manager;

/**
 * Steps of a live broadcast, as LiveEncoderManager reaches them.
 */
public interface LiveListener {
    void onPrepare();

    void onStart();

    void onStop();
}
