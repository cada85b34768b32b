/*
 * Mirrors a native parameter block of eleven MTEEParamDegree controls, on top of the effect type
 * and params flag from MTEEBaseParams. setNativeInstance keeps the parent handle and, for each
 * control, calls a matching native getter with that handle and passes the result to the control.
 * After that, load and sync handle the base part first and then the controls in the same fixed
 * order as their declarations. The copy constructor builds new control objects from another
 * instance, while copyFrom writes into the existing ones. The controls are final, so their
 * identities never change once constructed.
 */
package com.renvozo.mtee.params;

public class MTEEBodyliftParams extends MTEEBaseParams {

    /**
     * Each field has its own native getter below, so adding a control means adding the field and a
     * line in every constructor, in copyFrom, load, sync and setNativeInstance, and a native
     * getter.
     */
    public final MTEEParamDegree slimDegree;
    public final MTEEParamDegree headShrinkDegree;
    public final MTEEParamDegree lengthenDegree;
    public final MTEEParamDegree armSlimDegree;
    public final MTEEParamDegree shoulderDegree;
    public final MTEEParamDegree waistSlimDegree;
    public final MTEEParamDegree legSlimDegree;
    public final MTEEParamDegree hipSlimDegree;
    public final MTEEParamDegree chestEnlargeDegree;
    public final MTEEParamDegree leftShoulderDegree;
    public final MTEEParamDegree rightShoulderDegree;

    /**
     * Leaves nativeInstance unset; setNativeInstance must be called before load, because load
     * reads the base fields through that handle.
     */
    public MTEEBodyliftParams() {
        super();

        this.slimDegree = new MTEEParamDegree();
        this.headShrinkDegree = new MTEEParamDegree();
        this.lengthenDegree = new MTEEParamDegree();
        this.armSlimDegree = new MTEEParamDegree();
        this.shoulderDegree = new MTEEParamDegree();
        this.waistSlimDegree = new MTEEParamDegree();
        this.legSlimDegree = new MTEEParamDegree();
        this.hipSlimDegree = new MTEEParamDegree();
        this.chestEnlargeDegree = new MTEEParamDegree();
        this.leftShoulderDegree = new MTEEParamDegree();
        this.rightShoulderDegree = new MTEEParamDegree();
    }

    /**
     * super(src) copies the base fields, including the native handle, before any control is
     * created; each control is then built from its counterpart in src.
     */
    protected MTEEBodyliftParams(MTEEBodyliftParams src) {
        super(src);
        this.slimDegree = new MTEEParamDegree(src.slimDegree);
        this.headShrinkDegree = new MTEEParamDegree(src.headShrinkDegree);
        this.lengthenDegree = new MTEEParamDegree(src.lengthenDegree);
        this.armSlimDegree = new MTEEParamDegree(src.armSlimDegree);
        this.shoulderDegree = new MTEEParamDegree(src.shoulderDegree);
        this.waistSlimDegree = new MTEEParamDegree(src.waistSlimDegree);
        this.legSlimDegree = new MTEEParamDegree(src.legSlimDegree);
        this.hipSlimDegree = new MTEEParamDegree(src.hipSlimDegree);
        this.chestEnlargeDegree = new MTEEParamDegree(src.chestEnlargeDegree);
        this.leftShoulderDegree = new MTEEParamDegree(src.leftShoulderDegree);
        this.rightShoulderDegree = new MTEEParamDegree(src.rightShoulderDegree);
    }

    /**
     * Overload for this exact type, not an override of the base copyFrom: a call through an
     * MTEEBaseParams-typed argument copies only the base fields.
     */
    protected void copyFrom(MTEEBodyliftParams src) {
        super.copyFrom(src);
        this.slimDegree.copyFrom(src.slimDegree);
        this.headShrinkDegree.copyFrom(src.headShrinkDegree);
        this.lengthenDegree.copyFrom(src.lengthenDegree);
        this.armSlimDegree.copyFrom(src.armSlimDegree);
        this.shoulderDegree.copyFrom(src.shoulderDegree);
        this.waistSlimDegree.copyFrom(src.waistSlimDegree);
        this.legSlimDegree.copyFrom(src.legSlimDegree);
        this.hipSlimDegree.copyFrom(src.hipSlimDegree);
        this.chestEnlargeDegree.copyFrom(src.chestEnlargeDegree);
        this.leftShoulderDegree.copyFrom(src.leftShoulderDegree);
        this.rightShoulderDegree.copyFrom(src.rightShoulderDegree);
    }

    /**
     * Base fields are loaded first, then all eleven controls in declaration order.
     */
    @Override
    protected void load() {
        super.load();
        this.slimDegree.load();
        this.headShrinkDegree.load();
        this.lengthenDegree.load();
        this.armSlimDegree.load();
        this.shoulderDegree.load();
        this.waistSlimDegree.load();
        this.legSlimDegree.load();
        this.hipSlimDegree.load();
        this.chestEnlargeDegree.load();
        this.leftShoulderDegree.load();
        this.rightShoulderDegree.load();
    }

    /**
     * The base sync does nothing, so the work here is done entirely by the eleven controls.
     */
    @Override
    protected void sync() {
        super.sync();
        this.slimDegree.sync();
        this.headShrinkDegree.sync();
        this.lengthenDegree.sync();
        this.armSlimDegree.sync();
        this.shoulderDegree.sync();
        this.waistSlimDegree.sync();
        this.legSlimDegree.sync();
        this.hipSlimDegree.sync();
        this.chestEnlargeDegree.sync();
        this.leftShoulderDegree.sync();
        this.rightShoulderDegree.sync();
    }

    @Override
    protected void setNativeInstance(long instance) {
        // Stored directly because the base setNativeInstance has an empty body; each following
        // line fetches one child handle from this parent handle.
        this.nativeInstance = instance;
        this.slimDegree.setNativeInstance(this.native_getSlimDegree(instance));
        this.headShrinkDegree.setNativeInstance(this.native_getHeadShrinkDegree(instance));
        this.lengthenDegree.setNativeInstance(this.native_getLengthenDegree(instance));
        this.armSlimDegree.setNativeInstance(this.native_getArmSlimDegree(instance));
        this.shoulderDegree.setNativeInstance(this.native_getShoulderDegree(instance));
        this.waistSlimDegree.setNativeInstance(this.native_getWaistSlimDegree(instance));
        this.legSlimDegree.setNativeInstance(this.native_getLegSlimDegree(instance));
        this.hipSlimDegree.setNativeInstance(this.native_getHipSlimDegree(instance));
        this.chestEnlargeDegree.setNativeInstance(this.native_getChestEnlargeDegree(instance));
        this.leftShoulderDegree.setNativeInstance(this.native_getLeftShoulderDegree(instance));
        this.rightShoulderDegree.setNativeInstance(this.native_getRightShoulderDegree(instance));
    }

    /**
     * Each getter maps the parent handle to the native handle of one control, returned as a long.
     */
    private native long native_getSlimDegree(long instance);
    private native long native_getHeadShrinkDegree(long instance);
    private native long native_getLengthenDegree(long instance);
    private native long native_getArmSlimDegree(long instance);
    private native long native_getShoulderDegree(long instance);
    private native long native_getWaistSlimDegree(long instance);
    private native long native_getLegSlimDegree(long instance);
    private native long native_getHipSlimDegree(long instance);
    private native long native_getChestEnlargeDegree(long instance);
    private native long native_getLeftShoulderDegree(long instance);
    private native long native_getRightShoulderDegree(long instance);

}
