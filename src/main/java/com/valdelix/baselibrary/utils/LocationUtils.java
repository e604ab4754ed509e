/*
 * Reads the newest cached fix across enabled providers and passes new fixes to one listener.
 * start() registers this object with every enabled provider and stop() removes all those
 * registrations at once. A SecurityException from missing permission is logged, not thrown, so
 * callers get null or no updates.
 */
package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * The phone's position from the platform's location providers: the last fix, and new fixes as
 * they come. Without the location permission there is no fix.
 */
public class LocationUtils implements LocationListener {

    public interface OnLocationChangeListener {
        void onLocationChange(Location location);
    }

    private final LocationManager mLocationManager;
    /**
     * Set by start and cleared by stop; a fix delivered after stop is dropped.
     */
    private OnLocationChangeListener mListener;

    public LocationUtils(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The newest fix that any enabled provider holds, or null.
     */
    public Location getLastKnownLocation() {
        Location best = null;
        try {
            // Providers disabled at call time are left out.
            for (String provider : mLocationManager.getProviders(true)) {
                Location location = mLocationManager.getLastKnownLocation(provider);
                // Newest by timestamp, not by accuracy: a network fix 10 s old beats a GPS fix 5
                // min old.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // best keeps any fix found before the exception.
            LogUtils.e("LocationUtils", e.getMessage());
        }
        return best;
    }

    /**
     * Hands each new fix of the enabled providers to the listener on the main thread, at most one
     * a second per provider, until stop().
     */
    public void start(OnLocationChangeListener listener) {
        mListener = listener;
        try {
            for (String provider : mLocationManager.getProviders(true)) {
                // 1000 ms minimum interval and 0 m minimum distance; a provider enabled after
                // start() is not registered.
                mLocationManager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            LogUtils.e("LocationUtils", e.getMessage());
        }
    }

    public void stop() {
        // Removes this listener from every provider in one call.
        mLocationManager.removeUpdates(this);
        mListener = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (mListener != null) mListener.onLocationChange(location);
    }
}
