/*
 * Wraps one concrete AbstractMediaPlayer, made by an MTPlayerFactory, behind a single player
 * object that callers and a render view drive. Setters cache each playback setting so that
 * createMediaPlayer can push them into every new engine. Every engine callback is routed back
 * here, where timeout, buffering, completion and keep-screen-on state are updated before the event
 * is forwarded through the notify methods. Callers set a data source and then call prepareAsync or
 * start; with hardware decoding on, prepareAsync waits until the view has a surface. When an
 * engine of factory player type 1 reports an error, the wrapper can switch to a fresh
 * MTPlayerFactory, reset and resume from the last position; a SurfaceTexture kept by
 * enterBackGround is handed to the next MediaTextureView or released.
 */
package com.renvozo.mtplayer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.renvozo.mtplayer.AbstractMediaPlayer;
import com.renvozo.mtplayer.IDownloader;
import com.renvozo.mtplayer.IMediaPlayer;
import com.renvozo.mtplayer.IReleaseHandler;
import com.renvozo.mtplayer.MTDecoderConfig;
import com.renvozo.mtplayer.MTExoPlayer;
import com.renvozo.mtplayer.MTMediaPlayer;
import com.renvozo.mtplayer.MTPlayerFactory;
import com.renvozo.mtplayer.PlayStatisticsFetcher;
import com.renvozo.mtplayer.options.MTPlayerOption;
import com.renvozo.mtplayer.utils.DebugLog;

/**
 * 提供设置输入源、渲染视频输出、完整的播放控制、基本播放信息的功能
 *
 * <pre>
 * 1.设置数据源
 * 2.播放控制：开始，获取状态、停止、暂停、复位、释放。
 * 3.截屏
 * 4.基本信息：比特率、时长
 * 5.声音控制
 *
 * 默认播放不循环（{@link #setLooping(boolean)}）、有声音（AudioVolume = 1.0f）、
 * 自动播放（{@link #setAutoPlay(boolean)}）。
 */
