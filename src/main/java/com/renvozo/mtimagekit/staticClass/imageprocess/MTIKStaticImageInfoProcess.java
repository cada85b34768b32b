/*
 * Wraps native analysis routines on Bitmaps: a brightness adjustment, three color-extraction
 * variants and an asynchronous grayscale conversion. The extraction methods share one path.
 * limitColors turns the MTIKColor limits into a flat 0–255 int array with extremes clamped. Native
 * code returns a flat int array of RGBA groups, and each group is scaled back into an MTIKColor
 * with 0–1 components. Only the gray-image helper goes through MTIKFunc and delivers its result to
 * a callback; the other public methods call native code on the caller's thread.
 */
package com.renvozo.mtimagekit.staticClass.imageprocess;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.libInit.NativeBaseClass;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.param.MTIKColor;

import java.util.ArrayList;

public class MTIKStaticImageInfoProcess extends NativeBaseClass {
    private String TAG = "MTIKStaticImageInfoProcess";
    public MTIKStaticImageInfoProcess() {}

    /**
     * 调整图像亮度
     *
     * @param bitmap Bitmap类型图片资源
     * @param strength 强度
     */
    public static boolean ImageProcessWithAdjustLight(Bitmap bitmap, double strength) {
        // Returns the native boolean directly; the bitmap is handed over as is, so any change to
        // it is made by native code.
        return nImageProcessWithAdjustLight(bitmap, strength);
    }

    /**
     * 根据限制像素（r, g, b）抽取颜色
     *
     * @param bitmap Bitmap类型图片资源
     * @param limit limit
     */
    public static ArrayList<MTIKColor> ImageProcessWithExtractColor(Bitmap bitmap, MTIKColor[] limit) {
        // Limits are normalized by limitColors before the native call; a null limit becomes an
        // empty array rather than null.
        int[] limitColors = limitColors(limit);
        ArrayList<MTIKColor> result = new ArrayList<>();

        int[] colors = nImageProcessWithExtractColor(bitmap, limitColors);

        // Native output is read as consecutive RGBA quadruples, each component divided by 255f:
        // for example 255,128,0,255 becomes 1.0, about 0.502, 0.0, 1.0. A trailing partial group
        // is ignored by the integer division.
        for (int i = 0; i < colors.length / 4; ++i) {
            result.add(new MTIKColor(
                    colors[i * 4] / 255.0f,
                    colors[i * 4 + 1] / 255.0f,
                    colors[i * 4 + 2] / 255.0f,
                    colors[i * 4 + 3] / 255.0f));
        }
        return result;
    }

    /**
     * 限制像素（r, g, b）和步长 从左位置到右位置抽取颜色
     *
     * @param bitmap Bitmap类型图片资源
     * @param limit limit
     * @param leftPos 左边距
     * @param rightPos 右边距
     * @param maxCol 列的最大数量
     * @param screenWidth 屏幕的宽度
     * @param screenHeight 屏幕的高度
     * @param step 步长（一次改变多少）
     */
    public static ArrayList<MTIKColor> ImageProcessWithExtractColor1(Bitmap bitmap, MTIKColor[] limit,
                                                                     int leftPos, int rightPos, int maxCol, int screenWidth, int screenHeight, int step) {
        int[] limitColors = limitColors(limit);
        ArrayList<MTIKColor> result = new ArrayList<>();

        // Same as ImageProcessWithExtractColor, with the position, column, screen and step
        // parameters forwarded unchanged.
        int[] colors = nImageProcessWithExtractColor1(bitmap, limitColors,
                leftPos, rightPos, maxCol, screenWidth, screenHeight, step);

        for (int i = 0; i < colors.length / 4; ++i) {
            result.add(new MTIKColor(
                    colors[i * 4] / 255.0f,
                    colors[i * 4 + 1] / 255.0f,
                    colors[i * 4 + 2] / 255.0f,
                    colors[i * 4 + 3] / 255.0f));
        }
        return result;
    }

