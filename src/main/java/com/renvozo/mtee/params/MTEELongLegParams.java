/*
 * Wraps the single longLeg degree setting of a native parameter block and forwards copying,
 * loading, syncing and binding to it after the base class.
 */
package com.renvozo.mtee.params;

public class MTEELongLegParams extends MTEEBaseParams {
    public final MTEEParamDegree longLeg;

    public MTEELongLegParams() {
        longLeg = new MTEEParamDegree();
    }

    protected MTEELongLegParams(MTEELongLegParams src) {
        super(src);
        longLeg = new MTEEParamDegree(src.longLeg);
    }

    protected void copyFrom(MTEELongLegParams src) {
        super.copyFrom(src);
        longLeg.copyFrom(src.longLeg);
    }

    @Override
    protected void load() {
        super.load();
        longLeg.load();
    }

    @Override
    protected void sync() {
        super.sync();
        longLeg.sync();
    }

    @Override
    protected void setNativeInstance(long instance) {
        nativeInstance = instance;
        // The longLeg handle is requested from the native side with this parent handle, after the
        // parent field has been set.
        longLeg.setNativeInstance(native_getLongLeg(instance));
    }

    private native long native_getLongLeg(long instance);
}
