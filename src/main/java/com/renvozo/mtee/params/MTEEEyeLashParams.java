/*
 * Bundles an alpha and a color parameter for the eye lash effect. Each method works on the base
 * first and then on alpha and color, in that order, including native binding through one getter
 * per child.
 */
package com.renvozo.mtee.params;

/**
 * Eye Lash Params.
 * <p>
 * This class is used to control the eye lash effect.
 */
public class MTEEEyeLashParams extends MTEEBaseParams {
    public final MTEEParamAlpha alpha;
    public final MTEEParamColor color;

    public MTEEEyeLashParams() {
        super();
        alpha = new MTEEParamAlpha();
        color = new MTEEParamColor();
    }

    /**
     * Takes the base state via super(object), then builds new alpha and color objects from the
     * source's; a null object throws at the field reads.
     */
    protected MTEEEyeLashParams(MTEEEyeLashParams object) {
        super(object);
        alpha = new MTEEParamAlpha(object.alpha);
        color = new MTEEParamColor(object.color);
    }

    /**
     * The parameter is named params here, unlike the sibling classes, but it copies the same way:
     * base first, then both final children in place.
     */
    protected void copyFrom(MTEEEyeLashParams params) {
        super.copyFrom(params);
        alpha.copyFrom(params.alpha);
        color.copyFrom(params.color);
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
        this.nativeInstance = nativeInstance;
        alpha.setNativeInstance(native_getAlpha(nativeInstance));
        color.setNativeInstance(native_getColor(nativeInstance));
    }

    private native long native_getAlpha(long nativeInstance);
    private native long native_getColor(long nativeInstance);
}