    /**
     *  根据限制像素（r, g, b）和步长 从左位置到右位置抽取颜色，同时是否需要拟合标志
     *
     * @param bitmap Bitmap类型图片资源
     * @param limit limit
     * @param leftPos 左边距
     * @param rightPos 右边距
     * @param maxCol 列的最大数量
     * @param screenWidth 屏幕的宽度
     * @param screenHeight 屏幕的高度
     * @param step 步长（一次改变多少）
     * @param isRepairWidth 是否需要拟合标志
     * @param isRepairHeight 是否需要拟合标志
     */
    public static ArrayList<MTIKColor> ImageProcessWithExtractColorBothFit(Bitmap bitmap, MTIKColor[] limit,
                                                                           int leftPos, int rightPos, int maxCol, int screenWidth, int screenHeight, int step,
                                                                           boolean isRepairWidth, boolean isRepairHeight) {
        int[] limitColors = limitColors(limit);
        ArrayList<MTIKColor> result = new ArrayList<>();

        // Adds two fit flags, forwarded unchanged; the result is decoded exactly as in the other
        // two variants.
        int[] colors = nImageProcessWithExtractColorWithBothFit(bitmap, limitColors,
                leftPos, rightPos, maxCol, screenWidth, screenHeight, step, isRepairWidth, isRepairHeight);
        for (int i = 0; i < colors.length / 4; ++i) {
            result.add(new MTIKColor(
                    colors[i * 4] / 255.0f,
                    colors[i * 4 + 1] / 255.0f,
                    colors[i * 4 + 2] / 255.0f,
                    colors[i * 4 + 3] / 255.0f));
        }
        return result;
    }

    /**
     * Converts each limit color from 0–1 floats to 0–255 ints by multiplying and truncating,
     * writing four ints per color in r, g, b, a order.
     */
    private static int[] limitColors(MTIKColor[] limit) {
        int[] limitColors;
        if (limit != null) {
            limitColors = new int[limit.length * 4];
            for (int i = 0; i < limit.length; ++i) {
                int r = (int) (limit[i].getRed() * 255);
                int g = (int) (limit[i].getGreen() * 255);
                int b = (int) (limit[i].getBlue() * 255);
                int a = (int) (limit[i].getAlpha() *255);

                // Near-white and near-black limits are pulled inward. RGB is set to 230 only when
                // all three channels exceed 230, and to 5 only when all three are below 5; alpha
                // is never clamped. For example, (1,1,1) gives 255s and becomes 230,230,230, while
                // (1,0,0) stays 255,0,0 because not every channel passes a bound.
                int dim = 230;
                int light = 5;

                if (r > dim && g > dim && b > dim) {
                    r = dim;
                    g = dim;
                    b = dim;
                } else if (r < light && g < light && b < light){
                    r = light;
                    g = light;
                    b = light;
                }

                limitColors[i * 4] = r;
                limitColors[i * 4 + 1] = g;
                limitColors[i * 4 + 2] = b;
                limitColors[i * 4 + 3] = a;
            }
        } else {
            // A null limit array becomes an empty int array, so native code always receives a
            // non-null array.
            limitColors = new int[0];
        }
        return limitColors;
    }

    /**
     * 获取灰度图，结果通过回调返回
     *
     * @param src 原图
     * @param limit 阈值
     * @param completeWithBitmap 回调
     */
    public static void getGrayImage(final Bitmap src, final float limit, final MTIKComplete.completeWithBitmap completeWithBitmap) {
        // Returns at once. The runnable computes the gray image in native code on the thread
        // MTIKFunc.runAsync uses, then passes the result, possibly null, to the callback, which is
        // skipped if null.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                bitmap = MTIKStaticImageInfoProcess.nGetGrayImage(src, limit);

                if (completeWithBitmap != null) {
                    completeWithBitmap.complete(bitmap);
                }
            }
        }, null);
    }
    // ----------------------------------------------------------------------------------------------------
    // native
    private static native boolean nImageProcessWithAdjustLight(Bitmap bitmap, double strength);

    private static native int[] nImageProcessWithExtractColor(Bitmap bitmap, int[] limit);

    private static native int[] nImageProcessWithExtractColor1(Bitmap bitmap, int[] limit,
                                                              int leftPos, int rightPos, int maxCol, int screenWidth, int screenHeight, int step);

    private static native int[] nImageProcessWithExtractColorWithBothFit(Bitmap bitmap, int[] limit,
                                                                         int leftPos, int rightPos, int maxCol, int screenWidth, int screenHeight, int step,
                                                                         boolean isRepairWidth, boolean isRepairHeight);

    static native Bitmap nGetGrayImage(Bitmap src, float limit);
}
