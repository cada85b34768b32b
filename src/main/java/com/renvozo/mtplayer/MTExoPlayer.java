/*
 * Adapts an internal ExoPlayer-based engine to the player interface by forwarding control calls to
 * it and turning its listener callbacks into the base class notify calls. Surface state is shared
 * between prepareAsync, setSurface, setDisplay and notifySurfaceCreate: when playback without a
 * surface is disallowed, prepare is deferred until a surface arrives. A wake lock and the holder's
 * keep-screen-on flag follow start, pause, stop, release and reset through stayAwake. setWakeMode
 * must be called before start for a wake lock to be held at all.
 */
package com.renvozo.mtplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.renvozo.mtplayer.exo.AbstractExoPlayer;
import com.renvozo.mtplayer.exo.MTExoPlayerInternal;
import com.renvozo.mtplayer.options.ExoPlayerOption;
import com.renvozo.mtplayer.utils.DebugLog;
import com.renvozo.mtplayer.utils.MathUtils;

public class MTExoPlayer extends AbstractMediaPlayer {
    private final AbstractExoPlayer mPlayerInternal;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private int mVideoSarNum = 0;
    private int mVideoSarDen = 0;
    private PowerManager.WakeLock mWakeLock = null;
    private boolean mScreenOnWhilePlaying;
    private SurfaceHolder mSurfaceHolder;
    private boolean mStayAwake;
    private Exception mPlayerException;

    //没有surface也允许播放
    private boolean allowPlayWithoutSurface = true;
    /**
     * Set when prepareAsync had to wait for a surface. It is cleared by stop, or by
     * notifySurfaceCreate just before it reruns prepareAsync.
     */
    private boolean prepareWhenSurfaceCreate = false;
    private boolean hasSurfaceNow = false;
    /**
     * Bound to the main looper, so surface changes made from other threads are reposted and take
     * effect on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Attached when a prepare actually proceeds and detached on release and reset.
     */
    private final PlayStatisticsFetcher mPlayStatisticsFetcher = new PlayStatisticsFetcher();

    private final AbstractExoPlayer.Listener mExoPlayerListener = new AbstractExoPlayer.Listener() {
        @Override
        public void onVideoSizeChanged(int width, int height, int unAppliedRotationDegrees, float pixelWidthHeightRatio) {
            mVideoWidth = width;
            mVideoHeight = height;
            int[] sarArray = MathUtils.toFraction(pixelWidthHeightRatio);
            mVideoSarNum = sarArray[0];
            mVideoSarDen = sarArray[1];
            notifyOnVideoSizeChanged(width, height, sarArray[0], sarArray[1]);

            // The rotation not yet applied is forwarded as the extra value of info code 4.
            notifyOnInfo(4, unAppliedRotationDegrees);
        }

        @Override
        public void onPrepared() {
            // Acquires the wake lock here only when the engine will play on its own after
            // preparing. Otherwise start does it.
            if (mPlayerInternal.isAutoPlayWhenPrepared()) {
                stayAwake(true);
            }
            notifyonPrepared();
        }

        @Override
        public void onCompleted() {
            notifyOnCompletion();
        }

        @Override
        public void onError(int type, Exception e) {
            // Keeps the exception for getPlayerException, because the callback passes only the
            // integer type, as both what and extra.
            MTExoPlayer.this.mPlayerException = e;
            notifyOnError(type, type);
        }

        @Override
        public void onBuffering(boolean buffering) {
            notifyOnBufferingUpdate(buffering);
        }

        @Override
        public void onSeekComplete(boolean isEnd) {
            notifyOnSeekComplete(isEnd ? 1 : 0);
        }

        @Override
        public void onPlayStateChanged(int playState) {
            notifyOnPlayStateChange(playState);
        }

        @Override
        public void onVideoRenderedFirstFrame() {
            notifyOnInfo(2, 0);
        }

        @Override
        public void onLoopRestart(int loopCount) {
            notifyOnInfo(13, loopCount);
        }
    };

    public MTExoPlayer(Context context) {
        this(context, new ExoPlayerOption.Builder().build());
    }

    public MTExoPlayer(Context context, ExoPlayerOption option) {
        // The listener field is already set here, because field initializers run before the
        // constructor body.
        mPlayerInternal = new MTExoPlayerInternal(context, option.getExoOption());
        mPlayerInternal.registerListener(mExoPlayerListener);
    }

    @Override
    public void setDataSource(String path) {
        mPlayerInternal.setDataSource(path);
    }

    public void addDataSource(String path, boolean sync) {
        mPlayerInternal.addDataSource(path);
    }

    @Override
    public void prepareAsync() {
        // Prepare is deferred only when there is no surface and playback without one is
        // disallowed. The statistics fetcher is not attached in that case either.
        if (!hasSurfaceNow && !allowPlayWithoutSurface) {
            DebugLog.d("MTPlayerExo", "prepareAsync wait for surface create");
            prepareWhenSurfaceCreate = true;
            return;
        }
        mPlayStatisticsFetcher.onAttach(this);
        mPlayerInternal.prepareAsync();
    }

    @Override
    public void stop() {
        // Clears any deferred prepare, so a surface that arrives after stop does not start
        // preparing.
        prepareWhenSurfaceCreate = false;
        stayAwake(false);
        mPlayerInternal.stop();
    }

    @Override
    public void start() {
        stayAwake(true);
        mPlayerInternal.play();
    }

