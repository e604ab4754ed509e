package com.valdelix.baselibrary.connect.usb;

import com.valdelix.baselibrary.listeners.OnConnectStateListener;

/**
 * The video link over the phone's USB port to the remote control. This build has no USB
 * transport, so it is never started or connected and the stream comes over Wi-Fi.
 */
public class UsbTransportManager {
    private static final UsbTransportManager INSTANCE = new UsbTransportManager();

    public static UsbTransportManager getInstance() {
        return INSTANCE;
    }

    public boolean isStart() {
        return false;
    }

    public boolean isConnected() {
        return false;
    }

    public void startGetVideoStream(OnConnectStateListener listener) {
    }

    public void stopGetVideoStream() {
    }
}
