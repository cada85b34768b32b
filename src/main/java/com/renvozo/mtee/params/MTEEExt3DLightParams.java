/*
 * Mirrors a native light effect's ten parameters in Java: four degree values, three colors and
 * three positions, split into a main light and left and right variants. Each operation walks the
 * ten fields in one fixed order. The copy constructor builds fresh wrappers from the source's,
 * copyFrom writes into the existing ones, and load and sync call the base class before the fields.
 * setNativeInstance stores the outer handle, then gives each wrapper its own handle, fetched from
 * native code through that outer handle.
 */
package com.renvozo.mtee.params;

public class MTEEExt3DLightParams extends MTEEBaseParams {
    /**
     * The wrappers are final, so the same objects stay in place for the life of this instance;
     * copyFrom and setNativeInstance change what they hold, not which objects they are.
     */
    public final MTEEParamDegree brightness;
    public final MTEEParamDegree soft;
    public final MTEEParamColor lightColor;
    public final MTEEParamPosition lightDirection;
    public final MTEEParamDegree brightnessLeft;
    public final MTEEParamDegree brightnessRight;
    public final MTEEParamColor colorLeft;
    public final MTEEParamColor colorRight;
    public final MTEEParamPosition directionLeft;
    public final MTEEParamPosition directionRight;

    /**
     * Passes no handle to any wrapper; handles are handed out only in setNativeInstance.
     */
    public MTEEExt3DLightParams() {
        this.brightness = new MTEEParamDegree();
        this.soft = new MTEEParamDegree();
        this.lightColor = new MTEEParamColor();
        this.lightDirection = new MTEEParamPosition();
        this.brightnessLeft = new MTEEParamDegree();
        this.brightnessRight = new MTEEParamDegree();
        this.colorLeft = new MTEEParamColor();
        this.colorRight = new MTEEParamColor();
        this.directionLeft = new MTEEParamPosition();
        this.directionRight = new MTEEParamPosition();
    }

    /**
     * Builds new wrapper objects from the source's wrappers rather than sharing them, so the copy
     * and its source hold separate objects for all ten fields.
     */
    protected MTEEExt3DLightParams(final MTEEExt3DLightParams p) {
        super(p);
        this.brightness = new MTEEParamDegree(p.brightness);
        this.soft = new MTEEParamDegree(p.soft);
        this.lightColor = new MTEEParamColor(p.lightColor);
        this.lightDirection = new MTEEParamPosition(p.lightDirection);
        this.brightnessLeft = new MTEEParamDegree(p.brightnessLeft);
        this.brightnessRight = new MTEEParamDegree(p.brightnessRight);
        this.colorLeft = new MTEEParamColor(p.colorLeft);
        this.colorRight = new MTEEParamColor(p.colorRight);
        this.directionLeft = new MTEEParamPosition(p.directionLeft);
        this.directionRight = new MTEEParamPosition(p.directionRight);
    }

    /**
     * Unlike the copy constructor, this keeps the existing wrapper objects and has each one copy
     * from its counterpart, so outside references to these public fields stay pointed at live
     * values.
     */
    protected void copyFrom(final MTEEExt3DLightParams p) {
        super.copyFrom(p);
        this.brightness.copyFrom(p.brightness);
        this.soft.copyFrom(p.soft);
        this.lightColor.copyFrom(p.lightColor);
        this.lightDirection.copyFrom(p.lightDirection);
        this.brightnessLeft.copyFrom(p.brightnessLeft);
        this.brightnessRight.copyFrom(p.brightnessRight);
        this.colorLeft.copyFrom(p.colorLeft);
        this.colorRight.copyFrom(p.colorRight);
        this.directionLeft.copyFrom(p.directionLeft);
        this.directionRight.copyFrom(p.directionRight);
    }

    /**
     * A field added to this class needs a matching line here, in sync, in both copy paths and in
     * setNativeInstance; otherwise it drops out of whichever step lacks it.
     */
    @Override
    protected void load() {
        super.load();
        this.brightness.load();
        this.soft.load();
        this.lightColor.load();
        this.lightDirection.load();
        this.brightnessLeft.load();
        this.brightnessRight.load();
        this.colorLeft.load();
        this.colorRight.load();
        this.directionLeft.load();
        this.directionRight.load();
    }

    @Override
    protected void sync() {
        // The base class syncs before any light field, and the fields follow in declaration order.
        super.sync();
        this.brightness.sync();
        this.soft.sync();
        this.lightColor.sync();
        this.lightDirection.sync();
        this.brightnessLeft.sync();
        this.brightnessRight.sync();
        this.colorLeft.sync();
        this.colorRight.sync();
        this.directionLeft.sync();
        this.directionRight.sync();
    }

    @Override
    protected void setNativeInstance(long nativeInstance) {
        // The field is set first. Each getter below then maps the same handle to one
        // sub-parameter's handle, which is passed to the matching wrapper.
        this.nativeInstance = nativeInstance;
        this.brightness.setNativeInstance(native_getBrightness(nativeInstance));
        this.soft.setNativeInstance(native_getSoft(nativeInstance));
        this.lightColor.setNativeInstance(native_getLightColor(nativeInstance));
        this.lightDirection.setNativeInstance(native_getLightDirection(nativeInstance));
        this.brightnessLeft.setNativeInstance(native_getBrightnessLeft(nativeInstance));
        this.brightnessRight.setNativeInstance(native_getBrightnessRight(nativeInstance));
        this.colorLeft.setNativeInstance(native_getColorLeft(nativeInstance));
        this.colorRight.setNativeInstance(native_getColorRight(nativeInstance));
        this.directionLeft.setNativeInstance(native_getDirectionLeft(nativeInstance));
        this.directionRight.setNativeInstance(native_getDirectionRight(nativeInstance));
    }

    /**
     * Each returns, as a long, the handle of one named sub-parameter of the native object behind
     * nativeInstance; these are private and called only from setNativeInstance.
     */
    private native long native_getBrightness(long nativeInstance);

    private native long native_getSoft(long nativeInstance);

    private native long native_getLightColor(long nativeInstance);

    private native long native_getLightDirection(long nativeInstance);

    private native long native_getBrightnessLeft(long nativeInstance);

    private native long native_getBrightnessRight(long nativeInstance);

    private native long native_getColorLeft(long nativeInstance);

    private native long native_getColorRight(long nativeInstance);

    private native long native_getDirectionLeft(long nativeInstance);

    private native long native_getDirectionRight(long nativeInstance);
}
