/*
 * Holds the to-kid switches as a bit mask in the inherited option field and mirrors them into a
 * native option object. The constructor creates that object through a Runnable handed to
 * MTAiEngineNativeBase.handleUnsatisfiedLinkError, so mNativeInstance keeps its initial 0 if the
 * runnable does not finish. syncOption() sends the mask to the owned object, syncOption(long)
 * sends it to a handle the caller passes in, and finalize releases the owned object.
 */
package com.renvozo.mtlab.MTAiInterface.MTToKidModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineNativeBase;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTToKidOption extends MTAiEngineOption {

    /**
     * Bits combine with OR; for example TOKID | TIME is 1 | 4 = 5.
     */
    public static final long MT_TO_KID_ENABLE_NONE = 0;
    public static final long MT_TO_KID_ENABLE_TOKID = 1 << 0;
    public static final long MT_TO_KID_ENABLE_DEPEND_OUTSIDE = 1 << 1;
    public static final long MT_TO_KID_ENABLE_TIME = 1 << 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {
    }

    private long mNativeInstance = 0;

    public MTToKidOption() {
        super();
        if (0L == mNativeInstance) {
            MTAiEngineNativeBase.handleUnsatisfiedLinkError(new Runnable() {
                @Override
                public void run() {
                    // The anonymous Runnable can assign the outer object's field because it is an
                    // instance field, not a local variable.
                    mNativeInstance = nativeCreateInstance();
                }
            });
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
        // Both the native side and the Java field option are cleared, so a later
        // syncOption() sends no earlier bits.
        this.option = 0;
        nativeClearOption(mNativeInstance);
    }

    @Override
    public void syncOption() {
        nativeSetOption(mNativeInstance, this.option);
    }

    private static native long nativeCreateInstance();
    private static native void nativeDestroyInstance(long nativeInstance);

    private static native void nativeSetOption(long nativeInstance, long option);
    private static native void nativeEnableToKid(long nativeInstance, long option);
    private static native void nativeClearOption(long nativeInstance);
    /**
     * Uses nativeEnableToKid rather than nativeSetOption and sends only the mask, since this class
     * has no other settings to sync.
     */
    public void syncOption(long nativeInstance) {
        nativeEnableToKid(nativeInstance, this.option);
    }

    @Override
    public int detectorType() {
        return 17;
    }
}
