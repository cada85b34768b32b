/*
 * Static entry points into the native ARKernelInterface library for process-wide settings:
 * logging, the application context, resource directories, the sound service, the global GL thread,
 * version strings, font registration and plist parsing. Every public method except setContext and
 * getAssetManager first calls ARKernelInterfaceNativeBasicClass.tryLoadLibrary() and then passes
 * its arguments unchanged to the matching private native method, so the library is loaded on first
 * use. setContext loads the library itself if its first native call throws. getAssetManager makes
 * no native call. The only Java-side state is the context held in one static field.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;

import com.getkeepsafe.relinker.ReLinker;
import com.renvozo.mtlab.arkernelinterface.ARKernelInterfaceNativeBasicClass;
import com.renvozo.mtlab.arkernelinterface.callback.ARKernelLogCallback;
import com.renvozo.mtlab.arkernelinterface.interaction.ARKernelAnimationConfig;
import com.renvozo.mtlab.arkernelinterface.interaction.ARKernelTextConfig;
import com.renvozo.mtlab.arkernelinterface.interaction.ARKernelWarpConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * AR内核全局接口
 */
public class ARKernelGlobalInterfaceJNI {

    /**
     * Shared by setContext and getAssetManager. Once it is set, getAssetManager reuses it instead
     * of looking it up again. Storing the application context rather than the passed one keeps a
     * static field from holding a shorter-lived context such as an activity.
     */
    private static Context applicationContext = null;

    /**
     * 设置内部日志级别
     * @param nLevel 级别
     */
    public static void setInternalLogLevel(int nLevel) {
        // The load must come before the native call, because calling a native method whose library
        // is not loaded throws UnsatisfiedLinkError. Each wrapper below follows the same order.
        ARKernelInterfaceNativeBasicClass.tryLoadLibrary();
        nativeSetInternalLogLevel(nLevel);
    }

    /**
     * 设置日志输出回调
     * @param pclLogCallback 日志输出回调
     */
    public static void setLogCallback(ARKernelLogCallback pclLogCallback) {
        ARKernelInterfaceNativeBasicClass.tryLoadLibrary();
        nativeSetLogCallback(pclLogCallback);
    }

    /**
     * 设置上下文, 本地库未加载时先加载再重试
     * @param context 上下文
     */
    public static void setContext(Context context) {
        // The context is stored before any native call, so getAssetManager can still use it if the
        // native call below fails.
        applicationContext = context.getApplicationContext();
        ARKernelInterfaceNativeBasicClass.setContext(context);
        // The native call is first tried without loading the library. Any Throwable, including
        // UnsatisfiedLinkError, sends control to the catch block, which loads the library and
        // retries once. If the retry also fails, that error reaches the caller.
        try {
            nativeSetApplicationContext(applicationContext);
        } catch (Throwable throwable) {
            if(context != null){
                // ReLinker loads the library with the help of the context; System.loadLibrary is
                // the path used without one.
                ReLinker.loadLibrary(context, "ARKernelInterface");
            }else{
                System.loadLibrary("ARKernelInterface");
            }
            nativeSetApplicationContext(applicationContext);
        }
    }

