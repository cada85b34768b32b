/*
 * Holds five degree parameters for a 3D facelift effect: noseFill, foreheadFill, plumpCheeks,
 * convexMouth and stretchFace. Construction, copying, load, sync and native binding each handle
 * the base state first and then these five in declaration order. setNativeInstance stores the
 * parent handle and hands each child the sub-handle returned by its native getter. Adding a degree
 * field means updating all six methods and adding a native getter.
 */
package com.renvozo.mtee.params;

/**
 * 3D Facelift Params.
 */
public class MTEEFacelift3DParams extends MTEEBaseParams {
    /**
     * All five children have the same type, MTEEParamDegree, so only the native getter that binds
     * each one tells them apart at the native level.
     */
    public final MTEEParamDegree noseFill;
    public final MTEEParamDegree foreheadFill;
    public final MTEEParamDegree plumpCheeks;
    public final MTEEParamDegree convexMouth;
    public final MTEEParamDegree stretchFace;

    public MTEEFacelift3DParams() {
        super();
        noseFill = new MTEEParamDegree();
        foreheadFill = new MTEEParamDegree();
        plumpCheeks = new MTEEParamDegree();
        convexMouth = new MTEEParamDegree();
        stretchFace = new MTEEParamDegree();
    }

    /**
     * Each child is built from the source's child of the same name; mixing up two names here would
     * copy one value into the other silently, since the types match.
     */
    protected MTEEFacelift3DParams(MTEEFacelift3DParams object) {
        super(object);
        noseFill = new MTEEParamDegree(object.noseFill);
        foreheadFill = new MTEEParamDegree(object.foreheadFill);
        plumpCheeks = new MTEEParamDegree(object.plumpCheeks);
        convexMouth = new MTEEParamDegree(object.convexMouth);
        stretchFace = new MTEEParamDegree(object.stretchFace);
    }

    /**
     * Copies into the existing final children in place, base first, so child objects and their
     * native handles stay the same.
     */
    protected void copyFrom(MTEEFacelift3DParams object) {
        super.copyFrom(object);
        noseFill.copyFrom(object.noseFill);
        foreheadFill.copyFrom(object.foreheadFill);
        plumpCheeks.copyFrom(object.plumpCheeks);
        convexMouth.copyFrom(object.convexMouth);
        stretchFace.copyFrom(object.stretchFace);
    }

    @Override
    protected void load() {
        super.load();
        noseFill.load();
        foreheadFill.load();
        plumpCheeks.load();
        convexMouth.load();
        stretchFace.load();
    }

    @Override
    protected void sync() {
        super.sync();
        noseFill.sync();
        foreheadFill.sync();
        plumpCheeks.sync();
        convexMouth.sync();
        stretchFace.sync();
    }

    @Override
    protected void setNativeInstance(long nativeInstance) {
        // The parent handle is stored before the five getters run; each getter receives this same
        // value and returns the handle for one named child.
        this.nativeInstance = nativeInstance;
        noseFill.setNativeInstance(native_getNoseFill(nativeInstance));
        foreheadFill.setNativeInstance(native_getForeheadFill(nativeInstance));
        plumpCheeks.setNativeInstance(native_getPlumpCheeks(nativeInstance));
        convexMouth.setNativeInstance(native_getConvexMouth(nativeInstance));
        stretchFace.setNativeInstance(native_getStretchFace(nativeInstance));
    }

    /**
     * Implemented in native code, one per field; each maps the parent handle to the sub-handle of
     * the degree parameter it names.
     */
    private native long native_getNoseFill(long nativeInstance);
    private native long native_getForeheadFill(long nativeInstance);
    private native long native_getPlumpCheeks(long nativeInstance);
    private native long native_getConvexMouth(long nativeInstance);
    private native long native_getStretchFace(long nativeInstance);
}
