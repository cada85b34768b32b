/*
 * Wraps a native overlay object that holds button sticker filters with their callbacks, a segment
 * line width and an array of canvas rects. Button setup, line width and rect queries go through
 * runSync on the manager context. In contrast, dispose queues its callback cleanup asynchronously
 * before calling super.dispose().
 */
package com.renvozo.mtimagekit.filters.specialFilters.collageFilter;

import android.graphics.RectF;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.stickerFilter.MTIKStickerFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class MTIKCollageOverlayFilter extends MTIKFilter {
    private static final String TAG = "MTIKCollageOverlayFilter";

    public MTIKCollageOverlayFilter() {
        this.mNativeInstance = nCreate();
    }

    public MTIKCollageOverlayFilter(long nativeInstance){
        super(nativeInstance);
    }

    private MTIKStickerFilter mAddButtonFilter;
    private MTIKStickerFilter mDelButtonFilter;

    private native long nCreate();

    /**
     * Replaces the whole button set. Earlier callback objects are destroyed first, then each map
     * entry registers a sticker handle with its callback, and nSetButtonsCallback is called once
     * after all buttons are added. An empty map leaves no buttons registered.
     */
    public void setButtons(final Map<MTIKStickerFilter, MTIKComplete.completeWithVoid> buttons) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nDestroyCallbackObjects(nativeHandle());
                for (Map.Entry<MTIKStickerFilter, MTIKComplete.completeWithVoid> entry : buttons.entrySet())
                    nAddButton(nativeHandle(), entry.getKey().nativeHandle(), entry.getValue());
                nSetButtonsCallback(nativeHandle());
            }
        }, getManagerContext());
    }

    private native void nSetCanvasSegmentLineWidth(long pointer, int width);
    public void setCanvasSegmentLineWidth(final int width) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCanvasSegmentLineWidth(nativeHandle(), width);
            }
        }, getManagerContext());
    }

    @Override
    public void dispose() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Re-checks the instance and handle because this task may run after
                // super.dispose() below has already been called.
                if(mNativeInstance == 0 || nativeHandle() == 0) return;
                nDestroyCallbackObjects(nativeHandle());
            }
        }, getManagerContext());
        super.dispose();
    }

    private native void nAddButton(long pointer, long filter_native_handle, MTIKComplete.completeWithVoid complete);

    private native void nSetButtonsCallback(long pointer);

    private native void nDestroyCallbackObjects(long pointer);

    private native RectF[] nGetCanvasRectArray(long pointer);

    public RectF[] getCanvasRect() {
        // Holds the native result across the runnable; it stays null, and null is returned, when
        // the instance or handle is zero.
        final AtomicReference<RectF[]> resultRef = new AtomicReference<>();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (mNativeInstance == 0 || nativeHandle() == 0) return;
                resultRef.set(nGetCanvasRectArray(nativeHandle()));
            }
        }, getManagerContext());
        return resultRef.get();
    }
}
