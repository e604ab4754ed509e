/*
 * Lists the files from LogManager.getFiles by name. The chosen file is read whole into a string
 * and either shown in a dialog or sent through the share chooser as plain text. mFiles is replaced
 * together with the adapter, so list positions always index the same array.
 */
package com.valdelix.baselibrary.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.gpspro.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The log files, newest first; a tap shows or shares one. Delete all shows only where
 * ConfigureInfo.LOG_SHOW_DELETE_ALL allows it.
 */
public class LogListActivity extends BaseActivity {

    private ListView mListView;
    private File[] mFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_log_list);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        View deleteAll = findViewById(R.id.log_delete_all);
        deleteAll.setVisibility(ConfigureInfo.LOG_SHOW_DELETE_ALL ? View.VISIBLE : View.GONE);
        deleteAll.setOnClickListener(v -> {
            // Deletes the files from the last refresh, then reloads so the list shows what
            // remains.
            for (File file : mFiles) {
                file.delete();
            }
            refresh();
        });
        mListView = findViewById(R.id.log_list);
        // position indexes mFiles directly, which holds because the adapter is built from that
        // same array.
        mListView.setOnItemClickListener((parent, view, position, id) -> choose(mFiles[position]));
        refresh();
    }

    private void refresh() {
        mFiles = LogManager.getFiles();
        String[] names = new String[mFiles.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = mFiles[i].getName();
        }
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    private void choose(File file) {
        String[] items = {getString(R.string.log_show), getString(R.string.log_share)};
        new AlertDialog.Builder(this).setTitle(file.getName()).setItems(items, (dialog, which) -> {
            // The file is read before either choice, so both show the same text, or the error
            // message if reading failed.
            String text = read(file);
            if (which == 0) {
                new AlertDialog.Builder(this).setTitle(file.getName()).setMessage(text)
                        .setPositiveButton(R.string.confirm, null).show();
            } else {
                Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, file.getName()).putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(intent, file.getName()));
            }
        }).show();
    }

    /**
     * Never throws: on an IOException the returned text is the exception message instead of the
     * log.
     */
    private static String read(File file) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at the end of the file, which ends the loop.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            return e.getMessage();
        }
        // Bytes become text in the platform default charset.
        return out.toString();
    }
}
