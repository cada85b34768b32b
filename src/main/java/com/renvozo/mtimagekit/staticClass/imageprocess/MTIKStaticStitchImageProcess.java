package com.renvozo.mtimagekit.staticClass.imageprocess;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.libInit.NativeBaseClass;

import java.util.ArrayList;

/**
 * Every entry point turns the Bitmap list into an array for one native call and logs when native
 * returns null.
 */
public class MTIKStaticStitchImageProcess extends NativeBaseClass {

    private String TAG = "MTIKStaticStitchImageProcess";

    native float[] nStitchCaptionAiEngine(Bitmap[] bitmaps);

    native float[] nStitchImageAiEngine(Bitmap[] bitmaps);

    native Bitmap nIntelligentFusionAiEngine(Bitmap[] bitmaps, int maxSearchWidth, int maxStitchHeight,
                                             int[] iLocX, int[] iLocY, int iAlignMethod, int iMaxBias, int iStitchHeight);

    native Bitmap nIntelligentFusionResizeAndClipImage(Bitmap bitmap, float scale, int left, int top, int rigt, int bottom, int facePixelLeast, int iStitchHeight);


    /**
     * 分析图片是否有重复
     *
     * @param bitmaps
     * @return 原生层返回的结果；列表为空时返回null，原生层失败时返回空列表
     */
    public ArrayList<Float> stitchImageAiEngine(ArrayList<Bitmap> bitmaps) {
        // A null or empty list returns null without calling native code, so callers can tell "no
        // input" from "native failed".
        if (bitmaps == null || bitmaps.size() <= 0) {
            return null;
        }
        Bitmap[] bitmapArr = new Bitmap[bitmaps.size()];
        // The array is sized to the list, so toArray fills it in place and keeps list order.
        bitmaps.toArray(bitmapArr);

        ArrayList<Float> arrayList = new ArrayList<>();
        float[] result = nStitchImageAiEngine(bitmapArr);
        if (result == null) {
            MTIKLog.e(TAG, "nStitchImageAiEngine error.");
            // Native failure gives an empty list, not null.
            return arrayList;
        }

        //java数组转ArrayList
        for (float value : result) {
            arrayList.add(value);
        }
        return arrayList;
    }

    /**
     * 分析图片是否有文字字幕
     *
     * @param bitmaps
     * @return 原生层返回的结果；列表为空时返回null，原生层失败时返回空列表
     */
    public ArrayList<Float> stitchCaptionAiEngine(ArrayList<Bitmap> bitmaps) {
        // The input and result rules are the same as in stitchImageAiEngine: null for no input, an
        // empty list for native failure.
        if (bitmaps == null || bitmaps.size() <= 0) {
            return null;
        }
        Bitmap[] bitmapArr = new Bitmap[bitmaps.size()];
        bitmaps.toArray(bitmapArr);

        ArrayList<Float> arrayList = new ArrayList<>();
        float[] result = nStitchCaptionAiEngine(bitmapArr);
        if (result == null) {
            MTIKLog.e(TAG, "nStitchCaptionAiEngine error.");
            return arrayList;
        }

        //java数组转ArrayList
        for (float value : result) {
            arrayList.add(value);
        }
        return arrayList;
    }

    /**
     * 智能模式下的图片融合（第一步）
     *
     * @param bitmaps          list of picture
     * @param maxSearchWidth   guide line
     * @param maxStitchHeight  max stitch height
     * @param iLocX            picture center x
     * @param iLocY            picture center y
     * @param iAlignMethod     align type
     * @param iMaxBias         max bias
     * @param pictureMinHeight min picture height
     * @return
     */
    public Bitmap stitchIntelligentFusionAiEngine(ArrayList<Bitmap> bitmaps,
                                                  int maxSearchWidth,
                                                  int maxStitchHeight,
                                                  int[] iLocX,
                                                  int[] iLocY,
                                                  int iAlignMethod,
                                                  int iMaxBias,
                                                  int pictureMinHeight) {
        // An empty input returns null without logging, so a null result alone does not show
        // whether native code ran.
        if (bitmaps == null || bitmaps.size() <= 0) {
            return null;
        }
        Bitmap[] bitmapArr = new Bitmap[bitmaps.size()];
        bitmaps.toArray(bitmapArr);

        // pictureMinHeight is passed in the native iStitchHeight slot; iLocX and iLocY go through
        // unchecked.
        Bitmap bmp = nIntelligentFusionAiEngine(bitmapArr, maxSearchWidth, maxStitchHeight, iLocX, iLocY, iAlignMethod, iMaxBias, pictureMinHeight);
        if (bmp == null) {
            MTIKLog.e(TAG, "nIntelligentFusionAiEngine error.");
        }
        return bmp;
    }


    /**
     * 智能模式下的图片融合（第二步，调整，缩放，并切图）
     *
     * @param bitmap         compress bitmap
     * @param maxScaleRatio  max scale size
     * @param widthStart     clip width of start
     * @param widthEnd       clip width of end
     * @param heightStart    clip height of start
     * @param heightEnd      clip height of end
     * @param pictureMinHeight min picture height
     * @param resultMaxHeight result max height of picture
     */
    public Bitmap stitchIntelligentFusionResizeAndClipImage(Bitmap bitmap,
                                                            float maxScaleRatio,
                                                            int widthStart,
                                                            int widthEnd,
                                                            int heightStart,
                                                            int heightEnd,
                                                            int pictureMinHeight,
                                                            int resultMaxHeight) {
        Bitmap result;
        // A null bitmap returns null before any native call and is not logged.
        if (bitmap != null) {
            result = nIntelligentFusionResizeAndClipImage(bitmap, maxScaleRatio, widthStart, widthEnd, heightStart, heightEnd,
                    pictureMinHeight, resultMaxHeight);
            // A native null is logged and then returned unchanged.
            if (result == null) {
                MTIKLog.e(TAG, "nIntelligentFusionResizeAndClipImage error.");
            }
        } else {
            return null;
        }
        return result;
    }


}
