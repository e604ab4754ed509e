/*
 * Converts each I420 frame to ARGB under a lock; refresh() then crops it with source(), applies
 * the filter's colour matrix, mirrors it and duplicates it into the shown bitmap. That bitmap is
 * the one state both drawing paths read: onDraw scales it onto the canvas when GL is off, while
 * onDrawFrame uploads it to a single texture on the GL thread, draws it through DisplayFilter and
 * hands the texture to the draw listener. copyShownFrame gives callers a copy of it under the same
 * lock. FunctionHelper receives this view on attach and loses it on detach.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.AttributeSet;

import com.valdelix.baselibrary.connect.GetStreamManager;
import com.valdelix.baselibrary.egl.filter.color.DisplayFilter;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.model.ScreenScaleType;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows the decoded frames (I420) cut to the screen scale, zoomed, filtered, mirrored and doubled
 * side by side (3D) as FunctionHelper and PlayInfo.mirror say, centred at their aspect. Renders with GL where EGL initialises; elsewhere it draws them as
 * a bitmap and starts no GL thread.
 */
public class VideoGLView extends GLSurfaceView implements GetStreamManager.OnUpdateFrameListener, GLSurfaceView.Renderer {

    public interface OnDrawFrameListener {
        void onDrawFrame(int textureWidth, int textureHeight, int textureId);
    }

    /**
     * Fixed at construction; it decides every branch between GL and canvas drawing.
     */
    private final boolean gl;
    /**
     * Guards argb, frameWidth and shown, which the frame callback, refresh, onDraw and the GL
     * thread all touch.
     */
    private final Object lock = new Object();
    /**
     * The last frame as ARGB, w * h entries; its height is recovered as length / frameWidth.
     */
    private int[] argb;
    private int frameWidth;
    private Bitmap shown;
    private OnDrawFrameListener onDrawFrameListener;
    private DisplayFilter displayFilter;
    private int texture;
    private int viewWidth;
    private int viewHeight;

    public VideoGLView(Context context) {
        this(context, null);
    }

