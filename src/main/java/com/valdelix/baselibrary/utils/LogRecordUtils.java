/*
 * Adds a line to the "record" log through its LogManager.
 */
package com.valdelix.baselibrary.utils;

import com.valdelix.baselibrary.log.LogManager;

/**
 * The record log: user actions and calibration steps.
 */
public class LogRecordUtils {

    public static void addLog(String log) {
        LogManager.getInstance("record").addLog(log);
    }
}
