/*
 * Drives one native video player for a view, or for audio only when no view is given, from data
 * source to teardown. It keeps playback state as bit flags in a state receiver, which both the
 * public calls and the player callbacks update. start() and prepareAsync() create the player
 * lazily, bind it to the view's surface and prepare it; a prepare that cannot get a usable surface
 * is parked until onSurfaceTextureAvailable resumes it. Native events arrive on one weakly held
 * inner listener that turns them into state changes, progress ticks and notifier calls. Errors may
 * trigger a single reset-and-restart, possibly on the soft decoder. Stopping notifies listeners,
 * releases the native player on a background thread and swaps in a fresh state receiver.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.danikula.videocache.BitrateNotFoundException;
import com.danikula.videocache.OnProxyErrorCallback;
import com.danikula.videocache.SourceChangedException;
import com.renvozo.chaos.ChaosCoreService;
import com.renvozo.chaos.dispatcher.strategy.StrategyFactory;
import com.renvozo.lib.videocache3.main.VideoResolution;
import com.renvozo.meipaimv.mediaplayer.listener.ListenerManager;
import com.renvozo.meipaimv.mediaplayer.listener.OnBufferListener;
import com.renvozo.meipaimv.mediaplayer.listener.OnInnerWillReStartListener;
import com.renvozo.meipaimv.mediaplayer.listener.OnPlayProgressListener;
import com.renvozo.meipaimv.mediaplayer.listener.OnSurfaceValidCallback;
import com.renvozo.meipaimv.mediaplayer.mediacodec.GLMediaPlayer;
import com.renvozo.meipaimv.mediaplayer.model.GlobalMTPlayerRefManager;
import com.renvozo.meipaimv.mediaplayer.model.PlayerUrlDataSource;
import com.renvozo.meipaimv.mediaplayer.model.UrlDataSource;
import com.renvozo.meipaimv.mediaplayer.model.VideoQualityStatistics;
import com.renvozo.meipaimv.mediaplayer.setting.MediaPlayerOption;
import com.renvozo.meipaimv.mediaplayer.statistics.PlayerUrlStatistics;
import com.renvozo.meipaimv.mediaplayer.util.MediaPlayerAppUtils;
import com.renvozo.meipaimv.mediaplayer.util.VideoPlayerLog;
import com.renvozo.meipaimv.mediaplayer.view.MediaPlayerView;
import com.renvozo.meipaimv.mediaplayer.view.VideoProgressHandler;
import com.renvozo.mtplayer.IMediaPlayer;
import com.renvozo.mtplayer.MTMediaPlayer;
import com.renvozo.mtplayer.PlayStatisticsFetcher;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements both the public controller interface and the surface callback, so the bound view can
 * drive prepare and rendering through this object. Every method reads or writes mMediaPlayer,
 * mPlayerSelector and mStateReceiver; any of them may be null or replaced between calls, which is
 * why most methods check for null first.
 */
public class DefaultMediaPlayerController implements MediaPlayerController, OnSurfaceValidCallback, CommonPlayerController<MediaPlayerController> {
    private static final boolean DEFAULT_AUTO_PLAY_PREPARED = true;
    private static final String LOG_TAG = "DefaultMediaPlayer_d";
    /**
     * Wraps the current MTMediaPlayer for the view and the progress handler. It is set by
     * setMediaPlayerSelector or built by checkInitPlayerSelector, and set to null by _stop, _reset
     * and setPlayerNull.
     */
    private MediaPlayerSelector mPlayerSelector = null;

    /**
     * Unlike mPlayerSelector, _stop and _reset do not null this, so isPlayingInBackground can
     * still query the global reference manager after the active selector is gone.
     */
    private MediaPlayerSelector originPlayerSelector = null;
    private MTMediaPlayer originalPlayer;
    
    final private MediaPlayerView mPlayerView;
    final private Context mApplicationContext;
    final private AudioFocusManager mAudioFocusManager;
    private MediaPlayerResume mMediaPlayerResume;
    private PlayerUrlDataSource mDataSource;

    /**
     * Playback state as a bit mask. _stop and _reset replace it with a new instance after handing
     * the old one to destroyMediaPlayer, so the release flag lands only on the discarded receiver.
     */
    private MediaPlayerStateReceiver mStateReceiver = new InnerMediaPlayerStateReceiver();

    /**
     * Fans events out to registered listeners. rollbackToSoftDecode may replace it with the
     * listener manager of another controller.
     */
    private InnerListenerManager mNotifier = new InnerListenerManagerImpl();

    /**
     * One object receives all native player callbacks. The player holds it, and it holds this
     * controller only through a weak reference.
     */
    final private InnerMTMediaPlayerListenersImpl mInnerMTMediaPlayerListener = new InnerMTMediaPlayerListenersImpl(this);
    final private ProgressListenerImpl mProgressListener = new ProgressListenerImpl(this);

    /**
     * Read in onComplete. 0 restarts playback unless an interceptor vetoes it. Any other value
     * pauses at the end, and 1 also rewinds to 0.
     */
    private int mLoopMode = 1;
    private boolean mAutoPlayPrepared = DEFAULT_AUTO_PLAY_PREPARED;

    /**
     * Incremented once per completion in onComplete and set back to 0 by release.
     */
    final private AtomicInteger mPlayedCount = new AtomicInteger(0);
    final private AtomicInteger mStartPlayProgress = new AtomicInteger(0);

    private float mPlaybackRate = 1f;
    private MTMediaPlayer mMediaPlayer;
    private boolean mExactSeek = true;
    private boolean mSmoothSeeking = false;
    private VideoProgressHandler mVideoProgressHandler;
    /**
     * A seek position kept until the player can act on it. seekTo stores it while the player is
     * missing, in error, idle or preparing. goOnPlaying, onPrepared and the rendering-start info
     * callback consume it and clear it.
     */
    private long mSeekTo;
    /**
     * Position captured when the native player reports state 3. getCurrentPlayTimeMs returns it
     * once and then zeroes it. seekTo and native state 5 also clear it.
     */
    private long pausedTime = 0;
    
    private static final int SOFT_DECODER = 0;
    private static final int MEDIA_CODEC_DECODER = 1;
    
    /**
     * Stays SOFT_DECODER until onPrepared overwrites it with the player's getVideoDecoder()
     * result.
     */
    private int videoDecoderType = SOFT_DECODER;
    private MediaPlayerOption mPlayerOption;

    /**
     * Set to 1 by the constructor when there is no view. With 1, audio rendering start drives the
     * playing state and video rendering start sends no started notification.
     */
    private int mType = 0;

    /**
     * _restart pre-increments the counter. With a limit of 1, the first retry passes (0 to 1) and
     * a second retry before the counter is reset fails (1 to 2).
     */
    private static final int MAX_RETRY_COUNT = 1;
    private int currentRetryToPlayCount = 0;

    private final VideoQualityStatistics mVideoQualityStatistics = new VideoQualityStatistics();

    /**
     * Decoder choice: -1 undecided, 1 for GLMediaPlayer, 0 for MTMediaPlayer. initMediaPlayer
     * resolves -1 from the option, and setMediaPlayerOption and setMediaPlayerSelector overwrite
     * it.
     */
    private int supportHardDecode = -1;
    private final ErrorCallback mErrorCallback = new ErrorCallback(this);
    /**
     * Last error reported by the proxy through ErrorCallback. onError reads it to decide whether
     * to restart, and _stop clears it.
     */
    private Throwable mProxyError;

    /**
     * Decoder actually created: -1 before the first player, 1 GL, 0 soft. initMediaPlayer compares
     * it with the previous value to reset the surface, and onError uses 0 to keep a restart on
     * soft decoding.
     */
    private int currentDecoder = -1;

    /**
     * 标记是从不同播放器引入的状态，部分状态拷贝
     */
    private boolean mFromDifferentPlayer = false;

    /**
     * 是否被播放过
     */
    private boolean isPlayedOnce;

    /**
     * Copied into the progress handler only when the handler is created, so a change takes effect
     * after the next stop and start of the progress thread.
     */
    private int progressPeriod = VideoProgressHandler.PERIOD;

    /**
     * 退化到软解
     */
    private boolean mRollBackToSoftDecode = false;

    /**
     * Gates every requestFocus and releaseFocus call, so turning it off leaves audio focus
     * untouched for later starts and stops.
     */
    private boolean audioFocusControlEnable = true;

    /**
     * 当前播放的分辨率
     */
    private VideoResolution mVideoResolution = VideoResolution.VIDEO_720;

    /**
     * Without a view the controller runs in type 1. With a view it binds itself and registers as a
     * surface callback. The context must not be an Activity: an Activity context throws
     * IllegalArgumentException once the view has already been bound.
     */
    public DefaultMediaPlayerController(Context context, final MediaPlayerView controlView) {
        mPlayerView = controlView;
        if (mPlayerView == null) {
            mType = 1;
        }
        if (mPlayerView != null) {
            mPlayerView.onBindMediaPlayerController(this);
        }
        mApplicationContext = context;

        if (context instanceof Activity) {
            throw new IllegalArgumentException("Set Application Context , not Activity!");
        }
        mAudioFocusManager = new AudioFocusManager(context);

        if (mPlayerView != null) {
            mPlayerView.addOnSurfaceValidCallback(this);
        }
    }

    @Override
    public MediaPlayerSelector getMediaPlayerSelector() {

        return mPlayerSelector;
    }

