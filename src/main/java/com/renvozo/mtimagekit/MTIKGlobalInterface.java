/*
 * Static entry point that sets up a shared image-processing engine before and after GL setup. Most
 * methods forward straight to MTIKManagerInner or to a private native method, and enum arguments
 * cross into native code as their ordinal values. GL initialization is guarded by the
 * MTIKManagerInner class monitor. glInit skips the work once isGLInitDone reports true, and
 * makeUp4glInit runs caller work only while init has not happened. Both take that same lock, so
 * neither can interleave with the other. The debug flag is the only state this class holds itself.
 */
package com.renvozo.mtimagekit;

import android.content.Context;

import com.renvozo.mtimagekit.libInit.NativeBaseClass;
import com.renvozo.mtimagekit.param.MTIKDeviceGrade;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKProjectType;
import com.renvozo.mtimagekit.param.MTIKThemeType;

public class MTIKGlobalInterface extends NativeBaseClass {
    private final static String TAG = "MTIKGlobalInterface";

    /**
     * Single instance created when the class loads; it is public and non-final, so any caller can
     * read it or replace it for every user of this class.
     */
    public static MTIKGlobalCallbacks callbacks = new MTIKGlobalCallbacks();

    /**
     * Held only in this class: setIsDebug does not forward it to MTIKManagerInner or native code.
     * It is a plain static with no synchronization, so a write on one thread is not guaranteed to
     * be seen promptly on another.
     */
    private static boolean isDebug;

    public static boolean glInit() {
        // Locks the same monitor as makeUp4glInit, so the done check and the init act as one step
        // relative to it. After a success, later calls log and return true without touching GL
        // again; otherwise the result of MTIKManagerInner.glInit is returned as is.
        synchronized (MTIKManagerInner.class) {
            if (MTIKManagerInner.isGLInitDone()) {
                MTIKLog.i(TAG, "gl init done. glInit() return.");
                return true;
            } else {
                return MTIKManagerInner.glInit();
            }
        }
    }

    @Deprecated
    public static boolean waitGLInit(int msec) {
        // Returns true at once, whatever msec is, without waiting or checking GL state;
        // isGLInitDone reports the real state.
        return true;
    }

    public static long currentLogGLMemSize() {
        return nCurrentLogGLMemSize();
    }

    /**
     * 全局准备AIPackage信息
     */
    public static void aiPackageCheckInit(Context context) {
        nAiPackageCheckInit(context);
    }

    /**
     * 注册AR字体
     *
     * @param type      AR字体类型
     * @param fontPaths 字体的路径
     */
    public static void registerArFont(final String type, final String fontPaths) {
        MTIKManagerInner.registerArFont(type, fontPaths);
    }

    /**
     * 模拟OOM，仅用于测试
     */
    public static void doOOM(int level) {
        MTIKManagerInner.doOOM(level);
    }

    /**
     * 设置资源路径，比如滤镜的部分模型
     *
     * @param resPath 本地资源路径
     */
    public static void setResPath(String resPath) {
        MTIKManagerInner.setResPath(resPath);
    }

    /**
     * 设置临时文件路径
     *
     * @param tempPath 本地临时文件路径
     */
    public static void setTempPath(String tempPath) {
        MTIKManagerInner.setTempPath(tempPath);
    }

    public static void setAppMaxLength(int length) {
        MTIKManagerInner.setGlobalAppMaxLength(length);
    }

    /**
     * 仅在GL尚未初始化时执行runnable，执行后返回true
     */
    public static boolean makeUp4glInit(Runnable runnable) {
        // The runnable executes while the MTIKManagerInner class lock is held, so a glInit on
        // another thread waits until it finishes. Java monitors are reentrant, so the runnable may
        // itself call glInit. Once GL init is done, the method returns false and the runnable is
        // skipped.
        synchronized (MTIKManagerInner.class) {
            if (MTIKManagerInner.isGLInitDone()) {
                MTIKLog.i(TAG, "gl init done. makeUp4glInit() return.");
                return false;
            }

            runnable.run();
            return true;
        }
    }

