/*
 * Lists the two screen orientations the app can use.
 */
package com.valdelix.baselibrary.model;

public enum ScreenOrientation {
    LANDSCAPE, PORTRAIT
}
