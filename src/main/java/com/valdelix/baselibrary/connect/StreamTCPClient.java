/*
 * Runs one TCP read loop per instance on a daemon thread that connect() starts, and hands the
 * listener a copy of each chunk with its length. The Socket is created with the object, so an
 * instance connects only once, and reconnecting needs a new client.
 */
package com.valdelix.baselibrary.connect;

import com.valdelix.baselibrary.listeners.OnConnectStateListener;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * Reads the video stream from the drone over TCP on its own thread. A failure after connect, or
 * the drone closing the link, reports onConnectFail; close() reports nothing.
 */
public class StreamTCPClient {
    private final String host;
    private final int port;
    private final OnConnectStateListener listener;
    private final Socket socket = new Socket();
    private volatile boolean closed;

    public StreamTCPClient(String host, int port, OnConnectStateListener listener) {
        this.host = host;
        this.port = port;
        this.listener = listener;
    }

    public void connect() {
        Thread thread = new Thread(this::run, "stream-tcp");
        thread.setDaemon(true);
        thread.start();
    }

    private void run() {
        byte[] buffer = new byte[64 * 1024];
        try {
            // Gives up after 3000 ms; that failure also ends in onConnectFail below.
            socket.connect(new InetSocketAddress(host, port), 3000);
            listener.onConnectSuccess();
            InputStream in = socket.getInputStream();
            int len;
            while (!closed && (len = in.read(buffer)) > 0) {
                // The copy lets the listener keep the bytes while buffer is reused for the next
                // read.
                listener.onReceive(Arrays.copyOf(buffer, len), len);
            }
        } catch (IOException e) {
            LogUtils.e("stream tcp", e.getMessage());
        }
        if (!closed) {
            // close() sets closed and frees the socket before the callback, so the socket is
            // already released when onConnectFail runs.
            close();
            listener.onConnectFail();
        }
    }

    public void close() {
        closed = true;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
