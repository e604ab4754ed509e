/*
 * Renders a GL texture into the video encoder's input surface for live streaming, and owns the
 * audio and video encoders that feed the muxer. init builds both encoders with the muxer and frame
 * rate already set. startLive, run where the caller's EGL context is current, creates a recordable
 * EGL context sharing it plus a window surface over the encoder input, then sets up the display
 * filter. drawLiveFrame draws each texture into that surface with the encoder's timestamp.
 * stopLive tears down the GL objects before releasing the encoders, and all of this state lives in
 * one process-wide instance.
 */
package com.valdelix.gpspro.live.manager;

import android.opengl.EGLContext;
import android.opengl.GLES30;
import android.util.Log;

import com.valdelix.baselibrary.egl.filter.color.DisplayFilter;
import com.valdelix.baselibrary.egl.gles.EglCore;
import com.valdelix.baselibrary.egl.gles.WindowSurface;
import com.valdelix.gpspro.live.encoder.IMediaMuxer;
import com.valdelix.gpspro.live.encoder.LiveAudioEncoder;
import com.valdelix.gpspro.live.encoder.LiveVideoEncoder;

/**
 * 直播 渲染管理
 */

public class LiveEncoderManager {
    private static final String TAG = "LiveEncoderManager";
    private static final boolean DEBUG = true;


    private int mTextureWidth;
    private int mTextureHeight;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Default used when setFrameRate is not called before init.
     */
    private int mFrameRate = 25;
    private DisplayFilter mDisplayFilter;
    private EglCore mEglCore;
    private WindowSurface mWindowSurface;

    private LiveVideoEncoder mVideoEncoder;
    private LiveAudioEncoder mAudioEncoder;
    private IMediaMuxer mRTMPHandler;
    private LiveListener mLiveListener;

    private boolean isRecording = false;

    private static LiveEncoderManager mInstance;

    /**
     * Taken in init and given to both encoders, so audio and video timestamps share one start
     * reference; reset to 0 by stopLive.
     */
    private long liveStartTimeMs;


    /**
     * Creates the instance lazily on first call; LiveManager reaches the encoder side only through
     * this instance.
     */
    public static LiveEncoderManager getInstance() {
        if (null == mInstance) {
            mInstance = new LiveEncoderManager();
        }
        return mInstance;
    }


    private LiveEncoderManager() {

    }

    /**
     * Both encoders take the muxer, and the video encoder the frame rate, held at this moment, so
     * call setRtmpHandler and setFrameRate first. Call this again after stopLive, which releases
     * the encoders.
     */
    public synchronized void init(int videoWidth, int videoHeight, LiveListener listener) {
        if (DEBUG) Log.i(TAG, "initRecorder: ");
        this.mVideoWidth = videoWidth;
        this.mVideoHeight = videoHeight;
        this.mLiveListener = listener;

        liveStartTimeMs = System.currentTimeMillis();

        mVideoEncoder = new LiveVideoEncoder(mRTMPHandler, mVideoWidth, mVideoHeight, mFrameRate);
        mVideoEncoder.initEncoder(liveStartTimeMs);
        mAudioEncoder = new LiveAudioEncoder(mRTMPHandler);
        mAudioEncoder.initEncoder(liveStartTimeMs);

        if (null != mLiveListener) {
            mLiveListener.onPrepare();
        }

    }

    /**
     * Must follow init, since a new window surface wraps mVideoEncoder's input surface. The EGL
     * context passed in is shared, so textures from the caller's context can be drawn here.
     */
    public synchronized void startLive(EGLContext eglContext) {
        // The old EGL surface is released before its EglCore, because the surface belongs to that
        // core.
        if (null != mWindowSurface) {
            mWindowSurface.releaseEglSurface();
        }
        if (null != mEglCore) {
            mEglCore.release();
        }

        mEglCore = new EglCore(eglContext, EglCore.FLAG_RECORDABLE);

        // A surviving window surface is rebound to the new core; after stopLive it is null, so a
        // fresh one is built on the current encoder's input surface.
        if (null != mWindowSurface) {
            mWindowSurface.recreate(mEglCore);
        } else {
            mWindowSurface = new WindowSurface(mEglCore, mVideoEncoder.getInputSurface(),
                    true);
        }
        // Made current first so the filter's GL objects are created in the encoder context.
        mWindowSurface.makeCurrent();
        initLiveFilter();
        isRecording = true;

        if (null != mLiveListener) {
            mLiveListener.onStart();
        }
    }

    /**
     * Stored only; the filter picks these sizes up in initLiveFilter, which runs in startLive, so
     * later changes reach it on the next startLive.
     */
    public void setTextureSize(int textureWidth, int textureHeight) {
        this.mTextureWidth = textureWidth;
        this.mTextureHeight = textureHeight;
    }

    /**
     * The filter is created once and reused: input size is the texture, output size is the encoded
     * video.
     */
    private void initLiveFilter() {
        if (null == mDisplayFilter) {
            mDisplayFilter = new DisplayFilter();
        }
        mDisplayFilter.onInputSizeChanged(mTextureWidth, mTextureHeight);
        mDisplayFilter.onDisplayChanged(mVideoWidth, mVideoHeight);
    }

    /**
     * Does nothing until startLive has built the surface, or after stopLive. The presentation time
     * has to be set before swapBuffers, which hands the frame to the encoder.
     */
    public void drawLiveFrame(int textureId) {
        if (null != mWindowSurface) {
            mWindowSurface.makeCurrent();
            displayLiveFrame(textureId);
            mWindowSurface.setPresentationTime(mVideoEncoder.getVideoPTSUs());
            mWindowSurface.swapBuffers();
        }
    }

    private void displayLiveFrame(int textureId) {
        if (null != mDisplayFilter) {
            // Viewport covers the whole video frame, so the texture is scaled to the encoder size
            // whatever its own size.
            GLES30.glViewport(0, 0, mVideoWidth, mVideoHeight);
            mDisplayFilter.drawFrame(textureId);
        }
    }


    /**
     * GL objects go first, while the encoders whose surface they draw into still exist; then the
     * encoders, then the listener.
     */
    public synchronized void stopLive() {
        isRecording = false;
        liveStartTimeMs = 0;
        release();
        if (null != mVideoEncoder) {
            mVideoEncoder.release();
        }
        if (null != mAudioEncoder) {
            mAudioEncoder.release();
        }

        if (null != mLiveListener) {
            mLiveListener.onStop();
        }
    }

    /**
     * The filter's GL objects are deleted with the encoder surface current, and the surface is
     * destroyed through the EglCore before that is released.
     */
    private void release() {
        if (null != mWindowSurface) {
            mWindowSurface.makeCurrent();
        }
        if (null != mDisplayFilter) {
            mDisplayFilter.release();
            mDisplayFilter = null;
        }
        if (null != mWindowSurface) {
            mWindowSurface.release();
            mWindowSurface = null;
        }
        if (null != mEglCore) {
            mEglCore.release();
            mEglCore = null;
        }
    }


    /**
     * Read only in init, so it applies from the next init.
     */
    public void setFrameRate(int frameRate) {
        this.mFrameRate = frameRate;
    }

    /**
     * Read only in init; both encoders are given this muxer there.
     */
    public void setRtmpHandler(IMediaMuxer muxer) {
        this.mRTMPHandler = muxer;
    }
}
