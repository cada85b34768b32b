package com.renvozo.mtimagekit.business.imageCore;

import android.graphics.Bitmap;

import com.renvozo.core.parse.MteDict;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtimagekit.staticClass.imageprocess.MTIKStaticOldFaceData;

/**
 * @description 底层模糊相关算法的 C++ 接口。
 * <p>
 */
public class MTIKBlurProcessor {

    //默认眩光程度
    public static final int DEFAULT_FLARE_VALUE = 0;
    //默认运动模糊的角度
    public static final int DEFAULT_MOTION_DEGREE = 0;

    /**
     * These are the values accepted by the focusType overloads of filmFocus. TYPE_FOCUS_NORMAL is
     * 0.
     */
    public static final int TYPE_FOCUS_1 = 1;
    public static final int TYPE_FOCUS_BEAUTYPLUS = 2;
    public static final int TYPE_FOCUS_NORMAL = 0;


    /**
     * 局部模糊
     *
     * @param src
     * @param data
     * @param widthRatio    临界区域宽(相对于短边的比例)
     * @param centerYRatio  中心点Y(固定X为中心，放在centerX内处理)
     * @param distanceRatio 临界区域距中心点的距离(相对于分辨率短边的比例)
     * @param gradientRatio 临界区域到正常区域或模糊区域过渡时的渐变梯度(相对于分辨率短边的比例)
     * @param circleRatio   羽化圈圈大小
     * @param angle         背景模糊时，羽化圈圈的压扁程度（全屏为0°）
     * @param alphaRatio    圈圈外的背景透明值（相对于原模糊值得比例）
     * @return 是否处理成功
     */
    public static boolean filmFocus(Bitmap src, MTIKStaticOldFaceData data, float widthRatio, float centerYRatio, float distanceRatio, float gradientRatio, float circleRatio, float angle, float alphaRatio) {
        // Every method in this class returns false or 0 here, so callers must handle the failure
        // result on every path.
        return false;
    }

    /**
     * The Bitmap overloads below mirror the NativeBitmap ones. Choose by the image type the caller
     * already holds.
     */
    public static boolean filmFocus(Bitmap src, MTIKStaticOldFaceData data) {
        return false;
    }

    public static boolean filmFocus(Bitmap src, MTIKStaticOldFaceData data, boolean smooth) {
        return false;
    }

    /**
     * 聚焦（局部模糊）
     *
     * @param src           要处理的bitmap
     * @param faceData      人脸数据
     * @param widthRatio    临界区域宽(相对于短边的比例)
     * @param centerYRatio  中心点Y(固定X为中心，放在centerX内处理)
     * @param distanceRatio 临界区域距中心点的距离(相对于分辨率短边的比例)
     * @param gradientRatio 临界区域到正常区域或模糊区域过渡时的渐变梯度(相对于分辨率短边的比例)
     * @param circleRatio   羽化圈圈大小
     * @param angle         背景模糊时，羽化圈圈的压扁程度（全屏为0°）
     * @param alphaRatio    圈圈外的背景透明值（相对于原模糊值得比例）
     * @param smooth        是否需要美颜
     * @return 是否处理成功
     */
    public static boolean filmFocus(Bitmap src, MTIKStaticOldFaceData faceData, float widthRatio, float centerYRatio, float distanceRatio, float gradientRatio, float circleRatio, float angle, float alphaRatio, boolean smooth) {
        return false;
    }

    /**
     * The config dictionary and alpha form a separate path from the ratio parameters.
     */
    public static boolean filmFocus(Bitmap src, MTIKStaticOldFaceData faceData, MteDict config, float alpha) {
        return false;
    }

    public static boolean filmFocus(NativeBitmap src, MTIKStaticOldFaceData data, boolean smooth) {
        return false;
    }

    public static boolean filmFocus(NativeBitmap src, MTIKStaticOldFaceData data) {
        return false;
    }

    /**
     * This overload takes no face data, so only the geometry ratios apply.
     */
    public static boolean filmFocus(NativeBitmap src, float widthRatio, float centerYRatio, float distanceRatio, float gradientRatio) {
        return false;
    }

