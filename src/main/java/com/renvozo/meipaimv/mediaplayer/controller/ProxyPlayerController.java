/*
 * Plays video through a local caching layer by wrapping one inner controller, an
 * ExoPlayerController when the type is 1 and a DefaultMediaPlayerController otherwise, and
 * forwarding nearly every MediaPlayerController call to it. The constructor picks a cache server
 * from the ProxyResourceBuilder, then hooks one lifecycle callback into the inner controller's
 * listener manager so buffering, prepare, seek, progress, stop, suspend and resume events feed the
 * cache server's statistics. On start, when the inner player is stopped, in error or holds a
 * different URL, setup rewrites the data source into the cache server's play URLs before playback
 * begins. Errors from the inner player are intercepted, mapped to proxy error codes, delivered to
 * the listeners, and followed by a stop.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.CachePercentage;
import com.danikula.videocache.HttpProxyCacheServer;
import com.renvozo.chaos.ChaosCoreService;
import com.renvozo.chaos.player.VideoDataSource;
import com.renvozo.chaos.utils.Logg;
import com.renvozo.lib.videocache3.main.VideoResolution;
import com.renvozo.meipaimv.mediaplayer.VideoCacheFactory;
import com.renvozo.meipaimv.mediaplayer.listener.ListenerManager;
import com.renvozo.meipaimv.mediaplayer.listener.OnErrorListener;
import com.renvozo.meipaimv.mediaplayer.listener.OnInnerWillReStartListener;
import com.renvozo.meipaimv.mediaplayer.model.PlayerUrlDataSource;
import com.renvozo.meipaimv.mediaplayer.model.UrlDataSource;
import com.renvozo.meipaimv.mediaplayer.setting.MediaPlayerOption;
import com.renvozo.meipaimv.mediaplayer.util.ErrorCodeUtils;
import com.renvozo.meipaimv.mediaplayer.util.VideoPlayerLog;
import com.renvozo.meipaimv.mediaplayer.videocache.ProxyError;
import com.renvozo.meipaimv.mediaplayer.videocache.VideoCacheServer;
import com.renvozo.meipaimv.mediaplayer.videocache.VideoCacheServer2;
import com.renvozo.meipaimv.mediaplayer.videocache.VideoCacheServer3;
import com.renvozo.meipaimv.mediaplayer.view.MediaPlayerView;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 基于短视频SDK HttpProxyCacheServer的缓存功能扩展
 *
 * @see DefaultMediaPlayerController
 * @see ExoPlayerController
 */
public class ProxyPlayerController implements MediaPlayerController {

    private static final String LOG_TAG = "ProxyPlayer_d";

    private final Context mApplicationContext;
    private final CommonPlayerController<MediaPlayerController> mCommonPlayerController;
    private final int mMediaPlayerType;
    private final MediaPlayerController mDefaultPlayerController;
    /**
     * Chosen once in the constructor and not reassigned by any shown method; every callback below
     * dereferences it without a null check.
     */
    private VideoCacheServer videoCacheServer;
    private final ProxyResourceBuilder mProxyResource;
    /**
     * Holds the URL being played: setDataSource fills it from the inner controller's data source,
     * and setup replaces it with a PlayerUrlDataSource built from the cache server's play URLs
     * while keeping the same original URL. start and deleteSaveCacheFile read its original URL.
     */
    private PlayerUrlDataSource mUrlDataSource;
    /**
     * Registered on the cache server by setup; setup unregisters the previous one before creating
     * a new one, and suspend and destroy unregister it as well.
     */
    private CacheListener mVideoCacheListener;

