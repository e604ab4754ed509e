/*
 * Stand-in for the drone, a device: its flight controller (frames on TCP 8080), its Wi-Fi module
 * (commands on UDP 8090) and its camera (VideoServer on TCP 8888), on 127.0.0.1. It flies a
 * simple simulated drone from the commands it receives and reports it as telemetry.
 */
package com.valdelix.standin;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;

public class DroneStandIn {

    public static final int TCP_PORT = 8080;
    public static final int UDP_PORT = 8090;
    private static final double HOME_LAT = 22.5431;
    private static final double HOME_LNG = 113.9521;
    private static final double M_PER_DEG = 111320;
    private static final double OBSTACLE_X = 0, OBSTACLE_Y = 40;
    private static final double DT = 0.1;
    private static final int TF_TOTAL = 30436;
    private static final int NONE = 0, TAKE_OFF = 1, LAND = 2, HOME = 3, FOLLOW = 4, AROUND = 5, POINT = 6, FAR = 7;

    private static DroneStandIn sInstance;

    private final byte mark;
    private final VideoServer video = new VideoServer();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final Map<Integer, byte[]> received = new ConcurrentHashMap<>();
    private final Map<Integer, byte[]> wifi = new ConcurrentHashMap<>();
    private final Map<Integer, byte[]> sent = new ConcurrentHashMap<>();
    private final Map<Integer, Long> lastCommandTime = new ConcurrentHashMap<>();
    private ServerSocket server;
    private DatagramSocket udp;
    private volatile boolean powered;

    // The simulated flight, guarded by this: metres east (x) and north (y) of home, height h.
    private double x, y, h, heading, vx, vy, vz, voltage = 12.6;
    private boolean armed, flying, gpsOff, obstacleOn;
    private int mode = NONE, levelTicks, compassXTicks, compassYTicks, skyTicks, farFlyTicks, spiralTicks, ticks;
    private int[] control = {128, 128, 128, 128, 0, 0, 0, 0};
    private int lastBits, pressed;
    private double targetX, targetY, radius, angle, farLeft;
    private final ArrayDeque<double[]> points = new ArrayDeque<>();
    private int distanceLimit = 500, heightLimit = 120, backHeight = 30, beginner;
    private int sdResolution = 3, tfFree = 21874;
    private byte[] firmware;
    private int firmwareCrc;

    public DroneStandIn(char mark) {
        this.mark = (byte) mark;
    }

    /**
     * The one Vison drone that tests and the start share; started on the first call.
     */
    public static synchronized DroneStandIn startOnce() {
        if (sInstance == null) {
            sInstance = new DroneStandIn('V');
            sInstance.start();
        }
        return sInstance;
    }

    public static void main(String[] args) throws InterruptedException {
        new DroneStandIn(args.length > 0 ? args[0].charAt(0) : 'V').start();
        System.out.println("Drone stand-in on 127.0.0.1: TCP " + TCP_PORT + ", UDP " + UDP_PORT + ", video " + VideoServer.PORT);
        Thread.currentThread().join();
    }

