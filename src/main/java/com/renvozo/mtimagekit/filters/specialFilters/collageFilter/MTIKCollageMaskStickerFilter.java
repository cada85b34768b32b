/*
 * Extends the sticker filter with mask controls for a collage cell, where each setter or getter
 * forwards to a native call on the handle. Two operations go through the manager context.
 * getMaskStickerResultImage fetches its bitmap in a queued task and returns it through a callback,
 * while hasCutoutMaskScrawl uses runSync and returns a boolean.
 */
package com.renvozo.mtimagekit.filters.specialFilters.collageFilter;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.filters.specialFilters.stickerFilter.MTIKStickerFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.param.MTIKCollageMaskStickerOption;

public class MTIKCollageMaskStickerFilter extends MTIKStickerFilter {
    private static final String TAG = "MTIKCollageMaskStickerFilter";

    public MTIKCollageMaskStickerFilter() {
        this.mNativeInstance = nCreate();
    }

    private native long nCreate();
    private native void nSetShowMaskColor(long pointer, float r, float g, float b, float a);
    /**
     * The colour is passed as four float channels, and a zero handle makes the call a no-op.
     */
    public void setShowMaskColor(float r, float g, float b, float a) {
        if (nativeHandle() == 0) return;
        nSetShowMaskColor(nativeHandle(), r, g, b, a);
    }

    private native Bitmap nGetMaskStickerResultImage(long pointer, MTIKCollageMaskStickerOption option);

    public void getMaskStickerResultImage(final MTIKCollageMaskStickerOption option, final MTIKComplete.completeWithBitmap complete) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Neither guard calls the callback, so a caller expecting a reply gets none when
                // the handle is zero or no callback is given.
                if (nativeHandle() == 0) return;
                if (complete == null) return;
                complete.complete(nGetMaskStickerResultImage(nativeHandle(), option));
            }
        }, getManagerContext());
    }

    private native void nSetMaskInverted(long pointer, boolean inverted);
    /**
     * These accessors skip the zero-handle check used by setShowMaskColor and call native directly
     * on the caller's thread.
     */
    public void setMaskInverted(boolean inverted) {
        nSetMaskInverted(nativeHandle(), inverted);
    }
    private native boolean nIsMaskInverted(long pointer);
    public boolean isMaskInverted() {
        return nIsMaskInverted(nativeHandle());
    }

    private native float nGetFrameRadius(long pointer);
    public float getFrameRadius() {
        return nGetFrameRadius(nativeHandle());
    }
    private native void nSetFrameRadius(long pointer, float radius);
    public void setFrameRadius(float radius) {
        nSetFrameRadius(nativeHandle(), radius);
    }

    private native void nSetMaskOutsideVisible(long pointer, boolean visible);
    public void setMaskOutsideVisible(boolean visible) {
        nSetMaskOutsideVisible(nativeHandle(), visible);
    }
    private native boolean nGetMaskOutsideVisible(long pointer);
    public boolean getMaskOutsideVisible() {
        return nGetMaskOutsideVisible(nativeHandle());
    }

    private native boolean nGetForceHover(long pointer);
    public boolean getForceHover() {
        return nGetForceHover(nativeHandle());
    }
    private native void nSetForceHover(long pointer, boolean forceHover);
    public void setForceHover(boolean forceHover) {
        nSetForceHover(nativeHandle(), forceHover);
    }

    private native boolean nHasCutoutMaskScrawl(long pointer, int binaryThreshold, int morph);
    public boolean hasCutoutMaskScrawl(final int binaryThreshold, final int morph) {
        // A one-element array carries the native result out of the runnable, so false is returned
        // if the handle is zero. The threshold and morph values pass to native unchanged.
        final boolean[] ret = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) return;
                ret[0] = nHasCutoutMaskScrawl(nativeHandle(), binaryThreshold, morph);
            }
        }, getManagerContext());
        return ret[0];
    }
}
