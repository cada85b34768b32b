/*
 * Turns a Base64 string that holds gzip data back into its text by decoding, decompressing, then
 * building a String. Null, empty or whitespace-only input returns "", and so does a gzip read
 * error.
 */
package com.renvozo.lib.videocache3.monitor;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * base64 + gzip 解压缩工具
 */
public class LogUnZipUtil {
    /**
     * base64字符串解压缩为原字符串
     *
     * @param zipBase64Str base64字符串
     * @return 原字符串
     */
    public static String unZip(String zipBase64Str) {
        if (zipBase64Str == null || zipBase64Str.trim().equals("")) {
            return "";
        }
        // NO_WRAP decoding expects no line breaks. Malformed Base64 throws here, outside the try,
        // so the error reaches the caller.
        byte[] decode = Base64.decode(zipBase64Str, Base64.NO_WRAP);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(decode);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPInputStream gunzip = null;
        try {
            gunzip = new GZIPInputStream(inputStream);
            byte[] buffer = new byte[256];
            int n;
            // read returns -1 at end of the data, so the loop copies up to 256 bytes per pass
            // until then.
            while ((n = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";

        } finally {
            if (gunzip != null) {
                try {
                    gunzip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The bytes are turned into text with the platform's default charset.
        return new String(out.toByteArray());
    }
}