    @Override
    public void pause() {
        stayAwake(false);
        mPlayerInternal.pause();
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
    public boolean isPlaying() {
        // Reports playing only when the engine state equals 5, the same value getPlayState
        // returns.
        return mPlayerInternal.getPlayerState() == 5;
    }

    @Override
    public int getPlayState() {
        return mPlayerInternal.getPlayerState();
    }

    @Override
    public void seekTo(long msec) {
        mPlayerInternal.seekTo(msec);
    }

    @Override
    public long getCurrentPosition() {
        return mPlayerInternal.getCurrentPositionMs();
    }

    @Override
    public long getDuration() {
        return mPlayerInternal.getDuration();
    }

    @Override
    public void release() {
        mPlayStatisticsFetcher.onDetach();
        stayAwake(false);
        mPlayerInternal.release();
    }

    @Override
    public void reset() {
        mPlayStatisticsFetcher.onDetach();
        stayAwake(false);
        mPlayerInternal.reset();
    }

    @Override
    public void setSurface(Surface surface) {
        // Called off the main thread, the update is posted to the main looper and this call
        // returns before it is applied.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    hasSurfaceNow = (surface != null);
                    mPlayerInternal.setSurface(surface);
                    notifySurfaceCreate(surface != null);
                }
            });
            return;
        }
        hasSurfaceNow = (surface != null);
        mPlayerInternal.setSurface(surface);
        notifySurfaceCreate(surface != null);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    hasSurfaceNow = (sh != null);
                    mSurfaceHolder = sh;
                    mPlayerInternal.setDisplay(sh);
                    notifySurfaceCreate(sh != null);
                }
            });
            return;
        }
        // On the main thread the same holder set twice is skipped, while the posted path always
        // applies the holder it was given.
        if (mSurfaceHolder != sh) {
            mSurfaceHolder = sh;
            mPlayerInternal.setDisplay(mSurfaceHolder);
            notifySurfaceCreate(sh != null);
        }
    }

    /**
     * Records surface presence and reruns a deferred prepareAsync. That call now passes the
     * surface check because hasSurfaceNow was just set, and the flag is cleared first so it runs
     * only once.
     */
    private void notifySurfaceCreate(boolean isCreate) {
        hasSurfaceNow = isCreate;
        if (isCreate && prepareWhenSurfaceCreate) {
            prepareWhenSurfaceCreate = false;
            prepareAsync();
        }
    }

    /**
     * Replaces any existing lock and carries over whether it was held. The new lock is not
     * reference counted, so one release frees it however many times it was acquired, and a
     * re-acquire uses a 10 * 60 * 1000 = 600000 ms timeout.
     */
    @Override
    public void setWakeMode(Context context, int mode) {
        boolean washeld = false;
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                washeld = true;
                mWakeLock.release();
            }
            mWakeLock = null;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(mode | PowerManager.ON_AFTER_RELEASE, MTMediaPlayer.class.getName());
        mWakeLock.setReferenceCounted(false);
        if (washeld) {
            mWakeLock.acquire(10 * 60 * 1000);
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        // Touches the holder only when the flag actually changes.
        if (mScreenOnWhilePlaying != screenOn) {
            mScreenOnWhilePlaying = screenOn;
            updateSurfaceScreenOn();
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn, SurfaceHolder sh) {
        // Stores the holder without passing it to the engine, so it is used only for the
        // keep-screen-on flag.
        mSurfaceHolder = sh;
        setScreenOnWhilePlaying(screenOn);
    }

    private void updateSurfaceScreenOn() {
        if (mSurfaceHolder != null) {
            // The screen is kept on only when the flag is set and playback is currently keeping
            // the device awake.
            mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
        }
    }

    /**
     * mStayAwake is updated even without a wake lock, so the keep-screen-on flag still follows
     * playback.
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

    @Override
    public void setLooping(boolean looping) {
        mPlayerInternal.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return mPlayerInternal.isLooping();
    }

    @Override
    public String getDataSource() {
        return mPlayerInternal.getDataSource();
    }

    @Override
    public long getOptionLong(int category, String name) {
        // Returns 0 for any category and name.
        return 0L;
    }

    @Override
    public void setPlaybackRate(float speed) {
        mPlayerInternal.setPlaybackRate(speed);
    }

    @Override
    public void setAudioVolume(float volume) {
        mPlayerInternal.setVolume(volume);
    }

    @Override
    public void setAutoPlay(boolean autoplay) {
        mPlayerInternal.setAutoPlayWhenPrepared(autoplay);
    }

    @Override
    public boolean onSurfaceTextureDestroying(SurfaceTexture surface) {
        // Returns true for every surface texture.
        return true;
    }

    public void setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int
            bufferForPlaybackAfterRebufferMs) {
        mPlayerInternal.setBufferDurationsMs(minBufferMs, maxBufferMs, bufferForPlaybackMs,
                bufferForPlaybackAfterRebufferMs);
    }

    public void setLogEnable(boolean enabled) {
        mPlayerInternal.setLogEnable(enabled);
    }

    public long getCachedDurationMs() {
        return mPlayerInternal.getCachedDurationMs();
    }

    public PlayStatisticsFetcher getPlayStatisticsFetcher() {
        return mPlayStatisticsFetcher;
    }

    public Exception getPlayerException() {
        return mPlayerException;
    }

    /**
     * Only has an effect if set before prepareAsync, which is where the flag is checked.
     */
    public void setAllowPlayWithoutSurface(boolean allowPlayWithoutSurface) {
        this.allowPlayWithoutSurface = allowPlayWithoutSurface;
    }
}
