/*
 * Loads the mtcrypt native library through System.loadLibrary, and if that throws and
 * MTCryptConfig.mContext is set, again through ReLinker. Every failure is logged and swallowed, so
 * callers learn of it only when a later native call throws.
 */
package com.renvozo.secret;

import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;

/**
 * native class
 */
public class NativeBaseClass {

    public static void loadSecretLibrary() {
        try {
            System.loadLibrary("mtcrypt");
        } catch (Throwable e) {
            Log.e("loadSecretLibrary", " System load mtcrypt error");
            e.printStackTrace();
            if (MTCryptConfig.mContext != null) {
                try {
                    ReLinker.loadLibrary(MTCryptConfig.mContext, "mtcrypt");
                } catch (Throwable e1) {
                    Log.e("loadSecretLibrary", "ReLinker load mtcrypt error");
                    e1.printStackTrace();
                }
            } else {
                Log.e("MtSecret", "loadSecretLibrary, mContext == null");
            }
        }
    }
}
