package com.renvozo.media.decoder;

import android.graphics.SurfaceTexture;
import android.media.ImageReader;
import android.util.Log;

import com.renvozo.media.platform.AICodecNativesLoader;

import java.nio.ByteBuffer;

/**
 * Java front end for a native reader. Each call passes mNativeContext, where 0 means no open
 * reader.
 */
public class FlyMediaReader {

    private static final String TAG = "MTMV_AICodec_FlyMediaReader";

    private long mNativeContext;
    /**
     * Guards only the open and close updates of mNativeContext. Every other method reads the field
     * without it.
     */
    private final Object mLck = new Object();

    public FlyMediaReader() {
        // The native library must be loaded before any native_* method is called.
        AICodecNativesLoader.load();
        mNativeContext = 0;
    }

    @Override
    protected void finalize() throws Throwable {
        // Frees the native reader if the caller never closed it. A second close() hands 0 to
        // native_close.
        close();
        super.finalize();
    }

    public long getNativeContext() {
        return mNativeContext;
    }

    // <editor-fold defaultstate="collapsed" desc="DATA_TYPE">
    public static final int PIXEL_FMT_NONE = -1;
    /**
     * Passed unchanged to native code through getVideoFrame's pixel_fmts. PIXEL_FMT_TEXTURE stands
     * apart from the byte-buffer layouts.
     */
    public static final int PIXEL_FMT_YUV420P = 0;
    public static final int PIXEL_FMT_YUV422P = 1;
    public static final int PIXEL_FMT_YUV444P = 2;
    public static final int PIXEL_FMT_NV12 = 3;
    public static final int PIXEL_FMT_NV21 = 4;
    public static final int PIXEL_FMT_ARGB = 5;
    public static final int PIXEL_FMT_RGBA = 6;
    public static final int PIXEL_FMT_ABGR = 7;
    public static final int PIXEL_FMT_BGRA = 8;
    public static final int PIXEL_FMT_TEXTURE = 100;

    /**
     * 0 is success, negatives are failures, and 2, 4 and 8 are status results. AndroidMediaDecoder
     * also returns ERR_EAGAIN when no frame arrives within 33 ms.
     */
    public static final int ERR_OK = 0;
    public static final int ERR_ERROR = -1;
    public static final int ERR_REQ_OUT_OF_TIME = -2;
    public static final int ERR_NOT_UPDATED = 4;
    public static final int ERR_UPDATED = 2;
    public static final int ERR_NOT_GET_FRAME = -4;
    public static final int ERR_OUT_OF_MEMORY = -5;
    public static final int ERR_INVALID_STATE = -6;
    public static final int ERR_CODEC_NOT_OPENED = -13; // media source not opened
    public static final int ERR_END_OF_STREAM = -12;
    public static final int ERR_EAGAIN = -11;
    public static final int ERR_CODEC_CHANGED = -15;
    public static final int ERR_CODEC_CONFIG = -17;
    public static final int ERR_MATCH = 8;
    // </editor-fold>

    /**
     * open file（open init setdatasource）
     * @param path 视频文件路径
     * @return true ：success ， false ： fail
     */
    public boolean open(String path){
        long context;
        synchronized (mLck){
            // The previous context is handed to native_open. The result is copied to a local
            // inside the lock, so a concurrent close() cannot change the value tested below.
            context = mNativeContext = native_open(mNativeContext, path);
        }
        // On failure mNativeContext is 0 as well.
        if (0 == context){
            return false;
        }

        return true;
    }

    private native long native_open(long nativeContext, String path);

    /**
     * start to decode（Reader.start）
     * @return true ：success ， false ： fail
     */
    public boolean start(){
        // No check for 0 here or in the other wrappers. After a failed open or close(), native
        // code receives context 0.
        return native_start(mNativeContext);
    }

    private native boolean native_start(long nativeContext);

    /**
     * pause （the Reader will not be destroyed）
     */
    public void pause(){
        native_pause(mNativeContext);
    }

    private native void native_pause(long nativeContext);

    /**
     * resume
     */
    public void resume(){
        native_resume(mNativeContext);
    }

    private native void native_resume(long nativeContext);

    /**
     * stop（the Reader will not be destroyed）
     */
    public void stop(){
        native_stop(mNativeContext);
    }

    private native void native_stop(long nativeContext);

    /**
     * close()
     */
    public void close(){
        synchronized (mLck){
            native_close(mNativeContext);
            mNativeContext = 0;
        }
    }

    private native void native_close(long nativeContext);

    /**
     * if the file has audio stream
     */
    public boolean hasAudio(){
        return native_hasAudio(mNativeContext);
    }

    private native boolean native_hasAudio(long nativeContext);

    /**
     * if the file has video stream
     */
    public boolean hasVideo(){
        return native_hasVideo(mNativeContext);
    }

