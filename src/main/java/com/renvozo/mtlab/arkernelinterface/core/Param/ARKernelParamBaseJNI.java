/*
 * Wraps one native parameter object, held as a long handle, and exposes its shared metadata: a
 * type code, a flag, a key, three localized names and a dispatch call. The handle is set from
 * outside through setNativeInstance. Until that handle is non-zero, every getter returns 0 or null
 * and dispatch does nothing, so no native method here ever receives a zero handle. Subclasses
 * reuse the same protected handle for their type-specific calls.
 */
package com.renvozo.mtlab.arkernelinterface.core.Param;

import com.renvozo.mtlab.arkernelinterface.ARKernelInterfaceNativeBasicClass;

public class ARKernelParamBaseJNI extends ARKernelInterfaceNativeBasicClass {

    /**
     * Zero means unbound. Otherwise the value is an opaque native address, and nothing in this
     * class frees it.
     */
    protected long nativeInstance = 0;

    public void setNativeInstance (long nativeDetectPlugin) {
        this.nativeInstance = nativeDetectPlugin;
    }

    public void dispatch () {
        if (nativeInstance != 0) {
            nativeDispatch(nativeInstance);
        }
    }

    /**
     * Without a handle this returns 0, which is the code ARKernelParamTableJNI maps to a slider.
     */
    public int getParamType () {
        if (nativeInstance != 0) {
            return nativeGetParamType(nativeInstance);
        }
        return 0;
    }

    public int getParamFlag () {
        if (nativeInstance != 0) {
            return nativeGetParamFlag(nativeInstance);
        }
        return 0;
    }

    public String getChineseName () {
        if (nativeInstance != 0) {
            return nativeGetChineseName(nativeInstance);
        }
        return null;
    }

    public String getEnglishName() {
        if (nativeInstance != 0) {
            return nativeGetEnglishName(nativeInstance);
        }
        return null;
    }

    public String getTraditionalName() {
        if (nativeInstance != 0) {
            return nativeGetTraditionalName(nativeInstance);
        }
        return null;
    }

    public String getKey() {
        if (nativeInstance != 0) {
            return nativeGetKey(nativeInstance);
        }
        return null;
    }

    private native int nativeGetParamType (long nativeDetectPlugin);

    private native int nativeGetParamFlag (long nativeDetectPlugin);

    private native String nativeGetChineseName (long nativeDetectPlugin);

    private native String nativeGetEnglishName (long nativeDetectPlugin);

    private native String nativeGetTraditionalName (long nativeDetectPlugin);

    private native String nativeGetKey (long nativeDetectPlugin);

    private native void nativeDispatch (long nativeDetectPlugin);
}
