/*
 * Loads the native libraries c++_shared, ffmpeg and aicodec, in that fixed order and at most once
 * per successful run, through System.loadLibrary or through a delegate installed beforehand with
 * setLoadDelegate.
 */
package com.renvozo.media.platform;

import android.os.Build;

public class AICodecNativesLoader {

    private static boolean mbLoad = false;

    private static LoadLibraryDelegate mLoadDelegate;

    synchronized public static void load() {
        // The flag is set only after all three loads return, so a load that throws leaves it false
        // and a later call starts again from c++_shared.
        if (mbLoad) {
            return;
        }

        String mCPU_ABI = Build.CPU_ABI;

        if (mLoadDelegate == null) {
            System.loadLibrary("c++_shared");
            System.loadLibrary("ffmpeg");
            System.loadLibrary("aicodec");
        } else {
            mLoadDelegate.loadLibrary("c++_shared");
            mLoadDelegate.loadLibrary("ffmpeg");
            mLoadDelegate.loadLibrary("aicodec");
        }
        mbLoad = true;
    }

    /**
     * Only affects load() calls made before one succeeds, since every later call returns early.
     */
    public static void setLoadDelegate(LoadLibraryDelegate loadDelegate) {
        mLoadDelegate = loadDelegate;
    }

    @FunctionalInterface
    public interface LoadLibraryDelegate {
        void loadLibrary(String libName);
    }
}
