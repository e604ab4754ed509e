/*
 * open runs the RTMP handshake and the connect, createStream and publish commands on the caller's
 * thread, blocking with 5 s timeouts, so it must run off the main thread. After that the encoders'
 * drain threads call addTrack and writeSampleData, which build FLV tag bodies at once and hand
 * them to send, so every socket write happens on the one looper in call order. Connection does the
 * chunk framing and AMF0 coding; close nulls the connection, after which posted sends are dropped.
 */
package com.valdelix.gpspro.live.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import com.valdelix.baselibrary.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Publishes the live encoders' H.264 and AAC output to an RTMP server (rtmp://host[:port]/app/key)
 * as FLV video and audio messages. Sends run in order on the looper handed in.
 */
public class RTMPStreamer implements IMediaMuxer {
    private final Handler handler;
    private Connection connection;
    /**
     * The stream id the server gave in answer to createStream; every media message is sent on it.
     */
    private int streamId;
    /**
     * Volatile as setAudioEnable may be called from a thread other than the audio drain that reads
     * it.
     */
    private volatile boolean audioEnable = true;

    public RTMPStreamer(Looper looper) {
        handler = new Handler(looper);
    }

    /**
     * Connects and publishes; false if the server can't be reached or refuses.
     */
    public boolean open(String url) {
        try {
            URI uri = URI.create(url);
            String path = uri.getPath().substring(1);
            int slash = path.lastIndexOf('/');
            Socket socket = new Socket();
            // Port 1935 when the URL has none; connecting may take 5 s at most.
            socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 1935 : uri.getPort()), 5000);
            // Every read during setup times out after 5 s, so a silent server makes open return
            // false.
            socket.setSoTimeout(5000);
            connection = new Connection(socket);
            connection.handshake();
            // Announced before any command so the server reads the following messages in 4096-byte
            // chunks.
            connection.setChunkSize(4096);
            Map<String, Object> app = new LinkedHashMap<>();
            app.put("app", path.substring(0, slash));
            app.put("type", "nonprivate");
            app.put("tcUrl", url.substring(0, url.lastIndexOf('/')));
            // Chunk stream 3, type 20 (AMF0 command), transaction 1; its answer is not awaited,
            // only createStream's.
            connection.write(3, 20, 0, 0, Connection.amf("connect", 1.0, app));
            connection.write(3, 20, 0, 0, Connection.amf("createStream", 2.0, null));
            // In the createStream result the values are name, transaction, a null and then the
            // stream id as a Double.
            streamId = ((Double) answer("_result", 2.0).get(3)).intValue();
            // publish uses transaction 0, a null command object, the stream key and the publish
            // type "live".
            connection.write(8, 20, streamId, 0, Connection.amf("publish", 0.0, null, path.substring(slash + 1), "live"));
            Object info = answer("onStatus", 0.0).get(3);
            // Anything but a status code ending in Publish.Start counts as refusal.
            if (!String.valueOf(((Map<?, ?>) info).get("code")).endsWith("Publish.Start")) throw new IOException("publish refused: " + info);
            // Reads never time out from here on; the setup timeout no longer applies.
            socket.setSoTimeout(0);
            return true;
        } catch (Exception e) {
            LogUtils.e("RTMP open", e.getMessage());
            close();
            return false;
        }
    }

    /**
     * Reads commands until the one with this name and transaction id.
     */
    private List<Object> answer(String name, double transaction) throws IOException {
        while (true) {
            Object[] message = connection.read();
            // Messages that are not AMF0 commands (chunk size, acknowledgements and others) are
            // skipped.
            if ((Integer) message[0] != 20) continue;
            List<Object> values = Connection.amfRead((byte[]) message[2]);
            // Matches name and transaction, and needs at least four values so callers can take
            // index 3.
            if (values.size() > 3 && name.equals(values.get(0)) && Double.valueOf(transaction).equals(values.get(1))) return values;
            // An _error for any transaction ends the wait.
            if ("_error".equals(values.get(0))) throw new IOException("RTMP error " + values);
        }
    }

    public void setAudioEnable(boolean enable) {
        audioEnable = enable;
    }

    @Override
    public void addTrack(MediaFormat format) {
        boolean video = format.getString(MediaFormat.KEY_MIME).startsWith("video/");
        // A format without codec-specific data sends nothing, so the server gets no sequence
        // header for that track.
        if (!format.containsKey("csd-0")) return;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (video) {
            // csd-0 holds the SPS and csd-1 the PPS; nals strips their start codes.
            byte[] sps = nals(bytes(format.getByteBuffer("csd-0"))).get(0);
            byte[] pps = nals(bytes(format.getByteBuffer("csd-1"))).get(0);
            // FLV video tag byte: key frame (1) in the high nibble, AVC (7) in the low.
            body.write(0x17);
            // AVC packet type 0 (sequence header) and composition time 0, then the decoder
            // configuration record: version 1, profile, compatibility and level taken from SPS
            // bytes 1 to 3, 0xFF for 4-byte NAL lengths, 0xE1 for one SPS, and the SPS length in
            // 16 bits.
            body.writeBytes(new byte[]{0, 0, 0, 0, 1, sps[1], sps[2], sps[3], (byte) 0xFF, (byte) 0xE1, (byte) (sps.length >> 8), (byte) sps.length});
            body.writeBytes(sps);
            // One PPS and its 16-bit length.
            body.writeBytes(new byte[]{1, (byte) (pps.length >> 8), (byte) pps.length});
            body.writeBytes(pps);
        } else {
            // FLV audio tag byte for AAC, then packet type 0: the AudioSpecificConfig from csd-0
            // follows.
            body.writeBytes(new byte[]{(byte) 0xAF, 0});
            body.writeBytes(bytes(format.getByteBuffer("csd-0")));
        }
        // Sequence headers go out with time 0, ahead of any sample from that track.
        send(video, 0, body.toByteArray());
    }

    @Override
    public void writeSampleData(boolean isVideo, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        // With audio disabled the AAC samples are dropped, while the audio sequence header still
        // went out in addTrack.
        if (!isVideo && !audioEnable) return;
        // Narrows the buffer to this sample so bytes copies exactly info.size bytes.
        buffer.position(info.offset).limit(info.offset + info.size);
        // Copied now because the body is sent later on the handler thread, after the codec has
        // taken the buffer back.
        byte[] data = bytes(buffer);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (isVideo) {
            // 0x17 for a key frame, 0x27 for an inter frame, then packet type 1 (NAL units) and
            // composition time 0.
            body.writeBytes(new byte[]{(info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0 ? (byte) 0x17 : 0x27, 1, 0, 0, 0});
            for (byte[] nal : nals(data)) {
                // Start codes become 4-byte big-endian lengths, matching the 4-byte length size
                // set in the sequence header.
                body.writeBytes(ByteBuffer.allocate(4).putInt(nal.length).array());
                body.writeBytes(nal);
            }
        } else {
            // Packet type 1: raw AAC frame.
            body.writeBytes(new byte[]{(byte) 0xAF, 1});
            body.writeBytes(data);
        }
        // Microseconds to milliseconds: 1,500,000 us becomes 1500.
        send(isVideo, (int) (info.presentationTimeUs / 1000), body.toByteArray());
    }

    private void send(boolean video, int time, byte[] body) {
        // Posting keeps every write on one looper and in the order the bodies were built.
        handler.post(() -> {
            // Dropped after close or a failed open.
            if (connection == null) return;
            try {
                // Video on chunk stream 6 as type 9, audio on 4 as type 8.
                connection.write(video ? 6 : 4, video ? 9 : 8, streamId, time, body);
            } catch (IOException e) {
                LogUtils.e("RTMP send", e.getMessage());
                // One failed write closes the connection; later sends are then dropped.
                close();
            }
        });
    }

    public void stopMuxer() {
        // Runs behind the sends already posted, so they go out before the socket closes; then the
        // looper quits.
        handler.post(() -> {
            close();
            handler.getLooper().quitSafely();
        });
    }

    private void close() {
        if (connection != null) connection.close();
        connection = null;
    }

    private static byte[] bytes(ByteBuffer buffer) {
        byte[] b = new byte[buffer.remaining()];
        // Reads through a duplicate so the caller's position is left unchanged.
        buffer.duplicate().get(b);
        return b;
    }

    /**
     * Splits Annex B data (00 00 01 or 00 00 00 01 before each unit) into NAL units.
     */
    static List<byte[]> nals(byte[] d) {
        List<byte[]> list = new ArrayList<>();
        int start = -1;
        // For 00 00 00 01 67 AA 00 00 01 68 BB, codes are found at i = 1 and i = 6, giving the
        // units 67 AA and 68 BB.
        for (int i = 0; i + 2 < d.length; i++) {
            if (d[i] == 0 && d[i + 1] == 0 && d[i + 2] == 1) {
                // Ends the previous unit before the code, also dropping the extra leading zero of
                // a 4-byte code.
                if (start >= 0) list.add(java.util.Arrays.copyOfRange(d, start, i > 0 && d[i - 1] == 0 ? i - 1 : i));
                start = i + 3;
            }
        }
        // The last unit runs to the end; with no start code at all the whole array is one unit.
        list.add(java.util.Arrays.copyOfRange(d, Math.max(start, 0), d.length));
        return list;
    }

    /**
     * One RTMP connection after the socket is open: handshake, chunked messages both ways (type 1
     * sets the peer's chunk size) and AMF0 values. The RTMP server stand-in uses it too.
     */
    public static class Connection {
        private final Socket socket;
        private final DataInputStream in;
        private final DataOutputStream out;
        /**
         * Chunk size for incoming messages; RTMP starts at 128 until a type 1 message changes it.
         */
        private int inChunk = 128;
        private int outChunk = 128;
        /**
         * Per chunk stream: the last message length, type and stream id, kept because later chunk
         * headers may leave them out.
         */
        private final Map<Integer, int[]> heads = new HashMap<>();
        /**
         * Per chunk stream: payload bytes gathered until the message length is reached.
         */
        private final Map<Integer, ByteArrayOutputStream> parts = new HashMap<>();

        public Connection(Socket socket) throws IOException {
            this.socket = socket;
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
        }

        /**
         * Plain handshake, the same on both sides: version and 1536 bytes, then echo the peer's.
         */
        public void handshake() throws IOException {
            // C0 and C1 in one write: version 3 and 1536 bytes left at zero.
            byte[] mine = new byte[1537];
            mine[0] = 3;
            out.write(mine);
            out.flush();
            byte[] peer = new byte[1537];
            in.readFully(peer);
            // Echoes the peer's 1536 bytes as C2.
            out.write(peer, 1, 1536);
            out.flush();
            // Reads the peer's echo and discards it.
            in.readFully(new byte[1536]);
        }

        public void setChunkSize(int size) throws IOException {
            // Sent with the old size; outChunk changes only after, matching when the peer applies
            // it.
            write(2, 1, 0, 0, ByteBuffer.allocate(4).putInt(size).array());
            outChunk = size;
        }

        /**
         * Synchronized so messages written from different threads never interleave their chunks.
         */
        public synchronized void write(int csid, int type, int stream, int time, byte[] payload) throws IOException {
            // Always a full type 0 header in the one-byte form, so csid must lie between 2 and 63.
            out.write(csid);
            // 24-bit timestamp, 24-bit length, type, then the stream id little-endian.
            out.write(new byte[]{(byte) (time >> 16), (byte) (time >> 8), (byte) time,
                    (byte) (payload.length >> 16), (byte) (payload.length >> 8), (byte) payload.length, (byte) type,
                    (byte) stream, (byte) (stream >> 8), (byte) (stream >> 16), (byte) (stream >> 24)});
            // A 10,000-byte payload at chunk size 4096 goes out as 4096, 4096 and 1808 bytes.
            for (int i = 0; i < payload.length; i += outChunk) {
                // Continuation chunks carry only a type 3 header byte.
                if (i > 0) out.write(0xC0 | csid);
                out.write(payload, i, Math.min(outChunk, payload.length - i));
            }
            out.flush();
        }

        /**
         * The next whole message as {type, stream id, payload}.
         */
        public Object[] read() throws IOException {
            while (true) {
                // Only the one-byte basic header is read: format in the top two bits, chunk stream
                // id in the low six.
                int b = in.readUnsignedByte(), fmt = b >> 6;
                int[] h = heads.computeIfAbsent(b & 0x3f, k -> new int[3]);
                // The 3-byte timestamp or delta is read and discarded.
                if (fmt < 3) in.readFully(new byte[3]);
                if (fmt < 2) {
                    // Formats 0 and 1 carry a 24-bit length and a type.
                    h[0] = in.readUnsignedShort() << 8 | in.readUnsignedByte();
                    h[1] = in.readUnsignedByte();
                }
                // Only format 0 carries the stream id, stored little-endian, hence the byte
                // reversal.
                if (fmt == 0) h[2] = Integer.reverseBytes(in.readInt());
                ByteArrayOutputStream part = parts.computeIfAbsent(b & 0x3f, k -> new ByteArrayOutputStream());
                // Reads at most one chunk, or what remains of the message.
                byte[] chunk = new byte[Math.min(inChunk, h[0] - part.size())];
                in.readFully(chunk);
                part.write(chunk, 0, chunk.length);
                // Partial message: keep reading chunks, which may belong to other chunk streams.
                if (part.size() < h[0]) continue;
                byte[] payload = part.toByteArray();
                part.reset();
                // A set-chunk-size message takes effect for the next chunk read; it is still
                // returned to the caller.
                if (h[1] == 1) inChunk = ByteBuffer.wrap(payload).getInt();
                return new Object[]{h[1], h[2], payload};
            }
        }

        public void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        /**
         * AMF0: Double, String, Map (object) and null.
         */
        public static byte[] amf(Object... values) {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            for (Object v : values) {
                if (v == null) {
                    // Marker 5: null.
                    o.write(5);
                } else if (v instanceof Double) {
                    o.write(0);
                    // Marker 0: an 8-byte big-endian double.
                    o.writeBytes(ByteBuffer.allocate(8).putDouble((Double) v).array());
                } else if (v instanceof String) {
                    o.write(2);
                    o.writeBytes(string((String) v));
                } else {
                    // Anything other than null, Double or String is written as an object: key
                    // strings without markers, each value coded by amf, closed by 00 00 09.
                    o.write(3);
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                        o.writeBytes(string((String) e.getKey()));
                        o.writeBytes(amf(e.getValue()));
                    }
                    o.writeBytes(new byte[]{0, 0, 9});
                }
            }
            return o.toByteArray();
        }

        private static byte[] string(String s) {
            byte[] b = s.getBytes(StandardCharsets.UTF_8);
            // AMF0 string: 16-bit length, then UTF-8 bytes.
            return ByteBuffer.allocate(2 + b.length).putShort((short) b.length).put(b).array();
        }

        /**
         * Decodes top-level values in order until the payload ends.
         */
        public static List<Object> amfRead(byte[] payload) {
            ByteBuffer b = ByteBuffer.wrap(payload);
            List<Object> list = new ArrayList<>();
            while (b.hasRemaining()) list.add(value(b, b.get()));
            return list;
        }

        private static Object value(ByteBuffer b, int type) {
            switch (type) {
                case 0:
                    return b.getDouble();
                case 1:
                    // Marker 1: boolean, one byte.
                    return b.get() != 0;
                case 2:
                    byte[] s = new byte[b.getShort() & 0xffff];
                    b.get(s);
                    return new String(s, StandardCharsets.UTF_8);
                case 3:
                case 8:
                    // Marker 8 (ECMA array) starts with a 4-byte count, skipped; its entries then
                    // parse like an object's.
                    if (type == 8) b.getInt();
                    Map<String, Object> map = new LinkedHashMap<>();
                    while (true) {
                        byte[] k = new byte[b.getShort() & 0xffff];
                        b.get(k);
                        int t = b.get();
                        // An empty key followed by marker 9 ends the object.
                        if (t == 9) return map;
                        map.put(new String(k, StandardCharsets.UTF_8), value(b, t));
                    }
                default:
                    // Other markers, such as 5 (null), give null with nothing more read.
                    return null;
            }
        }
    }
}
