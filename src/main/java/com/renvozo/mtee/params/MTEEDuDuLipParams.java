/*
 * Groups three degree parameters (stereo, light, thick) under the base parameter set and forwards
 * each lifecycle call to the base part first, then to each degree in a fixed order. A native
 * handle passed to setNativeInstance is split into one sub-handle per degree, fetched through the
 * private native getters.
 */
package com.renvozo.mtee.params;

public class MTEEDuDuLipParams extends MTEEBaseParams {
    public MTEEDuDuLipParams() {
        stereo = new MTEEParamDegree();
        light = new MTEEParamDegree();
        thick = new MTEEParamDegree();
    }

    protected MTEEDuDuLipParams(MTEEDuDuLipParams src) {
        super(src);
        // Each degree is a new object built from the source's, so the copy never shares degree
        // instances with src.
        stereo = new MTEEParamDegree(src.stereo);
        light = new MTEEParamDegree(src.light);
        thick = new MTEEParamDegree(src.thick);
    }

    protected void copyFrom(MTEEDuDuLipParams src) {
        super.copyFrom(src);
        // Copies into the existing degree objects, since the final fields cannot be reassigned.
        stereo.copyFrom(src.stereo);
        light.copyFrom(src.light);
        thick.copyFrom(src.thick);
    }

    @Override
    protected void load() {
        super.load();
        stereo.load();
        light.load();
        thick.load();
    }

    @Override
    protected void sync() {
        super.sync();
        stereo.sync();
        light.sync();
        thick.sync();
    }

    @Override
    protected void setNativeInstance(long nativeInstance) {
        this.nativeInstance = nativeInstance;
        // Bind each degree parameter to its native sub-object.
        stereo.setNativeInstance(native_getStereo(nativeInstance));
        light.setNativeInstance(native_getLight(nativeInstance));
        thick.setNativeInstance(native_getThick(nativeInstance));
    }

    private native long native_getStereo(long instance);

    private native long native_getLight(long instance);

    private native long native_getThick(long instance);

    /**
     * Created once per object; later changes go into these same instances.
     */
    public final MTEEParamDegree stereo;
    public final MTEEParamDegree light;
    public final MTEEParamDegree thick;
}
