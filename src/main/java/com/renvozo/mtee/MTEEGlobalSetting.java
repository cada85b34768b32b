/*
 * Loads the native libraries at most once and forwards process-wide settings to them through
 * static native methods. Each public entry point that reaches native code first calls
 * tryLoadLibrary, because those natives can only be used once the "mtee" library is loaded. The
 * application context comes from setContext or from a reflective lookup. When a context is known,
 * it is used to initialise the JNI config classes before loading and is handed to native code
 * after loading. The debug-file lookup caches where it searched and what the assets probe found,
 * so later calls skip that work.
 */
package com.renvozo.mtee;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;

import com.getkeepsafe.relinker.ReLinker;
import com.renvozo.core.MTFilterKernelConfigJNI;
import com.renvozo.core.MTRtEffectConfigJNI;
import com.renvozo.mtee.callback.MTEELogCallback;
import com.renvozo.mtlab.arkernelinterface.ARKernelInterfaceNativeBasicClass;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelGlobalInterfaceJNI;

import java.io.File;
import java.lang.reflect.Method;

public class MTEEGlobalSetting {

    /**
     * Set only after every loading step has finished, so an exception part-way leaves it false and
     * the next call retries the whole sequence.
     */
    private static boolean sIsLoadedLibrary = false;
    private static final Object sSyncLock = new Object();
    /**
     * Always an application context, never the Context passed in, so no activity is held by this
     * static field.
     */
    private static Context sContext = null;
    private static MTEELogCallback.PubLogCallback sPubLogCallback = null;
    private static MTEELogCallback.UploadLogCallback sUploadLogCallback = null;
    /**
     * Three states: null means the assets have not been probed yet, and true or false caches the
     * result of the first probe.
     */
    private static Boolean sAssetHasDebugFile = null;
    private static File sExternalDebugSearchFile;

