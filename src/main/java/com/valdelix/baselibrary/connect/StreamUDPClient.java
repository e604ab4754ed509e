/*
 * start() binds a UDP socket on a daemon thread and passes each datagram's bytes to the listener.
 * close() from any thread stops it without a fail callback, while a bind or receive error reports
 * onConnectFail.
 */
package com.valdelix.baselibrary.connect;

import com.valdelix.baselibrary.listeners.OnConnectStateListener;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;

/**
 * Receives the video stream that the drone sends to this phone's UDP port. localIpAddress is the
 * Wi-Fi address as WifiInfo gives it (little-endian); 0 listens on every address.
 */
public class StreamUDPClient {
    private final int localIpAddress;
    private final int port;
    private final OnConnectStateListener listener;
    private volatile DatagramSocket socket;
    private volatile boolean closed;

    public StreamUDPClient(int localIpAddress, int port, OnConnectStateListener listener) {
        this.localIpAddress = localIpAddress;
        this.port = port;
        this.listener = listener;
    }

    public void start() {
        Thread thread = new Thread(this::run, "stream-udp");
        thread.setDaemon(true);
        thread.start();
    }

    private void run() {
        byte[] buffer = new byte[64 * 1024];
        try {
            int ip = localIpAddress;
            // The lowest byte is the first octet. Example: 0x0200000A gives bytes 0x0A, 0x00,
            // 0x00, 0x02, which is 10.0.0.2.
            InetAddress address = ip == 0 ? null : InetAddress.getByAddress(new byte[]{(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)});
            socket = new DatagramSocket(new InetSocketAddress(address, port));
            // close() may run before socket was assigned, when it has nothing to close; this check
            // closes the socket here instead.
            if (closed) {
                socket.close();
                return;
            }
            listener.onConnectSuccess();
            while (!closed) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                // Blocks until a datagram arrives. close() makes it throw, and because closed is
                // then true, no failure is reported.
                socket.receive(packet);
                listener.onReceive(Arrays.copyOf(buffer, packet.getLength()), packet.getLength());
            }
        } catch (IOException e) {
            LogUtils.e("stream udp", e.getMessage());
        }
        if (!closed) {
            close();
            listener.onConnectFail();
        }
    }

    public void close() {
        closed = true;
        if (socket != null) socket.close();
    }
}