    /**
     * One callback object acts as seek and error interceptor and as prepare, destroy, buffer,
     * start, stop, progress and resume listener on the inner controller; each hook passes the
     * event on to the cache server's statistics or cache state.
     */
    private final ProxyVideoPlayerLifeCycle mCallback = new ProxyVideoPlayerLifeCycle(LOG_TAG, new ProxyLifeCycle() {
        @Override
        public void onBufferStart(long position) {
            videoCacheServer.getStatistics().onBufferStart(position);
        }

        @Override
        public void onBufferEnd() {
            videoCacheServer.getStatistics().onBufferEnd();
        }

        @Override
        public void onPrepareAsync() {
            videoCacheServer.getStatistics().onPrepareAsync();
        }

        // The decoder type is recorded only when a selector and its MT player both exist;
        // otherwise the prepared event is not recorded at all.
        @Override
        public void onPrepared() {
            MediaPlayerSelector selector = mCommonPlayerController.getMediaPlayerSelector();
            if (selector != null && selector.getMTMediaPlayer() != null) {
                int decoderType = selector.getMTMediaPlayer().getVideoDecoder();
                videoCacheServer.getStatistics().onPrepared(decoderType);
            }
        }

        // Takes over the inner player's error dispatch: records the error in the cache statistics,
        // maps it to a code, hands that code and the encoded what/extra to each non-null listener,
        // then stops the inner player, so the inner player's own error only carries the details.
        @Override
        public void onError(List<OnErrorListener> baseOnErrorListeners, long msc, int what, int extra) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.e(LOG_TAG, "++++++ onError intercept!!! " + msc + "/" + what + "/" + extra);
            }
            String errorMsg = what + "," + extra;
            // For what 802 the decoder error is appended, so a message such as "802,3" becomes
            // "802,3," followed by the decoder error.
            if (what == 802
                    && mCommonPlayerController.getMediaPlayerSelector() != null
                    && mCommonPlayerController.getMediaPlayerSelector().getMTMediaPlayer() != null) {
                errorMsg += "," + mCommonPlayerController.getMediaPlayerSelector().getMTMediaPlayer().getVideoDecoderError();
            }

            // The statistics decide whether the failure came from the proxy and, if so, which
            // proxy error code it carries.
            final ProxyError proxyError = videoCacheServer.getStatistics().onError(msc, errorMsg);

            final int errCode;
            // Proxy codes map 403 to 403, 404 to 404, any code of 500 or more to 500, and every
            // other code to 888400; for example 503 gives 500 and 302 gives 888400. Failures
            // outside the proxy give 10000.
            if (proxyError.isProxyError()) {
                final int proxyErrorCode = proxyError.getProxyErrorCode();
                switch (proxyErrorCode) {
                    case 403:
                        errCode = 403;
                        break;
                    case 404:
                        errCode = 404;
                        break;
                    default:
                        if (proxyErrorCode >= 500) {
                            errCode = 500;
                        } else {
                            errCode = 888400;
                        }
                }
            } else {
                errCode = 10000;
            }
            final int encodedErrorMsg = ErrorCodeUtils.encodeErrorMsg(what, extra);

            // Errors 801 and 802 also delete the cache kept for the original URL; other codes
            // leave it in place.
            if (what == 801 || what == 802) {
                deleteSaveCacheFile();
            }

            // Listeners receive errCode rather than what, so they see 403, 404, 500, 888400 or
            // 10000, with the raw pair only inside encodedErrorMsg.
            for (int i = 0; i < baseOnErrorListeners.size(); i++) {
                final OnErrorListener errorListener = baseOnErrorListeners.get(i);
                if (errorListener != null) {
                    errorListener.onError(msc, errCode, encodedErrorMsg);
                }
            }

            // 代理层派发错误，播放器层stop，defaultPlayer的error只用于回调错误信息
            mDefaultPlayerController.stop();
        }

        @Override
        public void seekTo(long cur, long newPos, boolean enableSeekAnyWhere) {
            videoCacheServer.getStatistics().onSeekTo(cur, newPos, enableSeekAnyWhere);
        }

        @Override
        public void onStop(long positionMsc, long durationMsc, boolean stopSmartStatistics) {
            // A stop is written to the statistics only when the caller asks for smart statistics;
            // otherwise nothing is recorded.
            if (stopSmartStatistics) {
                videoCacheServer.getStatistics().onStopPlay(durationMsc, positionMsc);
            }
        }

        @Override
        public void suspend(MediaPlayerController controller, Object externFlag) {
            // Detaches from the cache server and saves its state into the controller's resume
            // bundle, then drops the cache listener so setup creates a fresh one on resume.
            videoCacheServer.unregisterListeners();
            final SSDataStore resumeDataStore = controller.getResumeDataBundle();
            if (resumeDataStore != null) {
                videoCacheServer.onSuspend(resumeDataStore);
            }
            if (mVideoCacheListener != null) {
                videoCacheServer.unRegisterCacheListener(mVideoCacheListener);
            }
            mVideoCacheListener = null;
        }

