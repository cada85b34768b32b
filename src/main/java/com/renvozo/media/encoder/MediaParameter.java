/*
 * Holds a native block of audio and video encoding settings, which FlyMediaRecorder reads through
 * getNativeHandle when it creates its native recorder. createInstance loads the native library and
 * returns null when native_init yields a zero handle. Each setter forwards its arguments with the
 * handle and returns the native result. The public constants are the values callers pass as sample
 * format, codec and profile. release frees the handle once under mLck, and finalize calls it as a
 * fallback.
 */
package com.renvozo.media.encoder;

import com.renvozo.media.platform.AICodecNativesLoader;

public class MediaParameter {

    /**
     * Values for the sampleFormat argument of setAudioInParam and setAudioOutParam, numbered 1 to
     * 9 across both groups.
     */
    public static final int SAMPLE_FMT_U8 = 1;
    public static final int SAMPLE_FMT_S16 = 2;
    public static final int SAMPLE_FMT_S32 = 3;
    public static final int SAMPLE_FMT_FLT = 4;
    public static final int SAMPLE_FMT_DBL = 5;

    public static final int SAMPLE_FMT_U8P = 6;
    public static final int SAMPLE_FMT_S16P = 7;
    public static final int SAMPLE_FMT_S32P = 8;
    public static final int SAMPLE_FMT_FLTP = 9;
    /**
     * Values for the codec argument of setVideoOutCodec.
     */
    public static final int CODEC_AVC = 1;
    public static final int CODEC_HEVC = 2;
    /**
     * Values for setVideoOutProfile. AVC uses 0 to 3 and HEVC uses 4 to 5 in one shared numbering,
     * so no two profiles have the same value.
     */
    public static final int PROFILE_AVC_BASELINE = 0;
    public static final int PROFILE_AVC_MAIN = 1;
    public static final int PROFILE_AVC_HIGH = 2;
    public static final int PROFILE_AVC_EXTENDED = 3;
    public static final int PROFILE_HEVC_MAIN = 4;
    public static final int PROFILE_HEVC_MAIN10 = 5;
    /**
     * Zero before native_init succeeds and again after release.
     */
    private long mNativeHandle = 0;
    private final Object mLck = new Object();

    private MediaParameter() {
    }

    public static MediaParameter createInstance() {
        AICodecNativesLoader.load();
        MediaParameter param = new MediaParameter();
        param.mNativeHandle = param.native_init();
        if (param.mNativeHandle == 0) {
            param = null;
        }
        return param;
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    /**
     * Zeroing the handle under the lock makes repeated or concurrent calls, including the one from
     * finalize, free it only once.
     */
    public void release() {
        synchronized (mLck) {
            if (mNativeHandle != 0) {
                native_finalize(mNativeHandle);
                mNativeHandle = 0;
            }
        }
    }

    private native long native_init();

    private native void native_finalize(long nativeHandle);

    private native int native_setAudioInParam(long nativeHandle, int sampleFormat, int channels, int sampleRate);

    private native int native_setAudioOutParam(long nativeHandle, int sampleFormat, int channels, int sampleRate);

    private native int native_setVideoInParam(long nativeHandle, int width, int height);

    private native int native_setVideoOutParam(long nativeHandle, int width, int height, int bitrate, int fps, int gopLevel, int gopSize);

    private native int native_setVideoOutCodec(long nativeHandle, int codec);

    private native int native_setVideoOutProfile(long nativeHandle, int profile);

    /**
     * Package-private so the recorder in this package can pass it on. It returns 0 after release.
     */
    long getNativeHandle() {
        return mNativeHandle;
    }

    public int setAudioInParam(int sampleFormat, int channels, int sampleRate) {
        return native_setAudioInParam(mNativeHandle, sampleFormat, channels, sampleRate);
    }

    public int setAudioOutParam(int sampleFormat, int channels, int sampleRate) {
        return native_setAudioOutParam(mNativeHandle, sampleFormat, channels, sampleRate);
    }

    public int setVideoInParam(int width, int height) {
        return native_setVideoInParam(mNativeHandle, width, height);
    }

    /**
     * Forwards all six video output values in one native call; no range checks are made on the
     * Java side.
     */
    public int setVideoOutParam(int width, int height, int bitrate, int fps, int gopLevel, int gopSize) {
        return native_setVideoOutParam(mNativeHandle, width, height, bitrate, fps, gopLevel, gopSize);
    }

    public int setVideoOutCodec(int codec) {
        return native_setVideoOutCodec(mNativeHandle, codec);
    }

    public int setVideoOutProfile(int profile) {
        return native_setVideoOutProfile(mNativeHandle, profile);
    }
}
