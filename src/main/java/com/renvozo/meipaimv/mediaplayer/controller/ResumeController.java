/*
 * Keeps a single suspended player in static state so that another controller bound to the same
 * video can take it over and carry on playing. suspend snapshots the current controller's
 * selector, state receiver, data source, loop mode and primary key into the static SSDataStore. It
 * also detaches listeners, pauses the progress thread and records hash codes for the player and
 * for the bound view's context. resume, on another instance, checks the stored URL and player
 * kind, moves the selector across and rebuilds buffering, state flags, surface, flip, rate and
 * progress, then strips the player from the old controller. All static fields are shared by every
 * instance, so only one suspension exists at a time, and the public resume always clears the store
 * when it finishes.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.renvozo.lib.videocache3.main.VideoResolution;
import com.renvozo.meipaimv.mediaplayer.controller.exo.MTExoPlayer;
import com.renvozo.meipaimv.mediaplayer.model.GlobalMTPlayerRefManager;
import com.renvozo.meipaimv.mediaplayer.util.MediaPlayerAppUtils;
import com.renvozo.meipaimv.mediaplayer.util.ScreenLockUtils;
import com.renvozo.meipaimv.mediaplayer.util.VideoPlayerLog;
import com.renvozo.meipaimv.mediaplayer.util.VideoUrlCompareUtils;
import com.renvozo.meipaimv.mediaplayer.view.MediaPlayerView;

/**
 * 播放器的恢复控制器
 */
public class ResumeController implements MediaPlayerResume {
    private static final String TAG = "ResumeController_d";
    /**
     * Hash code of the suspended or resumed selector's player; 0 after clear or release, or when
     * the suspended controller had no selector.
     */
    private static int sPlayerHashCode;
    /**
     * Not a Context but an int hash: the bound view's context hash when there is one, otherwise
     * the controller's own hash; comparePlayerInstance checks against it together with
     * sPlayerHashCode.
     */
    private static int sContext;
    /**
     * The one shared suspension snapshot; non-null from a successful suspend until resume, clear
     * or release sets it back to null.
     */
    private static SSDataStore suspendStore;
    private final MediaPlayerController mController;
    private final CommonPlayerController<MediaPlayerController> mCommonController;
    /**
     * Per-instance flag, unlike the static fields: true after this instance suspended, reset by
     * resume and clearResource.
     */
    private boolean suspend;

    ResumeController(CommonPlayerController<MediaPlayerController> controller) {
        // Both fields are final and stay tied to this wrapper; resume later hands the stored
        // selector to mCommonController rather than replacing these references.
        this.mController = controller.getPlayerController();
        this.mCommonController = controller;
    }

    static SSDataStore getSs() {
        return suspendStore;
    }

    public static boolean isPlayerInBackground() {
        // True only when a store exists, it holds a selector, and getSuspendUrl returns a
        // non-empty URL.
        return suspendStore != null && suspendStore.playerSelector != null && !TextUtils.isEmpty(getSuspendUrl());
    }

    public static boolean comparePrimaryKey(Object primaryKey) {
        // Returns false only when the argument, the store and its key are all non-null and the
        // keys differ; a null argument, no store or no stored key counts as a match. Example:
        // stored key "a" with argument "b" gives false, with argument null gives true.
        return !(primaryKey != null
                && suspendStore != null
                && suspendStore.getPrimaryKey() != null
                && !suspendStore.getPrimaryKey().equals(primaryKey));
    }

    public static boolean comparePlayerInstance(MediaPlayerController controller) {
        // Uses the recorded context and player hash codes, which are both 0 after clear or
        // release.
        return MediaPlayerSelector.Companion.comparePlayerInstance(controller, sContext, sPlayerHashCode);
    }

