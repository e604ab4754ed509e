/*
 * Lists the zoom modes; only variable centre cropping exists.
 */
package com.valdelix.baselibrary.egl.util;

/**
 * How the video is zoomed: CENTER_VARIABLE crops around the centre by a variable factor.
 */
public enum Zoom {
    CENTER_VARIABLE
}
