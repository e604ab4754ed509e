/*
 * Sets up the app singleton at start, owns the two drone link threads and their sockets, and sends
 * commands through one background executor. onCreate stores the instance, may install the
 * uncaught-exception handler, passes DRONE_HOST to GetStreamManager and starts the links; exitApp
 * and onTerminate stop them. Subclasses override the receive hooks to parse bytes and call
 * analysisListener, which moves each packet to the main thread and on to the current screen.
 * isDeviceConnected reads the shared socket and the UDP timestamp from any thread.
 */
package com.valdelix.baselibrary.base;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.valdelix.baselibrary.connect.GetStreamManager;
import com.valdelix.baselibrary.listeners.OnAnalysisListener;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ThreadGroup;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's base: startup, save path, exit, and the link to the drone. The flight controller is
 * reached over TCP and the Wi-Fi module over UDP, both at DRONE_HOST; what arrives goes to
 * onTcpReceiveData and onUdpReceiveData on the link threads.
 */
public abstract class BaseApplication extends Application {

    /**
     * The drone's address. The system property drone.host points it elsewhere, e.g. at 127.0.0.1
     * where the drone stand-in runs.
     */
    public static final String DRONE_HOST = System.getProperty("drone.host", "192.168.0.1");
    public static final int TCP_PORT = 8080;
    public static final int UDP_PORT = 8090;
    /**
     * The link counts as up while TCP is connected or UDP data came within this time.
     */
    private static final long UDP_ALIVE_TIME = 3000;
    /**
     * Wait in ms after each TCP attempt ends, whether the attempt failed or the drone closed the
     * link.
     */
    private static final long RECONNECT_DELAY = 2000;

    /**
     * Ends with a separator so callers can append a file name. It is null until
     * initMainSaveFilePath runs.
     */
    public static String SAVE_PATH;

    private static BaseApplication mInstance;

    /**
     * Static so that the static isDeviceConnected can read it. Only the TCP thread sets it, once
     * connected.
     */
    private static volatile Socket mTcpSocket;
    private static volatile long mLastUdpTime;
    private volatile DatagramSocket mUdpSocket;
    private volatile boolean isLinkRunning;
    /**
     * A single thread runs every send, so TCP and UDP commands go out in call order and never
     * block the caller.
     */
    private final ExecutorService mSendExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnAnalysisListener mDataListener;
    /**
     * Firmware version last used for initAlbum, so initAlbum runs again only when
     * PlayInfo.firmwareVer changes.
     */
    private String mAlbumFirmwareVer;

    /**
     * Hands each parsed packet to the screen registered with setOnAnalysisListener, on the main
     * thread.
     */
    protected final OnAnalysisListener analysisListener = new OnAnalysisListener() {
        @Override
        public void data(int notify, byte[] bytes) {
            mMainHandler.post(() -> {
                // The album settings depend on the device info: apply them again once it sets the
                // firmware version.
                String firmwareVer = PlayInfo.firmwareVer;
                if (firmwareVer != null && !firmwareVer.equals(mAlbumFirmwareVer)) {
                    mAlbumFirmwareVer = firmwareVer;
                    initAlbum();
                }
                // Read once into a local, so a screen unregistering between the check and the call
                // cannot lead to a call on null.
                OnAnalysisListener listener = mDataListener;
                if (listener != null) {
                    listener.data(notify, bytes);
                }
            });
        }
    };

