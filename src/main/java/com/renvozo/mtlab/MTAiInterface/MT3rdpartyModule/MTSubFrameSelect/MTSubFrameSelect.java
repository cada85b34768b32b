/*
 * Holds a native best-frame-selection handle created with a key and the app's assets. Every method
 * passes that handle to a matching native call and returns its result unchanged. The methods cover
 * loading a model, opening a video with a thread count and sample interval, setting key frame,
 * interval and timer values, processing frames from the video or from a given image, and reading
 * timestamps and images back. release destroys the handle and zeroes it, and finalize calls
 * release.
 */
package com.renvozo.mtlab.MTAiInterface.MT3rdpartyModule.MTSubFrameSelect;

import android.content.Context;
import android.content.res.AssetManager;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;

/**
 * 最佳帧选择
 */
public class MTSubFrameSelect {
    private long mInstance;
    private final Context mContext;

    private static native long nativeCreate(AssetManager assetManager, String key);

    private static native void nativeDestroy(long instance);

    private static native boolean nativeLoadModel(long instance, AssetManager assetManager);

    private static native boolean nativeInitVideo(long instance, String videoPath, int threadCount, int sampleInterval);

    private static native boolean nativeSetKeyFrame(long instance, int keyFrame);

    private static native boolean nativeSetFrameInterval(long instance, int interval);

    private static native boolean nativeSetTimer(long instance, int timer);

    private static native boolean nativeProcessFrame(long instance);

    private static native boolean nativeProcessFrameWithImage(long instance, long imageInstance, int orientation);

    private static native float[] nativeGetTimeStamp(long instance);

    private static native MTAiEngineImage nativeGetImage(long instance, float timeStamp);

    private static native boolean nativeStopDecode(long instance);

    private static native boolean nativeReleaseVideo(long instance);

    public MTSubFrameSelect(Context context, String key) {
        this.mContext = context;
        // The handle is created at construction, so every other method can use it right away.
        mInstance = nativeCreate(context.getAssets(), key);
    }

    public void release() {
        nativeDestroy(mInstance);
        // Zeroing means later calls, including the one from finalize, pass 0 instead of the old
        // handle.
        mInstance = 0;
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    public boolean loadModel() {
        return nativeLoadModel(mInstance, mContext.getAssets());
    }

    public boolean initVideo(String videoPath, int threadCount, int sampleInterval) {
        return nativeInitVideo(mInstance, videoPath, threadCount, sampleInterval);
    }

    public boolean setKeyFrame(int keyFrame) {
        return nativeSetKeyFrame(mInstance, keyFrame);
    }

    public boolean setFrameInterval(int interval) {
        return nativeSetFrameInterval(mInstance, interval);
    }

    public boolean setTimer(int time) {
        return nativeSetTimer(this.mInstance, time);
    }

    public boolean processFrame() {
        return nativeProcessFrame(this.mInstance);
    }

    public boolean processFrameWithImage(MTAiEngineImage image, int rotation) {
        // Passes the image's native handle, so the image must still be alive during this call.
        return nativeProcessFrameWithImage(this.mInstance, image.getNativeInstance(), rotation);
    }

    public float[] getTimeStamp() {
        return nativeGetTimeStamp(this.mInstance);
    }

    public MTAiEngineImage getImage(float timestamp) {
        // Looks up an image by a timestamp value, such as one from getTimeStamp.
        return nativeGetImage(this.mInstance, timestamp);
    }

    public boolean stopDecode() {
        return nativeStopDecode(this.mInstance);
    }

    public boolean releaseVideo() {
        return nativeReleaseVideo(this.mInstance);
    }
}
