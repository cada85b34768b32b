package com.renvozo.core.util;

import android.content.res.AssetManager;

import com.renvozo.core.MteApplication;
import com.renvozo.core.types.NDebug;

public class CryptUtil {

    static {
        MteApplication.loadLibrary();
    }

    /**
     * Convert a ciphertext byte array to plaintext string.
     *
     * @param ciphertext
     *            The cipertext.
     * @param hasSizeHeader
     *            Whether the ciphertext has a size header.
     * @return The plaintext string, or null if the input is null or empty.
     */
    public static String deCryptBytes2String(byte[] ciphertext,
            boolean hasSizeHeader) {
        // Null or zero-length input returns null without entering native code; a non-empty array
        // is always passed through.
        if (ciphertext != null && ciphertext.length > 0) {
            return nativeDeCryptBytes2String(ciphertext, hasSizeHeader);
        } else {
            return null;
        }
    }

    /**
     * Convert a ciphertext byte array to plaintext byte array.
     *
     * @param ciphertext
     *            The cipertext.
     * @param hasSizeHeader
     *            Whether the ciphertext has a size header.
     * @return The plaintext byte array, or null if the input is null or empty.
     */
    public static byte[] deCryptBytes2Bytes(byte[] ciphertext,
            boolean hasSizeHeader) {
        // Same guard as deCryptBytes2String: null or empty input gives null.
        if (ciphertext != null && ciphertext.length > 0) {
            return nativeDeCryptBytes2Bytes(ciphertext, hasSizeHeader);
        } else {
            return null;
        }
    }

    /**
     * Convert a ciphertext file to a plaintext string.
     *
     * @param ciphertextPath
     *            The file path.
     * @param hasSizeHeader
     *            Whether the ciphertext has a size header.
     * @return The plaintext string.
     */
    public static String deCryptFile2String(String ciphertextPath,
            boolean hasSizeHeader) {
        // Only null is rejected here; an empty path is passed to native code as is.
        if (ciphertextPath != null) {
            return nativeDeCryptFile2String(ciphertextPath, hasSizeHeader);
        } else {
            return null;
        }
    }

    /**
     * Convert a ciphertext file to a plaintext byte array.
     *
     * @param ciphertextPath
     *            The file path.
     * @param hasSizeHeader
     *            Whether the ciphertext has a size header.
     * @return The plaintext byte array.
     */
    public static byte[] deCryptFile2Bytes(String ciphertextPath,
            boolean hasSizeHeader) {
        // Same guard as deCryptFile2String: only a null path is rejected.
        if (ciphertextPath != null) {
            return nativeDeCryptFile2Bytes(ciphertextPath, hasSizeHeader);
        } else {
            return null;
        }
    }

    /**
     * Convert a ciphertext file which is stored at assets folder to a plaintext
     * string.
     *
     * @param ciphertextPath
     *            The file path.
     * @param hasSizeHeader
     *            Whether the ciphertext has a size header.
     * @param assetManager
     *            The AssetManager.
     * @return The plaintext string.
     */
    public static String deCryptFile2StringFromAssets(String ciphertextPath,
            boolean hasSizeHeader, AssetManager assetManager) {
        // Both the asset path and the AssetManager are required; if either is null the error is
        // logged with both values and null is returned.
        if (ciphertextPath != null && assetManager != null) {
            return nativeDeCryptFile2StringFromAssets(ciphertextPath, hasSizeHeader, assetManager);
        } else {
            NDebug.e("jdoe", "ERROR:file = " + ciphertextPath
                    + "; assetManager = " + assetManager);
            return null;
        }
    }

    /**
     * Convert a ciphertext file which is stored at assets folder to a plaintext
     * byte array.
     *
     * @param ciphertextPath
     *            The file path.
     * @param hasSizeHeader
     *            Whether the ciphertext has a size header.
     * @param assetManager
     *            The AssetManager.
     * @return The plaintext byte array.
     */
    public static byte[] deCryptFile2BytesAssets(String ciphertextPath,
            boolean hasSizeHeader, AssetManager assetManager) {
        // Same rule as deCryptFile2StringFromAssets: a null path or manager is logged and gives
        // null.
        if (ciphertextPath != null && assetManager != null) {
            return nativeDeCryptFile2BytesFromAssets(ciphertextPath, hasSizeHeader, assetManager);
        } else {
            NDebug.e("jdoe", "ERROR:file = " + ciphertextPath
                    + "; assetManager = " + assetManager);
            return null;
        }
    }

    private static native String nativeDeCryptBytes2String(byte[] ciphertext,
            boolean hasSizeHeader);

    private static native byte[] nativeDeCryptBytes2Bytes(byte[] ciphertext,
            boolean hasSizeHeader);

    private static native String nativeDeCryptFile2String(
            String ciphertextFile, boolean hasSizeHeader);

    private static native byte[] nativeDeCryptFile2Bytes(
            String ciphertextFile, boolean hasSizeHeader);

    private static native String nativeDeCryptFile2StringFromAssets(
            String ciphertextFile, boolean hasSizeHeader, AssetManager mgr);

    private static native byte[] nativeDeCryptFile2BytesFromAssets(
            String ciphertextFile, boolean hasSizeHeader, AssetManager mgr);
}
