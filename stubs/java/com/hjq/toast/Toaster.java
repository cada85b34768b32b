// Stand-in for the Toaster library (com.hjq.toast), which no served registry has: the members the app calls.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.toast.config.IToastStyle;

/** Shows toasts through android.widget.Toast, with the view and position of the given or default style. */
public final class Toaster {
    private static Application application;
    private static IToastStyle<?> defaultStyle;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Toaster() {
    }

    public static void init(Application app, IToastStyle<?> style) {
        application = app;
        defaultStyle = style;
    }

    public static void show(CharSequence text) {
        ToastParams params = new ToastParams();
        params.text = text;
        show(params);
    }

    public static void show(int id) {
        if (application == null) return;
        show(application.getText(id));
    }

    public static void show(ToastParams params) {
        if (application == null || params.text == null || params.text.length() == 0) return;
        IToastStyle<?> style = params.style != null ? params.style : defaultStyle;
        MAIN.post(() -> {
            Toast toast = new Toast(application);
            toast.setDuration(Toast.LENGTH_SHORT);
            if (style != null) {
                View view = style.createView(application);
                TextView label = findText(view);
                if (label != null) label.setText(params.text);
                toast.setView(view);
                toast.setGravity(style.getGravity(), style.getXOffset(), style.getYOffset());
            } else {
                toast = Toast.makeText(application, params.text, Toast.LENGTH_SHORT);
            }
            toast.show();
        });
    }

    /** The view itself when it is a TextView, else its first TextView child, depth first. */
    private static TextView findText(View view) {
        if (view instanceof TextView) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
