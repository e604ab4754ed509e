/*
 * Sends fixed command bytes to the drone over UDP.
 */
package com.valdelix.baselibrary.helper;

import com.valdelix.baselibrary.base.BaseApplication;

/**
 * Commands to the drone's Wi-Fi module (UDP).
 */
public class WifiCommandHelper {

    /**
     * 0x30: the video server sends an I-frame next.
     */
    public static void requestIFrame() {
        // Handed to the application's UDP writer; nothing waits for a reply here.
        BaseApplication.getInstance().writeUDPCmd(new byte[]{(byte) 0xff, 0x53, 0x54, 0x30, 0x01});
    }
}
