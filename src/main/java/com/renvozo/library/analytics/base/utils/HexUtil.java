/*
 * Static helpers that turn bytes into lowercase hex text and back, and XOR data with a key
 * repeated over its length.
 */
package com.renvozo.library.analytics.base.utils;

import java.nio.charset.StandardCharsets;

/**
 * Hex text to bytes and back.
 */
public final class HexUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private HexUtil() {
    }

    /**
     * Reads each pair of characters as one byte, so "0aff" gives {10, -1}; a trailing odd
     * character is ignored, and a pair that is not hex throws NumberFormatException.
     */
    public static byte[] parseHexString(String hex) {
        final int length = hex.length() / 2;
        final byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String toHexString(byte[] bytes) {
        final char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking after the shift drops the sign bits, so byte -1 gives index 15 and the text
            // "ff".
            chars[2 * i] = HEX[(bytes[i] >> 4) & 0xf];
            chars[2 * i + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(chars);
    }

    /**
     * XORs each byte with the key's bytes, repeated over the data.
     */
    public static byte[] xorWithKey(byte[] data, String key) {
        final byte[] k = key.getBytes(StandardCharsets.UTF_8);
        final byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // Key byte i % k.length repeats the key over the data; the key must be non-empty, or
            // the modulo throws ArithmeticException.
            out[i] = (byte) (data[i] ^ k[i % k.length]);
        }
        return out;
    }
}
