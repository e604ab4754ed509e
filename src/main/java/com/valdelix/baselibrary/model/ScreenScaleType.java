/*
 * Ties each video fill mode to the int kept in settings and back.
 */
package com.valdelix.baselibrary.model;

/**
 * How the video fills the screen. The value is what the settings store under "screen_scale_type".
 */
public enum ScreenScaleType {
    FULL(0), CUT_9_TO_16(1), CUT_3_TO_4(2), CUT_1_TO_1(3);

    private final int value;

    ScreenScaleType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value gives FULL.
     */
    public static ScreenScaleType valueOf(int value) {
        // Overloads the built-in valueOf(String); e.g. 2 gives CUT_3_TO_4 and 7 gives FULL.
        for (ScreenScaleType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return FULL;
    }
}