    private native boolean native_hasVideo(long nativeContext);

    /**
     * get the time of duration (native value divided by 1000)
     */
    public double getDuration(){

        // Dividing a double by 1000 keeps the fraction; for example, a native 12345 gives 12.345.
        return native_getDuration(mNativeContext) / 1000;
    }

    private native double native_getDuration(long nativeContext);

    /**
     * get video time (native value divided by 1000)
     */
    public double getVideoDuration(){

        return native_getVideoDuration(mNativeContext) / 1000;
    }

    private native double native_getVideoDuration(long nativeContext);

    /**
     * get audio time (native value divided by 1000)
     */
    public double getAudioDuration(){

        return native_getAudioDuration(mNativeContext) / 1000;
    }

    private native double native_getAudioDuration(long nativeContext);

    /**
     * get video showing width, swapped with height for 90/270 rotation
     */
    public int getVideoShowWidth(){

        int rotate = getRotation();
        // Only exactly 90 and 270 swap the axes. For example, 1920x1080 at rotation 90 shows as
        // width 1080. Values such as 180 or -90 keep the stored order.
        if(90 == rotate || 270 == rotate) {
            return getVideoHeight();
        }
        return getVideoWidth();
    }

    /**
     * get video showing height, swapped with width for 90/270 rotation
     */
    public int getVideoShowHeight(){

        int rotate = getRotation();
        if(90 == rotate || 270 == rotate) {
            return getVideoWidth();
        }
        return getVideoHeight();
    }

    /**
     * get video width
     */
    public int getVideoWidth(){

        return native_getVideoWidth(mNativeContext);
    }

    private native int native_getVideoWidth(long nativeContext);

    /**
     * get video height
     */
    public int getVideoHeight(){

        return native_getVideoHeight(mNativeContext);
    }

    private native int native_getVideoHeight(long nativeContext);

    /**
     * get FPS
     */
    public float getFps(){

        return native_getFps(mNativeContext);
    }

    private native float native_getFps(long nativeContext);

    /**
     * get rotate value
     */
    public int getRotation(){

        return native_getRotation(mNativeContext);
    }

    private native int native_getRotation(long nativeContext);

    /**
     * get video codec
     * @return such as avc、hevc
     */
    public String getVideoCodec(){

        return native_getVideoCodec(mNativeContext);
    }

    private native String native_getVideoCodec(long nativeContext);

    /**
     * get video bitrate rate
     * @return bit per second
     */
    public long getVideoBitrate(){

        return native_getVideoBitrate(mNativeContext);
    }

    private native long native_getVideoBitrate(long nativeContext);

    /**
     * get total count of frames
     */
    public int getFramesNumber(){

        return native_getFramesNumber(mNativeContext);
    }

    private native int native_getFramesNumber(long nativeContext);

    /**
     * get the Audio coding format
     * @return such as aac
     */
    public String getAudioCodec(){

        return native_getAudioCodec(mNativeContext);
    }

    private native String native_getAudioCodec(long nativeContext);

    /**
     * get audio bitrate
     * @return bit per second
     */
    public long getAudioBitrate(){

        return native_getAudioBitrate(mNativeContext);
    }

    private native long native_getAudioBitrate(long nativeContext);

    /**
     * audio analog sample rate
     * @return Hz
     */
    public long getAudioSampleRate(){

        return native_getAudioSampleRate(mNativeContext);
    }

    private native long native_getAudioSampleRate(long nativeContext);

    /**
     * 音频一个采样占用的大小
     */
    public long getSizePerSample(){

        return native_getSizePerSample(mNativeContext);
    }

    private native long native_getSizePerSample(long nativeContext);

    /**
     * set if enable audio
     * @param enable true or false
     */
    public void setEnableAudio(boolean enable){

        native_setEnableAudio(mNativeContext, enable);
    }

    private native void native_setEnableAudio(long nativeContext, boolean enable);

    /**
     * set if enable video
     * @param enable true or false
     */
    public void setEnableVideo(boolean enable){

        native_setEnableVideo(mNativeContext, enable);
    }

    private native void native_setEnableVideo(long nativeContext, boolean enable);

    /**
     * set start time
     * @param start_time passed to native as is
     */
    public void setStartTime(long start_time){

        native_setStartTime(mNativeContext, start_time);
    }

    private native void native_setStartTime(long nativeContext, long start_time);

    /**
     * 对传入时长进行裁剪
     * 注意：setStartTime 要在 setDuration 之前
     * @param duration passed to native as is
     * @return 返回的是最终生效的时长
     */
    public long setDuration(long duration){

        return native_setDuration(mNativeContext, duration);
    }

    private native long native_setDuration(long nativeContext, long duration);

    /**
     * 注册eglctx以便可以复用硬解码硬件资源
     */
    public boolean registerEGLContext(){

        return native_registerEGLContext(mNativeContext);
    }

