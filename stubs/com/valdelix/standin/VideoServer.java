/*
 * Stand-in for the drone camera's video server (TCP 8888): sends JPEG frames of a moving test
 * picture, each framed as VNDK splits them (see {@link #frame}).
 */
package com.valdelix.standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class VideoServer {
    public static final int PORT = 8888;
    public static final int WIDTH = 320;
    public static final int HEIGHT = 240;
    public static final int TYPE_I = 0xA1;
    public static final int TYPE_P = 0xA2;
    private static final int I_FRAME_INTERVAL = 30;

    private static volatile VideoServer current;
    private ServerSocket server;
    private volatile boolean running;
    private volatile boolean iFrameRequested;
    private volatile boolean dropNext;
    private final AtomicInteger iFrameRequests = new AtomicInteger();

    public synchronized void start() {
        if (running) return;
        try {
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        running = true;
        current = this;
        Thread t = new Thread(this::acceptLoop, "video-server");
        t.setDaemon(true);
        t.start();
    }

    public synchronized void stop() {
        running = false;
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
        }
    }

    /** The server started last (the drone stand-in's camera). */
    public static VideoServer current() {
        return current;
    }

    /** Wi-Fi command 0x30: the next frame sent is an I-frame. */
    public void requestIFrame() {
        iFrameRequests.incrementAndGet();
        iFrameRequested = true;
    }

    public int getIFrameRequests() {
        return iFrameRequests.get();
    }

    /** Skips the next frame (its sequence number is used up), as a lossy link would. */
    public void dropNextFrame() {
        dropNext = true;
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "video-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s; OutputStream out = socket.getOutputStream()) {
            stream(out);
        } catch (IOException ignored) {
        }
    }

    /**
     * Writes the camera's frames into out until the server stops or a write fails (the receiver
     * went away).
     */
    public void stream(OutputStream out) {
        try {
            int n = 0;
            while (running) {
                boolean iFrame = n % I_FRAME_INTERVAL == 0 || iFrameRequested;
                if (iFrame) iFrameRequested = false;
                byte[] jpeg = picture(n);
                if (dropNext) {
                    dropNext = false;
                } else {
                    out.write(frame(n, iFrame ? TYPE_I : TYPE_P, jpeg));
                    out.flush();
                }
                n++;
                Thread.sleep(66);
            }
        } catch (IOException | InterruptedException ignored) {
        }
    }

    /**
     * One frame on the wire: 0xA5 0x5A, type, sequence (one byte), payload length (4 bytes,
     * big-endian), the payload's last four bytes, then the payload.
     */
    public static byte[] frame(int seq, int type, byte[] payload) {
        int len = payload.length;
        byte[] f = new byte[12 + len];
        f[0] = (byte) 0xA5;
        f[1] = 0x5A;
        f[2] = (byte) type;
        f[3] = (byte) seq;
        f[4] = (byte) (len >> 24);
        f[5] = (byte) (len >> 16);
        f[6] = (byte) (len >> 8);
        f[7] = (byte) len;
        System.arraycopy(payload, Math.max(0, len - 4), f, 8, Math.min(4, len));
        System.arraycopy(payload, 0, f, 12, len);
        return f;
    }

    /** A blue field with a yellow square that moves with n. */
    public static byte[] picture(int n) throws IOException {
        BufferedImage img = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(30, 60, 160));
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.setColor(Color.YELLOW);
        g.fillRect((n * 8) % (WIDTH - 40), HEIGHT / 2 - 20, 40, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }
}
