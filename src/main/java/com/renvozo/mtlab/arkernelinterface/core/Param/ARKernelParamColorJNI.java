/*
 * Extends the base parameter wrapper with a color value held natively: the current and default
 * color, alpha, opacity and a pair of bounds. Setters forward to native only when a handle is
 * bound. Otherwise, getters return null for arrays and 0 for scalars. Each call that reads a color
 * chooses one of two encodings, whatever type the parameter itself reports.
 */
package com.renvozo.mtlab.arkernelinterface.core.Param;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ARKernelParamColorJNI extends ARKernelParamBaseJNI {

    /**
     * Int constants that stand in for an enum. ConstantEnum is kept only in source, so it marks
     * which ints are expected, but the compiler does not limit callers to these values.
     */
    public static class ParamColorTypeEnum {
        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {
        }

        public final static int kParamColorRGB = 0;
        public final static int kParamColorHSV = 1;

    }

    /**
     * The three components go to native unchanged, and no range check is made on this side.
     */
    public void setCurrentColorInfo (float v0, float v1, float v2) {
        if (nativeInstance != 0) {
            nativeSetCurrentColorInfo(nativeInstance, v0, v1, v2);
        }
    }

    public void setCurrentColorAlpha (float alpha) {
        if (nativeInstance != 0) {
            nativeSetCurrentColorAlpha(nativeInstance, alpha);
        }
    }

    public void setCurrentColorOpacity (float opacity) {
        if (nativeInstance != 0) {
            nativeSetCurrentColorOpacity(nativeInstance, opacity);
        }
    }

    /**
     * The requested colorType is passed through as the native mode, so asking for kParamColorHSV
     * on an RGB parameter is left to native to resolve. Returns null when unbound.
     */
    public float[] getCurrentColor (@ParamColorTypeEnum.ConstantEnum int colorType) {
        if (nativeInstance != 0) {
            return nativeGetCurrentColor(nativeInstance, colorType);
        }
        return null;
    }

    /**
     * Returns 0 when unbound, the same value as kParamColorRGB, so this value alone does not show
     * whether the wrapper is bound.
     */
    @ParamColorTypeEnum.ConstantEnum
    public int getColorType () {
        if (nativeInstance != 0) {
            return nativeGetColorType(nativeInstance);
        }
        return 0;
    }

    public float getCurrentAlpha () {
        if (nativeInstance != 0) {
            return nativeGetCurrentAlpha(nativeInstance);
        }
        return 0;
    }

    public float getCurrentOpacity () {
        if (nativeInstance != 0) {
            return nativeGetCurrentOpacity(nativeInstance);
        }
        return 0;
    }

    public float[] getDefaultColor (@ParamColorTypeEnum.ConstantEnum int colorType) {
        if (nativeInstance != 0) {
            return nativeGetDefaultColor(nativeInstance, colorType);
        }
        return null;
    }

    public float getDefaultAlpha () {
        if (nativeInstance != 0) {
            return nativeGetDefaultAlpha(nativeInstance);
        }
        return 0;
    }

    public float getDefaultOpacity () {
        if (nativeInstance != 0) {
            return nativeGetDefaultOpacity(nativeInstance);
        }
        return 0;
    }

    /**
     * Returns the single bound reported by native, or 0 when no handle is bound, as with
     * getMinHValue below.
     */
    public float getMaxHValue () {
        if (nativeInstance != 0) {
            return nativeGetMaxHValue(nativeInstance);
        }
        return 0;
    }

    public float getMinHValue () {
        if (nativeInstance != 0) {
            return nativeGetMinHValue(nativeInstance);
        }
        return 0;
    }

    /**
     * Every native method takes the handle as its first argument. They are private and are only
     * reached after the non-zero check in the public methods above.
     */
    private native void nativeSetCurrentColorInfo (long nativeTriggerEvent, float v0, float v1, float v2);

    private native void nativeSetCurrentColorAlpha (long nativeTriggerEvent, float alpha);

    private native void nativeSetCurrentColorOpacity (long nativeTriggerEvent, float opacity);

    private native float[] nativeGetCurrentColor (long nativeTriggerEvent, @ParamColorTypeEnum.ConstantEnum int mode);

    private native int nativeGetColorType (long nativeTriggerEvent);

    private native float nativeGetCurrentAlpha (long nativeTriggerEvent);

    private native float nativeGetCurrentOpacity (long nativeTriggerEvent);

    private native float[] nativeGetDefaultColor (long nativeTriggerEvent, @ParamColorTypeEnum.ConstantEnum int mode);

    private native float nativeGetDefaultAlpha (long nativeTriggerEvent);

    private native float nativeGetDefaultOpacity (long nativeTriggerEvent);

    private native float nativeGetMaxHValue (long nativeTriggerEvent);

    private native float nativeGetMinHValue (long nativeTriggerEvent);

}
