/*
 * Mirrors a native parameter block that holds one alpha value. It offers a copy constructor and
 * copyFrom, and its load, sync and binding calls each handle the base class before the alpha
 * child.
 */
package com.renvozo.mtee.params;

public class MTEEFilmGrainParams extends MTEEBaseParams {
    public final MTEEParamAlpha alpha;

    public MTEEFilmGrainParams() {
        alpha = new MTEEParamAlpha();
    }

    /**
     * The alpha copy also takes the source's native handle, so the copy and the source address the
     * same native value.
     */
    protected MTEEFilmGrainParams(MTEEFilmGrainParams src) {
        super(src);
        alpha = new MTEEParamAlpha(src.alpha);
    }

    protected void copyFrom(MTEEFilmGrainParams src) {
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
        alpha.setNativeInstance(native_getAlpha(instance));
    }

    private native long native_getAlpha(long instance);
}
