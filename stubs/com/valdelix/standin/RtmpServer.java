/*
 * Stand-in for a live platform's RTMP ingest server on a free loopback port: accepts connect,
 * createStream and publish, and takes the audio and video messages (and drops them).
 */
package com.valdelix.standin;

import com.valdelix.gpspro.live.encoder.RTMPStreamer.Connection;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;

public class RtmpServer {
    private static ServerSocket server;

    public static synchronized int startOnce() {
        if (server == null) {
            try {
                server = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            Thread t = new Thread(RtmpServer::acceptLoop, "rtmp-standin");
            t.setDaemon(true);
            t.start();
        }
        return server.getLocalPort();
    }

    private static void acceptLoop() {
        while (true) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "rtmp-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Socket socket) {
        try (socket) {
            Connection c = new Connection(socket);
            c.handshake();
            while (true) {
                Object[] m = c.read();
                // Only AMF0 command messages (type 20) get an answer; audio, video and everything
                // else are read and dropped, and no window-acknowledgement or peer-bandwidth
                // messages are sent, as a real RTMP server would send them.
                if ((Integer) m[0] != 20) continue;
                List<Object> v = Connection.amfRead((byte[]) m[2]);
                Object name = v.get(0), transaction = v.get(1);
                if ("connect".equals(name)) {
                    c.write(3, 20, 0, 0, Connection.amf("_result", transaction, null, Map.of("code", "NetConnection.Connect.Success")));
                } else if ("createStream".equals(name)) {
                    c.write(3, 20, 0, 0, Connection.amf("_result", transaction, null, 1.0));
                } else if ("publish".equals(name)) {
                    c.write(5, 20, 1, 0, Connection.amf("onStatus", 0.0, null, Map.of("level", "status", "code", "NetStream.Publish.Start")));
                }
            }
        } catch (IOException ignored) {
        }
    }
}
