/*
 * Converts between bytes and Base64 text with android.util.Base64, using NO_WRAP so encoded output
 * is a single line. encodeFile reads a whole file into memory and passes the bytes to encode, so
 * the result grows to about four characters for every three input bytes. For example, a 3 MB file
 * becomes about 4 MB of text.
 */
package com.renvozo.webview.utils;

import android.util.Base64;

import com.renvozo.library.util.io.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base64 without line breaks, as pages send and read it.
 */
public class Base64Util {

    private Base64Util() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static String encodeFile(String path) throws IOException {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The whole file is held in memory before encoding. The stream is closed in finally,
            // including when the read fails and the IOException propagates.
            return encode(out.toByteArray());
        } finally {
            StreamUtils.close(in);
        }
    }
}
