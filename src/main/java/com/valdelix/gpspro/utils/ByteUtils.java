/*
 * Static helpers that turn raw payload bytes into numbers and numbers into one-decimal display
 * text, with a feet variant for the British unit.
 */
package com.valdelix.gpspro.utils;

import java.util.Locale;

/**
 * Byte decoding of drone payloads (big-endian) and number formatting for the screens.
 */
public class ByteUtils {

    public static int byteToInt(byte b) {
        // Masking removes sign extension, e.g. (byte) 0xFF gives 255 instead of -1.
        return b & 0xff;
    }

    /**
     * The first two bytes as a signed value, e.g. {0xFF, 0xFE} gives -2.
     */
    public static short byte2Short(byte[] bytes) {
        return (short) ((bytes[0] & 0xff) << 8 | (bytes[1] & 0xff));
    }

    /**
     * The first two bytes as an unsigned value, e.g. {0xFF, 0xFE} gives 65534.
     */
    public static int byte2ToInt(byte[] bytes) {
        return (bytes[0] & 0xff) << 8 | (bytes[1] & 0xff);
    }

    /**
     * One decimal with a dot, e.g. 12.34 gives "12.3".
     */
    public static String getFloatToString(float value) {
        return String.format(Locale.US, "%.1f", value);
    }

    /**
     * The metre value in feet, one decimal.
     */
    public static String toFeetString(float metre) {
        // E.g. 10 metres becomes 32.808 feet and is shown as "32.8".
        return getFloatToString(TransformationUtils.toFeet(metre));
    }
}
