/*
 * Keeps its own copy of the waypoint list and packs it on each tick into a payload whose size
 * follows the list: one count byte plus eight bytes per point.
 */
package com.valdelix.gpspro.rx.vison;

import com.valdelix.base_map.LngLat;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.gpspro.drone.core.message.MessagePacket;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Sends POINT_FLY (0x04) on each tick: the number of waypoints, then each one's latitude and
 * longitude.
 */
public class VisonPointFlyConsumer implements Consumer<Long> {

    private volatile List<LngLat> mLngLats = new ArrayList<>();

    @Override
    public void accept(Long tick) {
        // Reads the field once, so the buffer size and the loop use the same list even if
        // setLngLats swaps it in the meantime.
        List<LngLat> lngLats = mLngLats;
        // For example, 3 waypoints give 1 + 24 = 25 bytes, and an empty list sends just [0]. The
        // count is cast to a byte, so it only matches lists of up to 255 points.
        ByteBuffer buffer = ByteBuffer.allocate(1 + lngLats.size() * 8).put((byte) lngLats.size());
        for (LngLat lngLat : lngLats) {
            VisonFarConsumer.putLatLng(buffer, lngLat.latitude, lngLat.longitude);
        }
        BaseApplication.getInstance().writeTCPCmd(MessagePacket.pack(0x04, buffer.array()));
    }

    public void setLngLats(List<LngLat> lngLats) {
        // Copies the list, so later adds or removes on the caller's list don't change what is
        // sent; replacing the whole reference keeps each read in accept consistent.
        mLngLats = new ArrayList<>(lngLats);
    }
}
