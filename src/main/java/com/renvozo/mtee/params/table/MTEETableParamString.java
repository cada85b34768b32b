package com.renvozo.mtee.params.table;

public class MTEETableParamString extends MTEETableParamBase {

    public String currentValue;
    public String defaultValue;

    public MTEETableParamString() {
        super();
        // Unlike the other parameter types, both values stay null until load runs.
        type = 4;
    }

    public MTEETableParamString(MTEETableParamString mteetps) {
        super(mteetps);
        currentValue = mteetps.currentValue;
        defaultValue = mteetps.defaultValue;
    }

    @Override
    void load() {
        super.load();
        currentValue = native_getCurrentValue(nativeInstance);
        defaultValue = native_getDefaultValue(nativeInstance);
    }

    @Override
    void sync() {
        super.sync();
        native_setCurrentValue(nativeInstance, currentValue, keep);
    }

    private native String native_getCurrentValue(long nativeInstance);

    private native String native_getDefaultValue(long nativeInstance);

    private native void native_setCurrentValue(long nativeInstance, String value, boolean keep);
}
