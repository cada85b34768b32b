/*
 * Wraps a native texture beauty filter through a native handle, forwarding effect loading, cache
 * directory setup, and the AIGC request, cache check and clearing to native methods. Effect
 * loading uses MTIKFunc.runSync and the other setters use MTIKFunc.runAsync with the manager
 * context. The cache check calls native code on the caller's thread, and an AIGC request runs a
 * pre-request step on the caller's thread before handing the native request to MTExecutors.
 */
package com.renvozo.mtimagekit.filters.specialFilters.TextureBeauty;

import com.renvozo.mtimagekit.aigc.MTIKAigcParam;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.util.MTExecutors;

public class MTIKTextureBeautyFilter extends MTIKFilter {

    private Object lock = new Object();

    /**
     * 无参默认构造函数
     */
    public MTIKTextureBeautyFilter() {
        // Allocates a native instance and keeps its address in mNativeInstance, where
        // nativeHandle() reads it.
        mNativeInstance = nCreate();
    }

    /**
     * 有参构造函数
     *
     * @param nativeInstance 通过此接口获取 c++实例地址
     */
    public MTIKTextureBeautyFilter(long nativeInstance) {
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
                // The boolean result of setting the directory is not returned to the caller.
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
        nPreAIGCRequest(nativeHandle());
        MTExecutors.executeWork(() -> {
            // Executes on the worker after nPreAIGCRequest has already returned; the result is
            // delivered only via cwi, and is skipped when cwi is null.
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
        // Not routed through the manager context, so it runs on whatever thread calls it.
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


    private native void nClearAIGCResult(long handle);

    private native boolean nApplyEffectPath(long handle, String effectDirPath);

    private native void nPreAIGCRequest(long handle);

    private native boolean nSetCacheDir(long handle, String dir);

    private native int nRequestAIGCResult(long handle, MTIKAigcParam param);

    private native boolean nHasAIGCCache(long handle, MTIKAigcParam param);

    private native long nCreate();

}
