/*
 * Wraps a single MTEEParamDegree control, strong, for a native parameter block. setNativeInstance
 * stores the parent handle and passes the control its own handle, and load and sync run the base
 * step before the control.
 */
package com.renvozo.mtee.params;

public class MTEEBlurParams extends MTEEBaseParams {

    public final MTEEParamDegree strong;

    public MTEEBlurParams() {
        super();

        this.strong = new MTEEParamDegree();
    }

    protected MTEEBlurParams(MTEEBlurParams src) {
        super(src);
        this.strong = new MTEEParamDegree(src.strong);
    }

    protected void copyFrom(MTEEBlurParams src) {
        super.copyFrom(src);
        this.strong.copyFrom(src.strong);
    }

    @Override
    protected void load() {
        super.load();
        this.strong.load();
    }

    @Override
    protected void sync() {
        super.sync();
        this.strong.sync();
    }

    @Override
    protected void setNativeInstance(long instance) {
        // The base setNativeInstance is empty, so the handle is kept here.
        this.nativeInstance = instance;
        this.strong.setNativeInstance(this.native_getStrong(instance));
    }

    private native long native_getStrong(long instance);
}
