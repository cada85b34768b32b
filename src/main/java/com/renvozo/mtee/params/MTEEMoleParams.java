/*
 * Wraps one alpha setting of a native parameter block. It rebuilds the alpha on copy and passes
 * load, sync and binding to it after the base class.
 */
package com.renvozo.mtee.params;

public class MTEEMoleParams extends MTEEBaseParams {
    public final MTEEParamAlpha alpha;

    public MTEEMoleParams() {
        alpha = new MTEEParamAlpha();
    }

    protected MTEEMoleParams(MTEEMoleParams src) {
        super(src);
        alpha = new MTEEParamAlpha(src.alpha);
    }

    /**
     * A null source ends in a NullPointerException instead of a copy.
     */
    protected void copyFrom(MTEEMoleParams src) {
        super.copyFrom(src);
        alpha.copyFrom(src.alpha);
    }

    @Override
    protected void load() {
        super.load();
        alpha.load();
    }

    @Override
    protected void sync() {
        super.sync();
        alpha.sync();
    }

    @Override
    protected void setNativeInstance(long instance) {
        nativeInstance = instance;
        alpha.setNativeInstance(native_getAlpha(instance));
    }

    private native long native_getAlpha(long instance);
}
