/*
 * Lists the ways log files are split by time.
 */
package com.valdelix.baselibrary.log;

/**
 * How log files are split. DAY starts a new file for each day.
 */
public enum LogSaveType {
    DAY
}
