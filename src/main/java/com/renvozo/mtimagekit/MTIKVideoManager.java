/*
 * Exposes a native video engine (playback, seeking, looping, audio, preview and saving) through a
 * handle taken from an MTIKManager. setManager must attach an initialized manager first; until
 * then the handle is 0 and the private context is null. Most public methods forward to a static
 * native function with that handle. They post through MTIKFunc on the manager's private context:
 * getters use runSync and hand back the value through a one-element array, while setters use
 * runAsync. Save outcomes come back as int codes, which are turned into MTIKError by ordinal and
 * passed to the manager's listener or a caller-supplied callback.
 */
package com.renvozo.mtimagekit;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.libInit.NativeBaseClass;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.param.MTIKError;
import com.renvozo.mtimagekit.param.MTIKMaterialInfo;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKVideoOperatorType;
import com.renvozo.mtimagekit.util.MTIKContext;

import java.util.Map;

/**
 * MTIKVideoManager 类
 * <p>
 * 用于处理MTIK的视频管理相关的操作，如：保存视频、获取视频的首帧和封面帧等。
 * </p>
 */

public class MTIKVideoManager extends NativeBaseClass {

    /**
     * Log tag used by every MTIKLog.e call in this class, including initJudge's "not init."
     * message.
     */
    private static final String TAG = "MTIKVideoManager";

    /**
     * MTIKVideoManager持有的MTIKManager。
     */
    private MTIKManager mManager = null;
    /**
     * MTIKVideoManager持有的Native端instance。
     */
    private long mNativeInstance = 0;

    /**
     * Passing the manager already held does nothing. Otherwise both fields are cleared first, so a
     * null or uninitialized manager, or one that yields handle 0, leaves this object detached with
     * mManager null and mNativeInstance 0.
     */
    protected void setManager(MTIKManager inner) {
        if (inner == mManager) {
            return;
        }
        // 清理原来的数据
        mManager = null;
        mNativeInstance = 0;
        // The handle is read only from a manager whose own initJudge passes; an uninitialized
        // manager is treated the same as null.
        if (inner != null && inner.initJudge()) {
            mManager = inner;
            mNativeInstance = inner.getManagerInner().getNativeVideoManageInstance();
            // On a 0 handle only mManager needs resetting, because mNativeInstance already holds
            // 0; getPrivateContext then returns null.
            if (mNativeInstance == 0) {
                MTIKLog.e(TAG, "get video manager error: should not be null.");
                mManager = null;
            }
        }
    }

    /**
     * Instances start detached; setManager supplies both the manager and the native handle.
     */
    protected MTIKVideoManager() {
    }

    /**
     * True only when the handle is nonzero, a manager is attached and that manager reports itself
     * initialized. Only seekVideoToWithSync and setBgAudio check it; the other methods pass
     * mNativeInstance to native code unchecked.
     */
    private boolean initJudge() {
        boolean success = mNativeInstance != 0 && mManager != null && mManager.initJudge();
        if (!success) {
            MTIKLog.e(TAG, "not init.");
        }
        return success;
    }

