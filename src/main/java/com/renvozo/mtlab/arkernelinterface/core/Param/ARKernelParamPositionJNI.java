/*
 * Extends the base parameter wrapper with a position vector of two, three or four float components
 * stored natively. Callers pick the setter that matches getPositionType. Each component has its
 * own current and default getter, while the bounds are one min and one max shared by the whole
 * vector. Every call is skipped when no handle is bound, and getters then return 0.
 */
package com.renvozo.mtlab.arkernelinterface.core.Param;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ARKernelParamPositionJNI extends ARKernelParamBaseJNI {

    /**
     * Int constants for the position layout, counted by components: 0 for two, 1 for three, 2 for
     * four. The source-only ConstantEnum annotation marks the expected ints, but the compiler does
     * not enforce them.
     */
    public static class ParamPositionTypeEnum {
        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {
        }

        public final static int kParamPositionXY = 0;
        public final static int kParamPositionXYZ = 1;
        public final static int kParamPositionXYZW = 2;
    }

    /**
     * Nothing here checks that the chosen setter matches getPositionType; the components are
     * forwarded to native unchanged.
     */
    public void setCurrentValueXY (float x, float y) {
        if (nativeInstance != 0) {
            nativeSetCurrentValueXY(nativeInstance, x, y);
        }
    }

    public void setCurrentValueXYZ (float x, float y, float z) {
        if (nativeInstance != 0) {
            nativeSetCurrentValueXYZ(nativeInstance, x, y, z);
        }
    }

    public void setCurrentValueXYZW (float x, float y, float z, float w) {
        if (nativeInstance != 0) {
            nativeSetCurrentValueXYZW(nativeInstance, x, y, z, w);
        }
    }

    /**
     * Returns 0 when unbound, the same value as kParamPositionXY.
     */
    @ParamPositionTypeEnum.ConstantEnum
    public int getPositionType () {
        if (nativeInstance != 0) {
            return nativeGetPositionType(nativeInstance);
        }
        return 0;
    }

    public float getCurrentX () {
        if (nativeInstance != 0) {
            return nativeGetCurrentX(nativeInstance);
        }
        return 0;
    }

    public float getCurrentY () {
        if (nativeInstance != 0) {
            return nativeGetCurrentY(nativeInstance);
        }
        return 0;
    }

    /**
     * Z and W are read whatever the position type is; for an XY parameter, the result is whatever
     * native reports.
     */
    public float getCurrentZ () {
        if (nativeInstance != 0) {
            return nativeGetCurrentZ(nativeInstance);
        }
        return 0;
    }

    public float getCurrentW () {
        if (nativeInstance != 0) {
            return nativeGetCurrentW(nativeInstance);
        }
        return 0;
    }

    public float getDefaultX () {
        if (nativeInstance != 0) {
            return nativeGetDefaultX(nativeInstance);
        }
        return 0;
    }

    public float getDefaultY () {
        if (nativeInstance != 0) {
            return nativeGetDefaultY(nativeInstance);
        }
        return 0;
    }

    public float getDefaultZ () {
        if (nativeInstance != 0) {
            return nativeGetDefaultZ(nativeInstance);
        }
        return 0;
    }

    public float getDefaultW () {
        if (nativeInstance != 0) {
            return nativeGetDefaultW(nativeInstance);
        }
        return 0;
    }

    /**
     * The bound is one scalar with no component argument, so the same value comes back whichever
     * axis a caller is checking. Returns 0 when unbound.
     */
    public float getMaxValue () {
        if (nativeInstance != 0) {
            return nativeGetMaxValue(nativeInstance);
        }
        return 0;
    }

    public float getMinValue () {
        if (nativeInstance != 0) {
            return nativeGetMinValue(nativeInstance);
        }
        return 0;
    }

    /**
     * The native entry points take the handle first and are only reached through the guarded
     * public methods.
     */
    private native void nativeSetCurrentValueXY (long nativeTriggerEvent, float x, float y);

    private native void nativeSetCurrentValueXYZ (long nativeTriggerEvent, float x, float y, float z);

    private native void nativeSetCurrentValueXYZW (long nativeTriggerEvent, float x, float y, float z, float w);

    private native int nativeGetPositionType (long nativeTriggerEvent);

    private native float nativeGetCurrentX (long nativeTriggerEvent);

    private native float nativeGetCurrentY (long nativeTriggerEvent);

    private native float nativeGetCurrentZ (long nativeTriggerEvent);

    private native float nativeGetCurrentW (long nativeTriggerEvent);

    private native float nativeGetDefaultX (long nativeTriggerEvent);

    private native float nativeGetDefaultY (long nativeTriggerEvent);

    private native float nativeGetDefaultZ (long nativeTriggerEvent);

    private native float nativeGetDefaultW (long nativeTriggerEvent);

    private native float nativeGetMaxValue (long nativeTriggerEvent);

    private native float nativeGetMinValue (long nativeTriggerEvent);
}
