/*
 * Exposes a set of static and instance image operations as thin Java wrappers over the native
 * methods declared at the bottom of the class. Most Bitmap-returning wrappers hand the native call
 * to MTIKFunc.runSync inside an MTIKRunnable and read the output back through a one-element array.
 * A few call the native method directly. The two mask-subtraction helpers use MTIKFunc.runAsync
 * and deliver their result through a callback. Colors travel to native code as four float
 * components taken from MTIKColor, and channel enums as their ordinal. The two separation helpers
 * rebuild native results into Java collections, turning pointer/width/height triples into
 * NativeBitmap objects.
 */
package com.renvozo.mtimagekit.staticClass.imageprocess;

import android.graphics.Bitmap;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.cplusplusbase.Size;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.libInit.NativeBaseClass;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.param.MTIKColor;
import com.renvozo.mtimagekit.util.MTIKRectF;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Mixes instance methods with static ones: the watermark pair calls non-static natives and so
 * needs an object, while every other helper is called on the class.
 */
public class MTIKStaticEffectsImageProcess extends NativeBaseClass {

    /**
     * Log tag for the error messages written by the two mask-separation helpers.
     */
    private static final String TAG = "MTIKStaticEffectsImageProcess";

    /**
     * 获取局部水印mask图
     *
     * @param srcWidth  输出结果的宽度
     * @param srcHeight 输出结果的高度
     * @param maskImage 局部水印mask图
     * @return 返回处理后的结果 mask图
     */
    public Bitmap getWatermarkMaskImage(final int srcWidth,
                                        final int srcHeight,
                                        final Bitmap maskImage) {
        // A null mask returns null at once without reaching native code; srcWidth and srcHeight
        // are not checked here and go to native code unchanged.
        if (maskImage == null) {
            return null;
        }
        // An anonymous runnable can only assign into effectively final locals, so the native
        // output is carried out through this single-slot array; it stays null unless the runnable
        // stored a value before runSync returned.
        final Bitmap[] result = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // nGetWatermarkMaskImage is an instance native, so it is invoked on the enclosing
                // object that the anonymous class captures.
                result[0] = nGetWatermarkMaskImage(srcWidth, srcHeight, maskImage);
            }
        }, null);
        return result[0];
    }

    /**
     * 获取局部水印mixImage对应的结果图
     *
     * @param srcImage 原图
     * @param maskImage 局部水印mask图
     * @return 返回处理后的结果
     */
    public Bitmap getWatermarkMixImage(final Bitmap srcImage,
                                       final Bitmap maskImage) {
        // Unlike the mask variant, a missing input returns srcImage itself (which may be null)
        // instead of null, so a caller with no mask gets the unmodified source back.
        if (srcImage == null || maskImage == null) {
            return srcImage;
        }
        final Bitmap[] result = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nGetWatermarkMixImage(srcImage, maskImage);
            }
        }, null);
        return result[0];
    }

    /**
     * 图像和背景图像之间的混合。
     *
     * @param srcclone 处理图层
     * @param background 处理图层的背景
     * @param mixcolor 色彩
     * @return 返回结果
     */
    public static Bitmap blendImageWithBackground(final Bitmap srcclone, final Bitmap background,
                                                  final MTIKColor mixcolor) {
        // Only srcclone and mixcolor are required; background may be null and is forwarded to
        // native code as is.
        if (srcclone == null || mixcolor == null) {
            return null;
        }
        final Bitmap[] result = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The color is split into red, green, blue and alpha floats, in the same order as
                // the native parameters.
                result[0] = nBlendImageWithBackground(srcclone, background,
                        mixcolor.getRed(), mixcolor.getGreen(), mixcolor.getBlue(), mixcolor.getAlpha());
            }
        }, null);
        return result[0];
    }

    /**
     * 生成一个模糊笔刷的mask
     *
     * @param brushSize 笔刷大小
     * @param brushHardness 笔刷硬度
     * @return 返回笔刷mask bitmap
     */
    public static Bitmap getBlurPenMask(final int brushSize, final float brushHardness) {
        // Both inputs are primitives, so there is no input check; the mask is built entirely by
        // native code from the size and hardness.
        final Bitmap[] result = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nGetBlurPenMask(brushSize, brushHardness);
            }
        }, null);
        return result[0];
    }

    /**
     * 交换红色通道与alpha通道
     *
     * @param srcImage 原始图像
     * @param mixcolor 色彩
     * @return 返回处理后的结果
     */
    public static Bitmap swapChannelRedAlpha(final Bitmap srcImage, final MTIKColor mixcolor) {
        final Bitmap[] result = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // mixcolor contributes its four float components in red, green, blue, alpha order,
                // the same layout the other color-taking helpers use.
                result[0] = nSwapChannelRedAlpha(srcImage,
                        mixcolor.getRed(), mixcolor.getGreen(), mixcolor.getBlue(), mixcolor.getAlpha());
            }
        }, null);
        return result[0];
    }

    /**
     * 将图像的Alpha值取反
     *
     * @param originImage 原始图像
     * @param maxComp 色彩
     * @return 返回处理后的结果
     */
    public static Bitmap negativeChannelAlpha(final Bitmap originImage, final MTIKColor maxComp) {
        final Bitmap[] result = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // maxComp supplies per-channel float values to native code in red, green, blue,
                // alpha order; how they are applied to the alpha inversion is decided natively.
                result[0] = nNegativeChannelAlpha(originImage,
                        maxComp.getRed(), maxComp.getGreen(), maxComp.getBlue(), maxComp.getAlpha());
            }
        }, null);
        return result[0];
    }

    /**
     * 判断Alpha通道是否全为0
     *
     * @param originImage 原图
     * @return 返回Alpha通道是否全为0值，是则返回true，不是则返回false
     */
    public static boolean isAlphaAllZero(Bitmap originImage) {
        // Calls native code directly on the caller's thread, without the runSync wrapper used by
        // the Bitmap-producing helpers.
        return nIsAlphaAllZero(originImage);
    }

    /**
     * 归一化Alpha通道
     *
     * @param originImage 原图
     * @param lowLimit 下限
     * @return 返回Alpha通道归一化后的结果
     */
    public static Bitmap normalizeAlpha(final Bitmap originImage, final int lowLimit) {
        final Bitmap[] result = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // lowLimit is forwarded unchanged; no range is enforced on the Java side.
                result[0] = nNormalizeAlpha(originImage, lowLimit);
            }
        }, null);
        return result[0];
    }

    /**
     * 判断图片各通道的值是否全为0
     *
     * @param originMask 原蒙版
     * @param channelType 通道类型
     * @return 返回图片各通道的值是否全为0，是则返回true，不是则返回false
     */
    public static boolean isChannelAllZero(Bitmap originMask, MTIKColor.MTIKMaskChannelType channelType) {
        // The enum is passed by ordinal, so reordering the MTIKMaskChannelType constants changes
        // the integer the native side receives.
        return nIsChannelAllZero(originMask, channelType.ordinal());
    }


    /**
     *
     * 根据原始mask图像和特效图像混合成最后效果
     * @param maskImagePath 原始mask图像
     * @param srcImagePath 特效图像
     * @param strength 强度
     * @param maxComp 色彩
     * @return 返回处理后的结果
     */
    public static Bitmap changeSrcEffectForMask(final String maskImagePath, final String srcImagePath, final float strength, final MTIKColor maxComp){
        final Bitmap[] result = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Both images are given as file paths and loaded by native code; strength and the
                // four color components are forwarded unchanged.
                result[0] = nChangeSrcEffectForMask(maskImagePath, srcImagePath, strength, maxComp.getRed(),
                        maxComp.getGreen(), maxComp.getBlue(), maxComp.getAlpha());
            }
        },null);
        return result[0];
    }

    /**
     * 图像上色
     *
     * @param originImage 原图
     * @param color 色彩
     * @return 返回处理后的结果
     */
    public static Bitmap colorizeImage(final Bitmap originImage, final MTIKColor color){
        final Bitmap[] result = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The color goes to native code as red, green, blue and alpha floats taken
                // straight from the MTIKColor.
                result[0] = nColorizeImage(originImage, color.getRed(), color.getGreen(),
                        color.getBlue(), color.getAlpha());
            }
        },null);
        return result[0];
    }

    /**
     * 灰度图转RGBA_8888，可选择是否对结果进行反向
     *
     * @param grayBitmap 灰度图
     * @param isReverse 是否对结果进行反向.
     * @return 返回8888图像
     */
    public static Bitmap grayToRgba8888(final Bitmap grayBitmap, final boolean isReverse) {
        // Null, recycled and zero-sized bitmaps are rejected with null before native code runs;
        // this overload calls native code directly rather than through runSync.
        if (grayBitmap == null || grayBitmap.isRecycled() || grayBitmap.getWidth() <= 0 || grayBitmap.getHeight() <= 0) {
            return null;
        }
        return MTIKStaticEffectsImageProcess.nativeGrayToRgba8888(grayBitmap, isReverse);
    }

    /**
     * 灰度图转RGBA_8888，可选择是否对结果进行反向
     *
     * @param byteBuffer 字节缓存
     * @param width 宽度
     * @param height 高度
     * @param isInvert 是否对结果进行反向.
     * @return 返回8888图像，缓存不足时返回一张空白图
     */
    public static Bitmap grayToRgba8888(final ByteBuffer byteBuffer,
                                        final int width,
                                        final int height,
                                        final boolean isInvert) {
        // Non-positive dimensions yield null, before the buffer is looked at.
        if (width <= 0 || height <= 0) {
            return null;
        }
        // The buffer needs at least one byte of capacity per pixel: a 100x50 image needs 5000. A
        // null or smaller buffer returns a blank ARGB_8888 bitmap of the requested size instead of
        // null, as the doc comment states.
        if (byteBuffer == null || byteBuffer.capacity() < width * height) {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return MTIKStaticEffectsImageProcess.nativeGrayToRgba8888(byteBuffer, width, height, isInvert);
    }

    /**
     * 计算脸平均亮度
     *
     * @param oriNB             原图
     * @param oldFaceResultData 旧版脸部引擎数据，可为null
     * @param faceIndex         脸ID
     * @return 计算结果
     */
    public static int[] avgFaceBright(NativeBitmap oriNB, MTIKStaticOldFaceData oldFaceResultData, int faceIndex) {
        // Stays null when there is no source NativeBitmap, so the native call is skipped.
        int[] result = null;
        if (oriNB != null) {
            // Both objects reach native code as handles from nativeInstance(); a missing old face
            // data object is sent as handle 0, which the doc marks as allowed.
            result = MTIKStaticEffectsImageProcess.nativeAvgFaceBright(oriNB.nativeInstance(), oldFaceResultData == null ? 0 : oldFaceResultData.nativeInstance(), faceIndex);
        }
        return result;
    }

    /**
     * 位图缩放，指定输出最大边长(宽或者高)
     *
     * @param input           原图
     * @param maxOutputLength 输出的最大边长
     * @return 缩放后的位图
     */
    public static Bitmap bmpScaleWithMaxLength(Bitmap input, int maxOutputLength) {
        // Same null, recycled and zero-size guard as the Bitmap overload of grayToRgba8888;
        // maxOutputLength itself is not validated.
        if (input == null || input.isRecycled() || input.getWidth() <= 0 || input.getHeight() <= 0) {
            return null;
        }
        return MTIKStaticEffectsImageProcess.nBmpScaleWithMaxLength(input, maxOutputLength);
    }

    /**
     * A-B，结果mask通过回调返回
     *
     * @param originMask  原始flood mask
     * @param removeMask  removeMask
     * @param listener 回调
     */
    public static void removeMaskFromMask(final Bitmap originMask, final Bitmap removeMask, final MTIKComplete.completeWithBitmap listener) {
        // The method returns before the mask exists. The runnable runs wherever MTIKFunc.runAsync
        // schedules it, and the listener is called from inside it with the native result, which
        // may be null.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                Bitmap mergeMask = null;
                mergeMask = MTIKStaticEffectsImageProcess.nRemoveMaskFromMask(originMask, removeMask);
                // A null listener is allowed; the computed mask is then simply dropped.
                if (listener != null) {
                    listener.complete(mergeMask);
                }
            }
        }, null);
    }

    /**
     * A-B，结果mask通过回调返回
     * @param originMaskPath  原始flood mask的路径
     * @param removeMaskPath  removeMask的路径
     * @param listener 回调
     */
    public static void removeMaskFromMaskByPath(final String originMaskPath, final String removeMaskPath, final MTIKComplete.completeWithBitmap listener) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Same flow as removeMaskFromMask, but native code receives file paths and reads
                // both masks itself.
                Bitmap mergeMask = MTIKStaticEffectsImageProcess.nRemoveMaskFromMaskByPath(originMaskPath, removeMaskPath);
                if (listener != null) {
                    listener.complete(mergeMask);
                }
            }
        }, null);
    }

    /**
     * @param originImage  原始图像
     * @param resultImage  处理结果
     * @param alpha        混合强度
     * @param size         输出大小（原图大小
     * @param maskChannelType 通道类型
     * @return 返回一个混合结果
     */
    public static Bitmap mixOriginAndResultImage(Bitmap originImage, Bitmap resultImage, float alpha, Size size, int maskChannelType) {
        // Size is unpacked into the output width and height; maskChannelType is a raw int here,
        // not an enum ordinal as in the crop helpers.
        return MTIKStaticEffectsImageProcess.nMixOriginAndResultImage(originImage, resultImage, alpha, size.getWidth(),
                size.getHeight(), maskChannelType);
    }

    /**
     * @param originImagePath  原始图像
     * @param resultImagePath  处理结果
     * @param alpha        混合强度
     * @param size         输出大小（原图大小
     * @param maskChannelType 通道类型
     * @return 返回一个混合结果
     */
    public static Bitmap mixOriginAndResultImage(String originImagePath, String resultImagePath, float alpha, Size size, int maskChannelType) {
        // Path variant of the same blend: both images are read by native code from the given
        // paths, and the other arguments are forwarded the same way.
        return MTIKStaticEffectsImageProcess.nMixOriginAndResultImageWithPath(originImagePath, resultImagePath, alpha, size.getWidth(),
                size.getHeight(), maskChannelType);
    }

    /**
     * @param originMask  原始flood mask
     * @param offset         扩张的width
     * @return 返回一个图像扩张之后Alpha通道图
     */
    public static Bitmap getDilateMask(Bitmap originMask, float offset) {
        // A null mask returns null; offset goes to native code unchanged as the dilation width.
        if (originMask == null) {
            return null;
        }
        return MTIKStaticEffectsImageProcess.nGetDilateMask(originMask, offset);
    }

    /**
     * 抠图接口，输入一张图片数据，和一张mask图，根据mask图裁剪图片数据
     *
     * @param originMask  原始flood mask
     * @param halfPrecisionImagePath         halfPrecisionImagePath
     * @param maskRegion         maskRegion
     * @param maskChannelType 通道类型
     * @return 返回一个mask蒙版图片
     */
    public static Bitmap getCropImageWithMask(Bitmap originMask, String halfPrecisionImagePath, MTIKRectF maskRegion, MTIKColor.MTIKMaskChannelType maskChannelType) {
        // halfPrecisionImagePath is a path string here. maskRegion is passed as the MTIKRectF
        // object itself, and the channel enum is sent as its ordinal.
        return MTIKStaticEffectsImageProcess.nGetCropImageWithMask(originMask,
                halfPrecisionImagePath,
                maskRegion,
                maskChannelType.ordinal());
    }

    /**
     * 抠图接口，输入一张图片数据，和一张mask图，根据mask图裁剪图片数据
     *
     * @param originMask  原始flood mask
     * @param halfPrecisionImagePath         halfPrecisionImagePath
     * @param maskRegion         maskRegion
     * @param maskChannelType 通道类型
     * @return 返回一个mask蒙版图片
     */
    public static Bitmap getCropImageWithMaskImage(Bitmap originMask, Bitmap halfPrecisionImagePath, MTIKRectF maskRegion, MTIKColor.MTIKMaskChannelType maskChannelType) {
        // Matches getCropImageWithMask except that the second argument is already a Bitmap,
        // despite its parameter name.
        return MTIKStaticEffectsImageProcess.nGetCropImageWithMaskImage(originMask,
                halfPrecisionImagePath,
                maskRegion,
                maskChannelType.ordinal());
    }

    /**
     * 抠图接口，根据区域裁剪图片数据
     *
     * @param halfPrecisionImage         halfPrecisionImage
     * @param maskRegion         maskRegion
     * @return 返回一个mask蒙版图片
     */
    public static Bitmap getCropImage(Bitmap halfPrecisionImage, MTIKRectF maskRegion) {
        // Region-only crop: there is no mask and no channel selection, just the image and the
        // MTIKRectF.
        return MTIKStaticEffectsImageProcess.nGetCropImage(halfPrecisionImage,
                maskRegion);
    }

    /**
     * 根据焦点与缩放比例得到背景区域
     *
     * @param focus         focus
     * @param scale         缩放比例
     * @param viewWidth     视图的宽度
     * @param viewHeight    视图的高度
     * @param imageWidth    图片的宽度
     * @param imageHeight   图片的高度
     * @return 返回变化后的结果
     */
    @Deprecated
    public static MTIKRectF getBGRectFromDisplayView(MTIKRectF focus, float scale, int viewWidth, int viewHeight, int imageWidth, int imageHeight) {
        // The int sizes widen to float, so this deprecated overload reaches the same native method
        // as the float overload below.
        return MTIKStaticEffectsImageProcess.nGetBGRectFromDisplayView(focus,
                scale,
                viewWidth,
                viewHeight,
                imageWidth,
                imageHeight);
    }

    /**
     * 根据焦点与缩放比例得到背景区域
     *
     * @param focus         focus
     * @param scale         缩放比例
     * @param viewWidth     视图的宽度
     * @param viewHeight    视图的高度
     * @param imageWidth    图片的宽度
     * @param imageHeight   图片的高度
     * @return 返回变化后的结果
     */
    public static MTIKRectF getBGRectFromDisplayView(MTIKRectF focus, float scale, float viewWidth, float viewHeight, float imageWidth, float imageHeight) {
        return MTIKStaticEffectsImageProcess.nGetBGRectFromDisplayView(focus,
                scale,
                viewWidth,
                viewHeight,
                imageWidth,
                imageHeight);
    }

    @Deprecated
    public static MTIKRectF getDisplayViewRectFromBG(MTIKRectF focus, float scale, int viewWidth, int viewHeight, int imageWidth, int imageHeight) {
        // Like the deprecated getBGRectFromDisplayView overload, the ints widen to float and reach
        // the single float native.
        return MTIKStaticEffectsImageProcess.nGetDisplayViewRectFromBG(focus,
                scale,
                viewWidth,
                viewHeight,
                imageWidth,
                imageHeight);
    }

    /**
     * 根据背景区域得到视图中的区域
     *
     * @param focus         focus
     * @param scale         scale
     * @param viewWidth     视图的宽度
     * @param viewHeight    视图的高度
     * @param imageWidth    图片的宽度
     * @param imageHeight   图片的高度
     * @return 返回变化后的结果
     */
    public static MTIKRectF getDisplayViewRectFromBG(MTIKRectF focus, float scale, float viewWidth, float viewHeight, float imageWidth, float imageHeight) {
        return MTIKStaticEffectsImageProcess.nGetDisplayViewRectFromBG(focus,
                scale,
                viewWidth,
                viewHeight,
                imageWidth,
                imageHeight);
    }

    /**
     * 由BGRect得到在bgWidth范围内得部分
     *
     * @param BGRect        focus
     * @param bgWidth       图片的宽度
     * @param bgHeight      图片的高度
     * @return 返回变化后的结果
     */
    public static MTIKRectF getInnerRectFromBG(MTIKRectF BGRect, int bgWidth, int bgHeight) {
        // BGRect and the background size are forwarded unchanged; the resulting rectangle is built
        // in native code.
        return MTIKStaticEffectsImageProcess.nGetInnerRectFromBG(BGRect,
                bgWidth,
                bgHeight);
    }

    /**
     * 由BGRect截图得到在全图范围内得部分
     *
     * @param BGRect        focus
     * @param cropRect      剪切结果
     * @param bgWidth       图片的宽度
     * @param bgHeight      图片的高度
     * @return 返回变化后的结果
     */
    public static MTIKRectF getFullRectFromCrop(MTIKRectF BGRect, MTIKRectF cropRect, int bgWidth, int bgHeight) {
        // All four arguments are forwarded unchanged to the native method, which returns a new
        // MTIKRectF.
        return MTIKStaticEffectsImageProcess.nGetFullRectFromCrop(BGRect,
                cropRect,
                bgWidth,
                bgHeight);
    }

    /**
     * 获取一张图的某通道与灰度值比例
     * @param imagePath     图片路径
     * @param threshold     阈值
     * @param channel       通道
     * @param isReverse     是否反转
     * @return 比例
     */
    public static float getImageChannelRatio(String imagePath, float threshold, int channel, boolean isReverse) {
        // Direct native call on the caller's thread; channel is a raw int and is not converted
        // from an enum.
        return nGetImageChannelRatio(imagePath, threshold, channel, isReverse);
    }

    /**
     * 彩色图颜色分离 + 普通图灰度分离
     *
     * @param value 灰度值
     * @param colors 颜色值
     * @param improved 是否腐蚀
     * @param filtered 是否滤波
     *
     * @param maskImage 原始mask flood bitmap or NativeBitmap
     * @return 返回一个结果group数组
     */
    static public <T> ArrayList<?> separateAndImproveMaskByValue(T maskImage, int value, int[] colors, boolean improved, boolean filtered) {
        // Accepts either a Bitmap or a NativeBitmap through the type parameter. The branch is
        // chosen by runtime type, and the element type of the returned list follows it.
        if (maskImage == null) {
            MTIKLog.e(TAG, "maskImage is null.");
            return null;
        }

        if (maskImage instanceof Bitmap) {
            Bitmap[] resultArray = nSeparateAndImproveMaskBitmapByValue((Bitmap) maskImage, value, colors, improved, filtered);
            if (resultArray == null || resultArray.length == 0) {
                MTIKLog.e(TAG, "result is null.");
                return null;
            }

            // Arrays.asList is copied into a new ArrayList, so the caller gets an independent,
            // resizable list.
            return new ArrayList<Bitmap>(Arrays.asList(resultArray));
        } else if (maskImage instanceof NativeBitmap) {
            // The NativeBitmap is passed as its native handle, and the result comes back as a flat
            // long array rather than objects.
            long[] resultArray = nSeparateAndImproveMaskNativeBitmapByValue(((NativeBitmap) maskImage).nativeInstance(), value, colors, improved, filtered);
            if (resultArray == null || resultArray.length == 0) {
                MTIKLog.e(TAG, "result is null.");
                return null;
            }

            // A length that is not a multiple of three is only logged; processing continues with
            // the complete groups.
            if (resultArray.length % 3 != 0) {
                MTIKLog.e(TAG, "resultArray.length % 3 != 0.");
            }

            // 每三个值为一组：指针、宽、高
            ArrayList<NativeBitmap> resultArrayList = new ArrayList<NativeBitmap>();
            // Integer division drops an incomplete trailing group: a 7-element array yields two
            // NativeBitmaps and ignores the last value.
            for (int i = 0; i < resultArray.length / 3; ++i) {
                // Width and height arrive as longs and are narrowed to int before the pointer is
                // wrapped.
                resultArrayList.add(NativeBitmap.newNativeBitmapBy(resultArray[3 * i], (int) resultArray[3 * i + 1], (int) resultArray[3 * i + 2]));
            }
            return resultArrayList;
        } else {
            // Any other runtime type, such as a plain Object, ends here with null.
            MTIKLog.e(TAG, "maskImage is error type.");
            return null;
        }
    }

    /**
     * 彩色图颜色分离 + 普通图灰度分离
     *
     * @param value 灰度值
     * @param colors 颜色值
     * @param improved 是否腐蚀
     * @param filtered 是否滤波
     *
     * @param maskImage 原始mask flood bitmap or NativeBitmap
     * @return 返回一个结果group表
     */
    static public <T> Map<Integer, ?> separateAndImproveMaskByValueMap(T maskImage, int value, int[] colors, boolean improved, boolean filtered) {
        if (maskImage == null) {
            MTIKLog.e(TAG, "maskImage is null.");
            return null;
        }

        if (maskImage instanceof Bitmap) {
            // For Bitmap input, the map from native code is returned directly, keyed by whatever
            // integers native code chose.
            Map<Integer, Bitmap> resultArray = nSeparateAndImproveMaskBitmapByValueMap((Bitmap) maskImage, value, colors, improved, filtered);
            if (resultArray == null || resultArray.isEmpty()) {
                MTIKLog.e(TAG, "result is null.");
                return null;
            }

            return resultArray;
        } else if (maskImage instanceof NativeBitmap) {
            // Each value in this native map is a long[] holding a pointer, width and height rather
            // than a finished object.
            Map<Integer, long[]> resultArray = nSeparateAndImproveMaskNativeBitmapByValueMap(((NativeBitmap) maskImage).nativeInstance(), value, colors, improved, filtered);
            if (resultArray == null || resultArray.size() == 0) {
                MTIKLog.e(TAG, "result is null.");
                return null;
            }

            // Results are copied into a new HashMap under the same keys, so the returned map's
            // iteration order is HashMap's, not necessarily the native map's.
            Map<Integer, NativeBitmap> resultArrayList = new HashMap<Integer, NativeBitmap>();


            Iterator<Map.Entry<Integer, long[]>> iterator = resultArray.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, long[]> item = iterator.next();
                Integer key = item.getKey();
                long[] nativeBitmapPtr = item.getValue();
                // Only the first three entries of each value are read: index 0 is the pointer, 1
                // the width and 2 the height, narrowed to int.
                resultArrayList.put(key, NativeBitmap.newNativeBitmapBy(nativeBitmapPtr[0], (int) nativeBitmapPtr[1], (int) nativeBitmapPtr[2]));
            }
            return resultArrayList;
        } else {
            MTIKLog.e(TAG, "maskImage is error type.");
            return null;
        }
    }

    // ----------------------------------------------------------------------------------------------------
    // native
    native Bitmap nGetWatermarkMaskImage(int srcWidth, int srcHeight, Bitmap maskImage);

    native Bitmap nGetWatermarkMixImage(Bitmap srcImage, Bitmap maskImage);

    static native Bitmap nBlendImageWithBackground(Bitmap srcclone, Bitmap background, float mixcolor_r, float mixcolor_g, float mixcolor_b, float mixcolor_a);

    static native Bitmap nSwapChannelRedAlpha(Bitmap srcImage, float mixcolor_r, float mixcolor_g, float mixcolor_b, float mixcolor_a);

    static native Bitmap nNegativeChannelAlpha(Bitmap originImage, float maxComp_r, float maxComp_g, float maxComp_b, float maxComp_a);

    static native Bitmap nGetBlurPenMask(int brushSize, float brushHardness);

    static native boolean nIsAlphaAllZero(Bitmap originImage);

    static native Bitmap nNormalizeAlpha(Bitmap originImage, int lowLimit);

    static native boolean nIsChannelAllZero(Bitmap imageMask, int channelType);

    static native Bitmap nChangeSrcEffectForMask(String maskImagePath, String srcImagePath, float strength, float color_r, float color_g, float color_b, float color_a);

    static native Bitmap nColorizeImage(Bitmap originImage, float color_r, float color_g, float color_b, float color_a);

    static native Bitmap nativeGrayToRgba8888(Bitmap grayBitmap, boolean isInvert);

    /**
     * Private overload backing the ByteBuffer wrapper; the Bitmap overload above has package
     * visibility.
     */
    private static native Bitmap nativeGrayToRgba8888(ByteBuffer byteBuffer, int width, int height, boolean isInvert);

    /**
     * Takes raw native handles; avgFaceBright sends 0 as the face handle when no old face data is
     * given.
     */
    private static native int[] nativeAvgFaceBright(long llNBitmapPtr, long llFaceResultPtr, int iFaceIndex);

    static native Bitmap nBmpScaleWithMaxLength(Bitmap input, int maxOutputLength);

    static native Bitmap nRemoveMaskFromMask(final Bitmap originMask, final Bitmap removeMask);

    static native Bitmap nRemoveMaskFromMaskByPath(final String originMaskPath, final String removeMaskPath);

    static native Bitmap nMixOriginAndResultImage(Bitmap originImage, Bitmap resultImage, float alpha, int w, int h, int maskChannelType);

    static native Bitmap nMixOriginAndResultImageWithPath(final String originImagePath, final String resultImagePath, final float alpha, final int w, final int h, final int maskChannelType);

    static native Bitmap nGetDilateMask(Bitmap originMask, float offset);

    static native Bitmap nGetCropImageWithMask(Bitmap originMask, String halfPrecisionImagePath, MTIKRectF maskRegion, int channelType);

    static native Bitmap nGetCropImageWithMaskImage(Bitmap originMask, Bitmap halfPrecisionImagePath, MTIKRectF maskRegion, int channelType);

    static native Bitmap nGetCropImage(Bitmap halfPrecisionImagePath, MTIKRectF maskRegion);

    private static native MTIKRectF nGetBGRectFromDisplayView(MTIKRectF focus, float scale, float viewWidth, float viewHeight, float imageWidth, float imageHeight);

    private static native MTIKRectF nGetDisplayViewRectFromBG(MTIKRectF focus, float scale, float viewWidth, float viewHeight, float imageWidth, float imageHeight);

    private static native MTIKRectF nGetInnerRectFromBG(MTIKRectF BGRect, int bgWidth, int bgHeight);

    private static native MTIKRectF nGetFullRectFromCrop(MTIKRectF BGRect, MTIKRectF cropRect, int bgWidth, int bgHeight);

    private static native float nGetImageChannelRatio(String imagePath, float threshold, int channel, boolean isReverse);

    /**
     * Returns pointer, width, height triples flattened into one array, decoded by
     * separateAndImproveMaskByValue.
     */
    private static native long[] nSeparateAndImproveMaskNativeBitmapByValue(long nativeInstance, int value, int[] colors, boolean isImproved, boolean isSeparated);

    private static native Bitmap[] nSeparateAndImproveMaskBitmapByValue(Bitmap maskImage, int value, int[] colors, boolean isImproved, boolean isSeparated);

    private static native Map<Integer, Bitmap> nSeparateAndImproveMaskBitmapByValueMap(Bitmap maskImage, int value, int[] colors, boolean isImproved, boolean isSeparated);

    /**
     * Each map value is a pointer, width, height triple, wrapped into NativeBitmap by
     * separateAndImproveMaskByValueMap.
     */
    private static native Map<Integer, long[]> nSeparateAndImproveMaskNativeBitmapByValueMap(long nativeInstance, int value, int[] colors, boolean isImproved, boolean isSeparated);
}
