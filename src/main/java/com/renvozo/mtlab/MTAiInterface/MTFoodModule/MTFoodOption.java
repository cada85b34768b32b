/*
 * Holds food-detection settings as a bit mask in the inherited option field and mirrors them into
 * a native counterpart created in the constructor and freed in finalize. Callers set bits, then
 * call one of the syncOption forms to push the mask across, since setting option alone does not
 * reach native code. clearOption zeroes both the Java mask and the native state.
 */
package com.renvozo.mtlab.MTAiInterface.MTFoodModule;

import androidx.annotation.LongDef;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineNativeBase;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 食物配置项
 */
public class MTFoodOption extends MTAiEngineOption {
    /**
     * Constant detector code for this option class, distinct from the codes returned by the other
     * option classes here.
     */
    public int detectorType() {
        return 6;
    }

    @Retention(RetentionPolicy.SOURCE)
    @LongDef({
            MTFoodOption.MT_FOOD_ENABLE_NONE,
            MTFoodOption.MT_FOOD_ENABLE_FOOD,
            MTFoodOption.MT_FOOD_ENABLE_TIME,
    })

    public @interface OptionParas{}
    /**
     * Single-bit flags meant to be OR-ed into option; for example FOOD | TIME gives 0x3, while
     * NONE leaves the mask at 0.
     */
    public static final long MT_FOOD_ENABLE_NONE = 0x0;
    public static final long MT_FOOD_ENABLE_FOOD = 0x1;
    public static final long MT_FOOD_ENABLE_TIME = 0x2;

    /**
     * Handle to the native option object; 0 means none has been created yet.
     */
    private long mNativeInstance = 0;

    public MTFoodOption() {
        if (mNativeInstance == 0) {
            // Creation goes through a Runnable handed to the engine helper rather than a direct
            // call, unlike the other option classes here.
            MTAiEngineNativeBase.handleUnsatisfiedLinkError(new Runnable() {
                @Override
                public void run() {
                    mNativeInstance = nativeCreateInstance();
                }
            });
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // The native object is freed only here, when the garbage collector finalizes this
            // object; no method shown releases it earlier.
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
        // The Java mask is zeroed first, then the native side clears its own copy, so both agree
        // afterwards.
        option = 0;
        nativeClearOption(mNativeInstance);
    }

    @Override
    public void syncOption() {
        // Pushes the current mask into this option's own native object.
        nativeSetOption(mNativeInstance, option);
    }

    public void syncOption(long instance) {
        // Applies the mask as detect-food enable flags to a caller-supplied native handle instead
        // of mNativeInstance.
        nativeEnableDetectFood(instance, option);
    }

    private static native long nativeCreateInstance();
    private static native void nativeDestroyInstance(long instance);
    private static native void nativeSetOption(long instance, long option);
    private static native void nativeClearOption(long instance);

    private static native void  nativeEnableDetectFood(long instance, long enable);
}
