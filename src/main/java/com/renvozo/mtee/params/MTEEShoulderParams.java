/*
 * Holds a single trapezius degree parameter. setNativeInstance resolves its handle from the params
 * handle through native. load, sync and copying each do the base step first, then the trapezius
 * step.
 */
package com.renvozo.mtee.params;

public class MTEEShoulderParams extends MTEEBaseParams {

    // cache
    public final MTEEParamDegree trapezius;

    public MTEEShoulderParams() {
        this.trapezius = new MTEEParamDegree();
    }

    protected MTEEShoulderParams(MTEEShoulderParams copy) {
        super(copy);
        this.trapezius = new MTEEParamDegree(copy.trapezius);
    }

    protected void copyFrom(MTEEShoulderParams copy) {
        super.copyFrom(copy);
        this.trapezius.copyFrom(copy.trapezius);
    }

    protected void load() {
        super.load();
        trapezius.load();
    }

    protected void sync() {
        super.sync();
        trapezius.sync();
    }

    protected void setNativeInstance(long instance) {
        this.nativeInstance = instance;

        // The trapezius handle is looked up again on every call, even for an unchanged instance.
        // ParamsUtil.setNativeInstance skips the call in that case.
        this.trapezius.setNativeInstance(native_getTrapezius(instance));
    }

    // instance
    private native long native_getTrapezius(long instance);

}
