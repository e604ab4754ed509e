/*
 * Wraps a PlainMapView in a FrameLayout and builds the BaseMap on it. It collects tapped points in
 * tap order into a list that callers read with getLngLats and empty with clearLngLats.
 */
package com.valdelix.base_map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.valdelix.standin.map.PlainMapView;

import java.util.ArrayList;
import java.util.List;

/**
 * The control screen's map. Each tap on it adds a waypoint for point flight.
 */
public class MapView extends FrameLayout {

    private final PlainMapView mMap;
    private final BaseMap mBaseMap;
    private final List<LngLat> mLngLats = new ArrayList<>();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMap = new PlainMapView(context);
        addView(mMap);
        mBaseMap = new BaseMap(mMap);
        mMap.setOnMapClickListener((latitude, longitude) -> {
            mLngLats.add(new LngLat(longitude, latitude));
            // Markers are named from the list size after the add, so the third tap makes marker
            // point3.
            mMap.setMarker("point" + mLngLats.size(), latitude, longitude, 0, Color.WHITE);
        });
    }

    public boolean isReady() {
        return mMap.isLoaded();
    }

    public BaseMap getBaseMap() {
        return mBaseMap;
    }

    public List<LngLat> getLngLats() {
        return mLngLats;
    }

    public void clearLngLats() {
        // Removes point1 to pointN, matching the names given on tap. The list is cleared only
        // afterwards because its size sets the loop bound.
        for (int i = 1; i <= mLngLats.size(); i++) {
            mMap.removeMarker("point" + i);
        }
        mLngLats.clear();
    }
}
