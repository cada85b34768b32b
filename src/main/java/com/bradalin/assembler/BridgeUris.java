package com.bradalin.assembler;

import android.content.Context;
import android.net.Uri;

import java.util.Locale;

public final class BridgeUris {
    private static String authority;

    public static Uri buildBridgeUri(Context context, int code) {
        // Locale.ROOT keeps the code as plain ASCII digits whatever the device locale, so code 403
        // always gives a path ending in internal_bridge/403.
        return Uri.parse(String.format(Locale.ROOT, "content://%s/%s/%d", resolveAuthority(context), "internal_bridge", code));
    }

    private static String resolveAuthority(Context context) {
        String auth = authority;
        if (auth != null) {
            return auth;
        }
        auth = context.getPackageName() + ".analytics.zipper";
        authority = auth;
        return auth;
    }
}
