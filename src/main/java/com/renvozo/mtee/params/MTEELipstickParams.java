/*
 * Keeps an alpha and a color for a native parameter block. Once bound, load copies the native
 * alpha range and both colors into Java, and sync sends back the alpha value, the current color
 * and the keep flags.
 */
package com.renvozo.mtee.params;

public class MTEELipstickParams extends MTEEBaseParams {
    public final MTEEParamAlpha alpha;
    public final MTEEParamColor color;

    public MTEELipstickParams() {
        alpha = new MTEEParamAlpha();
        color = new MTEEParamColor();
    }

    protected MTEELipstickParams(MTEELipstickParams src) {
        super(src);
        alpha = new MTEEParamAlpha(src.alpha);
        color = new MTEEParamColor(src.color);
    }

    /**
     * Color values land in the existing RGBA objects, so a caller holding color.currentValue sees
     * the copied channels.
     */
    protected void copyFrom(MTEELipstickParams src) {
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
