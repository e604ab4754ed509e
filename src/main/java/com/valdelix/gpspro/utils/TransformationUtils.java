/*
 * Scales metres by 3.2808 feet per metre, e.g. 100 metres gives 328.08 feet.
 */
package com.valdelix.gpspro.utils;

/**
 * Unit conversion for the British unit: metres to feet (and m/s to ft/s).
 */
public class TransformationUtils {

    public static float toFeet(float metre) {
        return metre * 3.2808f;
    }
}
