/*
 * Wraps a native texture inpainting engine behind one opaque handle, created in the constructor
 * and kept in instance. Two setters only store directory strings, and init later reads them
 * together with the device code, the layout code and the app's AssetManager. After init,
 * prepareSize and prepareMask give the same handle an image size and three mask images. The run
 * methods then pass MTAiEngineImage native pointers in and get new MTAiEngineImage objects, or a
 * list of them, back. Every call forwards instance unchanged, so after release each later call
 * passes 0 to native code.
 */
package com.renvozo.mtlab.MTAiInterface.MT3rdpartyModule.MTSubDLTextureInpainting;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.PointF;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineNativeBase;

import java.util.ArrayList;

public class MTSubDLTextureInpainting extends MTAiEngineNativeBase {

    /**
     * The Device type.
     */
    public enum DLTextureInpaintingDeviceType {

        /**
         * CPU.
         */
        DLTextureInpaintingDeviceType_CPU(0),

        /**
         * OpenCL.
         */
        DLTextureInpaintingDeviceType_CL(3),

        /**
         * METAL.
         */
        DLTextureInpaintingDeviceType_METAL(6),

        /**
         * CORE_ML.
         */
        DLTextureInpaintingDeviceType_COREML(10);

        int value;

        DLTextureInpaintingDeviceType(int v) {
            value = v;
        }

        public int value() {
            return value;
        }
    }

    /**
     * The Layout type.
     */
    public enum DLTextureInpaintingLayoutType {

        /**
         * Layout type NCHW.
         */
        DLTextureInpaintingLayoutType_NCHW(0),

        /**
         * Layout type NCHWC4.
         */
        DLTextureInpaintingLayoutType_NCHWC4(2);

        int value;

        DLTextureInpaintingLayoutType(int v) {
            value = v;
        }

        public int value() {
            return value;
        }
    }

    /**
     * The Image type.
     */
    public enum DLTextureInpaintingImageType {

        /**
         * 白膜无修复.
         */
        DLTextureInpaintingImageType_WHITE,

        /**
         * 交叉偏光修复.
         */
        DLTextureInpaintingImageType_CROSS_POLAR,

        /**
         * 平行偏光修复.
         */
        DLTextureInpaintingImageType_PARALLEL_POLAR,

        /**
         * UV修复.
         */
        DLTextureInpaintingImageType_UV;

        public int value() {
            return ordinal();
        }
    }

    private static final String TAG = "MTSubDLTextureInpainting";

    private final Context mContext;

    /**
     * Opaque native handle, passed first to every native call. It is 0 until nativeCreate assigns
     * it and again after release.
     */
    private long instance;

    /**
     * Read at call time by both init and runRBX, and null until setModelDirectory is called.
     */
    private String mModelDirectory;

    /**
     * Read only by init, and null unless setCLOptimizedResultDirectory ran before it.
     */
    private String mCLOptimizedResultDirectory;

    /**
     * Instantiates a new MTSubDLTextureInpainting.
     *
     * @param context the context
     */
    public MTSubDLTextureInpainting(Context context) {
        mContext = context;

        // The assignment runs inside a Runnable handed to handleUnsatisfiedLinkError. If that
        // Runnable does not finish, instance keeps its default value of 0.
        handleUnsatisfiedLinkError(new Runnable() {
            @Override
            public void run() {
                instance = nativeCreate();
            }
        });
    }

    /**
     * Release resources under MTSubDLTextureInpainting.
     */
    public void release() {
        nativeDestroy(instance);
        // Zeroing the handle means a second release, such as the one finalize makes after an
        // explicit release, passes 0 to nativeDestroy instead of the old pointer.
        instance = 0;
    }

    @Override
    protected void finalize() throws Throwable {
        // Frees the native engine when the object is collected, in case release was never called.
        release();
        super.finalize();
    }

    /**
     * 设置模型目录.
     *
     * @param videoDirectory 模型目录
     */
    public void setModelDirectory(String videoDirectory) {
        mModelDirectory = videoDirectory;
    }

    /**
     * 默认模型目录.
     */
    public String defaultModelDirectory() {
        // Returns a fixed asset folder name but does not store it. It is used only if the caller
        // passes it to setModelDirectory before init.
        return "MTAiModel";
    }

    /**
     * 设置CL优化结果目录.
     *
     * @param videoDirectory CL优化结果目录
     */
    public void setCLOptimizedResultDirectory(String videoDirectory) {
        mCLOptimizedResultDirectory = videoDirectory;
    }

