/*
 * Stores the scenery boundary-line module's enable flags in the inherited option field and keeps a
 * matching native options object. The flow matches the other option classes: set option from the
 * bit values, call syncOption to push it, and clearOption to reset both sides. Native creation
 * runs inside a Runnable handed to MTAiEngineNativeBase.handleUnsatisfiedLinkError. If that
 * Runnable does not complete, mNativeInstance stays 0. finalize destroys the native instance when
 * the object is collected.
 */
package com.renvozo.mtlab.MTAiInterface.MTSceneryBoundaryLineModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineNativeBase;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 风景边界线模块的配置项.
 */
public class MTSceneryBoundaryLineOption extends MTAiEngineOption {

    @Override
    protected void finalize() throws Throwable {
        try {
            // try/finally keeps super.finalize running even if the native destroy throws.
            nativeDestroyInstance(mNativeInstance);
        } finally {
            super.finalize();
        }
    }

    /**
     * 不使能任何功能
     */
    public static final long MT_BOUNDARYLINE_ENABLE_NONE = 0;
    /**
     * 使能风景边界线检测
     */
    public static final long MT_BOUNDARYLINE_ENABLE_LINE = 1;
    /**
     * 使能时间消耗
     */
    public static final long MT_BOUNDARYLINE_ENABLE_TIME = 2;
    /**
     * Stays 0 until native creation succeeds; getNativeInstance returns this value as is.
     */
    private long mNativeInstance = 0;
    public MTSceneryBoundaryLineOption() {
        super();
        if(0 == mNativeInstance) {
            // The assignment sits in the Runnable, so it takes effect only if the helper runs it
            // to completion.
            MTAiEngineNativeBase.handleUnsatisfiedLinkError(new Runnable() {
                @Override
                public void run() {
                    mNativeInstance  = nativeCreateInstance();
                }
            });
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
        // Clears the Java flags and the native object together so they stay in step.
        option = MT_BOUNDARYLINE_ENABLE_NONE;
        nativeClearOption(mNativeInstance);
    }

    @Override
    public void syncOption() {
        // Copies the current option value into the native instance; earlier edits to option are
        // not seen natively before this.
        nativeSetOption(mNativeInstance, option);
    }

    public void syncOption(long enable) {
        nativeEnableDetectSceneryBoundaryLine(enable, option);
    }

    /**
     * Description:返回引擎对应类型
     *
     * @return 引擎类型
     */
    @Override
    public int detectorType() {
        // A constant, so every instance reports the same type.
        return 7;
    }

    /**
     * Source retention with no members: it leaves no trace at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {
    }

    //region natvie method
    private static native long nativeCreateInstance();

    private static native void nativeDestroyInstance(long instance);

    private static native void nativeSetOption(long instance,long option);

    private static native void nativeEnableDetectSceneryBoundaryLine(long enable, long option);
    private static native void nativeClearOption(long instance);

}
