/*
 * Process-wide holder of stream figures. The decoders set the picture size and count decoded
 * frames, while other code sets chunk and I-frame sizes and counts split frames. toString formats
 * them as one line, e.g. 1280x720 frames 250/260 chunk 1400 I 40000.
 */
package com.valdelix.baselibrary.connect.decode;

/**
 * Figures of the video stream: last chunk and I-frame sizes, picture size, and counts of frames
 * split (FH) and decoded.
 */
public class StreamInfoManager {
    private static final StreamInfoManager INSTANCE = new StreamInfoManager();

    /**
     * The fields are volatile so that toString on another thread sees the latest values written by
     * the stream and decode threads.
     */
    private volatile int frameSize;
    private volatile int iFrameSize;
    private volatile int frameWidth;
    private volatile int frameHeight;
    private volatile int frames;
    private volatile int fhFrames;

    public static StreamInfoManager getInstance() {
        return INSTANCE;
    }

    public void setFrameSize(int frameSize) {
        this.frameSize = frameSize;
    }

    public void setIFrameSize(int iFrameSize) {
        this.iFrameSize = iFrameSize;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public void countFrame() {
        frames++;
    }

    public void countFhFrame() {
        fhFrames++;
    }

    @Override
    public String toString() {
        return frameWidth + "x" + frameHeight + " frames " + frames + "/" + fhFrames + " chunk " + frameSize + " I " + iFrameSize;
    }
}
