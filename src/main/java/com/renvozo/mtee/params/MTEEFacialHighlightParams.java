/*
 * Wraps one alpha setting of a native parameter block: setNativeInstance binds the handles, load
 * pulls native values into the Java fields and sync pushes edits back, each running the base class
 * before the alpha child.
 */
package com.renvozo.mtee.params;

public class MTEEFacialHighlightParams extends MTEEBaseParams {
    public final MTEEParamAlpha alpha;

    public MTEEFacialHighlightParams() {
        alpha = new MTEEParamAlpha();
    }

    protected MTEEFacialHighlightParams(MTEEFacialHighlightParams src) {
        super(src);
        alpha = new MTEEParamAlpha(src.alpha);
    }

    protected void copyFrom(MTEEFacialHighlightParams src) {
        super.copyFrom(src);
        alpha.copyFrom(src.alpha);
    }

    @Override
    protected void load() {
        super.load();
        alpha.load();
    }

    @Override
    protected void sync() {
        super.sync();
        alpha.sync();
    }

    @Override
    protected void setNativeInstance(long instance) {
        nativeInstance = instance;
        // The alpha child gets its own handle, fetched using the parent handle, so binding has to
        // come before load or sync.
        alpha.setNativeInstance(native_getAlpha(instance));
    }

    private native long native_getAlpha(long instance);
}
