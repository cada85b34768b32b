/*
 * Java wrapper for a native face/beauty effect. The no-argument constructor creates a native
 * instance, while the other adopts an existing handle. Config-path, value and test setters call
 * the native side directly on the caller's thread. initEffect, updateEffect, prepare and
 * setEnableDrawTriResample instead go through MTIKFunc.runSync with the manager context.
 */
package com.renvozo.mtimagekit.filters.specialFilters.magicFilter;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;

public class MTIKMagicFilter extends MTIKFilter {

    public MTIKMagicFilter() {
        super();

        // The handle returned by nCreate is stored so that nativeHandle() supplies it to every
        // later native call.
        mNativeInstance = nCreate();
    }

    public MTIKMagicFilter(long nativeHandle) {
        super(nativeHandle);
    }

    public void initEffect() {
        // Runs through runSync with the manager context, unlike the plain setters below.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nInitEffect(nativeHandle());
            }
        }, getManagerContext());
    }

    public void setARPublicConfig(final String config) {
        nSetARPublicConfig(nativeHandle(), config);
    }

    public void setARRedEyeConfigPath(final String config) {
        nSetARRedEyeConfigPath(nativeHandle(), config);
    }

    public void setARLipTintConfigPath(final String config) {
        nSetARLipTintConfigPath(nativeHandle(), config);
    }

    public void setARContourConfigPath(final String config) {
        nSetARContourConfigPath(nativeHandle(), config);
    }

    public void setBeautyPath(final String path, final String intensity) {
        nSetBeautyPath(nativeHandle(), path, intensity);
    }

    /**
     * The whole values array goes to the native side in one call and applies to all faces. The
     * per-face variant below takes a face index.
     */
    public void updateCommonEffectValues(final float values[]) {
        nUpdateCommonEffectValues(nativeHandle(), values);
    }

    public void updateEffectValuesForFaceIndex(final float values[], final int index) {
        // The index is passed through unchanged, with no bounds check on the Java side.
        nUpdateEffectValuesForFaceIndex(nativeHandle(), values, index);
    }

    public void updateEffect() {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nUpdateEffect(nativeHandle());
            }
        }, getManagerContext());
    }

    public void setTest(final boolean isTest) {
        nSetTest(nativeHandle(), isTest);
    }

    public void prepare() {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nPrepare(nativeHandle());
            }
        }, getManagerContext());
    }

    public void setEnableDrawTriResample(final boolean isEnable) {
        // isEnable is final so the anonymous runnable can capture it.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetEnableDrawTriResample(nativeHandle(), isEnable);
            }
        }, getManagerContext());
    }

    /**
     * nCreate returns a new native handle. Every other native method takes that handle as its
     * first argument.
     */
    public native long nCreate();
    public native void nInitEffect(final long nativeHandle);
    public native void nSetARPublicConfig(final long nativeHandle, final String config);
    public native void nSetARRedEyeConfigPath(final long nativeHandle, final String config);
    public native void nSetARLipTintConfigPath(final long nativeHandle, final String config);
    public native void nSetARContourConfigPath(final long nativeHandle, final String config);
    public native void nSetBeautyPath(final long nativeHandle, final String path, final String intensity);
    public native void nUpdateCommonEffectValues(final long nativeHandle, final float[] value);
    public native void nUpdateEffectValuesForFaceIndex(final long nativeHandle, final float[] value, final int index);
    public native void nUpdateEffect(final long nativeHandle);
    public native void nSetTest(final long nativeHandle, final boolean isTest);
    public native void nPrepare(final long nativeHandle);
    public native void nSetEnableDrawTriResample(final long nativeHandle, final boolean isEnable);
}