    /**
     * Runs only when a player exists, and fills in a default option first. On MediaTek hardware it
     * replaces the stored option with a copy that has hard decoding disabled, then applies
     * auto-play and the option to the player.
     */
    private void initOptions() {
        if (mMediaPlayer != null) {
            if (mPlayerOption == null) {
                mPlayerOption = new MediaPlayerOption.Builder().build();
            }
            mMediaPlayer.setAutoPlay(mAutoPlayPrepared);
            
            if (MediaPlayerAppUtils.isHardWareVendorMediaTek()) {
                mPlayerOption = mPlayerOption.newBuilder().setHardDecoderEnable(false).build();
            }

            MediaPlayerOption.apply(mMediaPlayer, mPlayerOption);
        }

    }

    /**
     * Routes all nine native callback types to the single inner listener. It is safe to call
     * before a player exists, since only the view callback is added then.
     */
    @Override
    public void registerListeners() {
        if (mPlayerView != null) {
            mPlayerView.addOnSurfaceValidCallback(this);
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.setOnPreparedListener(mInnerMTMediaPlayerListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mInnerMTMediaPlayerListener);
            mMediaPlayer.setOnCompletionListener(mInnerMTMediaPlayerListener);
            mMediaPlayer.setOnErrorListener(mInnerMTMediaPlayerListener);
            mMediaPlayer.setOnInfoListener(mInnerMTMediaPlayerListener);
            mMediaPlayer.setOnBufferingUpdateListener(mInnerMTMediaPlayerListener);
            mMediaPlayer.setOnSeekCompleteListener(mInnerMTMediaPlayerListener);
            mMediaPlayer.setOnPlayStateChangeListener(mInnerMTMediaPlayerListener);
            mMediaPlayer.setOnMediaCodecSelectListener(mInnerMTMediaPlayerListener);
        }

    }

