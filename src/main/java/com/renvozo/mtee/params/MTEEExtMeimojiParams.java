/*
 * Holds the Java-side settings of the Meimoji effect as 24 final child parameter objects: four
 * MTEEParamOption, one MTEEParamPosition, one MTEEParamColor and eighteen MTEEParamString.
 * setNativeInstance binds this object to a native handle and gives each child the handle returned
 * by its own native getter. load and sync run the base-class step first and then the same step on
 * every child. All six methods visit the children in one fixed order, so a new field must be added
 * to each of them and given its own native getter.
 */
package com.renvozo.mtee.params;

/**
 * Meimoji Params.
 * <p>
 * This class is used to control the meimoji effect.
 */
public class MTEEExtMeimojiParams extends MTEEBaseParams {
    /**
     * Four option objects, each bound to its own native handle; lockPositionOption and
     * clearColorOption are separate objects from the lockPosition and clearColor values declared
     * below.
     */
    public final MTEEParamOption previewOption;
    public final MTEEParamOption lockPositionOption;
    public final MTEEParamOption clearColorOption;
    public final MTEEParamOption blendOption;
    /**
     * The only position-typed and color-typed children; every other child from here down is a
     * string parameter.
     */
    public final MTEEParamPosition lockPosition;
    public final MTEEParamColor clearColor;
    /**
     * Seven string parameters for face parts, followed by eleven texture-related strings, so this
     * class holds eighteen MTEEParamString children in all.
     */
    public final MTEEParamString facePath;
    public final MTEEParamString eyePath;
    public final MTEEParamString eyelashPath;
    public final MTEEParamString mouthPath;
    public final MTEEParamString eyeBrowPath;
    public final MTEEParamString nosePath;
    public final MTEEParamString hairPath;
    public final MTEEParamString faceTexturePath;
    public final MTEEParamString hairTexturePath;
    /**
     * Four LUT texture paths, one each for face, hair, eye and eyebrow, each with its own native
     * getter.
     */
    public final MTEEParamString faceLUTTexturePath;
    public final MTEEParamString hairLUTTexturePath;
    public final MTEEParamString eyeLUTTexturePath;
    public final MTEEParamString eyeBrowLUTTexturePath;
    /**
     * The last five string parameters; blusherTexturePath closes the fixed child order that every
     * method below follows.
     */
    public final MTEEParamString mouthColorTexturePath;
    public final MTEEParamString nevusTexturePath;
    public final MTEEParamString freckleTexturePath;
    public final MTEEParamString dimpleTexturePath;
    public final MTEEParamString blusherTexturePath;

    /**
     * Creates each child with its no-argument constructor. Because every field is final, these are
     * the only child objects this instance ever holds, and later copying and native binding act on
     * them in place.
     */
    public MTEEExtMeimojiParams() {
        super();
        previewOption = new MTEEParamOption();
        lockPositionOption = new MTEEParamOption();
        clearColorOption = new MTEEParamOption();
        blendOption = new MTEEParamOption();
        lockPosition = new MTEEParamPosition();
        clearColor = new MTEEParamColor();
        facePath = new MTEEParamString();
        eyePath = new MTEEParamString();
        eyelashPath = new MTEEParamString();
        mouthPath = new MTEEParamString();
        eyeBrowPath = new MTEEParamString();
        nosePath = new MTEEParamString();
        hairPath = new MTEEParamString();
        faceTexturePath = new MTEEParamString();
        hairTexturePath = new MTEEParamString();
        faceLUTTexturePath = new MTEEParamString();
        hairLUTTexturePath = new MTEEParamString();
        eyeLUTTexturePath = new MTEEParamString();
        eyeBrowLUTTexturePath = new MTEEParamString();
        mouthColorTexturePath = new MTEEParamString();
        nevusTexturePath = new MTEEParamString();
        freckleTexturePath = new MTEEParamString();
        dimpleTexturePath = new MTEEParamString();
        blusherTexturePath = new MTEEParamString();
    }

