/*
 * Configuration for the combined body detector (box, pose, contour, shoulder, neck, breast).
 * Public fields hold tuning values and model choices, an inherited option bitmask holds the
 * enabled features, and a native options object created in the constructor mirrors them.
 * syncOption() copies most fields and the mask into that object. syncOption(long) pushes the mask
 * and per-run values, such as the external box and the neck and breast smoothing, to a handle the
 * caller supplies. The native object is released in finalize.
 */
package com.renvozo.mtlab.MTAiInterface.MTBodyInOneModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTBodyInOneOption extends MTAiEngineOption {

    /**
     * 模型运行模式
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MTBodyInOneModelMode {
    }

    /**
     * Values for modelMode, poseModelMode and refineModelMode. Pose defaults to NCHWC4 (3), while
     * the other two default to AUTO (0).
     */
    public static final int MT_BODYINONE_MODEL_MODE_AUTO = 0; //默认微创，越界优化
    public static final int MT_BODYINONE_MODEL_MODE_COREML = 1; //coreml版本
    public static final int MT_BODYINONE_MODEL_MODE_NPU = 2;//NPU 加速版本
    public static final int MT_BODYINONE_MODEL_MODE_NCHWC4 = 3; //原始版本，采用NCHWC4
    /**
     * The model type fields default to 1, the value of MT_BODYINONE_MODEL_TYPE_MIDDLE.
     */
    public int neckModelType = 1;
    public int breastModelType = 1;
    public int modelMode = MT_BODYINONE_MODEL_MODE_AUTO;
    public int poseModelType = 1;
    public int poseModelMode = MT_BODYINONE_MODEL_MODE_NCHWC4;
    public int refineModelType = 1;
    public int refineModelMode = MT_BODYINONE_MODEL_MODE_AUTO;

    /**
     * 模型大小类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MTBodyInOneModelType {
    }

    /**
     * Values for the model type fields neckModelType, breastModelType, poseModelType and
     * refineModelType.
     */
    static final public int MT_BODYINONE_MODEL_TYPE_LARGE = 0;
    static final public int MT_BODYINONE_MODEL_TYPE_MIDDLE = 1;
    static final public int MT_BODYINONE_MODEL_TYPE_SMALL = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface MTBodyInOneAppScene {
    }

    /**
     * Values for appScene, which starts at NONE (2).
     */
    static final public int MT_BODYINONE_APP_SCENE_IMAGE = 0;
    static final public int MT_BODYINONE_APP_SCENE_VIDEO = 1;
    static final public int MT_BODYINONE_APP_SCENE_NONE = 2;
    public int appScene = MT_BODYINONE_APP_SCENE_NONE;

    /**
     * The tuning defaults from here through imageExpandBox are repeated as literals in
     * clearOption. Change a default in both places, or a cleared option will differ from a newly
     * built one.
     */
    public int smoothRadius = 5;
    public float smoothSigma = 15f;
    public int detectPeriod = 10;
    public float boxRatio = 1.1f;
    public int smoothKernelSize = 5;
    public int boxSmoothLenth = 5;
    public float boxSmoothSigma = 5f;
    public float iouThres = 0.7f;
    public boolean multiThread = true;
    public boolean trackEnable = true;
    public boolean enforceSingleBox = false;
    /**
     * Sent to the native side as a person count, through nativeSetBoxMultiPerson.
     */
    public int boxMultiPerson = 1;
    //false：BodyBox按原本逻辑进行，单一检测或者track  true：只进行检测，不使用track，可用于边框状态查询
    public boolean boxInstanceMode = false;
    public boolean poseFastMode = true; //相同大小图，Pose关键点兼顾效果和速度
    public boolean cameraMode = true; //相机预览模式，其它模式可关闭该属性
    public boolean contourUseMainThread = false; //false: 检测在子线程中运行，提高性能，true：子线程在主线程中实现，提高精度
    public boolean shoulderUseMainThread = false; //false: 检测在子线程中运行，提高性能，true：子线程在主线程中实现，提高精度
    public boolean neckUseMainThread = false; //false: 检测在子线程中运行，提高性能，true：子线程在主线程中实现，提高精度
    public boolean breastUseMainThread = false; //false: 检测在子线程中运行，提高性能，true：子线程在主线程中实现，提高精度
    /**
     * Sent only by syncOption(long), along with the neck and breast smoothing values below,
     * clearBuffer, box and imageExpandBox; syncOption() does not send them.
     */
    public boolean neckUseMask = false; //false: 颈部精度不好，但速度快，true：颈部精度好，但速度不快
    public float neckSmoothSigma = 3.0f;
    public float neckSmoothNormalizer = 0.01f; //归一化尺度因子，实际操作时除以二次方
    public float breastSmoothSigma = 3.0f;
    public float breastSmoothNormalizer = 0.01f;//归一化尺度因子，实际操作时除以二次方
    public boolean contourFp16 = true; //Contour模型是否fp16版本，fp16占用内存小，运行速度快
    public boolean poseModel33 = false; //是否Pose33关键点模型
    public boolean clearBuffer = false; //是否启用BodyInOne buffer管理，如果开启，在run函数中buffer全盘更新
    public boolean imageExpandBox = false; //image模式下是否对检测框扩展后再输入网络

    //外部指定人体框传递给contour模型
    public float[] box = null;

    //参数标记
    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {
    }

    /**
     * The feature flags are distinct powers of two, combined with bitwise OR in option. For
     * example, BOX | POSE | CONTOUR = 2 + 4 + 8 = 14. BOX_REFINE is 256 and POSE_REFINE is 512,
     * out of declaration order.
     */
    static final public long MT_BODYINONE_ENABLE_NONE = 0;
    //开启接口耗时统计
    static final public long MT_BODYINONE_ENABLE_TIME = 1;
    //BodyBox人体外接框
    static final public long MT_BODYINONE_ENABLE_BOX = 2;
    //人体姿态
    static final public long MT_BODYINONE_ENABLE_POSE = 4;
    //人体轮廓
    static final public long MT_BODYINONE_ENABLE_CONTOUR = 8;
    //人体肩颈
    static final public long MT_BODYINONE_ENABLE_SHOULDER = 16;
    //人体颈部
    static final public long MT_BODYINONE_ENABLE_NECK = 32;
    //人体胸部
    static final public long MT_BODYINONE_ENABLE_BREAST = 64;
    //多线程检测开关
    static final public long MT_BODYINONE_ENABLE_RT_MULTI = 128;
    //Pose关键点矫正之后处理
    static final public long MT_BODYINONE_ENABLE_POSE_REFINE = 512;
    //Box框矫正之后处理
    static final public long MT_BODYINONE_ENABLE_BOX_REFINE = 256;
    //轮廓矫正之后处理
    static final public long MT_BODYINONE_ENABLE_CONTOUR_REFINE = 1024;

    /* native实现 */
    private long mNativeInstance = 0;

    /**
     * The handle is created once per object and owned by it until finalize destroys it. Every
     * native setter below takes it, or a caller's handle, as its first argument.
     */
    public MTBodyInOneOption() {
        if (0 == mNativeInstance) {
            mNativeInstance = nativeCreateInstance();
        }
    }

    /**
     * Destroys the native object, and lets the superclass finalize even if that call throws.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            nativeDestroyInstance(mNativeInstance);
        } finally {
            super.finalize();
        }
    }

    /**
     * Returns the fixed type code 30 for this option class.
     */
    @Override
    public int detectorType() {
        return 30;
    }

    @Override
    public long getNativeInstance() {
        return mNativeInstance;
    }

    /**
     * Clears the Java mask and the native mask first, then restores each tuning field and box to
     * its declared default. neckModelType, breastModelType, poseModelType, refineModelType, the
     * three mode fields and appScene keep their current values, so a value set earlier survives a
     * clear.
     */
    @Override
    public void clearOption() {
        option = 0;
        nativeClearOption(mNativeInstance);
        smoothRadius = 5;
        smoothSigma = 15f;
        detectPeriod = 10;
        boxRatio = 1.1f;
        smoothKernelSize = 5;
        boxSmoothLenth = 5;
        boxSmoothSigma = 5f;
        iouThres = 0.7f;
        multiThread = true;
        trackEnable = true;
        clearBuffer = false;
        enforceSingleBox = false;
        boxMultiPerson = 1;
        boxInstanceMode = false;
        poseFastMode = true;
        cameraMode = true;
        contourUseMainThread = false;
        shoulderUseMainThread = false;
        neckUseMainThread = false;
        breastUseMainThread = false;
        neckUseMask = false;
        neckSmoothSigma = 3.0f;
        neckSmoothNormalizer = 0.01f;
        breastSmoothSigma = 3.0f;
        breastSmoothNormalizer = 0.01f;
        contourFp16 = true;
        poseModel33 = false;
        imageExpandBox = false;
        box = null;
    }

    /**
     * Pushes tuning, threading and model fields to this object's own native instance, one setter
     * per field. It then sends the option mask, then cameraMode, contourFp16 and poseModel33.
     * Field changes made after this call reach the native side only on the next syncOption().
     */
    @Override
    public void syncOption() {
        nativeSetSmoothRadius(mNativeInstance, smoothRadius);
        nativeSetSmoothSigma(mNativeInstance, smoothSigma);
        nativeSetDetectPeriod(mNativeInstance, detectPeriod);
        nativeSetBoxRatio(mNativeInstance, boxRatio);
        nativeSetSmoothKernelSize(mNativeInstance, smoothKernelSize);
        nativeSetBoxSmoothLenth(mNativeInstance, boxSmoothLenth);
        nativeSetBoxSmoothSigma(mNativeInstance, boxSmoothSigma);
        nativeSetIouThres(mNativeInstance, iouThres);
        nativeSetMultiThread(mNativeInstance, multiThread);
        nativeSetTrackEnable(mNativeInstance, trackEnable);
        nativeSetEnforceSingleBox(mNativeInstance, enforceSingleBox);
        nativeSetBoxMultiPerson(mNativeInstance, boxMultiPerson);
        nativeSetBoxInstanceMode(mNativeInstance, boxInstanceMode);
        nativeSetPoseFastMode(mNativeInstance, poseFastMode);
        nativeSetContourUseMainThread(mNativeInstance, contourUseMainThread);
        nativeSetShoulderUseMainThread(mNativeInstance, shoulderUseMainThread);
        nativeSetNeckUseMainThread(mNativeInstance, neckUseMainThread);
        nativeSetBreastUseMainThread(mNativeInstance, breastUseMainThread);
        nativeSetMTBodyInOneNeckModelType(mNativeInstance, neckModelType);
        nativeSetMTBodyInOneBreastModelType(mNativeInstance, breastModelType);
        nativeSetMTBodyInOneModelMode(mNativeInstance, modelMode);
        nativeSetMTBodyInOnePoseModelType(mNativeInstance, poseModelType);
        nativeSetMTBodyInOnePoseModelMode(mNativeInstance, poseModelMode);
        nativeSetMTBodyInOneRefineModelType(mNativeInstance, refineModelType);
        nativeSetMTBodyInOneRefineModelMode(mNativeInstance, refineModelMode);
        nativeSetMTBodyInOneAppScene(mNativeInstance, appScene);
        nativeSetOption(mNativeInstance, option);
        nativeSetCameraMode(mNativeInstance, cameraMode);
        nativeSetContourFp16(mNativeInstance, contourFp16);
        nativeSetPoseModel33(mNativeInstance, poseModel33);
    }

    /**
     * Writes to the handle passed in, not mNativeInstance. It sends the feature mask through the
     * enable call, then clearBuffer, the external box, the neck and breast smoothing,
     * imageExpandBox and boxInstanceMode. box may be null, which is its value after clearOption.
     */
    public void syncOption(long nativeInstance) {
        nativeEnableDetectBodyInOne(nativeInstance, option);
        nativeSetClearBuffer(nativeInstance, clearBuffer);
        nativeSetBox(nativeInstance, box);
        nativeSetNeckUseMask(nativeInstance, neckUseMask);
        nativeSetNeckSmoothSigma(nativeInstance, neckSmoothSigma);
        nativeSetNeckSmoothNormalizer(nativeInstance, neckSmoothNormalizer);
        nativeSetBreastSmoothSigma(nativeInstance, breastSmoothSigma);
        nativeSetBreastSmoothNormalizer(nativeInstance, breastSmoothNormalizer);
        nativeSetImageExpandBox(nativeInstance, imageExpandBox);
        nativeSetBoxInstanceModeForRun(nativeInstance, boxInstanceMode);
    }

    /**
     * Static native bindings. Each setter takes a handle and one field value. nativeCreateInstance
     * returns a new handle, while nativeClearOption and nativeDestroyInstance take only the
     * handle.
     */
    native private static void nativeClearOption(long nativeInstance);

    native private static long nativeCreateInstance();

    native private static void nativeDestroyInstance(long nativeInstance);

    native private static void nativeEnableDetectBodyInOne(long nativeInstance, long option);

    /**
     * Receives the float array as it stands, including null.
     */
    native private static void nativeSetBox(long nativeInstance, float[] box);

    native private static void nativeSetSmoothRadius(long nativeInstance, int smooth_radius);

    native private static void nativeSetSmoothSigma(long nativeInstance, float sigma);

    native private static void nativeSetDetectPeriod(long nativeInstance, int detect_period);

    native private static void nativeSetBoxRatio(long nativeInstance, float ratio);

    native private static void nativeSetSmoothKernelSize(long nativeInstance, int smooth_kernel_size);

    native private static void nativeSetBoxSmoothLenth(long nativeInstance, int box_smooth_size);

    native private static void nativeSetBoxSmoothSigma(long nativeInstance, float sigma);

    native private static void nativeSetIouThres(long nativeInstance, float thres);

    native private static void nativeSetMultiThread(long nativeInstance, boolean enable);

    native private static void nativeSetTrackEnable(long nativeInstance, boolean enable);

    native private static void nativeSetClearBuffer(long nativeInstance, boolean enable);

    native private static void nativeSetEnforceSingleBox(long nativeInstance, boolean enable);

    native private static void nativeSetBoxInstanceMode(long nativeInstance, boolean enable);

    /**
     * Counterpart of nativeSetBoxInstanceMode, used by syncOption(long) on the caller's handle.
     */
    native private static void nativeSetBoxInstanceModeForRun(long nativeInstance, boolean enable);

    native private static void nativeSetBoxMultiPerson(long nativeInstance, int person_num);

    native private static void nativeSetPoseFastMode(long nativeInstance, boolean enable);

    native private static void nativeSetCameraMode(long nativeInstance, boolean enable);

    native private static void nativeSetContourUseMainThread(long nativeInstance, boolean enable);

    native private static void nativeSetShoulderUseMainThread(long nativeInstance, boolean enable);

    native private static void nativeSetNeckUseMainThread(long nativeInstance, boolean enable);

    native private static void nativeSetBreastUseMainThread(long nativeInstance, boolean enable);

    native private static void nativeSetNeckUseMask(long nativeInstance, boolean enable);

    native private static void nativeSetNeckSmoothSigma(long nativeInstance, float sigma);

    native private static void nativeSetNeckSmoothNormalizer(long nativeInstance, float normal);

    native private static void nativeSetBreastSmoothSigma(long nativeInstance, float sigma);

    native private static void nativeSetBreastSmoothNormalizer(long nativeInstance, float normal);

    native private static void nativeSetContourFp16(long nativeInstance, boolean enable);

    native private static void nativeSetPoseModel33(long nativeInstance, boolean enable);

    native private static void nativeSetImageExpandBox(long nativeInstance, boolean enable);

    native private static void nativeSetMTBodyInOneAppScene(long nativeInstance, int app_scene);

    native private static void nativeSetMTBodyInOneModelMode(long nativeInstance, int model_mode);

    native private static void nativeSetMTBodyInOneNeckModelType(long nativeInstance, int model_type);

    native private static void nativeSetMTBodyInOneBreastModelType(long nativeInstance, int model_type);

    native private static void nativeSetMTBodyInOnePoseModelType(long nativeInstance, int model_type);

    native private static void nativeSetMTBodyInOnePoseModelMode(long nativeInstance, int model_mode);

    native private static void nativeSetMTBodyInOneRefineModelType(long nativeInstance, int model_type);

    native private static void nativeSetMTBodyInOneRefineModelMode(long nativeInstance, int model_mode);

    /**
     * Writes the whole feature mask to this object's instance; syncOption(long) uses
     * nativeEnableDetectBodyInOne for the caller's handle instead.
     */
    native private static void nativeSetOption(long nativeInstance, long option);
}
