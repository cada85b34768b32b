/*
 * Wraps an alpha and a color parameter for the eye pupil effect. Every step runs on the base state
 * first and then on alpha and color, including native binding through one getter per child.
 */
package com.renvozo.mtee.params;

/**
 * Eye Pupil Params.
 * <p>
 * This class is used to control the eye pupil effect.
 */
public class MTEEEyePupilParams extends MTEEBaseParams {
    public final MTEEParamAlpha alpha;
    public final MTEEParamColor color;

    public MTEEEyePupilParams() {
        super();
        alpha = new MTEEParamAlpha();
        color = new MTEEParamColor();
    }

    protected MTEEEyePupilParams(MTEEEyePupilParams object) {
        super(object);
        alpha = new MTEEParamAlpha(object.alpha);
        color = new MTEEParamColor(object.color);
    }

    /**
     * Copies into the existing final children, which keep their native bindings; base state is
     * copied first.
     */
    protected void copyFrom(MTEEEyePupilParams object) {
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
        // Both children are rebound each time this runs, so after a call their handles come from
        // the handle passed here.
        this.nativeInstance = nativeInstance;
        alpha.setNativeInstance(native_getAlpha(nativeInstance));
        color.setNativeInstance(native_getColor(nativeInstance));
    }

    private native long native_getAlpha(long nativeInstance);
    private native long native_getColor(long nativeInstance);
}