    private static final String DEBUG_FILE_NAME = "mtlabee_dfh.bin";

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
        // Before loading, only the field is stored; loadLibrary later passes it to native code
        // with isInit true.
        if (sIsLoadedLibrary) {
            // 已经加载了库，立刻回调设置Context，否则等加载库时再回调
            native_setContext(sContext, false);
        }
    }

    public static void setPubLogCallback(MTEELogCallback.PubLogCallback callback) {
        sPubLogCallback = callback;
        // Loading first is needed because calling a native method before its library is loaded
        // throws UnsatisfiedLinkError.
        tryLoadLibrary();
        native_setPubLogCallback(callback);
    }

    public static void setUploadLogCallback(MTEELogCallback.UploadLogCallback callback) {
        sUploadLogCallback = callback;
        tryLoadLibrary();
        native_setUploadLogCallback(callback);
    }

    private static void setCustomCacheDir(Context context) {
        if (context != null) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                File customCacheDir = new File(externalCacheDir, "MTEECache");
                // The directory is registered only if it already exists or can be created, and is
                // writable; otherwise nothing is registered and no error is reported.
                if ((customCacheDir.exists() || customCacheDir.mkdirs()) && customCacheDir.canWrite()) {
                    MTEEGlobalSetting.setDirectory(customCacheDir.getAbsolutePath(), 4);
                }
            }
        }
    }

    /**
     * Prefers the external search file and returns its absolute path; otherwise returns the bare
     * asset name if the assets contain the file; returns null when neither is found.
     */
    public static String getDebugFilePath() {
        String debugFilePath = null;
        // 从debug file搜索目录获取
        if (sExternalDebugSearchFile == null) {
            Context context = getContext();
            if (context != null) {
                File filesDir = context.getExternalFilesDir(null);
                String targetPackageName = context.getPackageName();
                File curDir = filesDir;
                // 向上查找名称为包名的目录
                while (curDir != null && !targetPackageName.equals(curDir.getName())) {
                    curDir = curDir.getParentFile();
                }

                // Cached even when the file is absent, so the upward search runs once while
                // existence is still checked on every call.
                sExternalDebugSearchFile = new File(curDir, DEBUG_FILE_NAME);
            }
        }

        if (sExternalDebugSearchFile != null && sExternalDebugSearchFile.exists()) {
            debugFilePath = sExternalDebugSearchFile.getAbsolutePath();
        }

        // 文件1：根据assets中是否有debug file
        if (debugFilePath == null) {
            // Reads the field directly, so the assets are probed only if a context was set by
            // setContext or found by an earlier getContext call. With no context, the cache stays
            // null and a later call probes again.
            Context context = sContext;
            if (context != null) {
                if (sAssetHasDebugFile == null) {
                    try {
                        // Opening and closing the asset serves only as an existence test; any
                        // exception counts as absent and that answer is cached.
                        context.getAssets().open(DEBUG_FILE_NAME).close();
                        sAssetHasDebugFile = true;
                        debugFilePath = DEBUG_FILE_NAME;
                    } catch (Exception e) {
                        sAssetHasDebugFile = false;
                    }
                } else if (sAssetHasDebugFile) {
                    debugFilePath = DEBUG_FILE_NAME;
                }
            }
        }

        return debugFilePath;
    }

    public static void tryLoadLibrary() {
        loadLibrary();
    }

    private static void loadLibrary(Context context, String soName) {
        if (context != null) {
            // ReLinker needs a Context, so without one the plain System.loadLibrary is used.
            ReLinker.loadLibrary(context, soName);
        } else {
            System.loadLibrary(soName);
        }
    }

    private static void loadLibrary() {
        // The outer check skips the lock once loading is done; the inner check stops a thread that
        // waited on the lock from repeating the initialisation.
        if (!sIsLoadedLibrary) {
            synchronized (sSyncLock) {
                if (!sIsLoadedLibrary) {
                    Context context = getContext();
                    // 初始化
                    if (context != null) {
                        // 初始化Context
                        ARKernelGlobalInterfaceJNI.setContext(context);
                        // 初始化RtEffect配置
                        MTRtEffectConfigJNI.ndkInit(context);
                        // 初始化滤镜配置
                        MTFilterKernelConfigJNI.ndkInit(context);
                    } else {
                        ARKernelInterfaceNativeBasicClass.tryLoadLibrary();
                    }

                    // 加载其他的库
                    loadLibrary(context, "MTFilterKernel");

                    // Loaded last; native_setContext and the other natives here are usable only
                    // from this point.
                    loadLibrary(context, "mtee");

                    // 设置Context
                    if (context != null) {
                        // 加载成功后设置context
                        native_setContext(context, true);
                    }

                    // Written last inside the lock, so other threads see true only after every
                    // step succeeded.
                    sIsLoadedLibrary = true;
                }
            }
        }
    }

    public static void setInternalLogLevel(int level) {
        tryLoadLibrary();
        native_setInternalLogLevel(level);
    }

    public static AssetManager getAssetManager() {
        AssetManager assetManager = null;
        Context context = getContext();
        if (context != null) {
            assetManager = context.getAssets();
        }
        // Null when no context could be obtained.
        return assetManager;
    }

    /**
     * Falls back to calling a static getApplication method on a BaseApplication class found by
     * reflection. Any failure, such as the class being absent, is swallowed and yields null, and
     * because sContext stays null the lookup is tried again on the next call.
     */
    private static Context getContext() {
        if (sContext == null) {
            try {
                Class<?> baseApplicationClass = Class.forName("com.renvozo.library.application.BaseApplication");
                Method getApplicationMethod = baseApplicationClass.getMethod("getApplication");
                Application application = (Application) getApplicationMethod.invoke(null);
                if (application != null) {
                    sContext = application.getApplicationContext();
                }
            } catch (Exception ignore) {
            }
        }
        return sContext;
    }

    private static native void native_setContext(Context context, boolean isInit);

    private static native void native_setPubLogCallback(
            MTEELogCallback.PubLogCallback cb);

    private static native void native_setUploadLogCallback(
            MTEELogCallback.UploadLogCallback cb);

    private static native void native_setDirectory(String path, int type);

    private static native void nativeSetDeviceGradeType(int gradeType);

    private static native void nativeSetDevicePlatform(int devicePlatform);

    private static native void native_registerFont(String fontName, String ttfPath);

    private static native void native_unregisterFont(String fontName);

    private static native void native_registerBoldFontFamily(String fontName, String ttfPath);

    private static native String native_getFontFamily(String fontName);

    private static native boolean native_startSoundService();

    private static native void native_pauseSoundService(boolean paused);

    private static native void native_stopSoundService();

    private static native boolean native_isStoppedSoundService();

    private static native void native_setInternalLogLevel(int level);

    private static native String native_getCurrentVersion();

    public static void setDirectory(String directory, int type) {
        tryLoadLibrary();
        // The type code is passed through unchanged; setCustomCacheDir uses 4 for its cache
        // directory.
        native_setDirectory(directory, type);
    }

    public static void setDeviceGradeType(int gradeType) {
        tryLoadLibrary();
        nativeSetDeviceGradeType(gradeType);
    }

    public static void setDevicePlatform(int platform) {
        tryLoadLibrary();
        nativeSetDevicePlatform(platform);
    }

    // 字体注册与注销
    public static void registerFont(String fontName, String ttfPath) {
        tryLoadLibrary();
        native_registerFont(fontName, ttfPath);
    }

    public static void unregisterFont(String fontName) {
        tryLoadLibrary();
        native_unregisterFont(fontName);
    }

    public static void registerBoldFontFamily(String fontName, String ttfPath) {
        tryLoadLibrary();
        native_registerBoldFontFamily(fontName, ttfPath);
    }

    public static String getFontFamily(String fontName) {
        tryLoadLibrary();
        return native_getFontFamily(fontName);
    }

    // 音效相关逻辑
    public static boolean startSoundService() {
        // Each sound-service call loads the library first, then returns whatever the native side
        // reports.
        tryLoadLibrary();
        return native_startSoundService();
    }

    public static void pauseSoundService(boolean paused) {
        tryLoadLibrary();
        native_pauseSoundService(paused);
    }

    public static void stopSoundService() {
        tryLoadLibrary();
        native_stopSoundService();
    }

    public static boolean isStoppedSoundService() {
        tryLoadLibrary();
        return native_isStoppedSoundService();
    }

    // 版本
    public static String getCurrentVersion() {
        // Loading first makes this call usable even before any other setting was made.
        tryLoadLibrary();
        return native_getCurrentVersion();
    }
}
