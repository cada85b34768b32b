package com.renvozo.mtee.params.table;

public class MTEETableParamSwitch extends MTEETableParamBase {

    public boolean currentValue;
    public boolean defaultValue;

    public MTEETableParamSwitch() {
        super();
        // Type code 3 matches the case that MTEETableParamUtil maps to this class.
        type = 3;
        currentValue = defaultValue = false;
    }

    public MTEETableParamSwitch(MTEETableParamSwitch mteetps) {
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
        // defaultValue is only ever read, never written back.
        native_setCurrentValue(nativeInstance, currentValue, keep);
    }

    
    private native boolean native_getCurrentValue(long nativeInstance);

    private native boolean native_getDefaultValue(long nativeInstance);

    private native void native_setCurrentValue(long nativeInstance, boolean value, boolean keep);

}
