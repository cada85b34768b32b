/*
 * Java front end to native image routines for cutouts, masks, smear fills, grid cutouts,
 * face-to-body matching and sticker placement. Most public methods check their inputs, flatten
 * Java lists, rects and sizes into primitive arrays, call a private native method and pick a
 * fallback when the native result is null. Depending on the method, that fallback is the input
 * bitmap, null or an empty list. The cutout methods hand an empty NativeBitmap's handle to native
 * code, which fills it and returns a centre and size that are turned into edges. getAreaOptInfo
 * runs its native call through MTIKFunc.runSync on the manager's private context and reads the
 * result once runSync returns.
 */
package com.renvozo.mtimagekit.staticClass.imageprocess;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Size;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.libInit.NativeBaseClass;
import com.renvozo.mtimagekit.param.MTIKAiFillImageType;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;
import com.renvozo.mtimagekit.param.MTIKStickerAreaOptInfo;
import com.renvozo.mtimagekit.param.MTIKTextureLocateStatus;

import java.util.ArrayList;

public class MTIKStaticCutoutImageProcess extends NativeBaseClass {
    /**
     * Tag for every MTIKLog.e message in this class.
     */
    private String TAG = MTIKStaticCutoutImageProcess.class.getSimpleName();

    public MTIKStaticCutoutImageProcess() {
    }

    // enableTimeLog
    public void enableLogProcessTime(final boolean isLogProcessTime) {
        // Only forwards the flag to native code; nothing is stored on the Java side.
        nEnableLogProcessTime(isLogProcessTime);
    }

    /* ----------------------------------------------CutoutImageProcess------------------------------------------------- */
    public Bitmap scaleImageCV(Bitmap bitmap, Size size) {
        // A null bitmap or size, or a width or height of zero or less, is rejected before any
        // native call.
        if (bitmap != null && size != null && size.getWidth() > 0 && size.getHeight() > 0) {
            Bitmap bitmap2 = nScaleImageCV(bitmap, size.getWidth(), size.getHeight());
            // The native result must match the requested size exactly, or null is returned. For
            // example, asking for 512x512 and getting 512x384 logs "error." and returns null.
            if (bitmap2 != null && bitmap2.getWidth() == size.getWidth() && bitmap2.getHeight() == size.getHeight()) {
                return bitmap2;
            } else {
                MTIKLog.e(TAG, "error.");
                return null;
            }
        } else {
            MTIKLog.e(TAG, "param error.");
            return null;
        }
    }

    // 判断Bitmap中指定一行中是否有涂抹部分
    public boolean hasSmearOnBitmapWidthThreshold(Bitmap bitmap, int widthThreshold) {
        // No null check here; the threshold goes to the native parameter named widthIndex
        // unchanged.
        return nHasSmearOnBitmapWidthCount(bitmap, widthThreshold);
    }

    // 只显示MaskImage中的mask区域为不透明的，其余部分透明
    public Bitmap getImageWithMask(Bitmap srcImage, Bitmap maskImage, boolean isAuto) {
        // When either input is null or the native call returns null, the caller gets srcImage
        // itself back. Comparing the result's reference to srcImage is the only way to tell that
        // nothing was done.
        if (srcImage != null && maskImage != null) {
            Bitmap dstImage = nGetImageWithMask(srcImage, maskImage, isAuto);
            if (dstImage != null) {
                return dstImage;
            }
        }

        return srcImage;
    }

