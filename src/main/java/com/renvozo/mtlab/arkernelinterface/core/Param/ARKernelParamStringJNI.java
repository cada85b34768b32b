/*
 * Wraps a text parameter stored natively and exposes its current and default strings. An unbound
 * wrapper ignores writes and returns null from both getters.
 */
package com.renvozo.mtlab.arkernelinterface.core.Param;

public class ARKernelParamStringJNI extends ARKernelParamBaseJNI {

    /**
     * Any string, null included, is passed to native without checks.
     */
    public void setCurrentValue (String value) {
        if (nativeInstance != 0) {
            nativeSetCurrentValue(nativeInstance, value);
        }
    }

    /**
     * Null is the unbound result, so a null here does not show by itself whether native holds a
     * value.
     */
    public String getCurrentValue () {
        if (nativeInstance != 0) {
            return nativeGetCurrentValue(nativeInstance);
        }
        return null;
    }

    public String getDefaultValue () {
        if (nativeInstance != 0) {
            return nativeGetDefaultValue(nativeInstance);
        }
        return null;
    }

    private native void nativeSetCurrentValue (long nativeTriggerEvent, String value);

    private native String nativeGetCurrentValue (long nativeTriggerEvent);

    private native String nativeGetDefaultValue (long nativeTriggerEvent);

}