    /**
     * 初始化.
     *
     * @param type   the type
     * @param layout the layout
     * @return the result code
     */
    public int init(
            DLTextureInpaintingDeviceType type,
            DLTextureInpaintingLayoutType layout) {

        // Both directory fields are read now, so setters called after init do not affect this
        // initialisation. The AssetManager is handed over so native code can reach the app's
        // assets.
        return nativeInit(
                instance,
                mContext.getAssets(),
                type.value(),
                layout.value(),
                mModelDirectory,
                mCLOptimizedResultDirectory);
    }

    /**
     * 输入图片大小.
     *
     * @param width  输入图片宽
     * @param height 输入图片高
     * @return the int
     */
    public int prepareSize(int width, int height) {
        return nativePrepareSize(
                instance,
                width,
                height
        );
    }

    /**
     * Prepare mask int.
     *
     * @param mask0WithFourChannel 交叉偏光
     * @param mask1WithFourChannel 偏振
     * @return the int
     */
    public int prepareMask(MTAiEngineImage mask0WithFourChannel,
                           MTAiEngineImage mask1WithFourChannel,
                           MTAiEngineImage skinMaskChannel) {
        // Each image is unwrapped to its native pointer here, so a null argument throws
        // NullPointerException before any native call is made.
        return nativePrepareMask(
                instance,
                mask0WithFourChannel.getNativeInstance(),
                mask1WithFourChannel.getNativeInstance(),
                skinMaskChannel.getNativeInstance()
        );
    }


    /**
     * Run MT engine image.
     *
     * @param input 输入4通道图片
     * @param type  输出图片类型
     * @return MT engine image
     */
    public MTAiEngineImage run(MTAiEngineImage input,
                               DLTextureInpaintingImageType type) {
        // The type code is the enum's ordinal; for example, DLTextureInpaintingImageType_UV passes
        // 3.
        return nativeRun(
                instance,
                input.getNativeInstance(),
                type.value());
    }

    public MTAiEngineImage runUVGray(MTAiEngineImage uv, MTAiEngineImage Mask1) {
        return nativeRunUVGray(instance, uv.getNativeInstance(), Mask1.getNativeInstance());
    }

    public ArrayList<MTAiEngineImage> runRBX(MTAiEngineImage input,
                                             DLTextureInpaintingDeviceType type) {
        // Unlike run, this passes the device code, the model directory and the AssetManager again
        // on every call, and gets back a list of images.
        return nativeRunRBX(
                instance,
                input.getNativeInstance(),
                type.value(),
                mModelDirectory,
                mContext.getAssets());
    }

    public MTAiEngineImage runSkinHomo(MTAiEngineImage Mask0,
                                       MTAiEngineImage Mask1,
                                       PointF[] landmarks,
                                       boolean sourceFormat,
                                       byte[] points) {
        // The landmark array, the points byte array and the sourceFormat flag go to native code as
        // they are; only the two masks are unwrapped to pointers.
        return nativeRunSkinHomo(
                instance,
                Mask0.getNativeInstance(),
                Mask1.getNativeInstance(),
                landmarks,
                sourceFormat,
                points);
    }

    public MTAiEngineImage runSkinGlow(MTAiEngineImage input) {
        return nativeRunSkinGlow(instance, input.getNativeInstance());
    }

    /**
     * Every native entry point takes the handle first, and images travel as the long pointers
     * returned by getNativeInstance.
     */
    static private native long nativeCreate();

    static private native void nativeDestroy(long instance);

    static private native int nativeInit(long instance,
                                         AssetManager assetMgr,
                                         int type,
                                         int layout,
                                         String mModelDirectory,
                                         String mCLOptimizedResultDirectory);

    static private native int nativePrepareMask(long instance,
                                                long mask0WithFourChannel,
                                                long mask1WithFourChannel,
                                                long skinMaskChannel);

    static private native int nativePrepareSize(long instance,
                                                int width,
                                                int height);

    static public native MTAiEngineImage nativeRun(long instance,
                                                   long input,
                                                   int type);

    static public native ArrayList<MTAiEngineImage> nativeRunRBX(long instance,
                                                                 long output,
                                                                 int type,
                                                                 String mModelDirectory,
                                                                 AssetManager assetMgr);

    static public native MTAiEngineImage nativeRunSkinHomo(
            long instance,
            long mask0WithFourChannel,
            long skinMaskChannel,
            PointF[] landmark,
            boolean isLeft,
            byte[] points);

    static public native MTAiEngineImage nativeRunSkinGlow(
            long instance,
            long skinMaskChannel);

    static public native MTAiEngineImage nativeRunUVGray(long instance, long input, long output);
}