    /**
     * Allocates an empty NativeBitmap and passes its handle, and the native call fills it. The
     * returned float[4] holds centre x, centre y, width and height, which are converted to edges.
     * For example, {100, 80, 40, 20} gives left 80, right 120, top 70, bottom 90. It differs from
     * getSubSrcWithMask only by passing isNeedExpand.
     */
    public MTIKCutoutImage nGetSubSrcWithMaskMultiply(Bitmap srcImg, Bitmap maskImg, float expandRatioFing, boolean isNeedExpand){
        NativeBitmap cutoutImage = NativeBitmap.createBitmap();
        float[] origRect = nGetSubSrcWithMaskMultiply(srcImg, maskImg, expandRatioFing, cutoutImage.nativeInstance(), isNeedExpand);
        // Success needs exactly four floats and a filled bitmap with positive width; any other
        // outcome recycles the wrapper and returns null.
        if (origRect != null && origRect.length == 4 && cutoutImage.getWidth() > 0) {
            int imageWidth = srcImg.getWidth();
            int imageHeight = srcImg.getHeight();
            RectF image_rect = new RectF();
            image_rect.left = (float)origRect[0] - (float)(origRect[2]/2);
            image_rect.right = (float)origRect[0] + (float)(origRect[2]/2);
            image_rect.top = (float)origRect[1] - (float)(origRect[3]/2);
            image_rect.bottom = (float)origRect[1] + (float)(origRect[3]/2);

            MTIKCutoutImage mtikCutoutImage = new MTIKCutoutImage();
            mtikCutoutImage.mCutoutImage = cutoutImage.getImage();
            mtikCutoutImage.mCutoutImageRect = image_rect;
            // The NativeBitmap wrapper is released on both paths once getImage has been taken.
            // This path checks isRecycled first; the failure path recycles without checking.
            if (!cutoutImage.isRecycled()) {
                cutoutImage.recycle();
            }
            return mtikCutoutImage;
        } else {
            cutoutImage.recycle();
            return null;
        }
    }

    /**
     * Same contract and centre-to-edge conversion as the isNeedExpand variant above, with no
     * expand flag passed.
     */
    public MTIKCutoutImage getSubSrcWithMask(Bitmap srcImg, Bitmap maskImg, float expandRatioFing){
        NativeBitmap cutoutImage = NativeBitmap.createBitmap();
        float[] origRect = nGetSubSrcWithMask(srcImg, maskImg, expandRatioFing, cutoutImage.nativeInstance());
        if (origRect != null && origRect.length == 4 && cutoutImage.getWidth() > 0) {
            int imageWidth = srcImg.getWidth();
            int imageHeight = srcImg.getHeight();
            RectF image_rect = new RectF();
            image_rect.left = (float)origRect[0] - (float)(origRect[2]/2);
            image_rect.right = (float)origRect[0] + (float)(origRect[2]/2);
            image_rect.top = (float)origRect[1] - (float)(origRect[3]/2);
            image_rect.bottom = (float)origRect[1] + (float)(origRect[3]/2);

            MTIKCutoutImage mtikCutoutImage = new MTIKCutoutImage();
            mtikCutoutImage.mCutoutImage = cutoutImage.getImage();
            mtikCutoutImage.mCutoutImageRect = image_rect;
            if (!cutoutImage.isRecycled()) {
                cutoutImage.recycle();
            }
            return mtikCutoutImage;
        } else {
            cutoutImage.recycle();
            return null;
        }
    }

    // 涂抹逻辑，最终填充的图像
    public Bitmap getRealFillImage(Bitmap srcImage, Bitmap maskImage, MTIKAiFillImageType filterType) {
        // The enum's ordinal is what reaches native code, so the order of the MTIKAiFillImageType
        // constants is part of the native contract. A null filterType throws before the call. A
        // null result falls back to srcImage.
        Bitmap dstImage = nGetRealFillImage(srcImage, maskImage, filterType.ordinal());
        if(dstImage == null) {
            return srcImage;
        }

        return dstImage;
    }

    public Bitmap maskOverlay(ArrayList<Bitmap> bitmapList) {
        // A null list gives null. An empty list is still sent to native code as a zero-length
        // array.
        if(bitmapList == null) {
            return null;
        }

        Bitmap[] bitmapArray = new Bitmap[bitmapList.size()];
        bitmapList.toArray(bitmapArray);

        return nOverlayMask(bitmapArray);
    }

    // 宫格抠图
    public Bitmap getImageWithGrid(Bitmap src, ArrayList<Bitmap> mask, int[] xPos, int[] yPos, int type) {
        // A null mask list reaches native code as a null array rather than an empty one. A null
        // native result falls back to src.
        Bitmap[] mask2 = null;
        if(mask != null) {
            mask2 = new Bitmap[mask.size()];
            mask.toArray(mask2);
        }

        Bitmap bitmap = nGetImageWithGrid(src, mask2, xPos, yPos, type);
        if(bitmap == null) {
            return src;
        }

        return bitmap;
    }