public class MTVideoPlayer extends AbstractMediaPlayer implements
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnIsBufferingListener,
        IMediaPlayer.OnBufferingProgressListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnPlayStateChangeListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnNativeInvokeListener,
        IDownloader.DownloaderCallback {
    public static final int STREAM_TYPE_DEFAULT    = 0;//普通文件播放
    public static final int STREAM_TYPE_LIVE       = 1;//直播不支持断点播放
    public static final int STREAM_TYPE_PLAYBACK   = 2;

    static final long SEEK_ADJUST_BUFFER_TIME = 300;//seek调节bufer距离结束300

    public static final int  MEDIA_ERROR_TIME_OUT  = 806;
    private static final String TAG = "MTVideoPlayer";
    /**
     * new Handler() binds to the looper of the constructing thread, so the timeout, prepare-retry
     * and refresh runnables posted here all run on that thread.
     */
    private Handler mHandler =  new Handler();
    private IDownloader mDownloader;
    private IRenderView mRenderView;//渲染view
    private boolean mScreenOnWhilePlaying;//播放时是否保持开启屏幕
    /**
     * Live streams skip the resume seek in onPrepared and the position save in onError;
     * setStreamType may also rebuild the default factory's options from this value.
     */
    private int mStreamType = STREAM_TYPE_DEFAULT;//直播计时特殊处理
    private String mUrl;
    /**
     * Passed to the native log level each time an MTMediaPlayer is created; for an exo engine,
     * logging is enabled for any value other than this initial 8.
     */
    private int mNativeLogLevel = 8;
    /**
     * -1 means no pending seek; onError stores the current position here and onPrepared seeks to
     * any value above zero, then clears it back to -1.
     */
    private long mSeekAtStart = -1;
    private long mMaxLoadingTime = 0;//最大缓冲时间,0为不设置
    private float mPlaybackRate = 1.0f;//播放速度
    private float mAudioVolume = 1.0f;//播放声音大小
    private boolean mLooping = false;
    private boolean mAutoPlay = true;
    private boolean mIgnoreVideoSAR = false;
    /**
     * One Runnable is reused for every surface retry, so the single removeCallbacks in stop, pause
     * and releasePlayer cancels whichever retry is pending.
     */
    private Runnable prepareAsyncRunnable = null;
    /**
     * Filled only by enterBackGround; from then on this object owns the texture until
     * setRenderView hands it to a MediaTextureView, or release, setSurface or setDisplay releases
     * it.
     */
    private SurfaceTexture surfaceTextureOnHold = null;
    private boolean mHardRealTime = false;
    private long mSeekAdjustBufferTime = SEEK_ADJUST_BUFFER_TIME;
    private MTPlayerFactory mPlayerFactory;
    /**
     * Used only when a constructor receives a null factory; setStreamType rewrites options only
     * when mPlayerFactory is this very instance.
     */
    private MTPlayerFactory defaultMediaPlayerFactory = new MTPlayerFactory();
    private MTDecoderConfig mtDecoderConfig;
    private AbstractMediaPlayer mPlayer;
    /**
     * Set by onCompletion and cleared by prepareAsync, stop and releasePlayer; while set, start()
     * resumes the engine directly and isPlaying() reports false.
     */
    private boolean isPlayCompleted;
    private boolean isBuffering;
    /**
     * True only for the duration of the rollback reset inside onError, which makes
     * onSurfaceTextureDestroying return false.
     */
    private boolean isRollingBack = false;
    /**
     * A pending refresh request, consumed when setSurface or setDisplay next receives a non-null
     * target.
     */
    private boolean isRequestForceRefresh;
    private OnPlayerRollbackListener mOnPlayerRollbackListener;
    private MTPlayerInterceptor mPlayerInterceptor;

    /**
     * The config is copied into a new MTDecoderConfig, so later changes to the caller's object do
     * not reach this player; with a null config the defaults stay in place.
     */
    public MTVideoPlayer(MTPlayerFactory playerFactory, MTDecoderConfig config) {
        if (null == playerFactory) {
            playerFactory = defaultMediaPlayerFactory;
        }
        this.mPlayerFactory = playerFactory;
        this.mtDecoderConfig = new MTDecoderConfig();
        if (null != config) {
            this.mtDecoderConfig.copyFrom(config);
        }
    }
    /**
     * Armed by onIsBuffering(true) and by seekTo when mMaxLoadingTime is above zero; unless it is
     * cancelled first, it reports MEDIA_ERROR_TIME_OUT with extra 0 through onError.
     */
    private Runnable mLoadingTimeOut = new Runnable() {
        @Override
        public void run() {
            onError(mPlayer, MEDIA_ERROR_TIME_OUT, 0);
        }
    };

    public MTVideoPlayer() {
        // Passes a fresh factory rather than defaultMediaPlayerFactory, so setStreamType will not
        // replace that factory's options.
        this(new MTPlayerFactory());
    }
    public MTVideoPlayer(MTPlayerFactory playerFactory) {
        this(playerFactory, null);
    }
    public MTVideoPlayer(MTDecoderConfig config) {
        this(null, config);
    }
    public void setRenderView(IRenderView renderView) {
        mRenderView = renderView;
        // A texture kept from the background is moved into the new MediaTextureView if that view
        // is not already using it; the reference is then dropped either way, because the view now
        // owns it.
        if (null != surfaceTextureOnHold) {
            if (mRenderView instanceof MediaTextureView) {
                SurfaceTexture ownSurfaceTexture = ((MediaTextureView) mRenderView).getSurfaceTexture();
                if (ownSurfaceTexture != surfaceTextureOnHold) {
                    ((MediaTextureView) mRenderView).setSurfaceTexture(surfaceTextureOnHold);
                }
            }
        }
        surfaceTextureOnHold = null;

        // With an engine already present, the new view is attached and told the known size, sample
        // aspect ratio and keep-screen-on state; otherwise createMediaPlayer does this later.
        AbstractMediaPlayer player = mPlayer;
        if (null != player) {
            mRenderView.setPlayer(this);
            if (0 < player.getVideoWidth() && 0 < player.getVideoHeight()) {
                mRenderView.setVideoSize(player.getVideoWidth(), player.getVideoHeight());
            }
            // A zero numerator or denominator is skipped, so the view keeps its previous ratio
            // rather than receiving an invalid one.
            if (!mIgnoreVideoSAR && 0 < player.getVideoSarNum() && 0 < player.getVideoSarDen()) {
                mRenderView.setVideoSampleAspectRatio(player.getVideoSarNum(), player.getVideoSarDen());
            }
            mRenderView.setKeepScreenOn(mScreenOnWhilePlaying && isInPlaybackState());
        }
    }

    public void setIgnoreVideoSAR(boolean ignoreVideoSAR) {
        this.mIgnoreVideoSAR = ignoreVideoSAR;
    }

    public boolean getIgnoreVideoSAR() {
        return mIgnoreVideoSAR;
    }

    /**
     * Returns a copy, so callers cannot change the live decoder config through it;
     * setDecoderConfigCopyFrom is the way to change it.
     */
    public MTDecoderConfig getDecoderConfigCopy() {
        return new MTDecoderConfig().copyFrom(this.mtDecoderConfig);
    }

    public void setDecoderConfigCopyFrom(MTDecoderConfig mtDecoderConfig) {
        this.mtDecoderConfig.copyFrom(mtDecoderConfig);
    }

    /**
     * The downloader is consulted in prepareAsync, which replaces mUrl with the address it
     * returns.
     */
    public void setDownloader(IDownloader downloader) {
        this.mDownloader = downloader;

    }

    /**
     * Builds a new engine from the current factory; mPlayer is assigned first, so each setter
     * below forwards its cached value into the new engine.
     */
    private void createMediaPlayer() {
        mPlayer = this.mPlayerFactory.createMediaPlayer();
        if (mPlayer instanceof MTMediaPlayer) {
            MTMediaPlayer.native_setLogLevel(mNativeLogLevel);
        }
        if (isExoPlayer(mPlayer)) {
            ((MTExoPlayer)mPlayer).setLogEnable(mNativeLogLevel != 8);
        }
        //region setPlayParams
        setPlaybackRate(this.mPlaybackRate);
        setAudioVolume(mAudioVolume);
        setLooping(mLooping);
        setAutoPlay(mAutoPlay);
        setHardRealTime(mHardRealTime);
        IRenderView renderView = this.mRenderView;
        if (null != renderView) {
            // Re-attaching the view here gives it the new engine and its video size as soon as the
            // engine exists.
            setRenderView(renderView);
        }
        //endregion
        initListeners();
    }

    /**
     * Every engine event is routed to this wrapper first, so its own state is updated before the
     * forwarded notify calls reach outside listeners.
     */
    private void initListeners() {
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnIsBufferingListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnVideoSizeChangedListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnPlayStateChangeListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnNativeInvokeListener(this);
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // Resumes at a position saved by onError; for example, a failure at 42000 ms leaves
        // mSeekAtStart at 42000, so the re-prepared engine seeks there once and the value resets
        // to -1.
        if (STREAM_TYPE_LIVE != this.mStreamType) {
            if (0 < mSeekAtStart) {
                seekTo(mSeekAtStart);
                mSeekAtStart = -1;
            }
        }
        notifyonPrepared();

        // Reporting 100 percent clears isBuffering and cancels the loading timeout that was armed
        // while preparing.
        onBufferingProgress(iMediaPlayer, 100);//做一次缓冲完成一次准备

        updateScreenOn(mScreenOnWhilePlaying);
    }

    @Override
    public void prepareAsync() {
        // The downloader may return a different URL to play; if it does not want immediate
        // playback, the method returns before any engine is created or prepared.
        IDownloader downloader = mDownloader;
        if (null != downloader) {
            mUrl = downloader.start(mUrl, this);
            if (!mDownloader.isImmediatelyPlay()) {
                return;
            }
        }
        if (null == mPlayer) {
            createMediaPlayer();
        }
        AbstractMediaPlayer player = this.mPlayer;
        final IRenderView renderView = mRenderView;
        // Without a render view the engine is created but not prepared, so start() needs a view to
        // have any effect.
        if (renderView != null) {
            // 硬解且surface未就绪时，50ms后重试
            if (mtDecoderConfig.isMediaCodecEnable() && !renderView.hasSurface()) {
                DebugLog.w(TAG, "retry: prepareAsync but surface is null");
                if (null == prepareAsyncRunnable) {
                    prepareAsyncRunnable = new Runnable() {
                        @Override
                        public void run() {
                            prepareAsync();
                        }
                    };
                }
                mHandler.postDelayed(prepareAsyncRunnable, 50);
                return;
            }
            // not check whether play engine is idle
            onBufferingProgress(this, 0);
            onIsBuffering(this, true);
            // Marks a fresh playback so that a later start() does not treat the engine as
            // completed.
            isPlayCompleted = false;

            // Factory options and the interceptor are applied on every prepare, after decoder
            // settings may have changed, for example after onError disabled decoders.
            MTPlayerOption mtPlayerOption = this.mPlayerFactory.getMTPlayerOption();
            if (null != mtPlayerOption) {
                mtPlayerOption.applyOptions(player, mtDecoderConfig);
            }
            if (player instanceof MTMediaPlayer) {
                MTPlayerInterceptor playerConfig = mPlayerInterceptor;
                if (null != playerConfig) {
                    playerConfig.onMTPlayerPrepareAsync((MTMediaPlayer) player);
                }
            }
            // The view is given this wrapper rather than the engine, so its calls pass through the
            // surface handling here.
            renderView.setPlayer(this);
            player.setDataSource(mUrl);
            player.prepareAsync();
        }
    }

    @Override
    public void setDataSource(String path) {
        mUrl = path;
    }

    @Override
    public void stop() {
        // Also cancels a pending surface retry, so a stopped player is not prepared later by the
        // retry.
        AbstractMediaPlayer player = mPlayer;

        isPlayCompleted = false;
        if (null != player) {
            player.stop();
            updateScreenOn(false);
        }
        if (null != prepareAsyncRunnable) {
            mHandler.removeCallbacks(prepareAsyncRunnable);
        }
    }

    @Override
    public void start() {
        AbstractMediaPlayer player = mPlayer;
        // A completed or paused engine is resumed in place; in any other state, playback starts
        // from scratch through prepareAsync, and with no data source nothing happens.
        if (isPlayCompleted || isPaused()) {
            isPlayCompleted = false;

            player.start();
            updateScreenOn(mScreenOnWhilePlaying);
            return;
        }
        if (null != mUrl) {
            prepareAsync();
        }
    }
    @Override
    public void pause() {
        AbstractMediaPlayer player = mPlayer;
        if (null != player) {
            player.pause();
            updateScreenOn(false);
        }
        if (null != prepareAsyncRunnable) {
            mHandler.removeCallbacks(prepareAsyncRunnable);
        }
    }

    @Override
    public int getVideoWidth() {
        AbstractMediaPlayer player = mPlayer;
        if (null != player) {
            return player.getVideoWidth();
        }
        return 0;
    }

    @Override
    public int getVideoHeight() {
        AbstractMediaPlayer player = mPlayer;
        if (null != player) {
            return player.getVideoHeight();
        }
        return 0;
    }

    @Override
    public int getVideoSarNum() {
        AbstractMediaPlayer player = mPlayer;
        if (null != player) {
            return player.getVideoSarNum();
        }
        return 0;
    }

    @Override
    public int getVideoSarDen() {
        AbstractMediaPlayer player = mPlayer;
        if (null != player) {
            return player.getVideoSarDen();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        AbstractMediaPlayer player = mPlayer;
        if (isPlayComplete()) {
            return false;
        }
        if (null != player) {
            return player.isPlaying();
        }
        return false;
    }
    public boolean isInPlaybackState() {
        AbstractMediaPlayer player = mPlayer;
        if (null != player) {
            int playerState = player.getPlayState();
            // Any engine state other than 0, 1 or 6 counts as playback; with no engine this
            // returns false.
            if (playerState != 0
                    && playerState != 1
                    && playerState != 6) {
                return true;
            }
        }
        return false;
    }
    public boolean isPaused() {
        AbstractMediaPlayer player = mPlayer;
        // True only for engine state 3; start() uses this to resume rather than re-prepare.
        return player != null && player.getPlayState() == 3;
    }

    public boolean isPlayComplete() {
        return isPlayCompleted;
    }

    public boolean isStopped() {
        AbstractMediaPlayer player = mPlayer;
        if (null != player) {
            int playerState = player.getPlayState();
            // With no engine the player counts as stopped.
            return playerState == 6
                || playerState == 0;
        }
        return true;
    }
    @Override
    public int getPlayState() {
        AbstractMediaPlayer player = mPlayer;
        if (null != player) {
            return player.getPlayState();
        }
        return 0;
    }
    @Override
    public void seekTo(long msec) {
        seekTo(msec, false);
    }

    public void seekTo(long msec, boolean isAccurate) {
        AbstractMediaPlayer player = mPlayer;
        if (null != player) {
            long duration = player.getDuration();
            // Keeps the target away from the end; for example, with duration 10000 and the default
            // 300, a seek to 9900 goes to 9700 while a seek to 5000 stays 5000, and an unknown
            // duration of 0 leaves msec unchanged.
            long seekPosition = duration > 0 && msec > duration - mSeekAdjustBufferTime ? duration - mSeekAdjustBufferTime : msec;
            // Only MTMediaPlayer receives the accuracy flag; other engines get a plain seek.
            if (player instanceof MTMediaPlayer) {

                ((MTMediaPlayer) player).seekTo(seekPosition, isAccurate);
            } else {
                player.seekTo(seekPosition);
            }
            // Each seek restarts the loading timeout, so a seek that never completes is reported
            // as MEDIA_ERROR_TIME_OUT after mMaxLoadingTime.
            mHandler.removeCallbacks(mLoadingTimeOut);
            if (mMaxLoadingTime > 0) {
                mHandler.postDelayed(mLoadingTimeOut, mMaxLoadingTime);
            }
        }
    }
    @Override
    public long getCurrentPosition() {
        AbstractMediaPlayer player = mPlayer;
        if (null != player) {
            return player.getCurrentPosition();
        }
        return 0;
    }
    @Override
    public long getDuration() {
        AbstractMediaPlayer player = mPlayer;
        if (null != player) {
            return player.getDuration();
        }
        return 0;
    }

    @Override
    public void release() {
        release(null);
    }

    public void release(IReleaseHandler releaseHandler) {
        // A held texture is released unless the current view is a MediaTextureView already using
        // it. In that case only the reference is dropped.
        if (surfaceTextureOnHold != null) {
            SurfaceTexture ownSurfaceTexture = mRenderView instanceof MediaTextureView
                    ? ((MediaTextureView) mRenderView).getSurfaceTexture() : null;
            if (ownSurfaceTexture != surfaceTextureOnHold) {
                surfaceTextureOnHold.release();
            }
        }
        surfaceTextureOnHold = null;
        // The display is released before the engine, and listeners are cleared last, so no
        // callback from the engine being released reaches outside listeners through this wrapper
        // afterwards.
        releaseRenderView();
        releasePlayer(releaseHandler);
        resetListeners();
    }

    private void releasePlayer(IReleaseHandler releaseHandler) {
        final AbstractMediaPlayer player = mPlayer;

        mHandler.removeCallbacks(mLoadingTimeOut);
        // An MTMediaPlayer is released off the calling thread, on the given handler or on a new
        // thread if there is none or it throws; other engines are released synchronously here.
        if (player instanceof MTMediaPlayer) {
            final Runnable releaseCoreTask = new Runnable() {
                @Override
                public void run() {
                    player.release();
                }
            };
            if (null != releaseHandler) {
                try {
                    releaseHandler.execute(releaseCoreTask);
                } catch (Exception e) {
                    new Thread(releaseCoreTask, "MTMediaPlayer Release").start();
                }
            } else {
                new Thread(releaseCoreTask, "MTMediaPlayer Release").start();
            }
        } else {
            if (null != player) {
                player.release();
            }
        }
        if (null != mDownloader) {
            mDownloader.stop();
        }
        if (null != prepareAsyncRunnable) {
            mHandler.removeCallbacks(prepareAsyncRunnable);
        }
        isPlayCompleted = false;
        // Clearing mPlayer makes the getters return their defaults, and a later prepareAsync
        // creates a new engine.
        mPlayer = null;
    }

    private void releaseRenderView() {
        IRenderView renderView = mRenderView;
        if (null != renderView) {
            renderView.releaseDisplay();
            this.mRenderView = null;
        }
    }

    @Override
    public void reset() {
        reset(null);
    }

    public void reset(IReleaseHandler releaseHandler) {
        AbstractMediaPlayer player = mPlayer;
        IRenderView renderView = mRenderView;
        // Unlike release, reset keeps mRenderView and outside listeners, so the engine built by
        // createMediaPlayer is attached to the same view.
        if (null != renderView) {
            renderView.releaseDisplay();
        }
        if (null != player) {
            releasePlayer(releaseHandler);

            updateScreenOn(false);
        }
        createMediaPlayer();

    }

    @Override
    public boolean onSurfaceTextureDestroying(SurfaceTexture surfaceTexture) {
        if (isRollingBack) {
            return false;
        }
        // Returns false for the texture kept from the background and for any texture during a
        // rollback; returns true for all other textures.
        return null == surfaceTextureOnHold || surfaceTextureOnHold != surfaceTexture;
    }

    @Override
    public void setSurface(Surface surface) {
        // A new surface replaces any kept texture, so that texture is released here rather than
        // handed to a view later.
        if (null != surfaceTextureOnHold) {
            surfaceTextureOnHold.release();
            surfaceTextureOnHold = null;
            DebugLog.w(TAG, "switching surface while an surfaceTexture on held");
        }
        AbstractMediaPlayer player = mPlayer;
        if (null != player) {
            player.setSurface(surface);
            // A refresh that was waiting for a surface is carried out now.
            if (isRequestForceRefresh && surface != null) {
                requestForceRefreshNow();
            }
        }
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        if (null != surfaceTextureOnHold) {
            surfaceTextureOnHold.release();
            surfaceTextureOnHold = null;
            DebugLog.w(TAG, "switching surface while an surfaceTexture on held");
        }
        AbstractMediaPlayer player = mPlayer;
        if (null != player) {
            player.setDisplay(sh);
            if (isRequestForceRefresh && sh != null) {
                requestForceRefreshNow();
            }
        }
    }

    @Override
    public void setWakeMode(Context ctx, int mode) {
        AbstractMediaPlayer player = mPlayer;
        if (null != player) {
            player.setWakeMode(ctx, mode);
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        AbstractMediaPlayer player = mPlayer;
        // The setting is cached even without an engine, so onPrepared and setRenderView can apply
        // it later.
        mScreenOnWhilePlaying = screenOn;
        if (null != player) {
            player.setScreenOnWhilePlaying(screenOn);
            // The screen is kept on only when it is requested and the engine is in a playback
            // state.
            updateScreenOn(screenOn && isInPlaybackState());
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn, SurfaceHolder sh) {
        AbstractMediaPlayer player = mPlayer;
        mScreenOnWhilePlaying = screenOn;
        if (null != player) {
            player.setScreenOnWhilePlaying(screenOn, sh);
            updateScreenOn(screenOn && isInPlaybackState());
        }
    }
    private void updateScreenOn(boolean screenOn) {
        IRenderView renderView = this.mRenderView;
        if (null != renderView) {
            renderView.setKeepScreenOn(screenOn);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        AbstractMediaPlayer player = mPlayer;
        this.mLooping = looping;
        if (null != player) {
            player.setLooping(looping);
        }

    }

    @Override
    public boolean isLooping() {
        AbstractMediaPlayer player = mPlayer;
        if (null != player) {
            return player.isLooping();
        }
        return false;
    }

    @Override
    public String getDataSource() {
        return mUrl;
    }

    @Override
    public void onIsBuffering(IMediaPlayer iMediaPlayer, boolean isBuffering) {
        this.isBuffering = isBuffering;
        // Each change first cancels the pending timeout; only entering buffering with a positive
        // limit arms a new one.
        mHandler.removeCallbacks(mLoadingTimeOut);
        if (isBuffering && mMaxLoadingTime > 0) {
            mHandler.postDelayed(mLoadingTimeOut, mMaxLoadingTime);
        }
        notifyOnBufferingUpdate(isBuffering);
    }
    public boolean isBuffering() {
        return isBuffering;
    }

    @Override
    public boolean onCompletion(IMediaPlayer iMediaPlayer) {

        // The flag lets start() replay from the end without a new prepare and turns the screen-on
        // hold off.
        isPlayCompleted = true;
        updateScreenOn(false);

        return notifyOnCompletion();
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int videoWidth, int videoHeight, int sar_num, int sar_den) {
        IRenderView renderView = this.mRenderView;
        if (null != renderView) {
            renderView.setVideoSize(videoWidth, videoHeight);
            // When mIgnoreVideoSAR is set, only the size reaches the view; listeners are still
            // told the ratio.
            if (!mIgnoreVideoSAR) renderView.setVideoSampleAspectRatio(sar_num, sar_den);
        }
        notifyOnVideoSizeChanged(videoWidth, videoHeight, sar_num, sar_den);
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {

        //region 回退
        Exception playerException = getPlayerException();
        // A non-null factory means a rollback is allowed; in that case the error is not passed to
        // outside listeners.
        MTPlayerFactory mtPlayerFactoryRollback = rollbackToMTPlayer(what, playerException);
        boolean isNeedDownloaderRollback = null != mtPlayerFactoryRollback;
        if (!isNeedDownloaderRollback) {
            // A listener that returns true ends handling here: no position is saved and no retry
            // is made.
            if (notifyOnError(what, extra)) {
                return true;
            }
        }
        AbstractMediaPlayer player = mPlayer;
        // The position is saved so the next onPrepared resumes there; live streams and zero
        // positions are skipped.
        if (null != player && STREAM_TYPE_LIVE != mStreamType && player.getCurrentPosition() > 0) {
            mSeekAtStart = mPlayer.getCurrentPosition();
        }
        if (isNeedDownloaderRollback) {
            // The flag guards the view's texture during reset; start() then prepares again with
            // the new factory's engine.
            isRollingBack = true;
            mPlayerFactory = mtPlayerFactoryRollback;
            reset();
            isRollingBack = false;
            start();
            return true;
        }
        //endregion

        if (what == 802
                || what == 807) {
            // Reached only for codes 802 and 807; for 802, decoders 1 and 2 are disabled in the
            // config first, and the existing engine is then reset and prepared again.
            if (802 == what) {
                // 禁用硬解码器后重新播放
                this.mtDecoderConfig.setDecoderDisable(1);
                this.mtDecoderConfig.setDecoderDisable(2);
            }
            if (null != player) {
                player.reset();
                start();
            }
            return true;
        }

        // Any other code is still reported as handled, with no retry.
        return true;
    }

    private MTPlayerFactory rollbackToMTPlayer(int errorCode, Exception playerException) {
        boolean allowRoll = false;
        MTPlayerFactory rollbackFactory = null;
        OnPlayerRollbackListener onPlayerRollbackListener = mOnPlayerRollbackListener;
        // Error code 0 gives type 1, so it never triggers a rollback; any non-zero code gives type
        // 0.
        int type = 0 == errorCode ? 1 : 0;

        // 仅exo播放器出错时回退到MTMediaPlayer
        if (mPlayerFactory.getPlayerType() == 1
                && type == 0) {
            // A rollback is offered only when the current factory's player type is 1; the listener
            // gets the new default factory and may veto it.
            rollbackFactory = new MTPlayerFactory();
            if (null != onPlayerRollbackListener) {
                allowRoll = onPlayerRollbackListener.onPlayerRollback(rollbackFactory, errorCode, playerException);
            } else {
                allowRoll = true;
            }
            DebugLog.d(TAG, "player rollback = " + allowRoll);
        }
        // Returns null when no rollback applies or the listener declined it.
        return allowRoll ? rollbackFactory : null;
    }

    public void setNativeLogLevel(int msg) {
        this.mNativeLogLevel = msg;
        // Levels 3 and below turn DebugLog on; higher levels do not turn it off. The native level
        // is applied at the next engine creation.
        if (msg <= 3) {
            DebugLog.setEnableLog(true);
        }
    }
    public void setStreamType(int streamType) {
        this.mStreamType = streamType;
        // Only the instance set in a null-factory constructor is changed; a factory the caller
        // supplied keeps its own options.
        if (mPlayerFactory == defaultMediaPlayerFactory) {
            mPlayerFactory.setMtPlayerOption(new MTPlayerOption.Builder(mStreamType).build());
        }
    }
    public void setMaxLoadingTime(long msec) {
        // Zero or negative values disable the loading timeout; the value applies the next time the
        // timeout is armed.
        this.mMaxLoadingTime = msec;

    }
    @Override
    public void setPlaybackRate(float speed) {
        AbstractMediaPlayer player = mPlayer;
        this.mPlaybackRate = speed;
        if (null != player) {
            player.setPlaybackRate(speed);
        }
    }

    @Override
    public void setAudioVolume(float leftVolume) {
        AbstractMediaPlayer player = mPlayer;
        this.mAudioVolume = leftVolume;
        if (null != player) {
            player.setAudioVolume(leftVolume);
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        AbstractMediaPlayer player = mPlayer;
        this.mAutoPlay = autoPlay;
        if (null != player) {
            player.setAutoPlay(autoPlay);
        }
    }

    /**
     * 仅对MTMediaPlayer有效
     */
    public void setHardRealTime(boolean hardRealTime) {
        // The value is cached for the next engine; engines that are not MTMediaPlayer ignore it.
        this.mHardRealTime = hardRealTime;
        AbstractMediaPlayer player = mPlayer;
        if (player instanceof MTMediaPlayer) {
            MTMediaPlayer mtPlayer = (MTMediaPlayer) player;
            if (null != mtPlayer) {
                mtPlayer.setHardRealTime(hardRealTime);
            }
        }
    }

    public boolean takeScreenShot(Bitmap bitmap) {
        // Only an MTMediaPlayer can fill the bitmap; other engines, a null bitmap or no engine
        // give false.
        AbstractMediaPlayer player = mPlayer;
        if (null != player && null != bitmap) {
            if (player instanceof MTMediaPlayer) {
                return ((MTMediaPlayer) player).takeScreenShot(bitmap);
            }
        }
        return false;
    }

    @Override
    public long getOptionLong(int category, String key) {
        // Returns 0 when no engine exists.
        AbstractMediaPlayer player = mPlayer;
        if (null == player) {
            return 0;
        }
        return player.getOptionLong(category, key);
    }

    /**
     * 请求在下次setSurface或setDisplay之后强制刷新
     */
    public void requestForceRefresh() {
        isRequestForceRefresh = true;
    }

    /**
     * 立即强制刷新，50ms后再刷新一次；surface未就绪时改为等待下次设置surface
     */
    public void requestForceRefreshNow() {
        // Refreshing only applies while paused, completed or playing; otherwise the call returns
        // and any pending request is left unchanged.
        if (!checkCanForceRefresh()) {
            return;
        }
        AbstractMediaPlayer player = mPlayer;
        if (null != player) {
            if (player instanceof MTMediaPlayer) {
                final MTMediaPlayer tpp = (MTMediaPlayer) player;
                IRenderView renderView = mRenderView;
                // Refreshes now and again after 50 ms; the pending flag is cleared only after the
                // second refresh.
                if (renderView != null && renderView.hasSurface()) {
                    tpp.requestForceRefresh();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MTMediaPlayer player = tpp;
                            if (null != player) {
                                player.requestForceRefresh();
                            }
                            isRequestForceRefresh = false;
                        }
                    }, 50);
                } else {
                    // Without a surface the request is deferred until setSurface or setDisplay
                    // next receives one.
                    requestForceRefresh();
                }
            }
        }
    }

    private boolean checkCanForceRefresh() {
        return isPaused() || isPlayComplete() || isPlaying();
    }

    /**
     * 请优先访问{@link #getPlayer()}
     */
    @Deprecated
    public MTMediaPlayer getMediaPlayer() {
        // Returns null for any engine that is not an MTMediaPlayer.
        AbstractMediaPlayer player = mPlayer;
        if (player instanceof MTMediaPlayer) {
            return (MTMediaPlayer) player;
        }
        return null;
    }
    public AbstractMediaPlayer getPlayer() {
        return mPlayer;
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer, boolean complete) {
        notifyOnSeekComplete(complete ? 1 : 0);
    }

    @Override
    public void onPlayStateChange(int playState) {
        notifyOnPlayStateChange(playState);
        // Cancels the loading timeout when the engine reports state 0.
        if (playState == 0) {

            mHandler.removeCallbacks(mLoadingTimeOut);
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        return notifyOnInfo(what, extra);
    }

    @Override
    public boolean onNativeInvoke(int what, Bundle bundle) {
        return notifyOnNativeInvoked(what, bundle);
    }
    public int getVideoDecoder() {
        // Returns 0 when there is no engine or the engine is not an MTMediaPlayer.
        AbstractMediaPlayer player = mPlayer;
        if (null == player) {
            return 0;
        }
        if (player instanceof MTMediaPlayer) {
            return ((MTMediaPlayer)player).getVideoDecoder();
        }
        return 0;

    }
    /**
     * 进入后台时保留SurfaceTexture并释放渲染view。
     */
    public void enterBackGround() {
        // The texture is kept before the view is released so it can be given to the next
        // MediaTextureView; without a MediaTextureView nothing is kept.
        if (mRenderView instanceof MediaTextureView) {
            surfaceTextureOnHold = ((MediaTextureView) mRenderView).getSurfaceTexture();
        }
        resetListeners();//取消信息回调，减少不必要的开销与异常回调
        // Releasing the view also nulls mRenderView, so screen-on and size updates are skipped
        // until setRenderView is called again.
        releaseRenderView();
        mRenderView = null;
    }

    @Override
    public void downloadComplete() {
    }
    @Override
    public void downloadProgressUpdate(int percent) {
    }

    @Override
    public void downloadError(int errorCode) {
    }


    /**
     * The interceptor is called in prepareAsync, and only for an MTMediaPlayer engine.
     */
    public void setPlayerInterceptor(MTPlayerInterceptor playerConfig) {
        this.mPlayerInterceptor = playerConfig;
    }

    public PlayStatisticsFetcher getPlayStatisticsFetcher() {
        AbstractMediaPlayer player = mPlayer;
        // An MTMediaPlayer is checked first; an engine is treated as exo by factory type; anything
        // else gives null.
        if (player instanceof MTMediaPlayer) {
            MTMediaPlayer mtPlayer = (MTMediaPlayer)player;
            if (null != mtPlayer) {
                return mtPlayer.getPlayStatisticsFetcher();
            }
        }
        if (isExoPlayer(player)) {
            MTExoPlayer exoPlayer = (MTExoPlayer)mPlayer;
            if (null != exoPlayer) {
                return exoPlayer.getPlayStatisticsFetcher();
            }
        }
        return null;
    }

    public long getBitrate() {
        AbstractMediaPlayer player = mPlayer;
        // Only an MTMediaPlayer reports bitrate; otherwise 0.
        if (null != player && player instanceof MTMediaPlayer)  {
            return ((MTMediaPlayer)player).getBitrate();
        }
        return 0;
    }

    @Override
    public void onBufferingProgress(IMediaPlayer mp, int percent) {

        // Values from 0 to 99 mean buffering; any other value is treated as done and becomes 100.
        // For example, 40 keeps the timeout running and reports true, while -1 becomes 100,
        // cancels it and reports false.
        boolean buffering = percent >= 0 && percent < 100;
        if (buffering) {

            this.isBuffering = true;
        } else {
            this.isBuffering = false;

            percent = 100;
        }
        // Both the start (0) and the end (100) of a buffering run cancel the loading timeout.
        if (percent == 0 || percent == 100) {

            mHandler.removeCallbacks(mLoadingTimeOut);
        }
        notifyOnBufferingUpdate(percent >= 0 && percent < 100);
    }

    public void setSeekAdjustBufferTime(long bufferTime) {
        // Negative values are clamped to 0, so seekTo never moves a target past the duration.
        this.mSeekAdjustBufferTime = bufferTime < 0 ? 0: bufferTime;
    }

    public void setMtPlayerBufferPool(int min, int max) {
        // Applied only to the current engine and not cached, so an engine created later by reset
        // or rollback does not get these values.
        AbstractMediaPlayer mediaPlayer = mPlayer;
        if (mediaPlayer instanceof MTMediaPlayer) {
            ((MTMediaPlayer)mediaPlayer).setBufferPool(min, max);
        }

    }

    public void setExoBufferDurationsMs(int minBufferMs, int maxBufferMs,
                                        int bufferForPlaybackMs,
                                        int bufferForPlaybackAfterRebufferMs) {
        AbstractMediaPlayer mediaPlayer = mPlayer;
        // Like the buffer pool, these values are not cached and reach only the current exo engine.
        if (isExoPlayer(mediaPlayer)) {
            MTExoPlayer exoPlayer = (MTExoPlayer)mediaPlayer;
            exoPlayer.setBufferDurationsMs(minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs);
        }
    }

    private boolean isExoPlayer(AbstractMediaPlayer mediaPlayer) {
        // Decides by the factory's player type, not by the engine's class, and is false when there
        // is no engine.
        return mediaPlayer != null
            && mPlayerFactory.getPlayerType() == 1;
    }

    public MTPlayerFactory getPlayerFactory() {
        return mPlayerFactory;
    }

    public void setPlayerRollbackListener(OnPlayerRollbackListener onPlayerRollbackListener) {
        // The listener can veto a rollback; without a listener, every allowed rollback happens.
        this.mOnPlayerRollbackListener = onPlayerRollbackListener;
    }

    public Exception getPlayerException() {

        AbstractMediaPlayer mediaPlayer = mPlayer;
        // Only an MTExoPlayer engine can supply an exception; rollbackToMTPlayer passes it on to
        // the rollback listener.
        if (mediaPlayer instanceof MTExoPlayer) {
            return ((MTExoPlayer)mediaPlayer).getPlayerException();
        }
        return null;
    }

}
