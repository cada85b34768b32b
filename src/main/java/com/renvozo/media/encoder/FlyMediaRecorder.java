/*
 * Thin Java wrapper around a native recorder that writes to mOutFileUrl using the settings held by
 * a MediaParameter. createInstance loads the native library and builds the native side from the
 * URL and the parameter's handle; it returns null when the new handle comes back zero. Every other
 * instance method passes mNativeHandle to its native counterpart and returns the integer result.
 * release frees the handle once under mLck, and finalize calls release as a fallback.
 */
package com.renvozo.media.encoder;

import com.renvozo.media.platform.AICodecNativesLoader;

import java.nio.ByteBuffer;

public class FlyMediaRecorder {
    private String TAG = "MTMV_AICodec_" + FlyMediaRecorder.class.getSimpleName();
    private MediaParameter mMediaParameter;
    private String mOutFileUrl;
    private long mNativeHandle = 0;
    private final Object mLck = new Object();

    private FlyMediaRecorder(String fileUrl, MediaParameter param) {
        mOutFileUrl = fileUrl;
        mMediaParameter = param;
    }

    public static FlyMediaRecorder createInstance(String fileUrl, MediaParameter param) {
        AICodecNativesLoader.load();
        FlyMediaRecorder fmr = new FlyMediaRecorder(fileUrl, param);
        // param must not be null. Its handle is read at this moment, so a parameter already
        // released passes 0.
        fmr.mNativeHandle = fmr.native_init(fmr.mOutFileUrl, fmr.mMediaParameter.getNativeHandle());
        if (fmr.mNativeHandle == 0) {
            fmr = null;
        }
        return fmr;
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    /**
     * Zeroing the handle under the lock makes repeated or concurrent calls free it only once.
     * After this, the other methods pass 0 to native code.
     */
    public void release() {
        synchronized (mLck) {
            if (mNativeHandle != 0) {
                native_finalize(mNativeHandle);
                mNativeHandle = 0;
            }
        }
    }

    private native long native_init(String outFileUrl, long mediaParameter);

    private native void native_finalize(long nativeHandle);

    private native int native_setEnableHardwareMode(long nativeHandle, boolean isHardware);

    private native int native_registerEGLContext(long nativeHandle);

    private native int native_setEnableAsyncSendVideo(long nativeHandle, boolean async);

    private native int native_start(long nativeHandle);
    private native int native_recordAudio(long nativeHandle, ByteBuffer buffer);
    private native int native_recordVideo(long nativeHandle, int frame, long duration, InputDataReleaseListener listener);
    private native int native_close(long nativeHandle);

    public int setEnableHardwareMode(boolean isHardware) {
        return native_setEnableHardwareMode(mNativeHandle, isHardware);
    }

    public int registerEGLContext() {
        return native_registerEGLContext(mNativeHandle);
    }

    public int setEnableAsyncSendVideo(boolean async) {
        return native_setEnableAsyncSendVideo(mNativeHandle, async);
    }

    public int start() {
        return native_start(mNativeHandle);
    }

    public int recordAudio(ByteBuffer buffer) {
        // Native code here only ever receives a direct buffer. A heap buffer is copied, from its
        // remaining bytes, into a new direct buffer of the same capacity.
        if (!buffer.isDirect()) {
            ByteBuffer directBuf = ByteBuffer.allocateDirect(buffer.capacity());
            directBuf.put(buffer);
            return native_recordAudio(mNativeHandle, directBuf);
        }
        return native_recordAudio(mNativeHandle, buffer);
    }

    /**
     * Same as the three-argument form with no release listener.
     */
    public int recordVideo(int textureId, long ptsUs) {
        return recordVideo(textureId, ptsUs, null);
    }

    public int recordVideo(int textureId, long ptsUs, InputDataReleaseListener listener) {
        return native_recordVideo(mNativeHandle, textureId, ptsUs, listener);
    }

    public int close() {
        return native_close(mNativeHandle);
    }

    /**
     * Static, so it acts without any recorder handle.
     */
    public static native void setCodecRate(int rate);

    public interface InputDataReleaseListener {
        void notifyRelease();
    }
}