    // 宫格抠图mask生成
    public Bitmap getMaskImageWithGrid(Bitmap src, ArrayList<Bitmap> mask, int[] xPos, int[] yPos, int type) {
        // Same list conversion and src fallback as getImageWithGrid, but calls the native routine
        // that produces the grid mask.
        Bitmap[] mask2 = null;
        if(mask != null) {
            mask2 = new Bitmap[mask.size()];
            mask.toArray(mask2);
        }

        Bitmap bitmap = nGetMaskImageWithGrid(src, mask2, xPos, yPos, type);
        if(bitmap == null) {
            return src;
        }

        return bitmap;
    }

    /**
     * Same as the grid methods above, plus a fill type passed by ordinal.
     */
    public Bitmap getFillImageWithGrid(Bitmap src, MTIKAiFillImageType filterType, ArrayList<Bitmap> mask, int[] xPos, int[] yPos, int type) {
        Bitmap[] mask2 = null;
        if(mask != null) {
            mask2 = new Bitmap[mask.size()];
            mask.toArray(mask2);
        }

        Bitmap bitmap = nGetFillImageWithGrid(src, filterType.ordinal(), mask2, xPos, yPos, type);
        if(bitmap == null) {
            return src;
        }

        return bitmap;
    }

    // 出现mask
    public Bitmap emergenceMask(Bitmap bitmap, int frame, int total, boolean isStart) {
        // frame and total go to the native parameters for alpha progress and total frames. A null
        // result returns the input bitmap unchanged.
        Bitmap bitmap2 = nEmergenceMask(bitmap, frame, total, isStart);
        if(bitmap2 == null) {
            return bitmap;
        }

        return bitmap2;
    }

    // 设置mask的alpha
    public Bitmap setMaskAlpha(Bitmap bitmap, int width, int height) {
        // width and height are forwarded as given without checks. The fallback is the input
        // bitmap.
        Bitmap bitmap2 = nSetMaskAlpha(bitmap, width, height);
        if(bitmap2 == null) {
            return bitmap;
        }

        return bitmap2;
    }

    // 裁剪mask的黑边并且缩放到原始大小
    // 入参：
    // bitmap:模型输出的mask
    // originRect：人像框，用于将生成的mask重新映射回去
    // crop_size：原始mask的大小
    // src_size 原始图的大小
    // 出参：mask，size = src_size
    public Bitmap recoverMaskCV(Bitmap bitmap, Rect originRect, Size crop_size, Size src_size) {
        // The rect is packed as left, top, right, bottom and each Size as width, height. A null
        // argument throws here, before native code runs.
        return nRecoverMaskCV(bitmap, new int[]{originRect.left, originRect.top, originRect.right, originRect.bottom}, new int[] {crop_size.getWidth(), crop_size.getHeight()}, new int[] {src_size.getWidth(), src_size.getHeight()});
    }

    // 根据给出的四个点的坐标，中心点和两个点得到半圆，生成mask，size = src_size
    @Deprecated
    public Bitmap createRoundMaskWithRect(RectF tlrb, Size src_size) {
        if(tlrb == null || src_size == null) {
            MTIKLog.e(TAG, "param error.");
            return null;
        }

        // The four corners are sent in the order top-left, top-right, bottom-left, bottom-right,
        // as interleaved x, y pairs.
        return nCreateRoundMaskWithPoints(new float[]{tlrb.left, tlrb.top, tlrb.right, tlrb.top, tlrb.left, tlrb.bottom, tlrb.right, tlrb.bottom}, new float[] {src_size.getWidth(), src_size.getHeight()});
    }

    public Bitmap createRoundMaskWithPoints(ArrayList<PointF> points, Size src_size) {
        // At least four points are required; any beyond the fourth are ignored.
        if(points == null || points.size() < 4 || src_size == null) {
            MTIKLog.e(TAG, "param error.");
            return null;
        }

        // The points are interleaved as x, y. For example, (0,0), (10,0), (0,10), (10,10) becomes
        // {0,0,10,0,0,10,10,10}.
        float[] points2 = new float[8];
        for(int i = 0; i < 4; i++) {
            PointF pointF = points.get(i);
            points2[2*i] = pointF.x;
            points2[2*i + 1] = pointF.y;
        }

        return nCreateRoundMaskWithPoints(points2, new float[] {src_size.getWidth(), src_size.getHeight()});
    }

