/*
 * Static byte helpers used by the A/B request code: hex conversion in both directions, conversion
 * between an int and a byte array in either byte order, concatenation, and whole-file read and
 * write through file channels. File errors are logged and reported as false or null rather than
 * thrown.
 */
package com.bradalin.abtesting;

import android.text.TextUtils;

import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.IoUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class BytesUtil {
    /**
     * 字节转16进制字符串
     */
    public static String bytesToHex(byte[] bytes, boolean isPrepend0x) {
        // Null or empty input gives null, not an empty string.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        String stmp;
        for (byte b : bytes) {
            // Masking with 0xFF turns negative bytes into 0–255 before formatting. For example,
            // {0x0A, (byte)0xFF} gives "0aff", or "0x0a 0xff " with the prefix flag, where each
            // entry is followed by a space.
            stmp = Integer.toHexString(b & 0xFF);
            if (isPrepend0x) {
                builder.append("0x");
            }
            if (stmp.length() < 2) {
                builder.append(0);
            }
            builder.append(stmp);
            if (isPrepend0x) {
                builder.append(" ");
            }
        }
        return builder.toString();
    }

    /**
     * 字节数组在指定文件中生成文件
     */

    public static boolean writeBytesToFile(byte[] bytes, File file) {
        // Empty data writes nothing and leaves any existing file as it is. Otherwise the
        // FileOutputStream truncates the file before writing.
        if (bytes == null || bytes.length <= 0)
            return false;
        FileChannel fc = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fc = fos.getChannel();
            ByteBuffer buf = ByteBuffer.wrap(bytes);
            fc.write(buf);
            return true;
        } catch (Exception e) {
            BaseLog.e("Bytes", e + "");
        } finally {
            IoUtil.close(fc, fos);
        }
        return false;
    }

    /**
     * 整型转字节数组
     */
    public static byte[] intToBytes(int value, boolean isBigEndian) {
        byte[] result = new byte[4];// 创建字节数组 4字节 32位

        // Byte i takes bits 8*i to 8*i+7. For example, 0x01020304 gives {01,02,03,04} big-endian
        // and {04,03,02,01} little-endian.
        for (int i = 0; i < 4; i++) {// 循环处理，处理内容 ：按照顺序， 0 8 16 24
            int offset = i * 8;
            if (isBigEndian) {
                result[3 - i] = (byte) ((value >> offset) & 0xFF);
            } else {
                result[i] = (byte) ((value >> offset) & 0xFF);
            }
        }
        return result;
    }

    /**
     * 获取文件字节数据
     * @param file 指定文件
     */
    public static byte[] readFileBytes(File file) {
        FileChannel fc = null;
        FileInputStream inputStream = null;
        try {
            // A missing file returns null, which is distinct from the empty array returned for an
            // existing empty file.
            if (!file.exists()) {
                return null;
            }
            inputStream = new FileInputStream(file);
            fc = inputStream.getChannel();
            ByteArrayOutputStream bos = new ByteArrayOutputStream(4096);
            ByteBuffer byteBuffer = ByteBuffer.allocate(4096);
            while (true) {
                int read = fc.read(byteBuffer);
                if (read > 0) {
                    byteBuffer.flip();
                    bos.write(byteBuffer.array(), 0, read);
                } else {
                    break;
                }
            }
            return bos.toByteArray();
        } catch (Exception e) {
            BaseLog.e("Bytes", e + "");
        } finally {
            IoUtil.close(fc, inputStream);
        }
        return null;
    }

    public static byte[] hexToBytes(String hexString) {
        // hexString的长度对2取整，作为bytes的长度
        int len = hexString.length();
        // Odd-length or empty strings give null. Otherwise each pair of characters forms one byte,
        // so "0aff" gives {0x0A, (byte)0xFF}.
        if (TextUtils.isEmpty(hexString) || len % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[len / 2];
        // 十六进制的hexString的每两个正好转换为一个字节
        for (int i = 0; i < len; i += 2) {
            bytes[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i + 1), 16));
        }
        return bytes;
    }

    /**
     * 字节数组的合并
     */
    public static byte[] concat(byte[]... bytes) {
        // Null arrays are skipped in both passes, so they add no bytes. With no arguments the
        // result is an empty array.
        int len = 0;
        for (byte[] b : bytes) {
            if (b != null) {
                len += b.length;
            }
        }
        byte[] result = new byte[len];
        int offset = 0;
        for (byte[] b : bytes) {
            if (b != null) {
                System.arraycopy(b, 0, result, offset, b.length);
                offset += b.length;
            }
        }
        return result;
    }

    /**
     * 字节数组转整型数字
     */
    public static int bytesToInt(byte[] bytes, boolean isBigEndian) {
        int result = 0;
        if (isBigEndian) {
            // 由高位到低位
            for (byte aByte : bytes) {
                int shift = 8;
                // Big-endian shifts the running total left one byte before adding the next byte.
                // For example, {0x00, 0x10} gives 16, while little-endian reads the same bytes as
                // 4096.
                result <<= shift;
                result += aByte & 0xFF;
            }
        } else {
            // 由低位到高位
            for (int i = 0; i < bytes.length; i++) {
                int shift = i * 8;
                result += (bytes[i] & 0xFF) << shift;//往高位游
            }
        }
        return result;
    }
}
