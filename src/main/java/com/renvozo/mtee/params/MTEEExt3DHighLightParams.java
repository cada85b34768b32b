/*
 * Mirrors one alpha parameter of a native effect object in Java. load and sync run the base class
 * step first and then the same step on alpha. The copy constructor and copyFrom build or overwrite
 * alpha from another instance's alpha.
 */
package com.renvozo.mtee.params;

public class MTEEExt3DHighLightParams extends MTEEBaseParams {
    public final MTEEParamAlpha alpha;

    public MTEEExt3DHighLightParams() {
        this.alpha = new MTEEParamAlpha();
    }

    protected MTEEExt3DHighLightParams(final MTEEExt3DHighLightParams p) {
        super(p);
        this.alpha = new MTEEParamAlpha(p.alpha);
    }

    protected void copyFrom(final MTEEExt3DHighLightParams p) {
        super.copyFrom(p);
        this.alpha.copyFrom(p.alpha);
    }

    @Override
    protected void load() {
        super.load();
        this.alpha.load();
    }

    @Override
    protected void sync() {
        super.sync();
        this.alpha.sync();
    }

    @Override
    protected void setNativeInstance(long nativeInstance) {
        this.nativeInstance = nativeInstance;
        // alpha receives its own handle, which native code looks up from this object's handle, so
        // rebinding this object rebinds alpha too.
        this.alpha.setNativeInstance(native_getAlpha(nativeInstance));
    }

    private native long native_getAlpha(long nativeInstance);
}
