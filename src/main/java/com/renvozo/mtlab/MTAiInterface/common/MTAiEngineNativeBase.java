/*
 * Loads the native libraries in the static initializer, which runs when this class or any subclass
 * is first used. handleUnsatisfiedLinkError reruns that loading and retries a native call once
 * after it throws. Each library load sits in its own try, so one failure is logged and the
 * remaining libraries are still tried.
 */
package com.renvozo.mtlab.MTAiInterface.common;

import android.util.Log;

import com.renvozo.mtsoloader.MTSoloader;

/**
 * 加载原生库，并在调用原生方法失败时重新加载后重试
 */
public class MTAiEngineNativeBase {

    private static String TAG = "mtai";

    static {
        loadLibrary();
    }

    private static void loadLibrary() {
        try {
            // c++_shared is loaded first and MTAiInterface last; per their messages, failures for
            // ffmpeg and aicodec only matter when video codecs are used, so they log a warning,
            // not an error.
            MTSoloader.loadLibrary("c++_shared");
        }
        catch (Throwable e) {
            Log.w(TAG, "load error : " + e);
        }

        try {
            MTSoloader.loadLibrary("ffmpeg");
        }
        catch (Throwable e) {
            Log.w(TAG, "When using video codec is required, otherwise it is not required, load error : " + e);
        }

        try {
            MTSoloader.loadLibrary("aicodec");
        }
        catch (Throwable e) {
            Log.w(TAG, "When using video codec is required, otherwise it is not required, load error : " + e);
        }

        try {
            MTSoloader.loadLibrary("MTAiInterface");
        }
        catch (Throwable e) {
            Log.e(TAG, "load error : " + e);
        }

    }

    /**
     * Any Throwable from the first run triggers a reload and a second run; if that also throws,
     * the error reaches the caller. Work done before the first failure is repeated on the retry.
     */
    public static void handleUnsatisfiedLinkError(Runnable run) {
        try {
            run.run();
        }
        catch (Throwable loadError) {
            loadLibrary();
            run.run();
        }
    }

}
