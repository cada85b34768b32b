/*
 * Pairs an MTEEParamAlpha and an MTEEParamColor control with a native parameter block.
 * setNativeInstance fetches a separate handle for each one from the parent handle. load, sync and
 * copyFrom handle the base fields first, then alpha, then color.
 */
package com.renvozo.mtee.params;

public class MTEEBlusherParams extends MTEEBaseParams {

    public final MTEEParamAlpha alpha;
    public final MTEEParamColor color;

    public MTEEBlusherParams() {
        super();

        this.alpha = new MTEEParamAlpha();
        this.color = new MTEEParamColor();
    }

    protected MTEEBlusherParams(MTEEBlusherParams src) {
        super(src);
        this.alpha = new MTEEParamAlpha(src.alpha);
        this.color = new MTEEParamColor(src.color);
    }

    /**
     * Fills the existing control objects in place, so references to alpha and color held elsewhere
     * keep working.
     */
    protected void copyFrom(MTEEBlusherParams src) {
        super.copyFrom(src);
        this.alpha.copyFrom(src.alpha);
        this.color.copyFrom(src.color);
    }

    @Override
    protected void load() {
        super.load();
        this.alpha.load();
        this.color.load();
    }

    @Override
    protected void sync() {
        super.sync();
        this.alpha.sync();
        this.color.sync();
    }

    @Override
    protected void setNativeInstance(long instance) {
        // Set first because the base method does not store it, and load reads it later.
        this.nativeInstance = instance;
        this.alpha.setNativeInstance(this.native_getAlpha(instance));
        this.color.setNativeInstance(this.native_getColor(instance));
    }

    private native long native_getAlpha(long instance);
    private native long native_getColor(long instance);
}
