/*
 * Pairs an alpha and a color parameter for the eyebrow effect. Every method applies the base step
 * and then alpha followed by color, and setNativeInstance binds each to a handle from its native
 * getter.
 */
package com.renvozo.mtee.params;

/**
 * Eye Brow Params.
 * <p>
 * This class is used to control the eye brow effect.
 */
public class MTEEEyeBrowParams extends MTEEBaseParams {
    public final MTEEParamAlpha alpha;
    public final MTEEParamColor color;

    public MTEEEyeBrowParams() {
        super();
        alpha = new MTEEParamAlpha();
        color = new MTEEParamColor();
    }

    protected MTEEEyeBrowParams(MTEEEyeBrowParams object) {
        super(object);
        alpha = new MTEEParamAlpha(object.alpha);
        color = new MTEEParamColor(object.color);
    }

    /**
     * Writes into the existing final alpha and color objects, not new ones, after the base state
     * is copied.
     */
    protected void copyFrom(MTEEEyeBrowParams object) {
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
        // The handle is stored first, and the same value is then passed to both native getters to
        // obtain each child's sub-handle.
        this.nativeInstance = nativeInstance;
        alpha.setNativeInstance(native_getAlpha(nativeInstance));
        color.setNativeInstance(native_getColor(nativeInstance));
    }

    private native long native_getAlpha(long nativeInstance);
    private native long native_getColor(long nativeInstance);
}
