/*
 * Keeps a distance and a position set from elsewhere and packs them on each tick into a ten-byte
 * big-endian payload. putLatLng is also used by the follow and point-fly frames, so all three
 * share its coordinate format.
 */
package com.valdelix.gpspro.rx.vison;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.gpspro.drone.core.message.MessagePacket;

import java.nio.ByteBuffer;

import io.reactivex.functions.Consumer;

/**
 * Sends FAR (0x05) each tick: the far-fly distance in metres and the phone's position.
 */
public class VisonFarConsumer implements Consumer<Long> {

    private volatile int mDistance;
    private volatile double mLatitude, mLongitude;

    @Override
    public void accept(Long tick) {
        // The 10 bytes are 2 for the distance as a signed short, then 4 each for latitude and
        // longitude; a distance above 32767 does not fit the short.
        ByteBuffer buffer = ByteBuffer.allocate(10).putShort((short) mDistance);
        putLatLng(buffer, mLatitude, mLongitude);
        BaseApplication.getInstance().writeTCPCmd(MessagePacket.pack(0x05, buffer.array()));
    }

    /** Latitude then longitude, each a big-endian int32 in 1e-7 degree. */
    static void putLatLng(ByteBuffer buffer, double latitude, double longitude) {
        // For example, latitude 22.5 gives 225000000; any value within ±180 degrees fits an int,
        // whose limit is about ±214.7 degrees.
        buffer.putInt((int) Math.round(latitude * 1e7)).putInt((int) Math.round(longitude * 1e7));
    }

    public void setFarDistance(int distance) {
        mDistance = distance;
    }

    /**
     * The two fields are written separately, so a tick that falls in between may send the new
     * latitude with the old longitude.
     */
    public void setLocation(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }
}