    private native boolean native_registerEGLContext(long nativeContext);

    /**
     * Enables the additional codec
     * @param enable : enable flag
     */
    public static native void setEnableAdditionCodec(int enable);

    /**
     * Set codec rate
     * @param rate : type integer, code rate
     */
    public static native void setCodecRate(int rate);

    /**
     * 获取视频帧数据
     * @param time_to_pts :目标时间，不能小于0
     * @param pixels : 像素数据缓冲区，长度至少为1
     * @param pixel_fmts : 像素数据格式（PIXEL_FMT_*），长度至少为1
     * @param modes : 目标模式
     * @param pixel_hw : 像素数据宽高
     * @param flip_vertical : 是否垂直翻转
     * @return ERR_OK 表示成功，其它为 ERR_* 错误码；参数非法时返回 ERR_ERROR
     */
    public int getVideoFrame(long time_to_pts, ByteBuffer[] pixels, int[] pixel_fmts, long[] modes, int[] pixel_hw, boolean[] flip_vertical){
        // Evaluating pixels.length and pixel_fmts.length on null arrays throws
        // NullPointerException before this check. modes, pixel_hw and flip_vertical are passed to
        // native unchecked.
        if(time_to_pts < 0 || pixels.length < 1 || pixel_fmts.length < 1){
            Log.e(TAG ,"getVideoFrame input parameter is invalid");
            return ERR_ERROR;
        }
        return native_getVideoFrame(mNativeContext, time_to_pts, pixels, pixel_fmts, modes, pixel_hw, flip_vertical);
    }

    private native int native_getVideoFrame(long nativeContext ,long time_to_pts, ByteBuffer[] pixels, int[] pixel_fmts, long[] modes, int[] pixel_hw, boolean[] flip_vertical);

    /**
     * Forwards each frame-available event to native code with the context given at construction.
     * It runs on whatever thread the SurfaceTexture delivers callbacks on.
     */
    private static class SurfaceTextureCallback implements SurfaceTexture.OnFrameAvailableListener {

        private long mNativeCBContext;

        public SurfaceTextureCallback(long context) {

            mNativeCBContext = context;
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {

            native_SurfaceTextureCallback(mNativeCBContext);
        }

        private native void native_SurfaceTextureCallback(long context);
    }

    /**
     * Forwards each image-available event to native code with the context given at construction.
     */
    private static class ImageReaderCallBack implements ImageReader.OnImageAvailableListener{

        private long mNativeCBContext;

        public ImageReaderCallBack(long context) {

            mNativeCBContext = context;
        }

        @Override
        public void onImageAvailable(ImageReader imageReader) {

            native_ImageReaderCB(mNativeCBContext);
        }

        private native void native_ImageReaderCB(long context);
    }

    /**
     * @param pixel_fmts：设置音频输出格式
     *                  音频采样格式：
     *                  值             对应宏定义    每个采样的字节数
     *                  0              SAMPLE_FMT_NONE     0
     *                  1              SAMPLE_FMT_U8       1
     *                  2              SAMPLE_FMT_S16      2
     *                  3              SAMPLE_FMT_S32      4
     *                  4              SAMPLE_FMT_FLT      4
     *                  5              SAMPLE_FMT_DBL      8
     *                  6              SAMPLE_FMT_U8P      1            Unsigned Int 8
     *                  7              SAMPLE_FMT_S16P     2            Signed int 16 Planar
     *                  8              SAMPLE_FMT_S32P     4            Signed int 32 Planar
     *                  9              SAMPLE_FMT_FLTP     4            Float
     *                  10             SAMPLE_FMT_DBLP     8            Double
     *                  11             SAMPLE_FMT_NB       0
     * @param acnt：第二个输出参数，原样传给 native
     * 注意：必须先设置音频输出格式getAudioFrame才能成功读到数据数据
     * @return --- 0：设置成功 --其他：失败
     */
    public int setAudioOutParameter(int pixel_fmts, int acnt){

        return native_setAudioOutParameter(mNativeContext, pixel_fmts, acnt);
    }

    private native int native_setAudioOutParameter(long nativeContext,  int pixel_fmts, int acnt);

    /**
     * 获取音频帧数据
     * @param audio_buff :音频缓冲区数组
     * @param flags : 音频状态数组
     *
     * @return 0:成功 --- 其它:表示失败
     */
    public int getAudioFrame(ByteBuffer[] audio_buff, boolean[] flags){
        // Both arrays go to native unchecked. Output is only produced after setAudioOutParameter
        // has succeeded.
        return  native_getAudioFrame(mNativeContext, audio_buff, flags);
    }

    private native int native_getAudioFrame(long nativeContext, ByteBuffer[] audio_buff, boolean[] flags);
}
