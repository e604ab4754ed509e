/*
 * Keeps one LogManager per log name, made on first use, each owning a LogWriter bound to a file
 * named after the log. Callers fetch a manager by name and add lines to it. closeAll() closes
 * every writer and empties the map, so the next getInstance makes a fresh manager.
 */
package com.valdelix.baselibrary.log;

import com.valdelix.baselibrary.model.ConfigureInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One log file per name under the external cache dir: "app" for the app log, and the flight, RC
 * and record logs under their own names. Each file is written by its own LogWriter.
 */
public class LogManager {

    /**
     * Guarded by the class lock in getInstance and closeAll.
     */
    private static final Map<String, LogManager> mInstances = new HashMap<>();

    private final LogWriter mWriter = new LogWriter();

    private LogManager(String name) {
        String fileName = name;
        // The day is taken once, so a manager made before midnight keeps writing the old day's
        // file until closeAll().
        if (ConfigureInfo.LOG_SAVE_TYPE == LogSaveType.DAY) {
            fileName = name + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        }
        mWriter.init(fileName);
        mWriter.submit();
    }

    /**
     * The app log.
     */
    public static LogManager getInstance() {
        return getInstance("app");
    }

    public static synchronized LogManager getInstance(String name) {
        LogManager manager = mInstances.get(name);
        if (manager == null) {
            manager = new LogManager(name);
            mInstances.put(name, manager);
        }
        return manager;
    }

    public void addLog(String log) {
        mWriter.addLog(true, log);
    }

    /**
     * Writes out what is queued and closes every log; the next getInstance opens its file again.
     */
    public static synchronized void closeAll() {
        for (LogManager manager : mInstances.values()) {
            manager.mWriter.close();
        }
        // Emptied so getInstance never hands out a manager whose writer is closed.
        mInstances.clear();
    }

    /**
     * The log files, newest first.
     */
    public static File[] getFiles() {
        return new LogWriter().getFiles();
    }
}
