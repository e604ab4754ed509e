/*
 * Holds the choice of where a photo is saved, as a nested enum with one value.
 */
package com.valdelix.baselibrary.connect.image;

/**
 * Where photos are saved.
 */
public class RemoteImageHelper {

    /**
     * LOCAL_REMOTE_ORIGINAL keeps the phone's copy and asks the drone to save its original too.
     */
    public enum SaveType {
        LOCAL_REMOTE_ORIGINAL
    }
}
