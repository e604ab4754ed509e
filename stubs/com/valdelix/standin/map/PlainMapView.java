/*
 * Stand-in for the map SDK behind com.valdelix.base_map: a view with no tiles that draws the
 * markers and the circle it is given on a flat, north-up projection around its centre, and turns
 * taps back into coordinates.
 */
package com.valdelix.standin.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class PlainMapView extends View {

    public interface OnMapClickListener {
        void onMapClick(double latitude, double longitude);
    }

    private static final double METRES_PER_DEGREE = 111320;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<String, double[]> mMarkers = new LinkedHashMap<>();
    private double mCenterLat, mCenterLng, mCircleLat, mCircleLng, mCircleRadius;
    /**
     * Scale is fixed at one metre per pixel, so unlike a map SDK's view this one never zooms.
     */
    private final float mMetresPerPixel = 1;
    /**
     * Nothing assigns the bearing, so getBearing always returns 0 and the view stays north-up,
     * where a real map's bearing follows its rotation.
     */
    private float mBearing;
    private OnMapClickListener mListener;

    public PlainMapView(Context context) {
        super(context);
        setBackgroundColor(0xFF2E3B2E);
    }

    public boolean isLoaded() {
        return isAttachedToWindow();
    }

    public void setCenter(double latitude, double longitude) {
        mCenterLat = latitude;
        mCenterLng = longitude;
        invalidate();
    }

    public float getBearing() {
        return mBearing;
    }

    /**
     * Adds or moves a marker: a dot in the colour with a line pointing at rotation degrees.
     */
    public void setMarker(String key, double latitude, double longitude, float rotation, int color) {
        mMarkers.put(key, new double[]{latitude, longitude, rotation, color});
        invalidate();
    }

    public void removeMarker(String key) {
        mMarkers.remove(key);
        invalidate();
    }

    public void setCircle(double latitude, double longitude, double radiusMetres) {
        mCircleLat = latitude;
        mCircleLng = longitude;
        mCircleRadius = radiusMetres;
        invalidate();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mListener = listener;
    }

    private float toX(double longitude) {
        return (float) (getWidth() / 2f + (longitude - mCenterLng) * METRES_PER_DEGREE * Math.cos(Math.toRadians(mCenterLat)) / mMetresPerPixel);
    }

    private float toY(double latitude) {
        return (float) (getHeight() / 2f - (latitude - mCenterLat) * METRES_PER_DEGREE / mMetresPerPixel);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every lifted finger counts as a tap, even after a drag, and all touches are consumed, so
        // unlike a real map the view cannot be panned.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mListener != null) {
            double lat = mCenterLat - (event.getY() - getHeight() / 2f) * mMetresPerPixel / METRES_PER_DEGREE;
            double lng = mCenterLng + (event.getX() - getWidth() / 2f) * mMetresPerPixel / METRES_PER_DEGREE / Math.cos(Math.toRadians(mCenterLat));
            mListener.onMapClick(lat, lng);
        }
        return true;
    }

    /** The centre and each marker, as the start prints them. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(String.format(Locale.US, "centre %.6f,%.6f", mCenterLat, mCenterLng));
        for (Map.Entry<String, double[]> m : mMarkers.entrySet()) {
            text.append(String.format(Locale.US, "; %s %.6f,%.6f", m.getKey(), m.getValue()[0], m.getValue()[1]));
        }
        return text.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        mPaint.setStrokeWidth(2 * density);
        if (mCircleRadius > 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(0xFFFFC107);
            canvas.drawCircle(toX(mCircleLng), toY(mCircleLat), (float) (mCircleRadius / mMetresPerPixel), mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        for (double[] m : mMarkers.values()) {
            float x = toX(m[1]), y = toY(m[0]);
            double rad = Math.toRadians(m[2]);
            mPaint.setColor((int) m[3]);
            canvas.drawCircle(x, y, 6 * density, mPaint);
            canvas.drawLine(x, y, x + (float) Math.sin(rad) * 14 * density, y - (float) Math.cos(rad) * 14 * density, mPaint);
        }
    }
}
