/*
 * Wraps the VNDK decoder. initDecode sets it up for PlayInfo's stream type, and decodeFrame
 * decodes one frame to I420 and routes it like the hardware path: to the frame cache when that is
 * on, otherwise straight to the listener. Frames that give no picture return false and are not
 * counted.
 */
package com.valdelix.baselibrary.connect.decode.soft;

import com.valdelix.baselibrary.connect.GetStreamManager;
import com.valdelix.baselibrary.connect.decode.StreamInfoManager;
import com.valdelix.baselibrary.connect.decode.cache.FrameCacheManager;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.sdk.VNDK;

/**
 * Decodes H.264/H.265 frames in software through VNDK and hands the I420 pictures on, through the
 * frame cache when it is on.
 */
public class DecodeSoftManager {
    private static final DecodeSoftManager INSTANCE = new DecodeSoftManager();

    private volatile GetStreamManager.OnUpdateFrameListener listener;
    /**
     * VNDK.decodeFrame fills it with width, then height. It is shared between calls, so
     * decodeFrame is synchronized.
     */
    private final int[] size = new int[2];

    public static DecodeSoftManager getInstance() {
        return INSTANCE;
    }

    public boolean initDecode() {
        return VNDK.initDecode(PlayInfo.streamType.getType());
    }

    public void setOnUpdateFrameListener(GetStreamManager.OnUpdateFrameListener listener) {
        this.listener = listener;
    }

    public synchronized boolean decodeFrame(byte[] frame) {
        byte[] i420 = VNDK.decodeFrame(frame, size);
        if (i420 == null) return false;
        StreamInfoManager.getInstance().setFrameWidth(size[0]);
        StreamInfoManager.getInstance().setFrameHeight(size[1]);
        StreamInfoManager.getInstance().countFrame();
        GetStreamManager.OnUpdateFrameListener l = listener;
        if (FrameCacheManager.getInstance().isCacheFrameEnable()) {
            FrameCacheManager.getInstance().addFrame(size[0], size[1], i420);
        } else if (l != null) {
            l.onUpdateFrame(size[0], size[1], i420);
        }
        return true;
    }

    public void release() {
        // Only the listener is dropped; VNDK's decoder state is left as it is.
        listener = null;
    }
}
