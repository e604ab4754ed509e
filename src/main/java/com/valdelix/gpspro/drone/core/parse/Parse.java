/*
 * Rebuilds frames of one mark from a byte stream and returns a MessagePacket once the sum byte
 * arrives.
 */
package com.valdelix.gpspro.drone.core.parse;

import com.valdelix.gpspro.drone.core.message.MessagePacket;

import java.util.Arrays;

/**
 * Puts one protocol's frames together a byte at a time; a frame with another mark or a wrong sum
 * is dropped.
 */
public class Parse {

    public static final byte HEAD = 0x68;

    private final byte mMark;
    /**
     * Fits the largest frame: 5 header bytes, up to 255 payload bytes, and the sum byte.
     */
    private final byte[] mFrame = new byte[261];
    private int mPos;

    public Parse(byte mark) {
        mMark = mark;
    }

    /**
     * The packet that b completes, else null.
     */
    public synchronized MessagePacket parse_char(byte b) {
        if (mPos == 0 && b != HEAD) {
            return null;
        }
        if (mPos == 1 && b != mMark) {
            // A repeated 0x68 is kept as the start of a new frame.
            mPos = b == HEAD ? 1 : 0;
            return null;
        }
        mFrame[mPos++] = b;
        // The first test keeps mFrame[4] from being read before len has arrived. A frame is 6 +
        // len bytes long, so len 2 completes on the 8th byte.
        if (mPos < 6 || mPos < 6 + (mFrame[4] & 0xff)) {
            return null;
        }
        int end = mPos - 1;
        mPos = 0;
        if (sum(mFrame, 1, end) != b) {
            return null;
        }
        return new MessagePacket((mFrame[2] & 0xff) << 8 | (mFrame[3] & 0xff), Arrays.copyOfRange(mFrame, 5, end));
    }

    /**
     * Low byte of the sum of data[from] up to data[to - 1].
     */
    public static byte sum(byte[] data, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            // Adding signed bytes gives the same low byte as adding them unsigned: 0xF0 + 0x20 is
            // -16 + 32 = 16, which is the low byte of 0x110.
            sum += data[i];
        }
        return (byte) sum;
    }
}
