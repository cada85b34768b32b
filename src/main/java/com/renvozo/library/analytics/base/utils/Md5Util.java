/*
 * Computes MD5 digests of bytes or UTF-8 text, as the raw 16 bytes or as 32 lowercase hex
 * characters through HexUtil.
 */
package com.renvozo.library.analytics.base.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests.
 */
public final class Md5Util {

    private Md5Util() {
    }

    public static byte[] generateMD5Bytes(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so a missing algorithm is turned into an
            // unchecked error instead of a checked one.
            throw new IllegalStateException(e);
        }
    }

    public static String generateMD5(byte[] data) {
        return HexUtil.toHexString(generateMD5Bytes(data));
    }

    public static String generateMD5(String text) {
        // Null text gives null rather than a digest.
        return text == null ? null : generateMD5(text.getBytes(StandardCharsets.UTF_8));
    }
}
