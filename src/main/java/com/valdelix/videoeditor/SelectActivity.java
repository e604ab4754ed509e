/*
 * Starts the video editor by listing the .mp4 files of the folder given in the "path" extra,
 * sorted by name. A tap opens VideoPlayFilterActivity on the chosen file's absolute path. The list
 * is read once in onCreate, so files added later show only when the screen is opened again.
 */
package com.valdelix.videoeditor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valdelix.baselibrary.activity.VideoPlayFilterActivity;
import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.gpspro.R;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

/**
 * The video editor's first step: lists the mp4 videos in one folder; a tap plays the one picked.
 */
public class SelectActivity extends BaseActivity {

    /**
     * The folder travels as the "path" extra; onCreate needs it, since new File(null) throws a
     * NullPointerException.
     */
    public static Intent intent(Context context, String path) {
        return new Intent(context, SelectActivity.class).putExtra("path", path);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_select);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        File[] files = new File(getIntent().getStringExtra("path"))
                .listFiles((dir, name) -> name.toLowerCase(Locale.US).endsWith(".mp4"));
        // listFiles returns null when the path is not a readable directory; that case becomes an
        // empty list.
        File[] videos = files == null ? new File[0] : files;
        // File sorts by path name, and all entries share one folder, so this orders them by file
        // name, e.g. a.mp4 before b.mp4.
        Arrays.sort(videos);
        String[] names = new String[videos.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = videos[i].getName();
        }
        ListView listView = findViewById(R.id.video_list);
        // With no videos the list is empty and the video_empty view shows in its place.
        listView.setEmptyView(findViewById(R.id.video_empty));
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // List positions match indexes in videos because names was built from the same sorted
        // array.
        listView.setOnItemClickListener((parent, view, position, id) ->
                startActivity(VideoPlayFilterActivity.intent(this, videos[position].getAbsolutePath())));
    }
}
