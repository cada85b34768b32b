/*
 * Binds one MTEEParamAlpha control to a native parameter block. setNativeInstance hands the
 * control a child handle derived from the parent handle, and load and sync run the base step
 * before the control.
 */
package com.renvozo.mtee.params;

public class MTEEContourParams extends MTEEBaseParams {

    public final MTEEParamAlpha alpha;

    public MTEEContourParams() {
        super();

        this.alpha = new MTEEParamAlpha();
    }

    protected MTEEContourParams(MTEEContourParams src) {
        super(src);
        this.alpha = new MTEEParamAlpha(src.alpha);
    }

    protected void copyFrom(MTEEContourParams src) {
        super.copyFrom(src);
        this.alpha.copyFrom(src.alpha);
    }

    @Override
    protected void load() {
        super.load();
        this.alpha.load();
    }

    @Override
    protected void sync() {
        super.sync();
        this.alpha.sync();
    }

    @Override
    protected void setNativeInstance(long instance) {
        // Stored here because the base setNativeInstance does not store it.
        this.nativeInstance = instance;
        this.alpha.setNativeInstance(this.native_getAlpha(instance));
    }

    private native long native_getAlpha(long instance);
}