    public void start() {
        try {
            udp = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), UDP_PORT));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        setPowered(true);
        daemon(this::udpLoop, "drone-udp");
        daemon(() -> {
            while (true) {
                sleep(100);
                if (powered) {
                    tick();
                }
            }
        }, "drone-flight");
        video.start();
    }

    /**
     * Off, the drone closes its link, refuses connections and ignores the Wi-Fi commands.
     */
    public synchronized void setPowered(boolean on) {
        if (on == powered) {
            return;
        }
        powered = on;
        try {
            if (on) {
                server = new ServerSocket();
                server.setReuseAddress(true);
                server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), TCP_PORT));
                ServerSocket s = server;
                daemon(() -> acceptLoop(s), "drone-tcp");
            } else {
                server.close();
                for (Socket c : clients) {
                    c.close();
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] lastReceived(int msgId) {
        return received.get(msgId);
    }

    public byte[] lastWifi(int cmd) {
        return wifi.get(cmd);
    }

    public byte[] lastSent(int notify) {
        return sent.get(notify);
    }

    /**
     * Sends one flight-controller frame to every linked app.
     */
    public void send(int notify, byte[] payload) {
        byte[] frame = new byte[payload.length + 6];
        frame[0] = 0x68;
        frame[1] = mark;
        frame[2] = (byte) (notify >> 8);
        frame[3] = (byte) notify;
        frame[4] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 5, payload.length);
        frame[frame.length - 1] = sum(frame, 1, frame.length - 1);
        sent.put(notify, payload);
        for (Socket c : clients) {
            try {
                synchronized (c) {
                    OutputStream out = c.getOutputStream();
                    out.write(frame);
                    out.flush();
                }
            } catch (IOException e) {
                clients.remove(c);
            }
        }
    }

    private void acceptLoop(ServerSocket s) {
        while (!s.isClosed()) {
            try {
                Socket c = s.accept();
                clients.add(c);
                daemon(() -> readLoop(c), "drone-client");
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Reads frames with this drone's mark; others, and frames with a wrong sum, are skipped.
     */
    private void readLoop(Socket c) {
        byte[] f = new byte[261];
        int n = 0;
        try (InputStream in = new BufferedInputStream(c.getInputStream())) {
            int b;
            while ((b = in.read()) >= 0) {
                if (n == 0 && b != 0x68 || n == 1 && (byte) b != mark) {
                    n = b == 0x68 ? 1 : 0;
                    f[0] = 0x68;
                    continue;
                }
                f[n++] = (byte) b;
                if (n >= 6 && n == 6 + (f[4] & 0xff)) {
                    if (sum(f, 1, n - 1) == f[n - 1]) {
                        onCommand((f[2] & 0xff) << 8 | f[3] & 0xff, Arrays.copyOfRange(f, 5, n - 1));
                    }
                    n = 0;
                }
            }
        } catch (IOException ignored) {
        } finally {
            clients.remove(c);
        }
    }

    private void onCommand(int id, byte[] p) {
        received.put(id, p);
        long now = System.currentTimeMillis();
        Long last = lastCommandTime.put(id, now);
        long gap = last == null ? Long.MAX_VALUE : now - last;
        ByteBuffer in = ByteBuffer.wrap(p);
        synchronized (this) {
            switch (id) {
                case 0x01:
                    if (p.length >= 8) {
                        for (int i = 0; i < 8; i++) {
                            control[i] = p[i] & 0xff;
                        }
                        int bits = control[4] | control[5] << 8;
                        pressed |= bits & ~lastBits;
                        lastBits = bits;
                    }
                    break;
                case 0x02:
                    if (p.length >= 9 && p[0] == 1 && flying && mode != LAND && mode != HOME) {
                        mode = FOLLOW;
                        in.get();
                        targetY = (in.getInt() / 1e7 - HOME_LAT) * M_PER_DEG;
                        targetX = (in.getInt() / 1e7 - HOME_LNG) * M_PER_DEG * Math.cos(Math.toRadians(HOME_LAT));
                    } else if (mode == FOLLOW && p.length > 0 && p[0] == 0) {
                        mode = NONE;
                    }
                    break;
                case 0x03:
                    if (gap > 500 && flying) {
                        mode = mode == AROUND ? NONE : AROUND;
                        radius = Math.max(1, p.length > 0 ? p[0] & 0xff : 5);
                        targetX = x;
                        targetY = y;
                        angle = 0;
                    }
                    break;
                case 0x04:
                    if (gap > 500 && flying) {
                        points.clear();
                        mode = mode == POINT ? NONE : POINT;
                        for (int i = 0; mode == POINT && i < (p[0] & 0xff) && 9 + i * 8 <= p.length; i++) {
                            double lat = in.getInt(1 + i * 8) / 1e7, lng = in.getInt(5 + i * 8) / 1e7;
                            points.add(new double[]{(lng - HOME_LNG) * M_PER_DEG * Math.cos(Math.toRadians(HOME_LAT)), (lat - HOME_LAT) * M_PER_DEG});
                        }
                    }
                    break;
                case 0x05:
                    if (gap > 1000 && flying && p.length >= 2) {
                        mode = FAR;
                        farLeft = in.getShort() & 0xffff;
                    }
                    break;
                case 0x07:
                    sendSettings();
                    break;
                case 0x08:
                    boolean ok = p.length >= 7 && in.getShort(0) != 0 && in.getShort(2) != 0;
                    if (ok) {
                        distanceLimit = in.getShort() & 0xffff;
                        heightLimit = in.getShort() & 0xffff;
                        backHeight = in.getShort() & 0xffff;
                        beginner = in.get();
                    }
                    send(4013, new byte[]{(byte) (ok ? 1 : 0)});
                    break;
                case 0x10:
                    byte[] code = new byte[10];
                    code[0] = 3;
                    code[1] = 1;
                    if (mark == 'G') {
                        System.arraycopy("LSLGCY01".getBytes(StandardCharsets.US_ASCII), 0, code, 2, 8);
                    }
                    send(4020, code);
                    break;
                case 0x11:
                    send(4021, "FC-2.1.0".getBytes(StandardCharsets.US_ASCII));
                    break;
            }
        }
    }

    private void sendSettings() {
        send(4014, ByteBuffer.allocate(7).putShort((short) distanceLimit).putShort((short) heightLimit)
                .putShort((short) backHeight).put((byte) beginner).array());
    }

    private synchronized void tick() {
        int press = pressed;
        pressed = 0;
        if ((press & 0x08) != 0 && !flying) {
            armed = !armed;
        }
        if ((press & 0x01) != 0 && !flying) {
            armed = flying = true;
            mode = TAKE_OFF;
        }
        if ((press & 0x02) != 0 && flying) {
            mode = LAND;
        }
        if ((press & 0x04) != 0 && flying) {
            mode = mode == HOME ? NONE : HOME;
        }
        if ((press & 0x10) != 0 && !flying) {
            levelTicks = 30;
        }
        if ((press & 0x20) != 0 && !flying) {
            compassXTicks = 40;
        }
        if ((press & 0x80) != 0) {
            obstacleOn = !obstacleOn;
        }
        farFlyTicks = (press & 0x100) == 0 ? farFlyTicks : farFlyTicks > 0 ? 0 : 100;
        skyTicks = (press & 0x200) == 0 ? skyTicks : skyTicks > 0 ? 0 : 150;
        spiralTicks = (press & 0x400) == 0 ? spiralTicks : spiralTicks > 0 ? 0 : 150;
        gpsOff = (control[4] & 0x40) != 0;
        levelTicks = Math.max(0, levelTicks - 1);
        if (compassXTicks > 0 && --compassXTicks == 0) {
            compassYTicks = 40;
        } else {
            compassYTicks = Math.max(0, compassYTicks - 1);
        }
        fly();
        voltage = Math.max(9.6, voltage - (flying ? 0.001 : armed ? 0.0002 : 0));
        if (++ticks % 2 == 0) {
            sendTelemetry();
        }
    }

    private void fly() {
        vx = vy = vz = 0;
        if (!flying) {
            skyTicks = farFlyTicks = spiralTicks = 0;
            return;
        }
        double yawRate = 0, forward = 0, right = 0;
        switch (mode) {
            case TAKE_OFF:
                vz = 1;
                mode = h >= 1.5 ? NONE : TAKE_OFF;
                break;
            case LAND:
                vz = h > 3 ? -1.5 : -0.5;
                break;
            case HOME:
                vz = h < backHeight ? 2 : 0;
                if (moveTo(0, 0, 6)) {
                    mode = LAND;
                }
                break;
            case FOLLOW:
                moveTo(targetX, targetY, 5);
                break;
            case AROUND:
                angle += 3 / radius * DT;
                moveTo(targetX + radius * Math.sin(angle), targetY + radius * Math.cos(angle), 5);
                break;
            case POINT:
                if (points.isEmpty()) {
                    mode = NONE;
                } else if (moveTo(points.peek()[0], points.peek()[1], 5)) {
                    points.poll();
                }
                break;
            case FAR:
                Long last = lastCommandTime.get(0x05);
                forward = 5;
                farLeft -= 5 * DT;
                mode = farLeft <= 0 || last == null || System.currentTimeMillis() - last > 1000 ? NONE : FAR;
                break;
            default:
                double max = Math.min(10, 3 * (control[6] + 1));
                right = stick(control[0]) * max;
                forward = stick(control[1]) * max;
                vz = stick(control[2]) * 3;
                yawRate = stick(control[3]) * 90;
        }
        if (skyTicks > 0) {
            skyTicks--;
            vz = 2;
        }
        if (farFlyTicks > 0) {
            farFlyTicks--;
            forward = 5;
        }
        if (spiralTicks > 0) {
            spiralTicks--;
            vz = 1;
            forward = 3;
            yawRate = 36;
        }
        heading = ((heading + yawRate * DT) % 360 + 360) % 360;
        if (forward != 0 || right != 0) {
            double r = Math.toRadians(heading);
            vx = forward * Math.sin(r) + right * Math.cos(r);
            vy = forward * Math.cos(r) - right * Math.sin(r);
        }
        // With obstacle avoidance on, the drone stops short of the obstacle.
        double ox = OBSTACLE_X - x, oy = OBSTACLE_Y - y;
        if (obstacleOn && Math.hypot(ox, oy) < 5 && vx * ox + vy * oy > 0) {
            vx = vy = 0;
        }
        int limit = beginner == 1 ? 30 : distanceLimit;
        double nx = x + vx * DT, ny = y + vy * DT;
        if (Math.hypot(nx, ny) <= limit || Math.hypot(nx, ny) < Math.hypot(x, y)) {
            x = nx;
            y = ny;
        }
        h = Math.min(h + vz * DT, beginner == 1 ? 30 : heightLimit);
        if (h <= 0 && mode != TAKE_OFF) {
            h = 0;
            if (mode == LAND || vz < 0) {
                flying = armed = false;
                mode = NONE;
            }
        }
    }

    /**
     * Flies towards (tx, ty) at up to speed; true once there.
     */
    private boolean moveTo(double tx, double ty, double speed) {
        double dx = tx - x, dy = ty - y, d = Math.hypot(dx, dy);
        if (d < 0.5) {
            vx = vy = 0;
            return true;
        }
        double v = Math.min(speed, d / DT);
        vx = dx / d * v;
        vy = dy / d * v;
        heading = (Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360;
        return false;
    }

    private static double stick(int value) {
        return Math.abs(value - 128) < 10 ? 0 : Math.max(-1, (value - 128) / 127.0);
    }

    private void sendTelemetry() {
        int lat = (int) Math.round((HOME_LAT + y / M_PER_DEG) * 1e7);
        int lng = (int) Math.round((HOME_LNG + x / (M_PER_DEG * Math.cos(Math.toRadians(HOME_LAT)))) * 1e7);
        send(4000, s16(voltage * 100));
        if (ticks % 10 == 0) {
            send(4001, new byte[]{90});
        }
        send(4002, ByteBuffer.allocate(8).putInt(lat).putInt(lng).array());
        send(4003, new byte[]{12});
        send(4004, s16(heading));
        send(4005, s16(Math.hypot(x, y) * 10 / 3));
        send(4006, s16(h * 10));
        send(4007, s16(vz * 10));
        send(4008, s16(Math.hypot(vx, vy) * 10));
        int byte0 = (armed ? 1 : 0) | (flying ? 2 : 0) | (gpsOff ? 0 : 4) | (mode == FOLLOW ? 8 : 0)
                | (mode == AROUND ? 0x10 : 0) | (mode == POINT ? 0x20 : 0) | (mode == HOME ? 0x40 : 0) | (mode == LAND ? 0x80 : 0);
        int byte1 = (levelTicks > 0 ? 1 : 0) | (compassXTicks > 0 ? 2 : 0) | (compassYTicks > 0 ? 4 : 0) | (gpsOff ? 0x10 : 0);
        send(4012, new byte[]{(byte) byte0, (byte) byte1, (byte) (voltage < 10.8 ? 2 : 0), (byte) (mode == FAR ? 0x40 : 0)});
        // Obstacle within 10 m: 1 ahead, 2 behind, 3 left, 4 right of the heading.
        double ox = OBSTACLE_X - x, oy = OBSTACLE_Y - y, d = Math.hypot(ox, oy);
        double bearing = ((Math.toDegrees(Math.atan2(ox, oy)) - heading) % 360 + 360) % 360;
        int direction = d > 10 || !flying ? 0 : bearing < 45 || bearing >= 315 ? 1 : bearing < 135 ? 4 : bearing < 225 ? 2 : 3;
        send(4015, new byte[]{(byte) direction, (byte) Math.min(d, 255), (byte) (obstacleOn ? 1 : 0),
                (byte) ((skyTicks > 0 ? 1 : 0) | (farFlyTicks > 0 ? 2 : 0) | (spiralTicks > 0 ? 4 : 0))});
    }

    private void udpLoop() {
        byte[] buffer = new byte[2048];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                udp.receive(packet);
            } catch (IOException e) {
                return;
            }
            byte[] d = Arrays.copyOf(packet.getData(), packet.getLength());
            if (!powered || d.length < 4 || d[0] != (byte) 0xff || d[1] != 0x53 || d[2] != 0x54) {
                continue;
            }
            int cmd = d[3] & 0xff;
            byte[] value = Arrays.copyOfRange(d, 4, d.length);
            wifi.put(cmd, value);
            byte[] answer = onWifi(cmd, value);
            if (answer != null) {
                byte[] out = new byte[answer.length + 4];
                System.arraycopy(d, 0, out, 0, 3);
                out[3] = (byte) (cmd | 0x80);
                System.arraycopy(answer, 0, out, 4, answer.length);
                try {
                    udp.send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
                } catch (IOException ignored) {
                }
            }
        }
    }

    private synchronized byte[] onWifi(int cmd, byte[] v) {
        ByteBuffer in = ByteBuffer.wrap(v);
        switch (cmd) {
            case 0x01:
                byte[] version = "V1.0.3".getBytes(StandardCharsets.US_ASCII);
                return ByteBuffer.allocate(12 + version.length)
                        .put(new byte[]{13, 3, 1, 2, 1, 0, VideoServer.WIDTH / 16, VideoServer.HEIGHT / 16, 25, 0, 0, 0})
                        .put(version).array();
            case 0x16:
                return new byte[]{(byte) sdResolution};
            case 0x17:
                sdResolution = v.length > 0 ? v[0] : sdResolution;
                return new byte[]{(byte) sdResolution};
            case 0x30:
                video.requestIFrame();
                return null;
            case 0x31:
                return new byte[]{25};
            case 0x32:
                return ByteBuffer.allocate(9).put((byte) 1).putInt(TF_TOTAL).putInt(tfFree).array();
            case 0x33:
                tfFree = TF_TOTAL;
                return new byte[]{1};
            case 0x40:
                boolean ok = v.length >= 9 && in.getInt(1) >= 0 && in.getInt(1) <= 16 << 20;
                firmware = ok ? new byte[in.getInt(1)] : null;
                firmwareCrc = ok ? in.getInt(5) : 0;
                return new byte[]{(byte) (ok ? 1 : 0)};
            case 0x41:
                int index = v.length >= 3 ? in.getShort(1) & 0xffff : -1;
                ok = firmware != null && index >= 0 && index * 1024 + v.length - 3 <= firmware.length;
                if (ok) {
                    System.arraycopy(v, 3, firmware, index * 1024, v.length - 3);
                }
                return new byte[]{(byte) (index >> 8), (byte) index, (byte) (ok ? 1 : 0)};
            case 0x42:
                CRC32 crc = new CRC32();
                crc.update(firmware == null ? new byte[0] : firmware);
                ok = firmware != null && (int) crc.getValue() == firmwareCrc;
                firmware = null;
                return new byte[]{(byte) (ok ? 1 : 0)};
            default:
                // System time (0x20), camera (0x21) and channel (0x29) are only kept (see lastWifi).
                return null;
        }
    }

    private static byte[] s16(double value) {
        short s = (short) Math.round(value);
        return new byte[]{(byte) (s >> 8), (byte) s};
    }

    private static byte sum(byte[] data, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += data[i];
        }
        return (byte) sum;
    }

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }
}
