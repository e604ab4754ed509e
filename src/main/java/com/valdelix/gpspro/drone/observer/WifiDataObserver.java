/*
 * Decodes answers from the Wi-Fi module, which arrive in their own header format, separate from
 * flight-controller frames. isWifiData recognises them. build updates PlayInfo and
 * MyApplication.streamValue for the answers that carry state, then reports each known answer to
 * the listener with the payload that follows the 4-byte header.
 */
package com.valdelix.gpspro.drone.observer;

import com.valdelix.baselibrary.listeners.OnAnalysisListener;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.gpspro.app.MyApplication;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Answers of the Wi-Fi module (ff 53 54, command | 0x80, payload): the device info goes into
 * PlayInfo, and each answer reaches the listener under one of the notify codes below.
 */
public class WifiDataObserver {

    public static final int NOTIFY_DEVICE_INFO = 5000;
    public static final int NOTIFY_FIRMWARE_VERSION = 5001;
    public static final int NOTIFY_SD_RESOLUTION = 5002;
    public static final int NOTIFY_STREAM_RATE = 5003;
    public static final int NOTIFY_TF_STATE = 5004;
    public static final int NOTIFY_TF_FORMAT = 5005;

    public static boolean isWifiData(byte[] data) {
        // Requires at least one payload byte, which build's 0xB1 case reads without a check of its
        // own.
        return data != null && data.length > 4 && data[0] == (byte) 0xff && data[1] == 0x53
                && data[2] == 0x54 && (data[3] & 0x80) != 0;
    }

    public static void build(OnAnalysisListener listener, byte[] data) {
        // build relies on isWifiData having passed, since it reads data[3] and copies from index
        // 4.
        byte[] value = Arrays.copyOfRange(data, 4, data.length);
        // Any command code not listed here is ignored.
        switch (data[3] & 0xff) {
            case 0x81:
                // Device info shorter than the 12 fixed bytes is dropped with no callback.
                if (value.length < 12) {
                    return;
                }
                // playData: deviceId, stream type, chipMaker, chipType, bandId, wifiRate, width/16,
                // height/16, frame rate; the firmware version follows in ASCII.
                byte[] playData = Arrays.copyOf(value, 12);
                PlayInfo.setPlayInfo(playData);
                PlayInfo.deviceId = playData[0] & 0xff;
                for (PlayInfo.StreamType type : PlayInfo.StreamType.values()) {
                    // A stream type byte that matches no type leaves the previous streamType in
                    // place.
                    if (type.getType() == playData[1]) {
                        PlayInfo.streamType = type;
                    }
                }
                PlayInfo.wifiRate = playData[5];
                // Sizes come in units of 16 pixels: 120 gives 1920 and 68 gives 1088.
                PlayInfo.frameWidth = (playData[6] & 0xff) * 16;
                PlayInfo.frameHeight = (playData[7] & 0xff) * 16;
                PlayInfo.firVersion = new String(value, 12, value.length - 12, StandardCharsets.US_ASCII).trim();
                // With a known device, PlayInfo.setFirmwareVer derives the firmware version;
                // otherwise the raw string is used as it is.
                if (PlayInfo.deviceId != 0 || PlayInfo.deviceType != null) {
                    PlayInfo.setFirmwareVer();
                } else {
                    PlayInfo.firmwareVer = PlayInfo.firVersion;
                }
                listener.data(NOTIFY_DEVICE_INFO, playData);
                listener.data(NOTIFY_FIRMWARE_VERSION, PlayInfo.firmwareVer.getBytes(StandardCharsets.US_ASCII));
                break;
            // 0x97 is 0x17 | 0x80, the answer to setSDCardResolution; both codes are reported the
            // same way.
            case 0x96:
            case 0x97:
                listener.data(NOTIFY_SD_RESOLUTION, value);
                break;
            case 0xB1:
                MyApplication.streamValue = value[0] & 0xff;
                listener.data(NOTIFY_STREAM_RATE, value);
                break;
            case 0xB2:
                listener.data(NOTIFY_TF_STATE, value);
                break;
            case 0xB3:
                listener.data(NOTIFY_TF_FORMAT, value);
                break;
        }
    }
}
