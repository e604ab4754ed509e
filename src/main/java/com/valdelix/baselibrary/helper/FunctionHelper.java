/*
 * Keeps the video display settings in static fields and in PlayInfo, and after each change asks
 * the registered VideoGLView to redraw. Until setVideoView has given a view, settings are only
 * stored and takePhoto returns null. Photos come from the frame the view shows, while recording
 * hands the raw received stream to FileStreamManager.
 */
package com.valdelix.baselibrary.helper;

import android.graphics.Bitmap;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.egl.filter.color.ColorFilterType;
import com.valdelix.baselibrary.egl.util.Zoom;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.model.ScreenScaleType;
import com.valdelix.baselibrary.utils.FileStreamManager;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.widgets.VideoGLView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The video functions of the control screen: zoom, screen scale, filter, mirror, 3D, photo and
 * recording. They act on the video view that is on screen.
 */
public class FunctionHelper {
    /**
     * Static and volatile, so a value set from the UI is seen on any thread and survives a change
     * of view.
     */
    private static volatile float zoomScale = 1f;
    private static volatile ColorFilterType filter = ColorFilterType.ORIGINAL;
    private static volatile boolean is3D;
    private static volatile VideoGLView videoView;

    public static void setVideoView(VideoGLView view) {
        videoView = view;
    }

    /**
     * scale 1 shows the whole picture; smaller values count as 1.
     */
    public static void setZoomScale(Zoom zoom, float scale) {
        // E.g. 0.5 is stored as 1 and 2.5 stays 2.5.
        zoomScale = Math.max(1f, scale);
        refresh();
    }

    public static float getZoomScale() {
        return zoomScale;
    }

    public static void setScreenScale(ScreenScaleType type) {
        PlayInfo.screenScaleType = type;
        refresh();
    }

    public static void setFilter(ColorFilterType type) {
        filter = type;
        refresh();
    }

    public static ColorFilterType getFilter() {
        return filter;
    }

    /**
     * Shows the picture flipped left to right.
     */
    public static void setMirror(boolean mirror) {
        PlayInfo.mirror = mirror;
        refresh();
    }

    /**
     * Shows the picture twice side by side, for a VR headset.
     */
    public static void set3D(boolean on) {
        is3D = on;
        refresh();
    }

    public static boolean is3D() {
        return is3D;
    }

    private static void refresh() {
        // The volatile field is read once, so the null test and the call use the same view.
        VideoGLView view = videoView;
        if (view != null) view.refresh();
    }

    /**
     * Saves the picture on screen as a JPEG in SAVE_PATH; null before the first frame or on error.
     */
    public static File takePhoto() {
        VideoGLView view = videoView;
        Bitmap bitmap = view == null ? null : view.copyShownFrame();
        if (bitmap == null) return null;
        // Milliseconds in the name keep two photos taken in the same second apart.
        File file = new File(BaseApplication.SAVE_PATH, "IMG_" + stamp("yyyyMMdd_HHmmss_SSS") + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            return file;
        } catch (IOException e) {
            LogUtils.e("photo", e.getMessage());
            return null;
        }
    }

    /**
     * Records the received stream, in its wire format, into SAVE_PATH until stopRecord.
     */
    public static File startRecord() {
        // The name has whole seconds and FileStreamUtils opens files for appending, so two starts
        // within one second write into one file.
        File file = new File(BaseApplication.SAVE_PATH, "VID_" + stamp("yyyyMMdd_HHmmss") + ".stream");
        // start() stops any recording in progress first; null when the file cannot be opened.
        return FileStreamManager.getInstance().start(file) ? file : null;
    }

    public static File stopRecord() {
        return FileStreamManager.getInstance().stop();
    }

    public static boolean isRecording() {
        return FileStreamManager.getInstance().isWriting();
    }

    private static String stamp(String pattern) {
        // Locale.US keeps the file-name digits ASCII whatever the device language.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
