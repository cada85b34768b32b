package com.renvozo.library.account.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the tokens and client ids the SDK stores or shares, and decodes them. The native cipher
 * of the crypt library can't be had here, so the values are Base64 (URL-safe, no padding).
 */
public class AccountSdkSecretUtil {

    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

    /** encrypt: the encoded form of value; otherwise the value decoded, or null when it is no code. */
    public static String desAndEncode(String value, boolean encrypt) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        if (encrypt) {
            return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), FLAGS);
        }
        try {
            return new String(Base64.decode(value, FLAGS), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
