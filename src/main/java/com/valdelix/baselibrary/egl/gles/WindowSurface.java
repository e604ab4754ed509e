/*
 * Wraps one Android Surface in an EGL window surface and forwards current, swap and timestamp
 * calls to its EglCore. The EGL surface can be dropped and made again on another EglCore while the
 * Surface is kept; release() drops both.
 */
package com.valdelix.baselibrary.egl.gles;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL window surface over an Android Surface (here a video encoder's input).
 */
public class WindowSurface {
    private EglCore eglCore;
    private Surface surface;
    /**
     * When true, release() also releases the Android Surface, which this object then owns.
     */
    private final boolean releaseSurface;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        this.eglCore = eglCore;
        this.surface = surface;
        this.releaseSurface = releaseSurface;
        eglSurface = eglCore.createWindowSurface(surface);
    }

    /**
     * Makes the surface again with another EglCore, after releaseEglSurface.
     */
    public void recreate(EglCore newEglCore) {
        eglCore = newEglCore;
        eglSurface = eglCore.createWindowSurface(surface);
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public boolean swapBuffers() {
        return eglCore.swapBuffers(eglSurface);
    }

    public void setPresentationTime(long timeUs) {
        // EGL takes nanoseconds, so 33,333 µs becomes 33,333,000 ns.
        eglCore.setPresentationTime(eglSurface, timeUs * 1000);
    }

    public void releaseEglSurface() {
        eglCore.releaseSurface(eglSurface);
        // Reset so the field never holds a destroyed surface.
        eglSurface = EGL14.EGL_NO_SURFACE;
    }

    public void release() {
        releaseEglSurface();
        if (releaseSurface && surface != null) surface.release();
        surface = null;
    }
}
