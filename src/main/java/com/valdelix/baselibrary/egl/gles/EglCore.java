/*
 * Sets up an EGL display, picks an 8-bit RGBA GLES 2 config and makes a context, then creates,
 * binds, swaps and destroys window surfaces against them. The constructor throws if any step
 * fails, so a built instance always holds a context. release() unbinds the context from the
 * calling thread and destroys it; afterwards releaseSurface does nothing, so surfaces should go
 * first.
 */
package com.valdelix.baselibrary.egl.gles;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL display and a GLES 2 context that shares textures with sharedContext (EGL_NO_CONTEXT or
 * null for none). FLAG_RECORDABLE picks a config whose surfaces a video encoder can take.
 */
public class EglCore {
    public static final int FLAG_RECORDABLE = 1;
    /**
     * Android's EGL attribute asking for a config an encoder surface can take.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLDisplay display;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLConfig config;

    public EglCore(EGLContext sharedContext, int flags) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        // eglInitialize writes the major version into slot 0 and the minor into slot 1.
        int[] version = new int[2];
        if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new RuntimeException("unable to initialise EGL");
        }
        // Without FLAG_RECORDABLE this slot holds EGL_NONE, which ends the list there, so the
        // trailing 1 is never read.
        int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                (flags & FLAG_RECORDABLE) != 0 ? EGL_RECORDABLE_ANDROID : EGL14.EGL_NONE, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Only one config is asked for; count 0 means none matched.
        if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw new RuntimeException("no EGL config");
        }
        config = configs[0];
        // A null sharedContext becomes EGL_NO_CONTEXT, so no textures are shared.
        context = EGL14.eglCreateContext(display, config, sharedContext == null ? EGL14.EGL_NO_CONTEXT : sharedContext,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        if (context == null || context == EGL14.EGL_NO_CONTEXT) throw new RuntimeException("no EGL context");
    }

    public EGLSurface createWindowSurface(Surface surface) {
        return EGL14.eglCreateWindowSurface(display, config, surface, new int[]{EGL14.EGL_NONE}, 0);
    }

    public void makeCurrent(EGLSurface surface) {
        // The same surface is used for drawing and reading.
        EGL14.eglMakeCurrent(display, surface, surface, context);
    }

    public boolean swapBuffers(EGLSurface surface) {
        return EGL14.eglSwapBuffers(display, surface);
    }

    public void setPresentationTime(EGLSurface surface, long nsecs) {
        android.opengl.EGLExt.eglPresentationTimeANDROID(display, surface, nsecs);
    }

    public void releaseSurface(EGLSurface surface) {
        if (display != null) EGL14.eglDestroySurface(display, surface);
    }

    public void release() {
        if (display == null) return;
        // Unbound from this thread before being destroyed.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroyContext(display, context);
        // A null display marks the instance released; later release() calls return at once.
        display = null;
        context = EGL14.EGL_NO_CONTEXT;
    }
}