    public Bitmap createMaskWithPoints(int width, int height, ArrayList<PointF> points, boolean isDirectUse) {
        // Unlike the round-mask methods, every point is flattened, so the array length is twice
        // the point count.
        if(points == null || points.size() <= 0 || width <= 0 || height <= 0) {
            MTIKLog.e(TAG, "createMaskWithPoints param error.");
            return null;
        }

        float[] points2 = new float[points.size() * 2];
        for(int i = 0; i < points.size(); i++) {
            PointF pointF = points.get(i);
            points2[2*i] = pointF.x;
            points2[2*i + 1] = pointF.y;
        }

        return nCreateMaskWithPoints(width, height, points2, isDirectUse);
    }

    // 返回人脸index
    public ArrayList<Integer> getFaceIndexFromBody(ArrayList<String> ids, ArrayList<RectF> bodyRects, ArrayList<RectF> faceRects) {
        // Every error path returns an empty list, never null. ids and bodyRects must have the same
        // size and be non-empty, and at least one face rect is needed.
        ArrayList<Integer> result = new ArrayList<Integer>();
        if(ids == null || bodyRects == null || faceRects == null) {
            MTIKLog.e(TAG, "param error.");
            return result;
        }

        if(ids.size() != bodyRects.size()) {
            MTIKLog.e(TAG, "param error.");
            return result;
        }

        if(!(ids.size() > 0 && faceRects.size() > 0)) {
            MTIKLog.e(TAG, "param error.");
            return result;
        }

        String[] ids2 = ids.toArray(new String[0]);
        // Each rect takes four slots: left, top, right, bottom. For example, 2 bodies and 3 faces
        // give arrays of 8 and 12 floats.
        float[] bodyRects2 = new float[bodyRects.size() * 4];
        float[] faceRects2 = new float[faceRects.size() * 4];

        for(int i = 0; i < bodyRects.size(); i++) {
            RectF rect = bodyRects.get(i);
            bodyRects2[4*i] = rect.left;
            bodyRects2[4*i + 1] = rect.top;
            bodyRects2[4*i + 2] = rect.right;
            bodyRects2[4*i + 3] = rect.bottom;
        }

        for(int i = 0; i < faceRects.size(); i++) {
            RectF rect = faceRects.get(i);
            faceRects2[4*i] = rect.left;
            faceRects2[4*i + 1] = rect.top;
            faceRects2[4*i + 2] = rect.right;
            faceRects2[4*i + 3] = rect.bottom;
        }

        int[] result2 = nGetFaceIndexFromBody(ids2, bodyRects2, faceRects2);
        // The native result must have exactly one entry per id; any other length is treated as
        // failure.
        if(result2 == null || result2.length != ids.size()) {
            MTIKLog.e(TAG, "get error.");
            return result;
        }

        for(int index : result2) {
            result.add(index);
        }

        return result;
    }

    /**
     * Holds a cutout bitmap and the edge rect converted from the native centre and size.
     */
    public static class MTIKCutoutImage {
        public Bitmap mCutoutImage = null;
        public RectF mCutoutImageRect;
    }

    /* ----------------------------------------------CutoutImageProcess------------------------------------------------ */

    /* ----------------------------------------------------------NosXImageHelper---------------------------------------------------------- */
    public static int[] getRectByCutMask(Bitmap inputBitmap, int threshold) {
        // The threshold goes to the native parameter named alpha_channel. The overload below
        // passes 0.
        if (inputBitmap == null) {
            return null;
        }
        return nGetRectByCutMask(inputBitmap, threshold);
    }

    public static int[] getRectByCutMask(Bitmap inputBitmap) {
        if (inputBitmap == null) {
            return null;
        }
        return nGetRectByCutMask(inputBitmap, 0);
    }