        @Override
        public void onResumeStart(MediaPlayerController controller, Object externFlag) {
            // Restores the cache server state saved by suspend, clears the statistics held in the
            // bundle so it no longer carries them, and rebuilds the data source with setup(false),
            // which keeps the restored server instead of releasing it.
            final MediaPlayerResume resumeController = controller.getResumeController();
            if (resumeController != null) {
                final SSDataStore resumeDataStore = resumeController.getResumeDataBundle();
                if (resumeDataStore != null) {
                    videoCacheServer.onResume(resumeDataStore);
                    resumeDataStore.setVideoStatistics(null);
                }
            }
            setup(false);
        }

        @Override
        public void onVideoDestroy(long position, long duration) {
            // Unlike suspend, mVideoCacheListener keeps its reference here; setup unregisters it
            // again before creating a new one.
            videoCacheServer.unregisterListeners();
            if (mVideoCacheListener != null) {
                videoCacheServer.unRegisterCacheListener(mVideoCacheListener);
            }
        }

        @Override
        public void onVideoStarted(boolean needResume, boolean premise) {
            // Only a start flagged by premise counts as a restart in the statistics, using the
            // inner player's current duration.
            if (premise) {
                videoCacheServer.getStatistics().onRestart(mDefaultPlayerController.getDuration());
            }
        }

