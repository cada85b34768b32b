/*
 * Mirrors a native parameter block of thirteen MTEEParamDegree controls, plus the base effect type
 * and params flag. setNativeInstance keeps the parent handle and uses one native getter per
 * control to give each control its own handle. After that, load and sync go through the base part
 * first and then all thirteen controls in declaration order. The copy constructor creates new
 * control objects, and copyFrom refills the existing ones in place. comparison and contrast are
 * separate fields, each with its own native getter.
 */
package com.renvozo.mtee.params;

public class MTEEColorAdjustParams extends MTEEBaseParams {

    /**
     * All controls are final and created in the constructors, so code holding a control keeps
     * seeing updates made by load or copyFrom.
     */
    public final MTEEParamDegree sharpen;
    public final MTEEParamDegree highLight;
    public final MTEEParamDegree shadows;
    public final MTEEParamDegree comparison;
    public final MTEEParamDegree saturation;
    public final MTEEParamDegree temperature;
    public final MTEEParamDegree tone;
    public final MTEEParamDegree exposure;
    public final MTEEParamDegree light;
    public final MTEEParamDegree darkSpot;
    public final MTEEParamDegree complexion;
    public final MTEEParamDegree vibrance;
    public final MTEEParamDegree contrast;

    /**
     * Leaves nativeInstance unset until setNativeInstance; load depends on that handle.
     */
    public MTEEColorAdjustParams() {
        super();

        this.sharpen = new MTEEParamDegree();
        this.highLight = new MTEEParamDegree();
        this.shadows = new MTEEParamDegree();
        this.comparison = new MTEEParamDegree();
        this.saturation = new MTEEParamDegree();
        this.temperature = new MTEEParamDegree();
        this.tone = new MTEEParamDegree();
        this.exposure = new MTEEParamDegree();
        this.light = new MTEEParamDegree();
        this.darkSpot = new MTEEParamDegree();
        this.complexion = new MTEEParamDegree();
        this.vibrance = new MTEEParamDegree();
        this.contrast = new MTEEParamDegree();
    }

    /**
     * The base part, including the native handle, is copied first, so the new object and src share
     * one native parent handle while owning separate control objects.
     */
    protected MTEEColorAdjustParams(MTEEColorAdjustParams src) {
        super(src);
        this.sharpen = new MTEEParamDegree(src.sharpen);
        this.highLight = new MTEEParamDegree(src.highLight);
        this.shadows = new MTEEParamDegree(src.shadows);
        this.comparison = new MTEEParamDegree(src.comparison);
        this.saturation = new MTEEParamDegree(src.saturation);
        this.temperature = new MTEEParamDegree(src.temperature);
        this.tone = new MTEEParamDegree(src.tone);
        this.exposure = new MTEEParamDegree(src.exposure);
        this.light = new MTEEParamDegree(src.light);
        this.darkSpot = new MTEEParamDegree(src.darkSpot);
        this.complexion = new MTEEParamDegree(src.complexion);
        this.vibrance = new MTEEParamDegree(src.vibrance);
        this.contrast = new MTEEParamDegree(src.contrast);
    }

    /**
     * Overloads the base copyFrom with a narrower parameter, so it is chosen only when the
     * argument is statically an MTEEColorAdjustParams.
     */
    protected void copyFrom(MTEEColorAdjustParams src) {
        super.copyFrom(src);
        this.sharpen.copyFrom(src.sharpen);
        this.highLight.copyFrom(src.highLight);
        this.shadows.copyFrom(src.shadows);
        this.comparison.copyFrom(src.comparison);
        this.saturation.copyFrom(src.saturation);
        this.temperature.copyFrom(src.temperature);
        this.tone.copyFrom(src.tone);
        this.exposure.copyFrom(src.exposure);
        this.light.copyFrom(src.light);
        this.darkSpot.copyFrom(src.darkSpot);
        this.complexion.copyFrom(src.complexion);
        this.vibrance.copyFrom(src.vibrance);
        this.contrast.copyFrom(src.contrast);
    }

    /**
     * Base fields come first, then the thirteen controls in declaration order.
     */
    @Override
    protected void load() {
        super.load();
        this.sharpen.load();
        this.highLight.load();
        this.shadows.load();
        this.comparison.load();
        this.saturation.load();
        this.temperature.load();
        this.tone.load();
        this.exposure.load();
        this.light.load();
        this.darkSpot.load();
        this.complexion.load();
        this.vibrance.load();
        this.contrast.load();
    }

    /**
     * Delegates to the thirteen controls after the empty base sync.
     */
    @Override
    protected void sync() {
        super.sync();
        this.sharpen.sync();
        this.highLight.sync();
        this.shadows.sync();
        this.comparison.sync();
        this.saturation.sync();
        this.temperature.sync();
        this.tone.sync();
        this.exposure.sync();
        this.light.sync();
        this.darkSpot.sync();
        this.complexion.sync();
        this.vibrance.sync();
        this.contrast.sync();
    }

    @Override
    protected void setNativeInstance(long instance) {
        // The base method does not store the handle, so it is set here before any child handle is
        // fetched from it.
        this.nativeInstance = instance;
        this.sharpen.setNativeInstance(this.native_getSharpen(instance));
        this.highLight.setNativeInstance(this.native_getHighLight(instance));
        this.shadows.setNativeInstance(this.native_getShadows(instance));
        this.comparison.setNativeInstance(this.native_getComparison(instance));
        this.saturation.setNativeInstance(this.native_getSaturation(instance));
        this.temperature.setNativeInstance(this.native_getTemperature(instance));
        this.tone.setNativeInstance(this.native_getTone(instance));
        this.exposure.setNativeInstance(this.native_getExposure(instance));
        this.light.setNativeInstance(this.native_getLight(instance));
        this.darkSpot.setNativeInstance(this.native_getDarkSpot(instance));
        this.complexion.setNativeInstance(this.native_getComplexion(instance));
        this.vibrance.setNativeInstance(this.native_getVibrance(instance));
        this.contrast.setNativeInstance(this.native_getContrast(instance));
    }

    /**
     * Each getter returns, as a long, the native handle of one control under the given parent
     * handle.
     */
    private native long native_getSharpen(long instance);
    private native long native_getHighLight(long instance);
    private native long native_getShadows(long instance);
    private native long native_getComparison(long instance);
    private native long native_getSaturation(long instance);
    private native long native_getTemperature(long instance);
    private native long native_getTone(long instance);
    private native long native_getExposure(long instance);
    private native long native_getLight(long instance);
    private native long native_getDarkSpot(long instance);
    private native long native_getComplexion(long instance);
    private native long native_getVibrance(long instance);
    private native long native_getContrast(long instance);
}
