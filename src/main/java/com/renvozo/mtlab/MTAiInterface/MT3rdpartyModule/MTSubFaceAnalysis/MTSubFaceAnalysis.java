/*
 * Runs a native face analysis through two native objects: a handle that Create builds from the
 * path field, and a converter that the first Run creates lazily. path must be set before Create
 * and modelDirectory before Run, because each field is read only at that call. Run syncs the
 * option objects, then hands the handle, converter, option pointers, directory, context and
 * callback to native code, which returns an MTAiEngineResult. The setters, counters and Stop all
 * forward the same handle. Release and finalize free both native objects and zero the fields.
 */
package com.renvozo.mtlab.MTAiInterface.MT3rdpartyModule.MTSubFaceAnalysis;

import android.content.Context;

import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineNativeBase;

public class MTSubFaceAnalysis extends MTAiEngineNativeBase {
    /**
     * Named int codes for SetLogLevel and for the analysis source. The class passes its int
     * arguments through unchanged, so no value is checked against these constants here.
     */
    public static final int MTAI_SUB_FACE_ANALYSIS_LOG_LEVEL_INFO = 0;
    public static final int MTAI_SUB_FACE_ANALYSIS_LOG_LEVEL_DEBUG = 1;

    public static final int MTLABAI_SUB_FACE_ANALYSIS_VIDEO = 0;
    public static final int MTLABAI_SUB_FACE_ANALYSIS_IMAGE = 1;
    /**
     * Native converter used by Run. It is 0 until the first Run and again after Release or
     * finalize.
     */
    private long mNativeConvertor;

    /**
     * Handed to native code by Run; the Java side never invokes it itself.
     */
    public interface MTSubFaceAnalysisCallback {
        int callback(MTAiEngineResult result);
    }

    /**
     * Public native analysis handle, 0 before Create and after Release. Every per-handle native
     * call receives it, so calls made before Create pass 0.
     */
    public long handle =0;

    /**
     * Read by Run on each call.
     */
    public String modelDirectory;
    /**
     * Read only by Create, when the handle is built.
     */
    public String path;

    public MTSubFaceAnalysis() {
        mNativeConvertor = 0;
    }

    public void Create(int dectectMod, boolean isBatch720, Context context) {
        // The guard makes Create do nothing while a handle exists. A second Create therefore keeps
        // the first handle and ignores its new arguments and any changed path.
        if (handle == 0) {
            handle = nativeMTlabaiSubFaceAnalysisHandleCreate(path, dectectMod, isBatch720);
            // The check runs only on a non-zero handle, so a failed create leaves handle at 0 and
            // skips the check.
            if (handle != 0) {
                nativeMTlabaiSubFaceAnalysisCheck(handle, context);
            }
        }
    }

    public boolean Release() {
        // The native release result is discarded, so Release returns true whatever happens.
        nativeMTlabaiSubFaceAnalysisHandleRelease(handle);
        handle = 0;

        nativeDestroyConvertor(mNativeConvertor);
        mNativeConvertor = 0;
        return true;
    }

    @Override
    protected void finalize() throws Throwable {
        // Repeats Release's steps for objects that were never released explicitly. After an
        // explicit Release, both fields are already 0 here.
        nativeMTlabaiSubFaceAnalysisHandleRelease(handle);
        handle = 0;
        nativeDestroyConvertor(mNativeConvertor);
        mNativeConvertor = 0;
    }

    public MTAiEngineResult Run(MTAiEngineEnableOption option,
                                    Context context, MTSubFaceAnalysisCallback callback) {
        // The converter created on the first Run is reused by every later Run until Release or
        // finalize clears it.
        if (mNativeConvertor == 0) {
            mNativeConvertor = nativeCreateConvertor();
        }
        // faceOption is synced before option, and both are synced before their native pointers are
        // taken for the call below.
        option.faceOption.syncOption();
        option.syncOption();
        return nativeMTlabaiSubFaceAnalysisRun(handle, mNativeConvertor, option.getNativeInstance(), option.faceOption.getNativeInstance(), modelDirectory, context, callback);
    }

