/*
 * Turns a pack voltage into a percentage and a five-step icon level.
 */
package com.valdelix.gpspro.utils;

/**
 * Battery charge from the pack voltage: the cell count is the fewest cells that hold the voltage
 * at 4.25 V each, and a cell runs from 3.5 V (empty) to 4.2 V (full).
 */
public class VoltageUtils {

    public static int getPlanePercent(float voltage) {
        int cells = Math.max(1, (int) Math.ceil(voltage / 4.25f));
        // E.g. 11.1 V gives ceil(11.1 / 4.25) = 3 cells and 3.7 V per cell, and (3.7 - 3.5) / 0.7
        // × 100 rounds to 29, which getLevel turns into 1. Values below 3.5 V per cell clamp to 0,
        // and 0 V still counts as one cell.
        int percent = Math.round((voltage / cells - 3.5f) / 0.7f * 100);
        return Math.max(0, Math.min(100, percent));
    }

    /** The battery icon level, 0 to 4. */
    public static int getPlaneLevel(float voltage) {
        return getLevel(getPlanePercent(voltage));
    }

    public static int getLevel(int percent) {
        return Math.min(4, percent / 20);
    }
}
