/*
 * Wraps a native face sculpt filter that loads an effect directory, and pushes per-face effect
 * values and the single-touch drag switch to native code through MTIKFunc with the manager
 * context.
 */
package com.renvozo.mtimagekit.filters.specialFilters.TextureFaceSculpt;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.param.MYEffect.MTIKMYEffectParam;

import java.util.HashMap;
import java.util.Map;

public class MTIKTextureFaceSculptFilter extends MTIKFilter {

    private Object lock = new Object();

    /**
     * 无参默认构造函数
     */
    public MTIKTextureFaceSculptFilter() {
        // Creates the native instance whose address nativeHandle() later supplies.
        mNativeInstance = nCreate();
    }

    /**
     * 有参构造函数
     *
     * @param nativeInstance 通过此接口获取 c++实例地址
     */
    public MTIKTextureFaceSculptFilter(long nativeInstance) {
        super(nativeInstance);
    }

    /**
     * 加载特效
     * @param effectDirPath 特效的路径
     */
    public void applyEffect(final String effectDirPath) {

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The native boolean result is dropped.
                nApplyEffectPath(nativeHandle(), effectDirPath);
            }
        }, getManagerContext());
    }

    /**
     * 设置effect数据
     *
     * @param param 属性的参数
     */
    public void updateEffectValue(MTIKMYEffectParam param, final int faceID) {
        // The map is fetched on the caller's thread, while the loop over it runs inside the
        // runnable handed to MTIKFunc.runAsync, so values are read from this same map object.
        final HashMap<Integer, Float> effectMap = param.getEffectMap();
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // HashMap iteration order is unspecified, so the per-type native calls arrive in
                // no fixed order; each one carries the same faceID.
                for (Map.Entry<Integer, Float> entry : effectMap.entrySet()) {
                    Integer key = entry.getKey();
                    Float value = entry.getValue();
                    // Null values are skipped: with {3→0.5f, 7→null}, only nSetEffectValue(handle,
                    // 3, 0.5f, faceID) is issued.
                    if (value != null) {
                        nSetEffectValue(nativeHandle(), key, value, faceID);
                    }
                }
            }
        }, getManagerContext());
    }


    /**
     * 是否支持拖拽点
     *
     * @param support true表示支持拖拽点
     */
    public void enableSingleTouchMove(final boolean support) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nEnableSingleTouchMove(nativeHandle(), support);
            }
        }, getManagerContext());
    }

    private native boolean nApplyEffectPath(long handle, String effectDirPath);

    private native void nEnableSingleTouchMove(long handle, boolean enable);

    private native void nSetEffectValue(long handle, int type, float value, int faceID);

    private native long nCreate();

}
