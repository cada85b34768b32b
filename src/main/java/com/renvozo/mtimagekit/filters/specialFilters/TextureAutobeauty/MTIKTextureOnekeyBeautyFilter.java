/*
 * Wraps a native one-key texture beauty filter: the Java object holds a native handle and forwards
 * effect loading, the cache directory, face selection and AIGC requests to native methods. Setters
 * go through MTIKFunc with the filter's manager context. hasAIGCCache calls native code directly
 * on the caller's thread. requestAIGCResult splits its work between the caller's thread and
 * MTExecutors.
 */
package com.renvozo.mtimagekit.filters.specialFilters.TextureAutobeauty;

import com.renvozo.mtimagekit.aigc.MTIKAigcParam;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.util.MTExecutors;

public class MTIKTextureOnekeyBeautyFilter extends MTIKFilter {

    private Object lock = new Object();

    /**
     * 无参默认构造函数
     */
    public MTIKTextureOnekeyBeautyFilter() {
        // Creates a new native instance and stores its address in the inherited mNativeInstance,
        // which later calls pass to native code through nativeHandle().
        mNativeInstance = nCreate();
    }

    /**
     * 有参构造函数
     *
     * @param nativeInstance 通过此接口获取 c++实例地址
     */
    public MTIKTextureOnekeyBeautyFilter(long nativeInstance) {
        // Wraps an existing native instance instead of creating one.
        super(nativeInstance);
    }

    /**
     * 加载特效
     * @param effectDirPath  特效的路径
     */
    public void applyEffectPath(final String effectDirPath){
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The boolean from the native call is dropped, so the caller gets no load status.
                nApplyEffectPath(nativeHandle(), effectDirPath);
            }
        }, getManagerContext());
    }

    /**
     * 设置cache路径
     * @param dir cache路径
     */
    public void setAIGCCacheDir(String dir) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCacheDir(nativeHandle(), dir);
            }
        }, getManagerContext());
    }

    /**
     * 请求AIGC结果
     *
     * @param cwi 回调函数
     */
    public void requestAIGCResult(MTIKAigcParam param, MTIKComplete.completeWithInt cwi){
        // Runs on the caller's thread before the work is queued, so it always precedes the native
        // request below.
        nPreAIGCRequest(nativeHandle());
        MTExecutors.executeWork(() -> {
            // Runs on an MTExecutors worker; the int result reaches the caller only through cwi,
            // and a null cwi discards it.
            int result = nRequestAIGCResult(nativeHandle(),param);
            if(cwi != null){
                cwi.complete(result);
            }
        });
    }

    /**
     * 检查缓存
     *
     */
    public boolean hasAIGCCache(MTIKAigcParam param){
        boolean isHas = nHasAIGCCache(nativeHandle(),param);
        return isHas;
    }

    /**
     * 清除AIGC结果
     *
     */
    public void clearAIGCResult() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nClearAIGCResult(nativeHandle());
            }
        }, getManagerContext());
    }

    /**
     * 设置 face ID
     */
    public void setFaceID(int faceID) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetFaceID(nativeHandle(), faceID);
            }
        }, getManagerContext());
    }

    private native void nSetFaceID(long handle, int faceID);

    private native void nClearAIGCResult(long handle);

    private native boolean nApplyEffectPath(long handle, String effectDirPath);

    private native void nPreAIGCRequest(long handle);

    private native boolean nSetCacheDir(long handle, String dir);

    private native int nRequestAIGCResult(long handle, MTIKAigcParam param);

    private native boolean nHasAIGCCache(long handle, MTIKAigcParam param);

    private native long nCreate();

}
