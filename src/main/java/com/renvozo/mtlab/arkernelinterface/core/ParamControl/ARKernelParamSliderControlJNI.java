/*
 * Exposes one slider parameter of a native control to Java. Every getter and setter passes the
 * inherited nativeInstance handle to a matching private native method, and no Java-side state is
 * kept, so each read returns whatever the native object holds at that moment. Reads cover the
 * slider's range, default value, current value, key and enabled flag. Writes cover only the
 * current value and the enabled flag.
 */
package com.renvozo.mtlab.arkernelinterface.core.ParamControl;

public class ARKernelParamSliderControlJNI extends ARKernelParamControlJNI {
    public ARKernelParamSliderControlJNI() {
        super();
    }

    public float getMinValue() {
        return nativeGetMinValue(nativeInstance);
    }

    public float getMaxValue() {
        return nativeGetMaxValue(nativeInstance);
    }

    public float getDefaultValue() {
        return nativeGetDefaultValue(nativeInstance);
    }

    public float getCurrentValue() {
        return nativeGetCurrentValue(nativeInstance);
    }

    public String getSliderKey() {
        return nativeGetSliderKey(nativeInstance);
    }

    public boolean getEnable() {
        return nativeGetEnable(nativeInstance);
    }

    /**
     * Java does not check the float against getMinValue or getMaxValue; it goes to native code as
     * given.
     */
    public void setCurrentValue(float currentValue) {
        nativeSetCurrentValue(nativeInstance, currentValue);
    }

    public void setEnable(boolean enable) {
        nativeSetEnable(nativeInstance, enable);
    }

    private native float nativeGetMinValue(long nativeInstance);

    private native float nativeGetMaxValue(long nativeInstance);

    private native float nativeGetDefaultValue(long nativeInstance);

    private native float nativeGetCurrentValue(long nativeInstance);

    private native String nativeGetSliderKey(long nativeInstance);

    private native boolean nativeGetEnable(long nativeInstance);

    private native void nativeSetCurrentValue(long nativeInstance, float currentValue);

    private native void nativeSetEnable(long nativeInstance, boolean enable);
}
