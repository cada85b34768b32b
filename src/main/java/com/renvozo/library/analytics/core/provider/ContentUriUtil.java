package com.renvozo.library.analytics.core.provider;

import android.content.Context;

/**
 * Addresses of the Teemo task provider ({@link ActivityTaskProvider}).
 */
public final class ContentUriUtil {

    private ContentUriUtil() {
    }

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".analytics.zipper";
    }

    public static String getUriString(Context context, String path) {
        return "content://" + getAuthority(context) + "/" + path;
    }

    public static String getContentUri(Context context, String path) {
        // Returns the same string as getUriString; no Uri object is built.
        return getUriString(context, path);
    }
}
