/*
 * Creates an AVC encoder whose input surface another component draws into, and runs one drain
 * thread that passes encoded output to the muxer. The static drain is reused by the audio encoder.
 * Timestamps for both tracks count from the start time given to initEncoder, and release stops the
 * drain before stopping the codec.
 */
package com.valdelix.gpspro.live.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.valdelix.baselibrary.utils.LogUtils;

/**
 * H.264 encoder fed through its input surface (LiveEncoderManager draws the shown frames there);
 * a drain thread hands its output to the muxer.
 */
public class LiveVideoEncoder {
    private final IMediaMuxer muxer;
    private final int width;
    private final int height;
    private final int frameRate;
    private MediaCodec codec;
    private Surface inputSurface;
    private long startTimeMs;
    private volatile boolean running;
    private Thread drainThread;

    public LiveVideoEncoder(IMediaMuxer muxer, int width, int height, int frameRate) {
        this.muxer = muxer;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    /**
     * startTimeMs is the broadcast's start (System.currentTimeMillis), shared with the audio
     * encoder so both tracks count from it.
     */
    public void initEncoder(long startTimeMs) {
        this.startTimeMs = startTimeMs;
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            // Four bits per pixel per second: 1280 x 720 gives 3,686,400 bit/s.
            format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            // A key frame every second.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // The input surface is made between configure and start, as MediaCodec requires for
            // surface input.
            inputSurface = codec.createInputSurface();
            codec.start();
        } catch (Exception e) {
            LogUtils.e("live video encoder", e.getMessage());
            // On failure codec stays null, running stays false and no drain thread starts; release
            // then has nothing to stop.
            codec = null;
            return;
        }
        running = true;
        // Reads running through the supplier, so clearing the field stops the loop.
        drainThread = new Thread(() -> drain(codec, muxer, true, () -> running), "live-video");
        drainThread.start();
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    public long getVideoPTSUs() {
        // Microseconds since the shared start: 40 ms after it gives 40,000.
        return (System.currentTimeMillis() - startTimeMs) * 1000;
    }

    /**
     * Passes the codec's output format and samples to the muxer until running says stop.
     */
    static void drain(MediaCodec codec, IMediaMuxer muxer, boolean video, java.util.function.BooleanSupplier running) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (running.getAsBoolean()) {
            // The 10 ms timeout rechecks running at least that often; other negative codes such as
            // try-again are ignored.
            int index = codec.dequeueOutputBuffer(info, 10000);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                muxer.addTrack(codec.getOutputFormat());
            } else if (index >= 0) {
                // Codec config buffers are not written as samples because the same data reaches
                // the muxer in the format given to addTrack.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    muxer.writeSampleData(video, codec.getOutputBuffer(index), info);
                }
                // The buffer goes back to the codec right after the call, which is why the muxer
                // must be done with it before returning.
                codec.releaseOutputBuffer(index, false);
            }
        }
    }

    public void release() {
        running = false;
        try {
            // Joined first so the drain thread never dequeues from a stopped or released codec.
            if (drainThread != null) drainThread.join();
        } catch (InterruptedException ignored) {
        }
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
        // The surface is released after the codec, and only if it was created.
        if (inputSurface != null) inputSurface.release();
    }
}
