/*
 * Holds one alpha for a native parameter block and routes copy, load, sync and binding through the
 * base class first, then the alpha.
 */
package com.renvozo.mtee.params;

public class MTEEMakeupParams extends MTEEBaseParams {
    public final MTEEParamAlpha alpha;

    public MTEEMakeupParams() {
        alpha = new MTEEParamAlpha();
    }

    protected MTEEMakeupParams(MTEEMakeupParams src) {
        super(src);
        alpha = new MTEEParamAlpha(src.alpha);
    }

    /**
     * The alpha copy includes its native handle, so until this object is rebound, sync on it
     * writes to the source's native alpha.
     */
    protected void copyFrom(MTEEMakeupParams src) {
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