    public static BaseApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        if (ConfigureInfo.CAUGHT_EXCEPTION) {
            Thread.setDefaultUncaughtExceptionHandler(new ThreadGroup());
        }
        LogManager.getInstance().addLog("app start, drone host " + DRONE_HOST);
        GetStreamManager.getInstance().setHost(DRONE_HOST);
        // The threads start here, so packets can arrive before any screen registers;
        // analysisListener drops those.
        startLink();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        stopLink();
        LogManager.closeAll();
    }

    /**
     * The photo album's settings; the app sets them up in its override.
     */
    protected void initAlbum() {
    }

    /**
     * Photos and videos go to the app's external DCIM folder.
     */
    public void initMainSaveFilePath() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        SAVE_PATH = dir.getAbsolutePath() + File.separator;
    }

    /**
     * Writes out the logs, stops the link and ends the process after ConfigureInfo.exitAppDelayed.
     */
    public void exitApp() {
        // Logs are closed first so they are written even if the process ends before the link
        // threads see the stop.
        LogManager.closeAll();
        stopLink();
        // Runs on its own thread so exitApp returns at once and the caller's thread is not put to
        // sleep.
        Thread killer = new Thread(() -> {
            try {
                Thread.sleep(ConfigureInfo.exitAppDelayed);
            } catch (InterruptedException ignored) {
            }
            Process.killProcess(Process.myPid());
        });
        killer.start();
    }

    public static boolean isDeviceConnected() {
        Socket socket = mTcpSocket;
        // Example: with no TCP socket and the last UDP packet 2500 ms ago this is true; at 3000 ms
        // it turns false. stopLink zeroes mLastUdpTime, so the result is false right after a stop.
        return (socket != null && socket.isConnected() && !socket.isClosed())
                || System.currentTimeMillis() - mLastUdpTime < UDP_ALIVE_TIME;
    }

    public void setOnAnalysisListener(OnAnalysisListener listener) {
        // Only one screen listens at a time. A new call replaces the previous listener, and null
        // stops delivery.
        mDataListener = listener;
    }

    /**
     * Called on the drone-tcp thread with a fresh copy of each chunk. Since TCP is a stream, a
     * chunk may hold part of a packet or several packets.
     */
    public void onTcpReceiveData(byte[] data) {
    }

    /**
     * Called on the drone-udp thread, once per datagram.
     */
    public void onUdpReceiveData(byte[] data) {
    }

    /**
     * True picks the app's own decode type over the device's.
     */
    public boolean setDecodeType() {
        return false;
    }

    /**
     * Sets the frame cache for the connected device before decoding starts.
     */
    public void setCacheFrameInfo() {
    }

    public void writeTCPCmd(byte[] bytes) {
        mSendExecutor.execute(() -> {
            Socket socket = mTcpSocket;
            // Commands written before TCP connects, or between reconnects, are dropped, not
            // queued.
            if (socket == null) return;
            try {
                OutputStream out = socket.getOutputStream();
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                LogUtils.e("TCP send", e.getMessage());
            }
        });
    }

    public void writeUDPCmd(byte[] bytes) {
        mSendExecutor.execute(() -> {
            DatagramSocket socket = mUdpSocket;
            if (socket == null) return;
            try {
                // Resolves DRONE_HOST on each send. It sends from the same socket that runUdp
                // reads, so replies come back to that port.
                socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(DRONE_HOST), UDP_PORT));
            } catch (IOException e) {
                LogUtils.e("UDP send", e.getMessage());
            }
        });
    }

    /**
     * Wi-Fi command 0x20 with the phone's time: year (2 bytes), month, day, hour, minute, second.
     */
    public void sendSystemTime() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // The year is split high byte first: a year of 0x1234 becomes 0x12, 0x34. The month gets 1
        // added because Calendar counts months from 0.
        writeUDPCmd(new byte[]{(byte) 0xff, 0x53, 0x54, 0x20, (byte) (year >> 8), (byte) year,
                (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
                (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND)});
    }

    private void startLink() {
        // Set before the threads start so their loops see it true on the first check.
        isLinkRunning = true;
        Thread tcp = new Thread(this::runTcp, "drone-tcp");
        tcp.setDaemon(true);
        tcp.start();
        Thread udp = new Thread(this::runUdp, "drone-udp");
        udp.setDaemon(true);
        udp.start();
    }

    private void stopLink() {
        isLinkRunning = false;
        // Closing the socket makes a blocked read in runTcp throw, so that thread leaves its loop.
        // The UDP close below does the same for receive.
        closeQuietly(mTcpSocket);
        mTcpSocket = null;
        DatagramSocket udp = mUdpSocket;
        if (udp != null) udp.close();
        mUdpSocket = null;
        mLastUdpTime = 0;
    }

    /**
     * Connects, reads until the drone closes the link, then tries again after RECONNECT_DELAY.
     */
    private void runTcp() {
        byte[] buffer = new byte[4096];
        while (isLinkRunning) {
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(DRONE_HOST, TCP_PORT), 3000);
                // Published only after connect succeeds, so senders and isDeviceConnected never
                // see an unconnected socket.
                mTcpSocket = socket;
                LogManager.getInstance().addLog("TCP connected");
                InputStream in = socket.getInputStream();
                int len;
                while (isLinkRunning && (len = in.read(buffer)) > 0) {
                    onTcpReceiveData(Arrays.copyOf(buffer, len));
                }
            } catch (IOException e) {
                LogUtils.d("TCP", e.getMessage());
            } finally {
                // Clears the shared field only if stopLink has not already cleared it, then closes
                // this socket either way.
                if (mTcpSocket == socket) mTcpSocket = null;
                closeQuietly(socket);
            }
            // Runs after every attempt, so a fast failure does not spin in a tight reconnect loop.
            sleep(RECONNECT_DELAY);
        }
    }

    private void runUdp() {
        byte[] buffer = new byte[2048];
        // Binds to any free local port, which is then the source port of every writeUDPCmd packet.
        try (DatagramSocket socket = new DatagramSocket()) {
            mUdpSocket = socket;
            while (isLinkRunning) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                mLastUdpTime = System.currentTimeMillis();
                // The packet's buffer is reused, so only its first getLength() bytes are copied
                // out.
                onUdpReceiveData(Arrays.copyOf(packet.getData(), packet.getLength()));
            }
        } catch (IOException e) {
            // Reached when stopLink closes the socket. The loop does not restart, so UDP runs once
            // per startLink.
            LogUtils.d("UDP", e.getMessage());
        }
    }

    private static void closeQuietly(Socket socket) {
        if (socket == null) return;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }
}