    /**
     * super(object) takes the base state first; each child is then built from the matching child
     * of object through that type's copy constructor. A null object fails with a
     * NullPointerException no later than the read of object.previewOption.
     */
    protected MTEEExtMeimojiParams(MTEEExtMeimojiParams object) {
        super(object);
        previewOption = new MTEEParamOption(object.previewOption);
        lockPositionOption = new MTEEParamOption(object.lockPositionOption);
        clearColorOption = new MTEEParamOption(object.clearColorOption);
        blendOption = new MTEEParamOption(object.blendOption);
        lockPosition = new MTEEParamPosition(object.lockPosition);
        clearColor = new MTEEParamColor(object.clearColor);
        facePath = new MTEEParamString(object.facePath);
        eyePath = new MTEEParamString(object.eyePath);
        eyelashPath = new MTEEParamString(object.eyelashPath);
        mouthPath = new MTEEParamString(object.mouthPath);
        eyeBrowPath = new MTEEParamString(object.eyeBrowPath);
        nosePath = new MTEEParamString(object.nosePath);
        hairPath = new MTEEParamString(object.hairPath);
        faceTexturePath = new MTEEParamString(object.faceTexturePath);
        hairTexturePath = new MTEEParamString(object.hairTexturePath);
        faceLUTTexturePath = new MTEEParamString(object.faceLUTTexturePath);
        hairLUTTexturePath = new MTEEParamString(object.hairLUTTexturePath);
        eyeLUTTexturePath = new MTEEParamString(object.eyeLUTTexturePath);
        eyeBrowLUTTexturePath = new MTEEParamString(object.eyeBrowLUTTexturePath);
        mouthColorTexturePath = new MTEEParamString(object.mouthColorTexturePath);
        nevusTexturePath = new MTEEParamString(object.nevusTexturePath);
        freckleTexturePath = new MTEEParamString(object.freckleTexturePath);
        dimpleTexturePath = new MTEEParamString(object.dimpleTexturePath);
        blusherTexturePath = new MTEEParamString(object.blusherTexturePath);
    }

    /**
     * The final fields cannot be reassigned, so this writes object's values into the existing
     * children, after the base state, instead of replacing them. Unlike the copy constructor, it
     * keeps the child objects, and with them any native handles already set on them.
     */
    protected void copyFrom(MTEEExtMeimojiParams object) {
        super.copyFrom(object);
        previewOption.copyFrom(object.previewOption);
        lockPositionOption.copyFrom(object.lockPositionOption);
        clearColorOption.copyFrom(object.clearColorOption);
        blendOption.copyFrom(object.blendOption);
        lockPosition.copyFrom(object.lockPosition);
        clearColor.copyFrom(object.clearColor);
        facePath.copyFrom(object.facePath);
        eyePath.copyFrom(object.eyePath);
        eyelashPath.copyFrom(object.eyelashPath);
        mouthPath.copyFrom(object.mouthPath);
        eyeBrowPath.copyFrom(object.eyeBrowPath);
        nosePath.copyFrom(object.nosePath);
        hairPath.copyFrom(object.hairPath);
        faceTexturePath.copyFrom(object.faceTexturePath);
        hairTexturePath.copyFrom(object.hairTexturePath);
        faceLUTTexturePath.copyFrom(object.faceLUTTexturePath);
        hairLUTTexturePath.copyFrom(object.hairLUTTexturePath);
        eyeLUTTexturePath.copyFrom(object.eyeLUTTexturePath);
        eyeBrowLUTTexturePath.copyFrom(object.eyeBrowLUTTexturePath);
        mouthColorTexturePath.copyFrom(object.mouthColorTexturePath);
        nevusTexturePath.copyFrom(object.nevusTexturePath);
        freckleTexturePath.copyFrom(object.freckleTexturePath);
        dimpleTexturePath.copyFrom(object.dimpleTexturePath);
        blusherTexturePath.copyFrom(object.blusherTexturePath);
    }

    @Override
    protected void load() {
        // The parent's own state is loaded before any child, and the children follow the same
        // order used in setNativeInstance.
        super.load();
        previewOption.load();
        lockPositionOption.load();
        clearColorOption.load();
        blendOption.load();
        lockPosition.load();
        clearColor.load();
        facePath.load();
        eyePath.load();
        eyelashPath.load();
        mouthPath.load();
        eyeBrowPath.load();
        nosePath.load();
        hairPath.load();
        faceTexturePath.load();
        hairTexturePath.load();
        faceLUTTexturePath.load();
        hairLUTTexturePath.load();
        eyeLUTTexturePath.load();
        eyeBrowLUTTexturePath.load();
        mouthColorTexturePath.load();
        nevusTexturePath.load();
        freckleTexturePath.load();
        dimpleTexturePath.load();
        blusherTexturePath.load();
    }

    @Override
    protected void sync() {
        // Mirrors load: the base step first, then each of the 24 children in declaration order.
        super.sync();
        previewOption.sync();
        lockPositionOption.sync();
        clearColorOption.sync();
        blendOption.sync();
        lockPosition.sync();
        clearColor.sync();
        facePath.sync();
        eyePath.sync();
        eyelashPath.sync();
        mouthPath.sync();
        eyeBrowPath.sync();
        nosePath.sync();
        hairPath.sync();
        faceTexturePath.sync();
        hairTexturePath.sync();
        faceLUTTexturePath.sync();
        hairLUTTexturePath.sync();
        eyeLUTTexturePath.sync();
        eyeBrowLUTTexturePath.sync();
        mouthColorTexturePath.sync();
        nevusTexturePath.sync();
        freckleTexturePath.sync();
        dimpleTexturePath.sync();
        blusherTexturePath.sync();
    }

