/*
 * Receives a video stream from the device over USB, TCP or UDP, rebuilds whole frames in the
 * native VNDK buffer and hands them to a decoder or straight to a frame listener. start() opens
 * one transport, whose callbacks come back here: onConnectSuccess() creates the native stream and
 * the decoders, then starts two worker loops. One loop pulls frames out of VNDK, checks them and
 * queues them in mDecodeQueue; the other drains the queue and decodes. The initialize flag and the
 * queue are shared by both loops, and stop() clears the flag before it releases anything.
 */
package com.valdelix.baselibrary.connect;

import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.connect.decode.StreamInfoManager;
import com.valdelix.baselibrary.connect.decode.cache.FrameCacheManager;
import com.valdelix.baselibrary.connect.decode.hard.DecodeHardManager;
import com.valdelix.baselibrary.connect.decode.soft.DecodeSoftManager;
import com.valdelix.baselibrary.connect.usb.UsbTransportManager;
import com.valdelix.baselibrary.helper.WifiCommandHelper;
import com.valdelix.baselibrary.listeners.OnConnectStateListener;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.FileStreamManager;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.sdk.VNDK;

import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class GetStreamManager implements OnConnectStateListener {
    /**
     * Retry interval in milliseconds while the device is not connected or a connection has failed.
     */
    private final int DELAY_DEVICE_NOT_CONNECTED = 2000;
    /**
     * Watchdog interval in milliseconds for TCP: if no packet arrives for this long, the reconnect
     * runnable runs.
     */
    private final int DELAY_DEVICE_NOT_DATA = 10000;

    /**
     * Created on the first getInstance() call and reused from then on.
     */
    private static GetStreamManager mInstance;

    private OnUpdateFrameListener onUpdateFrameListener;

    /**
     * Used only by the TCP client, so it must be set before start() when TCP is the transport
     * mode.
     */
    private String host;
    /**
     * Used only by the UDP client.
     */
    private int localIpAddress;
    private static final int PORT = 8888;

    private StreamTCPClient streamTCPClient;
    private StreamUDPClient streamUDPClient;

    private ExecutorService mExecutorService = null;

    /**
     * Hand-off between the frame-reading loop (producer) and the decode loop (consumer).
     */
    private final ConcurrentLinkedQueue<byte[]> mDecodeQueue = new ConcurrentLinkedQueue<>();

    /**
     * Bound to the looper of the thread that first builds the instance, so the reconnect runnable
     * runs on that thread.
     */
    private final Handler handler = new Handler(Looper.myLooper());

    private GetStreamManager() {

    }

    public static GetStreamManager getInstance() {
        if (mInstance == null) {
            mInstance = new GetStreamManager();
        }
        return mInstance;
    }

    private volatile boolean initialize = false;

    /**
     * Does nothing when stream capture is turned off in ConfigureInfo.
     */
    public void start() {
        if(!ConfigureInfo.isGetVideoStream) {
            LogManager.getInstance().addLog("isGetVideoStream = " + ConfigureInfo.isGetVideoStream);
            return;
        }

        LogUtils.i("Stream socket start , isDeviceConnected = " + BaseApplication.isDeviceConnected());
        LogManager.getInstance().addLog("Stream socket start , isDeviceConnected = " + BaseApplication.isDeviceConnected());
        // A started USB transport takes priority over the network mode; otherwise
        // PlayInfo.transportMode picks TCP or UDP.
        if (BaseApplication.isDeviceConnected()) {
            if (UsbTransportManager.getInstance().isStart()) {
                UsbTransportManager.getInstance().startGetVideoStream(this);
            } else if (PlayInfo.transportMode == PlayInfo.TransportMode.TCP) {
                streamTCPClient = new StreamTCPClient(host, PORT, this);
                streamTCPClient.connect();
            } else if (PlayInfo.transportMode == PlayInfo.TransportMode.UDP) {
                streamUDPClient = new StreamUDPClient(localIpAddress, PORT, this);
                streamUDPClient.start();
            }
        } else {
            // Removing the pending callback first keeps at most one retry queued, however often
            // start() is called.
            handler.removeCallbacks(reconnectRunnable);
            handler.postDelayed(reconnectRunnable, DELAY_DEVICE_NOT_CONNECTED);
        }
    }


    /**
     * Polls every DELAY_DEVICE_NOT_CONNECTED ms until the device reports connected. It then sends
     * the system time and reopens the chosen transport, closing any old client first so two
     * sockets never share the port.
     */
    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.i("重连 检查", BaseApplication.isDeviceConnected());
            if (BaseApplication.isDeviceConnected()) {
                BaseApplication.getInstance().sendSystemTime();

                if (UsbTransportManager.getInstance().isStart()) {
                    UsbTransportManager.getInstance().startGetVideoStream(GetStreamManager.this);
                } else if (PlayInfo.transportMode == PlayInfo.TransportMode.TCP) {
                    if (streamTCPClient != null)
                        streamTCPClient.close();
                    streamTCPClient = new StreamTCPClient(host, PORT, GetStreamManager.this);
                    streamTCPClient.connect();
                } else if (PlayInfo.transportMode == PlayInfo.TransportMode.UDP) {
                    if (streamUDPClient != null)
                        streamUDPClient.close();
                    streamUDPClient = new StreamUDPClient(localIpAddress, PORT, GetStreamManager.this);
                    streamUDPClient.start();
                }
            } else {
                handler.removeCallbacks(this);
                handler.postDelayed(this, DELAY_DEVICE_NOT_CONNECTED);
            }
        }
    };


    /**
     * Clearing initialize ends both worker loops after their current pass, which stop() waits for
     * (up to a second) before the native stream and decoders are released. Transports are closed
     * before the queue is cleared, so no new data arrives after release.
     */
    public void stop() {
        if(!ConfigureInfo.isGetVideoStream) {
            LogManager.getInstance().addLog("ConfigureInfo.isGetVideoStream = " + ConfigureInfo.isGetVideoStream);
            return;
        }
        LogUtils.i("-------stop------");
        LogManager.getInstance().addLog("Stream socket stop");
        // Cleared first so both worker loops leave their while loops before the executor is
        // awaited.
        initialize = false;
        handler.removeCallbacks(reconnectRunnable);
        UsbTransportManager.getInstance().stopGetVideoStream();
        if (streamTCPClient != null) {
            streamTCPClient.close();
            streamTCPClient = null;
        }

        if (streamUDPClient != null) {
            streamUDPClient.close();
            streamUDPClient = null;
        }


        mDecodeQueue.clear();
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            try {
                mExecutorService.awaitTermination(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, since the exception is swallowed here.
                Thread.currentThread().interrupt();
            }
            mExecutorService = null;
        }

        VNDK.releaseVideoStream();
        DecodeHardManager.getInstance().release();
        DecodeSoftManager.getInstance().release();
        FrameCacheManager.getInstance().release();
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setLocalIpAddress(int localIpAddress) {
        this.localIpAddress = localIpAddress;
    }

    public void setOnUpdateFrameListener(OnUpdateFrameListener onUpdateFrameListener) {
        this.onUpdateFrameListener = onUpdateFrameListener;
    }

    @Override
    public void onConnectSuccess() {
        LogUtils.i("初始化/连接 成功", PlayInfo.streamType, initialize);
        // Guards against repeated success callbacks, for example after a reconnect, which would
        // otherwise recreate the native stream and the decoders while the workers are still
        // running.
        if (!initialize) {
            initialize = true;
            LogManager.getInstance().addLog("Stream socket 初始化/连接 成功 ");
            // The native stream must exist before the workers start, because getOneFrame() reads
            // from it.
            VNDK.createVideoStream(PlayInfo.streamType.getType());

            initDecode();


            if (mExecutorService == null) {
                // Two threads, one for each loop; both loops spin for as long as initialize stays
                // true.
                mExecutorService = Executors.newFixedThreadPool(2);
                mExecutorService.submit(oneFrameRunnable);
                mExecutorService.submit(decodeRunnable);
            }
        }
    }

    @Override
    public void onConnectFail() {
        LogUtils.i("Stream socket 初始化/断开连接");
        LogManager.getInstance().addLog("Stream socket 初始化/连接 失败并重新连接");
        // Reschedules a single reconnect attempt DELAY_DEVICE_NOT_CONNECTED ms later.
        handler.removeCallbacks(reconnectRunnable);
        handler.postDelayed(reconnectRunnable, DELAY_DEVICE_NOT_CONNECTED);
    }


    @Override
    public void onReceive(byte[] buffer, int length) {
        // Feeds raw packets into the native buffer; 872 devices use their own entry point.
        if (PlayInfo.is872()) {
            VNDK.add872Stream(buffer, length);
        } else
            VNDK.addVideoStream(buffer, length);
        StreamInfoManager.getInstance().setFrameSize(length);

        FileStreamManager.getInstance().writeFile(buffer);

        // Each TCP packet pushes the reconnect back by DELAY_DEVICE_NOT_DATA, so a reconnect fires
        // only after 10 s with no data.
        if (streamTCPClient != null && PlayInfo.transportMode == PlayInfo.TransportMode.TCP) {
            handler.removeCallbacks(reconnectRunnable);
            handler.postDelayed(reconnectRunnable, DELAY_DEVICE_NOT_DATA);
        }
    }


    private final Runnable oneFrameRunnable = () -> {
        while (initialize) {
            getOneFrame();
        }
    };

    private final Runnable decodeRunnable = () -> {
        while (initialize) {
            decodeFrame();
        }
    };

    private boolean isRequestIFrame = false;
    private boolean isWaitIFrame = false;

    public boolean isRequestIFrame() {
        return isRequestIFrame;
    }

    public boolean isWaitIFrame() {
        return isWaitIFrame;
    }

    public void setRequestIFrame(boolean requestIFrame) {
        isRequestIFrame = requestIFrame;
    }

    public void setWaitIFrame(boolean waitIFrame) {
        isWaitIFrame = waitIFrame;
    }

    /**
     * Filled by VNDK for each frame: [0] sequence number, [1] frame length, [2] frame type, [3..6]
     * the check bytes compared against the frame's last four bytes.
     */
    private final int[] header = new int[7];

    public void getOneFrame() {
        byte[] bytes;
        if (PlayInfo.streamType == PlayInfo.StreamType.JPEG) {
            // The boolean is false for JPEG and YUV and true for H265 and all other types.
            bytes = VNDK.getVideoOneFrameByByteArray(false, header);
        } else if (PlayInfo.streamType == PlayInfo.StreamType.YUV) {
            bytes = VNDK.getVideoOneFrameByByteArray(false, header);
        } else if (PlayInfo.streamType == PlayInfo.StreamType.H265) {
            bytes = VNDK.getVideoOneFrameByByteArray(true, header);
        } else {
            bytes = VNDK.getVideoOneFrameByByteArray(true, header);
        }
        if (bytes != null) {
            int seq = header[0];
            int len = header[1];
            int type = header[2];
            // An I-frame clears both recovery flags before the checks below, so the I-frame itself
            // is queued rather than dropped.
            if (type == 0xA1) {//I帧，记录一下解析I帧的总长度
                StreamInfoManager.getInstance().setIFrameSize(len);
                isRequestIFrame = false;
                isWaitIFrame = false;
            }
            // While an I-frame is requested, each incoming frame empties the queue and sends the
            // request again.
            if (isRequestIFrame) {
                mDecodeQueue.clear();
                WifiCommandHelper.requestIFrame();
                LogUtils.e("主动发送请求I帧");
                LogManager.getInstance().addLog("主动发送请求I帧");
            } else if (isWaitIFrame) {
                mDecodeQueue.clear();
                LogUtils.e("主动等待I帧");
                LogManager.getInstance().addLog("主动等待I帧");
            } else if (bytes.length == 5) {
                mDecodeQueue.clear();
                if (PlayInfo.streamType == PlayInfo.StreamType.H264)
                    WifiCommandHelper.requestIFrame();
                LogUtils.e("发送请求I帧");
                StringBuilder builder = new StringBuilder();
                builder.append("发送请求I帧");
                builder.append(" 帧序号= ");
                builder.append(seq);
                builder.append("_____");
                builder.append(type);
                LogManager.getInstance().addLog(builder.toString());
            } else {
                // Keeps len-4 to len-1 inside the array. For example, len = 100 with a 120-byte
                // array checks bytes 96 to 99.
                boolean isLenInRange = len >= 4 && len <= bytes.length;
                // Only GK devices are checked, and a frame passes when any one of its last four
                // bytes matches the header check byte in the same position. Other devices skip the
                // check entirely.
                if ((isLenInRange && (bytes[len - 4] == (byte) header[3] || bytes[len - 3] == (byte) header[4] || bytes[len - 2] == (byte) header[5] || bytes[len - 1] == (byte) header[6])) || !PlayInfo.isGK()) {
                    StreamInfoManager.getInstance().countFhFrame();

                    if (!mDecodeQueue.offer(bytes)) {
                        LogManager.getInstance().addLog("mLinkedQueue队列已满");
                        LogUtils.e("GetStreamManager", "mLinkedQueue队列已满");
                    }
                } else {
                    LogUtils.e("校验数据错误");
                    LogManager.getInstance().addLog("校验数据错误,主动等待I帧");
                    mDecodeQueue.clear();
                    // After a failed check, frames are dropped until the next I-frame (type 0xA1)
                    // clears this flag.
                    isWaitIFrame = true;
                }
            }
        }


    }


    /**
     * Set to -1 so the first JPEG frame never matches and always allocates i420Bytes.
     */
    private int jpegWidth = -1;
    private int jpegHeight = -1;
    private final int[] jpegSize = new int[2];
    /**
     * Placeholder. The first valid size differs from -1, so this is replaced before use.
     */
    private byte[] i420Bytes = new byte[1];


    /**
     * Polls rather than blocks, so an empty queue makes the decode loop spin until a frame arrives
     * or initialize is cleared.
     */
    public void decodeFrame() {
        byte[] frame = mDecodeQueue.poll();
        if (frame != null) {
            if (PlayInfo.streamType == PlayInfo.StreamType.H264 || PlayInfo.streamType == PlayInfo.StreamType.H265) {
                decodeFrame(frame);
            } else if (PlayInfo.streamType == PlayInfo.StreamType.YUV) {
                // Only 14400-byte frames are shown, which is a 120x120 Y plane. Frames of any
                // other size are dropped.
                if (onUpdateFrameListener != null && frame.length == 14400) {
                    // 只有Y分量，补齐填充128的U、V分量组成I420数据
                    byte[] data = new byte[21600];
                    byte[] u = new byte[3600];
                    byte[] v = new byte[3600];
                    Arrays.fill(u, (byte) 128);
                    Arrays.fill(v, (byte) 128);

                    System.arraycopy(frame, 0, data, 0, frame.length);
                    System.arraycopy(u, 0, data, frame.length, u.length);
                    System.arraycopy(v, 0, data, frame.length + u.length, v.length);

                    StreamInfoManager.getInstance().setFrameHeight(120);
                    StreamInfoManager.getInstance().setFrameWidth(120);
                    StreamInfoManager.getInstance().countFrame();
                    onUpdateFrameListener.onUpdateFrame(120, 120, data);
                }
            } else {
                // Counted before decoding, so frames that later fail still add to the count.
                StreamInfoManager.getInstance().countFrame();
                int errCode = VNDK.getJPEGPixels(frame, frame.length, jpegSize);
                if (errCode != 0) {
                    LogUtils.e("VNDK.getJPEGPixels 失败");
                    return;
                }
                // Rejects sizes whose I420 buffer would overflow an int. For example, 640x480
                // needs 640*480*3/2 = 460800 bytes.
                if (jpegSize[0] <= 0 || jpegSize[1] <= 0
                        || (long) jpegSize[0] * jpegSize[1] * 3 / 2 > Integer.MAX_VALUE) {
                    LogUtils.e("VNDK.getJPEGPixels 尺寸无效");
                    return;
                }
                // The buffer is reallocated only when the dimensions change. The listener receives
                // the same array each time, and the next frame of equal size overwrites it.
                if (jpegWidth != jpegSize[0] || jpegHeight != jpegSize[1]) {
                    jpegWidth = jpegSize[0];
                    jpegHeight = jpegSize[1];
                    i420Bytes = new byte[jpegWidth * jpegHeight * 3 / 2];

                    StreamInfoManager.getInstance().setFrameWidth(jpegWidth);
                    StreamInfoManager.getInstance().setFrameHeight(jpegHeight);
                }
                errCode = VNDK.convertJPEGToI420(frame, frame.length, i420Bytes, jpegWidth, jpegHeight);
                if (errCode == 0) {
                    onUpdateFrameListener.onUpdateFrame(jpegWidth, jpegHeight, i420Bytes);
                }
            }
        }
    }

    /**
     * Without hardware support, decoding falls back to SOFT. With it, JPEG and YUV switch to
     * NO_DECODE, and H264/H265 keep whatever decodeType is already set. No decoder is initialised
     * for NO_DECODE.
     */
    private void initDecode() {
        boolean isHard = DecodeHardManager.getInstance().isSupportHardDecode();
        LogUtils.d("是否支持硬解码", isHard);
        if (!isHard) {
            PlayInfo.decodeType = PlayInfo.DecodeType.SOFT;
        } else {
            if (PlayInfo.streamType == PlayInfo.StreamType.JPEG || PlayInfo.streamType == PlayInfo.StreamType.YUV) {
                PlayInfo.decodeType = PlayInfo.DecodeType.NO_DECODE;
            }
        }
        if (PlayInfo.decodeType == PlayInfo.DecodeType.HARD) {
            initDecodeHard();
        } else if (PlayInfo.decodeType == PlayInfo.DecodeType.SOFT) {
            initDecodeSoft();
        }
        BaseApplication.getInstance().setCacheFrameInfo();
        boolean isCache = FrameCacheManager.getInstance().isCacheFrameEnable();
        String msg = "缓存帧信息 ： isCacheFrame = " + isCache + " size = " + FrameCacheManager.CACHE_FRAME_SIZE + " time = " + FrameCacheManager.FRAME_INTERVAL_TIME;
        LogManager.getInstance().addLog(msg);
        LogUtils.d(msg);
        // The frame cache gets the listener only when caching is enabled.
        if (isCache) {
            FrameCacheManager.getInstance().setOnUpdateFrameListener(this.onUpdateFrameListener);
        }
    }

    private void initDecodeSoft() {
        LogUtils.d("初始化软解码");
        LogManager.getInstance().addLog("初始化软解码器");
        DecodeSoftManager.getInstance().initDecode();
        DecodeSoftManager.getInstance().setOnUpdateFrameListener(onUpdateFrameListener);
    }

    private void initDecodeHard() {
        // HEVC for H265; every other stream type uses AVC.
        String mimeType = PlayInfo.streamType == PlayInfo.StreamType.H265 ? MediaFormat.MIMETYPE_VIDEO_HEVC : MediaFormat.MIMETYPE_VIDEO_AVC;
        LogUtils.d("初始化硬解码", mimeType);

        LogManager.getInstance().addLog("初始化硬解码器 mime = " + mimeType);
        DecodeHardManager.getInstance().initDecode(mimeType);
        DecodeHardManager.getInstance().setOnUpdateFrameListener(onUpdateFrameListener);
    }

    /**
     * HARD goes to the hardware decoder and every other decode type goes to software. The caller
     * in decodeFrame() ignores the result.
     */
    private boolean decodeFrame(byte[] data) {
        if (PlayInfo.decodeType == PlayInfo.DecodeType.HARD) {
            return DecodeHardManager.getInstance().decodeFrame(data);
        } else {
            return DecodeSoftManager.getInstance().decodeFrame(data);
        }
    }


    /**
     * Receives frame width, height and pixel data. The YUV and JPEG paths here pass I420 data.
     */
    public interface OnUpdateFrameListener {
        void onUpdateFrame(int w, int h, byte[] data);
    }
}
