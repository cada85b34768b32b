/*
 * Carries an alpha and a color parameter for the eye shadow effect. Base state is handled before
 * the two children in each method, and alpha always precedes color.
 */
package com.renvozo.mtee.params;

/**
 * Eye Shadow Params.
 * <p>
 * This class is used to control the eye shadow effect.
 */
public class MTEEEyeShadowParams extends MTEEBaseParams {
    public final MTEEParamAlpha alpha;
    public final MTEEParamColor color;

    public MTEEEyeShadowParams() {
        super();
        alpha = new MTEEParamAlpha();
        color = new MTEEParamColor();
    }

    /**
     * super(object) copies the base state; alpha and color are then built anew from the source's
     * children. A null object throws when those fields are read.
     */
    protected MTEEEyeShadowParams(MTEEEyeShadowParams object) {
        super(object);
        alpha = new MTEEParamAlpha(object.alpha);
        color = new MTEEParamColor(object.color);
    }

    protected void copyFrom(MTEEEyeShadowParams object) {
        super.copyFrom(object);
        alpha.copyFrom(object.alpha);
        color.copyFrom(object.color);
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
    protected void setNativeInstance(long nativeInstance) {
        // Stores the handle, then fetches and assigns each child's native sub-handle from it.
        this.nativeInstance = nativeInstance;
        alpha.setNativeInstance(native_getAlpha(nativeInstance));
        color.setNativeInstance(native_getColor(nativeInstance));
    }

    private native long native_getAlpha(long nativeInstance);
    private native long native_getColor(long nativeInstance);
}
