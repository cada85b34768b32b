/*
 * Reads resources from the application instance that BaseApplication holds, so callers need no
 * Context; strings resolve in the application's configuration.
 */
package com.renvozo.library.util.app;

import android.content.res.Resources;

import com.renvozo.library.application.BaseApplication;

public class ResourcesUtils {

    private ResourcesUtils() {
    }

    public static Resources getResources() {
        return BaseApplication.getApplication().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }
}
