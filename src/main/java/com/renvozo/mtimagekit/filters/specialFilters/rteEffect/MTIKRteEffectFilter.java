/*
 * Wraps a native RTE beauty filter: the no-argument constructor creates a native instance, and
 * each setter queues a call carrying the filter's native handle on its manager context via
 * runAsync. Config loading, global coefficients and per-key coefficients are therefore applied
 * later, not during the call.
 */
package com.renvozo.mtimagekit.filters.specialFilters.rteEffect;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;

import java.util.HashMap;

/**
 * 美颜rte滤镜
 * @hide
 */
public class MTIKRteEffectFilter extends MTIKFilter {

    public MTIKRteEffectFilter() {
        super();
        // The native instance is created here, while the handle constructor adopts one made
        // elsewhere.
        mNativeInstance = nCreate();
    }

    public MTIKRteEffectFilter(long nativeHandle) {
        super(nativeHandle);
    }

    private native long nCreate();

    /** 加载配置文件
     *
     * @param configPath 配置文件路径
     */
    public void applyEffect(final String configPath) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nApplyEffect(nativeHandle(), configPath);
            }
        }, getManagerContext());
    }

    private native void nApplyEffect(long filterPtr, String configPath);

    /**
     * 美形全局系数设置
     * @param alpha 美形系数
     */
    public void setGlobalAlpha(final HashMap<String, Float> alpha){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetGlobalAlpha(nativeHandle(), alpha);
            }
        }, getManagerContext());
    }

    private native void nSetGlobalAlpha(long handle, HashMap<String, Float> alpha);

    /**
     * 美形系数设置
     * @param alpha 美形系数
     */
    public void setAlpha(final HashMap<Integer,HashMap<String,Float>> alpha){
        // The map object itself is captured, not copied, so changes the caller makes before the
        // queued task runs are what the native side receives.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetAlpha(nativeHandle(), alpha);
            }
        }, getManagerContext());
    }

    private native void nSetAlpha(long handle, HashMap<Integer, HashMap<String, Float>> map);
}
