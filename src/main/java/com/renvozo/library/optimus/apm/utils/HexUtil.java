/*
 * Converts between byte arrays and uppercase hexadecimal text, two characters per byte with the
 * high nibble first. Md5Util uses it to format digests.
 */
package com.renvozo.library.optimus.apm.utils;

import android.text.TextUtils;

public final class HexUtil {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'};

    private static final String HEX_CHARS = "0123456789ABCDEF";

    /**
     * 将字节数组转换成16进制的字符串
     */
    public static String toHexString(byte[] bytes) {
        final StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking undoes sign extension: byte -1 (0xFF) gives 0xF0 >>> 4 = 15 and 0x0F, so the
            // output is FF.
            ret.append(HEX_DIGITS[(b & 0xF0) >>> 4]);
            ret.append(HEX_DIGITS[b & 0x0F]);
        }
        return ret.toString().toUpperCase();
    }

    /**
     * 将16进制的字符串转成字节数组
     */
    public static byte[] parseHexString(String hexStr) {
        if (TextUtils.isEmpty(hexStr)) {
            // Null and empty input both give an empty array.
            return new byte[0];
        }
        hexStr = hexStr.toUpperCase();
        int itemSize = 2;
        // Upper-casing lets lower-case digits through. Odd lengths drop the last character, so
        // "1a2" yields one byte, 0x1A.
        int len = hexStr.length() / itemSize;
        char[] chars = hexStr.toCharArray();
        byte[] ret = new byte[len];
        for (int i = 0; i < len; i++) {
            ret[i] = (byte) (hexCharToByte(chars[i * itemSize]) << 4
                    | hexCharToByte(chars[i * itemSize + 1]));
        }
        return ret;
    }

    private static byte hexCharToByte(char ch) {
        return (byte) HEX_CHARS.indexOf(ch);
    }
}
