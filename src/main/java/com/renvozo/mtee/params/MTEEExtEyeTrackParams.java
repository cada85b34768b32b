/*
 * Mirrors a native eye tracking effect's single degree parameter, scale, in Java. load and sync
 * run the base class before scale, and both copy paths take scale from the given instance.
 */
package com.renvozo.mtee.params;

public class MTEEExtEyeTrackParams extends MTEEBaseParams {
    public final MTEEParamDegree scale;

    public MTEEExtEyeTrackParams() {
        this.scale = new MTEEParamDegree();
    }

    protected MTEEExtEyeTrackParams(final MTEEExtEyeTrackParams p) {
        super(p);
        this.scale = new MTEEParamDegree(p.scale);
    }

    protected void copyFrom(final MTEEExtEyeTrackParams p) {
        super.copyFrom(p);
        this.scale.copyFrom(p.scale);
    }

    @Override
    protected void load() {
        super.load();
        this.scale.load();
    }

    @Override
    protected void sync() {
        super.sync();
        this.scale.sync();
    }

    @Override
    protected void setNativeInstance(long nativeInstance) {
        this.nativeInstance = nativeInstance;
        // scale receives a sub-handle that native code derives from this object's handle.
        this.scale.setNativeInstance(native_getScale(nativeInstance));
    }

    private native long native_getScale(long nativeInstance);
}
