package com.renvozo.puff.uploader.library.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * URL-safe Base64 (with '-' and '_', no line breaks).
 */
public final class UrlSafeBase64 {

    private UrlSafeBase64() {
    }

    public static String encodeToString(String data) {
        return encodeToString(data.getBytes(StandardCharsets.UTF_8));
    }

    public static String encodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
