// Stand-in for the Toaster library (com.hjq.toast), which no served registry has: the members the app calls.
package com.hjq.toast.config;

import android.content.Context;
import android.view.View;

/** How a toast looks: its view and where it shows. */
public interface IToastStyle<V extends View> {
    V createView(Context context);

    int getGravity();

    int getXOffset();

    int getYOffset();
}