    @Override
    protected void setNativeInstance(long nativeInstance) {
        // Stored in the inherited field directly, before any child is bound; every native getter
        // below is called with this same value.
        this.nativeInstance = nativeInstance;
        // Each line asks native code for the sub-handle of one child and passes it to that child.
        // For example, native_getPreviewOption(nativeInstance) yields the handle that
        // previewOption then holds.
        previewOption.setNativeInstance(native_getPreviewOption(nativeInstance));
        lockPositionOption.setNativeInstance(native_getLockPositionOption(nativeInstance));
        clearColorOption.setNativeInstance(native_getClearColorOption(nativeInstance));
        blendOption.setNativeInstance(native_getBlendOption(nativeInstance));
        lockPosition.setNativeInstance(native_getLockPosition(nativeInstance));
        clearColor.setNativeInstance(native_getClearColor(nativeInstance));
        facePath.setNativeInstance(native_getFacePath(nativeInstance));
        eyePath.setNativeInstance(native_getEyePath(nativeInstance));
        eyelashPath.setNativeInstance(native_getEyelashPath(nativeInstance));
        mouthPath.setNativeInstance(native_getMouthPath(nativeInstance));
        eyeBrowPath.setNativeInstance(native_getEyeBrowPath(nativeInstance));
        nosePath.setNativeInstance(native_getNosePath(nativeInstance));
        hairPath.setNativeInstance(native_getHairPath(nativeInstance));
        faceTexturePath.setNativeInstance(native_getFaceTexturePath(nativeInstance));
        hairTexturePath.setNativeInstance(native_getHairTexturePath(nativeInstance));
        faceLUTTexturePath.setNativeInstance(native_getFaceLUTTexturePath(nativeInstance));
        hairLUTTexturePath.setNativeInstance(native_getHairLUTTexturePath(nativeInstance));
        eyeLUTTexturePath.setNativeInstance(native_getEyeLUTTexturePath(nativeInstance));
        eyeBrowLUTTexturePath.setNativeInstance(native_getEyeBrowLUTTexturePath(nativeInstance));
        mouthColorTexturePath.setNativeInstance(native_getMouthColorTexturePath(nativeInstance));
        nevusTexturePath.setNativeInstance(native_getNevusTexturePath(nativeInstance));
        freckleTexturePath.setNativeInstance(native_getFreckleTexturePath(nativeInstance));
        dimpleTexturePath.setNativeInstance(native_getDimpleTexturePath(nativeInstance));
        blusherTexturePath.setNativeInstance(native_getBlusherTexturePath(nativeInstance));
    }

    /**
     * Implemented in native code. Each takes the parent handle and returns the long that
     * setNativeInstance hands to the child of the matching name. There are 24 getters, one for
     * each field.
     */
    private native long native_getPreviewOption(long nativeInstance);
    private native long native_getLockPositionOption(long nativeInstance);
    private native long native_getClearColorOption(long nativeInstance);
    private native long native_getBlendOption(long nativeInstance);
    private native long native_getLockPosition(long nativeInstance);
    private native long native_getClearColor(long nativeInstance);
    private native long native_getFacePath(long nativeInstance);
    private native long native_getEyePath(long nativeInstance);
    private native long native_getEyelashPath(long nativeInstance);
    private native long native_getMouthPath(long nativeInstance);
    private native long native_getEyeBrowPath(long nativeInstance);
    private native long native_getNosePath(long nativeInstance);
    private native long native_getHairPath(long nativeInstance);
    private native long native_getFaceTexturePath(long nativeInstance);
    private native long native_getHairTexturePath(long nativeInstance);
    private native long native_getFaceLUTTexturePath(long nativeInstance);
    private native long native_getHairLUTTexturePath(long nativeInstance);
    private native long native_getEyeLUTTexturePath(long nativeInstance);
    private native long native_getEyeBrowLUTTexturePath(long nativeInstance);
    private native long native_getMouthColorTexturePath(long nativeInstance);
    private native long native_getNevusTexturePath(long nativeInstance);
    private native long native_getFreckleTexturePath(long nativeInstance);
    private native long native_getDimpleTexturePath(long nativeInstance);
    private native long native_getBlusherTexturePath(long nativeInstance);
}
