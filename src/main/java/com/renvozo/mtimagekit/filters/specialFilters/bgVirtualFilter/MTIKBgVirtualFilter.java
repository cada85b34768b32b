/*
 * Wraps a native filter instance and forwards background-virtual settings to it. Each public
 * method builds an MTIKRunnable that calls one native setter with nativeHandle(), then hands it to
 * MTIKFunc on getManagerContext() through either runSync or runAsync. Parameter values, AR config
 * and old-effect paths, line coordinates, and depth, body-segment or mask images all travel this
 * way. NativeBitmap inputs are passed as their raw native pointer and can be recycled after the
 * native setter returns.
 */
package com.renvozo.mtimagekit.filters.specialFilters.bgVirtualFilter;

import android.graphics.Bitmap;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.param.MTIKBgVirtualParams;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;

public class MTIKBgVirtualFilter extends MTIKFilter {

    private String TAG = "MTIKBgVirtualFilter";

    /**
     * Allocates a fresh native instance with nCreate and stores its handle in the inherited
     * mNativeInstance.
     */
    public MTIKBgVirtualFilter() {
        super();
        mNativeInstance = nCreate();
    }

    /**
     * Adopts an existing native handle without calling nCreate, so no second native instance is
     * allocated.
     */
    public MTIKBgVirtualFilter(long nativeInstance) {
        super(nativeInstance);
    }

    /**
     * Queues the parameter upload with runAsync, then passes isContinues and type to
     * processRenderDependStatus; these two arguments never reach the native side.
     */
    public void setParams(MTIKBgVirtualParams params, MTIKOutTouchType type,
                          boolean isContinues) {

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The fields are read when the task runs, not when setParams is called, so changes
                // made to params in between are picked up, and a null params fails inside the
                // task. The order of the seven slots is the contract with nSetParams: inserting or
                // reordering one shifts every later value. The boolean mOldEffect is encoded as a
                // number, so true gives 1.0f in the last slot and false gives 0.0f.
                float[] param = new float[]{
                        params.mModelType,
                        params.mUpdateEffect,
                        params.mShapeType,
                        params.mFocalDistance,
                        params.mFocalScale,
                        params.mSegmentStep,
                        params.mOldEffect ? 1 : 0,
                };
                nSetParams(nativeHandle(), param);
            }
        }, getManagerContext());

        processRenderDependStatus(isContinues, type);
    }

    public void setARConfigPath(final String md5) {
        // A null path returns before anything is queued, so the native side keeps whatever config
        // it had.
        if (null == md5)
            return;

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetARConfigPath(nativeHandle(), md5);
            }
        }, getManagerContext());
    }

    public void setOldEffectPath(final String kernelPath, final String lutPath) {
        // Both paths are required together; if either is null, neither is sent.
        if (null == kernelPath || null == lutPath)
            return;

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetOldEffectPath(nativeHandle(), kernelPath, lutPath);
            }
        }, getManagerContext());
    }

    public void setLineModeCoords(final float[] points, final float whRate) {
        // The points array is captured by reference, not copied, so changes the caller makes
        // before the async task runs are seen by the native call.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetLineModeCoords(nativeHandle(), points, whRate);
            }
        }, getManagerContext());
    }

    public void cleanCache() {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nCleanCache(nativeHandle());
            }
        }, getManagerContext());
    }

    public void showSegmentMask() {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nShowSegmentMask(nativeHandle());
            }
        }, getManagerContext());
    }

    public void setIsUseFBACreateOrginalImage(final boolean isUse) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetIsUseFBACreateOrginalImage(nativeHandle(), isUse);
            }
        }, getManagerContext());
    }

    /**
     * Unlike the NativeBitmap variants, this makes no null check; the Bitmap is handed to the
     * native setter as it is.
     */
    public void setBitmap2DepthImage(final Bitmap image) {

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetBitmap2DepthImage(nativeHandle(), image);
            }
        }, getManagerContext());
    }

    public void setNativeBitmap2DepthImage(final NativeBitmap image, final boolean needRecycle) {

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {

                // A null image is ignored. Recycling happens only when needRecycle is true, and
                // only after the native setter has returned, so the native call receives a live
                // pointer. With false, the caller keeps ownership of the image.
                if (image != null) {
                    // The outer-class qualifier is needed because this code sits inside the
                    // anonymous MTIKRunnable.
                    MTIKBgVirtualFilter.this.nSetNativeBitmap2DepthImage(nativeHandle(), image.nativeInstance());

                    if (needRecycle) {
                        image.recycle();
                    }
                }
            }
        }, getManagerContext());
    }

    public void setBitmap2BodySegmentImage(final Bitmap image) {

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetBitmap2BodySegmentImage(nativeHandle(), image);
            }
        }, getManagerContext());
    }

    public void setNativeBitmap2BodySegmentImage(final NativeBitmap image, final boolean needRecycle) {

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {

                if (image != null) {
                    MTIKBgVirtualFilter.this.nSetNativeBitmap2BodySegmentImage(nativeHandle(), image.nativeInstance());
                    if (needRecycle) {
                        image.recycle();
                    }
                }
            }
        }, getManagerContext());
    }

    public void setBitmap2MaskImage(final Bitmap image) {

        // Mask images go through runAsync, whereas depth and body-segment images use runSync.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetBitmap2MaskImage(nativeHandle(), image);
            }
        }, getManagerContext());
    }

    public void setNativeBitmap2MaskImage(final NativeBitmap image, final boolean needRecycle) {

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {

                // Here recycling happens inside the queued async task, so a caller passing
                // needRecycle true must not touch the image after this method returns.
                if (image != null) {
                    MTIKBgVirtualFilter.this.nSetNativeBitmap2MaskImage(nativeHandle(), image.nativeInstance());
                    if (needRecycle) {
                        image.recycle();
                    }
                }
            }
        }, getManagerContext());
    }

    // native methods
    private native long nCreate();

    /**
     * Receives the seven-element array built in setParams.
     */
    private native void nSetParams(final long nativeIns, final float[] params);

    private native void nSetARConfigPath(final long nativeIns, final String config);

    private native void nSetOldEffectPath(final long nativeIns, final String kernel, final String lut);

    private native void nSetLineModeCoords(final long nativeIns, final float[] line, final float whRate);

    private native void nCleanCache(final long nativeIns);

    private native void nSetIsUseFBACreateOrginalImage(final long nativeIns, boolean isUse);

    private native void nShowSegmentMask(final long nativeIns);

    private native void nSetBitmap2DepthImage(final long nativeIns, final Bitmap image);

    /**
     * Takes the raw pointer from NativeBitmap.nativeInstance(), not the Java object.
     */
    private native void nSetNativeBitmap2DepthImage(final long nativeIns, final long nativeBitmap);

    private native void nSetBitmap2BodySegmentImage(final long nativeIns, final Bitmap image);

    private native void nSetNativeBitmap2BodySegmentImage(final long nativeIns, final long nativeBitmap);

    private native void nSetBitmap2MaskImage(final long nativeIns, final Bitmap image);

    private native void nSetNativeBitmap2MaskImage(final long nativeIns, final long nativeBitmap);

}
