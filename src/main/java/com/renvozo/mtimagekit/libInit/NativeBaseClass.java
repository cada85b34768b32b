/*
 * Loads the native libraries the image kit needs when the class is initialised, so subclasses get
 * them before any native call. It also offers a wrapper that runs native work and retries once
 * after reloading the libraries on a link error.
 */
package com.renvozo.mtimagekit.libInit;

import android.util.Log;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtsoloader.MTSoloader;

public class NativeBaseClass {
    private static final String TAG = "NativeBaseClass";
    private static final String COMMON_LIBRARIES[] = {"c++_shared", "yuv", "mttypes", "aicodec", "PVGCodec", "PVGImageCodec", "PVGVideoCodec", "PVGColorFunctions", "MTAiInterface", "mtrteffectcore","ARKernelInterface","mtee"};

    static {
        loadCommonLibrary();
    }


    /**
     * Loads the libraries in array order, then AIModelSearchKit, then mtImageKit. Each failure is
     * logged and skipped, so the method never throws and later libraries are still attempted.
     */
    protected static void loadCommonLibrary() {
        Log.i(TAG, "Load so start.");

        for (String library : COMMON_LIBRARIES) {
            try {
                MTSoloader.loadLibrary(library);
            } catch (Throwable throwable) {
                Log.e(TAG, "Load mtImageKit depend lib error: " + library, throwable);
            }
        }

        Log.i(TAG, "Load mtImageKit depend libs finish.");
        try {
            Log.i(TAG, "Load AIModelSearchKit so start.");
            MTSoloader.loadLibrary("AIModelSearchKit");
            Log.i(TAG, "Load AIModelSearchKit success.");
        } catch (Throwable throwable) {
            Log.e(TAG, "Load AIModelSearchKit error", throwable);
        }

        // mtImageKit is loaded last, after every library in the list and AIModelSearchKit have
        // been tried.
        try {
            Log.i(TAG, "Load mtImageKit so start.");
            MTSoloader.loadLibrary("mtImageKit");
            Log.i(TAG, "Load mtImageKit success.");
        } catch (Throwable throwable) {
            Log.e(TAG, "Load mtImageKit error", throwable);
        }
    }

    /**
     * 尝试同步调用 native 方法（如果 mtImageKit 没有正确初始化则进行初始化）
     */
    public static void trySyncRunNativeMethod(Runnable runnable) {
        // An UnsatisfiedLinkError from either forLoadSo or the runnable leads to a reload. Any
        // other error or exception propagates unchanged.
        try {
            JNIConfig.forLoadSo();
            runnable.run();
        } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            // 如果 mtImageKit 没有正确初始化则进行初始化
            loadCommonLibrary();
            MTIKLog.e("mtik", "trySyncRunNativeMethod", unsatisfiedLinkError);
            // Runs a second time outside the try, so a repeated link error now reaches the caller;
            // work the runnable did before failing may run twice.
            runnable.run();
        }
    }
}
