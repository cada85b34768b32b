/*
 * Hair-dye settings: an enable bit mask in the inherited option field and a compute mode, both
 * mirrored into a native object created in the constructor and destroyed in finalize. Callers
 * change option or mCompute, then call syncOption() to push both across; syncOption(long) pushes
 * only the mask to another native handle. clearOption restores mask 0 and compute AUTO on both
 * sides.
 */
package com.renvozo.mtlab.MTAiInterface.MTHairDyeModule;

import androidx.annotation.LongDef;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 染发配置项
 */
public class MTHairDyeOption extends MTAiEngineOption {
    public int detectorType() {
        return 58;
    }

    /**
     * Compute modes carry the integer codes handed to native code through value(); the codes are
     * 0, 1 and 4 rather than the ordinals 0, 1 and 2, so value() is what native code receives.
     */
    public enum MTHairDyeComputeEnum {
        MT_HAIR_DYE_CP_FP16(0),
        MT_HAIR_DYE_CP_FP32(1),
        MT_HAIR_DYE_CP_AUTO(4);

        int value;
        MTHairDyeComputeEnum(int v) {
            value = v;
        }
        public int value() {
            return value;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    @LongDef({MT_HAIR_DYE_ENABLE_NONE, MT_HAIR_DYE_ENABLE_DEPEND_OUTSIDE_MASK,
            MT_HAIR_DYE_ENABLE_HAIR_DYE, MT_HAIR_DYE_ENABLE_TIME})
    public @interface OptionParas{}
    /**
     * Flags are separate bits in a non-sequential order: HAIR_DYE 0x1, DEPEND_OUTSIDE_MASK 0x2,
     * TIME 0x4; HAIR_DYE | TIME yields 0x5.
     */
    public static final long MT_HAIR_DYE_ENABLE_NONE = 0x0;
    public static final long MT_HAIR_DYE_ENABLE_DEPEND_OUTSIDE_MASK = 0x2;
    public static final long MT_HAIR_DYE_ENABLE_HAIR_DYE = 0x1;
    public static final long MT_HAIR_DYE_ENABLE_TIME = 0x4;

    /**
     * Public and also reachable through getCompute and setCompute; it must be non-null when
     * syncOption() runs because value() is called on it.
     */
    public MTHairDyeComputeEnum mCompute;

    private long mNativeInstance = 0;

    public MTHairDyeOption() {
        // Default AUTO is set before native creation and is the same value clearOption restores.
        mCompute = MTHairDyeComputeEnum.MT_HAIR_DYE_CP_AUTO;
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

    public long getNativeInstance() {
        return mNativeInstance;
    }

    @Override
    public void clearOption() {
        option = 0;
        mCompute   = MTHairDyeComputeEnum.MT_HAIR_DYE_CP_AUTO;
        nativeClearOption(mNativeInstance);
    }

    @Override
    public void syncOption() {
        nativeSetOption(mNativeInstance, option);
        // Sends the enum's code, e.g. 4 for AUTO, after the mask.
        nativeSetCompute(mNativeInstance, mCompute.value());
    }

    public void syncOption(long instance) {
        nativeEnableDetectHairDye(instance, option);
    }

    public MTHairDyeComputeEnum getCompute() {
        return mCompute;
    }

    public void setCompute(MTHairDyeComputeEnum compute) {
        mCompute = compute;
    }

    private static native long nativeCreateInstance();
    private static native void nativeDestroyInstance(long instance);
    private static native void nativeClearOption(long instance);
    private static native void nativeSetOption(long instance, long option);
    private static native void nativeEnableDetectHairDye(long instance, long enable);
    private static native void nativeSetCompute(long instance, int compute);
}
