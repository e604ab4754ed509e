/*
 * Holds a parsed frame's id and payload, and builds outgoing frames in the flight-controller
 * format that Parse reads back.
 */
package com.valdelix.gpspro.drone.core.message;

import com.valdelix.gpspro.drone.core.parse.Parse;
import com.valdelix.gpspro.drone.core.protocol.ProtocolManager;

/**
 * One flight-controller frame: 0x68, mark, id (2 bytes), len, payload, sum of the bytes after
 * 0x68.
 */
public class MessagePacket {

    private final int msgId;
    private final byte[] payload;

    public MessagePacket(int msgId, byte[] payload) {
        this.msgId = msgId;
        this.payload = payload;
    }

    public int getMsgId() {
        return msgId;
    }

    public byte[] getPayload() {
        return payload;
    }

    /**
     * Frames a command with the detected protocol's mark, Vison's while none is known.
     */
    public static byte[] pack(int msgId, byte[] payload) {
        ProtocolManager.Protocol protocol = ProtocolManager.getInstance().getProtocol();
        return pack((protocol == ProtocolManager.Protocol.NONE ? ProtocolManager.Protocol.VISON : protocol).mark, msgId, payload);
    }

    public static byte[] pack(byte mark, int msgId, byte[] payload) {
        // Five header bytes plus the sum byte; the payload must fit in 255 bytes because len is a
        // single byte.
        byte[] frame = new byte[payload.length + 6];
        frame[0] = Parse.HEAD;
        frame[1] = mark;
        // The id is written high byte first.
        frame[2] = (byte) (msgId >> 8);
        frame[3] = (byte) msgId;
        frame[4] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 5, payload.length);
        // Sums the mark, id, len and payload. Example: mark 'V' (0x56), id 0x11 and an empty
        // payload give 0x56 + 0x11 = 0x67, so the frame is 68 56 00 11 00 67.
        frame[frame.length - 1] = Parse.sum(frame, 1, frame.length - 1);
        return frame;
    }
}
