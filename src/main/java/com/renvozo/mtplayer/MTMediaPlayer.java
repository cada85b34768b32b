/*
 * Drives a native media player through JNI and adapts it to the AbstractMediaPlayer API.
 * Construction loads the native libraries once, binds an event handler to a looper and hands the
 * native side a weak reference to the player. The native side reports back through the static
 * callbacks postEventFromNative, onNativeInvoke, onSelectCodec and onConfigureMediaCodec; posted
 * events reach EventHandler, which updates cached video size, aspect and buffering state and fires
 * listener notifications on the looper thread. setDataSource only stores a path; prepareAsync
 * picks the open route from the URI scheme. Settings are read and written by numeric config id
 * through _setConfig, _getConfig and their float versions, and the wake lock and screen-on flag
 * follow start, pause, stop and completion.
 */
package com.renvozo.mtplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.getkeepsafe.relinker.ReLinker;
import com.renvozo.mtplayer.datasource.LocalUriMediaDataSource;
import com.renvozo.mtplayer.utils.DebugLog;
import com.renvozo.mtplayer.utils.HDRAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

public class MTMediaPlayer extends AbstractMediaPlayer {

    /**
     * Decoder kind codes, one per video decoding route.
     */
    public static final int FFP_PROPV_DECODER_UNKNOWN = 0;
    public static final int FFP_PROPV_DECODER_AVCODEC = 1;
    public static final int FFP_PROPV_DECODER_MEDIACODEC = 2;
    public static final int FFP_PROPV_DECODER_LENTHEVC = 3;
    public static final int FFP_PROPV_DECODER_VIDEOTOOLBOX = 4;

    /**
     * Property ids read through the same native getter as the config ids; the ones in the 20000
     * range are read by getVideoDecoder, getReadPktSizeCount, getVideoDecoderError and getBitrate
     * below.
     */
    public static final int FFP_PROP_FLOAT_VIDEO_DECODE_FRAMES_PER_SECOND = 10001;
    public static final int FFP_PROP_FLOAT_VIDEO_OUTPUT_FRAMES_PER_SECOND = 10002;
    public static final int FFP_PROP_FLOAT_AVDIFF = 10003;
    public static final int FFP_PROP_FLOAT_DROP_FRAME_RATE = 10004;

    public static final int FFP_PROP_INT64_VIDEO_DECODER = 20003;
    public static final int FFP_PROP_INT64_PKT_TOTAL_SIZE = 20004;
    public static final int FFP_PROP_INT64_VIDEO_DECODER_ERROR = 20005;
    public static final int FFP_PROP_INT64_BIT_RATE = 20006;
    public static final int FFP_PROP_INT64_CACHED_DURATION_MS = 20007;

    /**
     * Option categories passed as the first argument of setOption and getOptionLong.
     */
    public  static final int OPT_CATEGORY_FORMAT      = 1;
    public  static final int OPT_CATEGORY_CODEC       = 2;
    public  static final int OPT_CATEGORY_SWS         = 3;
    public  static final int OPT_CATEGORY_PLAYER      = 4;

    /** Video data decoding started */
    public static final int MEDIA_INFO_VIDEO_DECODED_START = 7;
    /** Audio data decoding started */
    public static final int MEDIA_INFO_AUDIO_DECODED_START = 8;
    /** Current video packets */
    public static final int MEDIA_INFO_VIDEO_CURRENT_PKTS = 9;
    /** Looping playback returned to the start */
    public static final int MEDIA_INFO_LOOP_TO_START = 13;
    /** Opened, but not started */
    private static final int MEDIA_OPENED = 1;
    /** Played, playback complete */
    private static final int MEDIA_PLAYBACK_COMPLETE = 2;
    /** Buffering updated */
    private static final int MEDIA_IS_BUFFERING = 3;
    /** finish seek operation */
    private static final int MEDIA_SEEK_COMPLETE = 4;
    /** playback control/state changed */
    private static final int MEDIA_PLAY_STATE_CHANGED = 5;

    /**
     * Play-state codes returned by getPlayState; isPlaying treats only PS_PLAY as playing, so
     * PS_PLAYING reads as not playing.
     */
    public static final int PS_READY     =  0;
    public static final int PS_OPENING   =  1;
    public static final int PS_PAUSING   =  2;
    public static final int PS_PAUSED    =  3;
    public static final int PS_PLAYING   =  4;
    public static final int PS_PLAY      =  5;
    public static final int PS_CLOSING   =  6;
    /**
     * Set by EventHandler: true only after a buffering message whose arg1 lies in 1..99, and
     * cleared again by the next message of any kind, by open and by stop.
     */
    private boolean isBuffering;

