/*
 * Wraps one native video-recognition object whose address is kept in handle, where 0 means no
 * object exists. Callers set videoPath and context and create the handle, then set modelPath,
 * assetManager, mode and deviceType and create the engine on it. They can then adjust start time,
 * duration, frame skipping, scale or key-frame decoding, run, read the result, and stop or
 * release. The level and label lookups take no handle, so they work before creation. Explicit
 * release and finalization share a per-instance lock and both zero handle, so a handle freed by
 * one is not freed again by the other.
 */
package com.renvozo.mtlab.MTAiInterface.MT3rtpartyModule.VideoRecognition;

import android.content.Context;
import android.content.res.AssetManager;

import com.renvozo.mtlab.MTAiInterface.MTVideoRecognitionModule.MTVideoRecognitionResult;

public class MTSubVideoRecognition {

    // for JNI
    public long handle;
    /**
     * Passed to the native side both when the handle is created and on every run.
     */
    public Context context;
    public AssetManager assetManager;

    /**
     * Read only when the handle is created, so changing it later does not affect an existing
     * handle.
     */
    public String videoPath;
    /**
     * Read on each engine creation together with assetManager, mode and deviceType, so set these
     * before that call.
     */
    public String modelPath;

    public int mode;
    public int deviceType;

    /**
     * Values for mode; the constructor picks the video mode.
     */
    public static final int MTLABAI_SUB_RECOGNITION_VIDEO = 0;
    public static final int MTLABAI_SUB_RECOGNITION_IMAGE = 1;

    /**
     * No native object is made here; handle stays 0 until MTSubVideoRecognitionHandleCreate is
     * called.
     */
    public MTSubVideoRecognition() {
        handle = 0;
        mode = MTLABAI_SUB_RECOGNITION_VIDEO;
        deviceType = 0;
    }

    /**
     * Does nothing while a handle exists, so to use a different videoPath, release first and then
     * create again.
     */
    public void MTSubVideoRecognitionHandleCreate(int total_frame, boolean is_resize320) {
        if (handle == 0) {
            handle = nativeMTlabaiSubVideoRecognitionHandleForPathCreate(videoPath, total_frame, is_resize320, context);
        }
    }

    /**
     * Uses the handle made by MTSubVideoRecognitionHandleCreate, so create the handle first; the
     * returned code is passed back unchanged.
     */
    public int MTSubVideoRecognitionCreateAIEngine() {
        return nativeMTlabaiSubVideoRecognitionCreateAIEngine(handle, modelPath, assetManager,  mode, deviceType);
    }

    /**
     * Returns 0 whether or not a handle existed. Zeroing handle lets a later create build a fresh
     * object.
     */
    public int MTSubVideoRecognitionHandleRelease() {

        // The lock keeps this release and finalize from both passing the handle != 0 check.
        synchronized (mInstanceLock) {
            if (handle != 0) {
                nativeMTlabaiSubVideoRecognitionHandleRelease(handle);
                handle = 0;
            }
        }
        return 0;
    }

    @Override
    protected void finalize() throws Throwable {
        synchronized (mInstanceLock) {
            if (handle != 0) {
                nativeMTlabaiSubVideoRecognitionHandleRelease(handle);
                handle = 0;
            }

        }
    }

    public int MTSubVideoRecognitionRun() {
        return nativeMTlabaiSubVideoRecognitionRun(handle, context);
    }

    public MTVideoRecognitionResult MTSubVideoRecognitionGetResult() {
        return nativeMTlabaiSubVideoRecognitionGetResult(handle);
    }

    /**
     * Start time, duration and skip count are forwarded as given; no range check or unit
     * conversion happens here.
     */
    public int MTSubVideoRecognitionSetStartTime(long startTime) {
        return nativeMTlabaiSubVideoRecognitionSetStartTime(handle,startTime);
    }
    public int MTSubVideoRecognitionSetDurationTime(long durationTime) {
        return nativeMTlabaiSubVideoRecognitionSetDurationTime(handle,durationTime);
    }
    public int MTSubVideoRecognitionSetSkipFrame(int skipFrame){
        return nativeMTlabaiSubVideoRecognitionSetSkipFrame(handle,skipFrame);
    }

