/*
 * Collects one flight's summary figures and its list of points. Only startTime is fixed at
 * construction; id, city and the maximum values are filled in later through setters, and points
 * are added through the list that getPoints returns.
 */
package com.valdelix.gpspro.bean;

import java.util.ArrayList;

/**
 * One saved flight: when it started, where, the largest distance, height and speeds it reached
 * (metres, m/s) and its points in flight order.
 */
public class RecordBean {

    /**
     * Stays 0 until setId is called, because the constructor leaves it unset.
     */
    private int id;
    private long startTime;
    /**
     * Null until setCity is called.
     */
    private String city;
    private float mileage;
    private float altitude;
    private float maxHorizontalSpeed;
    private float maxVerticalSpeed;
    /**
     * Created empty with the record, so getPoints never returns null; the getter hands out this
     * same list, so any change made through it changes the record.
     */
    private ArrayList<PointBean> points = new ArrayList<>();

    public RecordBean(long startTime) {
        this.startTime = startTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public float getMileage() {
        return mileage;
    }

    public void setMileage(float mileage) {
        this.mileage = mileage;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public float getMaxHorizontalSpeed() {
        return maxHorizontalSpeed;
    }

    public void setMaxHorizontalSpeed(float maxHorizontalSpeed) {
        this.maxHorizontalSpeed = maxHorizontalSpeed;
    }

    public float getMaxVerticalSpeed() {
        return maxVerticalSpeed;
    }

    public void setMaxVerticalSpeed(float maxVerticalSpeed) {
        this.maxVerticalSpeed = maxVerticalSpeed;
    }

    public ArrayList<PointBean> getPoints() {
        return points;
    }
}