    /**
     * 局部模糊
     *
     * @param src
     * @param data
     * @param widthRatio    临界区域宽(相对于短边的比例)
     * @param centerYRatio  中心点Y(固定X为中心，放在centerX内处理)
     * @param distanceRatio 临界区域距中心点的距离(相对于分辨率短边的比例)
     * @param gradientRatio 临界区域到正常区域或模糊区域过渡时的渐变梯度(相对于分辨率短边的比例)
     * @param circleRatio   羽化圈圈大小
     * @param angle         背景模糊时，羽化圈圈的压扁程度（全屏为0°）
     * @param alphaRatio    圈圈外的背景透明值（相对于原模糊值得比例）
     * @return 是否处理成功
     */
    public static boolean filmFocus(NativeBitmap src, MTIKStaticOldFaceData data, float widthRatio, float centerYRatio, float distanceRatio, float gradientRatio, float circleRatio, float angle, float alphaRatio) {
        return false;
    }

    /**
     * 局部模糊
     *
     * @param src           要处理的bitmap
     * @param smooth        是否需要美颜
     * @param widthRatio    临界区域宽(相对于短边的比例)
     * @param centerYRatio  中心点Y(固定X为中心，放在centerX内处理)
     * @param distanceRatio 临界区域距中心点的距离(相对于分辨率短边的比例)
     * @param gradientRatio 临界区域到正常区域或模糊区域过渡时的渐变梯度(相对于分辨率短边的比例)
     * @param circleRatio   羽化圈圈大小
     * @param angle         背景模糊时，羽化圈圈的压扁程度（全屏为0°）
     * @param alphaRatio    圈圈外的背景透明值（相对于原模糊值得比例）
     * @return 是否处理成功
     */
    public static boolean filmFocus(NativeBitmap src, MTIKStaticOldFaceData data,
                                    float widthRatio, float centerYRatio, float distanceRatio, float gradientRatio, float circleRatio, float angle, float alphaRatio, boolean smooth) {

        return false;
    }

    /**
     * 聚焦（局部模糊）
     *
     * @param src       要处理的bitmap
     * @param faceData  人脸数据
     * @param focusType 模糊类型，例如：TYPE_FOCUS_NORMAL， TYPE_FOCUS_1， TYPE_FOCUS_BEAUTYPLUS
     * @return 是否处理成功
     */
    public static boolean filmFocus(NativeBitmap src, MTIKStaticOldFaceData faceData, int focusType) {
        // focusType is expected to be one of the TYPE_FOCUS_* constants above.
        return false;
    }

    /**
     * 聚焦（局部模糊）
     *
     * @param src          要处理的bitmap
     * @param faceData     人脸数据
     * @param focusType    模糊类型，例如：TYPE_FOCUS_NORMAL， TYPE_FOCUS_1， TYPE_FOCUS_BEAUTYPLUS
     * @param isCircleType 是否为圆形模式
     * @return 是否处理成功
     */
    public static boolean filmFocus(NativeBitmap src, MTIKStaticOldFaceData faceData, int focusType, boolean isCircleType) {
        return false;
    }

    public static boolean filmFocus(NativeBitmap src, MTIKStaticOldFaceData faceData, MteDict config, float alpha) {
        return false;
    }

    /**
     * Returns false. The caller's bitmap should be treated as not processed.
     */
    public static boolean mosaicBlock(NativeBitmap bitmap, int density) {
        return false;
    }

    /**
     * 运动模糊
     *
     * @param bitmap        要处理的bitmap
     * @param percentWeight 模糊强度
     * @param angle         模糊角度
     * @return 是否处理成功
     */
    public static boolean motionBlur(NativeBitmap bitmap, float percentWeight, int angle) {
        // The angle is an int in degrees. DEFAULT_MOTION_DEGREE is 0.
        return false;
    }

    /**
     * 径向变焦模糊
     *
     * @param bitmap 要处理的bitmap
     * @return 是否处理成功
     */
    public static boolean radiusZoomBlur(NativeBitmap bitmap, int density) {
        return false;
    }


    /**
     * The overload without premultiplied leaves that choice to the other overload.
     */
    public static boolean stackBlur(NativeBitmap src, int scaleLev) {
        return false;
    }

    public static boolean stackBlur(NativeBitmap src, int scaleLev, boolean premultiplied) {
        return false;
    }

    /**
     * Same as stackBlur, but for an android.graphics.Bitmap.
     */
    public static boolean stackBlur_bitmap(Bitmap src, int scaleLev) {
        return false;
    }

    public static boolean stackBlur_bitmap(Bitmap src, int scaleLev, boolean premultiplied) {
        return false;
    }

    /**
     * Returns 0 for any width, height and level, so callers get a radius of 0.
     */
    public static int getStackBlurRaiuds(int w, int h, int scaleLev) {
        return 0;
    }


}
