/*
 * Adds one alpha parameter to the base params. setNativeInstance asks native for the alpha's own
 * handle. load, sync and the copy paths run the base step first, then the same step on alpha.
 */
package com.renvozo.mtee.params;

public class MTEERenzhongParams extends MTEEBaseParams {

    // cache
    public final MTEEParamAlpha alpha;

    public MTEERenzhongParams() {
        this.alpha = new MTEEParamAlpha();
    }

    protected MTEERenzhongParams(MTEERenzhongParams copy) {
        super(copy);
        this.alpha = new MTEEParamAlpha(copy.alpha);
    }

    protected void copyFrom(MTEERenzhongParams copy) {
        super.copyFrom(copy);
        this.alpha.copyFrom(copy.alpha);
    }

    protected void load() {
        super.load();
        alpha.load();
    }

    protected void sync() {
        super.sync();
        alpha.sync();
    }

    protected void setNativeInstance(long instance) {
        this.nativeInstance = instance;

        // alpha gets a sub-handle looked up from instance, not instance itself.
        this.alpha.setNativeInstance(native_getAlpha(instance));
    }

    // instance
    private native long native_getAlpha(long instance);
}
