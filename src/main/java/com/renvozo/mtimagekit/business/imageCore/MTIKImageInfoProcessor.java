/*
 * Declares static color helpers over bitmaps, native bitmaps and byte buffers, plus ImageColor, a
 * record of four int channels. As written, every method returns a constant without reading its
 * arguments: null for arrays, lists and bitmaps, false for the boolean checks and -1 for the index
 * lookup.
 */
package com.renvozo.mtimagekit.business.imageCore;

import android.graphics.Bitmap;

import com.renvozo.core.types.NativeBitmap;

import java.nio.ByteBuffer;
import java.util.List;

public class MTIKImageInfoProcessor {

    /**
     * Public, unconstrained fields, so any int can be stored, including values outside 0 to 255.
     */
    public static class ImageColor{
        public int mA;
        public int mB;
        public int mG;
        public int mR;
    }

    /**
     * Returns null for every input, so a caller that reads the array without a null check throws.
     */
    public static int[] imageExtractColorProcess(Bitmap bitmap, int extract_x,int extract_y,
                                                 int extract_width, int extract_height,int orientation ,
                                                 int extract_type, boolean bool_SegmentPicture ,int segment_channel){
        return  null;
    }


    public static int[] imageExtractColorProcessWithByteBuffer(ByteBuffer bb ,int bitmapWidth ,int  bitmapHeight,
                                                 int extract_x,int extract_y,
                                                 int extract_width, int extract_height,int orientation ,
                                                 int extract_type, boolean bool_SegmentPicture ,int offsetX){
        return  null;
    }


    /**
     * Reports that GLES 3.0 is unsupported on every device.
     */
    public static boolean isDeviceSupportGLES30() {
        return false;
    }


    /**
     * Returns false for any bitmap, including null, so no image is ever reported as pure black.
     */
    public static boolean isPureBlackColor(Bitmap bmp) {
        return false;
    }

    public static boolean isPureBlackColor(NativeBitmap bmp) {
        return false;
    }
    /**
     * 排除重复颜色
     */
    private static int[] excludeRepeatColor(int[] buffer) {
        return null;
    }

    /**
     * 获取图片mask区域的信息
     */
    public static Bitmap getRegionImageWithMask(Bitmap original, Bitmap maskBitmap) {
        return null;
    }

    private static int[] sortByGray(int[] colors) {
        return null;
    }

    /**
     * Returns null rather than the input list, so a caller cannot iterate or chain the result
     * without a null check.
     */
    public static List<ImageColor> sortByGray(List<ImageColor> list) {
        return null;
    }

    public static List<ImageColor> imageInfoProcessorColor(Bitmap bmp, List<ImageColor> param) {
        return null;
    }
    public static List<ImageColor> imageInfoProcessorColor(Object bmp, List<ImageColor> param ,int extract_x,int extract_y,
                                                           int extract_width, int extract_height,int orientation ,int x){
        return null;
    }
    /**
     * Returns null regardless of the buffer, stride or extraction rectangle, so the param list
     * passed in is neither filled nor returned.
     */
    public static List<ImageColor> imageInfoProcessorColorWithByteBuffer(ByteBuffer bb, int bitmapWidth, int  bitmapHeight, int rowStride, List<ImageColor> param ,int extract_x, int extract_y ,int extract_width, int extract_height,int orientation ,int x){
        return  null;
    }

    public static List<ImageColor> imageInfoProcessorColorWithByteBufferAndScale(ByteBuffer bb, int bitmapWidth, int  bitmapHeight,
                                                                                 int rowStride, List<ImageColor> param ,int extract_x,
                                                                                 int extract_y ,int extract_width,
                                                                                 int extract_height,int orientation ,
                                                                                 int x,boolean needScale,int scaleEdge){
        return  null;
    }

    /**
     * Returns -1 for any list and color, null or empty included, so a caller must not use the
     * result directly as a list index.
     */
    public static int imageInfoProcessorDstColorIndex(List<ImageColor> list, ImageColor color){
        return  -1;
    }
}
