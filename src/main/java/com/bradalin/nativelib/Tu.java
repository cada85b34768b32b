package com.bradalin.nativelib;

/**
 * JNI bridge of the "mttmo" library: system times of the device.
 */
public class Tu {

    public Tu() {
        NativeBridge.loadLibraryOnce();
    }

    /**
     * @return the system time of the given kind as "yyyy-MM-dd HH:mm:ss.SSS"
     */
    public native String sdmt(int type);
}
