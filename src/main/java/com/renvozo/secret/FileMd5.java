/*
 * Computes the MD5 of a file, an app asset or an arbitrary stream and returns it as a lower-case
 * hex string. Each public method reads its source in 1024-byte chunks into a MessageDigest. The
 * 16-byte result goes to toHexString, which gives 32 characters. Every method returns null instead
 * of throwing when its input is null or missing, or when a read fails.
 */
package com.renvozo.secret;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileMd5 {

    private static final char HEX_DIGITS[] =
            {'0', '1', '2', '3', '4', '5',
                    '6', '7', '8', '9', 'a', 'b',
                    'c', 'd', 'e', 'f'};

    public static String getFileMD5(File file) {
        // Directories and nonexistent paths return null before any stream is opened.
        if (file == null || !file.exists() || !file.isFile()) {
            return null;
        }
        byte[] buffer = new byte[1024];
        int len;
        MessageDigest digest;
        FileInputStream in = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            // With no finally block, the stream is closed here on success and in the catch block
            // on failure.
            in.close();
            return toHexString(digest.digest());
        } catch (Exception e) {
            Log.e("zxb", "getFileMD5, fail");
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                    Log.e("zxb", "getFileMD5, file close fail");
                    e1.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * AssetManager.open resolves the name relative to the app's assets. A null context or an empty
     * name returns null.
     */
    public static String getAssetsFileMD5(Context context, String path_assets_fileName) {
        if (context == null || TextUtils.isEmpty(path_assets_fileName)) {
            return null;
        }
        byte[] buffer = new byte[1024];
        int len;
        MessageDigest digest;
        InputStream in = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = context.getAssets().open(path_assets_fileName);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            return toHexString(digest.digest());
        } catch (Exception e) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return null;
        }
    }


    /**
     * isClose says who owns the stream. When it is false the caller must close the stream, as
     * LinkerTest does, and a failed read also leaves it open. Either way the stream is read to its
     * end.
     */
    public static String getInputStreamMD5(InputStream in, boolean isClose) {
        if (in == null) {
            return null;
        }

        byte[] buffer = new byte[1024];
        int len;
        MessageDigest digest;

        try {
            digest = MessageDigest.getInstance("MD5");
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }

            if (isClose && in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("zxb", "getInputStreamMD5, e, file close fail");
                    e.printStackTrace();
                }
            }

            return toHexString(digest.digest());
        } catch (Exception e) {
            if (isClose) {
                Log.e("zxb", "getInputStreamMD5 fail");
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e1) {
                        Log.e("zxb", "getInputStreamMD5, exception, file close fail");
                        e1.printStackTrace();
                    }
                }
            }
            return null;
        }
    }


    /**
     * Each byte becomes two hex digits, high nibble first.
     */
    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xf0 before the unsigned shift drops the sign extension of negative
            // bytes. For 0xA7 (-89) this gives index 10 for 'a' and then 7, so "a7".
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }
}
