/*
 * Caches one native float setting in public fields: value, default, range, and the keep and
 * hasValue flags. load overwrites all six fields from the native object named by nativeInstance.
 * sync sends back only currentValue and keep, so edits to the range, the default or hasValue stay
 * on the Java side. The handle is zero until setNativeInstance or a copy sets it.
 */
package com.renvozo.mtee.params;

public class MTEEParamAlpha {
    public boolean keep = false;
    public boolean hasValue = false;
    public float currentValue = 0.0f;
    public float defaultValue = 0.0f;
    /**
     * Until load runs, the range defaults to 0 through 1.
     */
    public float minValue = 0.0f;
    public float maxValue = 1.0f;

    private long nativeInstance;

    private native boolean native_isKeep(long instance);
    
    private native boolean native_getHasValue(long instance);

    private native float native_getCurrentValue(long instance);

    private native float native_getDefaultValue(long instance);

    private native float native_getMinValue(long instance);

    private native float native_getMaxValue(long instance);

    private native void native_setCurrentValue(long instance, float value);

    private native void native_setMinValue(long instance, float value);

    private native void native_setMaxValue(long instance, float value);

    private native void native_setValue(long instance, float value, boolean keep);

    public MTEEParamAlpha() {
        
    }

    public MTEEParamAlpha(MTEEParamAlpha src) {
        copyFrom(src);
    }

    /**
     * Copies the handle as well, so after a copy both objects read from and write to the same
     * native setting.
     */
    public void copyFrom(MTEEParamAlpha src) {
        this.nativeInstance = src.nativeInstance;
        this.keep = src.keep;
        this.hasValue = src.hasValue;
        this.currentValue = src.currentValue;
        this.defaultValue = src.defaultValue;
        this.minValue = src.minValue;
        this.maxValue = src.maxValue;
    }

    void load() {
        keep = native_isKeep(nativeInstance);
        hasValue = native_getHasValue(nativeInstance);
        currentValue = native_getCurrentValue(nativeInstance);
        defaultValue = native_getDefaultValue(nativeInstance);
        minValue = native_getMinValue(nativeInstance);
        maxValue = native_getMaxValue(nativeInstance);
    }

    void sync() {
        native_setValue(nativeInstance, currentValue, keep);
    }

    void setNativeInstance(long instance) {
        nativeInstance = instance;
    }
}
