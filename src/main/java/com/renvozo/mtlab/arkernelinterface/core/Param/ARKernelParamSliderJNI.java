/*
 * Wraps a single float parameter stored natively, with current, default, minimum and maximum
 * values. Without a bound handle the setter does nothing and every getter returns 0, so an unbound
 * slider reads as a range from 0 to 0.
 */
package com.renvozo.mtlab.arkernelinterface.core.Param;

public class ARKernelParamSliderJNI extends ARKernelParamBaseJNI {

    /**
     * The value is forwarded as given; no clamping to getMinValue or getMaxValue is done on this
     * side.
     */
    public void setCurrentValue (float value) {
        if (nativeInstance != 0) {
            nativeSetCurrentValue(nativeInstance, value);
        }
    }

    public float getCurrentValue () {
        if (nativeInstance != 0) {
            return nativeGetCurrentValue(nativeInstance);
        }
        return 0;
    }

    public float getDefaultValue () {
        if (nativeInstance != 0) {
            return nativeGetDefaultValue(nativeInstance);
        }
        return 0;
    }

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

    private native void nativeSetCurrentValue (long nativeTriggerEvent, float value);

    private native float nativeGetCurrentValue (long nativeTriggerEvent);

    private native float nativeGetDefaultValue (long nativeTriggerEvent);

    private native float nativeGetMaxValue (long nativeTriggerEvent);

    private native float nativeGetMinValue (long nativeTriggerEvent);

}
