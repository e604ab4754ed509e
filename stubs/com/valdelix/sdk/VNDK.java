/*
 * Stand-in for the native stream library: buffers the stream, splits it into frames (wire format
 * of com.valdelix.standin.VideoServer.frame), reads JPEG sizes and converts JPEG to I420. No H.264 or
 * H.265 decoder is to be had: the soft decoder here decodes only the JPEG pictures the stand-ins send.
 */
package com.valdelix.sdk;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class VNDK {
    private static final int HEAD = 12;
    private static final int MAX_FRAME = 8 << 20;
    private static final Object LOCK = new Object();
    private static byte[] buf = new byte[0];
    private static int size;
    private static int lastSeq = -1;
    private static boolean created;

    public static void createVideoStream(int type) {
        synchronized (LOCK) {
            size = 0;
            lastSeq = -1;
            created = true;
        }
    }

    public static void releaseVideoStream() {
        synchronized (LOCK) {
            created = false;
            size = 0;
            buf = new byte[0];
        }
    }

    public static void add872Stream(byte[] data, int len) {
        addVideoStream(data, len);
    }

    public static void addVideoStream(byte[] data, int len) {
        synchronized (LOCK) {
            if (!created) return;
            if (size + len > buf.length) buf = Arrays.copyOf(buf, Math.max(size + len, buf.length * 2));
            System.arraycopy(data, 0, buf, size, len);
            size += len;
        }
    }

    /**
     * Takes the next whole frame and fills header with [sequence, length, type, last four bytes as
     * sent]; null until one is whole. Bytes that don't start a sane frame are skipped. With
     * reportLoss, a frame after a sequence gap that isn't an I-frame comes back as 5 bytes.
     */
    public static byte[] getVideoOneFrameByByteArray(boolean reportLoss, int[] header) {
        synchronized (LOCK) {
            while (true) {
                int start = 0;
                while (start + 1 < size && !((buf[start] & 0xff) == 0xA5 && buf[start + 1] == 0x5A)) start++;
                consume(start);
                if (size < HEAD) return null;
                int len = (buf[4] & 0xff) << 24 | (buf[5] & 0xff) << 16 | (buf[6] & 0xff) << 8 | buf[7] & 0xff;
                if (len <= 0 || len > MAX_FRAME) {
                    consume(2);
                    continue;
                }
                if (size < HEAD + len) return null;
                byte[] frame = Arrays.copyOfRange(buf, HEAD, HEAD + len);
                int seq = buf[3] & 0xff;
                int type = buf[2] & 0xff;
                int[] h = {seq, len, type, buf[8] & 0xff, buf[9] & 0xff, buf[10] & 0xff, buf[11] & 0xff};
                System.arraycopy(h, 0, header, 0, Math.min(header.length, h.length));
                consume(HEAD + len);
                boolean lost = lastSeq >= 0 && seq != ((lastSeq + 1) & 0xff);
                lastSeq = seq;
                return reportLoss && lost && type != 0xA1 ? new byte[5] : frame;
            }
        }
    }

    private static void consume(int n) {
        System.arraycopy(buf, n, buf, 0, size - n);
        size -= n;
    }

    /**
     * Reads width and height from the JPEG's start-of-frame segment: 0, or -1 if there is none.
     */
    public static int getJPEGPixels(byte[] jpeg, int len, int[] wh) {
        if (len < 4 || (jpeg[0] & 0xff) != 0xFF || (jpeg[1] & 0xff) != 0xD8) return -1;
        int i = 2;
        while (i + 9 < len && (jpeg[i] & 0xff) == 0xFF) {
            int m = jpeg[i + 1] & 0xff;
            if (m >= 0xC0 && m <= 0xCF && m != 0xC4 && m != 0xC8 && m != 0xCC) {
                wh[1] = (jpeg[i + 5] & 0xff) << 8 | jpeg[i + 6] & 0xff;
                wh[0] = (jpeg[i + 7] & 0xff) << 8 | jpeg[i + 8] & 0xff;
                return 0;
            }
            i += 2 + ((jpeg[i + 2] & 0xff) << 8 | jpeg[i + 3] & 0xff);
        }
        return -1;
    }

    /**
     * Decodes the JPEG into out as I420 (BT.601): 0, or -1 if it doesn't decode to w x h.
     */
    public static int convertJPEGToI420(byte[] jpeg, int len, byte[] out, int w, int h) {
        BufferedImage img;
        try {
            img = ImageIO.read(new ByteArrayInputStream(jpeg, 0, len));
        } catch (IOException e) {
            return -1;
        }
        if (img == null || img.getWidth() != w || img.getHeight() != h || out.length < w * h * 3 / 2) return -1;
        int[] rgb = img.getRGB(0, 0, w, h, null, 0, w);
        int u = w * h;
        int v = u + u / 4;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = rgb[y * w + x];
                int r = p >> 16 & 0xff, g = p >> 8 & 0xff, b = p & 0xff;
                out[y * w + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((x & 1) == 0 && (y & 1) == 0) {
                    out[u++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    out[v++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return 0;
    }

    public static boolean initDecode(int type) {
        return true;
    }

    /**
     * Soft decoder: the frame as I420 with its size in wh, or null when it can't be decoded.
     */
    public static byte[] decodeFrame(byte[] frame, int[] wh) {
        if (getJPEGPixels(frame, frame.length, wh) != 0) return null;
        byte[] out = new byte[wh[0] * wh[1] * 3 / 2];
        return convertJPEGToI420(frame, frame.length, out, wh[0], wh[1]) == 0 ? out : null;
    }
}
