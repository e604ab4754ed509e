/*
 * Appends text lines to one log file in a "Logcat" folder under the app's external cache
 * directory, writing from a single background thread. init must run first to open the file in
 * append mode; submit then wraps that stream in a UTF-8 writer and starts a worker that takes
 * lines from logQueue and writes them, flushing at most about once a second. addLog can be called
 * from any thread and only queues a line. close stops the worker and queues closeTask on the same
 * executor, which writes the remaining lines and closes the streams.
 */
package com.valdelix.baselibrary.log;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.SystemUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

class LogWriter {
    private final String folderName = "Logcat";
    private final String SUFFIX = ".db";

    LogWriter() {
    }

    public void init(String fileName) {
        // The name is brand, app name and fileName joined by "_" plus SUFFIX; for fileName "x" it
        // ends "_x.db".
        String saveFile = SystemUtil.getDeviceBrand() + "_" + AppUtils.getAppName() + "_" + fileName + SUFFIX;
        File file = new File(BaseApplication.getInstance().getExternalCacheDir(), folderName);
        if (!file.exists()) {
            // mkdir creates only this last folder and its result is ignored, so the cache
            // directory itself must already exist.
            file.mkdir();
        }
        File logFile = new File(file, saveFile);

        LogUtils.d("saveFile", logFile.exists());

        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // Append mode keeps earlier sessions' lines; an open failure is rethrown unchecked, so
            // init either opens outputStream or throws.
            outputStream = new FileOutputStream(logFile, true);

        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }

    }


    private BufferedWriter writer;
    private ExecutorService mExecutorService;
    private Future<?> mLogTaskFuture;

    /**
     * Unbounded, so addLog never blocks and lines pile up here until the worker or closeTask takes
     * them.
     */
    private final BlockingQueue<String> logQueue = new LinkedBlockingQueue<>();
    private boolean loggingActive = false;
    private FileOutputStream outputStream = null;

    /**
     * Needs init to have opened outputStream first; each call makes a new executor, and the Future
     * is kept so close can interrupt the worker.
     */
    public void submit() {
        // Translate byte into character, written in a memory buffer (8K chars by default)
        writer = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
        mExecutorService = Executors.newSingleThreadExecutor();

        mLogTaskFuture = mExecutorService.submit(addLogTask);
    }

    private final Runnable addLogTask = new Runnable() {
        @Override
        public void run() {
            // Without a writer the worker exits at once and queued lines wait for closeTask.
            if (writer == null)
                return;
            try {
                loggingActive = true;
                long lastFlushTime = System.currentTimeMillis(); // Initialize the last flush time

                // Puts an empty line first, separating this session's lines from earlier content
                // in the appended file.
                writer.newLine();
                while (loggingActive) {
                    String log;
                    try {
                        // Blocks until a line arrives, so clearing loggingActive is seen only
                        // after the next line or the interrupt that close sends.
                        log = logQueue.take();
                    } catch (InterruptedException e) {
                        break;
                    }

                    writer.write(log);
                    writer.newLine();


                    // Check if one second has passed since the last flush
                    long currentTime = System.currentTimeMillis();
                    // The time is checked only after a line is written: with the last flush at 0
                    // ms and lines at 400 ms and 1200 ms, the second line flushes both, while a
                    // lone line at 400 ms stays buffered until a later line or the final flush.
                    if (currentTime - lastFlushTime > 1000) {
                        writer.flush();
                        lastFlushTime = currentTime;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on interrupt or write error too, so buffered lines reach the file before
                // closeTask runs.
                try {
                    if (writer != null)
                        writer.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    public void addLog(boolean enableTimeStamp, String log) {
        String timeInfo = log;
        if (enableTimeStamp) {
            // A new formatter per call means threads calling addLog share no SimpleDateFormat; the
            // line becomes e.g. "14:03:07: text".
            timeInfo = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date()) + ": " + log;
        }
        logQueue.add(timeInfo);
    }

    /**
     * Requires submit to have run. The order matters: clear the flag, interrupt the blocked take,
     * then queue closeTask, which the single thread runs only after the worker returns; the
     * executor then gets 300 ms before shutdownNow.
     */
    public void close() {
        loggingActive = false;
        try {
            // Interrupts the worker's wait for a line; closeTask then runs on the same thread.
            mLogTaskFuture.cancel(true);
            mExecutorService.submit(closeTask);
            mExecutorService.shutdown();
            if (!mExecutorService.awaitTermination(300, TimeUnit.MILLISECONDS)) {
                mExecutorService.shutdownNow();
            }
        } catch (final InterruptedException e) {
            // Restores the caller's interrupt status after the wait was cut short.
            Thread.currentThread().interrupt();
            mExecutorService.shutdownNow();
        } finally {
            // Dropping the executor lets a later submit start a fresh one.
            mExecutorService = null;
        }
    }

    private final Runnable closeTask = new Runnable() {
        @Override
        public void run() {
            try {

                if (logQueue.size() > 0) {
                    // Takes a count first so only lines present now are written, one flush per
                    // line; lines added afterwards stay in the queue.
                    int size = logQueue.size();
                    for (int i = 0; i < size; i++) {
                        String log = logQueue.poll();
                        writer.write(log);
                        writer.newLine();
                        writer.flush();
                    }
                }

                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                    outputStream = null;
                }

                if (writer != null) {
                    writer.close();
                    writer = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };


    public File[] getFiles() {
        File f = new File(BaseApplication.getInstance().getExternalCacheDir(), folderName);
        if (!f.exists())
            f.mkdir();
        File[] files = f.listFiles();
        // Newest first by lastModified; Arrays.sort on objects is stable, so files with equal
        // times keep listFiles order.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                if (o1.lastModified() - o2.lastModified() > 0)
                    return -1;
                else if (o1.lastModified() == o2.lastModified())
                    return 0;
                else
                    return 1;
            }
        });
        return files;
    }


}
