/*
 * Food-style detection settings: a bit mask in the inherited option field plus a GPU switch,
 * mirrored into a native object made in the constructor and freed in finalize. Values take effect
 * only after a sync call; the no-argument syncOption sends both the mask and runGPU to this
 * object's native instance, while the handle form sends only the mask.
 */
package com.renvozo.mtlab.MTAiInterface.MTFoodStyleModule;

import androidx.annotation.LongDef;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 食物风格配置项
 */
public class MTFoodStyleOption extends MTAiEngineOption {
    public int detectorType() {
        return 34;
    }

    @Retention(RetentionPolicy.SOURCE)
    @LongDef({
        MTFoodStyleOption.MT_FOODSTYLE_ENABLE_NONE,
        MTFoodStyleOption.MT_FOODSTYLE_ENABLE_TIME,
        MTFoodStyleOption.MT_FOODSTYLE_ENABLE_FOODSTYLE,
    })

    public @interface OptionParas{}
    /**
     * Bit order differs from the food option: here TIME is 0x1 and FOODSTYLE is 0x2, so both
     * together still give 0x3 but a lone 0x1 means timing only.
     */
    public static final long MT_FOODSTYLE_ENABLE_NONE = 0x0;
    public static final long MT_FOODSTYLE_ENABLE_TIME = 0x1;
    public static final long MT_FOODSTYLE_ENABLE_FOODSTYLE = 0x2;

    private long mNativeInstance = 0;

    /**
     * Sent to native code only by syncOption(); clearOption resets it to false.
     */
    public boolean runGPU = false;

    public MTFoodStyleOption() {
        if (mNativeInstance == 0) {
            mNativeInstance = nativeCreateInstance();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            nativeDestroyInstance(mNativeInstance);
        } finally {
            super.finalize();
        }
    }

    @Override
    public long getNativeInstance() {
        return mNativeInstance;
    }

    @Override
    public void clearOption() {
        option = 0;
        // The native clear runs between the two Java resets, so after this call the mask, native
        // state and runGPU are all back to defaults.
        nativeClearOption(mNativeInstance);
        runGPU = false;
    }

    @Override
    public void syncOption() {
        nativeSetOption(mNativeInstance, option);
        nativeSetRunGPU(mNativeInstance, runGPU);
    }

    public void syncOption(long instance) {
        // runGPU is not forwarded here, so a caller using the handle form passes only the enable
        // bits.
        nativeEnableDetectFoodStyle(instance, option);
    }

    private static native long nativeCreateInstance();
    private static native void nativeDestroyInstance(long instance);
    private static native void nativeSetOption(long instance, long option);
    private static native void nativeSetRunGPU(long instance, boolean runGPU);
    private static native void nativeClearOption(long instance);

    private static native void nativeEnableDetectFoodStyle(long instance, long enable);
}
