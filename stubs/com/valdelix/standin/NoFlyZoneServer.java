/*
 * Stand-in for the no-fly-zone data server that DownloadNoFlyZoneDataActivity's URL names. The URL
 * stays; the app reaches this server through the standard http.proxyHost/http.proxyPort settings.
 */
package com.valdelix.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Serves the files of one folder on loopback, each by the last part of the request path (the grid
 * cell, e.g. jsondataCN6537); 404 for a cell it has no file for.
 */
public class NoFlyZoneServer {

    private final HttpServer mServer;

    public NoFlyZoneServer(int port, File dir) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", exchange -> {
            File file = new File(dir, new File(exchange.getRequestURI().getPath()).getName());
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
    }

    /**
     * Returns the port it listens on (a free one when constructed with 0).
     */
    public int start() {
        mServer.start();
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * Arguments: port, folder of cell files. Point the app at it with -Dhttp.proxyHost=127.0.0.1
     * -Dhttp.proxyPort=PORT.
     */
    public static void main(String[] args) throws IOException {
        new NoFlyZoneServer(Integer.parseInt(args[0]), new File(args[1])).start();
    }
}
