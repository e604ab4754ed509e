/*
 * Stand-in for the remote controller, a device: plugged into the phone's USB port as a USB
 * accessory, it passes the drone camera's stream (the frames the drone stand-in's VideoServer
 * makes) into the accessory. The phone's side of the accessory is the file that the phone's USB
 * service opens for it; the host that plays the phone marks the accessory attached or detached.
 */
package com.valdelix.standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public class RemoteControllerStandIn {
    private final File accessory;
    private OutputStream out;

    public RemoteControllerStandIn(File accessory) {
        this.accessory = accessory;
    }

    /** From now on the camera's stream goes into the accessory. */
    public synchronized void plugIn() {
        try {
            accessory.getParentFile().mkdirs();
            OutputStream stream = new FileOutputStream(accessory);
            out = stream;
            Thread t = new Thread(() -> VideoServer.current().stream(stream), "remote-usb");
            t.setDaemon(true);
            t.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Ends the stream into the accessory. */
    public synchronized void unplug() {
        try {
            if (out != null) out.close();
        } catch (IOException ignored) {
        }
        out = null;
    }

    /** The bytes of video passed into the accessory so far. */
    public long sent() {
        return accessory.length();
    }
}
