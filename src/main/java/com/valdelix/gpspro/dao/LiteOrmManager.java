/*
 * Builds the current flight's record in memory and hands it to LiteDao when the flight ends.
 * initFlightRecord creates the record, the set methods keep running maxima and addPoint appends
 * fixes; all of them do nothing while no record exists. onSaveFlightRecord detaches the record and
 * stores it on a new thread after looking up its city.
 */
package com.valdelix.gpspro.dao;

import android.location.Address;
import android.location.Geocoder;

import com.valdelix.gpspro.bean.PointBean;
import com.valdelix.gpspro.bean.RecordBean;

import java.io.IOException;
import java.util.List;

/**
 * The record of the flight under way: the control screen starts it while the drone is armed and
 * saves it once disarmed; telemetry feeds it in between. Values come in metres and m/s.
 */
public class LiteOrmManager {

    private static final LiteOrmManager INSTANCE = new LiteOrmManager();
    /**
     * Null between flights; every feed method checks it, so telemetry that arrives outside a
     * flight is dropped.
     */
    private RecordBean mRecord;

    public static LiteOrmManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts a record unless one is under way.
     */
    public void initFlightRecord() {
        if (mRecord == null) {
            // The current time becomes start_time, which orders the record list.
            mRecord = new RecordBean(System.currentTimeMillis());
        }
    }

    /**
     * Ends the record under way and, when it holds points, saves it on a worker thread with the
     * city of its first point.
     */
    public void onSaveFlightRecord() {
        final RecordBean record = mRecord;
        // Detaching first means feeds after this call are dropped, and a new initFlightRecord
        // starts a fresh record while the old one is still saving.
        mRecord = null;
        // A flight with no fixes is discarded, not saved.
        if (record == null || record.getPoints().isEmpty()) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Geocoder lookups block, which is one reason this runs off the calling thread;
                // the first fix stands for the whole flight.
                record.setCity(getCity(record.getPoints().get(0)));
                LiteDao.save(record);
            }
        }).start();
    }

    /**
     * The record keeps the farthest horizontal distance.
     */
    public void setMileage(float mileage) {
        // Only raises the value: reports of 120 and then 80 leave 120.
        if (mRecord != null && mileage > mRecord.getMileage()) mRecord.setMileage(mileage);
    }

    public void setAltitude(float altitude) {
        if (mRecord != null && altitude > mRecord.getAltitude()) mRecord.setAltitude(altitude);
    }

    public void setMaxHorizontalSpeed(float speed) {
        if (mRecord != null && speed > mRecord.getMaxHorizontalSpeed()) mRecord.setMaxHorizontalSpeed(speed);
    }

    public void setMaxVerticalSpeed(float speed) {
        if (mRecord != null && speed > mRecord.getMaxVerticalSpeed()) mRecord.setMaxVerticalSpeed(speed);
    }

    /**
     * Adds a fix with the drone's current state.
     */
    public void addPoint(double lat, double lng, float distance, float altitude, float horizontalSpeed, float verticalSpeed) {
        if (mRecord != null) {
            // The state is read at the moment of the fix, so a mode change affects only the points
            // logged after it.
            mRecord.getPoints().add(new PointBean(lat, lng, distance, altitude, horizontalSpeed, verticalSpeed,
                    DroneStateUtils.sCurrentState));
        }
    }

    /**
     * The platform geocoder's locality, or null when it has none or no service.
     */
    private static String getCity(PointBean point) {
        try {
            List<Address> addresses = new Geocoder(LiteDao.sContext).getFromLocation(point.getLatitude(), point.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality();
        } catch (IOException e) {
            return null;
        }
    }
}
