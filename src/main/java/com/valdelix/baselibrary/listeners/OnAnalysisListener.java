/*
 * Callback for each decoded drone packet, given its code and payload.
 */
package com.valdelix.baselibrary.listeners;

/**
 * Receives each parsed drone packet: its notify code and its payload.
 */
public interface OnAnalysisListener {
    void data(int notify, byte[] bytes);
}
