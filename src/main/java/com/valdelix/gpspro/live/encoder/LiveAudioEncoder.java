/*
 * initEncoder opens the microphone and an AAC encoder, then starts a reader thread that copies PCM
 * into the codec and a second thread that drains the codec's output to the muxer through
 * LiveVideoEncoder.drain. Both threads stop on the shared running flag; release clears it, waits
 * for them and only then frees the recorder and codec.
 */
package com.valdelix.gpspro.live.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import com.valdelix.baselibrary.utils.LogUtils;

import java.nio.ByteBuffer;

/**
 * Records the microphone (44.1 kHz mono) and encodes it to AAC for the muxer. Without the
 * microphone (no permission) the broadcast goes on without sound.
 */
public class LiveAudioEncoder {
    private static final int RATE = 44100;
    private final IMediaMuxer muxer;
    private MediaCodec codec;
    private AudioRecord record;
    private volatile boolean running;
    private Thread thread;

    public LiveAudioEncoder(IMediaMuxer muxer) {
        this.muxer = muxer;
    }

    public void initEncoder(long startTimeMs) {
        try {
            // The record buffer is the platform minimum or 4096 bytes, whichever is larger.
            int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) throw new IllegalStateException("no microphone");
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, RATE, 1);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            record.startRecording();
        } catch (Exception e) {
            LogUtils.e("live audio encoder", e.getMessage());
            // Frees whatever was made before the failure; thread is still null, so nothing is
            // joined and running stays false.
            release();
            return;
        }
        running = true;
        thread = new Thread(() -> {
            // 2048 bytes of 16-bit mono are 1024 samples, about 23 ms at 44.1 kHz.
            byte[] pcm = new byte[2048];
            // Shares running with the reader, so both stop together; started here so the drain
            // exists only after the codec started.
            Thread drain = new Thread(() -> LiveVideoEncoder.drain(codec, muxer, false, () -> running), "live-audio-out");
            drain.start();
            while (running) {
                int len = record.read(pcm, 0, pcm.length);
                // When the read gives no data or no input buffer frees up within 10 ms, that PCM
                // is dropped and reading goes on.
                int index = len > 0 ? codec.dequeueInputBuffer(10000) : -1;
                if (index < 0) continue;
                ByteBuffer in = codec.getInputBuffer(index);
                in.clear();
                // Clamped to the input buffer's room; any excess of this read is lost.
                len = Math.min(len, in.remaining());
                in.put(pcm, 0, len);
                // Timestamps come from the same wall clock and start time as the video, in
                // microseconds: 1.5 s after the start gives 1,500,000.
                codec.queueInputBuffer(index, 0, len, (System.currentTimeMillis() - startTimeMs) * 1000, 0);
            }
            try {
                // The reader waits for the drain, so joining the reader in release also covers the
                // drain thread.
                drain.join();
            } catch (InterruptedException ignored) {
            }
        }, "live-audio");
        thread.start();
    }

    public void release() {
        // Threads are stopped and joined before record and codec are released, so neither thread
        // touches a released object.
        running = false;
        try {
            if (thread != null) thread.join();
        } catch (InterruptedException ignored) {
        }
        thread = null;
        if (record != null) {
            record.release();
            record = null;
        }
        if (codec != null) {
            codec.release();
            codec = null;
        }
    }
}
