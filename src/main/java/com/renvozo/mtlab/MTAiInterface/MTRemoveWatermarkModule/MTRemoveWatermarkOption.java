/*
 * Holds the watermark-removal module's enable flags in the inherited option field and keeps a
 * matching native options object, created in the constructor and destroyed in finalize. Callers
 * set option from the bit values below (1 and 2 are separate bits), then call syncOption to push
 * it to the native side. clearOption resets both the Java field and the native object.
 */
package com.renvozo.mtlab.MTAiInterface.MTRemoveWatermarkModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 去水印模块的配置项.
 */
public class MTRemoveWatermarkOption extends MTAiEngineOption {

    @Override
    protected void finalize() throws Throwable {
        try {
            // The destroy runs inside try so super.finalize still runs if the native call throws.
            nativeDestroyInstance(mNativeInstance);
        } finally {
            super.finalize();
        }
    }

    /**
     * 不使能任何功能
     */
    public static final long MT_REMOVEWATERMARK_ENABLE_NONE = 0;
    /**
     * 使能去水印
     */
    public static final long MT_REMOVE_WATERMARK_ENABLE_REMOVE = 1;
    /**
     * 使能时间消耗
     */
    public static final long MT_REMOVE_WATERMARK_ENABLE_TIME = 2;
    /**
     * Zero means no native instance has been created; the constructor sets it once.
     */
    private long mNativeInstance = 0;

    public MTRemoveWatermarkOption() {
        super();
        if(0 == mNativeInstance) {
            mNativeInstance = nativeCreateInstance();
        }
    }

    @Override
    public long getNativeInstance(){
        return mNativeInstance;
    }

    /**
     * 清除配置项
     */
    @Override
    public void clearOption() {
        // Both sides are reset, so a later syncOption sends 0 unless flags are set again.
        option = MT_REMOVEWATERMARK_ENABLE_NONE;
        nativeClearOption(mNativeInstance);
    }

    @Override
    public void syncOption() {
        // Changes to option have no native effect until this call copies it into the instance.
        nativeSetOption(mNativeInstance, option);
    }

    public void syncOption(long enable) {
        nativeEnableDetectRemoveWatermark(enable, option);
    }

    /**
     * Description:返回引擎对应类型
     *
     * @return 引擎类型
     */
    @Override
    public int detectorType() {
        return 21;
    }

    /**
     * Source retention and no members: it is dropped at compile time and does nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {
    }

    //region natvie method
    private static native long nativeCreateInstance();

    private static native void nativeDestroyInstance(long instance);

    private static native void nativeSetOption(long instance,long option);

    private static native void nativeEnableDetectRemoveWatermark(long enable, long option);

    private static native void nativeClearOption(long instance);

}
