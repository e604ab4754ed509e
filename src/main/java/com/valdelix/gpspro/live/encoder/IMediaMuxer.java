/*
 * Implemented by RTMPStreamer; LiveVideoEncoder.drain calls addTrack on each output format change
 * and writeSampleData for each non-config output buffer.
 */
package com.valdelix.gpspro.live.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Takes the live encoders' output: each track's format once, then its samples. The buffer is
 * only valid during the call.
 */
public interface IMediaMuxer {
    void addTrack(MediaFormat format);

    /**
     * info gives offset, size, flags and presentation time in microseconds.
     */
    void writeSampleData(boolean isVideo, ByteBuffer buffer, MediaCodec.BufferInfo info);
}
