/*
 * Holds one makeup color (RGBA, opacity and alpha) backed by a native object, with Java fields
 * caching the last values read or written. Getters refresh their cached field from native code
 * before returning it, setters write both sides, and isParseSuccess asks the native object whether
 * it holds a color. The handle is either created here or adopted, and it is released by clearData
 * or, if that never runs, by finalize.
 */
package com.renvozo.mtlab.arkernelinterface.core.ParseData;

import com.renvozo.mtlab.arkernelinterface.ARKernelInterfaceNativeBasicClass;

public class ARKernelMakeupPartColorData extends ARKernelInterfaceNativeBasicClass {
    /**
     * Kept only in Java; setColorID never reaches the native object.
     */
    private long colorID = 0;
    /**
     * These defaults last only until a getter or the adopting constructor reads the native values.
     */
    private int defaultAlpha = 100;
    private float opacity = 1.0f;
    private float[] RGBA = {1.0f, 1.0f, 1.0f, 1.0f};

    private boolean nativeReleased = false;

    public long getColorID() {
        return colorID;
    }

    public void setColorID(long colorID) {
        this.colorID = colorID;
    }

    public int getAlpha() {
        defaultAlpha = nGetMakeupColorAlpha(nativeInstance);
        return defaultAlpha;
    }

    public float[] getRGBA() {
        RGBA = nGetMakeupColorRGBA(nativeInstance);
        return RGBA;
    }

    public void setRGBA(float[] color) {
        nSetMakeupColorRGBA(nativeInstance, color);
        // The field keeps the caller's array itself, so later edits to that array also change the
        // cached RGBA.
        RGBA = color;
    }

    public float getOpacity() {
        opacity = nGetMakeupColorOpacity(nativeInstance);
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
        nSetMakeupColorOpacity(nativeInstance, opacity);
    }

    public boolean isParseSuccess() {
        return nHaveColor(nativeInstance);
    }

    private final long nativeInstance;

    public ARKernelMakeupPartColorData() {
        super();
        nativeInstance = nCreate();
    }

    /**
     * Copies alpha, RGBA and opacity from the adopted handle so the cached fields match it from
     * the start.
     */
    public ARKernelMakeupPartColorData(long instance) {
        super();
        this.nativeInstance = instance;
        defaultAlpha = nGetMakeupColorAlpha(nativeInstance);
        RGBA = nGetMakeupColorRGBA(nativeInstance);
        opacity = nGetMakeupColorOpacity(nativeInstance);
    }


    public void clearData() {
        nFinalizer(nativeInstance);
        nativeReleased = true;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (!nativeReleased) {
                clearData();
            }
        } finally {
            super.finalize();
        }
    }

    private static native long nCreate();

    private static native void nFinalizer(long instance);

    private static native boolean nHaveColor(long instance);

    private static native int nGetMakeupColorAlpha(long instance);

    private static native float[] nGetMakeupColorRGBA(long instance);

    private static native float nGetMakeupColorOpacity(long instance);

    private static native void nSetMakeupColorAlpha(long instance, int value);

    private static native void nSetMakeupColorRGBA(long instance, float[] values);

    private static native void nSetMakeupColorOpacity(long instance, float value);
}
