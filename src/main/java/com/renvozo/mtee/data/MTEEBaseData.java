/*
 * Abstract parent of the data records. It forwards the data-type query, reset, the without-cache
 * flag and release to native methods, always passing the inherited nativeInstance handle.
 * Subclasses supply createInstance and may override getSubDataType. DataType lists the int codes
 * getDataType is compared against.
 */
package com.renvozo.mtee.data;

import com.renvozo.mtee.MTEEBaseNative;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class MTEEBaseData extends MTEEBaseNative {

    public int getDataType() {
        // The type is read from the native record, not derived from the Java subclass; none of the
        // subclasses shown override it.
        return native_getDataType(nativeInstance);
    }

    public void reset() {
        native_reset(nativeInstance);
    }

    /**
     * Protected, so only subclasses and same-package classes can change this native flag.
     */
    protected void setWithoutCache(boolean enabled) {
        native_setWithoutCache(nativeInstance, enabled);
    }

    protected boolean isWithoutCache() {
        return native_isWithoutCache(nativeInstance);
    }

    @Override
    protected void releaseInstance() {
        // Releases through the same handle every other call uses; this class does not guard
        // against calls made after release.
        native_releaseInstance(nativeInstance);
    }

    /**
     * Defaults to 0. MTEEDeviceHardwareData overrides it to return 1 and MTEEAugmentedRealityData
     * to return 2.
     */
    public int getSubDataType() {
        return 0;
    }

    private native int native_getDataType(long ptr);
    private native void native_reset(long ptr);
    private native void native_setWithoutCache(long ptr, boolean enabled);
    private native boolean native_isWithoutCache(long ptr);
    private native void native_releaseInstance(long ptr);

    /**
     * Codes run from 0 to 17 with no gaps; 0 is kErrorData rather than a real kind of data.
     */
    public static class DataType {
        public static final int kErrorData = 0;
        public static final int kImageData = 1;
        public static final int kDeviceHardwareData = 2;
        public static final int kFaceData = 3;
        public static final int kHandData = 4;
        public static final int kShoulderData = 5;
        public static final int kBodyData = 6;
        public static final int kAnimalData = 7;
        public static final int kTextureData = 8;
        public static final int kFace2DReconstructorData = 9;
        public static final int kFace3DReconstructorData = 10;
        public static final int kFoodData = 11;
        public static final int kFrameData = 12;
        public static final int kTimeLineData = 13;
        public static final int kPointerData = 14;
        public static final int kFaceDL3DReconstructorData = 15;
        public static final int kNailData = 16;
        public static final int kPreProcData = 17;

        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {
        }
    }
}
