/*
 * Declares static render entry points that take a source as an android Bitmap or a NativeBitmap,
 * plus a plist path, a 3D flag and an alpha. Some overloads also take face data, points, textures,
 * a style id and random resources, and all report a status code. Every renderProc_online overload
 * returns STATE_RENDER_FAILED and the remaining methods return false or null. set3DFaceModelPath
 * does nothing, so no method changes its inputs or any field here. Callers compare render results
 * against the STATE_RENDER_* constants below, of which only the failed value 0 is ever produced.
 */
package com.renvozo.mtimagekit.business.imageCore;

import android.graphics.Bitmap;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtimagekit.staticClass.imageprocess.MTIKStaticInterPoint;
import com.renvozo.mtimagekit.staticClass.imageprocess.MTIKStaticOldFaceData;

/**
 * @description 部分滤镜处理相关的 C++ 接口。
 * <p>
 */
public class MTIKFilterProcessor {
    public static final int DEFAULT_RANDOM_ID = 1;
    /**
     * Public and mutable, but never written in this class. set3DFaceModelPath does not store its
     * argument here.
     */
    public static String PATH_3D_MODEL;

    /**
     * The smallest overload with face data and points. It returns STATE_RENDER_FAILED (0) rather
     * than STATE_RENDER_OK (1), so a test for success on its result fails.
     */
    public static int renderProc_online(NativeBitmap originRender, MTIKStaticOldFaceData faceCounter, MTIKStaticInterPoint multiPoints, String plistPath, boolean is3DForm, float alpha) {
        return STATE_RENDER_FAILED;
    }

    /**
     * Adds four NativeBitmap textures, a styleId and handlerData1, and still returns
     * STATE_RENDER_FAILED.
     */
    public static int renderProc_online(NativeBitmap originRender, MTIKStaticOldFaceData faceCounter, MTIKStaticInterPoint multiPoints, String plistPath, boolean is3DForm, float alpha,
                                        NativeBitmap maskTexture, NativeBitmap backgroundTexture, NativeBitmap groundTruthTexture, NativeBitmap environmentMapTexture, int styleId, NativeBitmap handlerData1) {
        return STATE_RENDER_FAILED;
    }

    /**
     * The same texture set, but passed as android Bitmaps.
     */
    public static int renderProc_online(NativeBitmap originRender, MTIKStaticOldFaceData faceCounter, MTIKStaticInterPoint multiPoints, String plistPath, boolean is3DForm, float alpha,
                                        Bitmap maskTexture, Bitmap backgroundTexture, Bitmap groundTruthTexture, Bitmap environmentMapTexture, int styleId, Bitmap handlerData1) {
        return STATE_RENDER_FAILED;
    }

    /**
     * The Bitmap texture set with randomId and randomResource appended.
     */
    public static int renderProc_online(NativeBitmap originRender, MTIKStaticOldFaceData faceCounter, MTIKStaticInterPoint multiPoints, String plistPath, boolean is3DForm, float alpha,
                                        Bitmap maskTexture, Bitmap backgroundTexture, Bitmap groundTruthTexture, Bitmap environmentMapTexture, int styleId,
                                        Bitmap handlerData1, int randomId, int[] randomResource) {
        return STATE_RENDER_FAILED;
    }

    /**
     * Takes only mask and background textures, with no ground-truth or environment-map texture.
     */
    public static int renderProc_online(NativeBitmap originRender, MTIKStaticOldFaceData faceCounter, MTIKStaticInterPoint multiPoints, String plistPath, boolean is3DForm, float alpha,
                                        NativeBitmap maskTexture, NativeBitmap backgroundTexture, int styleId, NativeBitmap handlerData1) {
        return STATE_RENDER_FAILED;
    }

    /**
     * The two-texture form with randomId and randomResource appended.
     */
    public static int renderProc_online(NativeBitmap originRender, MTIKStaticOldFaceData faceCounter, MTIKStaticInterPoint multiPoints, String plistPath, boolean is3DForm, float alpha,
                                        NativeBitmap maskTexture, NativeBitmap backgroundTexture, int styleId, NativeBitmap handlerData1,
                                        int randomId, int[] randomResource) {
        return STATE_RENDER_FAILED;
    }

    /**
     * The android Bitmap source counterpart of the first overload.
     */
    public static int renderProc_online(Bitmap originRender, MTIKStaticOldFaceData faceCounter, MTIKStaticInterPoint multiPoints, String plistPath, boolean is3DForm, float alpha) {
        return STATE_RENDER_FAILED;
    }

    /**
     * An android Bitmap source with the full Bitmap texture set.
     */
    public static int renderProc_online(Bitmap originRender, MTIKStaticOldFaceData faceCounter, MTIKStaticInterPoint multiPoints, String plistPath, boolean is3DForm, float alpha,
                                        Bitmap maskTexture, Bitmap backgroundTexture, Bitmap groundTruthTexture, Bitmap environmentMapTexture, int styleId, Bitmap handlerData1) {
        return STATE_RENDER_FAILED;
    }

