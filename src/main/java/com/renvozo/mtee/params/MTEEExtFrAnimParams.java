/*
 * Mirrors a native face animation effect's fourteen parameters in Java: an option, scanAnim; a set
 * of face ids, scanFaces; and twelve single face-id slots, male1_1 through child2. The copy
 * constructor, copyFrom, load, sync and setNativeInstance each walk the fourteen fields in
 * declaration order, and load and sync call the base class first. setNativeInstance stores the
 * outer handle and gives each wrapper a handle fetched from native code through it.
 */
package com.renvozo.mtee.params;

public class MTEEExtFrAnimParams extends MTEEBaseParams {
    /**
     * scanAnim is the only option-typed field and scanFaces the only multi-id field.
     */
    public final MTEEParamOption scanAnim;
    public final MTEEParamFaceIds scanFaces;
    /**
     * The twelve single-id slots form two groups of six with the same shape, one ending in 1 and
     * one in 2, and every method lists both groups in the same order.
     */
    public final MTEEParamFaceId male1_1;
    public final MTEEParamFaceId male1_2;
    public final MTEEParamFaceId female1_1;
    public final MTEEParamFaceId female1_2;
    public final MTEEParamFaceId female1_3;
    public final MTEEParamFaceId child1;
    public final MTEEParamFaceId male2_1;
    public final MTEEParamFaceId male2_2;
    public final MTEEParamFaceId female2_1;
    public final MTEEParamFaceId female2_2;
    public final MTEEParamFaceId female2_3;
    public final MTEEParamFaceId child2;

    /**
     * Creates every wrapper fresh; handles are bound only later, through setNativeInstance.
     */
    public MTEEExtFrAnimParams() {
        this.scanAnim = new MTEEParamOption();
        this.scanFaces = new MTEEParamFaceIds();
        this.male1_1 = new MTEEParamFaceId();
        this.male1_2 = new MTEEParamFaceId();
        this.female1_1 = new MTEEParamFaceId();
        this.female1_2 = new MTEEParamFaceId();
        this.female1_3 = new MTEEParamFaceId();
        this.child1 = new MTEEParamFaceId();
        this.male2_1 = new MTEEParamFaceId();
        this.male2_2 = new MTEEParamFaceId();
        this.female2_1 = new MTEEParamFaceId();
        this.female2_2 = new MTEEParamFaceId();
        this.female2_3 = new MTEEParamFaceId();
        this.child2 = new MTEEParamFaceId();
    }

    /**
     * Builds a new wrapper for each of the fourteen fields from the source's, so the copy and its
     * source share no wrapper objects.
     */
    protected MTEEExtFrAnimParams(final MTEEExtFrAnimParams p) {
        super(p);
        this.scanAnim = new MTEEParamOption(p.scanAnim);
        this.scanFaces = new MTEEParamFaceIds(p.scanFaces);
        this.male1_1 = new MTEEParamFaceId(p.male1_1);
        this.male1_2 = new MTEEParamFaceId(p.male1_2);
        this.female1_1 = new MTEEParamFaceId(p.female1_1);
        this.female1_2 = new MTEEParamFaceId(p.female1_2);
        this.female1_3 = new MTEEParamFaceId(p.female1_3);
        this.child1 = new MTEEParamFaceId(p.child1);
        this.male2_1 = new MTEEParamFaceId(p.male2_1);
        this.male2_2 = new MTEEParamFaceId(p.male2_2);
        this.female2_1 = new MTEEParamFaceId(p.female2_1);
        this.female2_2 = new MTEEParamFaceId(p.female2_2);
        this.female2_3 = new MTEEParamFaceId(p.female2_3);
        this.child2 = new MTEEParamFaceId(p.child2);
    }

