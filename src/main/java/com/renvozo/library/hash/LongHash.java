/*
 * Static helpers for 64-bit hashing.
 */
package com.renvozo.library.hash;

/** Helpers for hashing long values. */
public final class LongHash {

    /**
     * Three xor-shift-by-33 steps around two multiplications spread every input bit through the
     * result; 0 maps to 0.
     */
    public static final long fmix64(long value) {
        value ^= value >>> 33;
        value *= -49064778989728563L;
        value ^= value >>> 33;
        value *= -4265267296055464877L;
        value ^= value >>> 33;
        return value;
    }

    public static final long readLongLittleEndian(byte[] bytes, int offset) {
        // The top byte needs no mask because its sign extension is shifted out by 56; reads offset
        // through offset+7.
        return (((long) (bytes[offset + 7])) << 56) | ((bytes[offset + 6] & 0xffL) << 48) | ((bytes[offset + 5] & 0xffL) << 40) | ((bytes[offset + 4] & 0xffL) << 32) | ((bytes[offset + 3] & 0xffL) << 24) | ((bytes[offset + 2] & 0xffL) << 16) | ((bytes[offset + 1] & 0xffL) << 8) | ((bytes[offset]) & 0xffL);
    }
}
