/*
 * Mirrors a native filter parameter block with seven children: four alphas, two options and a
 * position parameter. setNativeInstance asks the native side for a separate handle for each child,
 * using the parent handle. load and sync then walk the base class and the same seven children in
 * the same order, reading from or writing to their native objects. Binding has to come before load
 * or sync, because until then the alpha children hold handle zero.
 */
package com.renvozo.mtee.params;

public class MTEEFilterParams extends MTEEBaseParams {
    public final MTEEParamAlpha filterAlpha;
    public final MTEEParamAlpha defocusAlpha;
    public final MTEEParamAlpha ambianceAlpha;
    public final MTEEParamAlpha saturationAlpha;
    public final MTEEParamOption darkCornerOption;
    public final MTEEParamOption blurAlongOption;
    public final MTEEParamPosition focusPoints;

    public MTEEFilterParams() {
        filterAlpha = new MTEEParamAlpha();
        defocusAlpha = new MTEEParamAlpha();
        ambianceAlpha = new MTEEParamAlpha();
        saturationAlpha = new MTEEParamAlpha();
        darkCornerOption = new MTEEParamOption();
        blurAlongOption = new MTEEParamOption();
        focusPoints = new MTEEParamPosition();
    }

    /**
     * The copy constructor rebuilds every child from its source counterpart, so the copy owns
     * separate Java objects; the alpha children also copy the source's native handle.
     */
    protected MTEEFilterParams(MTEEFilterParams src) {
        super(src);
        filterAlpha = new MTEEParamAlpha(src.filterAlpha);
        defocusAlpha = new MTEEParamAlpha(src.defocusAlpha);
        ambianceAlpha = new MTEEParamAlpha(src.ambianceAlpha);
        saturationAlpha = new MTEEParamAlpha(src.saturationAlpha);
        darkCornerOption = new MTEEParamOption(src.darkCornerOption);
        blurAlongOption = new MTEEParamOption(src.blurAlongOption);
        focusPoints = new MTEEParamPosition(src.focusPoints);
    }

    /**
     * Copies into the existing final children rather than replacing them, so references a caller
     * already holds to filterAlpha or focusPoints stay valid and see the new values.
     */
    protected void copyFrom(MTEEFilterParams src) {
        super.copyFrom(src);
        filterAlpha.copyFrom(src.filterAlpha);
        defocusAlpha.copyFrom(src.defocusAlpha);
        ambianceAlpha.copyFrom(src.ambianceAlpha);
        saturationAlpha.copyFrom(src.saturationAlpha);
        darkCornerOption.copyFrom(src.darkCornerOption);
        blurAlongOption.copyFrom(src.blurAlongOption);
        focusPoints.copyFrom(src.focusPoints);
    }

    @Override
    protected void load() {
        super.load();
        filterAlpha.load();
        defocusAlpha.load();
        ambianceAlpha.load();
        saturationAlpha.load();
        darkCornerOption.load();
        blurAlongOption.load();
        focusPoints.load();
    }

    @Override
    protected void sync() {
        super.sync();
        filterAlpha.sync();
        defocusAlpha.sync();
        ambianceAlpha.sync();
        saturationAlpha.sync();
        darkCornerOption.sync();
        blurAlongOption.sync();
        focusPoints.sync();
    }

    @Override
    protected void setNativeInstance(long instance) {
        // Assigns the inherited handle field directly, then asks the native side for each child's
        // handle. A child added to this class needs its own native getter and a line here, in
        // load, sync, copyFrom and both constructors.
        nativeInstance = instance;
        filterAlpha.setNativeInstance(native_getFilterAlpha(instance));
        defocusAlpha.setNativeInstance(native_getDefocusAlpha(instance));
        ambianceAlpha.setNativeInstance(native_getAmbianceAlpha(instance));
        saturationAlpha.setNativeInstance(native_getSaturationAlpha(instance));
        darkCornerOption.setNativeInstance(native_getDarkCornerOption(instance));
        blurAlongOption.setNativeInstance(native_getBlurAlongOption(instance));
        focusPoints.setNativeInstance(native_getFocusPoints(instance));
    }

    private native long native_getFilterAlpha(long instance);

    private native long native_getDefocusAlpha(long instance);

    private native long native_getAmbianceAlpha(long instance);

    private native long native_getSaturationAlpha(long instance);

    private native long native_getDarkCornerOption(long instance);

    private native long native_getBlurAlongOption(long instance);

    private native long native_getFocusPoints(long instance);
}
