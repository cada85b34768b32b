package com.renvozo.puff.uploader.library;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread where upload progress is reported, in order.
 */
public final class AsyncHandler {
    private static volatile AsyncHandler instance;
    private final Handler handler;

    private AsyncHandler() {
        final HandlerThread thread = new HandlerThread("Puff-AsyncHandler");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static AsyncHandler getInstance() {
        if (instance == null) {
            synchronized (AsyncHandler.class) {
                if (instance == null) {
                    instance = new AsyncHandler();
                }
            }
        }
        return instance;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