    /**
     * Overwrites values in place. The wrapper objects stay the same, so outside references to
     * these public fields remain valid.
     */
    protected void copyFrom(final MTEEExtFrAnimParams p) {
        super.copyFrom(p);
        this.scanAnim.copyFrom(p.scanAnim);
        this.scanFaces.copyFrom(p.scanFaces);
        this.male1_1.copyFrom(p.male1_1);
        this.male1_2.copyFrom(p.male1_2);
        this.female1_1.copyFrom(p.female1_1);
        this.female1_2.copyFrom(p.female1_2);
        this.female1_3.copyFrom(p.female1_3);
        this.child1.copyFrom(p.child1);
        this.male2_1.copyFrom(p.male2_1);
        this.male2_2.copyFrom(p.male2_2);
        this.female2_1.copyFrom(p.female2_1);
        this.female2_2.copyFrom(p.female2_2);
        this.female2_3.copyFrom(p.female2_3);
        this.child2.copyFrom(p.child2);
    }

    /**
     * Base state loads before any field, then scanAnim, scanFaces and the twelve slots follow in
     * declaration order.
     */
    @Override
    protected void load() {
        super.load();
        this.scanAnim.load();
        this.scanFaces.load();
        this.male1_1.load();
        this.male1_2.load();
        this.female1_1.load();
        this.female1_2.load();
        this.female1_3.load();
        this.child1.load();
        this.male2_1.load();
        this.male2_2.load();
        this.female2_1.load();
        this.female2_2.load();
        this.female2_3.load();
        this.child2.load();
    }

    /**
     * The same order as load: the base class first, then all fourteen fields.
     */
    @Override
    protected void sync() {
        super.sync();
        this.scanAnim.sync();
        this.scanFaces.sync();
        this.male1_1.sync();
        this.male1_2.sync();
        this.female1_1.sync();
        this.female1_2.sync();
        this.female1_3.sync();
        this.child1.sync();
        this.male2_1.sync();
        this.male2_2.sync();
        this.female2_1.sync();
        this.female2_2.sync();
        this.female2_3.sync();
        this.child2.sync();
    }

    @Override
    protected void setNativeInstance(long nativeInstance) {
        // The outer handle is stored before the lookups. Each private native getter below is
        // called only here and turns the handle passed in into the handle for one field.
        this.nativeInstance = nativeInstance;
        this.scanAnim.setNativeInstance(native_getScanAnim(nativeInstance));
        this.scanFaces.setNativeInstance(native_getScanFaces(nativeInstance));
        this.male1_1.setNativeInstance(native_getMale1_1(nativeInstance));
        this.male1_2.setNativeInstance(native_getMale1_2(nativeInstance));
        this.female1_1.setNativeInstance(native_getFemale1_1(nativeInstance));
        this.female1_2.setNativeInstance(native_getFemale1_2(nativeInstance));
        this.female1_3.setNativeInstance(native_getFemale1_3(nativeInstance));
        this.child1.setNativeInstance(native_getChild1(nativeInstance));
        this.male2_1.setNativeInstance(native_getMale2_1(nativeInstance));
        this.male2_2.setNativeInstance(native_getMale2_2(nativeInstance));
        this.female2_1.setNativeInstance(native_getFemale2_1(nativeInstance));
        this.female2_2.setNativeInstance(native_getFemale2_2(nativeInstance));
        this.female2_3.setNativeInstance(native_getFemale2_3(nativeInstance));
        this.child2.setNativeInstance(native_getChild2(nativeInstance));
    }

    /**
     * Each getter returns a long handle for one named field of the native object behind the handle
     * given; a field added to the class needs its own getter here.
     */
    private native long native_getScanAnim(long nativeInstance);

    private native long native_getScanFaces(long nativeInstance);

    private native long native_getMale1_1(long nativeInstance);

    private native long native_getMale1_2(long nativeInstance);

    private native long native_getFemale1_1(long nativeInstance);

    private native long native_getFemale1_2(long nativeInstance);

    private native long native_getFemale1_3(long nativeInstance);

    private native long native_getChild1(long nativeInstance);

    private native long native_getMale2_1(long nativeInstance);

    private native long native_getMale2_2(long nativeInstance);

    private native long native_getFemale2_1(long nativeInstance);

    private native long native_getFemale2_2(long nativeInstance);

    private native long native_getFemale2_3(long nativeInstance);

    private native long native_getChild2(long nativeInstance);
}
