/*
 * Binds one MTEEParamAlpha control to a native parameter block. setNativeInstance passes the
 * control a child handle fetched from the parent handle, and load and sync run the base step
 * before the control.
 */
package com.renvozo.mtee.params;

public class MTEEAegyoSalParams extends MTEEBaseParams {

    public final MTEEParamAlpha alpha;

    public MTEEAegyoSalParams() {
        super();

        this.alpha = new MTEEParamAlpha();
    }

    protected MTEEAegyoSalParams(MTEEAegyoSalParams src) {
        super(src);
        this.alpha = new MTEEParamAlpha(src.alpha);
    }

    protected void copyFrom(MTEEAegyoSalParams src) {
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
        // Stored here because the base setNativeInstance does nothing.
        this.nativeInstance = instance;
        this.alpha.setNativeInstance(this.native_getAlpha(instance));
    }

    private native long native_getAlpha(long instance);
}
