/*
 * Wraps the single headScale degree setting of a native parameter block and forwards copy, load,
 * sync and binding calls to it after the base class has handled its own share.
 */
package com.renvozo.mtee.params;

public class MTEEHeadParams extends MTEEBaseParams {
    public final MTEEParamDegree headScale;

    public MTEEHeadParams() {
        headScale = new MTEEParamDegree();
    }

    protected MTEEHeadParams(MTEEHeadParams src) {
        super(src);
        headScale = new MTEEParamDegree(src.headScale);
    }

    protected void copyFrom(MTEEHeadParams src) {
        super.copyFrom(src);
        headScale.copyFrom(src.headScale);
    }

    @Override
    protected void load() {
        super.load();
        headScale.load();
    }

    @Override
    protected void sync() {
        super.sync();
        headScale.sync();
    }

    @Override
    protected void setNativeInstance(long instance) {
        nativeInstance = instance;
        // headScale is bound to a handle that the native getter returns for the parent handle.
        headScale.setNativeInstance(native_getHeadScale(instance));
    }

    private native long native_getHeadScale(long instance);
}
