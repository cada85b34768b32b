/*
 * Holds an alpha and a color parameter for the eye liner effect. Each method applies the base step
 * and then alpha and color, in that order, and binds both children to native sub-handles.
 */
package com.renvozo.mtee.params;

/**
 * Eye Liner Params.
 * <p>
 * This class is used to control the eye liner effect.
 */
public class MTEEEyeLinerParams extends MTEEBaseParams {
    public final MTEEParamAlpha alpha;
    public final MTEEParamColor color;

    public MTEEEyeLinerParams() {
        super();
        alpha = new MTEEParamAlpha();
        color = new MTEEParamColor();
    }

    /**
     * New children are built from the source's alpha and color through their copy constructors,
     * after super(object) handles the base state.
     */
    protected MTEEEyeLinerParams(MTEEEyeLinerParams object) {
        super(object);
        alpha = new MTEEParamAlpha(object.alpha);
        color = new MTEEParamColor(object.color);
    }

    protected void copyFrom(MTEEEyeLinerParams object) {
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
        // The parent handle is kept first; both getters then derive the child handles from this
        // same value.
        this.nativeInstance = nativeInstance;
        alpha.setNativeInstance(native_getAlpha(nativeInstance));
        color.setNativeInstance(native_getColor(nativeInstance));
    }

    private native long native_getAlpha(long nativeInstance);
    private native long native_getColor(long nativeInstance);
}
