/*
 * Converts a signed byte to its unsigned int value.
 */
package com.valdelix.baselibrary.utils;

public class ObjectUtils {

    /**
     * The unsigned value of a byte, e.g. 0xFF gives 255.
     */
    public static int toInt(byte b) {
        return b & 0xff;
    }
}
