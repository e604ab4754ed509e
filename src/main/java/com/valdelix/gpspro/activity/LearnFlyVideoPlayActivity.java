/*
 * Builds an android.resource URI from the package name and a raw resource id and starts the player
 * with it under the "path" extra.
 */
package com.valdelix.gpspro.activity;

import android.content.Context;
import android.content.Intent;

import com.valdelix.baselibrary.activity.VideoPlayFilterActivity;

/**
 * The tutorial: plays one of the app's raw videos.
 */
public class LearnFlyVideoPlayActivity extends VideoPlayFilterActivity {

    public static void play(Context context, int rawId) {
        context.startActivity(new Intent(context, LearnFlyVideoPlayActivity.class)
                .putExtra("path", "android.resource://" + context.getPackageName() + "/" + rawId));
    }
}
