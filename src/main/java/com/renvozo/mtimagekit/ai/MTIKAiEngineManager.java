/*
 * Declares the kit's entry points for face detection, skin and body detection, instance
 * segmentation and face analysis, plus setters for a manager, a native handle and face data. In
 * the code here, each method ignores its arguments and keeps no state, so a face result passed to
 * a setter is not returned by a later getter. Every object-returning method returns null and the
 * boolean ones return false, so callers must check for null before using any result.
 */
package com.renvozo.mtimagekit.ai;

import android.graphics.Bitmap;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.param.MTIKFaceDetectInfo;
import com.renvozo.mtimagekit.param.MTIKFaceLocateStatus;
import com.renvozo.mtlab.MTAiInterface.MTFaceAnalysisXModule.MTFaceAnalysisX;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

import java.util.ArrayList;

public class MTIKAiEngineManager {

    /**
     * The manager argument is discarded; calling setManager afterwards does not change that,
     * because it discards its argument too.
     */
    public MTIKAiEngineManager(MTIKManager manager) {}

    public MTIKAiEngineManager() {}

    public void setManager(MTIKManager manager) {}

    /**
     * 设置native实例
     *
     * @param nativeInstance native实例
     */
    public void setNativeInstance(long nativeInstance) {}

    /**
     * 按最大人脸数检测人脸
     *
     * @param bitmap    待检测的图像
     * @param faceCount 人脸检测的个数
     * @param <T>       可以输入的参数
     * @return 返回检测的人脸结果
     */
    public static <T> MTIKFaceResult detectFacesWithMaxFaceCount(T bitmap, int faceCount) {
        // Returns null for any input type T and any faceCount, including zero or negative counts,
        // so a null result has to be read as "no faces".
        return null;
    }

    /**
     * 人脸检测
     *
     * @param bitmap nativebitmap
     * @return MTIKFaceResult
     */
    public MTIKFaceResult detectFace(NativeBitmap bitmap) {
        // Returns null, so detectFace gives no result that could be handed to setMTIKFaceData or
        // updateFaceResult.
        return null;
    }

    /**
     * 人脸检测(实时流)
     *
     * @param listener completeWithBoolean
     */
    public boolean detectFaceData(MTIKComplete.completeWithBoolean listener) {return false;}

    /**
     * 检测是否有有效的地址
     */
    public boolean checkAddress() {return false;}

    /**
     * 释放内存
     */
    public void releaseRes(boolean isReleaseAll) {}

    /**
     * 释放内存
     */
    public void releaseRes() {}

    /**
     * 设置人脸数据
     *
     * @param faceData Face对象
     */
    public void setMTIKFaceData(MTIKFaceResult faceData) {}

    /**
     * 设置人脸数据
     *
     * @param mtfaceResult MTFaceResult
     */
    public void setFaceData(MTFaceResult mtfaceResult) {}

    /**
     * Returns null even after setMTIKFaceData, setFaceData or updateFaceResult has been called,
     * because none of those methods stores anything.
     */
    public MTIKFaceResult getMTIKFaceResult() {
        return null;
    }

    public void updateFaceResult(MTIKFaceResult faceData) {}

    /**
     * 获取人脸矩形框
     *
     * @param dataM 人脸数据
     * @return MTIKFaceLocateStatus
     */
    public MTIKFaceLocateStatus getFaceLocation(MTIKFaceDetectInfo dataM) {
        // Returns null for any input, so reading a rectangle from the result needs a null check
        // first.
        return null;
    }

    /**
     * 获取当前的人脸矩形框
     *
     * @param faceId 人脸id
     * @return MTIKFaceLocateStatus
     */
    public MTIKFaceLocateStatus getCurrentFaceLocation(MTIKFaceDetectInfo dataM, int faceId) {
        return null;
    }

    /**
     * 获取所有的人脸矩形框
     *
     * @param dataM 人脸
     * @return List<MTIKFaceLocateStatus>
     */
    public ArrayList<MTIKFaceLocateStatus> getAllFaceLocations(MTIKFaceDetectInfo dataM) {
        // Returns null rather than an empty list, so a caller must check for null before looping
        // over the result.
        return null;
    }

    public static Bitmap detectSkin(Bitmap image, int faceCount) {
        return null;
    }

    // 是否低规格机器
    public static boolean isLowMachine() {
        // Always false, so any caller that branches on this takes its path for devices that are
        // not low-spec.
        return false;
    }

    // 检测全身图像半身图像
    public static Bitmap detectWholeBody(Bitmap bitmap, int value) {
        return null;
    }

    // 检测身体图像
    public static MTIKBodyResult detectBody(Bitmap image) {
        return null;
    }

    // 实例分割
    public static ArrayList<MTIKInstanceSeg> instanceSegment(Bitmap image, int maxSegCount) {
        // Returns null whatever maxSegCount is, rather than an empty list of MTIKInstanceSeg.
        return null;
    }

    /**
     * Returns null for any image and any face result, including a null one.
     */
    public static ArrayList<MTFaceAnalysisX> faceAnalysisX(Bitmap image, MTIKFaceResult faces) {
        return null;
    }
}
