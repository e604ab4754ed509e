/*
 * Immutable pair of degrees. The constructor takes longitude first, while the map calls take
 * latitude first.
 */
package com.valdelix.base_map;

/**
 * A point on the map in degrees.
 */
public class LngLat {

    public final double longitude;
    public final double latitude;

    public LngLat(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
