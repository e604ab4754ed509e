/*
 * Holds one position fix as an unchanging value: the constructor sets every field once and only
 * getters follow, so a point never changes after it is built.
 */
package com.valdelix.gpspro.bean;

/**
 * One position fix of a flight record; distances in metres, speeds in m/s, state as DroneStateUtils.
 */
public class PointBean {

    private double longitude;
    private double latitude;
    private float altitude;
    private float distance;
    private float horizontalSpeed;
    private float verticalSpeed;
    private int state;

    /**
     * Takes latitude before longitude and distance before altitude, the reverse of the field
     * order, so callers must pass arguments in this order; swapping the two coordinates still
     * compiles because both are double.
     */
    public PointBean(double latitude, double longitude, float distance, float altitude,
                     float horizontalSpeed, float verticalSpeed, int state) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.distance = distance;
        this.altitude = altitude;
        this.horizontalSpeed = horizontalSpeed;
        this.verticalSpeed = verticalSpeed;
        this.state = state;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public float getAltitude() {
        return altitude;
    }

    public float getDistance() {
        return distance;
    }

    public float getHorizontalSpeed() {
        return horizontalSpeed;
    }

    public float getVerticalSpeed() {
        return verticalSpeed;
    }

    public int getState() {
        return state;
    }
}
