/*
 * Loads the native libraries of the ARKernel interface once per process and keeps a static Context
 * for that loading. setContext stores the Context, passes it to GLXBitmap and then starts loading.
 * Each constructor call also starts loading. The load runs under a lock, and later calls skip it
 * once the flag is set.
 */
package com.renvozo.mtlab.arkernelinterface;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;
import com.renvozo.mtlab.arkernelinterface.freetype.GLXBitmap;

public class ARKernelInterfaceNativeBasicClass {

    private static Context sContext;

    private static boolean sIsLoadedLibrary = false;
    private static final Object sSyncLock = new Object();

    public static void setContext(Context context) {
        sContext = context;

        GLXBitmap.setContext(context);

        tryLoadLibrary();
    }

    /**
     * A non-null Context sends the load through ReLinker; a null Context, as when setContext was
     * never called, falls back to System.loadLibrary.
     */
    private static void loadLibrary(Context context, String libName) {
        if (context != null) {
            ReLinker.loadLibrary(context, libName);
        } else {
            System.loadLibrary(libName);
        }
    }


    /**
     * The flag is tested before and inside the lock, so only the first caller loads and later
     * callers return at the first test.
     */
    private static void loadARKernelInterfaceLibrary(final Context context) {
        if (!sIsLoadedLibrary) {
            synchronized (sSyncLock) {
                if (!sIsLoadedLibrary) {

                    // Errors from the first two libraries are only printed and loading continues.
                    // An error in any later library propagates and leaves the flag false, so the
                    // next call retries the whole sequence.
                    try {
                        loadLibrary(context, "c++_shared");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    try {
                        loadLibrary(context, "ffmpeg");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    loadLibrary(context, "aicodec");
                    loadLibrary(context, "yuv");
                    loadLibrary(context, "MTARMPM");
                    loadLibrary(context, "ARSPM");
                    loadLibrary(context, "ARKernelInterface");

                    // The flag is set only after every load has returned.
                    sIsLoadedLibrary = true;
                }


            }
        }
    }

    public static void tryLoadLibrary() {
        loadARKernelInterfaceLibrary(sContext);
    }

    public ARKernelInterfaceNativeBasicClass() {
        tryLoadLibrary();
    }
}