    /**
     * Message types 6 and 7 carry width/height and the sample aspect numerator/denominator in arg1
     * and arg2.
     */
    private static final int MEDIA_SET_VIDEO_SIZE = 6;
    private static final int MEDIA_SET_VIDEO_SAR     = 7;

    /**
     * Message type for errors; arg1 and arg2 are passed to notifyOnError as they arrive.
     */
    private static final int MEDIA_ERROR = 100;
    /** File or network read error. */
    public static final int MEDIA_ERROR_EXTRA_READ = -5;

    /** Unspecified media player error. */
    public static final int MEDIA_ERROR_UNKNOWN = 800;

    /**
     * Error codes in the 800 range, alongside MEDIA_ERROR_UNKNOWN.
     */
    public static final int MEDIA_ERROR_OPEN_FAILED = 801;
    public static final int MEDIA_ERROR_OPEN_AGAIN_BY_FFMPEG = 802;
    public static final int MEDIA_ERROR_AUDIO_ABNORMAL = 807;

    /**
     * Message type for info events; the info code is in arg1 and its value in arg2.
     */
    private static final int MEDIA_INFO = 200;
    /** Id used when the metadata is retrieved from the container. */
    public static final int GET_METADATA_FROM_CONTAINER = 0;

    /** Id used when the metadata is retrieved from the Video. */
    public static final int GET_METADATA_FROM_VIDEO = 1;

    /** Id used when the metadata is retrieved from the Audio. */
    public static final int GET_METADATA_FROM_AUDIO = 2;

    /** Send for first video rendering. */
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 2;

    /** Send for first audio rendering. */
    public static final int MEDIA_INFO_AUDIO_RENDERING_START = 3;
    /**
     * Info codes travel in arg1 of a MEDIA_INFO message, so they can share numbers with message
     * types such as MEDIA_PLAYBACK_COMPLETE without clashing.
     */
    public static final int MEDIA_INFO_VIDEO_ROTATION = 4;
    public static final int MEDIA_INFO_AUDIO_EXIST = 5;
    public static final int MEDIA_INFO_VIDEO_DECODER_OPENED = 6;

    public static final int MEDIA_INFO_VIDEO_WIDTH_PADDING = 10;
    public static final int MEDIA_INFO_VIDEO_HEIGHT_PADDING = 11;

    // native log levels
    public static final int MT_LOG_SILENT    = 8;
    public static final int MT_LOG_FATAL     = 7;
    public static final int MT_LOG_ERROR     = 6;
    public static final int MT_LOG_WARN      = 5;
    public static final int MT_LOG_INFO      = 4;
    public static final int MT_LOG_DEBUG     = 3;
    public static final int MT_LOG_VERBOSE   = 2;


    static {
        // Default loader: with no Context it falls back to System.loadLibrary, otherwise ReLinker
        // loads the library with that Context, so calling setContext before the first player is
        // built decides which route is taken.
        sLocalLibLoader = new MTLibLoader() {
            @Override
            public void loadLibrary(Context context, String libName) throws UnsatisfiedLinkError, SecurityException {
                if (context == null) {
                    System.loadLibrary(libName);
                    return;
                }

                ReLinker.loadLibrary(context, libName);
            }
        };
        mIsLibLoaded = false;
    }

    /*
    * scheme
    * for MTMediaPlayer to identify invoke input source mode
    */
    public static final String SCHEME_RAW       = "rawresource";
    /**
     * Schemes checked by open to choose between a local data source, a plain path and the proxy
     * route.
     */
    public static final String SCHEME_ASSET     = "asset";
    public static final String SCHEME_CONTENT   = "content";
    public static final String SCHEME_HTTP      = "http";
    public static final String SCHEME_HTTPS     = "https";

    private static final String TAG = "MTMediaPlayer";
    /**
     * Native handle read by EventHandler; a zero value makes it drop incoming events.
     */
    private long mNativeMediaPlayer;
    private long mNativeMediaDataSource;

    private boolean mScreenOnWhilePlaying;
    private boolean mStayAwake;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoSarNum;
    private int mVideoSarDen;
    private PowerManager.WakeLock mWakeLock = null;
    private OnMediaCodecSelectListener mOnMediaCodecSelectListener;
    /**
     * Attached in prepareAsync and detached in release and reset.
     */
    private PlayStatisticsFetcher mPlayStatisticsFetcher = new PlayStatisticsFetcher();
    private SurfaceHolder mSurfaceHolder;
    /**
     * Written only under the MTLibLoader.class lock; volatile so the flag set by one thread is
     * seen by the others.
     */
    private static volatile boolean mIsLibLoaded = false;
    private String mPath;

