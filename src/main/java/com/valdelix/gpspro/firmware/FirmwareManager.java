/*
 * Runs one firmware upgrade at a time on its own worker thread: upgrade reads the whole file, send
 * walks the start, block and end steps, and request sends each step and waits on a queue that
 * processData fills with incoming answers. The answer queue and the isUpgrading flag are shared
 * between the receiving thread and the worker; the flag both gates processData and refuses a
 * second upgrade. Progress, once per accepted block, and the final result are posted to the main
 * looper.
 */
package com.valdelix.gpspro.firmware;

import android.os.Handler;
import android.os.Looper;

import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.gpspro.drone.wifi.WifiDataSendManager;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

/**
 * Firmware upgrade of the Wi-Fi module or the flight controller over the Wi-Fi link: 0x40 start
 * [target, size u32, CRC-32 u32], 0x41 block [target, index u16, up to 1 KB], 0x42 end [target].
 * The module answers each with command | 0x80 and [(index u16 for a block,) 1 ok / 0 fail]; a step
 * without an answer in 2 s is sent again, three times at most. Listener calls come on the main
 * thread.
 */
public class FirmwareManager {

    /**
     * Sent as the first value byte of every step, so the module knows which part the image is for.
     */
    public static final int TARGET_WIFI = 0;
    public static final int TARGET_CONTROL = 1;

    public interface OnUpgradeListener {
        void onProgress(int percent);

        void onSuccess();

        void onFail();
    }

    private static final int CMD_START = 0x40;
    private static final int CMD_BLOCK = 0x41;
    private static final int CMD_END = 0x42;
    private static final int BLOCK_SIZE = 1024;
    /**
     * Milliseconds each try waits; with MAX_SEND a silent module costs about 6 s per step before
     * the upgrade fails.
     */
    private static final int ANSWER_TIME = 2000;
    private static final int MAX_SEND = 3;

    private static final FirmwareManager mInstance = new FirmwareManager();

    /**
     * Hands answers from the thread calling processData to the upgrade thread blocked in request;
     * unbounded, so offer never drops.
     */
    private final BlockingQueue<byte[]> mAnswers = new LinkedBlockingQueue<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because processData's thread reads it while the upgrade thread writes it.
     */
    private volatile boolean isUpgrading;

    public static FirmwareManager getInstance() {
        return mInstance;
    }

    /**
     * Takes the module's upgrade answers while an upgrade runs.
     */
    public void processData(byte[] data) {
        // Keeps only messages with the three fixed header bytes and an answer code from 0xC0 to
        // 0xC2; the length test guarantees at least one byte after the code, which request reads
        // as the result.
        if (isUpgrading && data.length > 4 && data[0] == (byte) 0xff && data[1] == 0x53 && data[2] == 0x54
                && (data[3] & 0xff) >= (CMD_START | 0x80) && (data[3] & 0xff) <= (CMD_END | 0x80)) {
            mAnswers.offer(data);
        }
    }

    /**
     * One upgrade at a time: a call while one runs fails at once.
     */
    public void upgrade(int target, File file, OnUpgradeListener l) {
        // In this busy case onFail runs on the caller's thread, not posted to the main looper.
        if (isUpgrading) {
            l.onFail();
            return;
        }
        isUpgrading = true;
        new Thread(() -> {
            boolean ok = false;
            try {
                // The whole image is held in memory; a read error or interrupt ends as a failure
                // after logging.
                ok = send(target, Files.readAllBytes(file.toPath()), l);
            } catch (IOException | InterruptedException e) {
                LogUtils.e("firmware", e.getMessage());
            }
            // Cleared before the result is posted, so a listener may start the next upgrade from
            // onSuccess or onFail.
            isUpgrading = false;
            boolean success = ok;
            mMainHandler.post(() -> {
                if (success) {
                    l.onSuccess();
                } else {
                    l.onFail();
                }
            });
        }, "firmware-upgrade").start();
    }

    private boolean send(int target, byte[] firmware, OnUpgradeListener l) throws InterruptedException {
        // CRC-32 over the whole image, sent with the start step so the module can check what it
        // received.
        CRC32 crc = new CRC32();
        crc.update(firmware);
        // Nine bytes: target, then size and CRC as big-endian ints (ByteBuffer's default order);
        // the cast keeps all 32 CRC bits.
        if (!request(CMD_START, ByteBuffer.allocate(9).put((byte) target)
                .putInt(firmware.length).putInt((int) crc.getValue()).array())) {
            return false;
        }
        // Rounds up: a 2500-byte image gives (2500 + 1023) / 1024 = 3 blocks.
        int blocks = (firmware.length + BLOCK_SIZE - 1) / BLOCK_SIZE;
        for (int i = 0; i < blocks; i++) {
            // Only the last block is short: for 2500 bytes the third block is 2500 - 2048 = 452
            // bytes.
            int length = Math.min(BLOCK_SIZE, firmware.length - i * BLOCK_SIZE);
            // The index goes out as 16 bits, so indexes stay distinct for images up to 65536
            // blocks (64 MiB).
            if (!request(CMD_BLOCK, ByteBuffer.allocate(length + 3).put((byte) target)
                    .putShort((short) i).put(firmware, i * BLOCK_SIZE, length).array())) {
                return false;
            }
            // For 3 blocks this reports 33, 66 and 100.
            int percent = (i + 1) * 100 / blocks;
            mMainHandler.post(() -> l.onProgress(percent));
        }
        // Reached only after every block was accepted; its answer decides the whole upgrade.
        return request(CMD_END, new byte[]{(byte) target});
    }

    /**
     * Sends one step and waits for its answer: true when the module took it.
     */
    private boolean request(int cmd, byte[] value) throws InterruptedException {
        // Drops answers left from an earlier step so they cannot be taken for this one.
        mAnswers.clear();
        for (int i = 0; i < MAX_SEND; i++) {
            WifiDataSendManager.getInstance().send(cmd, value);
            // Each send gets its own 2 s deadline.
            long end = System.currentTimeMillis() + ANSWER_TIME;
            byte[] answer;
            // Waits only for the time left; once the deadline passes the timeout is zero or less,
            // poll returns null at once and the step is sent again. Answers to other commands are
            // discarded.
            while ((answer = mAnswers.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
                // A block's answer names its index, so a late answer to a block sent again is skipped.
                if ((answer[3] & 0xff) == (cmd | 0x80) && (cmd != CMD_BLOCK
                        || answer.length > 6 && answer[4] == value[1] && answer[5] == value[2])) {
                    // A matching answer ends the step at once, even when it reports failure; a
                    // refused step is not sent again.
                    return answer[answer.length - 1] == 1;
                }
            }
        }
        // Three sends without a matching answer.
        return false;
    }
}
