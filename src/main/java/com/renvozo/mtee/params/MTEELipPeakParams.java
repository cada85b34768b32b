/*
 * Mirrors a native parameter block with one degree setting, lipPeakCurvature, and passes each
 * copy, load, sync and binding step to the base class and then to that child.
 */
package com.renvozo.mtee.params;

public class MTEELipPeakParams extends MTEEBaseParams {
    public final MTEEParamDegree lipPeakCurvature;

    public MTEELipPeakParams() {
        lipPeakCurvature = new MTEEParamDegree();
    }

    /**
     * The child is rebuilt from the source's child, so the copy does not share the
     * lipPeakCurvature object.
     */
    protected MTEELipPeakParams(MTEELipPeakParams src) {
        super(src);
        lipPeakCurvature = new MTEEParamDegree(src.lipPeakCurvature);
    }

    protected void copyFrom(MTEELipPeakParams src) {
        super.copyFrom(src);
        lipPeakCurvature.copyFrom(src.lipPeakCurvature);
    }

    @Override
    protected void load() {
        super.load();
        lipPeakCurvature.load();
    }

    @Override
    protected void sync() {
        super.sync();
        lipPeakCurvature.sync();
    }

    @Override
    protected void setNativeInstance(long instance) {
        nativeInstance = instance;
        lipPeakCurvature.setNativeInstance(native_getLipPeakCurvature(instance));
    }

    private native long native_getLipPeakCurvature(long instance);
}
