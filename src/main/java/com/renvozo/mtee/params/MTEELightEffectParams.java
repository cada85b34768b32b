/*
 * Holds an alpha and a color mirrored from a native parameter block. load reads the native values
 * into Java, and sync writes the Java values back.
 */
package com.renvozo.mtee.params;

public class MTEELightEffectParams extends MTEEBaseParams {
    public final MTEEParamAlpha alpha;
    public final MTEEParamColor color;

    public MTEELightEffectParams() {
        alpha = new MTEEParamAlpha();
        color = new MTEEParamColor();
    }

    protected MTEELightEffectParams(MTEELightEffectParams src) {
        super(src);
        alpha = new MTEEParamAlpha(src.alpha);
        color = new MTEEParamColor(src.color);
    }

    protected void copyFrom(MTEELightEffectParams src) {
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
        // Each call fetches fresh child handles from the given parent handle, so calling it again
        // with a new handle moves both children to the new native object.
        nativeInstance = instance;
        alpha.setNativeInstance(native_getAlpha(instance));
        color.setNativeInstance(native_getColor(instance));
    }

    private native long native_getAlpha(long instance);

    private native long native_getColor(long instance);
}