    /**
     * Detaches every callback from the player so a stopped or released player cannot reach this
     * controller. stop() calls it in its finally block, after _stop may already have nulled the
     * player, in which case only the view callback is removed.
     */
    @Override
    public void unRegisterListeners() {
        if (mPlayerView != null) {
            mPlayerView.removeOnSurfaceValidCallback(this);
        }

        if (mMediaPlayer != null) {

            mMediaPlayer.setOnPreparedListener(null);
            mMediaPlayer.setOnVideoSizeChangedListener(null);
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.setOnErrorListener(null);
            mMediaPlayer.setOnInfoListener(null);
            mMediaPlayer.setOnBufferingUpdateListener(null);
            mMediaPlayer.setOnSeekCompleteListener(null);
            mMediaPlayer.setOnPlayStateChangeListener(null);
            mMediaPlayer.setOnMediaCodecSelectListener(null);
        }
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.w(LOG_TAG, "--- unRegisterListeners ---");
        }
    }

    /**
     * Rebinds the player to the new surface and forces a frame refresh. Bit 0x800 is set by
     * prepareAsync when it gave up for lack of a visible or available surface; here that prepare
     * is completed.
     */
    @Override
    public void onSurfaceTextureAvailable() {
        if (mMediaPlayer != null) {
            mPlayerView.setSurface(mMediaPlayer);
            refreshOneFrame();
        }
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "onSurfaceTextureAvailable ! player current state is " + getStateReceiver().outputToLog());
        }
        // prepare 曾因 Surface 不可用而被挂起，此时继续
        if ((getStateReceiver().getCurrentState() & 0x800) != 0) {
            mStateReceiver.clearMask(2048);
            // Replaces the state with bit 1 plus whatever getStartRequestState() returns, so a
            // pending start request survives into onPrepared.
            mStateReceiver.onReceive(mStateReceiver.getStartRequestState() | 1);

            if (audioFocusControlEnable){
                mAudioFocusManager.requestFocus();
            }

            mMediaPlayer.prepareAsync();
            ProxyMTPlayerBridge.attachProxyPlayer(mMediaPlayer);

            // When the player will not auto-play, a start request must start it explicitly. The
            // start notification goes out whenever a start was requested or auto-play will start
            // it.
            if (!mAutoPlayPrepared && mStateReceiver.getStartRequestState() != 0) {
                mMediaPlayer.start();
            }
            if (mStateReceiver.getStartRequestState() != 0
                    || mAutoPlayPrepared) {
                getNotifier().notifyVideoToStart(true);
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.w(LOG_TAG, "onSurfaceTextureDestroyed ! player current state is " + getStateReceiver().outputToLog());
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        mStateReceiver.clearMask(2048);
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void startVideoProgressThread(long current) {
        if (mVideoProgressHandler == null) {
            mVideoProgressHandler = new VideoProgressHandler(mPlayerSelector, current);
            mVideoProgressHandler.setPeriod(progressPeriod);
            mVideoProgressHandler.setPlayProgressListener(mProgressListener);
            mVideoProgressHandler.setOnBufferListener(new OnBufferListener() {
                @Override
                public void onBufferStart(long currentTime, boolean unknownTime) {
                    startBuffer(currentTime, unknownTime);
                }

                @Override
                public void onBuffering(int percent, boolean unknownTime) {
                }

                @Override
                public void onBufferEnd(boolean unknownTime) {
                    stopBuffer(unknownTime);
                }
            });
        }
        // Runs on every call, even when the handler already exists, because the selector can be
        // replaced between runs.
        mVideoProgressHandler.updatePlayerInstance(mPlayerSelector);
        mVideoProgressHandler.start();
    }

    @Override
    public void pauseVideoProgressThread() {
        if (mVideoProgressHandler != null) {
            mVideoProgressHandler.pause();
        }
    }

    @Override
    public void stopVideoProgressThread() {
        if (mVideoProgressHandler != null) {
            mVideoProgressHandler.setPlayProgressListener(null);
            mVideoProgressHandler.setOnBufferListener(null);
            mVideoProgressHandler.stop();
        }
        mVideoProgressHandler = null;
    }

    @Override
    public void setPlayerNull() {
        mPlayerSelector = null;
        mMediaPlayer = null;
    }

    @Override
    public void setIsPlayedOnce(boolean isPlayedOnce) {
        this.isPlayedOnce = isPlayedOnce;
    }

    @Override
    public void setMediaPlayerSelector(MediaPlayerSelector controller) {

        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d("setMediaPlayerSelector call default " + mMediaPlayer + " " + controller.getMTMediaPlayer());
        }
        mPlayerSelector = controller;
        mPlayerSelector.setController(this);
        originPlayerSelector = mPlayerSelector;
        mMediaPlayer = controller.getMTMediaPlayer();
        originalPlayer = controller.getMTMediaPlayer();
        supportHardDecode = mMediaPlayer instanceof GLMediaPlayer ? 1 : 0;
    }

    @Override
    public MediaPlayerStateReceiver getStateReceiver() {
        return mStateReceiver;
    }

    @Override
    public void setStartPlayProgress(int progress) {
        mStartPlayProgress.set(progress);
    }

    @Override
    public int getLoopMode() {
        return mLoopMode;
    }

    @Override
    public int getVideoRotation() {
        return mVideoRotation;
    }
    @Override
    public void setScreenAlwaysLight(boolean needLight) {
        if (mPlayerView != null && mMediaPlayer != null) {
            mPlayerView.setScreenLight(needLight);
        }
    }

    private int mVideoRotation;

    /**
     * 保证mMediaPlayer对象实例不为空，可以直接拿去使用
     */
    private void initMediaPlayer() {
        if (MediaPlayerAppUtils.isHardWareVendorMediaTek()){
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d(LOG_TAG, "Cpu is MTK, use soft decode!");
            }
            supportHardDecode = 0;
        }

        // Example: the first run creates GLMediaPlayer (currentDecoder 1). After an error, soft
        // decoding is forced and the player is recreated as MTMediaPlayer (currentDecoder 0).
        // lastDecoder is then 1, so the view's surface is reset before the new player is attached.
        int lastDecoder = currentDecoder;
        if (mMediaPlayer == null) {
            if (supportHardDecode == -1) {
                supportHardDecode = mPlayerOption != null && mPlayerOption.hardDecodeEnable() ? 1 : 0;
            }
            if (supportHardDecode == 1) {
                if (VideoPlayerLog.isOpen()) {
                    VideoPlayerLog.d(LOG_TAG, "---- Hard Decode ---");
                }
                currentDecoder = 1;
                mMediaPlayer = new GLMediaPlayer();
            } else {
                if (VideoPlayerLog.isOpen()) {
                    VideoPlayerLog.d(LOG_TAG, "---- Soft Decode ---");
                }
                mMediaPlayer = new MTMediaPlayer();
                currentDecoder = 0;
            }
            originalPlayer = mMediaPlayer;

            initOptions();

            //设置日志等级
            if (VideoPlayerLog.isOpen()) {
                MTMediaPlayer.native_setLogLevel(3);
            }

            if (mPlayerView != null) {
                if (lastDecoder != -1 && lastDecoder != currentDecoder) {//解码器类型变化时重置Surface
                    mPlayerView.resetSurface();
                }
                mPlayerView.setSurface(mMediaPlayer);
            }
        }
        // Runs even when the player already existed, so the selector always wraps the current
        // player.
        checkInitPlayerSelector();
    }

    @Override
    public boolean isPlayerViewVisible() {
        return mPlayerView != null && mPlayerView.getBindPlayerView() != null
                && mPlayerView.getBindPlayerView().getVisibility() == View.VISIBLE;
    }

    @Override
    public float getVideoOutputFrameRate() {
        return mVideoQualityStatistics.getOutputFrameRateAvg();
    }

    /**
     * Raw current reading from the native statistics fetcher, feeding the averages. Like the three
     * methods after it, it returns 0 when there is no player or no fetcher.
     */
    float _getVideoOutputFrameRate(){
        PlayStatisticsFetcher mPlayStatisticsFetcher = null;
        if(mMediaPlayer!=null){
            mPlayStatisticsFetcher=mMediaPlayer.getPlayStatisticsFetcher();
        }
        if(mPlayStatisticsFetcher!=null){
            return mPlayStatisticsFetcher.getVideoOutputFramesPerSecond();
        }
        return 0f;
    }

    float _getVideoDecodeFrameRate() {
        PlayStatisticsFetcher mPlayStatisticsFetcher = null;
        if(mMediaPlayer!=null){
            mPlayStatisticsFetcher=mMediaPlayer.getPlayStatisticsFetcher();
        }
        if(mPlayStatisticsFetcher!=null){
            return mPlayStatisticsFetcher.getVideoDecodeFramesPerSecond();
        }
        return 0f;
    }

    float _getVideoDroppedFrameRate() {
        PlayStatisticsFetcher mPlayStatisticsFetcher = null;
        if(mMediaPlayer!=null){
            mPlayStatisticsFetcher=mMediaPlayer.getPlayStatisticsFetcher();
        }
        if(mPlayStatisticsFetcher!=null){
            return mPlayStatisticsFetcher.getDropFrameRate();
        }
        return 0f;
    }

    float _getVideoTimeDiffSeconds() {
        PlayStatisticsFetcher mPlayStatisticsFetcher = null;
        if(mMediaPlayer!=null){
            mPlayStatisticsFetcher=mMediaPlayer.getPlayStatisticsFetcher();
        }
        if(mPlayStatisticsFetcher!=null){
            return mPlayStatisticsFetcher.getAVDiff();
        }
        return 0f;
    }

    @Override
    public float getVideoDecodeFrameRate() {
        return mVideoQualityStatistics.getDecodeFrameRateAvg();
    }

    @Override
    public float getVideoDroppedFrameRate() {
        return mVideoQualityStatistics.getDroppedFrameRateAvg();
    }

    @Override
    public float getVideoTimeDiffSeconds() {
        return mVideoQualityStatistics.getTimeDiffAvg();
    }



    /**
     * 准备播放
     */
    @Override
    public void start() {
        // A player carried over from another controller is forced to state 2, with bits 32, 1 and
        // 16 cleared, so the prepared-resume path below can pick it up.
        if (mFromDifferentPlayer) {
            mStateReceiver.clearMask(32);
            mStateReceiver.clearMask(1);
            mStateReceiver.clearMask(16);
            mStateReceiver.onReceive(2);
        }
        if (mDataSource == null) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.w(LOG_TAG, "start() failed ! mDataSource is null !");
            }
            return;
        }
        if (mStateReceiver.isDestroying()) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.w(LOG_TAG, "start() failed ! is destroying !");
            }
            return;
        }

        // An installed interceptor can veto playback before any state changes or audio focus is
        // taken.
        if (getListenerManager().getCheckPlayConditionInterceptor() != null
                && getListenerManager().getCheckPlayConditionInterceptor().intercept(this)) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.w(LOG_TAG, "start() failed ! CheckPlayConditionInterceptor intercept !");
            }
            return;
        }

        // Bit 1024 marks a start request. Setting it during preparation lets onPrepared know
        // playback was requested.
        if (isPreparing()) {
            mStateReceiver.append(1024);
        }

        // A state of exactly 2048 means only the parked-prepare bit is set. The request is
        // recorded and onSurfaceTextureAvailable finishes the job.
        if (isPlayerViewVisible() && mStateReceiver.getCurrentState() == 2048) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.v(LOG_TAG, "wait surface available ");
            }
            mStateReceiver.append(1024);
            return;
        }

        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.v(LOG_TAG, "start() call now ! player state is " + mStateReceiver.outputToLog() + " hashcode = " + hashCode() + " source = " + mDataSource + "\n callStack=" + Log.getStackTraceString(new Throwable()));
        }

        if (mStateReceiver.isPlaying() && !mStateReceiver.isPaused()) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.w(LOG_TAG, "start() failed ! already playing");
            }
            return;
        }

        if(audioFocusControlEnable){
            mAudioFocusManager.requestFocus();
        }

        // Buffering branch. Nothing happens while preparation is unfinished. A completed clip is
        // rewound to 0 only when isHome reports false for the application context. Playback then
        // resumes through goOnPlaying.
        if (isBuffering()) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.w(LOG_TAG, "start() failed ! buffering !");
            }

            if (isPreparing() || !isPrepared()) {
                return;
            } else if (MediaPlayerAppUtils.isHome(mApplicationContext) || !isComplete()) {
            } else {
                seekTo(0, false);
            }
            getNotifier().notifyVideoToStart(false);
            goOnPlaying(true);
            return;
        }

        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.i(LOG_TAG, "start() -> " + mStateReceiver.outputToLog());
        }

        if (mStateReceiver.isPreparing()) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.w(LOG_TAG, "start() failed ! isPreparing !");
            }
            return;
        }
         else if (mMediaPlayer != null && !mStateReceiver.isIdle() && (mStateReceiver.isPrepared() || mStateReceiver.isPaused() || mStateReceiver.isCompleted())) {
            getNotifier().notifyVideoToStart(false);
            goOnPlaying(true);
            return;
        }

        // Fresh start: background playback is stopped, bit 1024 is set and preparation begins.
        // prepareAsync returns false when it parked on the surface or was already preparing, and
        // then no start is sent here.
        ResumeController.stopBackgroundPlay(this);

        try {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.w(LOG_TAG, "start() -> prepareAsync() ");
            }
            mStateReceiver.append(1024);

            if (prepareAsync()) {
                // With auto-play off the player does not start on its own after preparing, so
                // start() is called right away.
                if (!mAutoPlayPrepared) {
                    mMediaPlayer.start();
                }
                getNotifier().notifyVideoToStart(true);
            }
        } catch (PrepareException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isFromDifferentPlayer() {
        return mFromDifferentPlayer;
    }

    /**
     * Without a player it falls back to stop(). With a player that is not yet prepared in the
     * state receiver, it follows the native state: 5 restarts the player after clearing buffering,
     * while 0, 2 or 3 pauses. Otherwise it restores the rate, clears the paused bit 8, sets bit 4,
     * applies any pending seek and starts when playNow is true.
     */
    private void goOnPlaying(boolean playNow) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.i(LOG_TAG, "start() -> goOnPlaying ... mMediaPlayer : " + mMediaPlayer + " , isPrepared ?" + isPrepared());
        }
        if (mMediaPlayer == null || !isPrepared()) {
            if (mMediaPlayer == null) {
                stop();
            } else {
                if (VideoPlayerLog.isOpen()) {
                    VideoPlayerLog.i(LOG_TAG, "start()->native state :" + mMediaPlayer.getPlayState() + ",current:" + getPlayerStateLog());
                }
                int playState = mMediaPlayer.getPlayState();
                if (playState == 5) {
                    stopBuffer(false);
                    mMediaPlayer.start();
                } else if (playState == 0 || playState == 2 || playState == 3) {
                    pause();
                }
            }
            return;
        }

        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.i(LOG_TAG, "start() go on ! mSeekTo=" + mSeekTo);
        }
        mMediaPlayer.setPlaybackRate(mPlaybackRate);
        mStateReceiver.clearMask(8);

        mStateReceiver.onReceive(mStateReceiver.getCurrentState() | 4);

        // Example: mSeekTo 15000 becomes seekTo(15000, false). Because the player is prepared, the
        // seek runs now and mSeekTo is zeroed.
        if (mSeekTo > 0) {
            seekTo(mSeekTo, false);
            mSeekTo = 0;
        }

        if (playNow) {
            mMediaPlayer.start();
        }
    }
    @Override
    public boolean pause() {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.i(LOG_TAG, "start to call pause() ->" + mStateReceiver.outputToLog() + " hashcode = " + hashCode());
        }

        if(isStopped()){
            return true;
        }
        if (mStateReceiver.isPreparing()) {
            mStateReceiver.clearMask(1024);
            mStateReceiver.onReceive(mStateReceiver.getCurrentState() | 0x200);
        }

        mNotifier.getNotifier().notifyOnBufferEnd(false);

        if (mMediaPlayer != null && mStateReceiver.isPrepared()) {
            mMediaPlayer.pause();
            refreshOneFrame();
            setScreenAlwaysLight(false);
            mNotifier.getNotifier().notifyOnPaused();
            return true;
        }

        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.w(LOG_TAG, "pause failed ! ->" + mStateReceiver.outputToLog());
        }

        //初始化状态但播放器对象没有
        if (mMediaPlayer == null) {
            mStateReceiver.onReceive(0);
            return false;
        }

        // Unprepared player: it is still paused when the view's context counts as home, yet false
        // is returned because state was not prepared.
        if (mPlayerView != null) {
            View bindPlayerView = mPlayerView.getBindPlayerView();
            if (bindPlayerView != null && MediaPlayerAppUtils.isHome(bindPlayerView.getContext())) {
                mMediaPlayer.pause();
                setScreenAlwaysLight(false);
                mNotifier.getNotifier().notifyOnPaused();
            }
        }
        return false;
    }

    @Override
    public boolean stop() {

        return stop(true);
    }

    @Override
    public boolean stop(boolean notifyStop) {

        long startTime = SystemClock.elapsedRealtime();
        try {
            if (mMediaPlayer == null) {
                stopVideoProgressThread();
                if (!mStateReceiver.isIdle()) {
                    if (VideoPlayerLog.isOpen()) {
                        VideoPlayerLog.w(LOG_TAG, "stop() will be failed ! notifyOnStop()");
                    }
                    mNotifier.getNotifier().notifyOnStop(0, 0, false);
                }
                if (VideoPlayerLog.isOpen()) {
                    VideoPlayerLog.w(LOG_TAG, "stop() failed ! mMediaPlayer is null ! background playing?" + ResumeController.isPlayerInBackground());
                }
                return false;
            }
            if (getResumeController() != null && getResumeController().isSuspend() && getResumeController().comparePlayerDiff(this)) {
                boolean destroy = false;
                return _stop(destroy, notifyStop);
            } else {
                boolean destroy = true;
                return _stop(destroy, notifyStop);
            }
        } finally {
            // The finally block runs on every path: the retry budget is reset and native callbacks
            // are detached.
            currentRetryToPlayCount = 0;
            unRegisterListeners();
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d(LOG_TAG, "stop() end ! time " + (SystemClock.elapsedRealtime() - startTime));
            }
        }
    }

    @Override
    public boolean reset() {
        if (mMediaPlayer == null) {
            stopVideoProgressThread();
            if (!mStateReceiver.isIdle()) {
                if (VideoPlayerLog.isOpen()) {
                    VideoPlayerLog.w(LOG_TAG, "reset() will be failed ! notifyOnStop()");
                }
                mNotifier.getNotifier().notifyOnStop(0, 0, true);
            }
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.w(LOG_TAG, "reset() failed ! mMediaPlayer is null ! background playing?" + ResumeController.isPlayerInBackground());
            }
            return false;
        } else {
            return _reset(false);
        }
    }

    @Override
    public void onStatistics(long currentTimeMs, long durationMs, boolean completed, boolean stoppedBySystem, String stateLog) {
        if (mMediaPlayer == null) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.e(LOG_TAG, "!!!!!!! onStatistics ignore ");
            }
            return;
        }
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.v(LOG_TAG, "onStatistics! currentTimeMs=" + currentTimeMs + ",duration=" + durationMs);
        }
        mNotifier.getNotifier().notifyStatistics(completed, stoppedBySystem, durationMs, currentTimeMs, stateLog);
    }

    @Override
    public void release(boolean closeListenersManager) {
        mAutoPlayPrepared = DEFAULT_AUTO_PLAY_PREPARED;

        stopVideoProgressThread();
        mPlayedCount.set(0);
        mStartPlayProgress.set(0);
        mStateReceiver.onReceive(0);
        pausedTime = 0;

        mFromDifferentPlayer = false;
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.w(LOG_TAG, "release removeListeners?" + closeListenersManager);
        }
        if (closeListenersManager) {
            unRegisterListeners();
            ((InnerListenerManagerImpl) mNotifier).unRegisterAll();
            setScreenAlwaysLight(false);
        }

        if (getResumeController() != null) {
            getResumeController().clearResource();
        }
    }

    /**
     * Marks the given receiver with bit 0x40 before releasing. Callers pass the receiver they are
     * about to replace, so the mark never reaches the new one.
     */
    static void destroyMediaPlayer(final MTMediaPlayer player, final MediaPlayerStateReceiver receiver) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.w(LOG_TAG, "destroyMediaPlayer:  player=" + player + ", receiver=" + receiver);
        }
        if (receiver != null) {
            receiver.onReceive(receiver.getCurrentState() | 0x40);
        }
        try {
            // Release runs off the calling thread at the caller's priority, locked on the player
            // so concurrent releases of the same instance are serialized. Failures are ignored.
            final Thread thread = new Thread(() -> {
                        try {
                            synchronized (player) {
                                player.release();
                            }
                        } catch (Throwable throwable) {
                            // 释放失败时忽略
                        }

                    },
                    "thread-MTPlayerRelease");
            thread.setPriority(Thread.currentThread().getPriority());
            thread.start();
        } catch (OutOfMemoryError error) {
            try {
                synchronized (player) {
                    player.release();
                }
            } catch (Throwable throwable) {
                // 释放失败时忽略
            }
        }

    }

    @Override
    public boolean _reset(boolean closeListenersManager) {
        mSeekTo = 0;
        mExactSeek = true;

        stopVideoProgressThread();

        if (mMediaPlayer == null) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.w(LOG_TAG, "_reset() failed ! mMediaPlayer is null");
            }
            return false;
        }

        /**
         * 手动stop()
         */
        try {
            ProxyMTPlayerBridge.detachProxyPlayer(mMediaPlayer);
            if (audioFocusControlEnable) {
                mAudioFocusManager.releaseFocus();
            }
            mMediaPlayer.stop();
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d(LOG_TAG, "MediaPlayer.stop() ");
            }
        } finally {
            // The finally block still resets state, removes the surface and releases the player if
            // stop() throws, so the controller never keeps a half-stopped instance.
            mStateReceiver.onReceive(0);
            if (mPlayerView != null) {
                mPlayerView.removeSurface(mMediaPlayer);
            }

            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d(LOG_TAG, "getNotifier().notifyOnDestroy ");
            }
            MTMediaPlayer waitRelease = this.mMediaPlayer;

            this.mMediaPlayer = null;
            originalPlayer = null;
            this.mPlayerSelector = null;

            destroyMediaPlayer(waitRelease, mStateReceiver);
            // A new receiver is installed before release() runs, so release writes state 0 into
            // the fresh receiver.
            mStateReceiver = new InnerMediaPlayerStateReceiver();
            release(closeListenersManager);

        }
        return true;
    }

    @Override
    public boolean _stop(boolean destroy, boolean notifyStop) {

        mSeekTo = 0;
        mExactSeek = true;
        long currentTimeMs = getCurrentPlayTimeMs();

        long durationMs = getDuration();

        // Example: position 61000 with duration 60000 is clamped to 60000 for the notifications.
        if (durationMs > 0 && currentTimeMs > durationMs) {
            currentTimeMs = durationMs;
        }

        stopVideoProgressThread();
        if (mMediaPlayer == null) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.w(LOG_TAG, "_stop() failed ! mMediaPlayer is null , mPlayerView=" + mPlayerView);
            }
            return false;
        }

        try {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.v(LOG_TAG, "########### _stop[" + destroy + "] , current=" + currentTimeMs + ",duration=" + durationMs + ",source = " + mDataSource + "\n callStack=" + Log.getStackTraceString(new Throwable()));
            }
            if (destroy) {
                if (!mStateReceiver.isIdle()) {

                    String playerStateLog = getPlayerStateLog();

                    isPlayedOnce = false;

                    // Still larger only when the duration is not positive. A statistics error is
                    // sent, the value is divided by 1000 when position / POW is above 0, then
                    // clamped to the duration.
                    if (currentTimeMs > durationMs) {
                        mNotifier.getNotifier().notifyStatisticsError(currentTimeMs, durationMs);

                        if ((currentTimeMs / VideoProgressHandler.POW) > 0) {
                            currentTimeMs /= 1000L;
                        }
                        if (currentTimeMs > durationMs) {
                            currentTimeMs = durationMs;
                        }
                    }

                    ProxyMTPlayerBridge.detachProxyPlayer(mMediaPlayer);
                    if (audioFocusControlEnable) {
                        mAudioFocusManager.releaseFocus();
                    }
                    mMediaPlayer.stop();

                    mStateReceiver.onReceive(0);
                    if (mPlayerView != null) {
                        mPlayerView.removeSurface(mMediaPlayer);
                    }

                    // Order matters: stop and statistics are reported while mMediaPlayer is still
                    // set, because onStatistics ignores the call without a player.
                    mNotifier.getNotifier().notifyOnStop(currentTimeMs, durationMs, true);

                    if (notifyStop) {
                        onStatistics(currentTimeMs, durationMs, false, true, playerStateLog);
                    }

                    getNotifier().notifyOnDestroy(currentTimeMs, durationMs);

                    MTMediaPlayer waitRelease = mMediaPlayer;

                    MediaPlayerSelector mediaPlayerSelector = this.mPlayerSelector;

                    /**
                     * Release player instance
                     */
                    destroyMediaPlayer(waitRelease, mStateReceiver);
                    // The old receiver, marked by destroyMediaPlayer, is discarded, and the global
                    // reference for the captured selector is released before the selector field is
                    // cleared.
                    mStateReceiver = new InnerMediaPlayerStateReceiver();
                    GlobalMTPlayerRefManager.releaseRef(mediaPlayerSelector);

                    originalPlayer = null;
                    this.mMediaPlayer = null;
                    this.mPlayerSelector = null;

                    mVideoQualityStatistics.reset();
                    mProxyError = null;

                    // Pairs with the registration in setDataSource; both use the original URL as
                    // the key.
                    if (!TextUtils.isEmpty(mDataSource.getOriginalUrl())) {
                        ChaosCoreService.getInstance().unRegisterErrorCallback(mDataSource.getOriginalUrl());
                        if (VideoPlayerLog.isOpen()) {
                            VideoPlayerLog.w(LOG_TAG, "unRegisterErrorCallback success.");
                        }
                    } else {
                        if (VideoPlayerLog.isOpen()) {
                            VideoPlayerLog.w(LOG_TAG, "unRegisterErrorCallback fail. original url is empty.");
                        }
                    }
                }
                return true;
            } else {
                // Non-destroy path: on a home context, callbacks are detached first, then the
                // player is paused and a native PS_PAUSED (3) is simulated, so the state still
                // records the pause even though the player can no longer report it.
                mNotifier.getNotifier().notifyOnStop(currentTimeMs, durationMs, false);
                if (mPlayerView != null && mPlayerView.getBindPlayerView() != null) {
                    Context context = mPlayerView.getBindPlayerView().getContext();
                    if (context != null && MediaPlayerAppUtils.isHome(mPlayerView.getBindPlayerView().getContext())) {
                        unRegisterListeners();
                        pause();
                        mInnerMTMediaPlayerListener.onPlayStateChange(3);
                    }
                }
            }
            return false;
        } finally {
            // On destroy, release(true) runs even when the state was already idle and nothing was
            // stopped.
            if (destroy) {
                release(true);
            }
        }
    }

    @Override
    public void seekTo(long position, boolean accurateSeek) {
        if (mVideoProgressHandler != null) {
            mVideoProgressHandler.setCurrentTime(position);
        }
        long current = getCurrentPlayTimeMs();
        current = current < 0 ? 0 : current;
        long duration = getDuration();
        current = current > duration ? duration : current;
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d("will seekTo " + position + " from " + current);
        }
        pausedTime = 0;
        // While an accurate seek is in flight, startBuffer and stopBuffer return early until
        // onSeekComplete clears the flag.
        mSmoothSeeking = accurateSeek;
        if (accurateSeek) {
            // A player that cannot seek yet keeps the target in mSeekTo for goOnPlaying or
            // onPrepared to apply.
            if (mMediaPlayer == null || mStateReceiver.isError() || mStateReceiver.isIdle() || mStateReceiver.isPreparing()) {
                mSeekTo = position;
                return;
            }
            mNotifier.getNotifier().notifyOnSeekToTime(position, current, true);
            mMediaPlayer.seekTo(position, true);
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d("notifyOnSeekToTime !!");
            }
        } else {
            if (mMediaPlayer == null || mStateReceiver.isError() || mStateReceiver.isIdle() || mStateReceiver.isPreparing()) {
                mSeekTo = position;
                return;
            }
            mNotifier.getNotifier().notifyOnSeekToTime(position, current, false);
            mMediaPlayer.seekTo(position, false);
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d("notifyOnSeekToTime !!");
            }
        }
        // Only reached after a seek was sent to the player, so no stale target remains.
        mSeekTo = 0;
    }

    /**
     * 设置数据源
     *
     * @param source
     */
    @Override
    public void setDataSource(UrlDataSource source) {

        // A plain UrlDataSource is wrapped by passing its getUrl() value twice. An existing player
        // gets the URL resolved for the current resolution at once.
        if (source instanceof PlayerUrlDataSource) {
            mDataSource = (PlayerUrlDataSource) source;
        } else {
            mDataSource = new PlayerUrlDataSource(source.getUrl(), source.getUrl());
        }
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "setDataSource " + mDataSource);
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.setDataSource(findUrlToPlay());
        }

        PlayerUrlStatistics.onSetDataSource(mDataSource);

        // The proxy error callback is keyed by the original URL; without one, proxy errors are not
        // routed to onError's restart logic.
        if (!TextUtils.isEmpty(mDataSource.getOriginalUrl())) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d(LOG_TAG, "registerErrorCallback success.");
            }
            ChaosCoreService.getInstance().registerErrorCallback(mDataSource.getOriginalUrl(), mErrorCallback);
        } else {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.w(LOG_TAG, "registerErrorCallback fail. original url is empty.");
            }
        }
    }

    @Override
    public void setExactSeekEnable(boolean accurateSeek) {
        this.mExactSeek = accurateSeek;
        if (mMediaPlayer != null && getStateReceiver().isPrepared()) {
            mMediaPlayer.setExactSeekEnable(accurateSeek);
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d(LOG_TAG, "setExactSeekEnable " + accurateSeek);
            }
        }
    }

    @Override
    public boolean prepareAsync() throws PrepareException {
        boolean preparing = mStateReceiver.isPreparing();
        if (preparing) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d(LOG_TAG, "prepareAsync not work ! already preparing !");
            }
            return false;
        }

        if (mStateReceiver.isPrepared() && !mFromDifferentPlayer) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d(LOG_TAG, "prepareAsync not work ! is prepared !");
            }
            return false;
        }

        if (mDataSource == null) {
            throw new PrepareException(" Need call 'setDataSource()' firstly !");
        }

        String playUrl = findUrlToPlay();
        if (TextUtils.isEmpty(playUrl)) {
            getNotifier().notifyOnError(0L, 404, -111111);
            throw new PrepareException("url is empty !");
        }

        /**
         * 初始化MediaPlayer
         */
        initMediaPlayer();

        /**
         * 注册播放器监听
         */
        registerListeners();
        if (mPlayerView != null) {
            mPlayerView.onBindDataSource(mDataSource);
        }
        mMediaPlayer.setDataSource(playUrl);

        getNotifier().notifyOnPreparing(mPlayerSelector);
        // A bound view that is not visible parks the prepare with bit 0x800, keeping any start
        // request, and makes the view visible. onSurfaceTextureAvailable resumes it once the
        // surface exists.
        if (!isPlayerViewVisible() && mPlayerView != null && mPlayerView.getBindPlayerView() != null) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.w(LOG_TAG, "prepareAsync fail ! surface view is not visible to user !");
            }
            mStateReceiver.onReceive(mStateReceiver.getStartRequestState() | 0x800);
            mPlayerView.getBindPlayerView().setVisibility(View.VISIBLE);
            return false;
        } else if (mPlayerView != null && mPlayerView.getBindPlayerView() != null && !mPlayerView.surfaceAvailable()) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.w(LOG_TAG, "prepareAsync fail ! surface is not Available !");
            }

            mStateReceiver.onReceive(mStateReceiver.getStartRequestState() | 0x800);

            return false;
        }
        if (mVideoProgressHandler != null) {
            mVideoProgressHandler.setCurrentTime(mSeekTo);
        }
        // Read before the state is rewritten to 1 below. With a start request pending, start()
        // sends the start notification itself, so auto-play only notifies here when nobody asked.
        boolean autoPlay = mStateReceiver.getStartRequestState() == 0
                && mAutoPlayPrepared;

        mStateReceiver.onReceive(1);

        mMediaPlayer.prepareAsync();
        ProxyMTPlayerBridge.attachProxyPlayer(mMediaPlayer);

        if (autoPlay) {
            getNotifier().notifyVideoToStart(true);
        }
        return true;
    }

    @Override
    public void refreshOneFrame() {
        if (mMediaPlayer != null) {
            mMediaPlayer.requestForceRefresh();
        }
    }

    @Override
    public void setVolume(float volume) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setAudioVolume(volume);
        }
    }

    @Override
    public void setLoopMode(int loopMode) {
        if (VideoPlayerLog.isOpen() && mLoopMode != loopMode) {
            if (loopMode == 0) {
                VideoPlayerLog.logStack(LOG_TAG, "setLoopMode " + loopMode);
            } else {
                VideoPlayerLog.d(LOG_TAG, "setLoopMode " + loopMode);
            }
        }
        mLoopMode = loopMode;
    }


    /**
     * If auto play after prepared
     *
     * @param autoPlayPrepared auto play prepared video or not
     */
    @Override
    public void setAutoPlayPrepared(boolean autoPlayPrepared) {
        mAutoPlayPrepared = autoPlayPrepared;
    }

    @Override
    public void setResumeToPlaySupport(boolean supportResumePlay) {
        if (supportResumePlay && mMediaPlayerResume != null) {
            return;
        }
        if (!supportResumePlay) {
            mMediaPlayerResume = null;
            return;
        }
        mMediaPlayerResume = new ResumeController(this);
    }

    @Override
    public void setMediaPlayerOption(MediaPlayerOption option) {
        this.mPlayerOption = option;

        //接口降级的时候需要设置软解
        if (mRollBackToSoftDecode && option.hardDecodeEnable()) {
            option = this.mPlayerOption.newBuilder().setHardDecoderEnable(false).build();
        }

        if (option != null) {
            supportHardDecode = option.hardDecodeEnable() ? 1 : 0;
        }
    }

    @Override
    public void setDebug(boolean debug) {
        if (debug) VideoPlayerLog.open();
    }

    @Override
    public void setMediaType(int type) {
        mType = type;
    }

    @Override
    public boolean isPlaying() {
        boolean playing = false;
        if (mStateReceiver.isPrepared() && mMediaPlayer != null) {
            if (mStateReceiver.isCompleted()) {
                return false;
            }
            if (mMediaPlayer.isPlaying()) {
                return true;
            }
        }
        if (mStateReceiver.isError() || mStateReceiver.isIdle() || mStateReceiver.isPreparing()) {
            playing = false;
        } else {
            playing = mStateReceiver.isPlaying();
        }
        return playing;
    }

    @Override
    public boolean isBuffering() {
        return mStateReceiver.isBuffering();
    }

    @Override
    public boolean isPaused() {
        return mStateReceiver.isPaused();
    }

    @Override
    public boolean isComplete() {
        return mStateReceiver.isCompleted();
    }

    @Override
    public boolean isStopped() {
        return mStateReceiver.isIdle() || mStateReceiver.isDestroying();
    }

    @Override
    public long getCurrentPlayTimeMs() {

        long lastPausedTime = pausedTime;
        pausedTime = 0;
        if (lastPausedTime > 0) {
            return lastPausedTime;
        }

        if (!isPrepared()) {
            return 0;
        }
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }
    @Override
    public long getDuration() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getDuration();

        }
        return 0;
    }

    @Override
    public boolean isPrepared() {
        return mStateReceiver.isPrepared();
    }

    @Override
    public boolean isPreparing() {
        return mStateReceiver.isPreparing();
    }

    @Override
    public boolean isErrorState() {
        return mStateReceiver.isError();
    }

    @Override
    public boolean isAllowSeekNow() {
        return mStateReceiver.isPrepared();
    }

    @Override
    public boolean isResumeSupported() {
        boolean isSupport = ResumeController.isPlayerInBackground() || mMediaPlayerResume != null;
        setResumeToPlaySupport(isSupport);
        return isSupport;
    }

    @Override
    public boolean getCurrentVideoScreen(Bitmap bitmap) {
        if (mMediaPlayer != null && bitmap != null && !bitmap.isRecycled()) {
            return mMediaPlayer.takeScreenShot(bitmap);
        }
        return false;
    }

    @Override
    public boolean isPlayingInBackground() {
        return GlobalMTPlayerRefManager.hasRef(originPlayerSelector);
    }

    @Override
    public SSDataStore getResumeDataBundle() {
        if (getResumeController() == null) {
            return null;
        }
        return getResumeController().getResumeDataBundle();
    }

    @Override
    public int getVideoDecoderType() {
        return videoDecoderType;
    }

    @Override
    public int getMediaPlayerControllerType() {
        return 0;
    }

    @Override
    public DefaultMediaPlayerController getPlayerController() {
        return this;
    }

    @Override
    public boolean ignoreClear() {
        return true;
    }

    @Override
    public void deleteCache() {
    }

    @Override
    public MediaPlayerResume getResumeController() {
        return mMediaPlayerResume;
    }

    @Override
    public MediaPlayerView getPlayerView() {
        return mPlayerView;
    }

    @Override
    public MediaPlayerView getMediaPlayerView() {
        return getPlayerView();
    }

    @Override
    public PlayerUrlDataSource getDataSource() {
        return mDataSource;
    }

    @Override
    public ListenerManager getListenerManager() {
        return mNotifier;
    }

    @Override
    public int getPlayedCount() {
        return mPlayedCount.get();
    }

    @Override
    public boolean isPlayedOnce() {
        return isPlayedOnce;
    }

    @Override
    public int getStartPlayProgress() {
        return mStartPlayProgress.get();
    }

    @Override
    public String getPlayerStateLog() {
        return mStateReceiver.outputToLog();
    }

    @Override
    public void setPlaybackRate(float playbackRate) {
        mPlaybackRate = playbackRate;
        if (mMediaPlayer != null) {
            mMediaPlayer.setPlaybackRate(playbackRate);
        }
    }

    @Override
    public float getPlaybackRate() {
        if (mMediaPlayer == null) {
            return mPlaybackRate;
        }
        return mMediaPlayer.getPlaybackRate();
    }

    @Override
    public float getAudioLatency(){
        if (mMediaPlayer == null) {
            return 0f;
        }
        return mMediaPlayer.getAudioLatency();
    }

    @Override
    public String getOriginalUrl() {
        return mDataSource == null ? null : mDataSource.getOriginalUrl();
    }

    @Override
    public void setProgressPeriod(int period) {
        progressPeriod = period;
    }

    @Override
    public Notifier getNotifier() {
        return mNotifier.getNotifier();
    }

    @Override
    public void startBuffer(long currentTime, boolean unknownTime) {
        if (mSmoothSeeking || mStateReceiver.isBuffering()) {
            return;
        }
        mStateReceiver.onReceive(mStateReceiver.getCurrentState() | 0x20);

        mNotifier.getNotifier().notifyOnBufferStart(currentTime, unknownTime);

    }

    @Override
    public void stopBuffer(boolean unknownTime) {

        if (mSmoothSeeking) {
            return;
        }
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.v(LOG_TAG, "onBufferingProgress end ! isBuffering?" + isBuffering() + ",doStatistics=" + unknownTime);
        }
        if (mVideoProgressHandler != null) {
            mVideoProgressHandler.clearBufferFlags();
        }
        mStateReceiver.clearMask(32);

        mNotifier.getNotifier().notifyOnBufferEnd(unknownTime);

    }
    @Override
    public void onComplete() {

        if (mVideoProgressHandler != null) {
            mVideoProgressHandler.complete();
        }
        isPlayedOnce = true;
        mPlayedCount.getAndAdd(1);
        mStateReceiver.clearMask(4);

        if (isBuffering()) {
            stopBuffer(false);
        }
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.i(LOG_TAG, "onCompletion playCount is " + mPlayedCount.get() + ", LoopMode?" + mLoopMode + ", state ->" + mStateReceiver.outputToLog());
        }

        mStateReceiver.append(16);
        // Looping off: pause at the end, and in mode 1 rewind to 0 and redraw the first frame so
        // the view is not left on the last frame.
        if (mLoopMode != 0) {

            pause();
            if (mVideoProgressHandler != null) {
                mVideoProgressHandler.pause();
            }
            if (mLoopMode == 1) {
                seekTo(0, false);

                refreshOneFrame();
            }

            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.i(LOG_TAG, "onCompletion mNotifier.getNotifier().notifyOnComplete()#1 ");
            }

            mNotifier.getNotifier().notifyOnComplete();
        } else if (getListenerManager().getVideoLoopInterceptor() != null
                && getListenerManager().getVideoLoopInterceptor().intercept()) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.i(LOG_TAG, "onCompletion mNotifier.getNotifier().notifyOnComplete()#3 ");
            }
            mNotifier.getNotifier().notifyOnComplete();
        } else {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.i(LOG_TAG, "onCompletion mNotifier.getNotifier().notifyOnComplete()#2 ");
            }
            mNotifier.getNotifier().notifyOnComplete();
            if (!isPaused()) {
                start();
            }
        }


    }

    private void notifyOnPrepared() {
        // Without a selector there is nothing to hand listeners, so the notification is skipped.
        if (mPlayerSelector == null) {
            return;
        }
        mNotifier.getNotifier().notifyOnPrepared(mPlayerSelector);
    }

    /**
     * Held by the proxy error registry through a weak reference, so registration does not keep the
     * controller alive. It only records the error for onError.
     */
    private static class ErrorCallback implements OnProxyErrorCallback {

        private final WeakReference<DefaultMediaPlayerController> ref;

        ErrorCallback(DefaultMediaPlayerController controller) {
            ref = new WeakReference<>(controller);
        }

        @Override
        public void onProxyError(Throwable e) {
            DefaultMediaPlayerController controller = ref.get();
            if (controller != null) {
                controller.mProxyError = e;
                if (VideoPlayerLog.isOpen()) {
                    VideoPlayerLog.d(LOG_TAG, "onProxyError: " + e);
                }
                e.printStackTrace();
            }
        }
    }

    private static class InnerMTMediaPlayerListenersImpl implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
            IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnBufferingProgressListener,
            IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnPlayStateChangeListener, MTMediaPlayer.OnMediaCodecSelectListener {

        private final WeakReference<DefaultMediaPlayerController> ref;

        private InnerMTMediaPlayerListenersImpl(DefaultMediaPlayerController controller) {
            ref = new WeakReference<>(controller);
        }

        @Override
        public void onBufferingProgress(final IMediaPlayer mp, final int percent) {
            DefaultMediaPlayerController controller = ref.get();
            if (controller != null) {
                if (percent < 100 && percent >= 0) {
                    if (percent == 0) {
                        controller.startBuffer(mp.getCurrentPosition(), true);
                    } else {
                        controller.mNotifier.getNotifier().notifyOnBuffering(percent, true);
                    }
                } else {
                    controller.stopBuffer(true);
                }
            }
        }

        @Override
        public boolean onCompletion(IMediaPlayer mp) {
            DefaultMediaPlayerController controller = ref.get();
            if (controller != null) {
                controller.onComplete();
            }
            return true;
        }

        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            DefaultMediaPlayerController controller = ref.get();
            if (controller != null) {
                if (controller.isBuffering()) {
                    controller.stopBuffer(false);
                }

                int mLastState = controller.mStateReceiver.getCurrentState();

                controller.stopVideoProgressThread();
                controller.mStateReceiver.clearMask(1);
                controller.mStateReceiver.clearMask(256);
                controller.mStateReceiver.clearMask(32);
                controller.mStateReceiver.clearMask(4);
                controller.mStateReceiver.clearMask(8);
                controller.mStateReceiver.clearMask(16);
                controller.mStateReceiver.onReceive(controller.mStateReceiver.getCurrentState() | 0x80);

                boolean states = (what == 801 && controller.mApplicationContext != null &&
                        (extra == -5 || extra == -57));

                // The proxy error is consumed here, so it triggers at most one restart.
                if (controller.mProxyError != null) {
                    if (controller.mProxyError instanceof BitrateNotFoundException
                            || controller.mProxyError instanceof SourceChangedException) {
                        controller.mProxyError = null;
                        states = true;
                    }
                }

                boolean needSwitchDecoder = (what == 802);
                boolean reStart = states || needSwitchDecoder;

                if (VideoPlayerLog.isOpen()) {
                    VideoPlayerLog.e(LOG_TAG, "----- onError! what=" + what + ",extra=" + extra + ", reStart:" + reStart
                            + " , controller.mProxyError:" + controller.mProxyError + ", currentDecoder:" + controller.currentDecoder);
                }

                if (reStart) {
                    final OnInnerWillReStartListener willReStartListener = controller.mNotifier.getWillReStartListener();
                    if (willReStartListener != null) {
                        willReStartListener.restart(controller.getCurrentPlayTimeMs(), controller.getDuration(), null, false, mLastState);
                    }

                    // _restart allows one retry. On success, an 802 error, or a failure while
                    // already on the soft decoder, forces hard decoding off before start()
                    // rebuilds the player.
                    if (controller._restart()) {
                        if (needSwitchDecoder || controller.currentDecoder == 0) {
                            if (controller.mPlayerOption != null) {
                                controller.setMediaPlayerOption(controller.mPlayerOption.newBuilder().setHardDecoderEnable(false).build());
                            } else {
                                controller.setMediaPlayerOption(new MediaPlayerOption.Builder().setHardDecoderEnable(false).build());
                            }
                        }
                        controller.start();
                        return true;
                    }
                }
                controller.mNotifier.getNotifier().notifyOnError(mp.getCurrentPosition(), what, extra);
                controller.stop();
            }
            return true;
        }

        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d(LOG_TAG, "----- onInfo " + what + "/" + extra);
            }
            DefaultMediaPlayerController controller = ref.get();
            if (controller != null) {
                switch (what) {
                    // Video rendering start. Prepared and completed flags are read before bits are
                    // cleared. If onPrepared has not yet marked the state prepared, this marks it
                    // and notifies prepared.
                    case 2:{

                        if (VideoPlayerLog.isOpen()) {
                            VideoPlayerLog.d(LOG_TAG, "----- MEDIA_INFO_VIDEO_RENDERING_START " + controller.mStateReceiver.outputToLog());
                        }

                        if (controller.isBuffering()) {
                            controller.stopBuffer(false);
                        }
                        final boolean hadPrepared = controller.mStateReceiver.isPrepared();
                        boolean isCompleted = controller.mStateReceiver.isCompleted();
                        controller.mStateReceiver.clearMask(256);
                        controller.mStateReceiver.clearMask(1);
                        controller.mStateReceiver.clearMask(0);
                        controller.mStateReceiver.clearMask(32);
                        controller.mStateReceiver.clearMask(16);
                        controller.mStateReceiver.onReceive(controller.mStateReceiver.getCurrentState() | 0x1000);

                        if (!hadPrepared) {
                            controller.mStateReceiver.onReceive(controller.mStateReceiver.getCurrentState() | 2);

                            controller.notifyOnPrepared();

                        }

                        // Playing is entered unless paused, or completed with looping on. The
                        // progress thread starts from any pending seek, which is then cleared.
                        if (!controller.mStateReceiver.isPaused() && (!isCompleted || controller.mLoopMode == 0)) {

                            controller.mStateReceiver.onReceive(controller.mStateReceiver.getCurrentState() | 4);
                            //非预加载
                            if (controller.mType != 1) {
                                controller.mNotifier.getNotifier().notifyVideoStarted(true, false);
                            }
                            controller.startVideoProgressThread(controller.mSeekTo);
                            controller.mSeekTo = 0;
                        }
                    }
                    break;

                    // Audio rendering start drives state only in type 1, where there is no view. A
                    // completed clip with looping on returns early, so no audio-started
                    // notification goes out.
                    case 3: {
                        if (VideoPlayerLog.isOpen()) {
                            VideoPlayerLog.d(LOG_TAG, "----- MEDIA_INFO_AUDIO_RENDERING_START " + controller.mStateReceiver.outputToLog() + ", isPlayerViewVisible:" + controller.isPlayerViewVisible());
                        }

                        if (controller.mType == 1) {
                            if (controller.isBuffering()) {
                                controller.stopBuffer(false);
                            }

                            boolean isCompleted = controller.mStateReceiver.isCompleted();
                            controller.mStateReceiver.clearMask(256);
                            controller.mStateReceiver.clearMask(1);
                            controller.mStateReceiver.clearMask(0);
                            controller.mStateReceiver.clearMask(32);
                            controller.mStateReceiver.clearMask(16);

                            if (!controller.mStateReceiver.isPaused()) {

                                if (isCompleted && controller.mLoopMode != 0) {
                                    return true;
                                }

                                controller.mStateReceiver.onReceive(controller.mStateReceiver.getCurrentState() | 4);
                                controller.startVideoProgressThread(controller.mSeekTo);
                            }
                        }
                        controller.mNotifier.getNotifier().notifyAudioStarted(true, false);

                    }
                    break;

                    // Stores the rotation from extra for getVideoRotation and forwards it to the
                    // view and listeners.
                    case 4: {
                        controller.mVideoRotation = extra;
                        if (VideoPlayerLog.isOpen()) {
                            VideoPlayerLog.d(LOG_TAG, "----- MEDIA_INFO_VIDEO_ROTATION " + controller.mVideoRotation + ", isPlayerViewVisible:" + controller.isPlayerViewVisible());
                        }

                        if (controller.mPlayerView != null) {
                            controller.mPlayerView.onVideoDegreeChanged(extra);
                        }
                        controller.mNotifier.getNotifier().notifyVideoDegreeInfo(extra);
                    }
                    break;
                }
            }
            return true;
        }

        @Override
        public void onPrepared(IMediaPlayer mp) {
            DefaultMediaPlayerController controller = ref.get();
            if (controller != null) {
                boolean correctPauseWhilePreparing = (controller.mStateReceiver.getCurrentState() & 0x200) != 0;
                boolean prepared = controller.mStateReceiver.getStartRequestState() != 0;
                boolean requestAutoStart = controller.mMediaPlayer != null && controller.mMediaPlayer.isAutoPlay();
                if (controller.mMediaPlayer != null) {
                    controller.videoDecoderType = controller.mMediaPlayer.getVideoDecoder();
                }
                if (VideoPlayerLog.isOpen()) {
                    VideoPlayerLog.d(LOG_TAG, "onPrepared-> state:" + controller.mStateReceiver.outputToLog()
                            + ",mediaCodec=" + (controller.mMediaPlayer != null && controller.mMediaPlayer.getHWAccelStatus() == 1)
                            + ",videoDecoderType=" + controller.videoDecoderType + " " + requestAutoStart);
                }
                /**
                 * 如果是第一次prepare 或者 切换播放path
                 */
                final boolean isFirstPrepared = controller.mStateReceiver.isPreparing();
                controller.mStateReceiver.clearMask(1);

                controller.resetRetryCount();

                if (controller.mMediaPlayer != null) {
                    controller.mMediaPlayer.setExactSeekEnable(controller.mExactSeek);
                    if (VideoPlayerLog.isOpen()) {
                        VideoPlayerLog.d(LOG_TAG, "onPrepared-> setExactSeekEnable " + controller.mExactSeek);
                    }
                }

                if (isFirstPrepared || controller.mFromDifferentPlayer) {

                    // 258 is 256 | 2. The start position prefers the pending seek, else the
                    // current position, which may be a one-shot pausedTime.
                    controller.mStateReceiver.onReceive(258);
                    controller.notifyOnPrepared();
                    long startPos;
                    if (controller.mSeekTo > 0) {
                        startPos = controller.mSeekTo;
                    } else {
                        long currentPos = controller.getCurrentPlayTimeMs();
                        startPos = currentPos > 0 ? currentPos : 0;
                    }

                    // The seek notification carries mSeekTo while the seek itself uses startPos.
                    // The player is prepared now, so seekTo runs at once and clears mSeekTo.
                    if (startPos > 0) {
                        controller.mNotifier.getNotifier().notifyOnSeekToTime(controller.mSeekTo, 0, false);
                        controller.seekTo(startPos, false);
                    }

                    if (VideoPlayerLog.isOpen()) {
                        VideoPlayerLog.d(LOG_TAG, "position=" + startPos + " , onPrepared-> mFromDifferentPlayer=" + controller.mFromDifferentPlayer);
                    }
                    if (correctPauseWhilePreparing) {
                        controller.pause();
                    } else {
                        // The player is started explicitly only when it will not auto-play. The
                        // start-request bit 1024 is then cleared.
                        if (prepared) {
                            controller.goOnPlaying(!requestAutoStart);
                        }
                        controller.mStateReceiver.clearMask(1024);
                    }
                }
            }
        }

        @Override
        public void onSeekComplete(IMediaPlayer mp, boolean complete) {
            DefaultMediaPlayerController controller = ref.get();
            if (controller != null) {
                if (controller.mVideoProgressHandler != null) {
                    controller.mVideoProgressHandler.seek();
                }
                controller.mSmoothSeeking = false;
                controller.mNotifier.getNotifier().notifyOnSeekComplete(complete);
            }
        }

        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
            DefaultMediaPlayerController controller = ref.get();
            if (mp != null && controller != null) {
                if (controller.mPlayerView != null) {
                    if (VideoPlayerLog.isOpen()) {
                        VideoPlayerLog.d(LOG_TAG, "onVideoSizeChanged -> refresh scaleType ...");
                    }
                    controller.mPlayerView.onVideoSizeChanged(mp.getVideoWidth(), mp.getVideoHeight());
                } else {
                    if (VideoPlayerLog.isOpen()) {
                        VideoPlayerLog.w(LOG_TAG, "onVideoSizeChanged -> refresh scaleType fail ! player view is null.");
                    }
                }
                controller.mNotifier.getNotifier().notifyVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onPlayStateChange(int state) {
            DefaultMediaPlayerController controller = ref.get();
            if (controller != null) {
                switch (state) {
                    case 1: {
                        if (VideoPlayerLog.isOpen()) {
                            VideoPlayerLog.w(LOG_TAG, "------- PS_OPENING");
                        }
                    }
                    break;
                    case 2: {
                        if (controller.mVideoProgressHandler != null) {
                            controller.mVideoProgressHandler.pause();
                        }
                        if (VideoPlayerLog.isOpen()) {
                            VideoPlayerLog.w(LOG_TAG, "------- PS_PAUSING");
                        }
                    }
                    break;
                    // Native state 3 (logged as PS_PAUSED): buffering ends unless this is the
                    // first play, the playing, complete, error and pause-pending bits are cleared,
                    // paused bit 8 is set, and the position is captured for getCurrentPlayTimeMs.
                    case 3: {
                        boolean isFirstPlay = controller.mStateReceiver.isFirstPlay();
                        if (VideoPlayerLog.isOpen()) {
                            VideoPlayerLog.w(LOG_TAG, "------- PS_PAUSED =>" + controller.mStateReceiver.outputToLog());
                        }
                        if (!isFirstPlay) {
                            if (controller.isBuffering()) {
                                controller.mNotifier.getNotifier().notifyOnBufferEnd(false);
                            }
                            controller.mStateReceiver.clearMask(32);
                        }
                        controller.mStateReceiver.clearMask(512);
                        controller.mStateReceiver.clearMask(128);
                        controller.mStateReceiver.clearMask(16);
                        controller.mStateReceiver.clearMask(4);
                        controller.mStateReceiver.onReceive(controller.mStateReceiver.getCurrentState() | 8);
                        controller.refreshOneFrame();

                        MediaPlayerSelector mediaPlayerSelector = controller.getMediaPlayerSelector();
                        if (mediaPlayerSelector != null) {
                            controller.pausedTime = mediaPlayerSelector.getCurrentPosition();
                            if (VideoPlayerLog.isOpen()) {
                                VideoPlayerLog.w(LOG_TAG, " PS_PAUSED =>pausedTime " + controller.pausedTime);
                            }
                        }
                    }
                    break;
                    case 4: {
                        if (VideoPlayerLog.isOpen()) {
                            VideoPlayerLog.w(LOG_TAG, "------- PS_PLAYING " + controller.mStateReceiver.outputToLog());
                        }
                        controller.mStateReceiver.clearMask(512);

                    }
                    break;
                    // Native state 5: screen kept on and pause, error, completion and paused bits
                    // cleared before bit 4 is set. Resumed-start and buffer-end notices go out
                    // only after the first play.
                    case 5: {
                        controller.setScreenAlwaysLight(true);
                        boolean isFirstPlay = controller.mStateReceiver.isFirstPlay();
                        boolean isComplete = controller.isComplete();

                        if (controller.isBuffering() && !isFirstPlay) {
                            controller.mNotifier.getNotifier().notifyOnBufferEnd(false);
                        }

                        controller.mStateReceiver.clearMask(512);
                        controller.mStateReceiver.clearMask(128);
                        controller.mStateReceiver.clearMask(16);
                        controller.mStateReceiver.clearMask(8);
                        controller.mStateReceiver.onReceive(4 | controller.mStateReceiver.getCurrentState());

                        if (!isFirstPlay) {
                            controller.mStateReceiver.clearMask(32);
                            controller.mNotifier.getNotifier().notifyVideoStarted(false, isComplete);
                        }

                        // The progress thread restarts only while the selector still holds a
                        // player.
                        if (controller.mMediaPlayer != null && controller.mPlayerSelector != null
                                && controller.mPlayerSelector.getMTMediaPlayer() != null) {
                            controller.startVideoProgressThread(controller.mSeekTo);
                        }
                        controller.pausedTime = 0;
                    }
                    break;
                    case 6:
                        break;
                    default:
                        if (VideoPlayerLog.isOpen()) {
                            VideoPlayerLog.w(LOG_TAG, "------- unknown " + state);
                        }
                        break;
                }

            }
        }

        @Override
        public String onMediaCodecSelect(IMediaPlayer mp, String mimeType, int width, int height) {
            if ("video/avc".equals(mimeType)) {
                return StrategyFactory.getStrategy().getH264HardCodec();
            }
            if ("video/hevc".equals(mimeType)) {
                return StrategyFactory.getStrategy().getH265HardCodec();
            }
            return null;
        }
    }

    private static class ProgressListenerImpl implements OnPlayProgressListener {

        private final WeakReference<DefaultMediaPlayerController> ref;

        private ProgressListenerImpl(DefaultMediaPlayerController controller) {
            ref = new WeakReference<>(controller);
        }

        @Override
        public void onProgress(int percent, long current, long duration) {
            DefaultMediaPlayerController controller = ref.get();
            if (controller != null) {
                controller.mVideoQualityStatistics.calculate(controller._getVideoDecodeFrameRate(), controller._getVideoDroppedFrameRate(),
                        controller._getVideoOutputFrameRate(), controller._getVideoTimeDiffSeconds());
                controller.mNotifier.getNotifier().notifyPlayProgress(percent, current, duration);
            }
        }
    }

    @Override
    public void resetRetryCount() {
        this.currentRetryToPlayCount = 0;
    }

    @Override
    public boolean _restart() {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.w(LOG_TAG, "_restart()");
        }
        boolean prepared = mMediaPlayer != null;
        if (!prepared) {
            return false;
        }
        if (++currentRetryToPlayCount > MAX_RETRY_COUNT) {
            //重试一次都不行就放弃
            return false;
        }
        long currentTime = mMediaPlayer.getCurrentPosition();
        _reset(false);
        if (currentTime > 0) {
            seekTo(currentTime, false);
        }
        return true;
    }

    @Override
    public void checkInitPlayerSelector() {
        if (mPlayerSelector == null) {
            mPlayerSelector = new MediaPlayerSelector(mMediaPlayer, this);
        } else {
            mPlayerSelector.setMTMediaPlayer(mMediaPlayer);
            mPlayerSelector.setController(this);
        }

        originPlayerSelector = mPlayerSelector;
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.w(LOG_TAG, "init mPlayerSelector -> mPlayerSelector=" + mPlayerSelector);
        }
    }

    @Override
    public void onResume() {
        if (mMediaPlayer != null) {
            final int playState = mMediaPlayer.getPlayState();
            final boolean playing = playState > 1 && playState < 6;
            if (mStateReceiver.isPreparing() && playing) {
                if (VideoPlayerLog.isOpen()) {
                    VideoPlayerLog.w(LOG_TAG, "onResume restore onPrepared");
                }
                mInnerMTMediaPlayerListener.onPrepared(mMediaPlayer);
            }
            if (mStateReceiver.isBuffering() && !mMediaPlayer.isBuffering() && playing) {
                if (VideoPlayerLog.isOpen()) {
                    VideoPlayerLog.w(LOG_TAG, "onResume restore buffering");
                }
                stopBuffer(true);
            }
        }
    }

    /**
     * Switches later players to soft decoding for good. It takes loop mode, listener manager,
     * resume support and rate from the previous controller. The listener manager is adopted only
     * when its notifier also implements InnerListenerManager. The start position is queued through
     * seekTo.
     */
    void rollbackToSoftDecode(long startPos, MediaPlayerController controller, int loopMode) {
        mRollBackToSoftDecode = true;

        //重新设置软解
        final MediaPlayerOption option = this.mPlayerOption != null
                ? this.mPlayerOption.newBuilder().setHardDecoderEnable(false).build()
                : new MediaPlayerOption.Builder().setHardDecoderEnable(false).build();
        setMediaPlayerOption(option);

        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.e("rollback to softDecode " + startPos + " " + loopMode);
        }

        Notifier notifier = null;
        if (controller instanceof CommonPlayerController) {
            notifier = ((CommonPlayerController) controller).getNotifier();
            setLoopMode(((CommonPlayerController) controller).getLoopMode());
        }
        if (notifier instanceof InnerListenerManager) {
            this.mNotifier = (InnerListenerManager) notifier;
        }
        seekTo(startPos, false);
        if (controller.isResumeSupported()) {
            setResumeToPlaySupport(true);
        }
        setPlaybackRate(controller.getPlaybackRate());

    }

    @Override
    public boolean updateVideoResolution(VideoResolution resolution) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG,"period preload updateVideoResolution $mVideoResolution $videoResolution $isStopped");
        }
        if (isStopped() || resolution == mVideoResolution) {
            mVideoResolution = resolution;
            return true;
        }
        getNotifier().notifyVideoResolutionApplied(resolution);
        mVideoResolution = resolution;
        if (findUrlToPlay() == null) {
            return true;
        }
        if (_restart()) {
            start();
        }
        return true;
    }

    @Override
    public VideoResolution currentVideoResolution() {
        return mVideoResolution;
    }

    /**
     * Starts from the data source's URL, and a map entry for the current resolution overrides it.
     * Only when the result is still null is the first map entry in iteration order taken, with its
     * resolution adopted. Example: getUrl() null and a map holding one other resolution gives that
     * URL and switches mVideoResolution to it.
     */
    private String findUrlToPlay() {
        String url = null;
        if (mDataSource == null) {
            return null;
        }
        Map<VideoResolution, String> playMap = mDataSource.getUrlToPlayMap();
        url = mDataSource.getUrl();
        if (playMap != null && playMap.containsKey(mVideoResolution)) {
            url = playMap.get(mVideoResolution);
        }
        if (url == null && playMap != null) {
            // 取第一个可用的分辨率
            for (Map.Entry<VideoResolution, String> entry : playMap.entrySet()) {
                url = entry.getValue();
                mVideoResolution = entry.getKey();
                break;
            }
        }
        return url;
    }

    @Override
    public void setAudioFocusControlEnable(boolean enable) {
        this.audioFocusControlEnable = enable;
    }


}
