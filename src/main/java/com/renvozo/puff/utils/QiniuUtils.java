package com.renvozo.puff.utils;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Base64;

import com.renvozo.puff.PuffContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

/**
 * Base64 七牛字符串编码类
 */

public class QiniuUtils {

    /**
     * CRC32 of the whole array, held in a long as an unsigned 32-bit value from 0 to
     * 4,294,967,295.
     */
    public static long bytes(byte[] data) {
        return bytes(data, 0, data.length);
    }

    public static long bytes(byte[] data, int offset, int length) {
        CRC32 crc32 = new CRC32();
        crc32.update(data, offset, length);
        return crc32.getValue();
    }

    public static long crc32File(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        byte[] buf = new byte[64 * 1024];
        CRC32 crc32 = new CRC32();
        try {
            // Reads in 64 * 1024 = 65,536-byte chunks so the file is never held in memory at once.
            // A file that cannot be opened throws before the loop.
            for (int cnt = -1; (cnt = in.read(buf)) != -1; ) {
                crc32.update(buf, 0, cnt);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            in.close();
        }
        return crc32.getValue();
    }

    /**
     * A null Uri, one the resolver cannot open, or a read error yields the CRC32 of no data, which
     * is 0.
     */
    public static long crc32UriFile(Uri uri) {
        CRC32 crc32 = new CRC32();
        if (uri != null) {
            try {
                ContentResolver resolver = PuffContext.getContext()
                                                      .getContentResolver();
                ParcelFileDescriptor fileDescriptor = resolver.openFileDescriptor(uri, "r");
                if (fileDescriptor != null) {
                    FileInputStream in = new FileInputStream(fileDescriptor.getFileDescriptor());
                    byte[] buf = new byte[64 * 1024];
                    try {
                        for (int cnt = -1; (cnt = in.read(buf)) != -1; ) {
                            crc32.update(buf, 0, cnt);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        crc32.reset();
                    } finally {
                        in.close();
                        fileDescriptor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return crc32.getValue();
    }

    /**
     * Base64 of the UTF-8 bytes. Null only if UTF-8 were unsupported.
     */
    public static String encodeToString(String s) {
        try {
            return encodeToString(s.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * URL-safe alphabet with no line breaks, e.g. bytes 0xFB 0xFF encode as "-_8=" rather than
     * "+/8=". Padding is kept. decode must use the same flags.
     */
    public static String encodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * Joins the elements of the provided array into a single String
     * containing the provided list of elements.
     * <p>
     * No delimiter is added before or after the list.
     * Null objects or empty strings within the array are represented by
     * empty strings.
     * </p>
     * <pre>
     * StringUtils.join(null, *)               = null
     * StringUtils.join([], *)                 = ""
     * StringUtils.join([null], *)             = ""
     * StringUtils.join(["a", "b", "c"], "--") = "a--b--c"
     * StringUtils.join(["a", "b", "c"], null) = "abc"
     * StringUtils.join(["a", "b", "c"], "")   = "abc"
     * StringUtils.join([null, "", "a"], ',')  = ",,a"
     * </pre>
     * @param array the array of values to join together, may be null
     * @param separator the separator character to use, null treated as ""
     * @return the joined String, {@code null} if null array input
     */
    public static String join(String[] array, String separator) {
        if (array == null) {
            return null;
        }
        final int arraySize = array.length;

        // ArraySize ==  0: Len = 0
        // ArraySize > 0:   Len = NofStrings *(len(firstString) + len(separator))
        //           (Assuming that all Strings are roughly equally long)
        int bufSize = (arraySize == 0 ? 0 : ((array[0] == null ? 16 : array[0].length()) + ((separator != null && !separator.equals("")) ? separator.length() : 0)) * arraySize);

        // The computed size only sets the initial capacity. For example, ["ab", "c"] with "--"
        // reserves (2 + 2) * 2 = 8 chars, and the builder grows if needed.
        StringBuilder buf = new StringBuilder(bufSize);

        for (int i = 0; i < arraySize; i++) {
            if (i > 0 && separator != null) {
                buf.append(separator);
            }
            if (array[i] != null) {
                buf.append(array[i]);
            }
        }
        return buf.toString();
    }

    /**
     * 移除字符串中的不可见字符
     */
    public static String strip(String key) {
        // Keeps only chars 32 to 126, so control chars, DEL and every non-ASCII char are dropped,
        // e.g. "a\tb" gives "ab".
        StringBuilder sb = new StringBuilder();
        for (int i = 0, len = key.length(); i < len; i++) {
            char c = key.charAt(i);
            if (c <= 31 || c >= 127) {
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