    /**
     * Forms with a source and plist but no face data or points. Each returns 0.
     */
    public static int renderProc_online(NativeBitmap changedMap, String plistPath, boolean is3DForm, float alpha) {
        return STATE_RENDER_FAILED;
    }

    public static int renderProc_online(Bitmap changedMap, String plistPath, boolean is3DForm, float alpha) {
        return STATE_RENDER_FAILED;
    }

    /**
     * Adds face data but still takes no interpolated points.
     */
    public static int renderProc_online(NativeBitmap changedMap, MTIKStaticOldFaceData faceCounter, String plistPath, boolean is3DForm, float alpha) {
        return STATE_RENDER_FAILED;
    }

    public static int renderProc_online(Bitmap changedMap, MTIKStaticOldFaceData faceCounter, String plistPath, boolean is3DForm, float alpha) {
        return STATE_RENDER_FAILED;
    }

    /**
     * Random-resource variants of the shorter overloads, each still returning STATE_RENDER_FAILED.
     */
    public static int renderProc_online(Bitmap changedMap, String plistPath, boolean is3DForm, float alpha,
                                        int randomId, int[] randomResource) {
        return STATE_RENDER_FAILED;
    }

    public static int renderProc_online(NativeBitmap changedMap, MTIKStaticOldFaceData faceCounter, String plistPath, boolean is3DForm, float alpha,
                                        int randomId, int[] randomResource) {
        return STATE_RENDER_FAILED;
    }

    public static int renderProc_online(Bitmap changedMap, MTIKStaticOldFaceData faceCounter, String plistPath, boolean is3DForm, float alpha,
                                        int randomId, int[] randomResource) {
        return STATE_RENDER_FAILED;
    }

    /**
     * The full NativeBitmap texture set with random resources.
     */
    public static int renderProc_online(NativeBitmap originRender, MTIKStaticOldFaceData faceCounter, MTIKStaticInterPoint multiPoints, String plistPath, boolean is3DForm, float alpha,
                                        NativeBitmap maskTexture, NativeBitmap backgroundTexture, NativeBitmap groundTruthTexture, NativeBitmap environmentMapTexture, int styleId,
                                        NativeBitmap handlerData1, int randomId, int[] randomResource) {
        return STATE_RENDER_FAILED;
    }

    /**
     * Face data and points with random resources but no textures.
     */
    public static int renderProc_online(NativeBitmap originRender, MTIKStaticOldFaceData faceCounter, MTIKStaticInterPoint multiPoints, String plistPath, boolean is3DForm, float alpha,
                                        int randomId, int[] randomResource) {
        return STATE_RENDER_FAILED;
    }

    public static int renderProc_online(Bitmap originRender, MTIKStaticOldFaceData faceCounter, MTIKStaticInterPoint multiPoints, String plistPath, boolean is3DForm, float alpha,
                                        Bitmap maskTexture, Bitmap backgroundTexture, Bitmap groundTruthTexture, Bitmap environmentMapTexture, int styleId,
                                        Bitmap handlerData1, int randomId, int[] randomResource) {
        return STATE_RENDER_FAILED;
    }

    /**
     * The android Bitmap source form of the overload above.
     */
    public static int renderProc_online(Bitmap originRender, MTIKStaticOldFaceData faceCounter, MTIKStaticInterPoint multiPoints, String plistPath, boolean is3DForm, float alpha,
                                        int randomId, int[] randomResource) {
        return STATE_RENDER_FAILED;
    }

    /**
     * Ignores plistPath and leaves PATH_3D_MODEL unchanged.
     */
    public static void set3DFaceModelPath(String plistPath) {
        //do nothing
    }

    /**
     * The alpha and cutout methods return null, so a caller must check for null before indexing
     * the array.
     */
    public static int[] renderAlphaProc(Bitmap scaledContent) { return null; }

    public static int[] renderAlphaProc(NativeBitmap scaledContent) {
        return null;
    }

    /**
     * Returns null for any input and any lineWidth.
     */
    public static Bitmap renderBitmapCutoutRegionProcess(Bitmap scaledHalfBitmap, int lineWidth) {return null;}

    public static int[] renderCutoutProc(NativeBitmap scaledCutoutContent) {
        return null;
    }

    public static int[] renderCutoutProc(Bitmap scaledCutoutContent) {
        return null;
    }

    /**
     * Returns false without reading either byte buffer or mAlpha.
     */
    public static boolean renderGrainFilter(byte[] nativeBitmap, byte[] maskInBuffer, float mAlpha) {
        return false;
    }

    /**
     * Both LUT overloads return false, whether the source is a NativeBitmap or an android Bitmap.
     */
    public static boolean renderLutProc(NativeBitmap nativeBitmap, String filterPath, float alpha){
        return false;
    }

    public static boolean renderLutProc(Bitmap nativeBitmap, String filterPath, float alpha){
        return false;
    }

    /**
     * 贴纸异常
     */
    public static final int STATE_RENDER_FAILED = 0;
    /**
     * 贴纸正常
     */
    public static final int STATE_RENDER_OK = 1;
    /**
     * 贴纸需要重刷
     */
    public static final int STATE_RENDER_UPDATE = -1;
}
