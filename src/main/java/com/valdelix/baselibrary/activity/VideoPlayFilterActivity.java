/*
 * Fullscreen screen that plays one video. intent(context, path) stores the path in the extra
 * "path", and onCreate parses it as a URI, attaches a MediaController and starts playback at once.
 */
package com.valdelix.baselibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.gpspro.R;

/**
 * The album's video player: plays the file given by intent(context, path).
 */
public class VideoPlayFilterActivity extends BaseActivity {

    /**
     * Whether the album offers the VR view; the app switches it off at start.
     */
    public static boolean isShowVr = true;

    public static Intent intent(Context context, String path) {
        return new Intent(context, VideoPlayFilterActivity.class).putExtra("path", path);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_video_play);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        VideoView videoView = findViewById(R.id.video_view);
        // The controller gives play, pause and seek controls over the VideoView.
        videoView.setMediaController(new MediaController(this));
        // The extra must be present, so start this screen through intent(context, path).
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("path")));
        videoView.start();
    }
}
