/*
 * Runs a native analysis session for a video or image source through an opaque handle. Create
 * reads the public path, modelDirectory and context fields to build the handle. register then
 * loads models for a face limit and option set, and the Set, Scale and OpenRuntime calls tune the
 * session. Run executes it, handing the callback to native code and returning a result. A second
 * native object, the convertor, is made lazily by the first Run and freed together with the handle
 * by Release or finalize.
 */
package com.renvozo.mtlab.MTAiInterface.MT3rdpartyModule.MTSubAIEngineAnalysis;

import android.content.Context;
import android.content.res.AssetManager;

import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

public class MTSubAIEngineAnalysis {
    public static final int MTLABAI_SUB_AIENGINE_ANALYSIS_VIDEO = 0;
    public static final int MTLABAI_SUB_AIENGINE_ANALYSIS_IMAGE = 1;

    public static final int MTLABAI_SUB_AIENGINE_ANALYSIS_LOG_LEVEL_INFO = 0;
    public static final int MTLABAI_SUB_AIENGINE_ANALYSIS_LOG_LEVEL_DEBUG = 1;

    public String path;
    public String modelDirectory;
    /**
     * Holds the native session handle, and zero means no session. Create builds a session only
     * while this is zero. Because the field is public, outside code can read or reset it too.
     */
    public long handle;
    public Context context;

    /**
     * Every Run passes this convertor; it stays zero until the first Run creates it.
     */
    private long mNativeConvertor;

    public MTSubAIEngineAnalysis() {
        handle = 0;
        mNativeConvertor = 0;
    }

    public boolean Create(int openMode, boolean h265) {

        // Once a session exists, later calls return true at once. A different openMode or h265
        // flag has no effect until Release clears the handle.
        if (handle != 0) {
            return true;
        }
        // path, modelDirectory and context must already be assigned, because their current values
        // go to the native constructor.
        handle = nativeMTlabaiSubAIEngineAnalysisHandleCreate(path, modelDirectory, openMode, h265, context);
        if (handle != 0) {
            return true;
        }

        return false;
    }

    public boolean Release() {

        // The native release's own result is ignored, so this method reports true in every case.
        nativeMTlabaiSubAIEngineAnalysisHandleRelease(handle);
        handle = 0;
        nativeDestroyConvertor(mNativeConvertor);
        mNativeConvertor = 0;
        return true;
    }

    /**
     * Frees the handle and the convertor.
     */
    protected void finalize() throws Throwable {
        // Repeats Release's steps in the same order, freeing the handle first and then the
        // convertor.
        nativeMTlabaiSubAIEngineAnalysisHandleRelease(handle);
        handle = 0;
        nativeDestroyConvertor(mNativeConvertor);
        mNativeConvertor = 0;
    }

    public boolean register(int maxFaceCount, MTAiEngineOption aiOption) {
        // A null option returns false without calling into the session.
        if (aiOption != null) {
            // The option is synced before its native instance is read. context must be non-null
            // here, because its assets are passed as well.
            aiOption.syncOption();
            return nativeMTlabaiSubAIEngineAnalysisRegister(handle, maxFaceCount, aiOption.getNativeInstance(), context.getAssets());
        }


        return false;
    }

    public MTAiEngineResult Run(MTAiEngineEnableOption aiEnableOption, MTSubAIEngineAnalysisCallback callback)  {

        // Created on first use and reused by every later Run until Release sets it back to zero.
        if (mNativeConvertor == 0) {
            mNativeConvertor = nativeCreateConvertor();
        }

        // Unlike register, there is no null check here, so a null enable option throws
        // NullPointerException. Syncing happens before its native instance is read.
        aiEnableOption.syncOption();
        return nativeMTlabaiSubAIEngineAnalysisRun(handle, aiEnableOption.getNativeInstance(), mNativeConvertor, callback);
    }

    public boolean SetStartTime(long startTime)  {
        return nativeMTlabaiSubAIEngineAnalysisSetStartTime(handle, startTime);
    }

    public boolean SetDurationTime(long duration_time)  {
        return nativeMTlabaiSubAIEngineAnalysisSetDurationTime(handle, duration_time);

    }

    public boolean SetSkipFrame(int skip_frame)  {
        return nativeMTlabaiSubAIEngineAnalysisSetSkipFrame(handle, skip_frame);
    }

    public boolean OpenRuntime(int level)  {
        return nativeMTlabaiSubAIEngineAnalysisOpenRuntime(handle, level);
    }

    public boolean Scale(float scale) {
        return nativeMTlabaiSubAIEngineAnalysisScale(handle, scale);
    }

    /**
     * The flag is an int, not a boolean, and it is forwarded unchanged.
     */
    public boolean SetEnableDecodeKeyFrameOnly(int enable) {
        return nativeMTlabaiSubAIEngineAnalysisSetEnableDecodeKeyFrameOnly(handle, enable);
    }

    public int GetVideoKeyFrameNumber(){
        return nativeMTlabaiSubAIEngineAnalysisGetVideoKeyFrameNumber(handle);
    }

    public boolean Stop(){
        return nativeMTlabaiSubAIEngineAnalysisStop(handle);
    }

    public void SetLogLevel(int level) {
        // The native call takes no handle, so nothing on the Java side requires Create first.
        nativeMTlabaiSubAIEngineAnalysisSetLogLevel(level);
    }

    public boolean OnlyCallbackDetectionFrames(boolean boolean_value) {
        return nativeMTlabaiSubAIEngineAnalysisOnlyCallbackDetectionFrames(handle, boolean_value);
    }

    public interface MTSubAIEngineAnalysisCallback {
        /**
         * Callers implement this and it is passed to the native Run. It receives an engine result
         * and returns an int to the native side.
         */
        int callback(MTAiEngineResult analysis_result);
    }

    private static native long nativeMTlabaiSubAIEngineAnalysisHandleCreate(String path, String modelDirectory, int open_mode, boolean h265, Context context);
    private static native boolean nativeMTlabaiSubAIEngineAnalysisHandleRelease(long handle);
    private static native boolean nativeMTlabaiSubAIEngineAnalysisRegister(long handle, int max_face_count, long aiOption, AssetManager assets);
    private static native MTAiEngineResult nativeMTlabaiSubAIEngineAnalysisRun(long handle, long aiOption, long converter, MTSubAIEngineAnalysisCallback callback);
    private static native boolean nativeMTlabaiSubAIEngineAnalysisSetStartTime(long handle, long start_time);
    private static native boolean nativeMTlabaiSubAIEngineAnalysisSetDurationTime(long handle, long duration_time);
    private static native boolean nativeMTlabaiSubAIEngineAnalysisSetSkipFrame(long handle, int skip_frame);
    private static native boolean nativeMTlabaiSubAIEngineAnalysisOpenRuntime(long handle, int level);
    private static native boolean nativeMTlabaiSubAIEngineAnalysisScale(long handle, float scale);
    private static native boolean nativeMTlabaiSubAIEngineAnalysisSetEnableDecodeKeyFrameOnly(long handle, int enable);
    private static native boolean nativeMTlabaiSubAIEngineAnalysisStop(long handle);
    private static native void nativeMTlabaiSubAIEngineAnalysisSetLogLevel(int loglevel);
    private static native int nativeMTlabaiSubAIEngineAnalysisGetVideoKeyFrameNumber(long handle);
    private static native boolean nativeMTlabaiSubAIEngineAnalysisOnlyCallbackDetectionFrames(long handle, boolean boolean_value);

    private static native long nativeCreateConvertor();
    private static native void nativeDestroyConvertor(long convertor);


}
