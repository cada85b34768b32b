/*
 * Keeps one lazily created, process-wide JNI configuration object that holds the Android Context
 * the native engine is set up with. Extending NativeBaseClass means the first touch of this class
 * runs that class's static block, which loads the native libraries. Callers get the object via
 * instance(), call setContext, and then call ndkInit and setMaterialDir. Those two calls hand the
 * context, its assets and directory paths to native code.
 */
package com.renvozo.mtimagekit.libInit;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.renvozo.core.MteApplication;

import java.io.File;

public class JNIConfig extends NativeBaseClass{
    private static final String TAG =  "jJNI";

    private static JNIConfig mConfig = null;
    private JNIConfig() {
    }

    private Context mContext = null;

    /**
     * Builds the object on first call, with a null context; later calls return that same object
     * until instanceDestroy drops it.
     */
    public static JNIConfig instance() {
        if(mConfig == null){
            mConfig = new JNIConfig();
        }

        return mConfig;
    }

    /// 加载So
    public static void forLoadSo() {
        nForLoadSo();
    }

    /**
     * Clears the held context and drops the object, so the next instance() call starts fresh and
     * setContext must be called again.
     */
    public static void instanceDestroy() {
        mConfig.mContext = null;
        mConfig = null;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return this.mContext;
    }

    /**
     * Returns false without calling native code when no context has been set. Otherwise the native
     * result is returned as is.
     */
    public boolean ndkInit(String dir) {
        if (mContext == null) {
            Log.e(TAG, "ndkInit error: context is null");
            return false;
        }
        return nInit(mContext, mContext.getAssets(), dir);
    }

    /**
     * A null dir throws rather than returning false. A missing directory is created (the mkdirs
     * result is not checked) before its path reaches native code.
     */
    public boolean setMaterialDir(String dir) {
        if (dir == null) {
            throw new RuntimeException("ndkInit error: dir is null");
        } else {
            File cacheDir = new File(dir);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            return nSetMaterialDir(dir);
        }
    }

    /*native methods*/

    private native boolean nInit(Context context, AssetManager assetManager, String cachePath);

    private native boolean nSetMaterialDir(String dir);

    private static native void nForLoadSo();

    /**
     * Reads assets from the application-wide context, not from the context held by this object.
     */
    public static AssetManager getAssetManager(){

        return MteApplication.getInstance().getContext().getAssets();

    }
}
