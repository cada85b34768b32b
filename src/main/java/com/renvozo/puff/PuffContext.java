/*
 * Stores the application context, or the given context if it has none; null is ignored, getContext
 * returns null until a context is held, and volatile makes the latest one visible across threads.
 */
package com.renvozo.puff;

import android.content.Context;

/**
 * Holds the application context Puff was configured with.
 */
public final class PuffContext {
    private static volatile Context context;

    private PuffContext() {
    }

    public static void holdContext(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }
}
