/*
 * Shows short toasts from any thread by posting to the main thread with the application context
 * saved by init; before init, showShort does nothing.
 */
package com.renvozo.pay.internal.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短 Toast，init 时记下 Application
 */
public class T {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void showShort(final String msg) {
        // Read once into a local so the posted runnable uses exactly the context that was checked
        // for null.
        final Context context = sContext;
        if (context == null) {
            return;
        }
        UIThreadUtil.runOnMainUI(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private T() {
    }
}
