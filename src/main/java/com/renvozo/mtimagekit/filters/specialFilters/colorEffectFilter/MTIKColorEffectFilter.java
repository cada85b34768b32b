/*
 * Wraps a native color-effect filter and feeds it a mask path and a fill description called fix
 * info. The constructors either create a new native instance or adopt an existing handle. Setters
 * queue native calls on the manager's context with MTIKFunc.runAsync, while the getters call
 * native code directly on the calling thread. The two sticker loaders throw away fix info that is
 * null or invalid. When the caller asks for it, each loader queues a processRender task after its
 * load task.
 */
package com.renvozo.mtimagekit.filters.specialFilters.colorEffectFilter;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.param.MTIKColor;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKStickerFixInfo;
import com.renvozo.mtimagekit.param.MTIKStickerStretchType;

import java.util.ArrayList;

public class MTIKColorEffectFilter extends MTIKFilter {

    private String TAG = "MTIKColorEffectFilter";

    public MTIKColorEffectFilter() {
        // Creates a fresh native instance and stores its handle in the inherited mNativeInstance,
        // which nativeHandle() reads later.
        mNativeInstance = nCreate();
    }

    public MTIKColorEffectFilter(long handle) {
        // Adopts a native instance that already exists instead of creating one.
        super(handle);
    }

    public void setMaskPath(final String maskPath){
        // The path, including null, reaches native code only when the queued task runs, so
        // getMaskPath called right after this may still return the previous path.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetMaskPath(nativeHandle(), maskPath);
            }
        }, getManagerContext());
    }

    public String getMaskPath(){
        return nGetMaskPath(nativeHandle());
    }

    public void setColorFixInfo(final MTIKStickerFixInfo colorFixInfo, boolean isNeedUpdate, MTIKOutTouchType touchType) {

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The check runs inside the queued task, so bad input is dropped without touching
                // native state; a render may still be queued below.
                if (colorFixInfo == null || !colorFixInfo.isValid()) {
                    return;
                }
                // Defaults: all-zero RGBA gradients and the MTIKStickerStretchTypeNum value, sent
                // when neither an image path nor both colors are set.
                float[] startColor = {0.0f, 0.0f, 0.0f, 0.0f};
                float[] endColor = {0.0f, 0.0f, 0.0f, 0.0f};
                String imagePath = null;
                MTIKStickerStretchType stretchType = MTIKStickerStretchType.MTIKStickerStretchTypeNum;
                // An image path takes priority: if both an image and colors are present, the
                // colors stay zero. The stretch type is taken from the info only in the image
                // case.
                if (colorFixInfo.mImagePath != null) {
                    imagePath = colorFixInfo.mImagePath;
                    stretchType = colorFixInfo.mStretchType;
                } else if (colorFixInfo.mColorStart != null && colorFixInfo.mColorEnd != null) {
                    // Each color is unpacked into an RGBA float array in the order red, green,
                    // blue, alpha.
                    startColor[0] = colorFixInfo.mColorStart.getRed();
                    startColor[1] = colorFixInfo.mColorStart.getGreen();
                    startColor[2] = colorFixInfo.mColorStart.getBlue();
                    startColor[3] = colorFixInfo.mColorStart.getAlpha();
                    endColor[0] = colorFixInfo.mColorEnd.getRed();
                    endColor[1] = colorFixInfo.mColorEnd.getGreen();
                    endColor[2] = colorFixInfo.mColorEnd.getBlue();
                    endColor[3] = colorFixInfo.mColorEnd.getAlpha();
                }
                // The stretch type travels as its ordinal, so reordering the enum changes what
                // native code receives. mColors and mColorsWeight are passed in every case.
                nLoadFixSticker(nativeHandle(), colorFixInfo.mSize.getWidth(), colorFixInfo.mSize.getHeight(),
                        startColor, endColor, colorFixInfo.mRotate, imagePath,
                        stretchType.ordinal(), colorFixInfo.mColors, colorFixInfo.mColorsWeight);
            }
        }, getManagerContext());
        // A render is queued only when isNeedUpdate is set, and then either on touch-up or when
        // isProcessingQueueWork() reports false, so busy mid-gesture updates skip rendering while
        // the final Up always renders.
        if (isNeedUpdate && (touchType == MTIKOutTouchType.MTIKOutTouchTypeUp || !MTIKFunc.isProcessingQueueWork())) {
            MTIKFunc.runAsync(new MTIKRunnable() {
                @Override
                public void run() {
                    processRender(true);
                }
            }, getManagerContext());
        }
    }


    /**
     * Hands the whole info object to native code instead of unpacking it. The validity check and
     * render rule are the same as in setColorFixInfo.
     */
    public void loadNewFixInfoSticker(final MTIKStickerFixInfo colorFixInfo, boolean isNeedUpdate, MTIKOutTouchType touchType){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (colorFixInfo == null || !colorFixInfo.isValid()) {
                    return;
                }
                nLoadFixInfoSticker(nativeHandle(), colorFixInfo);
            }
        }, getManagerContext());
        if (isNeedUpdate && (touchType == MTIKOutTouchType.MTIKOutTouchTypeUp || !MTIKFunc.isProcessingQueueWork())) {
            MTIKFunc.runAsync(new MTIKRunnable() {
                @Override
                public void run() {
                    processRender(true);
                }
            }, getManagerContext());
        }
    }

    public MTIKStickerFixInfo getColorFixInfo() {
        // Runs on the calling thread, not through the manager queue, so a load that is still
        // queued is not reflected yet.
        return nGetStickerFixInfo(nativeHandle());
    }

    private native long nCreate();

    private native void nSetMaskPath(long nativeInstance, String maskPath);

    private native String nGetMaskPath(long nativeInstance);

    private native void nLoadFixSticker(long nativeInstance, int width, int height, float[] color_start, float[] color_end, float rotate, String imagePath, int stretchType, ArrayList<MTIKColor> colors, float[] colorsWeight);

    private native void nLoadFixInfoSticker(long nativeInstance, MTIKStickerFixInfo c_glfxfilter);

    private native MTIKStickerFixInfo nGetStickerFixInfo(long nativeInstance);
}
