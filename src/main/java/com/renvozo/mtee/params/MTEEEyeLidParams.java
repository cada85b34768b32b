/*
 * Groups an alpha and a color parameter for the eye lid effect. Base state always comes first and
 * alpha before color in every step, from construction through copying, load, sync and native
 * binding.
 */
package com.renvozo.mtee.params;

/**
 * Eye Lid Params.
 * <p>
 * This class is used to control the eye lid effect.
 */
public class MTEEEyeLidParams extends MTEEBaseParams {
    public final MTEEParamAlpha alpha;
    public final MTEEParamColor color;

    public MTEEEyeLidParams() {
        super();
        alpha = new MTEEParamAlpha();
        color = new MTEEParamColor();
    }

    protected MTEEEyeLidParams(MTEEEyeLidParams object) {
        super(object);
        alpha = new MTEEParamAlpha(object.alpha);
        color = new MTEEParamColor(object.color);
    }

    /**
     * Because alpha and color are final, copying overwrites their contents instead of swapping in
     * new objects.
     */
    protected void copyFrom(MTEEEyeLidParams object) {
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
        // Binds this object and then asks native code for the alpha and color sub-handles, using
        // the same parent handle for both.
        this.nativeInstance = nativeInstance;
        alpha.setNativeInstance(native_getAlpha(nativeInstance));
        color.setNativeInstance(native_getColor(nativeInstance));
    }

    private native long native_getAlpha(long nativeInstance);
    private native long native_getColor(long nativeInstance);
}