    public VideoGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gl = eglWorks();
        if (gl) {
            setEGLContextClientVersion(2);
            setRenderer(this);
            // Draws only when refresh() calls requestRender.
            setRenderMode(RENDERMODE_WHEN_DIRTY);
        } else {
            // A SurfaceView skips onDraw by default; clearing this flag lets the canvas path
            // paint.
            setWillNotDraw(false);
        }
    }

    /**
     * Gets and initialises the default display through EGL10; a runtime without native EGL throws
     * LinkageError, which is taken as no GL.
     */
    private static boolean eglWorks() {
        try {
            EGL10 egl = (EGL10) javax.microedition.khronos.egl.EGLContext.getEGL();
            javax.microedition.khronos.egl.EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            return display != null && display != EGL10.EGL_NO_DISPLAY && egl.eglInitialize(display, new int[2]);
        } catch (LinkageError noNativeEgl) {
            return false;
        }
    }

    /**
     * Called on the GL thread after each frame is drawn, with the texture that holds it (live).
     */
    public void setOnDrawFrameListener(OnDrawFrameListener listener) {
        onDrawFrameListener = listener;
    }

    @Override
    public void onUpdateFrame(int w, int h, byte[] data) {
        synchronized (lock) {
            // The buffer is reused while the frame size stays the same.
            if (argb == null || argb.length != w * h) argb = new int[w * h];
            frameWidth = w;
            toArgb(data, w, h, argb);
        }
        // Called outside the lock because refresh takes the lock itself.
        refresh();
    }

    /**
     * Shows the last frame again with FunctionHelper's current settings.
     */
    public void refresh() {
        synchronized (lock) {
            if (argb == null) return;
            int fw = frameWidth;
            // The screen scale and zoom are read on every call, so a change in settings only needs
            // refresh().
            Rect src = source(fw, argb.length / fw, PlayInfo.screenScaleType, FunctionHelper.getZoomScale());
            // In 3D the output is twice as wide, with two copies of the crop side by side; e.g. a
            // 720 x 720 crop gives 1440 x 720.
            int sw = src.width(), sh = src.height(), copies = FunctionHelper.is3D() ? 2 : 1, ow = sw * copies;
            // The bitmap is replaced only when its size changes; otherwise it is overwritten in
            // place.
            if (shown == null || shown.getWidth() != ow || shown.getHeight() != sh) {
                shown = Bitmap.createBitmap(ow, sh, Bitmap.Config.ARGB_8888);
            }
            float[] m = FunctionHelper.getFilter().matrix().getArray();
            int[] px = new int[ow * sh];
            for (int y = 0; y < sh; y++) {
                for (int x = 0; x < sw; x++) {
                    // When mirrored, the crop's row is read from its right end, so column x takes
                    // column sw - 1 - x.
                    int p = argb[(src.top + y) * fw + src.left + (PlayInfo.mirror ? sw - 1 - x : x)];
                    int r = p >> 16 & 0xff, g = p >> 8 & 0xff, b = p & 0xff;
                    // Each output channel comes from one row of the colour matrix; the pixel is
                    // always opaque.
                    p = 0xff000000 | channel(m, 0, r, g, b) << 16 | channel(m, 5, r, g, b) << 8 | channel(m, 10, r, g, b);
                    // The same pixel goes into each copy, offset by the crop width.
                    for (int k = 0; k < copies; k++) px[y * ow + k * sw + x] = p;
                }
            }
            shown.setPixels(px, 0, ow, 0, 0, ow, sh);
        }
        // GL repaints on its own thread; postInvalidate can be called from any thread.
        if (gl) requestRender();
        else postInvalidate();
    }

    /**
     * Reads the matrix in rows of five: entries row to row + 2 weight red, green and blue, row + 4
     * is an offset and row + 3 is skipped. The sum is rounded and clamped to 0..255, so an
     * identity row (1, 0, 0, 0, 0) leaves red unchanged.
     */
    private static int channel(float[] m, int row, int r, int g, int b) {
        return Math.max(0, Math.min(255, Math.round(m[row] * r + m[row + 1] * g + m[row + 2] * b + m[row + 4])));
    }

    /**
     * A copy of what is shown, or null before the first frame.
     */
    public Bitmap copyShownFrame() {
        synchronized (lock) {
            // A copy, so the caller can keep it while refresh overwrites shown.
            return shown == null ? null : shown.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    /**
     * The part of a w x h frame to show: the centre at the screen scale's aspect, divided by zoom.
     */
    static Rect source(int w, int h, ScreenScaleType type, float zoom) {
        // Other scale types keep the frame's own aspect, so only the zoom crops them.
        float aspect = type == ScreenScaleType.CUT_9_TO_16 ? 16 / 9f : type == ScreenScaleType.CUT_3_TO_4 ? 4 / 3f
                : type == ScreenScaleType.CUT_1_TO_1 ? 1f : (float) w / h;
        // The crop width is the frame width capped at height times aspect, divided by zoom and
        // centred; e.g. 1280 x 720 at 1:1 and zoom 2 gives width 360 and left 460, height 360 and
        // top 180, so Rect(460, 180, 820, 540).
        int l = Math.round((w - Math.min(w, h * aspect) / zoom) / 2);
        int t = Math.round((h - Math.min(h, w / aspect) / zoom) / 2);
        // The max keeps at least one pixel in each direction when the zoom would leave none.
        return new Rect(l, t, Math.max(w - l, l + 1), Math.max(h - t, t + 1));
    }

    private static void toArgb(byte[] d, int w, int h, int[] out) {
        // I420 layout: w * h luma bytes, then a quarter-size U plane starting at u, then the V
        // plane at u + u / 4.
        int u = w * h, v = u + u / 4;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // One chroma sample covers a 2 x 2 block; e.g. with w 4, pixel (3, 1) uses sample
                // 0 * 2 + 1 = 1.
                int c = (y >> 1) * (w >> 1) + (x >> 1);
                // Integer conversion with coefficients scaled by 256; clamp scales the result
                // back.
                int yy = 298 * ((d[y * w + x] & 0xff) - 16), uu = (d[u + c] & 0xff) - 128, vv = (d[v + c] & 0xff) - 128;
                out[y * w + x] = 0xff000000 | clamp(yy + 409 * vv) << 16 | clamp(yy - 100 * uu - 208 * vv) << 8 | clamp(yy + 516 * uu);
            }
        }
    }

    private static int clamp(int value) {
        // Adds half before the 8-bit shift to round, then keeps the result within 0..255.
        return Math.max(0, Math.min(255, (value + 128) >> 8));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.BLACK);
        synchronized (lock) {
            if (shown == null) return;
            // Fits the bitmap into the view at its own aspect; e.g. a 720 x 720 frame in a 1920 x
            // 1080 view gives scale 1.5 and the rectangle (420, 0, 1500, 1080).
            float s = Math.min((float) getWidth() / shown.getWidth(), (float) getHeight() / shown.getHeight());
            int w = Math.round(shown.getWidth() * s), h = Math.round(shown.getHeight() * s);
            canvas.drawBitmap(shown, null, new Rect((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2), null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        FunctionHelper.setVideoView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FunctionHelper.setVideoView(null);
    }

    @Override
    public void onResume() {
        // Without a renderer there is no GL thread to resume or pause.
        if (gl) super.onResume();
    }

    @Override
    public void onPause() {
        if (gl) super.onPause();
    }

    /**
     * Without GL there is no GL thread and no context: the event is dropped.
     */
    @Override
    public void queueEvent(Runnable r) {
        if (gl) super.queueEvent(r);
    }

    @Override
    public void onSurfaceCreated(GL10 unused, javax.microedition.khronos.egl.EGLConfig config) {
        // Runs on the GL thread each time a context is created, so the texture and the filter are
        // made again with every new context.
        int[] t = new int[1];
        GLES20.glGenTextures(1, t, 0);
        texture = t[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // Linear filtering and edge clamping; GLES 2 needs clamping for textures whose sides
        // aren't powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        displayFilter = new DisplayFilter();
        // This view's own EGL state, made current again before each draw and after the listener.
        eglDisplay = EGL14.eglGetCurrentDisplay();
        eglDraw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        eglRead = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        eglContext = EGL14.eglGetCurrentContext();
    }

    private EGLDisplay eglDisplay;
    private EGLSurface eglDraw;
    private EGLSurface eglRead;
    private EGLContext eglContext;

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        // Kept for the viewport and for DisplayFilter's output size.
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        EGL14.eglMakeCurrent(eglDisplay, eglDraw, eglRead, eglContext);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        int w, h;
        synchronized (lock) {
            // Before the first frame the screen stays cleared to black.
            if (shown == null) return;
            w = shown.getWidth();
            h = shown.getHeight();
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            // The upload happens under the lock so refresh can't rewrite the bitmap during it; w
            // and h are copied for use after the lock.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, shown, 0);
        }
        // The sizes are passed to the filter on every frame, so a change in crop or 3D width takes
        // effect at once.
        displayFilter.onInputSizeChanged(w, h);
        displayFilter.onDisplayChanged(viewWidth, viewHeight);
        displayFilter.drawFrame(texture);
        OnDrawFrameListener listener = onDrawFrameListener;
        if (listener != null) {
            // The listener may make its own surface current; this view's must be current to swap.
            listener.onDrawFrame(w, h, texture);
            EGL14.eglMakeCurrent(eglDisplay, eglDraw, eglRead, eglContext);
        }
    }
}
