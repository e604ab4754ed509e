/*
 * Builds commands to the Wi-Fi module in the header format that WifiDataObserver decodes, and
 * sends them over UDP.
 */
package com.valdelix.gpspro.drone.wifi;

import com.valdelix.baselibrary.base.BaseApplication;

/**
 * Commands to the Wi-Fi module over UDP: ff 53 54, command, value.
 */
public class WifiDataSendManager {

    private static final WifiDataSendManager mInstance = new WifiDataSendManager();

    public static WifiDataSendManager getInstance() {
        return mInstance;
    }

    /**
     * 3 is 4K, 1 is 2.7K; answered with the resolution set.
     */
    public void setSDCardResolution(int resolution) {
        // The int is cast to one byte.
        send(0x17, (byte) resolution);
    }

    public void requestTFState() {
        send(0x32);
    }

    public void formatTF() {
        send(0x33);
    }

    public void requestDeviceInfo() {
        // Answered with 0x81, which WifiDataObserver parses into PlayInfo.
        send(0x01);
    }

    public void requestStreamRate() {
        send(0x31);
    }

    public void send(int cmd, byte... value) {
        // Four header bytes, then any value bytes; with no value the command is 4 bytes long.
        byte[] data = new byte[value.length + 4];
        data[0] = (byte) 0xff;
        data[1] = 0x53;
        data[2] = 0x54;
        data[3] = (byte) cmd;
        System.arraycopy(value, 0, data, 4, value.length);
        BaseApplication.getInstance().writeUDPCmd(data);
    }
}