    public int MTSubVideoRecognitionOpenRuntime(int runtime){
        return nativeMTlabaiSubVideoRecognitionOpenRuntime(handle,runtime);
    }

    /**
     * Maps a first-level index to a second-level one without touching handle, so it does not
     * depend on creation.
     */
    public int MTSubVideoRecognitionGetSecondLevel(int indexFirstLevel){
        return nativeMTlabaiSubVideoRecognitionGetSecondLevel(indexFirstLevel);
    }

    public int MTSubVideoRecognitionGetFirstLevel(int IndexSecondLevel){
        return nativeMTlabaiSubVideoRecognitionGetFirstLevel(IndexSecondLevel);
    }

    /**
     * Static, so a label can be looked up without any instance or handle.
     */
    public static String MTSubVideoRecognitionGetLabel(int indexFirstLevel, int indexSecondLevel,boolean isMultiLabel){
        return nativeMTlabaiSubVideoRecognitionGetLabel(indexFirstLevel,indexSecondLevel,isMultiLabel);
    }

    public int MTSubVideoRecognitionScale(float scale) {
        return nativeMTlabaiSubVideoRecognitionScale(handle,scale);
    }
    /**
     * Takes the flag as an int and forwards it unchanged.
     */
    public int MTSubVideoRecognitionSetEnableDecodeKeyFrameOnly(int isUsefulKeyFrame) {
        return nativeMTlabaiSubVideoRecognitionSetEnableDecodeKeyFrameOnly(handle, isUsefulKeyFrame);
    }
    public int MTSubVideoRecognitionGetVideoKeyFrameNumber(){
        return nativeMTlabaiSubVideoRecognitionGetVideoKeyFrameNumber(handle);
    }
    public int MTSubVideoRecognitionStop(){
        return nativeMTlabaiSubVideoRecognitionStop(handle);
    }



    private static native long nativeMTlabaiSubVideoRecognitionHandleForPathCreate(String videoPath, int total_frame,boolean is_resize, Context context);
    private static native int nativeMTlabaiSubVideoRecognitionHandleRelease(long handle);
    private static native int nativeMTlabaiSubVideoRecognitionCreateAIEngine(long handle, String modelPath, AssetManager assetManager, int mode, int deviceType);
    private static native int nativeMTlabaiSubVideoRecognitionRun(long handle, Context context);
    private static native MTVideoRecognitionResult nativeMTlabaiSubVideoRecognitionGetResult(long handle);
    private static native int nativeMTlabaiSubVideoRecognitionSetDurationTime(long handle,long durationTime);
    private static native int nativeMTlabaiSubVideoRecognitionSetSkipFrame(long handle,int skipFrame);
    private static native int nativeMTlabaiSubVideoRecognitionSetStartTime(long handle,long startTime);
    private static native int nativeMTlabaiSubVideoRecognitionOpenRuntime(long handle,int runtime);
    private static native int nativeMTlabaiSubVideoRecognitionGetSecondLevel(int indexFirstLevel);
    private static native int nativeMTlabaiSubVideoRecognitionGetFirstLevel(int indexSecondLevel);
    private static native String nativeMTlabaiSubVideoRecognitionGetLabel(int indexFirstLevel,int indexSecondLevel,boolean isMultiLabel);
    private static native int nativeMTlabaiSubVideoRecognitionScale(long handle,float scale);
    private static native int nativeMTlabaiSubVideoRecognitionSetEnableDecodeKeyFrameOnly(long handle, int isUsefulKeyFrame);
    private static native int nativeMTlabaiSubVideoRecognitionGetVideoKeyFrameNumber(long handle);
    private static native int nativeMTlabaiSubVideoRecognitionStop(long handle);

    /**
     * Made once per instance and never replaced, so every release path on this object locks the
     * same monitor.
     */
    private final Object mInstanceLock = new Object();
}