        @Override
        public void onProgress(long progress) {
            videoCacheServer.getStatistics().onProgress(progress);
        }
    });

    /**
     * Runs before the inner player restarts on its own: closes the current statistics session with
     * the last position and duration, then deletes the cache for the original URL.
     */
    private final OnInnerWillReStartListener mOnInnerWillReStartListener = (mscPosition, duration, error, isHandleByVStatistics, from) -> {
        if (VideoPlayerLog.isOpen()) {
            Logg.i(LOG_TAG, "restart ...");
        }
        videoCacheServer.getStatistics().onStopPlay(duration, mscPosition);
        deleteSaveCacheFile();
    };

    public ProxyPlayerController(Context applicationContext, MediaPlayerView mediaPlayerView) {
        this(applicationContext, mediaPlayerView, 0);
    }

    public ProxyPlayerController(Context applicationContext, MediaPlayerView mediaPlayerView, int mediaPlayerType) {
        // Default cache: the factory's cache directory with a size limit of 1024 * 1024 * 512 =
        // 536870912. A builder made from a directory and limit leaves the cache server null, so
        // the main constructor picks VideoCacheServer3.
        this(applicationContext, mediaPlayerView, new ProxyResourceBuilder
                        .Builder(new File(VideoCacheFactory.getDefaultCache(applicationContext).getPath()), 1024 * 1024 * 512)
                        .build(),
                mediaPlayerType);
    }

    public ProxyPlayerController(Context applicationContext,
                                 MediaPlayerView mediaPlayerView,
                                 ProxyResourceBuilder proxyResourceBuilder) {
        this(applicationContext, mediaPlayerView, proxyResourceBuilder, 0);
    }

    public ProxyPlayerController(Context applicationContext,
                                 MediaPlayerView mediaPlayerView,
                                 ProxyResourceBuilder proxyResourceBuilder,
                                 int mediaPlayerType) {
        mApplicationContext = applicationContext;
        // A builder made with an HttpProxyCacheServer selects VideoCacheServer2, initialised from
        // the builder that holds it; a builder made with a directory and size limit selects
        // VideoCacheServer3, initialised from those two values.
        final HttpProxyCacheServer cacheServer = proxyResourceBuilder.getCacheServer(applicationContext);
        videoCacheServer = cacheServer == null ? new VideoCacheServer3(applicationContext) : new VideoCacheServer2();
        if (videoCacheServer instanceof VideoCacheServer3) {
            videoCacheServer.init(proxyResourceBuilder.getCacheDirectory(), proxyResourceBuilder.getCacheSizeLimit());
        } else {
            videoCacheServer.init(applicationContext, proxyResourceBuilder);
        }
        mMediaPlayerType = mediaPlayerType;
        if (VideoPlayerLog.isOpen()) {
            ChaosCoreService.setEnableLog(true);
        }
        // Type 1 wraps ExoPlayerController; any other value, including the 0 passed by the shorter
        // constructors, wraps DefaultMediaPlayerController. The same object fills both fields,
        // once typed as MediaPlayerController and once as CommonPlayerController.
        if (1 == mediaPlayerType) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d(LOG_TAG, "ProxyPlayerController -> Exo");
            }
            final ExoPlayerController controller = new ExoPlayerController(applicationContext, mediaPlayerView);
            mDefaultPlayerController = controller;
            mCommonPlayerController = controller;
        } else {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d(LOG_TAG, "ProxyPlayerController -> Default");
            }
            final DefaultMediaPlayerController controller = new DefaultMediaPlayerController(applicationContext, mediaPlayerView);
            mDefaultPlayerController = controller;
            mCommonPlayerController = controller;
        }
        mProxyResource = proxyResourceBuilder;
        // Listeners go on last, after both the cache server and the inner controller exist, since
        // every hook uses them.
        registerListeners();
    }

    MediaPlayerController getDefaultPlayerController() {
        return mDefaultPlayerController;
    }

    CommonPlayerController<MediaPlayerController> getCommonPlayerController() {
        return mCommonPlayerController;
    }

    /**
     * Hooks mCallback into the inner controller and sets the restart listener. The resume listener
     * is added only if the inner controller has a resume controller; setResumeToPlaySupport can
     * add or remove it later. start calls this again before each setup(true).
     */
    private void registerListeners() {
        mDefaultPlayerController.getListenerManager().setOnSeekInterceptor(mCallback);
        mDefaultPlayerController.getListenerManager().setOnErrorInterceptor(mCallback);
        mDefaultPlayerController.getListenerManager().addOnPrepareListener(mCallback);
        mDefaultPlayerController.getListenerManager().addOnVideoDestroyListener(mCallback);
        mDefaultPlayerController.getListenerManager().addOnBufferListener(mCallback);
        mDefaultPlayerController.getListenerManager().addOnVideoStartListener(mCallback);
        mDefaultPlayerController.getListenerManager().addOnVideoStopListener(mCallback);
        mDefaultPlayerController.getListenerManager().addOnProgressListener(mCallback);
        mDefaultPlayerController.getListenerManager().setWillRestartListener(mOnInnerWillReStartListener);
        if (mDefaultPlayerController.getResumeController() != null) {
            mDefaultPlayerController.getListenerManager().addOnResumeStateListener(mCallback);
        }
    }

    /**
     * Returns without action until a data source is known, and when its original URL is empty;
     * otherwise asks the cache server to delete the cache for the original URL and logs whether it
     * did.
     */
    private void deleteSaveCacheFile() {
        if (mProxyResource == null || mApplicationContext == null || mUrlDataSource == null) {
            return;
        }

        final String originalUrl = mUrlDataSource.getOriginalUrl();
        if (!TextUtils.isEmpty(originalUrl)) {
            final boolean deleted = videoCacheServer.deleteCache(mApplicationContext, originalUrl);
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.i(LOG_TAG, "deleteSaveCacheFile() " + deleted);
            }
        }
    }

    /**
     * Needs a data source with a non-empty original URL, else throws NullPointerException. start
     * reaches it with true, resume with false.
     */
    private void setup(boolean needUnregistered) {
        if (mUrlDataSource == null || TextUtils.isEmpty(mUrlDataSource.getOriginalUrl())) {
            throw new NullPointerException("mUrlDataSource is null ");
        }
        // true releases the cache server's previous session before the new URL is mapped; resume
        // passes false so the state just restored by onResume survives.
        if (needUnregistered) {
            videoCacheServer.unregisterListeners();
            videoCacheServer.release();
        }
        // The previous listener is dropped before a new one is made, so repeated setups leave a
        // single listener registered.
        if (mVideoCacheListener != null) {
            videoCacheServer.unRegisterCacheListener(mVideoCacheListener);
        }

        VideoDataSource videoDataSource = new VideoDataSource(mUrlDataSource.getUrl(), null);
        videoDataSource.setOriginalUrl(mUrlDataSource.getOriginalUrl());
        mVideoCacheListener = new CacheListener() {
            @Override
            public void onDownloadError() {
                // A download failure in the cache layer is reported as error 888400 with extra 0
                // at the current position, the same code an unrecognised proxy error maps to.
                mCommonPlayerController.getNotifier().notifyOnError(mDefaultPlayerController.getCurrentPlayTimeMs(), 888400, 0);
            }

            @Override
            public void onCache(CachePercentage percentage) {
                // DO NOTHING
            }
        };
        videoCacheServer.registerCacheListener(mVideoCacheListener);
        // The cache server returns one play URL per resolution; together with the unchanged
        // original URL they become the inner controller's new data source.
        Map<VideoResolution, String> videoResolutions = videoCacheServer.getPlayUrl(mApplicationContext, videoDataSource, null);
        final PlayerUrlDataSource urlDataSource = new PlayerUrlDataSource(videoResolutions, mUrlDataSource.getOriginalUrl());
        mDefaultPlayerController.setDataSource(urlDataSource);
        mUrlDataSource = urlDataSource;
        // Removes any statistics the core service holds under this original URL.
        ChaosCoreService.getInstance().unRegisterStatistics(mUrlDataSource.getOriginalUrl());
    }

    @Override
    public void start() {
        // A new setup is needed when the inner player is stopped or in error, when either data
        // source is missing, or when the two original URLs differ after
        // PlayerUrlDataSource.getUrlWithoutParams; otherwise the current setup is reused.
        boolean pauseOrStopState = false;
        final PlayerUrlDataSource originalDataSource = mCommonPlayerController.getDataSource();
        if (mDefaultPlayerController.isStopped() || mDefaultPlayerController.isErrorState() ||
                (originalDataSource == null || mUrlDataSource == null) ||
                !PlayerUrlDataSource.getUrlWithoutParams(originalDataSource.getOriginalUrl())
                        .equals(PlayerUrlDataSource.getUrlWithoutParams(mUrlDataSource.getOriginalUrl()))) {
            pauseOrStopState = true;
        }
        if (pauseOrStopState) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d(LOG_TAG, "proxy start with new dataSource ! player state is " + mDefaultPlayerController.getPlayerStateLog());
            }
            // Only a player not yet stopped is taken out of background playback and stopped; one
            // already stopped goes straight to setup.
            if (!mDefaultPlayerController.isStopped()) {
                ResumeController.stopBackgroundPlay(mDefaultPlayerController);
                mDefaultPlayerController.stop();
            }
            // Listeners are registered again before setup(true), which throws NullPointerException
            // if no data source with an original URL has been set.
            registerListeners();
            setup(true);
        }
        // Runs on every path, either on the fresh data source from setup or on the one already in
        // place.
        mDefaultPlayerController.start();
    }

    @Override
    public boolean pause() {
        return mDefaultPlayerController.pause();
    }

    @Override
    public boolean stop() {
        return mDefaultPlayerController.stop();
    }

    @Override
    public boolean stop(boolean isPlayClear) {
        return mDefaultPlayerController.stop(isPlayClear);
    }

    @Override
    public boolean reset() {
        return mDefaultPlayerController.reset();
    }

    @Override
    public void seekTo(long time, boolean fast) {
        mDefaultPlayerController.seekTo(time, fast);
    }

    /**
     * The inner controller turns the UrlDataSource into its PlayerUrlDataSource; the result is
     * read back so mUrlDataSource matches what start compares against.
     */
    @Override
    public void setDataSource(UrlDataSource urlDataSource) {
        mDefaultPlayerController.setDataSource(urlDataSource);
        mUrlDataSource = mCommonPlayerController.getDataSource();
    }

    @Override
    public void setExactSeekEnable(boolean newState) {
        mDefaultPlayerController.setExactSeekEnable(newState);
    }

    @Override
    public boolean prepareAsync() throws PrepareException {
        return mDefaultPlayerController.prepareAsync();
    }

    @Override
    public void refreshOneFrame() {
        mDefaultPlayerController.refreshOneFrame();
    }

    @Override
    public void setVolume(float percent) {
        mDefaultPlayerController.setVolume(percent);
    }

    @Override
    public void setLoopMode(int newLoopMode) {
        mDefaultPlayerController.setLoopMode(newLoopMode);
    }

    @Override
    public void setAutoPlayPrepared(boolean autoPlayPrepared) {
        mDefaultPlayerController.setAutoPlayPrepared(autoPlayPrepared);
    }

    /**
     * Keeps mCallback's resume hooks in line with the flag, since registerListeners adds them only
     * when a resume controller already exists.
     */
    @Override
    public void setResumeToPlaySupport(boolean supportResume) {
        mDefaultPlayerController.setResumeToPlaySupport(supportResume);

        if (supportResume) {
            mDefaultPlayerController.getListenerManager().addOnResumeStateListener(mCallback);
        } else {
            mDefaultPlayerController.getListenerManager().removeOnResumeStateListener(mCallback);
        }
    }

    @Override
    public void setMediaPlayerOption(MediaPlayerOption mediaPlayerOption) {
        mDefaultPlayerController.setMediaPlayerOption(mediaPlayerOption);
    }

    @Override
    public void setScreenAlwaysLight(boolean screenAlwaysLight) {
        mDefaultPlayerController.setScreenAlwaysLight(screenAlwaysLight);
    }

    @Override
    public void setDebug(boolean debug) {
        mDefaultPlayerController.setDebug(debug);
    }

    @Override
    public void setMediaType(int newMediaType) {
        mDefaultPlayerController.setMediaType(newMediaType);
    }

    /**
     * Delegates to deleteSaveCacheFile, so it does nothing until a data source has been set.
     */
    @Override
    public void deleteCache() {
        deleteSaveCacheFile();
    }

    @Override
    public boolean isPlaying() {
        return mDefaultPlayerController.isPlaying();
    }

    @Override
    public boolean isBuffering() {
        return mDefaultPlayerController.isBuffering();
    }

    @Override
    public boolean isPaused() {
        return mDefaultPlayerController.isPaused();
    }

    @Override
    public boolean isComplete() {
        return mDefaultPlayerController.isComplete();
    }

    @Override
    public boolean isStopped() {
        return mDefaultPlayerController.isStopped();
    }

    @Override
    public boolean isPrepared() {
        return mDefaultPlayerController.isPrepared();
    }

    @Override
    public boolean isPreparing() {
        return mDefaultPlayerController.isPreparing();
    }

    @Override
    public boolean isErrorState() {
        return mDefaultPlayerController.isErrorState();
    }

    @Override
    public long getCurrentPlayTimeMs() {
        return mDefaultPlayerController.getCurrentPlayTimeMs();
    }

    @Override
    public long getDuration() {
        return mDefaultPlayerController.getDuration();
    }

    @Override
    public boolean isAllowSeekNow() {
        return mDefaultPlayerController.isAllowSeekNow();
    }

    @Override
    public boolean isResumeSupported() {
        return mDefaultPlayerController.isResumeSupported();
    }

    @Override
    public boolean getCurrentVideoScreen(Bitmap bitmap) {
        return mDefaultPlayerController.getCurrentVideoScreen(bitmap);
    }

    @Override
    public boolean isPlayingInBackground() {
        return mDefaultPlayerController.isPlayingInBackground();
    }

    @Override
    public MediaPlayerResume getResumeController() {
        return mDefaultPlayerController.getResumeController();
    }

    @Override
    public ListenerManager getListenerManager() {
        return mDefaultPlayerController.getListenerManager();
    }

    @Override
    public MediaPlayerView getPlayerView() {
        return mDefaultPlayerController.getPlayerView();
    }

    @Override
    public int getPlayedCount() {
        return mDefaultPlayerController.getPlayedCount();
    }

    @Override
    public boolean isPlayedOnce() {
        return mDefaultPlayerController.isPlayedOnce();
    }

    @Override
    public int getStartPlayProgress() {
        return mDefaultPlayerController.getStartPlayProgress();
    }

    @Override
    public String getPlayerStateLog() {
        return mDefaultPlayerController.getPlayerStateLog();
    }

    @Override
    public void setPlaybackRate(float speed) {
        mDefaultPlayerController.setPlaybackRate(speed);
    }

    @Override
    public float getPlaybackRate() {
        return mDefaultPlayerController.getPlaybackRate();
    }

    @Override
    public float getAudioLatency() {
        return mDefaultPlayerController.getAudioLatency();
    }

    @Override
    public String getOriginalUrl() {
        return mDefaultPlayerController.getOriginalUrl();
    }

    @Override
    public boolean isPlayerViewVisible() {
        return mDefaultPlayerController.isPlayerViewVisible();
    }

    @Override
    public float getVideoOutputFrameRate() {
        return mDefaultPlayerController.getVideoOutputFrameRate();
    }

    @Override
    public float getVideoDecodeFrameRate() {
        return mDefaultPlayerController.getVideoDecodeFrameRate();
    }

    @Override
    public float getVideoDroppedFrameRate() {
        return mDefaultPlayerController.getVideoDroppedFrameRate();
    }

    @Override
    public float getVideoTimeDiffSeconds() {
        return mDefaultPlayerController.getVideoTimeDiffSeconds();
    }

    @Override
    public SSDataStore getResumeDataBundle() {
        return mDefaultPlayerController.getResumeDataBundle();
    }

    /**
     * Reports the type given to the constructor, not a value read from the inner controller.
     */
    @Override
    public int getMediaPlayerControllerType() {
        return mMediaPlayerType;
    }

    @Override
    public int getVideoDecoderType() {
        return mDefaultPlayerController.getVideoDecoderType();
    }

    @Override
    public void setAudioFocusControlEnable(boolean newEnable) {
        mDefaultPlayerController.setAudioFocusControlEnable(newEnable);
    }
}