    /**
     * Returns the AssetManager of the stored context, or null when no context is known. While no
     * context is stored, each call tries to get the Application through a static getApplication
     * method on a base application class found by name. It then caches that Application's base
     * context for later calls. Every reflection failure is swallowed and ends in a null result.
     */
    public static AssetManager getAssetManager() {
        if (applicationContext == null) {
            try {
                Class<?> cls = Class.forName("com.renvozo.library.application.BaseApplication");
                if (cls != null) {
                    Method method = cls.getMethod("getApplication");
                    if (method != null) {
                        Application mt = null;
                        try {
                            mt = (Application) method.invoke(null);
                            if (mt != null) {
                                applicationContext = mt.getBaseContext();
                            }
                        } catch (IllegalAccessException e) {
                            // 获取失败时忽略, 返回null
                        } catch (InvocationTargetException e) {
                            // 获取失败时忽略, 返回null
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
                // 获取失败时忽略, 返回null
            } catch (NoSuchMethodException e) {
                // 获取失败时忽略, 返回null
            }
        }
        // Null means neither setContext nor the reflective lookup produced a context, so callers
        // must handle a null AssetManager.
        return applicationContext != null ? applicationContext.getAssets() : null;
    }

    /**
     * 设置目录
     * @param strPath 目录
     * @param nBundleType 目录类型
     */
    public static void setDirectory(String strPath, int nBundleType) {
        ARKernelInterfaceNativeBasicClass.tryLoadLibrary();
        nativeSetDirectory(strPath, nBundleType);
    }

    /**
     * 开启音频服务
     * @return 音频服务是否开启成功
     */
    public static boolean startSoundService() {
        ARKernelInterfaceNativeBasicClass.tryLoadLibrary();
        return nativeStartSoundService();
    }

    /**
     * 暂停音频服务
     * @param bPause 是否暂停
     */
    public static void pauseSoundService(boolean bPause) {
        ARKernelInterfaceNativeBasicClass.tryLoadLibrary();
        nativePauseSoundService(bPause);
    }

    /**
     * 结束音频服务
     */
    public static void stopSoundService() {
        ARKernelInterfaceNativeBasicClass.tryLoadLibrary();
        nativeStopSoundService();
    }

    /**
     * 获取音频服务是否已结束
     * @return 音频服务是否已结束
     */
    public static boolean isStopedSoundService(){
        ARKernelInterfaceNativeBasicClass.tryLoadLibrary();
        return nativeIsStopedSoundService();
    }

    /**
     * 开启渲染线程
     */
    public static void StartGlobalGLThread() {
        ARKernelInterfaceNativeBasicClass.tryLoadLibrary();
        nativeStartGlobalGLThread();
    }

    /**
     * 结束渲染线程
     */
    public static void StopGlobalGLThread() {
        ARKernelInterfaceNativeBasicClass.tryLoadLibrary();
        nativeStopGlobalGLThread();
    }

    /**
     * 获取SDK版本
     * @return SDK版本
     */
    public static String getCurrentVersion() {
        ARKernelInterfaceNativeBasicClass.tryLoadLibrary();
        return nativeGetCurrentVersion();
    }

    /**
     * 获取tag版本
     * @return tag版本
     */
    public static String getTagVersion() {
        ARKernelInterfaceNativeBasicClass.tryLoadLibrary();
        return nativeGetTagVersion();
    }

    /**
     * The font key and path go to native code as given; no check is made on either string here.
     */
    public static void registerFont(String fontKey, String fontPath) {
        ARKernelInterfaceNativeBasicClass.tryLoadLibrary();
        nativeRegisterFont(fontKey, fontPath);
    }

    /**
     * The caller-owned config object and the path are handed to native code, and the native
     * boolean is returned as is. The animation and warp variants below follow the same pattern.
     */
    public static boolean parseTextPlist(String path, ARKernelTextConfig outInfo){
        ARKernelInterfaceNativeBasicClass.tryLoadLibrary();
        return nativeParseTextPlist(path, outInfo);
    }

    public static boolean parseAnimationPlist(String path, ARKernelAnimationConfig outInfo){
        ARKernelInterfaceNativeBasicClass.tryLoadLibrary();
        return nativeParseAnimationPlist(path, outInfo);
    }

    public static boolean parseWarpPlist(String path, ARKernelWarpConfig outInfo){
        ARKernelInterfaceNativeBasicClass.tryLoadLibrary();
        return nativeParseWarpPlist(path, outInfo);
    }

    /**
     * 设置内部日志级别
     * @param nLevel 级别
     */
    private native static void nativeSetInternalLogLevel(int nLevel);

    /**
     * 设置日志输出回调
     * @param pclLogCallback 日志输出回调
     */
    private native static void nativeSetLogCallback(ARKernelLogCallback pclLogCallback);

    /**
     * 设置上下文
     * @param context 上下文
     */
    private native static void nativeSetApplicationContext(Context context);

    /**
     * 设置目录
     * @param strPath 目录
     * @param nBundleType 目录类型
     */
    private native static void nativeSetDirectory(String strPath, int nBundleType);

    /**
     * 开启音频服务
     * @return 是否开启成功
     */
    private native static boolean nativeStartSoundService();

    /**
     * 暂停音频服务
     * @param bPause 是否暂停
     */
    private native static void nativePauseSoundService(boolean bPause);

    /**
     * 结束音频服务
     */
    private native static void nativeStopSoundService();

    /**
     * 获取音频服务是否已结束
     * @return 音频服务是否已结束
     */
    private native static boolean nativeIsStopedSoundService();

    /**
     * 开启渲染线程
     */
    private native static void nativeStartGlobalGLThread();

    /**
     * 结束渲染线程
     */
    private native static void nativeStopGlobalGLThread();

    /**
     * 获取SDK版本
     * @return SDK版本
     */
    private native static String nativeGetCurrentVersion();

    /**
     * 获取tag版本
     * @return tag版本
     */
    private native static String nativeGetTagVersion();

    /**
     * These have no Java body and are bound at call time from a loaded native library. The public
     * wrappers make sure one is loaded first.
     */
    private native static void nativeRegisterFont(String fontKey, String fontPath);

    private native static boolean nativeParseTextPlist(String path, ARKernelTextConfig outInfo);

    private native static boolean nativeParseAnimationPlist(String path, ARKernelAnimationConfig outInfo);

    private native static boolean nativeParseWarpPlist(String path, ARKernelWarpConfig outInfo);
}
