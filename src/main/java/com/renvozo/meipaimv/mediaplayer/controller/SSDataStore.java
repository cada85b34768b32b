/*
 * Captures a snapshot of a player's progress when it is built: current position, duration, video
 * rotation, whether it has played once and the view's flip config. It holds the controllers only
 * through weak references, so the snapshot does not by itself keep them reachable. The selector,
 * state receiver and data source are held strongly until responseResumedSuccess drops them, along
 * with the primary key. release tries to stop playback through the still-reachable controller, and
 * falls back to destroying the selector's player only when that controller has been collected.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

import com.renvozo.meipaimv.mediaplayer.model.PlayerUrlDataSource;
import com.renvozo.meipaimv.mediaplayer.setting.MediaPlayerViewFlipConfig;
import com.renvozo.meipaimv.mediaplayer.util.VideoPlayerLog;
import com.renvozo.meipaimv.mediaplayer.videocache.OnVideoStatistics;
import com.renvozo.meipaimv.mediaplayer.view.MediaPlayerView;

import java.lang.ref.WeakReference;

public class SSDataStore {

    private static final String LOG_TAG = "ResumeDataBundlePlayer_d";

    /**
     * Read once in the constructor and never changed afterwards, so these reflect the moment the
     * snapshot was taken.
     */
    private final long mDuration;
    private final long mCurrentPlayTimeMs;
    private final int mVideoRotation;
    private final boolean playedOnce;
    /**
     * get returns null once a controller has been collected, and stopOutsidePlayer treats that
     * null as its failure case.
     */
    private final WeakReference<CommonPlayerController<MediaPlayerController>> mCommonControllerWeakRefrence;
    private final WeakReference<MediaPlayerController> mControllerWeakReference;
    private Object mPrimaryKey;
    /**
     * Defaults to 1 until setLoopMode is called; this class only stores and returns the value.
     */
    private int loopMode = 1;

    public MediaPlayerSelector playerSelector;
    MediaPlayerStateReceiver stateReceiver;
    private PlayerUrlDataSource dataSource;

    private OnVideoStatistics videoStatistics;

    MediaPlayerViewFlipConfig mediaPlayerFlipConfig;

    /**
     * controller must be non-null and must return a non-null player controller, since both are
     * dereferenced at once. mediaPlayerFlipConfig stays null when there is no player view.
     */
    SSDataStore(CommonPlayerController<MediaPlayerController> controller, MediaPlayerSelector playerSelector,
            MediaPlayerStateReceiver stateReceiver, PlayerUrlDataSource dataSource) {

        final MediaPlayerController mediaPlayerController = controller.getPlayerController();
        mControllerWeakReference = new WeakReference<>(mediaPlayerController);
        mCommonControllerWeakRefrence = new WeakReference<>(controller);
        mCurrentPlayTimeMs = mediaPlayerController.getCurrentPlayTimeMs();
        mDuration = mediaPlayerController.getDuration();
        mVideoRotation = controller.getVideoRotation();
        MediaPlayerView playerView = mediaPlayerController.getPlayerView();
        this.playerSelector = playerSelector;
        this.stateReceiver = stateReceiver;
        this.dataSource = dataSource;
        playedOnce = mediaPlayerController.isPlayedOnce();
        if (playerView != null) {
            mediaPlayerFlipConfig = playerView.getFlipConfig();
        }
    }

    /**
     * Delegates to ResumeController; no instance is created here.
     */
    public static SSDataStore getInstance() {
        return ResumeController.getSs();
    }


    public void setLoopMode(int loopMode) {
        this.loopMode = loopMode;
    }

    public int getLoopMode() {
        return loopMode;
    }

    public PlayerUrlDataSource getUrlDataSource() {
        return dataSource;
    }

    public MediaPlayerStateReceiver getStateReceiver() {
        return stateReceiver;
    }


    int getVideoRotation() {
        return mVideoRotation;
    }

    public long getDuration() {
        return mDuration;
    }

    long getCurrentPlayTimeMs() {
        return mCurrentPlayTimeMs;
    }

    public boolean isPlayedOnce() {
        return playedOnce;
    }

    public OnVideoStatistics getVideoStatistics() {
        return videoStatistics;
    }


    public void setVideoStatistics(OnVideoStatistics videoStatistics) {
        this.videoStatistics = videoStatistics;
    }

    /**
     * stopCurrentPlayer runs only when stopOutsidePlayer returned false, so each call takes
     * exactly one of the two stop paths.
     */
    public void release(boolean shutdown) {
        if (!stopOutsidePlayer(shutdown)) {
            stopCurrentPlayer();
        }
    }

    /**
     * After this, pause and stopCurrentPlayer find playerSelector and stateReceiver null and skip
     * them. The weak controller references and the snapshot values are kept.
     */
    void responseResumedSuccess() {
        stateReceiver = null;
        dataSource = null;
        playerSelector = null;
        mPrimaryKey = null;
    }

    public void setPrimaryKey(Object mPrimaryKey) {
        this.mPrimaryKey = mPrimaryKey;
    }

    public Object getPrimaryKey() {
        return mPrimaryKey;
    }

    /**
     * Passes stateReceiver, which may be null, to destroyMediaPlayer, then clears playerSelector
     * so a second call does nothing.
     */
    void stopCurrentPlayer() {
        if (playerSelector != null) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.i(LOG_TAG, " stopCurrentPlayer => " + playerSelector);
            }
            playerSelector.destroyMediaPlayer(stateReceiver);
            playerSelector = null;
        }
    }

    /**
     * Returns true only when the weakly held controller is still reachable and stop(shutdown) was
     * called on it. Otherwise it logs a warning if logging is on and returns false.
     */
    boolean stopOutsidePlayer(boolean shutdown) {
        MediaPlayerController controller = getController();
        if (controller != null) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.i(LOG_TAG, "resumeController start to call stop outside " + controller);
            }
            controller.stop(shutdown);
            return true;
        } else if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.w(LOG_TAG, "resumeController stopOutsidePlayer failed ! controller is null ");
        }
        return false;
    }

    MediaPlayerController getController() {
        return mControllerWeakReference.get();
    }

    CommonPlayerController<MediaPlayerController> getCommonPlayerController() {
        return mCommonControllerWeakRefrence.get();
    }

    /**
     * Pauses the selector's player if there is one, then reports the receiver's current state with
     * bit value 8 ORed in. For example, state 1 becomes 9, and a state that already has 8 set is
     * reported unchanged.
     */
    public void pause() {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog
                    .i(LOG_TAG, "-------- stop -> pause background player[" + playerSelector + "]");
            VideoPlayerLog.logStack(LOG_TAG, "PauseBackgroundPlayer()");
        }
        if (playerSelector != null) {
            playerSelector.pause();
        }
        if (stateReceiver != null) {
            stateReceiver.onReceive(stateReceiver.getCurrentState() | 8);
        }
    }
}
