/*
 * Handles an uncaught exception by building a text trace from the exception and its stack frames,
 * plus the frames (but not the message) of its direct cause only. It stores the trace with
 * LogManager, prints the stack trace and then exits the app through BaseApplication.
 */
package com.valdelix.baselibrary.utils;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.log.LogManager;

public class ThreadGroup implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        StringBuilder sb = new StringBuilder(e.toString());
        for (StackTraceElement stackTraceElement : e.getStackTrace()) {
            sb.append("\n").append("at ").append(stackTraceElement);
        }
        Throwable cause = e.getCause();
        if (cause != null) {
            for (StackTraceElement stackTraceElement : cause.getStackTrace()) {
                sb.append("\n").append("at ").append(stackTraceElement);
            }
        }
        LogManager.getInstance().addLog(sb.toString());
        e.printStackTrace();
        BaseApplication.getInstance().exitApp();
    }

}
