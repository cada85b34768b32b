/*
 * Decodes video into a GL external OES texture by way of a SurfaceTexture. setup creates the
 * texture, wraps it in a SurfaceTexture and a Surface that getSurface exposes, and sends
 * frame-available callbacks to a dedicated HandlerThread. The callback and awaitNewImage share a
 * flag guarded by mFrameSyncObject: the callback sets it, and awaitNewImage waits for it, clears
 * it, then latches the frame into the texture and copies the frame's transform into mOutputMatrix.
 * release tears everything down in this order: thread, Surface, SurfaceTexture, texture.
 */
package com.renvozo.media.decoder;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import com.renvozo.media.statistics.AndroidCodecStatistics;

class AndroidMediaDecoder extends AndroidDecoder implements SurfaceTexture.OnFrameAvailableListener {

    private final static String TAG = "MTMV_AICodec_AndroidMediaDecoder";

    /**
     * This is a one-element array because glGenTextures and glDeleteTextures take an int array; a
     * zero in slot 0 means no texture is held, which release checks.
     */
    protected int mCreateTexture[];
    protected int mOutputTexture;
    protected Surface mSurface;
    protected SurfaceTexture mSurfaceTexture;
    protected HandlerThread mHandlerThread;

    /**
     * Holds the 4x4 transform from getTransformMatrix; it is overwritten on each successful
     * awaitNewImage.
     */
    protected float[] mOutputMatrix = new float[16];
    protected Object mFrameSyncObject;
    /**
     * Written by the callback thread and read by the awaitNewImage caller, always while holding
     * mFrameSyncObject.
     */
    protected boolean mFrameAvailable;

    @Override
    protected Surface getSurface(){
        return mSurface;
    }

    public AndroidMediaDecoder(){
        mCreateTexture = new int[1];
        mSurface = null;
        mSurfaceTexture = null;
        mHandlerThread = null;
        mOutputTexture = 0;
        mFrameSyncObject = new Object();
        mFrameAvailable = false;
    }

    @Override
    public void release(){
        if(null != mHandlerThread){
            // join runs only when quit reports success, so a looper that has already quit is not
            // waited on.
            if(mHandlerThread.quit()){
                try {
                    mHandlerThread.join();
                } catch (InterruptedException e) {
                    Log.e(TAG, "android decoder surface callback handle thread join failed");
                    e.printStackTrace();
                }
            }
            mHandlerThread = null;
        }

        if(null != mSurface){
            mSurface.release();
            mSurface = null;
        }

        if(null != mSurfaceTexture){
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }

        // The texture name is tested through the array slot, and mOutputTexture is reset together
        // with it.
        if(0 != mCreateTexture[0]){
            Log.d(TAG ,"glDeleteTextures " + mOutputTexture);
            GLES20.glDeleteTextures(1, mCreateTexture, 0);
            mCreateTexture[0] = 0;
            mOutputTexture = 0;
        }
    }

    @Override
    protected int setup(){
        int ret = super.setup();
        // A negative result from the base setup returns before any texture, thread or
        // SurfaceTexture is created.
        if(ret <= -1){
            return ret;
        }

        createTex(mCreateTexture, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_LINEAR);
        mOutputTexture = mCreateTexture[0];
        Log.d(TAG ,"createExternalOESTex " + mOutputTexture);

        // Callbacks need a thread of their own: if they were delivered to the thread blocked in
        // awaitNewImage, nothing could set the flag while it waits.
        mHandlerThread = new HandlerThread("android decoder surface callback handle thread");
        mHandlerThread.start();
        Handler callbackHandler = new Handler(mHandlerThread.getLooper());

        try {
            mSurfaceTexture = new SurfaceTexture(mOutputTexture);
        } catch (Surface.OutOfResourcesException e) {
            mSurfaceTexture = null;
            e.printStackTrace();
            Log.e(TAG ,"Surface.OutOfResourcesException");
        }

        if(null != mSurfaceTexture) {
            mSurfaceTexture.setOnFrameAvailableListener(this, callbackHandler);
            checkEglError("new SurfaceTexture");

            mSurface = new Surface(mSurfaceTexture);
        }else{
            // On this path the texture and handler thread already exist and are freed only by
            // release.
            return -1;
        }

        return 0;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (mFrameSyncObject) {
            // Two frames arriving before the consumer clears the flag collapse into a single
            // signal.
            if (mFrameAvailable) {
                Log.d(TAG, "mFrameAvailable already set, frame could be dropped");
            }
            mFrameAvailable = true;
            mFrameSyncObject.notifyAll();
        }
    }

    @Override
    public int awaitNewImage(){
        synchronized (mFrameSyncObject) {
            while (!mFrameAvailable) {
                try {
                    // Wait for onFrameAvailable() to signal us.
                    mFrameSyncObject.wait(33L);
                    if (!mFrameAvailable) {
                        return FlyMediaReader.ERR_EAGAIN;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    String errorInfo = "Decoder.awaitNewImage(" + mMediaFormat.toString() + "):->:" + e.toString() + ":->:" + e.getMessage();
                    AndroidCodecStatistics.addErrorInfo(errorInfo);

                    Log.e(TAG ,errorInfo);
                    return FlyMediaReader.ERR_ERROR;
                }
            }
            // The flag is cleared inside the lock, so the next callback raises it afresh for the
            // next call.
            mFrameAvailable = false;
        }

        // Latch the data.
        checkEglError("before updateTexImage");
        try {
            // Catching Throwable turns any latch or matrix failure into ERR_ERROR after the error
            // is recorded in statistics.
            mSurfaceTexture.updateTexImage();
            mSurfaceTexture.getTransformMatrix(mOutputMatrix);
        }catch (Throwable e){
            e.printStackTrace();
            String errorInfo = "Decoder.SurfaceTexture.updateTexImage.getTransformMatrix(" + mMediaFormat.toString() + "):->:" + e.toString() + ":->:" + e.getMessage();
            AndroidCodecStatistics.addErrorInfo(errorInfo);

            Log.e(TAG ,errorInfo);
            return FlyMediaReader.ERR_ERROR;
        }
        return FlyMediaReader.ERR_OK;
    }

    /**
     * Checks for EGL errors.
     */
    private void checkEglError(String msg) {
        int error;
        // Only logs the EGL error; it never aborts the caller.
        if ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
            Log.e(TAG , msg + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }

    /**
     * Generates textures.length names and gives each the same wrap and filter; the last one is
     * left bound to target.
     */
    private static void createTex(int[] textures, int target, int wrap, int filter) {
        GLES20.glGenTextures(textures.length, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(target, texture);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, wrap);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, wrap);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, filter);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, filter);
        }
    }
}
