package com.renvozo.library.analytics.base.job;

import android.os.HandlerThread;

/**
 * A handler thread started as soon as it is made, so its looper is ready for the engine.
 */
public class PreloadHandlerThread extends HandlerThread {

    public PreloadHandlerThread(String name) {
        super(name);
        start();
    }
}
