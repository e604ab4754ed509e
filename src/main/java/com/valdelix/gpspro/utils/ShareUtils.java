/*
 * Wraps a file in a FileProvider content URI and opens the system chooser with a plain-text send
 * intent.
 */
package com.valdelix.gpspro.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Offers a file to other apps through the share sheet.
 */
public class ShareUtils {

    /**
     * The file must lie under a path of res/xml/file_paths.xml.
     */
    public static void shareTxtFile(Activity activity, File file) {
        // The authority is the package name plus ".fileprovider" and must match the app's provider
        // declaration; the read grant lets the receiving app open the URI.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, file.getName()));
    }
}