    /**
     * Does not take the lock used by glInit and makeUp4glInit, so the answer can change as soon as
     * it returns; an action that must depend on GL not being ready belongs inside makeUp4glInit.
     */
    public static boolean isGLInitDone() {
        return MTIKManagerInner.isGLInitDone();
    }

    public static void setFullScreenSize(float screenWidth, float screenHeight) {
        MTIKManagerInner.setFullScreenSize(screenWidth, screenHeight);
    }

    public static void setDpPtRatio(float density) {
        MTIKManagerInner.setDpPtRatio(density);
    }

    public static void setIsDebug(boolean isDebug) {
        MTIKGlobalInterface.isDebug = isDebug;
    }

    public static boolean isDebug() {
        return MTIKGlobalInterface.isDebug;
    }

    public static void setMTIKProjectType(MTIKProjectType projectType) {
        MTIKManagerInner.setMTIKProjectType(projectType);
    }

    public static MTIKProjectType getMTIKProjectType() {
        return MTIKManagerInner.getMTIKProjectType();
    }

    public static void setUndoredoOptimize(MTIKFilterType filterType, boolean undoredoOptimize) {
        MTIKManagerInner.setUndoredoOptimize(filterType, undoredoOptimize);
    }

    public static boolean getUndoredoOptimize(MTIKFilterType filterType) {
        return MTIKManagerInner.getUndoredoOptimize(filterType);
    }

    public static void setNeedProcessByImageDark(boolean isNeed) {
        MTIKManagerInner.setNeedProcessByImageDark(isNeed);
    }

    public static void addHitAbcode(int code) {
        MTIKManagerInner.addHitAbcode(code);
    }

    public static void setRealtimeOptimize(boolean realtimeOptimize) {
        MTIKManagerInner.setRealtimeOptimize(realtimeOptimize);
    }

    public static void setIsMagicHouse(boolean isMagicHouse) {
        MTIKManagerInner.setIsMagicHouse(isMagicHouse);
    }

    public static void setUndoredoSmearAreaOptimize(MTIKFilterType filterType, boolean undoredoOptimize) {
        MTIKManagerInner.setUndoredoSmearAreaOptimize(filterType, undoredoOptimize);
    }

    public static boolean getUndoredoSmearAreaOptimize(MTIKFilterType filterType) {
        return MTIKManagerInner.getUndoredoSmearAreaOptimize(filterType);
    }

    public static void enableLogSize(boolean enable) {
        MTIKManagerInner.enableLogSize(enable);
    }

    public static void setDeviceGrade(MTIKDeviceGrade deviceGrade) {
        MTIKManagerInner.setDeviceGrade(deviceGrade);
    }

    public static void enableMTAiEngineCache(boolean enable) {
        MTIKManagerInner.enableMTAiEngineCache(enable);
    }

    public static void clearMTAiEngineCache() {
        MTIKManagerInner.clearMTAiEngineCache();
    }

    public static void setClientInfo(MTIKClientInfo info) {
        // Reads every field of info with no null check, so a null info or a null appEnvType throws
        // NullPointerException. appEnvType is sent as its ordinal, so the declaration order of
        // that enum decides what native code receives.
        nSetClientInfo(info.app_id, info.os_type, info.country_id, info.gid, info.appEnvType.ordinal());
    }

    public static int getGpuMaxTextureSize() {
        return nGetGpuMaxTextureSize();
    }

    /**
     * 设置预热AI资源文件
     **/
    public static void madvise(String path, String advicePath) {
        nMadvise(path, advicePath);
    }

    public static void setReleaseBAfterRender(boolean release) {
        nSetReleaseBAfterRender(release);
    }