    /**
     * Only the bitmap is checked. The crop size and face-follow flag are forwarded unchanged.
     */
    public static float[] getImageCutoutRect(Bitmap bitmap, int crop_width, int crop_height, boolean bFaceFollow) {
        if (bitmap == null) {
            return null;
        }
        return nGetImageCutoutRect(bitmap, crop_width, crop_height, bFaceFollow);
    }

    public static MTIKStickerAreaOptInfo getAreaOptInfo(final MTIKManager manager, final float[] rect, final MTIKFilterLocateStatus bodyFilterLocate,final MTIKTextureLocateStatus grabTextureLocateStatus) {
        // Any null argument returns null without running anything on the manager's context.
        if (manager == null || bodyFilterLocate == null || rect == null || grabTextureLocateStatus == null) {
            return null;
        }

        // A one-element array lets the anonymous runnable store its result. The value is read
        // right after runSync returns, so null comes back if the runnable has not set it by then.
        final MTIKStickerAreaOptInfo[] return_result = {null};

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override public void run() {
                // Native code works against the manager's inner native instance, so this call runs
                // through the manager's private context.
                return_result[0] = nGetAreaOptInfo(manager.getManagerInner().getNativeInstance(), rect, bodyFilterLocate, grabTextureLocateStatus);
            }
        }, manager.getPrivateContext());

        return return_result[0];
    }

    /**
     * Works from an explicit canvas size, with no manager and no runSync. A non-positive width or
     * height, or any null argument, returns null.
     */
    public static MTIKStickerAreaOptInfo getAreaOptInfoWithCanvasSize(int canvas_width, int canvas_height, float[] rect, MTIKFilterLocateStatus filterLocateStatus, MTIKTextureLocateStatus textureLocateStatus) {
        if (canvas_width <= 0 || canvas_height <= 0 || filterLocateStatus == null || rect == null || textureLocateStatus == null) {
            return null;
        }
        return nGetAreaOptInfoWithCanvasSize(canvas_width, canvas_height, rect, filterLocateStatus, textureLocateStatus);
    }
    /* ----------------------------------------------------------ImageHelper---------------------------------------------------------- */

    /* ----------------------------------------------------------FaceFusionImageProcess---------------------------------------------------------- */
    public static boolean cropTransparentAreas(String inputPath, String outputPath) {
        // Operates on file paths rather than bitmaps. Per the native declaration's comment, the
        // boolean reports whether cropping succeeded.
        return nCropTransparentAreas(inputPath, outputPath);
    }

    public static MTIKFilterLocateStatus alignFaceRect(float[] source, float[] part, float[] od, float[] nd, float[] kod, float[] targetSize) {
        // The argument named part reaches the native parameter named frameWH. No argument is
        // checked here.
        return nAlignFaceRect(source, part, od, nd, kod, targetSize);
    }

    public static MTIKFilterLocateStatus[] calculateStickerPositions(float[] facesInfo, float[][] rectsOld, float[] faceRatio) {
        // Pure pass-through with no null checks; the result array comes straight from native code.
        return nCalculateStickerPositions(facesInfo, rectsOld, faceRatio);
    }

    public static MTIKFilterLocateStatus[] mapStickersToFace(float[][] data, float[] topPos, float[][] pictVertex,float[] targetSize, float[][] originPictVertex) {
        // Pure pass-through; the 2-D arrays are handed to native code as they are.
        return nMapStickersToFace(data, topPos, pictVertex, targetSize, originPictVertex);
    }

    /* ----------------------------------------------------------BitmapUtil---------------------------------------------------------- */
    // 图像翻转
    public static Bitmap flip(Bitmap src, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        // A scale of -1 on an axis mirrors it, and 1 leaves it as is. Filtering is on when the
        // matrix is applied. A null src throws.
        matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /* ----------------------------------------------------------------------------------------*/
    private native void nEnableLogProcessTime(boolean isLogProcessTime);

    /* ----------------------------------------------CutoutImageProcess------------------------------------------------- */
    private native Bitmap nCreateMaskWithPoints(int width, int height, float[] points, boolean isDirectUse);
    private native Bitmap nCreateRoundMaskWithPoints(float[] fourPoint, float[] size);
    private native int[] nGetFaceIndexFromBody(String[] ids, float[] bodyRects, float[] faceRects);
    private native Bitmap nRecoverMaskCV(Bitmap bitmap, int[] originRect, int[] crop_size, int[] src_size);
    /**
     * Receives the widthThreshold value from hasSmearOnBitmapWidthThreshold.
     */
    private native boolean nHasSmearOnBitmapWidthCount(Bitmap bitmap, int widthIndex);
    private native Bitmap nScaleImageCV(Bitmap bitmap, int targetWidth, int targetHeight);
    private native Bitmap nOverlayMask(Bitmap[] bitmapArray);
    private native Bitmap nEmergenceMask(Bitmap bitmap, int _alpha_progress, int _total_frames, boolean isStart);
    private native Bitmap nSetMaskAlpha(Bitmap bitmap, int width, int height);
    private native Bitmap nGetRealFillImage(Bitmap srcImage, Bitmap maskBitmap, int type);
    /**
     * The long is the handle of the NativeBitmap that this call fills with the cutout.
     */
    private native float[] nGetSubSrcWithMask(Bitmap srcImg, Bitmap maskImg, float expandRatioFing,long instrance);
    /**
     * Same contract as nGetSubSrcWithMask, with the extra isNeedExpand flag last.
     */
    private native float[] nGetSubSrcWithMaskMultiply(Bitmap srcImg, Bitmap maskImg, float expandRatioFing,long instrance,boolean isNeedExpand);
    private native Bitmap nGetImageWithMask(Bitmap bitmap1, Bitmap bitmap2, boolean isAuto);
    private native Bitmap nGetImageWithGrid(Bitmap src, Bitmap[] mask, int[] xPos, int[] yPos, int type);
    private native Bitmap nGetMaskImageWithGrid(Bitmap src, Bitmap[] mask, int[] xPos, int[] yPos, int type);
    /**
     * filterType arrives as an MTIKAiFillImageType ordinal.
     */
    private native Bitmap nGetFillImageWithGrid(Bitmap src, int filterType, Bitmap[] mask, int[] xPos, int[] yPos, int type);
    /* ----------------------------------------------CutoutImageProcess------------------------------------------------- */


    /* ----------------------------------------------------------NosXImageHelper---------------------------------------------------------- */

    private native static int[] nGetRectByCutMask(Bitmap inputBitmap, int alpha_channel);
    private native static float[] nGetImageCutoutRect(Bitmap bitmap, int crop_width, int crop_height, boolean bFaceFollow);
    /**
     * The long is the manager's inner native instance, taken inside runSync.
     */
    private native static MTIKStickerAreaOptInfo nGetAreaOptInfo(long _instrance, float[] points, MTIKFilterLocateStatus bodyFilterLocate, MTIKTextureLocateStatus grabTextureLocateStatus);
    private native static MTIKStickerAreaOptInfo nGetAreaOptInfoWithCanvasSize(int canvas_width, int canvas_height, float[] points,MTIKFilterLocateStatus filterLocateStatus, MTIKTextureLocateStatus textureLocateStatus);
    /* ----------------------------------------------------------NosXImageHelper---------------------------------------------------------- */

    /* ----------------------------------------------------------ImageHelper---------------------------------------------------------- */
    //  裁剪图片的透明区域 返回值代表裁剪成功或者失败
    private native static boolean nCropTransparentAreas(String inputPath, String outputPath);
    //  脸部方框对齐函数
    private native static MTIKFilterLocateStatus nAlignFaceRect(float[] frameSource, float[] frameWH, float[] od, float[] nd, float[] kod, float[] targetSize);
    //  根据每张脸透视变换后的矩形框计算对应素材位置
    private native static MTIKFilterLocateStatus[] nCalculateStickerPositions (float[] facesInfo,float[][] rectsOld,float[] faceRatio);
    //  贴纸映射到前景图像
    private native static MTIKFilterLocateStatus[] nMapStickersToFace (float[][] points, float[] topPos, float[][] pictVertex, float[] targetSize, float[][] originPictVertex);

}
