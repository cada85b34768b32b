/*
 * Wraps one native detection engine behind a long handle: the constructor creates it with a mode,
 * the setters and registerModule configure it, run detects on a frame, and finalize destroys it.
 * Every method passes the same handle as its first native argument, so all calls act on one
 * engine. Before registering or running, the option object given is synced so that its native
 * counterpart holds the Java-side flags the native call reads by handle.
 */
package com.renvozo.mtlab.MTAiInterface;

import android.content.Context;
import android.content.res.AssetManager;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineNativeBase;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

/**
 * The AI detection engine: modules are registered by type with their options and models from the
 * model directory, then run on frames.
 */
public class MeituAiEngine extends MTAiEngineNativeBase {

    private final Context mContext;
    /**
     * Handle of the native engine; it keeps 0 unless the constructor's Runnable gets a value back
     * from nativeCreate.
     */
    private long mInstance = 0;

    public MeituAiEngine(Context context, final int mode) {
        mContext = context;
        // The creation runs as a Runnable handed to handleUnsatisfiedLinkError; mode is final so
        // the anonymous class can capture it.
        handleUnsatisfiedLinkError(new Runnable() {
            @Override
            public void run() {
                mInstance = nativeCreate(mode);
            }
        });
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Destroys the native engine when the Java object is collected; the finally block
            // makes super.finalize run even when the native call throws.
            nativeDestroy(mInstance);
        } finally {
            super.finalize();
        }
    }

    public void setModelDirectory(String directory) {
        nativeSetModelDirectory(mInstance, directory);
    }

    public void registerGpuEnvironment() {
        nativeRegisterGpuEnvironment(mInstance);
    }

    public int registerModule(int type, MTAiEngineOption option) {
        // With no context there is no AssetManager, so the module is registered with null for its
        // assets.
        return registerModule(type, option, mContext == null ? null : mContext.getAssets());
    }

    /**
     * Sends the option's flags first, so the module starts with them.
     */
    public int registerModule(int type, MTAiEngineOption option, AssetManager assetManager) {
        option.syncOption();
        return nativeRegisterModule(mInstance, type, option.getNativeInstance(), assetManager);
    }

    public int unregisterModule(int type) {
        return nativeUnregisterModule(mInstance, type);
    }

    public MTAiEngineResult run(MTAiEngineFrame frame, MTAiEngineEnableOption enableOption) {
        return run(frame, enableOption, 0);
    }

    public MTAiEngineResult run(MTAiEngineFrame frame, MTAiEngineEnableOption enableOption, int rotation) {
        // Syncing first copies each module's current flags and the face hints into the native
        // option object that nativeRun then reads through its handle; the two-argument run passes
        // rotation 0.
        enableOption.syncOption();
        return nativeRun(mInstance, frame.getNativeInstance(), enableOption.getNativeInstance(), rotation);
    }

    private static native long nativeCreate(int mode);
    private static native void nativeDestroy(long instance);
    private static native void nativeSetModelDirectory(long instance, String directory);
    private static native void nativeRegisterGpuEnvironment(long instance);
    private static native int nativeRegisterModule(long instance, int type, long option, AssetManager assetManager);
    private static native int nativeUnregisterModule(long instance, int type);
    private static native MTAiEngineResult nativeRun(long instance, long frame, long enableOption, int rotation);
}
