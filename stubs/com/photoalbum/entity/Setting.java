/*
 * Stand-in for the photo album library's settings (com.photoalbum.entity), which no registry here
 * serves: the members this app calls, written from its calls.
 */
package com.photoalbum.entity;

import java.util.Locale;

/**
 * The album's settings: its language, whether the drone's album is shown, and the screen that
 * plays mp4 files.
 */
public class Setting {

    private static final Setting mInstance = new Setting();

    private Locale locale = Locale.getDefault();
    private boolean showRemoteAlbum;
    private Class<?> mp4Player;

    public static Setting getInstance() {
        return mInstance;
    }

    public Setting locale(Locale locale) {
        this.locale = locale;
        return this;
    }

    public Setting showRemoteAlbum(boolean show) {
        this.showRemoteAlbum = show;
        return this;
    }

    public Setting mp4(Class<?> player) {
        this.mp4Player = player;
        return this;
    }

    public Locale getLocale() {
        return locale;
    }

    public boolean isShowRemoteAlbum() {
        return showRemoteAlbum;
    }

    public Class<?> getMp4Player() {
        return mp4Player;
    }
}
