package com.renvozo.meipaimv.mediaplayer.util;

import android.net.Uri;
import android.text.TextUtils;

/** Two play urls are the same video when scheme, host and path agree; the query (signatures, expiry) is ignored. */
public final class VideoUrlCompareUtils {

    private VideoUrlCompareUtils() {
    }

    public static boolean isUrlSame(String url1, String url2) {
        if (TextUtils.isEmpty(url1) || TextUtils.isEmpty(url2)) return false;
        if (url1.equals(url2)) return true;
        Uri a = Uri.parse(url1);
        Uri b = Uri.parse(url2);
        return TextUtils.equals(a.getScheme(), b.getScheme()) && TextUtils.equals(a.getHost(), b.getHost())
                && TextUtils.equals(a.getPath(), b.getPath());
    }
}
