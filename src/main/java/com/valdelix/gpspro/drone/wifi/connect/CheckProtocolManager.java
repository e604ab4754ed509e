/*
 * Probes the flight controller with a version request in each known framing, so that its reply
 * shows which protocol it uses.
 */
package com.valdelix.gpspro.drone.wifi.connect;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.gpspro.drone.core.message.MessagePacket;
import com.valdelix.gpspro.drone.core.protocol.ProtocolManager;
import com.valdelix.gpspro.drone.core.protocol.ProtocolManager.Protocol;

/**
 * Runs on each datagram from the Wi-Fi module: while the flight controller's protocol is unknown,
 * asks its version once a second in every protocol's framing, so that it answers in its own and
 * ProtocolManager can tell which.
 */
public class CheckProtocolManager {

    private static final int REQUEST_VERSION = 0x11;
    private static final CheckProtocolManager mInstance = new CheckProtocolManager();

    private long mLastTime;

    public static CheckProtocolManager getInstance() {
        return mInstance;
    }

    /**
     * Synchronized so datagrams handled on several threads cannot send two bursts in the same
     * second.
     */
    public synchronized void startCheckProtocol() {
        long now = System.currentTimeMillis();
        // Stops once a protocol is known; until then it sends at most one burst per second,
        // however often datagrams come. mLastTime starts at 0, so the first call sends.
        if (ProtocolManager.getInstance().hasProtocol() || now - mLastTime < 1000) {
            return;
        }
        mLastTime = now;
        for (Protocol protocol : Protocol.values()) {
            if (protocol != Protocol.NONE) {
                // Five requests go out in each burst, one for every mark except NONE's.
                BaseApplication.getInstance().writeTCPCmd(MessagePacket.pack(protocol.mark, REQUEST_VERSION, new byte[0]));
            }
        }
    }
}
