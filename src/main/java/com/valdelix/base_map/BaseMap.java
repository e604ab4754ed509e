/*
 * Keeps the drone and phone markers and the home circle on a PlainMapView that MapView creates and
 * passes in. setDroneLocation records the first fix as home, centres the map there and draws the
 * circle. setMaxDistance only stores the radius until home exists.
 */
package com.valdelix.base_map;

import com.valdelix.standin.map.PlainMapView;

/**
 * The drone, the phone and the maximum-distance circle around the home point (the drone's first
 * fix) on the map.
 */
public class BaseMap {

    private final PlainMapView mMap;
    private LngLat mDrone;
    private LngLat mHome;
    /**
     * Radius in metres, kept so the circle can be drawn once home is known.
     */
    private int mMaxDistance;

    BaseMap(PlainMapView map) {
        mMap = map;
    }

    /** The first fix also centres the map and becomes the home point. */
    public void setDroneLocation(float latitude, float longitude, float angle) {
        mDrone = new LngLat(longitude, latitude);
        if (mHome == null) {
            mHome = mDrone;
            mMap.setCenter(latitude, longitude);
            // Example: setMaxDistance(500) before any fix only stores 500, and this call then
            // draws the 500 m circle around the new home.
            setMaxDistance(mMaxDistance);
        }
        mMap.setMarker("drone", latitude, longitude, angle, 0xFFF44336);
    }

    public void setPhoneLocation(double latitude, double longitude) {
        mMap.setMarker("phone", latitude, longitude, 0, 0xFF2196F3);
    }

    public float bearing() {
        return mMap.getBearing();
    }

    public void setMaxDistance(int metres) {
        mMaxDistance = metres;
        if (mHome != null) {
            mMap.setCircle(mHome.latitude, mHome.longitude, metres);
        }
    }

    public void moveToDrone() {
        if (mDrone != null) {
            mMap.setCenter(mDrone.latitude, mDrone.longitude);
        }
    }
}
