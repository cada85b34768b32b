/*
 * Keeps four color parameters for the pupil light effect: color, plus colorTop, colorMiddle and
 * colorBottom. Each method handles the base state first and then the four colors, in the same
 * order, for construction, copying, load, sync and native binding.
 */
package com.renvozo.mtee.params;

public class MTEEExtPupilLightParams extends MTEEBaseParams {
    public final MTEEParamColor color;
    public final MTEEParamColor colorTop;
    public final MTEEParamColor colorMiddle;
    public final MTEEParamColor colorBottom;

    public MTEEExtPupilLightParams() {
        super();
        color = new MTEEParamColor();
        colorTop = new MTEEParamColor();
        colorMiddle = new MTEEParamColor();
        colorBottom = new MTEEParamColor();
    }

    /**
     * Builds each color from the source's matching color after super(object); a null object throws
     * when its color field is read.
     */
    protected MTEEExtPupilLightParams(MTEEExtPupilLightParams object) {
        super(object);
        color = new MTEEParamColor(object.color);
        colorTop = new MTEEParamColor(object.colorTop);
        colorMiddle = new MTEEParamColor(object.colorMiddle);
        colorBottom = new MTEEParamColor(object.colorBottom);
    }

    /**
     * Copies into the existing final color objects, so they keep whatever native handles
     * setNativeInstance gave them.
     */
    protected void copyFrom(MTEEExtPupilLightParams object) {
        super.copyFrom(object);
        color.copyFrom(object.color);
        colorTop.copyFrom(object.colorTop);
        colorMiddle.copyFrom(object.colorMiddle);
        colorBottom.copyFrom(object.colorBottom);
    }

    @Override
    protected void load() {
        super.load();
        color.load();
        colorTop.load();
        colorMiddle.load();
        colorBottom.load();
    }

    @Override
    protected void sync() {
        super.sync();
        color.sync();
        colorTop.sync();
        colorMiddle.sync();
        colorBottom.sync();
    }

    @Override
    protected void setNativeInstance(long nativeInstance) {
        // The parent handle is stored first, then each color gets the handle from its own native
        // getter, called with this same parent handle.
        this.nativeInstance = nativeInstance;
        color.setNativeInstance(native_getColor(nativeInstance));
        colorTop.setNativeInstance(native_getColorTop(nativeInstance));
        colorMiddle.setNativeInstance(native_getColorMiddle(nativeInstance));
        colorBottom.setNativeInstance(native_getColorBottom(nativeInstance));
    }

    private native long native_getColor(long nativeInstance);
    private native long native_getColorTop(long nativeInstance);
    private native long native_getColorMiddle(long nativeInstance);
    private native long native_getColorBottom(long nativeInstance);
}
