/*
 * Wraps a native one-tap photo filter whose handle is either created here or passed in. Most
 * setters, and the touch point, hand their native call to MTIKFunc.runAsync with the manager
 * context instead of calling native code directly. getAlpha calls native code straight away on the
 * caller's thread. needAIGCRequest uses MTIKFunc.runSync and copies the native answer out through
 * a captured array. requestAIGCResult runs a preparation call on the caller's thread first, then
 * runs the request on an MTExecutors worker and reports the int result through the callback.
 */
package com.renvozo.mtimagekit.filters.specialFilters.TextureOneTapPhoto;

import com.renvozo.mtimagekit.aigc.MTIKAigcParam;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.util.MTExecutors;

/**
 * 一键出片滤镜
 */
public class MTIKTextureOneTapPhotoFilter extends MTIKFilter {

    /**
     * Creates a new native filter and stores its handle in the inherited mNativeInstance, so every
     * later native call in this class works on it.
     */
    public MTIKTextureOneTapPhotoFilter() {
        super();
        mNativeInstance = nCreate();
    }

    /**
     * Adopts a native handle that already exists instead of calling nCreate.
     */
    public MTIKTextureOneTapPhotoFilter(long nativeHandle) {
        super(nativeHandle);
    }

    /**
     * 配置模型文件夹的路径
     * @param path 模型文件夹路径
     */
    public void setColorToningModelPath(String path) {
        // The path goes through the manager context rather than to native code directly, the same
        // route the other setters below take.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetColorToningModelPath(nativeHandle(), path);
            }
        }, getManagerContext());
    }
    public void setCacheDirectory(String path) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCacheDirectory(nativeHandle(), path);
            }
        }, getManagerContext());
    }

    public void applyEffect(String path) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nApplyEffect(nativeHandle(), path);
            }
        }, getManagerContext());
    }

    /**
     * The alpha is passed as an int, while getAlpha returns a float read directly from native
     * code.
     */
    public void setAlpha(int alpha) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetAlpha(nativeHandle(), alpha);
            }
        }, getManagerContext());
    }

    @Override
    public float getAlpha() {
        // Unlike setAlpha, this reads on the caller's thread without going through the manager
        // context.
        return nGetAlpha(nativeHandle());
    }

    public void singleTouchPoint(float x, float y) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSingleTouchPoint(nativeHandle(), x, y);
            }
        }, getManagerContext());
    }

    public void setAIGCParam(MTIKAigcParam aigcParam) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetAIGCParam(nativeHandle(), aigcParam);
            }
        }, getManagerContext());
    }

    public boolean needAIGCRequest() {
        // A one-element array is used because the anonymous runnable can only capture effectively
        // final locals; run writes slot 0, and it is read after runSync returns.
        boolean[] ret = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                ret[0] = nNeedAIGCRequest(nativeHandle());
            }
        }, getManagerContext());
        return ret[0];
    }
    public void requestAIGCResult(MTIKComplete.completeWithInt complete) {
        // Runs on the calling thread before any background work is scheduled, so it always comes
        // before nRequestAIGCResult for this call.
        nPreAIGCRequest(nativeHandle());
        // The request and the callback both run on an MTExecutors worker, not on the caller's
        // thread; with a null complete the int result is dropped.
        MTExecutors.executeWork(() -> {
            int ret = nRequestAIGCResult(nativeHandle());
            if (complete != null) {
                complete.complete(ret);
            }
        });
    }

    /**
     * Only nCreate takes no handle; every other native method gets the filter handle as its first
     * argument.
     */
    private static native long nCreate();
    private static native void nSetColorToningModelPath(long nativeHandle, String path);
    private static native void nSetCacheDirectory(long nativeHandle, String path);
    private static native void nApplyEffect(long nativeHandle, String path);
    private static native void nSetAlpha(long nativeHandle, int alpha);
    private static native float nGetAlpha(long nativeHandle);
    private static native void nSingleTouchPoint(long nativeHandle, float x, float y);
    private static native void nSetAIGCParam(long nativeHandle, MTIKAigcParam param);
    private static native boolean nNeedAIGCRequest(long nativeHandle);
    private static native boolean nPreAIGCRequest(long nativeHandle);
    private static native int nRequestAIGCResult(long nativeHandle);
}