    /**
     * 挂起的是该控制器的播放器时释放播放器
     */
    public static void stopBackgroundPlay(MediaPlayerController controller) {
        // A match leads to release(), which passes true so the store reports statistics while
        // releasing.
        boolean compareResult = comparePlayerInstance(controller);
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(TAG, "stopBackgroundPlay -> compareResult=" + compareResult);
        }
        if (compareResult) {
            release();
        }
    }

    public static String getSuspendUrl() {
        // Null when nothing is suspended or the store has no data source.
        if (suspendStore != null && suspendStore.getUrlDataSource() != null) {
            return suspendStore.getUrlDataSource().getOriginalUrl();
        }
        return null;
    }

    public static void clear() {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.w(TAG, "....... clear!");
        }
        // Unlike release, only drops the references; the stored player is not released here.
        sPlayerHashCode = 0;
        sContext = 0;
        suspendStore = null;
    }

    public static void release() {
        release(true);
    }

    public static void release(boolean callStatistic) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.i(TAG, "destroyMediaPlayer all !!! ss = " + suspendStore + " , callStatistic = " + callStatistic);
        }
        // Hash codes are reset before the store is released, and the store is dropped even if its
        // release call was skipped because it was null.
        sPlayerHashCode = 0;
        sContext = 0;
        if (suspendStore != null) {
            suspendStore.release(callStatistic);
        }
        suspendStore = null;
    }

    /**
     * Moves the stored player to this controller and returns true only when both data sources
     * exist, the bound URL is non-empty and matches the stored one, the stored state is not idle
     * and the player kinds agree. The screen-always-on flag is cleared first and set again only on
     * success.
     */
    private boolean resume(Activity activity, SSDataStore dataStore) {
        mController.setScreenAlwaysLight(false);

        if (dataStore == null || dataStore.playerSelector == null) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.w(TAG, "first, resume failed!");
            }
            return false;
        }

        MediaPlayerStateReceiver stateReceiver = dataStore.stateReceiver;

        if (VideoPlayerLog.isOpen()) {
            if (stateReceiver != null) {
                VideoPlayerLog.d(TAG, "Resume begin ! videoState is  -> " + stateReceiver.outputToLog());
            }
        }

        /*
         * 执行恢复的条件：当前绑定的url与挂起时的url一致
         */
        MediaPlayerView playerView = mController.getPlayerView();
        // Without both data sources there is nothing to compare, so control goes to the failure
        // notification at the end.
        if (mCommonController.getDataSource() != null && dataStore.getUrlDataSource() != null) {
            String currentBindUrl = mCommonController.getDataSource().getOriginalUrl();
            String resumeUrl = dataStore.getUrlDataSource().getOriginalUrl();
            if (!TextUtils.isEmpty(currentBindUrl)) {
                if (VideoUrlCompareUtils.isUrlSame(currentBindUrl, resumeUrl)) {
                    // A null or idle stored state leaves this block without returning, so it also
                    // reaches the failure notification below.
                    if (stateReceiver != null && !stateReceiver.isIdle()) {
                        MediaPlayerSelector selector = dataStore.playerSelector;
                        MTExoPlayer exoPlayer = selector.getExoPlayer();
                        //如果播放器类型不同，不进行还原操作
                        if (exoPlayer != null && !(mController instanceof ExoPlayerController)
                                || exoPlayer == null && mController instanceof ExoPlayerController) {
                            if (VideoPlayerLog.isOpen()) {
                                VideoPlayerLog.d(TAG, "failed to resume from different player");
                            }
                            long currentPosition = selector.getCurrentPosition();
                            mController.seekTo(currentPosition, false);
                            return false;
                        }
                        if (exoPlayer == null){//不是EXO播放器
                            // For the default player the stored receiver is told code 0 before any
                            // values are read from the selector.
                            stateReceiver.onReceive(0);
                        }
                        //开始恢复
                        long duration = selector.getDuration();
                        long currentPosition = selector.getCurrentPosition();
                        boolean isBufferStart = selector.isBuffering();
                        float playbackRate = selector.getPlaybackRate();
                        int videoWidth = selector.getVideoWidth();
                        int videoHeight = selector.getVideoHeight();
                        VideoResolution videoResolution = selector.getVideoResolution();

                        if (exoPlayer != null){
                            // For ExoPlayer, buffering counts if either the selector or the stored
                            // state reports it.
                            isBufferStart = isBufferStart || stateReceiver.isBuffering();
                        }
                        if (VideoPlayerLog.isOpen()) {
                            VideoPlayerLog.d(TAG, "resume -> before setMediaPlayerSelector,  selector.def=" + selector.getMTMediaPlayer()
                                    + "  selector.exo=" + exoPlayer
                                    + "  selector.duration=" + duration
                                    + "  selector.currentPosition=" + currentPosition
                                    + "  selector.isBuffering=" + isBufferStart
                                    + "  selector.playbackRate=" + playbackRate
                                    + "  selector.videoWidth=" + videoWidth
                                    + "  selector.videoHeight=" + videoHeight);
                        }
                        // From here on the stored selector belongs to this controller.
                        mCommonController.setMediaPlayerSelector(selector);

                        // currentState is this controller's own receiver, not the stored one; it
                        // is fetched after the selector switch.
                        MediaPlayerStateReceiver currentState = mCommonController.getStateReceiver();
                        mCommonController.setIsPlayedOnce(dataStore.isPlayedOnce());
                        mCommonController.getDataSource().update(dataStore.getUrlDataSource());
                        if (videoResolution != null) {
                            mCommonController.getPlayerController().updateVideoResolution(videoResolution);
                        }
                        // Counterpart of unRegisterListeners in suspend, so callbacks from the
                        // moved player now reach this controller.
                        mCommonController.registerListeners();
                        mController.setLoopMode(dataStore.getLoopMode());
                        // Buffering restarts at the stored position and bit 32 is set on this
                        // controller's state; otherwise buffering is stopped without that bit.
                        if (isBufferStart) {
                            mCommonController.startBuffer(currentPosition, false);
                            currentState.append(32);
                        } else {
                            mCommonController.stopBuffer(false);
                        }
                        // ExoPlayer reuses the stored receiver's state and then receives code
                        // 4096; the default player is given this controller's own state.
                        if (exoPlayer != null) {
                            selector.setStateReceiverState(mCommonController, stateReceiver);
                            stateReceiver.onReceive(4096);
                        } else {
                            selector.setStateReceiverState(mCommonController, currentState);
                        }
                        if (VideoPlayerLog.isOpen()) {
                            VideoPlayerLog.d(TAG, "resume -> currentPosition=" + currentPosition + ",stateReceiver:" + currentState.outputToLog());
                        }
                        // A prepared player at or past its end is treated as complete: bits 32 and
                        // 16 are cleared and onComplete runs. Example: duration 10000 and position
                        // 10000 pass this check, while duration 0 never does.
                        if (currentState.isPrepared() && duration > 0 && currentPosition >= duration) {
                            currentState.clearMask(32);
                            currentState.clearMask(16);
                            mCommonController.onComplete();
                        }
                        // The view learns of the success, then the surface is re-attached to
                        // ExoPlayer's SimpleExoPlayer or to the default player, and any stored
                        // flip setting is reapplied.
                        if (playerView != null) {
                            playerView.onNewPlayerResumed(activity, dataStore, true);
                            if (exoPlayer != null) {
                                SimpleExoPlayer simpleExoPlayer = exoPlayer.getSimpleExoPlayer();
                                if (simpleExoPlayer != null) {
                                    playerView.setSurface(simpleExoPlayer);
                                }
                                if (VideoPlayerLog.isOpen()) {
                                    VideoPlayerLog.d(TAG, "resume -> setSurface,画面重绘:simpleExoPlayer = " + simpleExoPlayer);
                                }
                            } else if (selector.getMTMediaPlayer() != null) {
                                playerView.setSurface(selector.getMTMediaPlayer());
                                if (VideoPlayerLog.isOpen()) {
                                    VideoPlayerLog.d(TAG, "resume -> setSurface,画面重绘:default");
                                }
                            }

                            if (dataStore.mediaPlayerFlipConfig != null) {
                                playerView.setFlip(dataStore.mediaPlayerFlipConfig);
                            }
                        }
                        mController.setPlaybackRate(playbackRate);
                        mCommonController.getNotifier().notifyVideoResumeStart(mController, dataStore.getPrimaryKey());
                        //恢复屏幕常亮状态
                        mController.setScreenAlwaysLight(true);
                        // Percent played. Position 2500 of 10000 gives 100*2500/10000 = 25. It
                        // stays 0 when the position is 0 or has reached the duration, which also
                        // keeps the division away from zero, and the 100L makes the product a long
                        // so it cannot overflow.
                        int playProgress = 0;
                        if (currentPosition > 0 && currentPosition < duration) {
                            playProgress = (int) (100L * currentPosition / duration);
                        }
                        mCommonController.setStartPlayProgress(playProgress);
                        mCommonController.getNotifier().notifyVideoResumeComplete(mController, dataStore.getPrimaryKey());
                        mCommonController.getNotifier().notifyPlayProgress(playProgress, currentPosition, duration);
                        if (playerView != null) {
                            playerView.setVideoInformation(videoWidth, videoHeight, dataStore.getVideoRotation());
                        }
                        if (videoWidth > 0 && videoHeight > 0) {
                            mCommonController.getNotifier().notifyVideoSizeChanged(videoWidth, videoHeight);
                        }
                        // A finished video restarts its progress thread at 0 instead of at the end
                        // position.
                        long startProgressTime = (currentPosition >= duration) ? 0 : currentPosition;
                        mCommonController.startVideoProgressThread(startProgressTime);

                        // The previous controller's view is told that its player has moved away.
                        MediaPlayerController lastController = dataStore.getController();
                        if (lastController != null && lastController.getPlayerView() != null) {
                            lastController.getPlayerView().onOldPlayerResumed();
                        }

                        // When the screen is locked or the app is at home, playback is only
                        // paused. Otherwise a completed video seeks to 0 in loop mode 1, starts in
                        // loop mode 0 and is left alone in any other mode.
                        boolean shouldNotStart = ScreenLockUtils.isLocked(activity.getApplicationContext()) || MediaPlayerAppUtils.isHome(activity);
                        if (shouldNotStart) {
                            if (!mController.isPaused()) {
                                mController.pause();
                            }
                        } else {
                            if (mController.isComplete()) {
                                int loopMode = mCommonController.getLoopMode();
                                switch (loopMode) {
                                    case 1:
                                        mController.seekTo(0, false);
                                        break;
                                    case 0:
                                        mController.start();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }

                        // refreshOneFrame and onResume run on both the paused and the playing
                        // paths.
                        mController.refreshOneFrame();
                        mCommonController.onResume();

                        if (VideoPlayerLog.isOpen()) {
                            VideoPlayerLog.d(TAG, "resume -> complete , stateReceiver:" + currentState.outputToLog());
                        }
                        return true;
                    }
                } else {
                    if (VideoPlayerLog.isOpen()) {
                        VideoPlayerLog.d(TAG, "MediaPlayer  resume failed ! (1)-> currentBindUrl=" + currentBindUrl);
                        VideoPlayerLog.d(TAG, "MediaPlayer  resume failed ! (2)-> resumeUrl=" + resumeUrl);
                    }
                }
            } else {
                if (VideoPlayerLog.isOpen()) {
                    VideoPlayerLog.w(TAG, "MediaPlayer  resume failed ! url is not equals ");
                }
            }
        } else {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d(TAG, "MediaPlayer  resume failed ! mController.getDataSource()=" + mCommonController
                        .getDataSource() + ",dataStore.dataSource=" + dataStore.getUrlDataSource());
            }
        }
        //恢复失败，通知界面
        if (playerView != null) {
            // Failure is sent to the view and the notifier only from the paths that fall through,
            // not from the player-kind mismatch above.
            playerView.onNewPlayerResumed(activity, dataStore, false);
        }
        mCommonController.getNotifier().notifyVideoResumeFailed(mController, dataStore.getPrimaryKey());

        return false;
    }

    /**
     * Runs the inner resume only when both controllers and a store with a selector exist.
     * controllerSelector is captured before the inner resume swaps in the stored selector, so it
     * holds this controller's previous selector. The store is set to null at the end whatever
     * happens, so a second call fails.
     */
    @Override
    public boolean resume(Activity activity) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(TAG, ".......... resume start .......... ");
        }
        MediaPlayerSelector controllerSelector = null;
        if (mCommonController != null) {
            controllerSelector = mCommonController.getMediaPlayerSelector();
        }
        MediaPlayerSelector ssSelector = null;
        boolean resumeResult = false;
        if (mController != null && mCommonController != null && suspendStore != null && suspendStore.playerSelector != null) {
            resumeResult = resume(activity, suspendStore);//先执行恢复
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d(TAG, "inner resumeResult=" + resumeResult);
            }
            if (resumeResult) {//恢复成功
                if (suspendStore != null && suspendStore.playerSelector != null) {
                    // On success the hash codes now describe this controller's player, so
                    // comparePlayerInstance and stopBackgroundPlay match against it.
                    sPlayerHashCode = suspendStore.playerSelector.getPlayerHashCode();
                    ssSelector = suspendStore.playerSelector;
                }
                if ((mController.getPlayerView() != null) && (mController.getPlayerView().getBindPlayerView() != null)) {
                    // Same context-hash rule as in suspend, so the recorded context matches this
                    // controller.
                    sContext = mController.getPlayerView().getBindPlayerView().getContext().hashCode();
                } else {
                    sContext = mController.hashCode();//当前控制器的hashcode
                }
                if (VideoPlayerLog.isOpen()) {
                    VideoPlayerLog.d(TAG, "resume success ! set context " + sContext);
                }
                //让原来的控制器置空
                if (VideoPlayerLog.isOpen()) {
                    VideoPlayerLog.d(TAG, "responseResumedSuccess before ->   controller.selector=" + controllerSelector + "  ss.selector=" + ssSelector);
                }
                if (suspendStore != null) {
                    suspendStore.responseResumedSuccess();
                    if (VideoPlayerLog.isOpen()) {
                        VideoPlayerLog.d(TAG, "responseResumedSuccess after ->   controller.selector=" + controllerSelector + "  ss.selector=" + ssSelector);
                    }
                    CommonPlayerController<MediaPlayerController> commonController = suspendStore.getCommonPlayerController();
                    if (commonController != null) {
                        // Leaves the old controller without a player, so it no longer reaches the
                        // selector this controller now owns.
                        commonController.setPlayerNull();//旧控制器的播放器置空
                    }
                }
            }
        }
        if (!resumeResult) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.w(TAG, "resume failed !");
            }
            // Passes false, so the stored player is released without reporting statistics.
            ResumeController.release(false);//resume失败，直接释放资源
        }
        suspend = false;
        // Before starting, bit 4 is cleared when this controller previously had a default player,
        // so start is not skipped as already playing; a paused state is left paused.
        if (resumeResult && !mCommonController.getStateReceiver().isPaused()) {
            if (controllerSelector != null && controllerSelector.getMTMediaPlayer() != null) {
                mCommonController.getStateReceiver().clearMask(4);
                if (VideoPlayerLog.isOpen()) {
                    VideoPlayerLog.w(TAG, "clearMask(PlayerState.STATE_PLAYING)");
                }
            }
            mCommonController.getPlayerController().start();
        }
        suspendStore = null;
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(TAG, "--------- resume finish ------- ");
        }
        return resumeResult;
    }

    /**
     * 挂起当前播放器
     *
     * @param fragmentActivity 传入的Activity
     */
    @Override
    public boolean suspend(Activity fragmentActivity, Object primaryKey) {
        // A null or stopped controller releases any stored player with statistics and returns the
        // unchanged suspend flag without snapshotting.
        if (mController == null || mController.isStopped()) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.e(TAG, "suspend failed!(" + fragmentActivity + "," + primaryKey + ")");
            }
            release();
            return suspend;
        }
        MediaPlayerView playerView = mController.getPlayerView();
        if (playerView != null && playerView.getBindPlayerView() != null) {
            Context mainContext = playerView.getBindPlayerView().getContext();
            // sContext is overwritten here even when an existing store makes the call return true
            // below, keeping the first snapshot.
            sContext = mainContext.hashCode();
            if (VideoPlayerLog.isOpen()) {
                MediaPlayerSelector selector = mCommonController.getMediaPlayerSelector();
                VideoPlayerLog.d(TAG, "player " + (selector != null ? selector.getPlayerHashCode() : -1) + " goto suspend ! set sContext " + mainContext
                        + "(" + sContext + ")");
            }
        } else {
            sContext = mController.hashCode();
        }
        if (suspendStore != null) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.w(TAG, "------ suspend once again , ignore this time -----");
            }
            return true;
        }
        MediaPlayerSelector selector = mCommonController.getMediaPlayerSelector();
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(TAG, "suspend -> selector=" + selector);
            if (selector != null) {
                VideoPlayerLog.d(TAG, "suspend ->  getLoopMode=" + mCommonController.getLoopMode() +
                        ",  selector.h=" + selector.getVideoHeight() + ",  selector.w=" + selector.getVideoWidth() + ",  selector.exo=" + selector.getExoPlayer() +
                        ",  selector.def" + selector.getMTMediaPlayer() + ",  selector.currentPosition" + selector.getCurrentPosition());
            } else {
                if (playerView != null) {
                    VideoPlayerLog.i(TAG, "suspend -> ,  mController.h=" + playerView.getVideoHeight() + ",  mController.w=" + playerView.getVideoWidth());
                } else {
                    VideoPlayerLog.i(TAG, "suspend -> playerView is null!!!");
                }
            }
        }
        // The snapshot keeps references to this controller's selector, state receiver and data
        // source, plus the controller itself.
        suspendStore = new SSDataStore(mCommonController, selector, mCommonController.getStateReceiver(), mCommonController.getDataSource());

        suspendStore.setPrimaryKey(primaryKey);
        // An empty string is used when there is no selector or it reports a null or empty state.
        String state = "";
        if (selector != null) {
            state = selector.getPlayerState();
            if (TextUtils.isEmpty(state)) {
                state = "";
            }
        }

        // Reports play time and duration from the snapshot before listeners and the progress
        // thread are stopped.
        mCommonController.onStatistics(suspendStore.getCurrentPlayTimeMs(), suspendStore.getDuration(), true, false, state);

        mCommonController.unRegisterListeners();
        mCommonController.pauseVideoProgressThread();
        mCommonController.getNotifier().notifyVideoSuspend(mController, primaryKey);

        suspendStore.setLoopMode(mCommonController.getLoopMode());
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.w(TAG, "suspend -> ss.playerSelector=" + suspendStore.playerSelector);
        }

        // With no selector there is no player to hand over, so the hash is 0 and neither the
        // global manager nor the view is told.
        if (suspendStore.playerSelector == null) {
            sPlayerHashCode = 0;
        } else {
            GlobalMTPlayerRefManager.suspend(fragmentActivity, suspendStore.playerSelector);
            if (playerView != null) {
                playerView.onPlayerSuspend(fragmentActivity, suspendStore);
            }
            // Recorded after the global manager and the view have been told, and checked later by
            // comparePlayerDiff and comparePlayerInstance.
            sPlayerHashCode = suspendStore.playerSelector.getPlayerHashCode();
        }
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(TAG, "suspend success ! set sPlayerHashCode " + sPlayerHashCode + ", url=" + ResumeController.getSuspendUrl());
        }
        suspend = true;

        return suspend;
    }

    /**
     * Same check as the static isPlayerInBackground, so it is shared by all instances.
     */
    @Override
    public boolean canResume() {
        return ResumeController.isPlayerInBackground();
    }

    /*
     * 比对需要还原的Player是否是之前挂起的Player
     */
    @Override
    public boolean comparePlayerDiff(CommonPlayerController<MediaPlayerController> commonController) {
        // True only when the controller has a selector whose player hash equals the recorded one;
        // a null selector always gives false.
        MediaPlayerSelector selector = commonController.getMediaPlayerSelector();
        if (selector != null) {
            boolean result = sPlayerHashCode == commonController.getMediaPlayerSelector().getPlayerHashCode();
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d(TAG, "comparePlayerDiff() -> compareResult=" + result);
            }
            return result;
        } else {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d(TAG, "comparePlayerDiff() -> selector is null! compareResult=" + false);
            }
            return false;
        }
    }

    /**
     * resume 失败时通知界面
     *
     * @param success  resume 是否成功
     */
    @Override
    public void notifyResumedResult(Activity activity, boolean success) {
        // Only a failure is sent, and only while a store exists; the public resume nulls the
        // store, so after it this does nothing.
        if (!success) {
            if (mController != null && suspendStore != null) {
                MediaPlayerView mediaPlayerView = mController.getPlayerView();
                if (mediaPlayerView != null) {
                    mediaPlayerView.onNewPlayerResumed(activity, suspendStore, false);
                }
            }
        }
    }

    /**
     * Returns the shared static store, which is null once resume has run.
     */
    @Override
    public SSDataStore getResumeDataBundle() {
        return suspendStore;
    }

    /**
     * Reports only this instance's flag; the static store can still exist when it is false.
     */
    @Override
    public boolean isSuspend() {
        return suspend;
    }

    /**
     * Clears only the flag; the static store and the hash codes are left as they are.
     */
    @Override
    public void clearResource() {
        this.suspend = false;
    }

    public static Object getSuspendPrimaryKey() {
        // Null when nothing is suspended.
        if (suspendStore != null) {
            return suspendStore.getPrimaryKey();
        }
        return null;
    }

    public static void stop() {
        // Pauses the stored player but keeps the store and the hash codes, so a later resume can
        // still take the player over.
        if (suspendStore != null) {
            suspendStore.pause();
        }
    }

}
