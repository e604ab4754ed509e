/*
 * Plays an H265 stream file from the assets folder through the native stream and the soft decoder.
 * start() creates the native stream and decoder, opens the asset, and schedules two periodic tasks
 * on a two-thread pool. inputStreamTask pushes up to 5 KB of file bytes into the native stream
 * every 5 ms. decodeTask pulls one parsed frame every 33 ms, writes it out through
 * FileStreamManager and hands it to DecodeSoftManager unless GetStreamManager is waiting for an
 * I-frame. release() stops the pool before it frees the native stream and closes the asset.
 */
package com.valdelix.baselibrary.utils;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.connect.GetStreamManager;
import com.valdelix.baselibrary.connect.decode.soft.DecodeSoftManager;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.sdk.VNDK;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Reads an H265 stream file from the assets folder, feeds it to the native stream
 * and passes the parsed frames to the soft decoder.
 */

public class FHFileParser {

    private FileStreamUtils fileStreamUtils;

    private ScheduledExecutorService mExecutorService;
    private boolean isStart = false;


    // H265
    private final int[] header = new int[3];
    private final int[] deInfo = new int[3];


    private final ByteBuffer deBuffer = ByteBuffer.allocateDirect(4 * 1024 * 1024);
    private byte[] deBytes = null;

    private int deWidth = -1;
    private int deHeight = -1;

    private int deSize;
    private InputStream inputStream = null;
    /**
     * Runs every 5 ms, starting 50 ms after start(). At end of file read returns -1, so every
     * later run returns without feeding anything, and the task stays scheduled until release().
     */
    private final Runnable inputStreamTask = new Runnable() {
        @Override
        public void run() {
            byte[] chunk = new byte[1024 * 5];
            int readLen;
            // The catch below keeps the schedule alive, because with scheduleAtFixedRate a run
            // that throws cancels every later run of this task.
            try {
                if (inputStream == null)
                    return;
                readLen = inputStream.read(chunk);
                if (readLen <= 0)
                    return;

                // The native call gets an array exactly readLen long; a final read of 1200 bytes,
                // for example, passes a 1200-byte array.
                byte[] realData = new byte[readLen];
                System.arraycopy(chunk, 0, realData, 0, readLen);
                VNDK.addVideoStream(realData, readLen);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private int count = 0;
    /**
     * Runs every 33 ms (about 30 frames a second), starting 100 ms after start(), so the reader
     * has a 50 ms head start to buffer data. header is reused and read as sequence, length and
     * type after each call. A null frame means no frame is ready yet.
     */
    private final Runnable decodeTask = new Runnable() {
        @Override
        public void run() {
            byte[] frame = VNDK.getVideoOneFrameByByteArray(false, header);
            if (frame == null)
                return;
            int seq = header[0];
            int len = header[1];
            int type = header[2];

            count=count+1;
            LogUtils.d("order = ", count, seq, len, type, PlayInfo.streamType);
            FileStreamManager.getInstance().writeFile(frame);
            // A type 0xa1 frame clears the wait flag before the check below, so that frame itself
            // is decoded.
            if (type == 0xa1) {
                GetStreamManager.getInstance().setWaitIFrame(false);
            }
            if (GetStreamManager.getInstance().isWaitIFrame()) {
                LogUtils.e("主动等待I帧");
            } else {
                // A 5-byte frame is only logged and is never passed to the decoder.
                if (frame.length == 5) {
                    LogUtils.e("发送请求I帧");
                } else {
                    DecodeSoftManager.getInstance().decodeFrame(frame);
                }

            }

        }
    };


    public void start(String filePath) {
        try {

            //创建H265流
            VNDK.createVideoStream(PlayInfo.StreamType.H265.getType());
            if (!VNDK.initDecode(1)) {
                LogUtils.e("初始化解码器失败");
            }
            // Set after the native stream is created, so other code reading PlayInfo.streamType
            // sees H265 for this stream.
            PlayInfo.streamType = PlayInfo.StreamType.H265;

            DecodeSoftManager.getInstance().initDecode();
            inputStream = BaseApplication.getInstance().getApplicationContext().getAssets().open(filePath);
            mExecutorService = Executors.newScheduledThreadPool(2);
            mExecutorService.scheduleAtFixedRate(inputStreamTask, 50, 5, TimeUnit.MILLISECONDS);
            mExecutorService.scheduleAtFixedRate(decodeTask, 100, 33, TimeUnit.MILLISECONDS);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * shutdown() starts no new runs; a task already running is waited for (up to a second) before
     * the native stream is released and the asset closed.
     */
    public void release() {
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            try {
                mExecutorService.awaitTermination(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mExecutorService = null;
        }
        VNDK.releaseVideoStream();
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            inputStream = null;
        }
    }
}
