/*
 * Exposes two degree settings of a native parameter block. Binding, load and sync each run the
 * base class first, then faceForehead, then fluffyHair.
 */
package com.renvozo.mtee.params;

public class MTEEHeadFaceliftParams extends MTEEBaseParams {
    public final MTEEParamDegree faceForehead;
    public final MTEEParamDegree fluffyHair;

    public MTEEHeadFaceliftParams() {
        faceForehead = new MTEEParamDegree();
        fluffyHair = new MTEEParamDegree();
    }

    /**
     * Each degree child is built from its source counterpart, so the copy gets its own child
     * objects.
     */
    protected MTEEHeadFaceliftParams(MTEEHeadFaceliftParams src) {
        super(src);
        faceForehead = new MTEEParamDegree(src.faceForehead);
        fluffyHair = new MTEEParamDegree(src.fluffyHair);
    }

    protected void copyFrom(MTEEHeadFaceliftParams src) {
        super.copyFrom(src);
        faceForehead.copyFrom(src.faceForehead);
        fluffyHair.copyFrom(src.fluffyHair);
    }

    @Override
    protected void load() {
        super.load();
        faceForehead.load();
        fluffyHair.load();
    }

    @Override
    protected void sync() {
        super.sync();
        faceForehead.sync();
        fluffyHair.sync();
    }

    @Override
    protected void setNativeInstance(long instance) {
        // Both child handles are looked up from this same parent handle, so rebinding the parent
        // rebinds both children.
        nativeInstance = instance;
        faceForehead.setNativeInstance(native_getFaceForehead(instance));
        fluffyHair.setNativeInstance(native_getFluffyHair(instance));
    }

    private native long native_getFaceForehead(long instance);

    private native long native_getFluffyHair(long instance);
}
