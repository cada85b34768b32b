/*
 * Holds five MTEEParamDegree controls for a native parameter block, plus the base effect type and
 * params flag. setNativeInstance gives each control its own native handle derived from the parent
 * handle. After that, load and sync cover the base part and then the five controls in declaration
 * order. The copy constructor builds new control objects, while copyFrom refills the existing
 * ones.
 */
package com.renvozo.mtee.params;

public class MTEEAIColorToningParams extends MTEEBaseParams {

    public final MTEEParamDegree exposure;
    public final MTEEParamDegree natureSaturation;
    public final MTEEParamDegree brilliance;
    public final MTEEParamDegree hue;
    public final MTEEParamDegree dehaze;

    public MTEEAIColorToningParams() {
        super();

        this.exposure = new MTEEParamDegree();
        this.natureSaturation = new MTEEParamDegree();
        this.brilliance = new MTEEParamDegree();
        this.hue = new MTEEParamDegree();
        this.dehaze = new MTEEParamDegree();
    }

    /**
     * The copy keeps the same native parent handle as src, because the base constructor copies
     * nativeInstance.
     */
    protected MTEEAIColorToningParams(MTEEAIColorToningParams src) {
        super(src);
        this.exposure = new MTEEParamDegree(src.exposure);
        this.natureSaturation = new MTEEParamDegree(src.natureSaturation);
        this.brilliance = new MTEEParamDegree(src.brilliance);
        this.hue = new MTEEParamDegree(src.hue);
        this.dehaze = new MTEEParamDegree(src.dehaze);
    }

    /**
     * Overloads rather than overrides the base copyFrom, so the static type of the argument
     * decides which version runs.
     */
    protected void copyFrom(MTEEAIColorToningParams src) {
        super.copyFrom(src);
        this.exposure.copyFrom(src.exposure);
        this.natureSaturation.copyFrom(src.natureSaturation);
        this.brilliance.copyFrom(src.brilliance);
        this.hue.copyFrom(src.hue);
        this.dehaze.copyFrom(src.dehaze);
    }

    @Override
    protected void load() {
        super.load();
        this.exposure.load();
        this.natureSaturation.load();
        this.brilliance.load();
        this.hue.load();
        this.dehaze.load();
    }

    @Override
    protected void sync() {
        super.sync();
        this.exposure.sync();
        this.natureSaturation.sync();
        this.brilliance.sync();
        this.hue.sync();
        this.dehaze.sync();
    }

    @Override
    protected void setNativeInstance(long instance) {
        // The base setNativeInstance is empty, so the parent handle is stored here before the five
        // child handles are fetched from it.
        this.nativeInstance = instance;
        this.exposure.setNativeInstance(this.native_getExposure(instance));
        this.natureSaturation.setNativeInstance(this.native_getNatureSaturation(instance));
        this.brilliance.setNativeInstance(this.native_getBrilliance(instance));
        this.hue.setNativeInstance(this.native_getHue(instance));
        this.dehaze.setNativeInstance(this.native_getDehaze(instance));
    }

    private native long native_getExposure(long instance);
    private native long native_getNatureSaturation(long instance);
    private native long native_getBrilliance(long instance);
    private native long native_getHue(long instance);
    private native long native_getDehaze(long instance);
}
