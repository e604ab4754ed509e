/*
 * Lets a stream transport report connection, failure and each received chunk.
 */
package com.valdelix.baselibrary.listeners;

/**
 * Callbacks of a video stream transport (TCP, UDP or USB), on the transport's own thread.
 */
public interface OnConnectStateListener {
    void onConnectSuccess();

    void onConnectFail();

    /**
     * buffer holds exactly length received bytes.
     */
    void onReceive(byte[] buffer, int length);
}