    /**
     * 1.启动防止后台保护线程
     * 2.设置防护线程最大生命时长
     */
    public static void setBgProtectMaxLength(boolean open, int lifeTimeSeconds) {
        nSetBgProtectMaxLength(open, lifeTimeSeconds);
    }

    public static void enableMTAICopySrcImage(boolean enable) {
        nEnableMTAICopySrcImage(enable);
    }

    public static void runRemoveMakeupWithCpu(boolean runWithCpu) {
        nRunRemoveMakeupWithCpu(runWithCpu);
    }

    public static void runCurlyNoCrop(boolean noCrop) {
        nRunCurlyNoCrop(noCrop);
    }

    public static void setImageSegmentFlag(boolean usingAIModelOnLowConfigDevice) {
        nSetImageSegmentFlag(usingAIModelOnLowConfigDevice);
    }

    /**
     * Test hook passed straight to native code, with neither integer checked on the Java side.
     */
    public static void forTest_triggerErrorCallBack(int errorStage, int triggerORRelease) {
        nForTest_triggerErrorCallBack(errorStage, triggerORRelease);
    }

    public static void setBackendSwitchConfiguration(String backendSwitchConfiguration) {
        nSetBackendSwitchConfiguration(backendSwitchConfiguration);
    }

    public static boolean getBackendSwitchConfiguration(String backendSwitchConfiguration) {
        // Takes the same kind of string as the setter and returns the native answer unchanged as a
        // boolean.
        return nGetBackendSwitchConfiguration(backendSwitchConfiguration);
    }

    public static void setSkinBlanceModelPath(String path) {
        nSetSkinBlanceModelPath(path);
    }

    public static void isMeituInsider(boolean isMeituInsider) {
        nIsMeituInsider(isMeituInsider);
    }

    public static void setExternalVenusResourcePath(String externalVenusResourcePath) {
        nSetExternalVenusResourcePath(externalVenusResourcePath);
    }

    public static void setUseGlobalTokenType(boolean useGlobalEncryptTokenType) {
        nSetUseGlobalTokenType(useGlobalEncryptTokenType);
    }

    public static void swapToScreen() {
        nSwapToScreen();
    }

    public static void setThemeType(MTIKThemeType themeType) {
        // Sends the ordinal, so a null themeType throws NullPointerException before the native
        // call, and native code depends on the declaration order of MTIKThemeType.
        nSetThemeType(themeType.ordinal());
    }

    private static native long nCurrentLogGLMemSize();

    private static native void nAiPackageCheckInit(Context context);

    private static native void nSetClientInfo(String appId, String os_type, String countryId, String gid, int appEnvType);

    private static native int nGetGpuMaxTextureSize();

    private static native void nMadvise(String path, String advicePath);

    private static native void nSetReleaseBAfterRender(boolean release);

    private static native void nSetIsEyePupilExperiment(boolean status);

    private static native void nSetBgProtectMaxLength(boolean open, int lifeTimeSeconds);

    private static native void nEnableMTAICopySrcImage(boolean enable);

    private static native void nRunRemoveMakeupWithCpu(boolean run);

    private static native void nRunCurlyNoCrop(boolean noCrop);

    private static native void nSetImageSegmentFlag(boolean usingAIModelOnLowConfigDevice);

    private static native void nForTest_triggerErrorCallBack(int errorStage, int triggerORRelease);

    private static native void nSetBackendSwitchConfiguration(String backendSwitchConfiguration);

    private static native boolean nGetBackendSwitchConfiguration(String backendSwitchConfiguration);

    private static native void nSetSkinBlanceModelPath(String path);

    private static native void nIsMeituInsider(boolean isMeituInsider);

    private static native void nSetExternalVenusResourcePath(String externalVenusResourcePath);

    private static native void nSetUseGlobalTokenType(boolean useGlobalEncryptTokenType);

    private static native void nSwapToScreen();

    private static native void nSetThemeType(int themeType);
}