    /**
     * 判断视频文件路径是否存在
     *
     * @return true：视频文件存在
     */
    public boolean existVideo() {
        // A one-element array lets the anonymous runnable write the result, because captured
        // locals must be effectively final. The method relies on runSync having run the runnable
        // before it returns; otherwise the initial false is returned.
        final boolean[] ret = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                ret[0] = nExistVideo(mNativeInstance);
            }
        }, getPrivateContext());
        return ret[0];
    }

    /**
     * The save starts on the private context. Only an immediate failure code from nSaveVideoResult
     * is reported from here; a success status produces no callback in this method.
     */
    public void saveVideoResult(final String resultPath) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                int status = nSaveVideoResult(mNativeInstance, resultPath);
                if (!MTIKError.isSuccess(status)) {
                    // 保存失败
                    MTIKLog.e(TAG, "save video return %d.", status);
                    // The listener receives the failure twice, first as a plain false and then as
                    // the matching MTIKError.
                    if (mManager != null && mManager.getListener() != null) {
                        mManager.getListener().onVideoSaveResult(false);
                        // The native status is used directly as an index into MTIKError.values(),
                        // so it must lie between 0 and values().length - 1.
                        MTIKError errorInfo = MTIKError.values()[status];
                        mManager.getListener().onVideoSaveResult2(errorInfo);
                    }
                }
            }
        }, getPrivateContext());
    }

    /**
     * The same as saveVideoResult, except the outcome goes to cb instead of the manager's
     * listener, so cb must be non-null.
     */
    public void saveVideoResultWithCallback(final String resultPath, final MTIKComplete.completeWithError cb) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Adapts the native int callback to cb by mapping the code through
                // MTIKError.values(). For example, code 0 becomes MTIKError.values()[0].
                MTIKComplete.completeWithInt saveCallback = new MTIKComplete.completeWithInt() {
                    @Override
                    public void complete(int error) {
                        final MTIKError errorInfo = MTIKError.values()[error];
                        cb.complete(errorInfo);
                    }
                };
                // The callback is registered before the save starts, so the native side already
                // has it when it reports the exit code.
                nSetSaveCallback(mNativeInstance, saveCallback);
                int status = nSaveVideoResult(mNativeInstance, resultPath);
                // An immediate failure is reported to cb here, and the registered callback is then
                // cleared.
                if (!MTIKError.isSuccess(status)) {
                    // 保存失败
                    MTIKLog.e(TAG, "save video return %d.", status);
                    MTIKError errorInfo = MTIKError.values()[status];
                    cb.complete(errorInfo);
                    nSetSaveCallback(mNativeInstance, null);
                }
            }
        }, getPrivateContext());
    }

    /**
     * The result is whatever nGetFirstFrameResult returns, and null if the runnable never assigned
     * it.
     */
    public Bitmap getFirstFrameResult() {
        final Bitmap[] result = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nGetFirstFrameResult(mNativeInstance);
            }
        }, getPrivateContext());
        return result[0];
    }

    /**
     * Reads the live cover frame. Whether one is computed is controlled by setLiveCoverEnabled and
     * read back by getLiveCoverEnabled.
     */
    public Bitmap getLiveCoverFrameResult() {
        final Bitmap[] result = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nGetLiveCoverFrameResult(mNativeInstance);
            }
        }, getPrivateContext());
        return result[0];
    }

    /**
     * Unlike the other methods, this one calls native code directly on the caller's thread instead
     * of going through MTIKFunc and the private context.
     */
    public void interruptSaveVideo() {
        nInterruptSaveVideo(mNativeInstance);
    }

    /**
     * The preview state changes asynchronously, so getPreViewStatus called right afterwards may
     * run before this task does.
     */
    public void setPreViewStatusTo(final boolean isEnablePrewView) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetPreViewStatusTo(mNativeInstance, isEnablePrewView);
            }
        }, getPrivateContext());
    }

    /**
     * Queues the preview-scaling switch on the private context; nothing is returned or reported.
     */
    public void setSupportScalePreview(final boolean isEnable) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSupportScalePreview(mNativeInstance, isEnable);
            }
        }, getPrivateContext());
    }

    /**
     * Runs synchronously and returns false when the runnable has not written a value.
     */
    public boolean getPreViewStatus() {
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nGetPreViewStatus(mNativeInstance);
            }
        }, getPrivateContext());
        return result[0];
    }

    /**
     * The enum is sent as its ordinal, and getVideoPlayStatus turns the int back with
     * values()[status]. For example, Pause is sent as Pause.ordinal() and read back as the same
     * constant.
     */
    public void setVideoPlayStatusTo(final MTIKVideoOperatorType status) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetVideoPlayStatusTo(mNativeInstance, status.ordinal());
            }
        }, getPrivateContext());
    }

    public MTIKVideoOperatorType getVideoPlayStatus() {
        // Pause is the value returned if the runnable does not assign a status.
        final MTIKVideoOperatorType[] result = {MTIKVideoOperatorType.Pause};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                int status = nGetVideoPlayStatus(mNativeInstance);
                // The native status must be a valid ordinal of MTIKVideoOperatorType; it is used
                // as an array index.
                result[0] = MTIKVideoOperatorType.values()[status];
            }
        }, getPrivateContext());
        return result[0];
    }

    /**
     * Saving state as seen on the private context; shouldPauseVideoDueToApp instead reads it
     * directly through nGetIsSaving.
     */
    public boolean getIsSaving() {
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nGetIsSaving(mNativeInstance);
            }
        }, getPrivateContext());
        return result[0];
    }

    /**
     * An asynchronous seek with no init check and no completion callback.
     */
    public void seekVideoTo(final long reqTime) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSeekVideoTo(mNativeInstance, reqTime);
                // 暂停状态下在seek结束之后自动触发特效
                if (getVideoPlayStatus() == MTIKVideoOperatorType.Pause && mManager != null) {
                    mManager.processEffect();
                }
            }
        }, getPrivateContext());
    }

    /**
     * A checked variant of seekVideoTo. Nothing happens unless initJudge passes. While the manager
     * is rendering, only an Up touch goes through, so the position of a released drag is still
     * applied. complete runs only after a seek was actually issued, and processEffect is not
     * triggered here.
     */
    public void seekVideoToWithSync(final long reqTime, final MTIKOutTouchType touchType, final MTIKComplete.completeWithVoid complete) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (initJudge()) {
                    // 正在渲染的时候不执行此操作
                    if (mManager.getIsInRendering() && touchType != MTIKOutTouchType.MTIKOutTouchTypeUp) {
                        return;
                    }
                    nSeekVideoToWithSync(mNativeInstance, reqTime);
                    if (complete != null) {
                        complete.complete();
                    }
                }
            }
        }, getPrivateContext());
    }

    /**
     * The boolean returned by nSetBgAudio is discarded, so the caller cannot tell whether the
     * audio was accepted.
     */
    public void setBgAudio(final MTIKMaterialInfo audioInfo) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                nSetBgAudio(mNativeInstance, audioInfo);
            }
        }, getPrivateContext());
    }

    /**
     * Returns nGetVideoProgress's value, or 0 when the runnable did not assign one;
     * getVideoDuration follows the same pattern.
     */
    public long getVideoProgress() {
        final long[] result = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nGetVideoProgress(mNativeInstance);
            }
        }, getPrivateContext());
        return result[0];
    }

    public long getVideoDuration() {
        final long[] result = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nGetVideoDuration(mNativeInstance);
            }
        }, getPrivateContext());
        return result[0];
    }

    /**
     * The exist and saving checks call native code synchronously on the caller's thread, and only
     * the pause request itself is queued. The state can therefore change between the check and the
     * queued call.
     */
    public void shouldPauseVideoDueToApp(final boolean shouldPause) {
        // 在视频存在并且没在保存的时候才做此操作
        if (nExistVideo(mNativeInstance) && !nGetIsSaving(mNativeInstance)) {
            MTIKFunc.runAsync(new MTIKRunnable() {
                @Override
                public void run() {
                    nShouldPauseVideoDueToApp(mNativeInstance, shouldPause);
                }
            }, getPrivateContext());
        }
    }

    /**
     * The value is passed to native code unchanged; this method does no range check.
     */
    public void setLongestSaveTime(final long millis) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetLongestSaveTime(mNativeInstance, millis);
            }
        }, getPrivateContext());
    }

    /**
     * Supplies the context for every MTIKFunc call here; it is null whenever no manager is
     * attached.
     */
    private MTIKContext getPrivateContext() {
        return mManager == null ? null : mManager.getPrivateContext();
    }

    /**
     * 设置视频循环播放中的播放间隔
     *
     * @param millis 在视频播放完毕暂停的时间，单位毫秒。
     */
    public void setCyclePauseDuration(final long millis) {
        // Queued on the private context; the pause length in milliseconds goes to native code
        // unchanged.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCyclePauseDuration(mNativeInstance, millis);
            }
        }, getPrivateContext());
    }

    /**
     * 设置视频循环的次数
     *
     * @param cycleCount 需要设置的循环次数
     */
    public void setCycleCount(final int cycleCount) {
        // Read back through getCycleCount, which returns 0 if its runnable does not assign a
        // value.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCycleCount(mNativeInstance, cycleCount);
            }
        }, getPrivateContext());
    }

    /**
     * 获取视频循环的次数
     */
    public int getCycleCount() {
        // 0 is returned when the synchronous runnable leaves the slot untouched.
        final int[] result = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nGetCycleCount(mNativeInstance);
            }
        }, getPrivateContext());
        return result[0];
    }

    /**
     * 判断视频是否只播放一次
     */
    public boolean isPlayOnce() {
        // Sync query; false is the fallback when no value is written.
        final boolean[] ret = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                ret[0] = nIsPlayOnce(mNativeInstance);
            }
        }, getPrivateContext());
        return ret[0];
    }

    /**
     * 设置是否需要在渲染中回调视频的播放进度
     *
     * @param isNeedCallback 是否需要在渲染中回调视频的播放进度
     */
    public void setVideoCallbackInRendering(final boolean isNeedCallback) {
        // The flag only affects native rendering callbacks; no Java listener is registered here.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetVideoCallbackInRendering(mNativeInstance, isNeedCallback);
            }
        }, getPrivateContext());
    }

    /**
     * 设置视频metadata
     *
     * @param metadata 需要设置的metadata
     */
    public void setMetadata(final Map<String, String> metadata) {
        // The map reference is captured without copying, so changes made to it before the queued
        // task runs are what reach nSetMetadata.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetMetadata(mNativeInstance, metadata);
            }
        }, getPrivateContext());
    }

    /**
     * 设置视频是否需要计算封面帧
     *
     * @param captureEnable 是否需要计算封面帧
     */
    public void setLiveCoverEnabled(final boolean captureEnable) {
        // Asynchronous, so getLiveCoverEnabled called right afterwards may still report the
        // earlier value.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetLiveCoverEnabled(mNativeInstance, captureEnable);
            }
        }, getPrivateContext());
    }

    /**
     * 获取视频是否需要计算封面帧
     */
    public boolean getLiveCoverEnabled() {
        // Returns false if the runnable does not assign a value.
        final boolean[] ret = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                ret[0] = nGetLiveCoverEnabled(mNativeInstance);
            }
        }, getPrivateContext());
        return ret[0];
    }

    /**
     * 设置最大保存视频长度
     *
     * @param maxSaveLength 需要设置的最大保存视频长度
     */
    public void setMaxSaveLength(final int maxSaveLength) {
        // Only stored through native code; this class does not compare it with the value given to
        // setSaveLength.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetMaxSaveLength(mNativeInstance, maxSaveLength);
            }
        }, getPrivateContext());
    }

    /**
     * 设置视频的保存长度
     *
     * @param saveLength 需要设置的视频保存长度
     */
    public void setSaveLength(final int saveLength) {
        // Forwarded unchanged; no bounds check against setMaxSaveLength is done here.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSaveLength(mNativeInstance, saveLength);
            }
        }, getPrivateContext());
    }

    /**
     * 暂停所有音频
     *
     * @param paused 是否暂停所有音频
     */
    public void pauseAllAudio(final boolean paused) {
        // Queued; isAllAudioPaused may still return the previous state until this task has run.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nPauseAllAudio(mNativeInstance, paused);
            }
        }, getPrivateContext());
    }

    /**
     * 判断所有音频是否都暂停了
     */
    public boolean isAllAudioPaused() {
        // Sync query with false as the default.
        final boolean[] ret = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                ret[0] = nIsAllAudioPaused(mNativeInstance);
            }
        }, getPrivateContext());
        return ret[0];
    }

    // native

    // 查询视频文件是否存在
    private static native boolean nExistVideo(long _self);

    //  保存视频
    private static native int nSaveVideoResult(long _self, String resultPath);

    //  获取首帧图片
    private static native Bitmap nGetFirstFrameResult(long _self);

    //  获取封面图片
    private static native Bitmap nGetLiveCoverFrameResult(long _self);

    //  打断保存视频进程
    private static native void nInterruptSaveVideo(long _self);

    //  预览开关
    private static native void nSetPreViewStatusTo(long _self, boolean isEnablePrewView);

    //  预览缩放开关
    private static native void nSetSupportScalePreview(long _self, boolean isEnable);

    //  获取预览状态
    private static native boolean nGetPreViewStatus(long _self);

    //  设置视频播放状态
    private static native void nSetVideoPlayStatusTo(long _self, int status);

    //  获取视频播放状态
    private static native int nGetVideoPlayStatus(long _self);

    //  视频是否正在保存
    private static native boolean nGetIsSaving(long _self);

    //  将视频seek到某个位置
    private static native void nSeekVideoTo(long _self, long reqTime);

    /**
     * Used only by seekVideoToWithSync. In that path the seek is followed by the optional
     * completion callback rather than the processEffect step that seekVideoTo performs.
     */
    private static native void nSeekVideoToWithSync(long _self, long reqTime);

    //  设置背景音乐
    private static native boolean nSetBgAudio(long _self, MTIKMaterialInfo sound_info);

    //  获取视频播放进度
    private static native long nGetVideoProgress(long _self);

    //  获取视频时长
    private static native long nGetVideoDuration(long _self);

    //  进入后台是否暂停编辑进程
    private static native void nShouldPauseVideoDueToApp(long _self, boolean shouldPause);

    //  设置最长保存时间
    private static native void nSetLongestSaveTime(long _self, long t);

    /**
     * This method sets the save callback function. Users set the callback to retrieve the exit code of video saving in completewithint.
     */
    private static native void nSetSaveCallback(long _self, MTIKComplete.completeWithInt saveCallback);

    /**
     * This method sets the pause interval of video loop playback in milliseconds.
     */
    private static native void nSetCyclePauseDuration(long _self, long millis);

    /**
     * This method sets the number of times the video is cycled.
     */
    private static native void nSetCycleCount(long _self, int cycleCount);

    /**
     * This method gets the number of times the video is cycled.
     */
    private static native int nGetCycleCount(long _self);

    /**
     * This method returns value of whether the video should be played only once.
     */
    private static native boolean nIsPlayOnce(long _self);

    /**
     * This method sets whether the video playback progress should be called back during rendering.
     */
    private static native void nSetVideoCallbackInRendering(long _self, boolean isNeedCallback);

    // This method sets the metadata of the video.
    private static native void nSetMetadata(long _self, Map metadata);

    /**
     * This method sets whether the video cover frame needs to be calculated.
     */
    private static native void nSetLiveCoverEnabled(long _self, boolean captureEnable);

    /**
     * This method gets whether the video cover frame needs to be calculated.
     */
    private static native boolean nGetLiveCoverEnabled(long _self);

    /**
     * This method sets the longest save video length.
     */
    private static native void nSetMaxSaveLength(long _self, int maxSaveLength);

    /**
     * This method is used to set the save video length.
     */
    private static native void nSetSaveLength(long _self, int saveLength);

    /**
     * This method pauses all audios.
     */
    private static native void nPauseAllAudio(long _self, boolean shouldPause);

    /**
     * This method returns value of whether all audios are paused.
     */
    private static native boolean nIsAllAudioPaused(long _self);
}
