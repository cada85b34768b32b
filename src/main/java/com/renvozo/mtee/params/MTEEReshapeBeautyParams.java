/*
 * Groups three degree parameters under one native params object. setNativeInstance stores the
 * handle and asks native for each degree's own handle. load, sync, copyFrom and the copy
 * constructor run the base class step first, then the same step on each degree in field order.
 * Each degree's handle stays zero until setNativeInstance runs.
 */
package com.renvozo.mtee.params;

public class MTEEReshapeBeautyParams extends MTEEBaseParams {

    // cache
    public final MTEEParamDegree contourSmoothDegree;
    public final MTEEParamDegree jawlineRetouchDegree;
    public final MTEEParamDegree aiContourSmoothDegree;

    public MTEEReshapeBeautyParams() {
        this.contourSmoothDegree = new MTEEParamDegree();
        this.jawlineRetouchDegree = new MTEEParamDegree();
        this.aiContourSmoothDegree = new MTEEParamDegree();
    }

    protected MTEEReshapeBeautyParams(MTEEReshapeBeautyParams copy) {
        super(copy);
        this.contourSmoothDegree = new MTEEParamDegree(copy.contourSmoothDegree);
        this.jawlineRetouchDegree = new MTEEParamDegree(copy.jawlineRetouchDegree);
        // Each degree is copied into a new object, so edits to this copy's cached values leave the
        // source alone, though both still hold the same native handles.
        this.aiContourSmoothDegree = new MTEEParamDegree(copy.aiContourSmoothDegree);
    }

    protected void copyFrom(MTEEReshapeBeautyParams copy) {
        super.copyFrom(copy);
        this.contourSmoothDegree.copyFrom(copy.contourSmoothDegree);
        this.jawlineRetouchDegree.copyFrom(copy.jawlineRetouchDegree);
        this.aiContourSmoothDegree.copyFrom(copy.aiContourSmoothDegree);
    }

    protected void load() {
        super.load();
        contourSmoothDegree.load();
        jawlineRetouchDegree.load();
        aiContourSmoothDegree.load();
    }

    protected void sync() {
        super.sync();
        contourSmoothDegree.sync();
        jawlineRetouchDegree.sync();
        aiContourSmoothDegree.sync();
    }

    protected void setNativeInstance(long instance) {
        // Only the field is set here, and the base class setNativeInstance is not called.
        this.nativeInstance = instance;

        this.contourSmoothDegree.setNativeInstance(native_getContourSmoothDegree(instance));
        this.jawlineRetouchDegree.setNativeInstance(native_getJawlineRetouchDegree(instance));
        this.aiContourSmoothDegree.setNativeInstance(native_getAiContourSmoothDegree(instance));
    }

    // instance
    private native long native_getContourSmoothDegree(long instance);

    private native long native_getJawlineRetouchDegree(long instance);

    private native long native_getAiContourSmoothDegree(long instance);

}
