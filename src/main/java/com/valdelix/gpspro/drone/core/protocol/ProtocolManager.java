/*
 * Tracks which flight-controller dialect the drone speaks, keyed by the mark byte. checkProtocol
 * sets it from incoming bytes and saves it; readProtocol restores the saved value only while
 * nothing has been detected; reset clears it when a link check starts. MessagePacket.pack,
 * ParseUtils and CheckProtocolManager all act on the current value.
 */
package com.valdelix.gpspro.drone.core.protocol;

import android.content.Context;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.utils.SPUtils;
import com.valdelix.gpspro.drone.core.parse.Parse;

/**
 * The flight controller's protocol, told by the mark byte after 0x68 in the frames it sends. The
 * detected one is saved, so that a check that times out can fall back to it.
 */
public class ProtocolManager {

    public enum Protocol {
        NONE(0, "None"), VISON('V', "Vison"), BITE('B', "Bite"), LIHUANG('L', "LiHuang"),
        LANGUANG('G', "LanGuang"), FEISHA('F', "FeiSha");

        /**
         * Each dialect's ASCII letter; NONE's 0 is never matched, because checkProtocol skips
         * NONE.
         */
        public final byte mark;
        public final String title;

        Protocol(int mark, String title) {
            this.mark = (byte) mark;
            this.title = title;
        }
    }

    private static final String KEY_PROTOCOL = "drone_protocol";
    private static final ProtocolManager mInstance = new ProtocolManager();

    private volatile Protocol mProtocol = Protocol.NONE;

    public static ProtocolManager getInstance() {
        return mInstance;
    }

    public boolean isNone() {
        return mProtocol == Protocol.NONE;
    }

    public boolean hasProtocol() {
        return !isNone();
    }

    public Protocol getProtocol() {
        return mProtocol;
    }

    public String getProtocolName() {
        return mProtocol.title;
    }

    public boolean isVison() {
        return mProtocol == Protocol.VISON;
    }

    public boolean isBite() {
        return mProtocol == Protocol.BITE;
    }

    public boolean isLiHuang() {
        return mProtocol == Protocol.LIHUANG;
    }

    public boolean isLanGuang() {
        return mProtocol == Protocol.LANGUANG;
    }

    public boolean isFeiSha() {
        return mProtocol == Protocol.FEISHA;
    }

    /**
     * Takes the protocol of the first whole frame in data whose mark is known and whose sum is
     * right, and saves it.
     */
    public void checkProtocol(byte[] data) {
        // The bound i + 5 < length makes the len byte readable before it is used.
        for (int i = 0; i + 5 < data.length; i++) {
            int sumIndex = i + 5 + (data[i + 4] & 0xff);
            // A frame needs the head byte, the whole frame inside data and a matching sum; a frame
            // that runs past the end of this chunk is skipped. Example: 68 56 00 11 00 67 at i
            // gives sumIndex i + 5 and a sum of 0x67, so VISON is taken.
            if (data[i] != Parse.HEAD || sumIndex >= data.length || Parse.sum(data, i + 1, sumIndex) != data[sumIndex]) {
                continue;
            }
            for (Protocol protocol : Protocol.values()) {
                // An unknown mark with a good sum does not stop the scan; later frames are still
                // tried.
                if (protocol != Protocol.NONE && protocol.mark == data[i + 1]) {
                    // A later call that finds another known mark replaces both the current
                    // protocol and the saved one.
                    mProtocol = protocol;
                    SPUtils.getInstance(BaseApplication.getInstance()).put(KEY_PROTOCOL, protocol.name());
                    return;
                }
            }
        }
    }

    /**
     * The saved protocol, when none has been detected since the last check began.
     */
    public void readProtocol(Context context) {
        if (isNone()) {
            // With nothing saved, the default is NONE's name, so the protocol stays NONE.
            mProtocol = Protocol.valueOf(SPUtils.getInstance(context).getString(KEY_PROTOCOL, Protocol.NONE.name()));
        }
    }

    /**
     * A new link check forgets the last drone's protocol.
     */
    public void reset() {
        mProtocol = Protocol.NONE;
    }
}
