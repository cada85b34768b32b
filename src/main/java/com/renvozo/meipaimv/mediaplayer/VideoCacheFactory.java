package com.renvozo.meipaimv.mediaplayer;

import android.content.Context;

import java.io.File;

/** Where the player's video cache lives by default: "video-cache" in the app's cache directory. */
public final class VideoCacheFactory {

    private VideoCacheFactory() {
    }

    public static File getDefaultCache(Context context) {
        return new File(context.getCacheDir(), "video-cache");
    }
}
