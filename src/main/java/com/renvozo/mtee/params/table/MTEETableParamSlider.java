package com.renvozo.mtee.params.table;

public class MTEETableParamSlider extends MTEETableParamBase {

    public float currentValue ;
    public float defaultValue;
    public float minValue;
    public float maxValue;

    public MTEETableParamSlider () {
        super();
        type = 1;
        currentValue = defaultValue = minValue = 0;
        // Until load runs, the range is 0 to 1. Nothing here clamps currentValue to that range.
        maxValue = 1;
    }

    public MTEETableParamSlider(MTEETableParamSlider mteetps) {
        super(mteetps);
        currentValue = mteetps.currentValue;
        defaultValue = mteetps.defaultValue;
        minValue = mteetps.minValue;
        maxValue = mteetps.maxValue;
    }

    @Override
    void load() {
        super.load();
        currentValue = native_getCurrentValue(nativeInstance);
        defaultValue = native_getDefaultValue(nativeInstance);
        minValue = native_getMinValue(nativeInstance);
        maxValue = native_getMaxValue(nativeInstance);
    }

    @Override
    void sync() {
        super.sync();
        // minValue, maxValue and defaultValue are only read from native code, so changes to them
        // on this side are never sent.
        native_setValue(nativeInstance, currentValue, keep);
    }


    private native float native_getCurrentValue(long nativeInstance);

    private native float native_getDefaultValue(long nativeInstance);

    private native float native_getMinValue(long nativeInstance);

    private native float native_getMaxValue(long nativeInstance);

    private native void native_setValue(long nativeInstance, float currentValue,  boolean keep);
}
