/*
 * Holds one frame's inputs on the Java side and mirrors them into a native frame, whose handle is
 * created in the constructor and destroyed in finalize. Callers set the public fields, then call
 * syncFrame to push them across; setting a field alone calls no native code. clearFrame resets
 * both the fields and the native frame, so one object can be reused from frame to frame. Images
 * are passed by their own native handles, and extra images travel in imageDict under the string
 * keys declared at the top.
 */
package com.renvozo.mtlab.MTAiInterface.common;

import java.util.HashMap;

/**
 *
 * 一帧数据
 */
public class MTAiEngineFrame extends MTAiEngineNativeBase {

    /**
     * Keys for imageDict entries; the map is passed whole to native code in syncFrame.
     */
    public static final String LEFT_IMAGE       = "LEFT_IMAGE";
    public static final String MIDDLE_IMAGE     = "MIDDLE_IMAGE";
    public static final String RIGHT_IMAGE      = "RIGHT_IMAGE";
    public static final String LEFT_MASK        = "LEFT_MASK";
    public static final String MIDDLE_MASK      = "MIDDLE_MASK";
    public static final String RIGHT_MASK       = "RIGHT_MASK";
    public static final String NOSEBLEND_IMAGE_0_FACE    = "NOSEBLEND_IMAGE_0_FACE";
    public static final String NOSEBLEND_IMAGE_1_NOSE    = "NOSEBLEND_IMAGE_1_NOSE";

    /**
     * Handle to the native frame; it is 0 until nativeCreateInstance succeeds.
     */
    private long mNativeInstance = 0;

    public MTAiEngineImage colorImage = null;
    public MTAiEngineImage colorImagePL = null;
    public MTAiEngineImage colorImageUV = null;
    public MTAiEngineImage grayImage = null;
    public MTAiEngineImage p2pAlpha = null;
    public boolean firstFrame = false;
    public boolean captureFrame = false;
    public int frameTextureID = 0;
    public int frameTextureW = 0;
    public int frameTextureH = 0;
    public HashMap<String, MTAiEngineImage> imageDict = null;

    public MTAiEngineFrame() {
        if (0 == mNativeInstance) {
            // Creation runs through handleUnsatisfiedLinkError, so a failing first call reloads
            // the libraries and is tried once more.
            handleUnsatisfiedLinkError(new Runnable() {
                @Override
                public void run() {
                    mNativeInstance = MTAiEngineFrame.nativeCreateInstance();
                }
            });
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Only the native frame is destroyed here; the referenced MTAiEngineImage objects have
            // their own finalizers.
            MTAiEngineFrame.nativeDestroyInstance(mNativeInstance);
        }
        finally {
            super.finalize();
        }
    }

    public long getNativeInstance() {
        return this.mNativeInstance;
    }

    /**
     * Java fields are reset first, then the native frame is cleared, so both sides start the next
     * frame empty.
     */
    public void clearFrame() {
        colorImage = null;
        colorImagePL = null;
        colorImageUV = null;
        grayImage = null;
        p2pAlpha = null;
        firstFrame = false;
        captureFrame = false;
        frameTextureID = 0;
        frameTextureW = 0;
        frameTextureH = 0;
        imageDict = null;
        nativeClearFrame(mNativeInstance);
    }

    /**
     * No native setter is called for a null image or a null imageDict, so a null field does not by
     * itself reset that slot on the native side; the two flags and the texture values are sent on
     * every call. Each image is passed by its current getNativeInstance value, which release sets
     * to 0.
     */
    public void syncFrame() {
        if (null != colorImage) nativeSetColorImage(mNativeInstance, colorImage.getNativeInstance());
        if (null != colorImagePL) nativeSetColorImagePL(mNativeInstance, colorImagePL.getNativeInstance());
        if (null != colorImageUV) nativeSetColorImageUV(mNativeInstance, colorImageUV.getNativeInstance());
        if (null != grayImage) nativeSetGrayImage(mNativeInstance, grayImage.getNativeInstance());
        if (null != p2pAlpha) nativeSetP2pAlphaImage(mNativeInstance, p2pAlpha.getNativeInstance());
        nativeSetIsFirstFrame(mNativeInstance, firstFrame);
        nativeSetIsCaptureFrame(mNativeInstance, captureFrame);
        // The texture ID travels together with its width and height in one call.
        nativeSetFrameTextureID(mNativeInstance, frameTextureID, frameTextureW, frameTextureH);
        if (null != imageDict) nativeSetImageDict(mNativeInstance, imageDict);
    }

    private static native long nativeCreateInstance();
    private static native void nativeDestroyInstance(long frame);
    private static native void nativeClearFrame(long frame);
    private static native void nativeSetColorImage(long frame, long colorImage);
    private static native void nativeSetColorImagePL(long frame, long colorImagePL);
    private static native void nativeSetColorImageUV(long frame, long colorImageUV);
    private static native void nativeSetGrayImage(long frame, long grayImage);
    private static native void nativeSetIsFirstFrame(long frame, boolean firstFrame);
    private static native void nativeSetIsCaptureFrame(long frame,  boolean captureFrame);
    private static native void nativeSetFrameTextureID(long frame, int textureID, int w, int h);
    private static native void nativeSetImageDict(long frame, HashMap<String,MTAiEngineImage> imageDict);
    private static native void nativeSetP2pAlphaImage(long frame, long p2pAlphaImage);
}