    public boolean SetStartTime(long startTime) {
        return nativeMTlabaiSubFaceAnalysisSetStartTime(handle, startTime);
    }

    public boolean SetDurationTime(long durationTime) {
        return nativeMTlabaiSubFaceAnalysisSetDurationTime(handle, durationTime);
    }

    public boolean SetSkipFrame(int skipNum) {
        return nativeMTlabaiSubFaceAnalysisSetSkipFrame(handle, skipNum);
    }

    public boolean OpenRuntime(int runtime) {
        return nativeMTlabaiSubFaceAnalysisOpenRuntime(handle, runtime);
    }

    public boolean Scale(float scale) {
        return nativeMTlabaiSubFaceAnalysisScale(handle, scale);
    }

    public boolean SetEnableDecodeKeyFrameOnly(int enable) {
        return nativeMTlabaiSubFaceAnalysisSetEnableDecodeKeyFrameOnly(handle, enable);
    }

    public int GetVideoKeyFrameNumber() {
        return nativeMTlabaiSubFaceAnalysisGetVideoKeyFrameNumber(handle);
    }

    public boolean Stop() {
        return nativeMTlabaiSubFaceAnalysisStop(handle);
    }

    /**
     * A static native setting that takes no handle, so it can be called before Create.
     */
    public void SetLogLevel(int level) {
        nativeMTlabaiSubFaceAnalysisSetLogLevel(level);
    }

    public boolean EnableFaceCount(boolean enable) {
        return nativeMTlabaiSubFaceAnalysisEnableFaceCount(handle, enable);
    }

    public int GetFaceCount() {
        return nativeMTlabaiSubFaceAnalysisGetFaceCount(handle);
    }

    public boolean SetSimilarityThreshold(float threshold) {
        return nativeMTlabaiSubFaceAnalysisSetSimilarityThreshold(handle, threshold);
    }

    static private native long nativeCreateConvertor();

    static private native void nativeDestroyConvertor(long convertor);

    static private native void nativeMTlabaiSubFaceAnalysisCheck(long handle, Context context);

    static private native void nativeMTlabaiSubFaceAnalysisSetLogLevel(int level);

    static private native long nativeMTlabaiSubFaceAnalysisHandleCreate(String path,
                                                                        int mode,
                                                                        boolean isBatch720Mode);

    static private native boolean nativeMTlabaiSubFaceAnalysisHandleRelease(long handle);

    static private native MTAiEngineResult nativeMTlabaiSubFaceAnalysisRun(long handle, long convertor, long direction, long option, String directory,
                                                                   Context context, MTSubFaceAnalysisCallback callback);

    static private native boolean nativeMTlabaiSubFaceAnalysisOpenRuntime(long handle, int runTime);

    static private native boolean nativeMTlabaiSubFaceAnalysisScale(long handle, float scale);

    static private native boolean nativeMTlabaiSubFaceAnalysisSetSkipFrame(long handle, int skipNum);

    static private native boolean nativeMTlabaiSubFaceAnalysisSetStartTime(long handle, long startTime);

    static private native boolean nativeMTlabaiSubFaceAnalysisSetDurationTime(long handle, long durationTime);

    static private native boolean nativeMTlabaiSubFaceAnalysisSetEnableDecodeKeyFrameOnly(long handle, int enable);

    static private native int nativeMTlabaiSubFaceAnalysisGetVideoKeyFrameNumber(long handle);

    static private native boolean nativeMTlabaiSubFaceAnalysisStop(long handle);

    static private native boolean nativeMTlabaiSubFaceAnalysisEnableFaceCount(long handle, boolean enable);

    static private native int nativeMTlabaiSubFaceAnalysisGetFaceCount(long handle);

    static private native boolean nativeMTlabaiSubFaceAnalysisSetSimilarityThreshold(long handle, float threshold);
}
