/*
 * Reports whether a context can still host UI: null is invalid, an Activity must be neither
 * finishing nor destroyed, and any other kind of context counts as valid.
 */
package com.renvozo.pay.internal.util;

import android.app.Activity;
import android.content.Context;

/**
 * Context 是否还能用来显示界面：Activity 未结束、未销毁
 */
public class ContextUtils {
    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    private ContextUtils() {
    }
}
