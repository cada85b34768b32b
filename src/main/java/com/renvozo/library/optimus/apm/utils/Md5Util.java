/*
 * Computes MD5 digests, either as the raw 16 bytes or as a 32-character uppercase hex string built
 * by HexUtil.
 */
package com.renvozo.library.optimus.apm.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {

    public static String generateMD5(byte[] bytes) {
        byte[] res = generateMD5Bytes(bytes);
        if (res != null) {
            return HexUtil.toHexString(res);
        }
        // The empty string means the MD5 algorithm was unavailable.
        return "";
    }

    public static byte[] generateMD5Bytes(byte[] bytes) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            byte[] messageDigest = md.digest();

            return messageDigest;
        } catch (NoSuchAlgorithmException e) {
            ApmLogger.e(e);
            return null;
        }
    }

    public static String generateMD5(String string) {
        // Null or empty input returns null, unlike the empty string returned when MD5 is
        // unavailable.
        if (string == null || string.length() == 0) {
            return null;
        }

        // getBytes uses the platform default charset, so the hash of non-ASCII text depends on it.
        byte[] bytes = string.getBytes();

        byte[] res = generateMD5Bytes(bytes);
        if (res != null) {
            return HexUtil.toHexString(res);
        }

        return "";
    }
}
