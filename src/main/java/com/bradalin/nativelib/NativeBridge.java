package com.bradalin.nativelib;

/**
 * JNI bridge of the "mttmo" library: reads vendor system properties. The library is loaded
 * once; where it cannot be had, the native calls throw and the callers fall back.
 */
public class NativeBridge {
    private static volatile boolean loaded;

    public NativeBridge() {
        loadLibraryOnce();
    }

    static void loadLibraryOnce() {
        if (loaded) {
            return;
        }
        synchronized (NativeBridge.class) {
            if (!loaded) {
                try {
                    System.loadLibrary("mttmo");
                    loaded = true;
                } catch (Throwable ignore) {
                    // the callers catch the failing native call
                }
            }
        }
    }

    /**
     * @return the value of the system property key
     */
    public native String vsvr(String key);
}
