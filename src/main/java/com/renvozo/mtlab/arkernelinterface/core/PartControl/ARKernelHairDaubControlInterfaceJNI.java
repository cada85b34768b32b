/*
 * Drives hair brush editing on a native part control whose handle is passed to the superclass.
 * Callers choose paint or erase mode, set a brush size in original-image pixels, pass hair-process
 * info as another native object's handle, and render through display. Every method forwards
 * straight to a native call with the inherited nativeInstance. The scale, translate and hair-mask
 * load/save methods remain but are marked deprecated.
 */
package com.renvozo.mtlab.arkernelinterface.core.PartControl;

import com.renvozo.mtlab.arkernelinterface.core.ARKernelPartControlInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI;

public class ARKernelHairDaubControlInterfaceJNI extends ARKernelPartControlInterfaceJNI {

    public ARKernelHairDaubControlInterfaceJNI(long instance) {
        super(instance);
    }

    /**
     * 设置画笔模式，涂抹/擦除
     *
     * @param daubModel 涂抹/擦除
     */
    public void setDaubModel(int daubModel) {
        nativeSetDaubModel(nativeInstance, daubModel);
    }

    /**
     * 设置画笔大小
     *
     * @param brushSize 画笔大小，原图尺寸下像素值
     */
    public void setBrushSize(int brushSize) {
        nativeSetBrushSize(nativeInstance, brushSize);
    }

    /**
     * 设置头发流程所需信息
     *
     * @param hairMakeupInfo 头发流程所需信息
     */
    public void setHairMakingupInfo(ARKernelPlistDataInterfaceJNI hairMakeupInfo) {
        // hairMakeupInfo must not be null, because its handle is read here before any native call.
        nativeSetHairMakingupInfo(nativeInstance, hairMakeupInfo.getNativeInstance());
    }

    /**
     * The scene size and the screen size are passed separately, together with a screen index, and
     * native code receives all five ints unchecked.
     */
    public void display(int sceneWidth, int sceneHeight, int screenWidth, int screenHeight, int screenIndex) {
        nativeDisplay(nativeInstance, sceneWidth, sceneHeight, screenWidth, screenHeight, screenIndex);
    }

    @Deprecated
    public void setScale(float scale) {
        nativeSetScale(nativeInstance, scale);
    }

    @Deprecated
    public void addTranslate(int x, int y) {
        nativeAddTranslate(nativeInstance, x, y);
    }

    @Deprecated
    public void setTranslate(int x, int y) {
        nativeSetTranslate(nativeInstance, x, y);
    }

    @Deprecated
    public void loadHairMask(String maskFilepath) {
        nativeLoadHairMask(nativeInstance, maskFilepath);
    }

    @Deprecated
    public void saveHairMask(String maskFilepath) {
        nativeSaveHairMask(nativeInstance, maskFilepath);
    }

    private native void nativeSetDaubModel(long nativeInstance, int daubModel);

    private native void nativeSetBrushSize(long nativeInstance, int brushSize);

    private native void nativeSetHairMakingupInfo(long nativeInstance, long
            hairMakeupInfoNativeInstance);

    /**
     * The first parameter receives this control's nativeInstance despite its name.
     */
    private native void nativeDisplay(long mMakeupEngineInstance, int sceneWidth,
                                      int sceneHeight, int screenWidth, int screenHeight,int screenIndex);

    private native void nativeAddTranslate(long nativeInstance, int x, int y);

    private native void nativeSetScale(long nativeInstance, float scale);

    private native void nativeSetTranslate(long nativeInstance, int x, int y);

    private native void nativeSaveHairMask(long nativeInstance, String maskFilePath);

    private native void nativeLoadHairMask(long nativeInstance, String maskFilePath);
}
