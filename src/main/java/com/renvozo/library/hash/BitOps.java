/*
 * Small int bit helpers.
 */
package com.renvozo.library.hash;

public class BitOps {

    public static int rotateLeft(int i, int distance) {
        // A distance of 0 returns i, since Java masks the shift of 32 to 0; rotateLeft(0x80000001,
        // 1) gives 0x00000003.
        int actual = distance % 32;
        return (i >>> (32 - actual)) | (i << actual);
    }

    public static int readIntBigEndian(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xff) << 24) | ((bytes[offset + 1] & 0xff) << 16) | ((bytes[offset + 2] & 0xff) << 8) | (bytes[offset + 3] & 0xff);
    }
}
