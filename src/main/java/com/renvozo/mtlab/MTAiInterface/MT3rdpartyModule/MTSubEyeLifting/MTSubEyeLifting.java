/*
 * Wraps a native eye lifting engine whose handle is created in the constructor and stored in
 * mInstance. init, loadModel and loadShader hand that handle to native code, along with paths,
 * enum codes and the app's AssetManager. prepare and process pass an image pointer together with
 * per-face data. Each method returns the native boolean directly, and the Java side keeps no other
 * state and checks no call order.
 */
package com.renvozo.mtlab.MTAiInterface.MT3rdpartyModule.MTSubEyeLifting;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.PointF;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineNativeBase;

import java.util.ArrayList;

public class MTSubEyeLifting extends MTAiEngineNativeBase {

    /**
     * Codes are explicit: AUTO 0, CPU 1, OpenGL 2 and Core ML 10. value() therefore keeps the gap
     * before Core ML instead of using ordinals.
     */
    public enum EyeLiftingDeviceType {

        /**
         * 自动选择最优配置.
         */
        EyeLifting_AUTO(0),

        /**
         * CPU.
         */
        EyeLifting_CPU(1),

        /**
         * OpenGL.
         */
        EyeLifting_OPENGL(2),

        /**
         * 苹果coreML.
         */
        EyeLifting_COREML(10);

        int value;

        EyeLiftingDeviceType(int v) {
            value = v;
        }

        public int value() {
            return value;
        }
    }

    /**
     * value() returns the ordinal, so SEGMENT is 0 and INPAINTING is 1. Reordering the constants
     * changes what loadModel sends.
     */
    public enum EyeLiftingModelType {

        /**
         * 分割模型.
         */
        EyeLifting_SEGMENT,

        /**
         * INPAINTING模型.
         */
        EyeLifting_INPAINTING;

        public int value() {
            return ordinal();
        }
    }

    /**
     * Per-face settings handed to native process. The defaults select the first face and set both
     * eye weights to 0.
     */
    public static class EyeLiftingProcessParameter {

        /**
         * 人脸下标, -1表示第一张人脸.
         */
        public int faceID = -1;

        /**
         * 左眼缩放比例.
         */
        public float leftEyeWeight = 0;

        /**
         * 右眼缩放比例.
         */
        public float rightEyeWeight = 0;
    }

    /**
     * Native handle, 0 before creation and after release.
     */
    private long mInstance;

    private final Context mContext;

    /**
     * Instantiates a new MTSubEyeLifting.
     *
     * @param context the context
     */
    public MTSubEyeLifting(Context context) {
        mContext = context;

        // If the Runnable given to handleUnsatisfiedLinkError does not finish, mInstance stays 0.
        handleUnsatisfiedLinkError(new Runnable() {
            @Override
            public void run() {
                mInstance = nativeCreate();
            }
        });
    }

    /**
     * Release resources under MTSubEyeLifting.
     */
    public void release() {
        nativeDestroy(mInstance);
        // Clearing the handle means that when finalize runs after an explicit release, it passes 0
        // rather than the freed pointer.
        mInstance = 0;
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    /**
     * 初始化.
     */
    public boolean init() {
        return nativeInit(mInstance);
    }

    /**
     * 加载模型.
     *
     * @param modelPath 模型存储目录
     * @param deviceType 设备类型
     * @param modelType 模型类型
     * @return 加载模型是否成功
     */
    public boolean loadModel(
            String modelPath,
            EyeLiftingDeviceType deviceType,
            EyeLiftingModelType modelType) {

        // The model path is supplied on each call and not stored, so separate loadModel calls can
        // use different directories and model types.
        return nativeLoadModel(
                mInstance,
                modelPath,
                deviceType.value(),
                modelType.value(),
                mContext.getAssets());
    }
    /**
     * 加载着色器.
     *
     * @param modulePath 着色器存储目录
     * @return 加载着色器是否成功
     */

    public boolean loadShader(String modulePath) {
        return nativeLoadShader(
                mInstance,
                modulePath,
                mContext.getAssets());
    }

    /**
     * 准备数据.
     *
     * @param image 图片
     * @param faces 人脸信息
     * @return 准备数据是否成功
     */
    public boolean prepare(MTAiEngineImage image, ArrayList<PointF[]> faces) {
        // faces is a list of landmark arrays passed as Java objects; only the image is unwrapped
        // to its native pointer.
        return nativePrepare(
                mInstance,
                image.getNativeInstance(),
                faces);
    }

    /**
     * 运行.
     *
     * @param image 图片
     * @param faces 目标位置信息
     * @return 运行是否成功
     */
    public boolean process(MTAiEngineImage image, ArrayList<EyeLiftingProcessParameter> faces) {
        // Each list entry carries a face index and two eye weights, and the list goes to native
        // code unchanged.
        return nativeProcess(
                mInstance,
                image.getNativeInstance(),
                faces);
    }

    static private native long nativeCreate();

    static private native void nativeDestroy(long instance);

    static private native boolean nativeInit(long instance);

    static private native boolean nativeLoadModel(long instance,
                                                  String modelPath,
                                                  int deviceType,
                                                  int modelType,
                                                  AssetManager assetMgr);

    static private native boolean nativeLoadShader(long instance,
                                                  String modulePath,
                                                  AssetManager assetMgr);


    static private native boolean nativePrepare(long instance,
                                                long image,
                                                ArrayList<PointF[]> faces);


    static private native boolean nativeProcess(long instance,
                                                long image,
                                                ArrayList<EyeLiftingProcessParameter> faces);
}
