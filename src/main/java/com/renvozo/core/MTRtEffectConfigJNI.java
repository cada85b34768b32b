package com.renvozo.core;

import android.content.Context;

import com.renvozo.mtsoloader.MTSoloader;

/**
 * JNI entry of the real-time effect library (libmtrteffectcore). Loads the library once; ndkInit
 * hands the native side its Context.
 */
public class MTRtEffectConfigJNI {

    private static boolean mHasLoadedLibrary = false;

    /**
     * A failed load propagates and leaves the flag false, so a later call tries again.
     */
    public static synchronized void loadLibrary() {
        if (mHasLoadedLibrary) {
            return;
        }
        MTSoloader.loadLibrary("mtrteffectcore");
        mHasLoadedLibrary = true;
    }

    public static void ndkInit(Context context) {
        loadLibrary();
        nativeNdkInit(context);
    }

    private static native void nativeNdkInit(Context context);
}
