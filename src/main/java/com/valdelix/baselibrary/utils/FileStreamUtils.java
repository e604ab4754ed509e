/*
 * Wraps one file in a buffered append stream whose write and close share a lock.
 */
package com.valdelix.baselibrary.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Appends bytes to one file; a write error closes it and later writes do nothing.
 */
public class FileStreamUtils {
    private final File file;
    private OutputStream out;

    public FileStreamUtils(File file) throws IOException {
        this.file = file;
        // Append mode grows an existing file instead of emptying it; bytes reach the file when the
        // 8 KiB buffer fills or on close.
        out = new BufferedOutputStream(new FileOutputStream(file, true));
    }

    public File getFile() {
        return file;
    }

    public synchronized void write(byte[] bytes) {
        if (out == null) return;
        try {
            out.write(bytes);
        } catch (IOException e) {
            LogUtils.e("write", file, e.getMessage());
            close();
        }
    }

    public synchronized void close() {
        if (out == null) return;
        try {
            out.close();
        } catch (IOException ignored) {
        }
        // Null marks the stream closed, so later write and close calls return at once.
        out = null;
    }
}
