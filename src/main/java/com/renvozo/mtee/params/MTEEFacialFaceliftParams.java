/*
 * Holds a single degree parameter, faceTrans, for a facial facelift effect. Each method applies
 * the base step first and then the same step to faceTrans, and native binding gives it the handle
 * from native_getFaceTrans.
 */
package com.renvozo.mtee.params;

/**
 * Facial Facelift Params.
 */
public class MTEEFacialFaceliftParams extends MTEEBaseParams {
    public final MTEEParamDegree faceTrans;

    public MTEEFacialFaceliftParams() {
        super();
        faceTrans = new MTEEParamDegree();
    }

    protected MTEEFacialFaceliftParams(MTEEFacialFaceliftParams object) {
        super(object);
        faceTrans = new MTEEParamDegree(object.faceTrans);
    }

    /**
     * Copies base state and then faceTrans in place; the final child object is never replaced.
     */
    protected void copyFrom(MTEEFacialFaceliftParams params) {
        super.copyFrom(params);
        faceTrans.copyFrom(params.faceTrans);
    }

    @Override
    protected void load() {
        super.load();
        faceTrans.load();
    }

    @Override
    protected void sync() {
        super.sync();
        faceTrans.sync();
    }

    @Override
    protected void setNativeInstance(long nativeInstance) {
        // Stores the parent handle, then binds faceTrans to the sub-handle derived from that same
        // value.
        this.nativeInstance = nativeInstance;
        faceTrans.setNativeInstance(native_getFaceTrans(nativeInstance));
    }

    private native long native_getFaceTrans(long nativeInstance);
}
