/*
 * Writes command bytes to the "rc" log as spaced hex.
 */
package com.valdelix.baselibrary.log;

/**
 * The RC command log: each command sent to the flight controller as hex bytes.
 */
public class RCLogUtils {

    public static void addLog(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Two uppercase hex digits per byte; {0x0A, 0xFF} gives "0A FF" after trim.
            sb.append(String.format("%02X ", b & 0xff));
        }
        LogManager.getInstance("rc").addLog(sb.toString().trim());
    }
}
