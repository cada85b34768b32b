/*
 * Wraps an on/off parameter stored natively, with current and default states. When no handle is
 * bound, the setter is skipped and both getters return false.
 */
package com.renvozo.mtlab.arkernelinterface.core.Param;

public class ARKernelParamSwitchJNI extends ARKernelParamBaseJNI {

    public void setCurrentValue (boolean value) {
        if (nativeInstance != 0) {
            nativeSetCurrentValue(nativeInstance, value);
        }
    }

    /**
     * False is also the unbound result, so this value alone cannot show whether the switch is off
     * or unbound.
     */
    public boolean getCurrentValue () {
        if (nativeInstance != 0) {
            return nativeGetCurrentValue(nativeInstance);
        }
        return false;
    }

    public boolean getDefaultValue () {
        if (nativeInstance != 0) {
            return nativeGetDefaultValue(nativeInstance);
        }
        return false;
    }

    private native void nativeSetCurrentValue (long nativeTriggerEvent, boolean value);

    private native boolean nativeGetCurrentValue (long nativeTriggerEvent);

    private native boolean nativeGetDefaultValue (long nativeTriggerEvent);

}
