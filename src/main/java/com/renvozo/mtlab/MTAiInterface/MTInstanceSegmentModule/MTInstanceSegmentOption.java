/*
 * Holds instance-segmentation settings in Java fields and in a native option object whose creation
 * is routed through MTAiEngineNativeBase.handleUnsatisfiedLinkError. syncOption() pushes
 * maxDetectNum, resizeMaskToOri, deviceType and then option into that native object.
 * syncOption(long) pushes option, maxDetectNum and resizeMaskToOri into a caller's engine handle,
 * without deviceType. clearOption resets option, maxDetectNum and resizeMaskToOri, keeps
 * deviceType, and clears the native object.
 */
package com.renvozo.mtlab.MTAiInterface.MTInstanceSegmentModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineNativeBase;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTInstanceSegmentOption extends MTAiEngineOption {
    public static final long MT_INSTANCE_SEGMENT_ENABLE_NONE         = 0;
    public static final long MT_INSTANCE_SEGMENT_ENABLE_SEGMENT      = 1;
    public static final long MT_INSTANCE_SEGMENT_ENABLE_TIME         = 1<<1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {}

    private long mNativeInstance = 0;

    public MTInstanceSegmentOption(){
        if (mNativeInstance == 0) {
            // The creation call runs inside a Runnable handed to the error handler; the anonymous
            // class assigns the field through its enclosing instance.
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
            // Destroys whatever handle is stored, and super.finalize still runs in finally.
            nativeDestroyInstance(mNativeInstance);
        }
        finally {
            super.finalize();
        }
    }

    @Override
    public long getNativeInstance() {
        return mNativeInstance;
    }

    @Override
    public void clearOption() {
        this.option = MT_INSTANCE_SEGMENT_ENABLE_NONE;
        // This is the same value the field starts with, while deviceType keeps its current value.
        maxDetectNum = 0;
        resizeMaskToOri = false;
        nativeClearOption(getNativeInstance());
    }

    public void syncOption() {
        nativeSetMaxDetectNum(getNativeInstance(), maxDetectNum);
        nativeSetResizeMaskToOri(getNativeInstance(), resizeMaskToOri);
        nativeSetDeviceType(getNativeInstance(), deviceType);
        // option is sent last, after the three parameter setters.
        nativeSetOption(getNativeInstance(), option);
    }

    @Override
    public int detectorType(){
        return 13;
    }

    /**
     * A plain int with no annotation; it is sent only by syncOption().
     */
    public int deviceType = 0;

    //最大检测数量
    public int maxDetectNum = 0;
    //是否将掩码缩放到原图尺寸
    public boolean resizeMaskToOri = false;

    /* 同步结果选项设置到引擎 */
    public void syncOption(long nativeEngine) {
        // Targets the engine handle argument rather than getNativeInstance(), and uses different
        // native setters from syncOption().
        nativeEnableDetectInstanceSeg(nativeEngine, option);
        nativeSetEnableMaxDetectNum(nativeEngine, maxDetectNum);
        nativeSetEnableResizeMaskToOri(nativeEngine, resizeMaskToOri);
    }

    private static native long nativeCreateInstance();
    private static native void nativeDestroyInstance(long instance);
    private static native void nativeEnableDetectInstanceSeg(long instance, long selection);
    private static native void nativeSetMaxDetectNum(long instance, int num);
    private static native void nativeSetEnableMaxDetectNum(long instance, int num);
    private static native void nativeSetResizeMaskToOri(long instance, boolean enable);
    private static native void nativeSetEnableResizeMaskToOri(long instance, boolean enable);
    private static native void nativeSetOption(long instance, long option);
    private static native void nativeClearOption(long instance);
    private static native void nativeSetDeviceType(long instance, int type);
}
