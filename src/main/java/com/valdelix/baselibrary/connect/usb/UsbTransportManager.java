/*
 * Finds the USB accessory the phone is attached to, asks for permission to use it, and reads its
 * byte stream on a background thread into an OnConnectStateListener. start() must run before
 * startGetVideoStream(), because only the accessory that start() stored is ever opened. The single
 * instance holds that accessory, the accessory already asked about and the open descriptor. The
 * descriptor also marks which reader thread is current, so a reader whose descriptor was replaced
 * or cleared stops without a callback.
 */
package com.valdelix.baselibrary.connect.usb;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;

import com.valdelix.baselibrary.listeners.OnConnectStateListener;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * The video link over the phone's USB port to the remote controller, which the phone sees as a
 * USB accessory. start() takes the attached accessory once the app may use it; from then on the
 * stream is read from the accessory instead of over Wi-Fi, until the remote is unplugged.
 */
public class UsbTransportManager {
    /**
     * One shared instance, so every screen's start() and the reader thread see the same fields.
     */
    private static final UsbTransportManager INSTANCE = new UsbTransportManager();
    /**
     * The user's answer to the permission request comes back as a broadcast with this action,
     * limited to this app's package.
     */
    private static final String ACTION_USB_PERMISSION = "com.valdelix.USB_PERMISSION";

    private UsbManager mUsbManager;
    /**
     * Volatile because the reader thread clears it on unplug while the UI side reads and sets it.
     */
    private volatile UsbAccessory mAccessory;
    /**
     * The accessory a permission dialog was last shown for; an equal accessory is not asked about
     * again, so reopening screens does not repeat the dialog, but a different one is.
     */
    private UsbAccessory mPermissionAsked;
    /**
     * Non-null only while a reader runs; each reader compares it with its own descriptor.
     */
    private volatile ParcelFileDescriptor mDescriptor;

    public static UsbTransportManager getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the attached accessory, or none when the remote is unplugged. Without the permission
     * the user is asked once per accessory; the next screen that opens calls this again.
     */
    public void start(Context context) {
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbAccessory accessory = getAttached();
        if (accessory != null && !mUsbManager.hasPermission(accessory)) {
            if (!accessory.equals(mPermissionAsked)) {
                mPermissionAsked = accessory;
                mUsbManager.requestPermission(accessory, PendingIntent.getBroadcast(context, 0,
                        new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()), PendingIntent.FLAG_MUTABLE));
            }
            // Without permission the accessory counts as absent, so isStart() stays false until a
            // later start() after the user allows it.
            accessory = null;
        }
        // Logged only when a different accessory is taken, not on every call.
        if (accessory != null && !accessory.equals(mAccessory)) {
            LogManager.getInstance().addLog("usb accessory " + accessory.getManufacturer() + " " + accessory.getModel());
        }
        mAccessory = accessory;
    }

    private UsbAccessory getAttached() {
        UsbAccessory[] accessories = mUsbManager == null ? null : mUsbManager.getAccessoryList();
        // Only the first listed accessory is used; null when nothing is attached.
        return accessories == null || accessories.length == 0 ? null : accessories[0];
    }

    public boolean isStart() {
        return mAccessory != null;
    }

    /**
     * True while the accessory's stream is being read.
     */
    public boolean isConnected() {
        return mDescriptor != null;
    }

    /**
     * Reads the accessory's stream on its own thread into the listener. A remote that is unplugged,
     * or a read that fails, reports onConnectFail; stopGetVideoStream() reports nothing.
     */
    public void startGetVideoStream(OnConnectStateListener listener) {
        // Ends any earlier reader first, so that reader quits quietly instead of reporting a
        // failure.
        stopGetVideoStream();
        UsbAccessory accessory = mAccessory;
        // Opens only if the stored accessory is still the attached one; an unplugged remote or a
        // failed open leaves descriptor null.
        ParcelFileDescriptor descriptor = accessory == null || !accessory.equals(getAttached())
                ? null : mUsbManager.openAccessory(accessory);
        if (descriptor == null) {
            mAccessory = null;
            listener.onConnectFail();
            return;
        }
        // Set before the thread starts, so the reader's loop test holds from its first pass.
        mDescriptor = descriptor;
        Thread thread = new Thread(() -> read(descriptor, accessory, listener), "stream-usb");
        thread.setDaemon(true);
        thread.start();
    }

    private void read(ParcelFileDescriptor descriptor, UsbAccessory accessory, OnConnectStateListener listener) {
        // Each chunk is copied to exactly len bytes, so the listener may keep it while this 16 KiB
        // buffer is reused.
        byte[] buffer = new byte[16 * 1024];
        listener.onConnectSuccess();
        // Closing the stream at the end of the try also closes the descriptor.
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(descriptor)) {
            while (mDescriptor == descriptor) {
                int len = in.read(buffer);
                // A read of 0 or -1 ends the loop only when the accessory is gone.
                if (len > 0) {
                    listener.onReceive(Arrays.copyOf(buffer, len), len);
                } else if (accessory.equals(getAttached())) {
                    // Nothing to read yet while the remote stays plugged in.
                    Thread.sleep(5);
                } else {
                    break;
                }
            }
        } catch (IOException | InterruptedException e) {
            LogUtils.e("stream usb", e.getMessage());
        }
        // Only the still-current reader reports; after stopGetVideoStream() mDescriptor is null,
        // unequal to descriptor, so no onConnectFail.
        if (mDescriptor == descriptor) {
            mDescriptor = null;
            // A remote still plugged in keeps mAccessory, so startGetVideoStream() can reopen it
            // without another start().
            if (!accessory.equals(getAttached())) {
                mAccessory = null;
            }
            listener.onConnectFail();
        }
    }

    public void stopGetVideoStream() {
        ParcelFileDescriptor descriptor = mDescriptor;
        // Cleared before closing, so the reader sees it no longer owns the stream.
        mDescriptor = null;
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
            }
        }
    }
}
