/*
 * Pairs an alpha with a color for a native parameter block. After setNativeInstance gives each
 * child its handle, load fills the public fields and sync sends back the edited alpha and the
 * current color.
 */
package com.renvozo.mtee.params;

public class MTEEHairParams extends MTEEBaseParams {
    public final MTEEParamAlpha alpha;
    public final MTEEParamColor color;

    public MTEEHairParams() {
        alpha = new MTEEParamAlpha();
        color = new MTEEParamColor();
    }

    protected MTEEHairParams(MTEEHairParams src) {
        super(src);
        alpha = new MTEEParamAlpha(src.alpha);
        color = new MTEEParamColor(src.color);
    }

    /**
     * Writes into the existing child objects, so the final fields keep pointing at the same
     * instances.
     */
    protected void copyFrom(MTEEHairParams src) {
        super.copyFrom(src);
        alpha.copyFrom(src.alpha);
        color.copyFrom(src.color);
    }

    @Override
    protected void load() {
        super.load();
        alpha.load();
        color.load();
    }

    @Override
    protected void sync() {
        super.sync();
        alpha.sync();
        color.sync();
    }

    @Override
    protected void setNativeInstance(long instance) {
        nativeInstance = instance;
        alpha.setNativeInstance(native_getAlpha(instance));
        color.setNativeInstance(native_getColor(instance));
    }

    private native long native_getAlpha(long instance);

    private native long native_getColor(long instance);
}
