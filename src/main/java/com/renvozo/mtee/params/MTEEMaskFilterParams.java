/*
 * Mirrors a native parameter block with one filterAlpha setting. load reads its value, range and
 * flags, and sync writes back only its current value and keep flag.
 */
package com.renvozo.mtee.params;

public class MTEEMaskFilterParams extends MTEEBaseParams {
    public final MTEEParamAlpha filterAlpha;

    public MTEEMaskFilterParams() {
        filterAlpha = new MTEEParamAlpha();
    }

    protected MTEEMaskFilterParams(MTEEMaskFilterParams src) {
        super(src);
        filterAlpha = new MTEEParamAlpha(src.filterAlpha);
    }

    protected void copyFrom(MTEEMaskFilterParams src) {
        super.copyFrom(src);
        filterAlpha.copyFrom(src.filterAlpha);
    }

    @Override
    protected void load() {
        super.load();
        filterAlpha.load();
    }

    @Override
    protected void sync() {
        super.sync();
        filterAlpha.sync();
    }

    @Override
    protected void setNativeInstance(long instance) {
        nativeInstance = instance;
        // filterAlpha holds handle zero until this runs, so binding has to come before load or
        // sync.
        filterAlpha.setNativeInstance(native_getFilterAlpha(instance));
    }

    private native long native_getFilterAlpha(long instance);
}
