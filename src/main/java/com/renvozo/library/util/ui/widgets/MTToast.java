/*
 * Shows toasts from any thread: show uses the context stored by init, showInCenter its own context
 * or that one as fallback. Each toast is made on the main thread, directly when the caller is
 * already there, else posted to a handler on the main looper.
 */
package com.renvozo.library.util.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows a toast from any thread with the context given to {@link #init(Context)}.
 */
public class MTToast {

    @SuppressLint("StaticFieldLeak")
    private static Context sContext;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private MTToast() {
    }

    public static void init(Context context) {
        if (context != null) {
            // The application context is kept when there is one, so the static field does not hold
            // on to an activity.
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence text, int duration) {
        show(sContext, text, duration, false);
    }

    public static void showInCenter(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT, true);
    }

    private static void show(Context context, CharSequence text, int duration, boolean center) {
        if (context == null) {
            context = sContext;
        }
        // Before init, or with empty text, the call does nothing.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        final Context ctx = context;
        Runnable task = () -> {
            Toast toast = Toast.makeText(ctx, text, duration);
            if (center) {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            sHandler.post(task);
        }
    }
}
