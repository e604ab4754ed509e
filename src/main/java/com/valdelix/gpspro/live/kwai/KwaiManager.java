/*
 * Wraps the live SDK: init once with a context, then fetch a push address per broadcast.
 */
package com.valdelix.gpspro.live.kwai;

import android.content.Context;

import com.kwai.live.KwaiLive;

/**
 * Kwai live: signs the app in and gives the push address for a broadcast.
 */
public class KwaiManager {
    private static final KwaiManager INSTANCE = new KwaiManager();

    public static KwaiManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        KwaiLive.init(context.getApplicationContext());
    }

    /**
     * Blocks on the network: call it off the main thread. Null if sign-in fails.
     */
    public String getPushUrl() {
        // Returns the SDK's answer as is, null included.
        return KwaiLive.requestPushUrl();
    }
}
