/*
 * Starts and stops a live stream: it opens an RTMP streamer on its own looper thread, hands it and
 * the frame settings to LiveEncoderManager, and starts the encoders. Once they are prepared, the
 * GL side is started on the GLSurfaceView's render thread. isLiveStarted then lets onDrawFrame
 * forward frames and lets stop tear everything down once.
 */
package com.valdelix.gpspro.live.manager;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.os.HandlerThread;

import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.gpspro.live.encoder.RTMPStreamer;

public class LiveManager {

    /**
     * Set true from onPrepare, which init calls before returning; cleared by stop.
     */
    private boolean isLiveStarted = false;
    private RTMPStreamer mRtmpStreamer;

    private static LiveManager mInstance;

    public static LiveManager getInstance() {
        if (mInstance == null) {
            mInstance = new LiveManager();
        }
        return mInstance;
    }

    /**
     * The streamer gets its own looper thread. If the URL cannot be opened, that thread ends,
     * nothing else is started and isLiveStarted stays false.
     */
    public void start(GLSurfaceView surfaceView, String rtmpUrl) {
        HandlerThread muxerHandlerThread = new HandlerThread("RtmpStreamerThread");
        muxerHandlerThread.start();
        mRtmpStreamer = new RTMPStreamer(muxerHandlerThread.getLooper());
        if (!mRtmpStreamer.open(rtmpUrl)) {
            LogUtils.e("推流直播失败");
            muxerHandlerThread.quitSafely();
            return;
        }

        LiveEncoderManager.getInstance().setRtmpHandler(mRtmpStreamer);

        LiveEncoderManager.getInstance().setFrameRate(PlayInfo.frameRate);
        // onPrepare runs inside this call, so isLiveStarted is already true while startLive is
        // still queued; frames drawn in between are skipped by drawLiveFrame, as its surface does
        // not exist yet on a first start.
        LiveEncoderManager.getInstance().init(PlayInfo.frameWidth, PlayInfo.frameHeight, new LiveListener() {

            @Override
            public void onPrepare() {
                isLiveStarted = true;
                // queueEvent runs on the view's render thread, where eglGetCurrentContext is the
                // view's context, so the encoder context shares the textures passed to
                // onDrawFrame.
                surfaceView.queueEvent(() -> LiveEncoderManager.getInstance().startLive(EGL14.eglGetCurrentContext()));
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }
        });

    }

    /**
     * Encoders are stopped before the muxer they feed.
     */
    public void stop() {
        if (!isLiveStarted) return;
        isLiveStarted = false;
        LiveEncoderManager.getInstance().stopLive();
        if (mRtmpStreamer != null) {
            mRtmpStreamer.stopMuxer();
        }

    }


    public void setAudioEnable(boolean enable) {
        if (mRtmpStreamer != null) {
            mRtmpStreamer.setAudioEnable(enable);
        }
    }

    /**
     * 把显示在屏幕的视频帧推送到直播服务器
     */
    public void onDrawFrame(int textureWidth, int textureHeight, int textureId) {
        // Texture size is sent every frame but only applied to the filter the next time startLive
        // runs.
        if (isLiveStarted) {
            LiveEncoderManager.getInstance().setTextureSize(textureWidth, textureHeight);
            LiveEncoderManager.getInstance().drawLiveFrame(textureId);
        }

    }

    public boolean isLiveStarted() {
        return isLiveStarted;
    }
}
