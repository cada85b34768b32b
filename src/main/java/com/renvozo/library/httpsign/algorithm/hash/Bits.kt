/*
 * Static helpers for hex text, big-endian byte packing, and int rotation and byte reversal.
 */
package com.renvozo.library.httpsign.algorithm.hash

/**
 * Bit and byte helpers of the digest.
 */
object Bits {

    @JvmStatic
    fun toHex(bytes: ByteArray): String {
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            // High nibble first, in lowercase; the masks undo sign extension, so byte -1 gives
            // "ff".
            sb.append(Character.forDigit((b.toInt() shr 4) and 0xf, 16))
            sb.append(Character.forDigit(b.toInt() and 0xf, 16))
        }
        return sb.toString()
    }

    /** The four bytes at offset as a big-endian int. */
    @JvmStatic
    fun toInt(bytes: ByteArray, offset: Int): Int =
        ((bytes[offset].toInt() and 0xff) shl 24) or ((bytes[offset + 1].toInt() and 0xff) shl 16) or
                ((bytes[offset + 2].toInt() and 0xff) shl 8) or (bytes[offset + 3].toInt() and 0xff)

    @JvmStatic
    fun leftRotate(value: Int, bits: Int): Int = Integer.rotateLeft(value, bits)

    /** The int with its byte order reversed. */
    @JvmStatic
    fun rev(value: Int): Int = Integer.reverseBytes(value)

    @JvmStatic
    fun toBytesBigEndian(value: Int, out: ByteArray, offset: Int) {
        for (i in 0 until 4) {
            // Most significant byte first, so 0x01020304 writes 01 02 03 04; out needs 4 bytes
            // from offset.
            out[offset + i] = (value ushr (24 - 8 * i)).toByte()
        }
    }

    @JvmStatic
    fun toBytesBigEndian(value: Long, out: ByteArray, offset: Int) {
        // Same order over 8 bytes, with shifts from 56 down to 0.
        for (i in 0 until 8) {
            out[offset + i] = (value ushr (56 - 8 * i)).toByte()
        }
    }
}
