/*
 * Stand-in for the Kwai live SDK (a sign-in service): signs the app in and hands out a push
 * address on a local RTMP stand-in server, which it starts.
 */
package com.kwai.live;

import android.content.Context;

import com.valdelix.standin.RtmpServer;

import java.net.InetAddress;

public class KwaiLive {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    /**
     * The push address, or null before init.
     */
    public static String requestPushUrl() {
        if (context == null) return null;
        return "rtmp://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + RtmpServer.startOnce() + "/live/" + context.getPackageName();
    }
}
