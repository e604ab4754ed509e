/*
 * Keeps a follow flag and the latest Location handed in from outside, and on each tick builds a
 * nine-byte payload from them using the shared lat/lng packing.
 */
package com.valdelix.gpspro.rx.vison;

import android.location.Location;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.gpspro.drone.core.message.MessagePacket;

import java.nio.ByteBuffer;

import io.reactivex.functions.Consumer;

/**
 * Sends FOLLOW (0x02) each tick: whether to follow and the phone's last position (0 before a fix).
 */
public class VisonFollowConsumer implements Consumer<Long> {

    private volatile boolean isFollow;
    private volatile Location mLocation;

    @Override
    public void accept(Long tick) {
        // Reads the volatile field once, so the null check and both coordinate reads use the same
        // Location even if setLocation runs in the meantime.
        Location location = mLocation;
        // The 9 bytes are the follow flag, then 4 bytes for latitude and 4 for longitude.
        ByteBuffer buffer = ByteBuffer.allocate(9).put((byte) (isFollow ? 1 : 0));
        VisonFarConsumer.putLatLng(buffer, location == null ? 0 : location.getLatitude(), location == null ? 0 : location.getLongitude());
        BaseApplication.getInstance().writeTCPCmd(MessagePacket.pack(0x02, buffer.array()));
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public void setLocation(Location location) {
        mLocation = location;
    }
}