    /**
     * Held weakly so the static field does not keep a Context alive; stays null until setContext
     * is called.
     */
    private static WeakReference<Context> gWeakContext;
    private static MTLibLoader sLocalLibLoader;
    /**
     * Config ids passed to _setConfig and _getConfig; the same native calls also take the FFP_PROP
     * ids.
     */
    private static final int CONFIGID_LOOPPLAY = 1;
    private static final int CONFIGID_AUTOPLAY = 2;

    private static final int CONFIGID_PACKBACKRATE = 3;
    private static final int CONFIGID_BUFFERBYTESLEAVE = 12;
    private static final int CONFIGID_AUDIOVOLUME = 4;
    private static final int CONFIGID_AUDIOLATENCY = 5;
    private static final int CONFIGID_BUFFERFRAMESLEAVE = 11;
    private static final int CONFIGID_LIVEVIDEOPACKET = 13;
    private static final int CONFIGID_LIVEADJUSTRATE = 14;
    private static final int CONFIGID_VIDEOSYNCENABLE = 15;
    private static final int CONFIGID_VIDEODISABLE = 16;
    private static final int CONFIGID_EXACT_SEEK_ENABLE = 17;
    private static final int CONFIGID_HARDREALTIME = 18;
    private static final int CONFIGID_SKIP_MODE_RATE = 19;
    private static final int CONFIGID_MAX_BUFFER_SIZE = 20;
    private static final int CONFIGID_MAX_BUFFER_FRAMES = 21;

    private EventHandler mEventHandler;
    
    /**
     * Locks on MTLibLoader.class and checks the flag inside the lock, so concurrent constructors
     * load the libraries once. If a load throws, the flag stays false and the next call tries
     * again; ffmpeg is loaded before mtplayer.
     */
    public static void loadLibrariesOnce(MTLibLoader libLoader) {
        synchronized (MTLibLoader.class) {
            if (!mIsLibLoaded) {
                // preload the MediaCodec class; failures are ignored
                try {
                    Class.forName("android.media.MediaCodec");
                } catch (Throwable e) {
                }
                // The Context is only read here; if setContext was never called or the Context was
                // collected, the loader gets null.
                Context context = (gWeakContext == null ? null : gWeakContext.get());
                if (libLoader == null) {
                    libLoader = sLocalLibLoader;
                }

                libLoader.loadLibrary(context, "ffmpeg");
                libLoader.loadLibrary(context, "mtplayer");

                mIsLibLoaded = true;
            }
        }
    }
    
    public static void setContext(Context contextref) {
        gWeakContext = new WeakReference<Context>(contextref);
    }
    
    public MTMediaPlayer() {
        this(sLocalLibLoader);
    }
    
    /**
     * Every constructor funnels into initPlayer, so the libraries are loaded before native_setup
     * runs.
     */
    public MTMediaPlayer(MTLibLoader libLoader) {
        initPlayer(libLoader);
    }

    private void initPlayer(MTLibLoader libLoader) {
        loadLibrariesOnce(libLoader);
        Looper looper;
        // Events are delivered on the calling thread's looper when it has one, otherwise on the
        // main looper, so listener callbacks run on that thread rather than on native threads.
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }

