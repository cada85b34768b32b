/*
 * Keeps an alpha and a color for one native parameter block. Each is bound to a handle fetched
 * from the parent, and load and sync move their values between Java and native code.
 */
package com.renvozo.mtee.params;

public class MTEEFoundationParams extends MTEEBaseParams {
    public final MTEEParamAlpha alpha;
    public final MTEEParamColor color;

    public MTEEFoundationParams() {
        alpha = new MTEEParamAlpha();
        color = new MTEEParamColor();
    }

    /**
     * The alpha and color copies keep the source's native handle, but the color copy gets fresh
     * RGBA objects, so editing one color's channels leaves the other's fields unchanged.
     */
    protected MTEEFoundationParams(MTEEFoundationParams src) {
        super(src);
        alpha = new MTEEParamAlpha(src.alpha);
        color = new MTEEParamColor(src.color);
    }

    protected void copyFrom(MTEEFoundationParams src) {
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
