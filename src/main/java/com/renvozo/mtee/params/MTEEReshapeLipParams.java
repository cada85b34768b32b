/*
 * Pairs upper and lower lip degree parameters under one native params object. setNativeInstance
 * fetches a handle for each from native. load, sync and both copy paths run the base step, then
 * upperLip, then lowerLip.
 */
package com.renvozo.mtee.params;

public class MTEEReshapeLipParams extends MTEEBaseParams {

    // cache
    public final MTEEParamDegree upperLip;
    public final MTEEParamDegree lowerLip;

    public MTEEReshapeLipParams() {
        this.upperLip = new MTEEParamDegree();
        this.lowerLip = new MTEEParamDegree();
    }

    protected MTEEReshapeLipParams(MTEEReshapeLipParams copy) {
        super(copy);
        this.upperLip = new MTEEParamDegree(copy.upperLip);
        this.lowerLip = new MTEEParamDegree(copy.lowerLip);
    }

    protected void copyFrom(MTEEReshapeLipParams copy) {
        super.copyFrom(copy);
        // copyFrom fills the existing final degree objects instead of replacing them.
        this.upperLip.copyFrom(copy.upperLip);
        this.lowerLip.copyFrom(copy.lowerLip);
    }

    protected void load() {
        super.load();
        upperLip.load();
        lowerLip.load();
    }

    protected void sync() {
        super.sync();
        upperLip.sync();
        lowerLip.sync();
    }

    /**
     * Swapping handles does not reload values, so load must run afterwards to refresh the cached
     * fields.
     */
    protected void setNativeInstance(long instance) {
        this.nativeInstance = instance;

        this.upperLip.setNativeInstance(native_getUpperLip(instance));
        this.lowerLip.setNativeInstance(native_getLowerLip(instance));
    }

    // instance
    private native long native_getUpperLip(long instance);

    private native long native_getLowerLip(long instance);

}
