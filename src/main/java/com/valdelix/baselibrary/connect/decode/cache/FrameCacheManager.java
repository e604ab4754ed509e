/*
 * Decoders call addFrame only when isCacheFrameEnable is true. The queue is trimmed from the
 * front. A single daemon thread, started by the first setOnUpdateFrameListener, takes from the
 * front, calls the listener and then sleeps. release stops that thread and empties the queue, and
 * the next setOnUpdateFrameListener starts a fresh thread.
 */
package com.valdelix.baselibrary.connect.decode.cache;

import com.valdelix.baselibrary.connect.GetStreamManager;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * Evens out jittery frames: decoders put frames here and one thread hands them to the listener,
 * one every FRAME_INTERVAL_TIME microseconds. Holds at most CACHE_FRAME_SIZE frames, dropping the
 * oldest; a size of 0 (the default) turns the cache off.
 */
public class FrameCacheManager {
    public static int CACHE_FRAME_SIZE = 0;
    /**
     * 40,000 microseconds is 40 ms between frames, so at most 25 frames a second.
     */
    public static int FRAME_INTERVAL_TIME = 40 * 1000;

    private static final FrameCacheManager INSTANCE = new FrameCacheManager();

    private final LinkedBlockingDeque<Object[]> frames = new LinkedBlockingDeque<>();
    private volatile GetStreamManager.OnUpdateFrameListener listener;
    private Thread thread;

    public static FrameCacheManager getInstance() {
        return INSTANCE;
    }

    public boolean isCacheFrameEnable() {
        return CACHE_FRAME_SIZE > 0;
    }

    public synchronized void setOnUpdateFrameListener(GetStreamManager.OnUpdateFrameListener listener) {
        this.listener = listener;
        if (thread == null) {
            thread = new Thread(this::run, "frame-cache");
            thread.setDaemon(true);
            thread.start();
        }
    }

    /**
     * Example: with CACHE_FRAME_SIZE 3 and frames A, B and C queued, adding D drops A.
     */
    public void addFrame(int w, int h, byte[] data) {
        // The data is cloned so the decoder may reuse or change its array after the call.
        frames.offerLast(new Object[]{w, h, data.clone()});
        while (frames.size() > CACHE_FRAME_SIZE) frames.pollFirst();
    }

    private void run() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                Object[] f = frames.takeFirst();
                GetStreamManager.OnUpdateFrameListener l = listener;
                if (l != null) l.onUpdateFrame((Integer) f[0], (Integer) f[1], (byte[]) f[2]);
                TimeUnit.MICROSECONDS.sleep(FRAME_INTERVAL_TIME);
            }
        } catch (InterruptedException ignored) {
        }
    }

    public synchronized void release() {
        if (thread != null) thread.interrupt();
        thread = null;
        listener = null;
        frames.clear();
    }
}
