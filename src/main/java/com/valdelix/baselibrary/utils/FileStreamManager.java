/*
 * Owns at most one open FileStreamUtils and routes stream bytes into it. start() and stop() are
 * synchronized and swap the field, while writeFile reads it without locking, so writes never wait
 * on them.
 */
package com.valdelix.baselibrary.utils;

import java.io.File;
import java.io.IOException;

/**
 * Records the video stream: between start and stop, every writeFile appends its bytes to the file.
 */
public class FileStreamManager {
    private static final FileStreamManager INSTANCE = new FileStreamManager();
    /**
     * Volatile so writeFile sees a swap made by start() or stop().
     */
    private volatile FileStreamUtils stream;

    public static FileStreamManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean start(File file) {
        stop();
        try {
            stream = new FileStreamUtils(file);
            return true;
        } catch (IOException e) {
            LogUtils.e("record", file, e.getMessage());
            return false;
        }
    }

    public void writeFile(byte[] bytes) {
        // Read once; if stop() runs meanwhile, the write reaches the closed FileStreamUtils, which
        // drops it.
        FileStreamUtils s = stream;
        if (s != null) s.write(bytes);
    }

    public boolean isWriting() {
        return stream != null;
    }

    /**
     * The recorded file, or null if none was being written.
     */
    public synchronized File stop() {
        FileStreamUtils s = stream;
        // Cleared before closing so new writeFile calls skip the closing file.
        stream = null;
        if (s == null) return null;
        s.close();
        return s.getFile();
    }
}
