/*
 * Hair-fluffiness settings made of an enable bit mask, a run step, a weight level, crop parameters
 * and an optional server image and mask. The mask lives in the inherited option field and reaches
 * this object's native instance through syncOption(); everything else is sent only by
 * syncOption(long) to a caller-supplied handle. The native object is created in the constructor
 * and freed in finalize, and clearOption resets only the mask, leaving step, level, crop and
 * server fields as they were.
 */
package com.renvozo.mtlab.MTAiInterface.MTHairFluffyModule;

import androidx.annotation.IntDef;
import androidx.annotation.LongDef;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 头发蓬松度配置项
 */
public class MTHairFluffyOption extends MTAiEngineOption {
    public int detectorType() {
        return 62;
    }

    @Retention(RetentionPolicy.SOURCE)
    @LongDef({MT_HAIR_FLUFFY_ENABLE_NONE, MT_HAIR_FLUFFY_ENABLE_DEPEND_OUTSIDE,
            MT_HAIR_FLUFFY_ENABLE_HAIR_FLUFFY,  MT_HAIR_FLUFFY_ENABLE_TIME})
    public @interface OptionParas{}
    /**
     * Separate bits: HAIR_FLUFFY 0x1, DEPEND_OUTSIDE 0x2, TIME 0x4; for example HAIR_FLUFFY | TIME
     * gives 0x5.
     */
    public static final long MT_HAIR_FLUFFY_ENABLE_NONE = 0x0;
    public static final long MT_HAIR_FLUFFY_ENABLE_DEPEND_OUTSIDE = 0x2;
    public static final long MT_HAIR_FLUFFY_ENABLE_HAIR_FLUFFY    = 0x1;
    public static final long MT_HAIR_FLUFFY_ENABLE_TIME           = 0x4;

    /**
     * Step codes 1 to 3 go out as the step argument of the native enable call; unlike the flags
     * they are sequential values, not bits.
     */
    public static final int MT_HAIR_FLUFFY_RUN_STEP_FIRST         = 0x1;
    public static final int MT_HAIR_FLUFFY_RUN_STEP_SECOND        = 0x2;
    public static final int MT_HAIR_FLUFFY_RUN_STEP_THIRD         = 0x3;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MT_HAIR_FLUFFY_RUN_STEP_FIRST, MT_HAIR_FLUFFY_RUN_STEP_SECOND, MT_HAIR_FLUFFY_RUN_STEP_THIRD})
    public @interface RunStep{}
    /**
     * Defaults to the first step; nothing here limits it to the three step codes, since the
     * RunStep annotation is not applied to the field.
     */
    public int runSetp = MT_HAIR_FLUFFY_RUN_STEP_FIRST;

    public static final int MT_HAIR_FLUFFY_WEIGHT_LEVEL_ONE       = 0x1;
    public static final int MT_HAIR_FLUFFY_WEIGHT_LEVEL_TWO       = 0x2;
    public static final int MT_HAIR_FLUFFY_WEIGHT_LEVEL_THREE     = 0x3;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MT_HAIR_FLUFFY_WEIGHT_LEVEL_ONE, MT_HAIR_FLUFFY_WEIGHT_LEVEL_TWO, MT_HAIR_FLUFFY_WEIGHT_LEVEL_THREE})
    public @interface WeightLevel{}
    /**
     * Defaults to level one and is sent as the level argument alongside runSetp.
     */
    public int weightLevel = MT_HAIR_FLUFFY_WEIGHT_LEVEL_ONE;

    private long mNativeInstance = 0;

    /**
     * Server inputs are forwarded only when needServer is true and both images are non-null; their
     * native handles are read at sync time.
     */
    public MTAiEngineImage serverImage;
    public MTAiEngineImage serverMask;
    public boolean needServer;

    /**
     * Crop settings are sent on every syncOption(long) call whatever bCropImage is; the ratios
     * default to 0.8, 0.075 and 0.050.
     */
    public boolean bCropImage             = false;
    public float   fMaxCropAreaRatio      = 0.8f;
    public float   fWidthCropRatio        = 0.075f;
    public float   fHeightCropRatio       = 0.050f;

    public MTHairFluffyOption() {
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
        // Only the mask is reset here; runSetp, weightLevel, crop values and server fields keep
        // their current values.
        nativeClearOption(mNativeInstance);
    }

    @Override
    public void syncOption() {
        nativeSetOption(mNativeInstance, option);
    }

    public void syncOption(long instance) {
        // The enable call with step, level and needServer goes first, then the four crop settings,
        // then the server pair, so needServer reaches native code before the images are set.
        nativeEnableDetectHairFluffy(instance, option, runSetp, weightLevel, needServer);
        nativeSetEnableCropImage(instance, bCropImage);
        nativeSetMaxCropAreaRatio(instance, fMaxCropAreaRatio);
        nativeSetWidthCropRatio(instance, fWidthCropRatio);
        nativeSetHeightCropRatio(instance, fHeightCropRatio);
        if (needServer && serverImage != null && serverMask != null) {
            nativeSetServerImageAndMask(instance, serverImage.getNativeInstance(), serverMask.getNativeInstance());
        }
    }

    private static native long nativeCreateInstance();
    private static native void nativeDestroyInstance(long instance);
    private static native void nativeSetOption(long instance, long option);
    private static native void nativeClearOption(long instance);
    private static native void nativeEnableDetectHairFluffy(long instance, long enable, int step, int level, boolean bServer);
    private static native void nativeSetServerImageAndMask(long instance, long serverImage, long serverMask);
    private static native void nativeSetEnableCropImage(long instance, boolean bCropImage);
    private static native void nativeSetMaxCropAreaRatio(long instance, float fMaxCropAreaRatio);
    private static native void nativeSetWidthCropRatio(long instance, float fWidthCropRatio);
    private static native void nativeSetHeightCropRatio(long instance, float fHeightCropRatio);
}