        // The static callbacks below expect their first argument to be a WeakReference to the
        // player, matching the one passed here; being weak, it does not keep the player from being
        // collected.
        native_setup(new WeakReference<MTMediaPlayer>(this));
    }

    @Override
    public void setSurface(Surface surface) {
        // Leaves mSurfaceHolder as it was, so the keep-screen-on update only affects a holder set
        // earlier through setDisplay or setScreenOnWhilePlaying.
        _setVideoSurface(surface);
        updateSurfaceScreenOn();
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        // The holder is kept so updateSurfaceScreenOn can toggle setKeepScreenOn on it; a null
        // holder clears the native surface.
        mSurfaceHolder = surfaceHolder;
        _setVideoSurface(surfaceHolder != null ? surfaceHolder.getSurface() : null);
        updateSurfaceScreenOn();
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        // Replaces any existing wake lock: a lock that was held is released first and the new one
        // is acquired again so holding state carries over.
        boolean washeld = false;
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                washeld = true;
                mWakeLock.release();
            }
            mWakeLock = null;
        }

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ON_AFTER_RELEASE is OR-ed into the caller's mode, and the lock is not reference counted,
        // so one release undoes any number of acquires, which the isHeld checks in stayAwake rely
        // on.
        mWakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | mode, MTMediaPlayer.class.getName());
        mWakeLock.setReferenceCounted(false);
        if (washeld) {
            // A lock carried over here is acquired with a timeout of 600000 ms, ten minutes,
            // unlike stayAwake, which acquires without a timeout.
            mWakeLock.acquire(600000);
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        // Only a real change of the flag triggers a surface update.
        if (mScreenOnWhilePlaying != screenOn) {
            mScreenOnWhilePlaying = screenOn;
            updateSurfaceScreenOn();
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn, SurfaceHolder holder) {
        mSurfaceHolder = holder;
        setScreenOnWhilePlaying(screenOn);
    }

    /**
     * Without setWakeMode there is no wake lock, but mStayAwake is still updated so the screen-on
     * flag follows playback.
     */
    private void stayAwake(boolean awake) {
        if (mWakeLock != null) {
            if (awake && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            } else if (!awake && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
        mStayAwake = awake;
        updateSurfaceScreenOn();
    }

    private void updateSurfaceScreenOn() {
        if (mSurfaceHolder != null) {
            // The screen stays on only while both the caller's wish and the playing state are
            // true; with no holder nothing happens.
            mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroying(SurfaceTexture surface) {
        return false;
    }

    public native boolean _takeScreenShot(Bitmap bitmap);

    /*
    * JNI
    */
    public native void requestForceRefresh();

    /**
     * Called from native code with the weak reference given to native_setup. A null reference, a
     * collected player or a missing handler drops the event; otherwise only what, arg1 and arg2
     * are queued for EventHandler.
     */
    private static void postEventFromNative(Object weakThiz, int what, int arg1, int arg2, Object obj) {
        if (weakThiz == null)
            return;

        MTMediaPlayer player = (MTMediaPlayer) ((WeakReference) weakThiz).get();
        if (player == null) {
            return;
        }

        if (player.mEventHandler != null) {
            Message m = player.mEventHandler.obtainMessage(what, arg1, arg2);
            player.mEventHandler.sendMessage(m);
        }
    }

    @Override
    public void resetListeners() {
        super.resetListeners();
        mOnNativeInvokeListener = null;
        mOnMediaCodecSelectListener = null;
    }

    /**
     * The listener gets the first chance; if it returns true the call returns true at once.
     * Otherwise known codes are logged with the Bundle key each carries, and the result is false.
     */
    private static boolean onNativeInvoke(Object weakThiz, int what, Bundle args) {
        if (weakThiz == null || !(weakThiz instanceof WeakReference<?>))
            return false;

        @SuppressWarnings("unchecked")
        WeakReference<MTMediaPlayer> weakPlayer = (WeakReference<MTMediaPlayer>)weakThiz;
        MTMediaPlayer player = weakPlayer.get();
        if (player == null) {
            return false;
        }

        if (player.mOnNativeInvokeListener != null
                && player.mOnNativeInvokeListener.onNativeInvoke(what, args))
            return true;

        switch (what) {
            case 1:
            case 2:
            case 3:
            case 1001:
            case 1002:
            case 1003:
            case 2001:
                DebugLog.i(TAG, "onNativeInvoke type: " + what + " timestamp: " + args.getLong("timestamp"));
                break;
            case 1004:
                DebugLog.i(TAG, "onNativeInvoke type: " + what + ", ip: " + args.getString("ip"));
                break;
            case 2002:
                DebugLog.i(TAG, "onNativeInvoke type: " + what + ", code: " + args.getInt("code"));
                break;
        }
        return false;
    }

    public void setOnMediaCodecSelectListener(OnMediaCodecSelectListener listener) {
        mOnMediaCodecSelectListener = listener;
    }

    /**
     * Returns the codec name chosen by the caller's listener, or by DefaultMediaCodecSelector when
     * none is set; null when the weak reference is missing, of the wrong type or collected.
     */
    private static String onSelectCodec(Object weakThiz, String mimeType, int profile, int level) {
        if (weakThiz == null || !(weakThiz instanceof WeakReference<?>))
            return null;

        @SuppressWarnings("unchecked")
        WeakReference<MTMediaPlayer> weakPlayer = (WeakReference<MTMediaPlayer>)weakThiz;
        MTMediaPlayer player = weakPlayer.get();
        if (player == null) {
            return null;
        }

        OnMediaCodecSelectListener listener = player.mOnMediaCodecSelectListener;
        if (listener == null) {
            listener = DefaultMediaCodecSelector.sInstance;
        }

        return listener.onMediaCodecSelect(player, mimeType, profile, level);
    }

    /**
     * Both objects are type-checked before the cast, so a wrong type yields false instead of a
     * ClassCastException; otherwise HDRAdapter decides the result.
     */
    private static boolean onConfigureMediaCodec(Object weakThiz, Object mediaCodec, Object mediaFormat) {
        if (weakThiz == null
                || !(mediaCodec instanceof MediaCodec)
                || !(mediaFormat instanceof MediaFormat))
            return false;

        return HDRAdapter.configure((android.media.MediaCodec)mediaCodec,
                (android.media.MediaFormat)mediaFormat);
    }

    /**
     * Chooses the open route by URI scheme; isBuffering is cleared so a state left from an earlier
     * source does not leak into the new one.
     */
    private void open(String path) {
        DebugLog.d(TAG, "open media " + path);
        isBuffering = false;
        Uri uri = Uri.parse(path);
        if (SCHEME_ASSET.equals(uri.getScheme())
                || SCHEME_RAW.equals(uri.getScheme())
                || SCHEME_CONTENT.equals(uri.getScheme())) {
            // asset, rawresource and content URIs are read through LocalUriMediaDataSource, which
            // needs the Context given to setContext.
            _open(new LocalUriMediaDataSource(gWeakContext.get(), uri));
        } else if ("file".equals(uri.getScheme())) {
            _open(uri.getPath());
        } else if (SCHEME_HTTP.equals(uri.getScheme())
                || SCHEME_HTTPS.equals(uri.getScheme())) {
            boolean isHttp = SCHEME_HTTP.equals(uri.getScheme());
            String host = uri.getHost();
            if ("127.0.0.1".equals(host) || (isHttp && !MTPlayerProxy.isEnableHttpProxy())) {
                _open(path);
            } else {
                _open(MTPlayerProxy.getProxyUrl(path));
            }
        } else {
            // Any other scheme, including a string with no scheme, is handed to native code
            // unchanged.
            _open(path);
        }
    }

    @Override
    public void stop() {
        isBuffering = false;
        stayAwake(false);
        _closing();
    }

    @Override
    public void setDataSource(String path) {
        // Only stores the path; nothing is opened until prepareAsync.
        mPath = path;
    }

    @Override
    public void prepareAsync() {
        // prepareAsync requires setDataSource first; statistics are attached and told about the
        // prepare before the open starts, so they see the whole open.
        if (mPath == null)
            throw new IllegalStateException("DataSource is null");

        mPlayStatisticsFetcher.onAttach(this);
        getStatistics().onPrepareAsync();
        open(mPath);
    }

    @Override
    public void start() {
        // The wake lock and screen flag are set before native play starts, and cleared again in
        // pause, stop, completion and error.
        stayAwake(true);
        _play();
    }

    @Override
    public void pause() {
        stayAwake(false);
        _pause();
    }

    @Override
    public boolean isPlaying() {
        return getPlayState() == PS_PLAY;
    }

    public boolean isBuffering() {
        return  isBuffering;
    }

    @Override
    public void release() {
        // Wake lock and screen state are dropped and listeners cleared before the native close and
        // release, so no callback reaches a listener during teardown; _close runs before _release.
        stayAwake(false);
        updateSurfaceScreenOn();
        resetListeners();
        mPlayStatisticsFetcher.onDetach();

        _close();
        _release();
    }

    @Override
    public void reset() {
        stayAwake(false);
        mPlayStatisticsFetcher.onDetach();
        // Closes the current source in two native steps, then drops any events still queued from
        // it so they cannot reach listeners after reset.
        _closing();
        _close();
        mEventHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public native int getPlayState();

    @Override
    public void setLooping(boolean looping) {
        _setConfig(CONFIGID_LOOPPLAY, looping ? 1 : 0);
    }

    @Override
    public boolean isLooping() {
        // Only a stored value of exactly 1 reads as true; the default 0 is used when native code
        // has none.
        return  (int) _getConfig(CONFIGID_LOOPPLAY, 0) == 1;
    }

    @Override
    public String getDataSource() {
        return mPath;
    }

    @Override
    public void seekTo(long msec) {
        seekTo(msec, false);
    }

    public void seekTo(long msec, boolean isSeekByBytes) {
        // The boolean becomes the native mode argument: 1 for seek by bytes, 0 otherwise.
        _seekTo(msec, isSeekByBytes ? 1 : 0);
    }

    @Override
    public native long getCurrentPosition();

    @Override
    public native long getDuration();

    @Override
    public void setAutoPlay(boolean autoPlay) {
        _setConfig(CONFIGID_AUTOPLAY, autoPlay ? 1 : 0);
    }

    public boolean isAutoPlay() {
        return  (int) _getConfig(CONFIGID_AUTOPLAY, 0) == 1;
    }

    public void setBufferFramesLeave(int frames) {
        _setConfig(CONFIGID_BUFFERFRAMESLEAVE, frames);
    }

    public int getBufferFramesLeave() {
        // Getters pass their default to native code; here 15 frames, and below 256 * 1024 = 262144
        // bytes and 50 packets.
        return (int) _getConfig(CONFIGID_BUFFERFRAMESLEAVE, 15);
    }

    public void setBufferBytesLeave(int bytes) {
        _setConfig(CONFIGID_BUFFERBYTESLEAVE, bytes);
    }

    public int getBufferBytesLeave() {
        return (int)_getConfig(CONFIGID_BUFFERBYTESLEAVE, 256 * 1024);
    }

    public void setLiveVideoPacket(int packet) {
        _setConfig(CONFIGID_LIVEVIDEOPACKET, packet);
    }

    public int getLiveVideoPacket() {
        return (int) _getConfig(CONFIGID_LIVEVIDEOPACKET, 50);
    }

    public void setLiveAdjustRate(float rate) {
        _setConfigFloat(CONFIGID_LIVEADJUSTRATE, rate);
    }

    public void setHardRealTime(boolean hard) {
        _setConfig(CONFIGID_HARDREALTIME, hard ? 1 : 0);
    }

    public void setSkipModeRate(float rate) {
        // The sign is dropped, so a rate of -1.5 is stored as 1.5.
        _setConfigFloat(CONFIGID_SKIP_MODE_RATE, Math.abs(rate));
    }

    /**
     * Raw access by config id: the float overload goes to the float store, the long overload to
     * the integer store.
     */
    public void setConfig(int configId, float value) {
        _setConfigFloat(configId, value);
    }

    public void setConfig(int configId, long value) {
        _setConfig(configId, value);
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public int getVideoSarNum() {
        return mVideoSarNum;
    }

    @Override
    public int getVideoSarDen() {
        return mVideoSarDen;
    }

    @Override
    public void setPlaybackRate(float rate) {
        _setConfigFloat(CONFIGID_PACKBACKRATE, rate);
    }

    public float getPlaybackRate() {
        return _getConfigFloat(CONFIGID_PACKBACKRATE, 1.0f);
    }

    @Override
    public void setAudioVolume(float volume) {
        _setConfigFloat(CONFIGID_AUDIOVOLUME, volume);
    }

    public void setExactSeekEnable(boolean isExactSeek) {
        _setConfig(CONFIGID_EXACT_SEEK_ENABLE, isExactSeek ? 1 : 0);
    }

    public void setVideoSyncMode(boolean bFrameMode) {
        _setConfig(CONFIGID_VIDEOSYNCENABLE, bFrameMode ? 1 : 0);
    }

    public void setVideoDisable(boolean disable) {
        _setConfig(CONFIGID_VIDEODISABLE, disable ? 1 : 0);
    }

    public long getVideoDisable() {
        // Uses -1 as the default, unlike the 0 used by the other boolean getters.
        return _getConfig(CONFIGID_VIDEODISABLE, -1);
    }

    public float getAudioVolume() {
        return _getConfigFloat(CONFIGID_AUDIOVOLUME, 1.0f);
    }

    public float getAudioLatency() {
        return _getConfigFloat(CONFIGID_AUDIOLATENCY, 0.0f);
    }

    @Override
    public void setOption(int category, String name, String value) {
        _setOption(category, name, value);
    }

    @Override
    public void setOption(int category, String name, long value) {
        _setOption(category, name, value);
    }

    @Override
    public long getOptionLong(int category, String key) {
        return _getOptionLong(category, key);
    }

    public int getHevcStatus() {
        return _getHevcStatus();
    }

    public int getHWAccelStatus() {
        return _getHWAccelStatus();
    }

    public boolean takeScreenShot(Bitmap bitmap) {
        return _takeScreenShot(bitmap);
    }

    public int getVideoDecoder() {
        return (int) _getConfig(FFP_PROP_INT64_VIDEO_DECODER, 0);
    }

    public long getReadPktSizeCount() {
        return _getConfig(FFP_PROP_INT64_PKT_TOTAL_SIZE, 0);
    }

    public int getVideoDecoderError() {
        return (int) _getConfig(FFP_PROP_INT64_VIDEO_DECODER_ERROR, 0);
    }

    public PlayStatisticsFetcher getPlayStatisticsFetcher() {
        return mPlayStatisticsFetcher;
    }

    public long getBitrate() {
        return _getConfig(FFP_PROP_INT64_BIT_RATE, 0);
    }

    /**
     * Sets the byte limit and then the frame limit as two separate config writes.
     */
    public void setBufferPool(int maxBufferSize, int maxBufferFrames) {
        _setConfig(CONFIGID_MAX_BUFFER_SIZE, maxBufferSize);
        _setConfig(CONFIGID_MAX_BUFFER_FRAMES, maxBufferFrames);
    }

    /**
     * Package-level access to the native config store, by config id.
     */
    float getConfigFloat(int configId, float defaultValue) {
        return _getConfigFloat(configId, defaultValue);
    }

    long getConfig(int configId, long defaultValue) {
        return _getConfig(configId, defaultValue);
    }

    /*
    * JNI
    */
    public native String getMetadata(int sourceId, String key);

    private native void native_setup(Object mediaplayer_this);

    private native void _setVideoSurface(Surface surface);

    private native void _open(String path);
    private native void _open(Object jsource);

    private native void _setOption(int optionCategory, String name, String value);

    private native void _setOption(int optionCategory, String name, long value);

    private native long _getOptionLong(int optionCategory, String name);

    private native void _setConfig(int configId, long value);

    private native long _getConfig(int configId, long defaultValue);

    private native void _setConfigFloat(int configId, float value);

    private native float _getConfigFloat(int configId, float defaultValue);

    private native void _seekTo(long msec, int mode);

    private native void _closing();

    private native void _pause();

    private native void _play();

    private native void _close();

    private native void _release();

    private native int _getHevcStatus();

    private native int _getHWAccelStatus();

    public static native void native_setLogLevel(int level);

    public native String getVideoCodecName();

    /**
     * Chooses a decoder by scanning every codec the platform lists, keeping decoders whose
     * supported types match the MIME type ignoring case, then picking the highest rank; null means
     * no usable codec.
     */
    public static class DefaultMediaCodecSelector implements OnMediaCodecSelectListener {
        public static final DefaultMediaCodecSelector sInstance = new DefaultMediaCodecSelector();

        @Override
        public String onMediaCodecSelect(IMediaPlayer mp, String mimeType, int profile, int level) {
            // An empty or null MIME type gives up at once.
            if (TextUtils.isEmpty(mimeType))
                return null;

            DebugLog.i(TAG, String.format(Locale.US,
                    "onSelectCodec: mime=%s, profile=%d, level=%d", mimeType, profile, level));
            ArrayList<MTMediaCodecInfo> candidateCodecList = new ArrayList<MTMediaCodecInfo>();
            int numCodecs = MediaCodecList.getCodecCount();
            for (int i = 0; i < numCodecs; i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                DebugLog.d(TAG, String.format(Locale.US, "  found codec: %s", codecInfo.getName()));

                if (codecInfo.isEncoder())
                    continue;

                String[] types = codecInfo.getSupportedTypes();
                if (types == null)
                    continue;

                for (String type : types) {
                    if (TextUtils.isEmpty(type)) {
                        continue;
                    }

                    DebugLog.d(TAG, String.format(Locale.US, "    mime: %s", type));
                    if (!type.equalsIgnoreCase(mimeType))
                        continue;

                    // setupCandidate may return null, in which case that codec is skipped.
                    MTMediaCodecInfo candidate = MTMediaCodecInfo.setupCandidate(codecInfo, mimeType);
                    if (candidate == null)
                        continue;

                    candidateCodecList.add(candidate);
                    DebugLog.i(TAG, String.format(Locale.US, "candidate codec: %s rank=%d", codecInfo.getName(), candidate.mRank));
                    candidate.dumpProfileLevels(mimeType);
                }
            }

            if (candidateCodecList.isEmpty()) {
                // no candidate, give up
                return null;
            }

            // find out best codec
            MTMediaCodecInfo bestCodec = candidateCodecList.get(0);
            // Strict greater-than keeps the first listed codec among codecs of equal rank.
            for (MTMediaCodecInfo codec : candidateCodecList) {
                if (codec.mRank > bestCodec.mRank) {
                    // found better codec
                    bestCodec = codec;
                }
            }

            // Even the best candidate is rejected when its rank is below 600, giving the same null
            // result as finding no candidate.
            if (bestCodec.mRank < 600) {
                DebugLog.w(TAG, String.format(Locale.US, "unaccetable codec: %s", bestCodec.mCodecInfo.getName()));
                // give up HW decoder
                return null;
            }

            DebugLog.i(TAG, String.format(Locale.US, "selected codec: %s rank=%d", bestCodec.mCodecInfo.getName(), bestCodec.mRank));
            return bestCodec.mCodecInfo.getName();
        }
    }

    public interface OnMediaCodecSelectListener {
        String onMediaCodecSelect(IMediaPlayer mp, String mimeType, int profile, int level);
    }

    /**
     * Runs on the looper chosen in initPlayer and holds the player weakly, so queued messages do
     * not keep it alive.
     */
    private static class EventHandler extends Handler {
        private WeakReference<MTMediaPlayer> mWeakPlayer;

        public EventHandler(MTMediaPlayer mp, Looper looper) {
            super(looper);
            mWeakPlayer = new WeakReference<MTMediaPlayer>(mp);
        }

        @Override
        public void handleMessage(Message msg) {
            MTMediaPlayer player = mWeakPlayer.get();

            // A collected player or a zero native handle means the message belongs to a torn-down
            // player and is dropped.
            if (player == null || player.mNativeMediaPlayer == 0) {
                DebugLog.w(TAG, "MTMediaPlayer went away with unhandled events");
                if (player != null) player.isBuffering = false;
                return;
            }

            // Any message clears the buffering flag; only MEDIA_IS_BUFFERING may set it again.
            player.isBuffering = false;

            switch (msg.what) {
                case MEDIA_OPENED:
                    // With autoplay on, the wake lock and screen flag are set here the way start()
                    // would set them.
                    if (player.isAutoPlay()) {
                        player.stayAwake(true);
                    }
                    player.notifyonPrepared();
                    return;

                case MEDIA_PLAYBACK_COMPLETE:
                    player.stayAwake(false);
                    player.notifyOnCompletion();
                    return;

                case MEDIA_IS_BUFFERING:
                    // arg1 is a percentage: 50 reports buffering and sets the flag; 100 still
                    // reports true but clears the flag; 0 reports false.
                    int playedPercentage = msg.arg1;
                    player.notifyOnBufferingUpdate(playedPercentage > 0);
                    player.isBuffering = playedPercentage > 0 && playedPercentage < 100;
                    DebugLog.d(TAG, "Info: MEDIA_IS_BUFFERING ! isBuffering=" + playedPercentage + ", isBuffering=" + player.isBuffering);
                    return;

                case MEDIA_SEEK_COMPLETE:
                    player.notifyOnSeekComplete(msg.arg1);
                    return;

                case MEDIA_PLAY_STATE_CHANGED:
                    player.notifyOnPlayStateChange(msg.arg1);
                    return;

                case MEDIA_SET_VIDEO_SIZE:
                    player.mVideoWidth = msg.arg1;
                    player.mVideoHeight = msg.arg2;
                    // Size and aspect arrive in separate messages, so each notification combines
                    // the new pair with the last cached other pair; the aspect fields read 0 until
                    // MEDIA_SET_VIDEO_SAR arrives.
                    player.notifyOnVideoSizeChanged(player.mVideoWidth, player.mVideoHeight, player.mVideoSarNum, player.mVideoSarDen);
                    return;

                case MEDIA_SET_VIDEO_SAR:
                    player.mVideoSarNum = msg.arg1;
                    player.mVideoSarDen = msg.arg2;
                    player.notifyOnVideoSizeChanged(player.mVideoWidth, player.mVideoHeight, player.mVideoSarNum, player.mVideoSarDen);
                    return;

                case MEDIA_ERROR:
                    DebugLog.e(TAG, "Error (" + msg.arg1 + "," + msg.arg2 + ")");
                    player.stayAwake(false);
                    // If no error listener reports the error as handled, completion is signalled
                    // so the caller still sees playback end.
                    if (!player.notifyOnError(msg.arg1, msg.arg2)) {
                        player.notifyOnCompletion();
                    }
                    return;

                case MEDIA_INFO:
                    if (msg.arg1 == MEDIA_INFO_VIDEO_RENDERING_START) {
                        DebugLog.i(TAG, "Info: MEDIA_INFO_VIDEO_RENDERING_START\n");
                    }
                    player.notifyOnInfo(msg.arg1, msg.arg2);
                    return;

                default:
                    DebugLog.e(TAG, "Unknown message type " + msg.what);
            }
        }
    }
}
