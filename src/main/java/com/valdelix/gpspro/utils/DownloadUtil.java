/*
 * A stateless singleton starts a new thread for each download call. The body streams into a
 * temporary ".part" file next to the target and is renamed to the final name only after the whole
 * body has been read. Progress, success and failure are reported by posting to the activity's UI
 * thread.
 */
package com.valdelix.gpspro.utils;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file over HttpURLConnection (so the http.proxyHost/http.proxyPort settings apply) on
 * its own thread. The listener hears back on the activity's main thread; a failed download leaves
 * the file as it was.
 */
public class DownloadUtil {

    private static final DownloadUtil mInstance = new DownloadUtil();

    public interface OnDownloadListener {
        void onDownloadSuccess();

        /**
         * @param progress 0 to 100; 100 throughout when the server gives no length.
         */
        void onDownloading(int progress);

        void onDownloadFailed();
    }

    public static DownloadUtil get() {
        return mInstance;
    }

    public void download(Activity activity, String dir, String url, String fileName, OnDownloadListener listener) {
        new Thread(() -> {
            // Writing under the .part name keeps a half-written body from appearing under the
            // final file name.
            File part = new File(dir, fileName + ".part");
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // Any final status other than 200 becomes an IOException, so it takes the same
                // failure path.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                long total = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                        done += len;
                        // Progress is done over total in percent, e.g. 250 of 1000 bytes gives 25.
                        // With an unknown length, total is -1, so the divisor becomes done and the
                        // result is 100.
                        int progress = (int) (done * 100 / Math.max(total, done));
                        // One UI post is made per read, and each carries its own progress value.
                        activity.runOnUiThread(() -> listener.onDownloading(progress));
                    }
                } finally {
                    connection.disconnect();
                }
                if (!part.renameTo(new File(dir, fileName))) {
                    throw new IOException("cannot save " + fileName);
                }
                activity.runOnUiThread(listener::onDownloadSuccess);
            } catch (IOException e) {
                part.delete();
                activity.runOnUiThread(listener::onDownloadFailed);
            }
        }).start();
    }
}
