/*
 * Holds two MTEEParamDegree controls, temperature and hue, for a native parameter block.
 * setNativeInstance stores the parent handle and gives each control a handle fetched from it.
 * load, sync and copyFrom handle the base fields, then temperature, then hue.
 */
package com.renvozo.mtee.params;

public class MTEEColorToningParams extends MTEEBaseParams {

    public final MTEEParamDegree temperature;
    public final MTEEParamDegree hue;

    public MTEEColorToningParams() {
        super();
        this.temperature = new MTEEParamDegree();
        this.hue = new MTEEParamDegree();
    }

    /**
     * The copy shares src's native parent handle through the base constructor but gets new control
     * objects.
     */
    protected MTEEColorToningParams(MTEEColorToningParams src) {
        super(src);
        this.temperature = new MTEEParamDegree(src.temperature);
        this.hue = new MTEEParamDegree(src.hue);
    }

    /**
     * Overload, not override: only an argument typed as MTEEColorToningParams reaches this
     * version.
     */
    protected void copyFrom(MTEEColorToningParams src) {
        super.copyFrom(src);
        this.temperature.copyFrom(src.temperature);
        this.hue.copyFrom(src.hue);
    }

    @Override
    protected void load() {
        super.load();
        this.temperature.load();
        this.hue.load();
    }

    @Override
    protected void sync() {
        super.sync();
        this.temperature.sync();
        this.hue.sync();
    }

    @Override
    protected void setNativeInstance(long instance) {
        // Stored here since the base setNativeInstance is empty.
        this.nativeInstance = instance;
        this.temperature.setNativeInstance(this.native_getTemperature(instance));
        this.hue.setNativeInstance(this.native_getHue(instance));
    }

    private native long native_getTemperature(long instance);
    private native long native_getHue(long instance);
}
