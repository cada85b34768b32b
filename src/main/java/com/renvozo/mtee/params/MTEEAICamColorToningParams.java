/*
 * Mirrors a native parameter block of nine degree-type controls on the Java side, one
 * MTEEParamDegree per control, on top of the effect type and params flag kept by MTEEBaseParams.
 * setNativeInstance stores the parent handle and asks native code for a separate handle for each
 * control, handing it to that control. After that, load and sync handle the base part first and
 * then the nine controls in declaration order. The copy constructor builds new control objects,
 * while copyFrom overwrites the existing ones in place.
 */
package com.renvozo.mtee.params;

public class MTEEAICamColorToningParams extends MTEEBaseParams {

    /**
     * Every control field is final and set once in a constructor, so a reference to a control
     * stays valid across load, copyFrom and setNativeInstance; only its contents change.
     */
    public final MTEEParamDegree exposure;
    public final MTEEParamDegree constrast;
    public final MTEEParamDegree whiteness;
    public final MTEEParamDegree blackness;
    public final MTEEParamDegree saturability;
    public final MTEEParamDegree vibrance;
    public final MTEEParamDegree highlight;
    public final MTEEParamDegree shadow;
    public final MTEEParamDegree sharpness;

    /**
     * Leaves nativeInstance unset, so setNativeInstance has to run before load, which reads the
     * effect type and params flag through that handle.
     */
    public MTEEAICamColorToningParams() {
        super();

        this.exposure = new MTEEParamDegree();
        this.constrast = new MTEEParamDegree();
        this.whiteness = new MTEEParamDegree();
        this.blackness = new MTEEParamDegree();
        this.saturability = new MTEEParamDegree();
        this.vibrance = new MTEEParamDegree();
        this.highlight = new MTEEParamDegree();
        this.shadow = new MTEEParamDegree();
        this.sharpness = new MTEEParamDegree();
    }

    /**
     * Builds a new MTEEParamDegree for each control from its counterpart in src; the base
     * constructor copies nativeInstance, so the copy refers to the same native parent handle as
     * src.
     */
    protected MTEEAICamColorToningParams(MTEEAICamColorToningParams src) {
        super(src);
        this.exposure = new MTEEParamDegree(src.exposure);
        this.constrast = new MTEEParamDegree(src.constrast);
        this.whiteness = new MTEEParamDegree(src.whiteness);
        this.blackness = new MTEEParamDegree(src.blackness);
        this.saturability = new MTEEParamDegree(src.saturability);
        this.vibrance = new MTEEParamDegree(src.vibrance);
        this.highlight = new MTEEParamDegree(src.highlight);
        this.shadow = new MTEEParamDegree(src.shadow);
        this.sharpness = new MTEEParamDegree(src.sharpness);
    }

    /**
     * This is an overload for this exact type, not an override of the base copyFrom, so it runs
     * only when the argument's static type is MTEEAICamColorToningParams; otherwise only the base
     * fields are copied.
     */
    protected void copyFrom(MTEEAICamColorToningParams src) {
        super.copyFrom(src);
        this.exposure.copyFrom(src.exposure);
        this.constrast.copyFrom(src.constrast);
        this.whiteness.copyFrom(src.whiteness);
        this.blackness.copyFrom(src.blackness);
        this.saturability.copyFrom(src.saturability);
        this.vibrance.copyFrom(src.vibrance);
        this.highlight.copyFrom(src.highlight);
        this.shadow.copyFrom(src.shadow);
        this.sharpness.copyFrom(src.sharpness);
    }

    @Override
    protected void load() {
        super.load();
        this.exposure.load();
        this.constrast.load();
        this.whiteness.load();
        this.blackness.load();
        this.saturability.load();
        this.vibrance.load();
        this.highlight.load();
        this.shadow.load();
        this.sharpness.load();
    }

    @Override
    protected void sync() {
        super.sync();
        this.exposure.sync();
        this.constrast.sync();
        this.whiteness.sync();
        this.blackness.sync();
        this.saturability.sync();
        this.vibrance.sync();
        this.highlight.sync();
        this.shadow.sync();
        this.sharpness.sync();
    }

    @Override
    protected void setNativeInstance(long instance) {
        this.nativeInstance = instance;
        this.exposure.setNativeInstance(this.native_getExposure(instance));
        this.constrast.setNativeInstance(this.native_getConstrast(instance));
        this.whiteness.setNativeInstance(this.native_getWhiteness(instance));
        this.blackness.setNativeInstance(this.native_getBlackness(instance));
        this.saturability.setNativeInstance(this.native_getSaturability(instance));
        this.vibrance.setNativeInstance(this.native_getVibrance(instance));
        this.highlight.setNativeInstance(this.native_getHighlight(instance));
        this.shadow.setNativeInstance(this.native_getShadow(instance));
        this.sharpness.setNativeInstance(this.native_getSharpness(instance));
    }

    /**
     * Each getter returns, as a long, the native handle of the named control belonging to the
     * given parent handle.
     */
    private native long native_getExposure(long instance);
    private native long native_getConstrast(long instance);
    private native long native_getWhiteness(long instance);
    private native long native_getBlackness(long instance);
    private native long native_getSaturability(long instance);
    private native long native_getVibrance(long instance);
    private native long native_getHighlight(long instance);
    private native long native_getShadow(long instance);
    private native long native_getSharpness(long instance);
}
