/*
 * Wraps a native collage object: the constructor obtains a native instance, and each method
 * forwards to a matching native call keyed by nativeHandle(). Most setters and actions are queued
 * with MTIKFunc.runAsync on the manager context. Getters and the scale-factor setters call native
 * directly on the caller's thread, and saveFilterCanvasPosition and isAnimating go through runSync
 * instead. Results from native work, such as canvas images, editing completion and locate-status
 * changes, reach the caller through MTIKComplete callbacks. The canvas sticker filter is kept on
 * the Java side as well as being passed to native.
 */
package com.renvozo.mtimagekit.filters.specialFilters.collageFilter;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.stickerFilter.MTIKStickerFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;

import java.util.ArrayList;
import java.util.Arrays;

public class MTIKCollageFilter extends MTIKFilter {
    private static final String TAG = "MTIKCollageFilter";

    /**
     * Creates a fresh native collage instance, while the other constructor wraps a native handle
     * that already exists.
     */
    public MTIKCollageFilter(){
        this.mNativeInstance = nCreate();
    }

    public MTIKCollageFilter(long nativeInstance){
        super(nativeInstance);
    }

    /**
     * Java-side reference to the canvas filter; getCanvasFilter returns it as soon as
     * setCanvasFilter is called, even before the queued native call has run.
     */
    private MTIKStickerFilter mCanvasFilter;
    public MTIKStickerFilter getCanvasFilter() {
        return mCanvasFilter;
    }
    public void setCanvasFilter(MTIKStickerFilter filter){
        mCanvasFilter = filter;
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The field is read when the task runs rather than when it was queued, so if
                // setCanvasFilter is called twice before the queue drains, both tasks pass the
                // most recent filter.
                nSetCanvasFilter(nativeHandle(), mCanvasFilter.nativeHandle());
            }
        }, getManagerContext());
    }
    public void addCanvas() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nAddCanvas(nativeHandle());
            }
        }, getManagerContext());
    }
    public void delCanvas() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nDelCanvas(nativeHandle());
            }
        }, getManagerContext());
    }

    /**
     * Read straight from native on the caller's thread, so it may not yet reflect a count passed
     * to setCanvasCount if that queued task has not run.
     */
    public int getCanvasCount() {
        return nGetCanvasCount(nativeHandle());
    }
    public void setCanvasCount(int count){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCanvasCount(nativeHandle(), count);
            }
        }, getManagerContext());
    }

    public void touchUpAndCanvasChangeIfNeed(boolean animation,MTIKComplete.completeWithVoid complete) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nTouchUpAndCanvasChangeIfNeed(nativeHandle(),animation,complete);
            }
        }, getManagerContext());
    }

    public RectF getVisibleRect(){
        return nGetVisibleRect(nativeHandle());
    }
    public void setVisibleRect(RectF rect){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The rect's fields are read when the task runs, not at call time, so changing the
                // caller's RectF before then changes the values sent to native.
                nSetVisibleRect(nativeHandle(), rect.left, rect.top, rect.right, rect.bottom);
            }
        }, getManagerContext());
    }

    public void enterEditing(MTIKFilter filter,MTIKComplete.completeWithVoid complete) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Native code is given both the edited filter's handle and the completion callback
                // to invoke; exitEditing below follows the same pattern.
                nEnterEditing(nativeHandle(),filter.nativeHandle(),complete);
            }
        }, getManagerContext());
    }

    public void exitEditing(MTIKFilter filter,MTIKComplete.completeWithVoid complete) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nExitEditing(nativeHandle(),filter.nativeHandle(), complete);
            }
        }, getManagerContext());
    }

    public float getCanvasRatio(){
        return nGetCanvasRatio(nativeHandle());
    }
    public void setCanvasRatio(float ratio, boolean animation){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCanvasRatio(nativeHandle(), ratio, animation);
            }
        }, getManagerContext());
    }

    public float getMinScaleFactor() {
        return nGetMinScaleFactor(nativeHandle());
    }
    /**
     * Unlike the other setters, the scale limits go straight to native on the calling thread
     * without being queued on the manager context.
     */
    public void setMinScaleFactor(float factor){
        nSetMinScaleFactor(nativeHandle(), factor);
    }

    public float getMaxScaleFactor() {
        return nGetMaxScaleFactor(nativeHandle());
    }
    public void setMaxScaleFactor(float factor){
        nSetMaxScaleFactor(nativeHandle(), factor);
    }

    public void saveFilterCanvasPosition(){
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSaveFilterCanvasPosition(nativeHandle());
            }
        }, getManagerContext());
    }

    public void getImagesFromCanvas(MTIKComplete.completeWithArrayList complete){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                Bitmap[] bitmaps = nGetImagesFromCanvas(nativeHandle());
                // Handles a null array from native and a null callback separately: with no images
                // the callback still gets an empty list, and with no callback nothing is
                // delivered.
                if (bitmaps == null || complete == null) {
                    if (complete != null) complete.complete(new ArrayList<>());
                    return;
                }
                // Copies into a new ArrayList so the callback gets a resizable list rather than
                // the fixed-size view from Arrays.asList; three bitmaps from native give a
                // three-element list in array order.
                complete.complete(new ArrayList<>(Arrays.asList(bitmaps)));
            }
        }, getManagerContext());
    }

    public void setLocateStatusChangeCallback(final MTIKComplete.completeWith<MTIKFilterLocateStatus> callback){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Native only signals that the status changed; the wrapper then reads
                // getLocateStatus() at that moment and passes it on. A null callback still
                // registers a wrapper, which then does nothing.
                nSetLocateStatusChangeCallback(nativeHandle(), new MTIKComplete.completeWithVoid() {
                    @Override
                    public void complete() {
                        if(callback != null) callback.complete(getLocateStatus());
                    }
                });
            }
        }, getManagerContext());
    }

    @Override
    public void dispose() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The cleanup is queued before super.dispose() runs, so the task re-checks that
                // the instance and handle are non-zero when it finally executes and skips the
                // native call otherwise.
                if(mNativeInstance == 0 || nativeHandle() == 0) return;
                nDestroyCallbackObjects(nativeHandle());
            }
        }, getManagerContext());
        super.dispose();
    }

    public MTIKFilterLocateStatus getLocateStatusWhenCanvasChange(int idx){
        // Returns null instead of calling native when there is no live instance; idx is passed
        // through to native without a range check.
        if(mNativeInstance == 0 || nativeHandle() == 0) return null;
        return nGetLocateStatusWhenCanvasChange(nativeHandle(), idx);
    }

    public void forceEndAnimation(MTIKComplete.completeWithVoid callback) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if(mNativeInstance == 0 || nativeHandle() == 0) return;
                nForceEndAnimation(nativeHandle(), callback);
            }
        }, getManagerContext());
    }

    public boolean isAnimating(){
        // A one-element array lets the inner runnable hand its result back; it stays false when
        // the handle is not positive, so no native call is made.
        boolean[] ret = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() > 0) ret[0] = nIsAnimating(nativeHandle());
            }
        });
        return ret[0];
    }

    public void syncCanvasBackground() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Same guard as in dispose: a zero instance or handle at run time turns the queued
                // task into a no-op.
                if(mNativeInstance == 0 || nativeHandle() == 0) return;
                nSyncCanvasBackground(nativeHandle());
            }
        }, getManagerContext());
    }

    private native long nCreate();
    private native void nSetCanvasFilter(long pointer, long canvasPointer);
    private native void nAddCanvas(long pointer);
    private native void nDelCanvas(long pointer);
    private native int nGetCanvasCount(long pointer);
    private native void nSetCanvasCount(long pointer, int count);
    private native Bitmap[] nGetImagesFromCanvas(long pointer);
    private native void nTouchUpAndCanvasChangeIfNeed(long pointer,boolean animation,MTIKComplete.completeWithVoid complete);
    private native void nEnterEditing(long pointer,long filter_pointer, MTIKComplete.completeWithVoid complete);
    private native void nExitEditing(long pointer,long filter_pointer, MTIKComplete.completeWithVoid complete);
    private native RectF nGetVisibleRect(long pointer);
    private native void nSetVisibleRect(long pointer,float left,float top,float right,float bottom);

    private native float nGetCanvasRatio(long pointer);
    private native void nSetCanvasRatio(long pointer, float ratio, boolean animation);
    private native void nSaveFilterCanvasPosition(long pointer);
    private native float nGetMinScaleFactor(long pointer);
    private native void nSetMinScaleFactor(long pointer, float factor);
    private native float nGetMaxScaleFactor(long pointer);
    private native void nSetMaxScaleFactor(long pointer, float factor);

    private native MTIKFilterLocateStatus nGetLocateStatusWhenCanvasChange(long pointer, int idx);
    private native void nSetLocateStatusChangeCallback(long pointer, MTIKComplete.completeWithVoid complete);
    private native void nDestroyCallbackObjects(long pointer);
    private native void nForceEndAnimation(long pointer, MTIKComplete.completeWithVoid complete);
    private native boolean nIsAnimating(long pointer);
    private native void nSyncCanvasBackground(long pointer);
}
