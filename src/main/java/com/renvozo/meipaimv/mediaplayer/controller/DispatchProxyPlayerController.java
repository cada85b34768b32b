/*
 * Wraps an inner player controller and routes playback through a video cache server, so that the
 * inner player is given proxied, per-resolution URLs instead of the original one. The constructor
 * picks the inner controller: the Exo-based one for type 1, unless hard decoding is forcibly
 * disabled, and the default one otherwise. start() decides whether the data source is new. If it
 * is, start() stops the inner player, re-registers the callbacks and calls setup(true), which
 * replaces the cache server, asks it for play URLs and hands the resulting PlayerUrlDataSource to
 * the inner controller. The inner controller's listener manager reports events to mCallback, which
 * feeds the cache server's statistics and maps errors into codes for the user's error listeners;
 * the restart listener can swap in a soft-decoding controller. Most other interface methods
 * delegate straight to the inner controller.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.renvozo.chaos.ChaosCoreService;
import com.renvozo.chaos.dispatcher.DispatchCallBack;
import com.renvozo.chaos.player.VideoDataSource;
import com.renvozo.chaos.utils.Logg;
import com.renvozo.lib.videocache3.main.Request;
import com.renvozo.lib.videocache3.main.VideoResolution;
import com.renvozo.meipaimv.mediaplayer.controller.exo.MTExoPlayer;
import com.renvozo.meipaimv.mediaplayer.listener.DispatchProxyResource;
import com.renvozo.meipaimv.mediaplayer.listener.ListenerManager;
import com.renvozo.meipaimv.mediaplayer.listener.OnErrorListener;
import com.renvozo.meipaimv.mediaplayer.listener.OnInnerWillReStartListener;
import com.renvozo.meipaimv.mediaplayer.model.DispatchUrlDataSource;
import com.renvozo.meipaimv.mediaplayer.model.PlayerUrlDataSource;
import com.renvozo.meipaimv.mediaplayer.model.UrlDataSource;
import com.renvozo.meipaimv.mediaplayer.setting.MediaPlayerOption;
import com.renvozo.meipaimv.mediaplayer.util.ErrorCodeUtils;
import com.renvozo.meipaimv.mediaplayer.util.VideoPlayerLog;
import com.renvozo.meipaimv.mediaplayer.videocache.OnVideoStatistics;
import com.renvozo.meipaimv.mediaplayer.videocache.ProxyError;
import com.renvozo.meipaimv.mediaplayer.videocache.VideoCacheManager;
import com.renvozo.meipaimv.mediaplayer.videocache.VideoCacheServer;
import com.renvozo.meipaimv.mediaplayer.videocache.VideoCacheServer3;
import com.renvozo.meipaimv.mediaplayer.view.MediaPlayerView;
import com.renvozo.meipaimv.mediaplayer.view.MediaPlayerViewCompat;
import com.renvozo.mtplayer.MTMediaPlayer;
import com.renvozo.mtplayer.PlayerStatistics;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频分发策略类的代理播放类
 *
 */
public class DispatchProxyPlayerController implements MediaPlayerController {
    private static final String LOG_TAG = "DispatchProxyPlayer_d";

    /**
     * Held as the application context; used for cache server lookup, cache deletion, play URL
     * resolution and for building the replacement controller in rollBackToSoftDecode.
     */
    private final Context mApplicationContext;
    /**
     * 缓存源
     */
    private final DispatchProxyResource mDispatchProxyResource;
    /**
     * Set from the inner controller in setDataSource, then replaced in setup by a source built
     * from the cache server's resolution-to-URL map. The cache key is carried over across that
     * replacement so deleteSaveCacheFile keeps working.
     */
    private PlayerUrlDataSource playUrlDataSource;
    //原始的分发源
    private final DispatchUrlDataSource mDispatchUrlDataSource;
    /**
     * 播放器类型
     */
    private final int mMediaPlayerType;
    /**
     * 默认的适配类，用于播放视频，可能是硬解，可能是软解
     */
    private MediaPlayerController mDefaultPlayerController;
    /**
     * 通用的播放接口
     */
    private CommonPlayerController<MediaPlayerController> mCommonPlayerController;

    /**
     * Exists only after a setup with a VideoCacheServer3; null before that, so every caller checks
     * it first.
     */
    private ProxyPlayListController mProxyPlayListController;

    /**
     * 当前缓存服务器
     */
    private VideoCacheServer videoCacheServer;

    public DispatchProxyPlayerController(Context context, MediaPlayerView target, DispatchProxyResource proxyResource, int mediaPlayerType) {
        // A hard-decode request (type 1) falls back to type 0 when MediaPlayerViewCompat reports
        // hard decoding must be disabled; the downgraded value is what mMediaPlayerType stores.
        if (1 == mediaPlayerType && MediaPlayerViewCompat.forceDisableHardCodec(context)) {
            mediaPlayerType = 0;
        }
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "DispatchProxyPlayerController: mediaPlayerType=" + mediaPlayerType);
        }

        mApplicationContext = context.getApplicationContext();
        mMediaPlayerType = mediaPlayerType;

        // Turns on the ChaosCoreService log only when the player log is open; it is never turned
        // off here.
        if (VideoPlayerLog.isOpen()) {
            ChaosCoreService.setEnableLog(true);
        }

        // Both fields point at the same object, so the chosen inner controller must serve as both
        // the MediaPlayerController and the CommonPlayerController.
        if (1 == mediaPlayerType) {
            ExoPlayerController exoPlayerController = new ExoPlayerController(context, target);
            mDefaultPlayerController = exoPlayerController;
            mCommonPlayerController = exoPlayerController;

        } else {
            DefaultMediaPlayerController defaultMediaPlayerController = new DefaultMediaPlayerController(context, target);
            mDefaultPlayerController = defaultMediaPlayerController;
            mCommonPlayerController = defaultMediaPlayerController;
        }

        // proxyResource must be non-null, since getDispatchDataSource is called on it directly.
        mDispatchProxyResource = proxyResource;
        mDispatchUrlDataSource = proxyResource.getDispatchDataSource();

        // Runs after the inner controller exists; mCallback and mOnInnerWillReStartListener are
        // field initializers, so they are already built before the constructor body runs.
        registerListener();
    }

    public DispatchProxyPlayerController(Context context, MediaPlayerView target, DispatchProxyResource proxyResource) {
        // Defaults to type 0, which always builds a DefaultMediaPlayerController.
        this(context, target, proxyResource, 0);
    }

    CommonPlayerController<MediaPlayerController> getCommonPlayerController() {
        return mCommonPlayerController;
    }

    /**
     * 遇到硬解错误，回退至软解重播
     */
    private void rollBackToSoftDecode(long errorPlayProgressSecond, int defaultOptionFlag) {
        // Works on whichever controller is current; with none there is nothing to roll back from.
        MediaPlayerController previousController = mDefaultPlayerController;
        if (previousController == null) {
            return;
        }

        DefaultMediaPlayerController defaultMediaPlayerController;

        // An existing DefaultMediaPlayerController is reused; otherwise a new one is built on the
        // same player view and both controller fields are switched to it before callbacks are
        // re-registered on its listener manager.
        if (previousController instanceof DefaultMediaPlayerController) {
            defaultMediaPlayerController = (DefaultMediaPlayerController) previousController;

        } else {
            defaultMediaPlayerController = new DefaultMediaPlayerController(mApplicationContext, previousController.getPlayerView());

            // 新对象与旧对象的监听器保持一致
            mDefaultPlayerController = defaultMediaPlayerController;
            mCommonPlayerController = defaultMediaPlayerController;

            registerListener();
        }

        // The new controller receives the error progress, the previous controller and the option
        // flag.
        defaultMediaPlayerController.rollbackToSoftDecode(errorPlayProgressSecond, previousController, defaultOptionFlag);

        //如果用户没有要求保存播放状态，自动启动播放
        if ((defaultOptionFlag & 8) == 0 && (defaultOptionFlag & 0x200) == 0) {
            start();
        }
    }

    /**
     * 给代理类的监听器注册本类，在代理类回调后，本类在回调使用者已注册的监听器
     */
    private void registerListener() {

        // Called from the constructor, start() and rollBackToSoftDecode, so mCallback always
        // follows whichever inner controller is current. Seek and error use setters (one
        // interceptor each); the other events are added as listeners.
        mDefaultPlayerController.getListenerManager().setOnSeekInterceptor(mCallback);
        mDefaultPlayerController.getListenerManager().setOnErrorInterceptor(mCallback);
        mDefaultPlayerController.getListenerManager().addOnPrepareListener(mCallback);
        mDefaultPlayerController.getListenerManager().addOnVideoDestroyListener(mCallback);
        mDefaultPlayerController.getListenerManager().addOnBufferListener(mCallback);
        mDefaultPlayerController.getListenerManager().addOnVideoStartListener(mCallback);
        mDefaultPlayerController.getListenerManager().addOnVideoStopListener(mCallback);
        mDefaultPlayerController.getListenerManager().addOnProgressListener(mCallback);

        //专门用来重启启动的监听器
        mDefaultPlayerController.getListenerManager().setWillRestartListener(mOnInnerWillReStartListener);

        //设置后台播放监听器代理
        if (mDefaultPlayerController.getResumeController() != null) {
            // The resume-state listener is only attached when the inner controller has a resume
            // controller; setResumeToPlaySupport adds or removes it later.
            mDefaultPlayerController.getListenerManager().addOnResumeStateListener(mCallback);
        }
    }

    /**
     * Every statistics call below checks videoCacheServer for null, because the server exists only
     * after the first setup and may be replaced on the next one.
     */
    final private ProxyVideoPlayerLifeCycle mCallback = new ProxyVideoPlayerLifeCycle(LOG_TAG, new ProxyLifeCycle() {

        @Override
        public void onBufferStart(long playProgressSecond) {
            if(videoCacheServer!=null){
                videoCacheServer.getStatistics().onBufferStart(playProgressSecond);
            }
        }

        @Override
        public void onBufferEnd() {
            removeBufferMessage();
            if(videoCacheServer!=null){
                videoCacheServer.getStatistics().onBufferEnd();
            }
        }

        @Override
        public void onPrepareAsync() {
            if(videoCacheServer!=null){
                videoCacheServer.getStatistics().onPrepareAsync();
            }
        }

        @Override
        public void onPrepared() {
            // The decoder type comes from the player selector, with 0 reported when no selector
            // exists.
            if(videoCacheServer!=null){
                MediaPlayerSelector selector = mCommonPlayerController.getMediaPlayerSelector();
                if(selector!=null) {
                    videoCacheServer.getStatistics().onPrepared(selector.getVideoDecoderType());
                } else {
                    videoCacheServer.getStatistics().onPrepared(0);
                }
            }
        }

        @Override
        public void onError(List<OnErrorListener> errorListeners, long playProgressSecond, int what, int extra) {
            removeBufferMessage();
            // The error string is "what,extra", for example what 801 and extra -5 give "801,-5".
            // For what 802, the MTMediaPlayer's decoder error is appended when a selector and
            // player are present.
            String error = what + "," + extra;

            if (what == 802 && mCommonPlayerController.getMediaPlayerSelector() != null
                    && mCommonPlayerController.getMediaPlayerSelector().getMTMediaPlayer() != null) {
                error += "," + mCommonPlayerController.getMediaPlayerSelector().getMTMediaPlayer().getVideoDecoderError();
            }

            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.w(LOG_TAG, "DispatchProxyPlayer onError! what=" + what + ",extra=" + extra + ", error:" + error);
            }
            // Without a cache server there is no ProxyError, so the code below stays 10000.
            ProxyError proxyError = videoCacheServer != null ? videoCacheServer.getStatistics().onError(playProgressSecond, error) : null;
            // Listeners receive this mapped code, not the raw what. It stays 10000 when the cache server
            // reports no proxy error. A proxy 403 or 404 passes through unchanged, any other proxy
            // code of 500 or more becomes 500 (502 → 500), and anything else becomes 888400 (410 →
            // 888400).
            int errorCode = 10000;
            if (proxyError != null && proxyError.isProxyError()) {
                switch (proxyError.getProxyErrorCode()) {
                    case 403:
                        errorCode = 403;
                        break;
                    case 404:
                        errorCode = 404;
                        break;
                    default:
                        errorCode = 888400;
                        if (proxyError.getProxyErrorCode() >= 500) {
                            errorCode = 500;
                        }
                        break;
                }
            }
            // Listeners receive this encoded pair as extra information, not the raw what and
            // extra.
            int extraInfo = ErrorCodeUtils.encodeErrorMsg(what, extra);
            //出错后,删除缓存文件
            if (what == 801 ||
                    what == 802) {
                deleteSaveCacheFile();
            }
            //回调
            for (int i = 0; i < errorListeners.size(); i++) {
                errorListeners.get(i).onError(playProgressSecond, errorCode, extraInfo);
            }
        }

        @Override
        public void seekTo(long fromSecond, long targetSecond, boolean success) {
            removeBufferMessage();
            if(videoCacheServer!=null){
                videoCacheServer.getStatistics().onSeekTo(fromSecond,targetSecond,success);
            }
        }

        @Override
        public void onStop(long stopPlayProgressSecond, long videoDuration, boolean isUserStop) {
            removeBufferMessage();
            // Connect time and stop statistics are only reported for user stops. The MTMediaPlayer
            // connect time is written first, then the Exo one when it is above -1, so with both
            // present the Exo value is the last one written.
            if(isUserStop) {
                MediaPlayerSelector selector = mCommonPlayerController.getMediaPlayerSelector();
                if(selector!=null) {
                    MTMediaPlayer player = selector.getMTMediaPlayer();
                    if(player!=null){
                        PlayerStatistics mediaPlayerStatistics = player.getStatistics();
                        if (mediaPlayerStatistics != null) {
                            if(videoCacheServer!=null)videoCacheServer.getStatistics().refreshConnectTime(mediaPlayerStatistics.getConnect_time());
                        }
                    }
                    MTExoPlayer exoPlayer = selector.getExoPlayer();
                    if(exoPlayer!=null && exoPlayer.getConnectTime() > -1){
                        if(videoCacheServer!=null)videoCacheServer.getStatistics().refreshConnectTime(exoPlayer.getConnectTime());
                    }
                }
                if(videoCacheServer!=null)videoCacheServer.getStatistics().onStopPlay(videoDuration,stopPlayProgressSecond);
            }
        }

        @Override
        public void suspend(MediaPlayerController controller, Object data) {
            // The playlist controller is told to switch before the cache server's listeners are
            // removed. The resume bundle is handed to the server only when the controller provides
            // one.
            if(mProxyPlayListController != null){
                mProxyPlayListController.switchNow();
            }
            removeBufferMessage();
            if (videoCacheServer != null) {
                videoCacheServer.unregisterListeners();
                SSDataStore dataStore = controller.getResumeDataBundle();
                if (dataStore != null) {
                    videoCacheServer.onSuspend(dataStore);
                }
            }
        }

        @Override
        public void onResumeStart(MediaPlayerController controller, Object data) {
            removeBufferMessage();
            MediaPlayerResume mediaPlayerResume = controller.getResumeController();
            // setup(false) keeps the current cache server but rebuilds the play URLs and data
            // source. It throws when playUrlDataSource or its original URL is missing.
            setup(false);
            if (mediaPlayerResume != null) {
                SSDataStore stateStore = mediaPlayerResume.getResumeDataBundle();
                if (stateStore != null) {
                    if (videoCacheServer != null) {
                        videoCacheServer.onResume(stateStore);
                    }
                    // After the server has been given the bundle, its statistics reference is
                    // cleared.
                    stateStore.setVideoStatistics(null);
                }
            }
        }

        @Override
        public void onVideoDestroy(long destroyPlayProgressSecond, long videoDuration) {
            removeBufferMessage();
            if (videoCacheServer != null) {
                videoCacheServer.unregisterListeners();
            }
        }

        @Override
        public void onVideoStarted(boolean isPlayImmediately, boolean isRestart) {
            // Only restarts are reported, with the inner controller's current duration.
            if (isRestart) {
                if(videoCacheServer != null){
                    videoCacheServer.getStatistics().onRestart(mDefaultPlayerController.getDuration());
                }
            }
        }

        @Override
        public void onProgress(long playProgressSecond) {
            if(videoCacheServer != null){
                videoCacheServer.getStatistics().onProgress(playProgressSecond);
            }
        }
    });

    private void removeBufferMessage(){

    }

    @Deprecated
    private void startNetProfiler(String tag, String title, boolean supportDebug) {

    }

    private final OnInnerWillReStartListener mOnInnerWillReStartListener = new OnInnerWillReStartListener(){
        @Override
        public void restart(long errorPlayProgressSecond, long videoDuration, Exception retryException, boolean needSoftDecode, int defaultOptionFlag) {
            if (VideoPlayerLog.isOpen()) {
                Logg.i(LOG_TAG, "restart ...");
            }
            if(videoCacheServer!=null) {
                videoCacheServer.getStatistics().onStopPlay(videoDuration, errorPlayProgressSecond);
                if (retryException != null) {
                    videoCacheServer.getStatistics().recordPlayerException(retryException);
                }
            }
            deleteSaveCacheFile();
            if (needSoftDecode) {
                rollBackToSoftDecode(errorPlayProgressSecond, defaultOptionFlag);
            }
        }
    };


    /**
     * 删除缓存文件
     */
    private void deleteSaveCacheFile() {
        // Does nothing when there is no data source, the cache key is empty or no cache server
        // exists.
        if (playUrlDataSource == null) {
            return;
        }
        String fileKey = playUrlDataSource.getCacheKey();
        if(!TextUtils.isEmpty(fileKey)) {
            if(videoCacheServer!=null) {
                boolean success = videoCacheServer.deleteCache(mApplicationContext,fileKey);
                if (VideoPlayerLog.isOpen()) {
                    VideoPlayerLog.w(LOG_TAG, "deleteSaveCacheFile() " + success);
                }
            }
        }
    }

    private void setup(boolean isReleaseCache) {
        // Precondition: setDataSource must have been called with a source that has an original
        // URL; otherwise this throws NullPointerException.
        if (playUrlDataSource == null || TextUtils.isEmpty(playUrlDataSource.getOriginalUrl())) {
            throw new NullPointerException("playUrlDataSource is null ");
        }
        // dispatchUrl stays null when the dispatch source is missing or its URL is empty, and that
        // null is passed on to VideoDataSource.
        String dispatchUrl = null;
        if (mDispatchUrlDataSource == null || TextUtils.isEmpty(mDispatchUrlDataSource.getDispatchUrl())) {
            if (VideoPlayerLog.isOpen()) {
                if(mDispatchUrlDataSource==null) {
                    VideoPlayerLog.w(LOG_TAG, "WARN!!!setup() -> mDispatchUrlDataSource=" +mDispatchUrlDataSource);
                } else {
                    VideoPlayerLog.w(LOG_TAG, "WARN!!!setup() -> getDispatchUrl()=" +mDispatchUrlDataSource.getDispatchUrl());
                }
            }
        } else {
            dispatchUrl = mDispatchUrlDataSource.getDispatchUrl();
        }
        // With isReleaseCache, the old server's listeners are removed and it is released, forcing
        // a fresh server from VideoCacheManager; without it the existing server is kept.
        if(isReleaseCache){
            if(videoCacheServer != null) {
                videoCacheServer.unregisterListeners();
                videoCacheServer.release();
            }
            videoCacheServer = null;
        }
        if (videoCacheServer == null) {
            videoCacheServer = VideoCacheManager.getVideoCacheServer(mApplicationContext,mDispatchUrlDataSource);
            // A newly obtained server is initialised with the resource's cache directory and size
            // limit before first use.
            videoCacheServer.init(mDispatchProxyResource.getCacheDirectory(), mDispatchProxyResource.getCacheSizeLimit());
        }

        final DispatchCallBack callBack = mDispatchProxyResource.getDispatchCallback();
        videoCacheServer.setDispatchCallback(callBack);
        // The same dispatch callback goes to the cache server and to ChaosCoreService, registered
        // under the original URL.
        ChaosCoreService.getInstance().registerDispatchCallBack(playUrlDataSource.getOriginalUrl(), callBack);

        final VideoDataSource dataSource = new VideoDataSource(playUrlDataSource.getUrl(), dispatchUrl);
        dataSource.setOriginalUrl(playUrlDataSource.getOriginalUrl());
        mDispatchProxyResource.buildStatisticsDataSource(dataSource);
        // The server returns a map from resolution to play URL for the current URL and dispatch
        // URL.
        Map<VideoResolution, String> result = videoCacheServer.getPlayUrl(mApplicationContext, dataSource,playUrlDataSource);
        // The cache key is read before playUrlDataSource is replaced, because the new object is
        // built only from the map and the original URL.
        String fileKey = playUrlDataSource.getCacheKey();
        playUrlDataSource = new PlayerUrlDataSource(result, playUrlDataSource.getOriginalUrl());
        playUrlDataSource.setCacheKey(fileKey);

        if(VideoPlayerLog.isOpen()) {
            VideoPlayerLog.w(LOG_TAG,"playUrlDataSource="+playUrlDataSource);
        }
        mDefaultPlayerController.setDataSource(playUrlDataSource);
        // A rebuilt option is applied only when the resource returns one, so the previous option
        // otherwise stays in effect.
        MediaPlayerOption option = mDispatchProxyResource.rebuildOption();
        if(option != null){
            mDefaultPlayerController.setMediaPlayerOption(option);
        }
        if(videoCacheServer instanceof VideoCacheServer3){
            // The playlist controller is built on the VideoCacheServer3's proxy server and is used
            // for switching and preloading resolutions.
            mProxyPlayListController = new ProxyPlayListController(((VideoCacheServer3)videoCacheServer).getProxyServer());
        }

    }

    //=============================================================================
    // override MediaPlayerController
    //=============================================================================

    @Override
    public void start() {
        boolean isNewDataSource = false;
        PlayerUrlDataSource preUrlDataSource = mCommonPlayerController.getDataSource();
        if (!mDefaultPlayerController.isStopped() && !mDefaultPlayerController.isErrorState()) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d(LOG_TAG, "proxy start check ! dataSource=" + preUrlDataSource + "playUrlDataSource" + playUrlDataSource);
            }
            if (preUrlDataSource == null || playUrlDataSource == null) {
                isNewDataSource = true;
            } else {
                final String preUrl = PlayerUrlDataSource.getUrlWithoutParams(preUrlDataSource.getOriginalUrl());
                final String newUrl = PlayerUrlDataSource.getUrlWithoutParams(playUrlDataSource.getOriginalUrl());
                isNewDataSource = !preUrl.equals(newUrl);
                if (VideoPlayerLog.isOpen() && isNewDataSource) {
                    VideoPlayerLog.d(LOG_TAG, "proxy url1=" + preUrl + ",url2=" + newUrl);
                }
            }
        } else {
            isNewDataSource = true;
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d(LOG_TAG, "proxy need set new dataSource : " + mDefaultPlayerController.getPlayerStateLog());
            }
        }

        if (isNewDataSource) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d(LOG_TAG, "proxy start with new dataSource ! player state is " + mDefaultPlayerController.getPlayerStateLog());
            }
            // A running player is first taken out of background play and stopped before the new
            // source is set up.
            if (!mDefaultPlayerController.isStopped()) {
                ResumeController.stopBackgroundPlay(mDefaultPlayerController);
                if (VideoPlayerLog.isOpen()) {
                    VideoPlayerLog.d(LOG_TAG, "proxy start with new dataSource , but need stop first !");
                }
                mDefaultPlayerController.stop();
            }
            registerListener();
            // setup(true) releases the current cache server, so each new source gets a fresh
            // server.
            setup(true);
        }
        // Reached on both paths: an unchanged source simply resumes on the inner controller.
        mDefaultPlayerController.start();
    }

    @Override
    public boolean pause() {
        return mDefaultPlayerController.pause();
    }

    @Override
    public boolean stop() {
        // The playlist controller is stopped before the inner player.
        if(mProxyPlayListController != null) {
            mProxyPlayListController.stop();
        }
        return mDefaultPlayerController.stop();
    }

    @Override
    public boolean stop(boolean clearDateSource) {
        return mDefaultPlayerController.stop(clearDateSource);
    }

    @Override
    public boolean reset() {
        if(mProxyPlayListController != null) {
            mProxyPlayListController.stop();
        }
        return mDefaultPlayerController.reset();
    }

    @Override
    public void seekTo(long msec, boolean isForce) {
        // The playlist controller switches before the seek is passed on.
        if(mProxyPlayListController != null) {
            mProxyPlayListController.switchNow();
        }
        removeBufferMessage();
        mDefaultPlayerController.seekTo(msec, isForce);
    }

    @Override
    public void setDataSource(UrlDataSource dataSource) {
        mDefaultPlayerController.setDataSource(dataSource);
        // Reads back the inner controller's PlayerUrlDataSource, so later calls to setup and start
        // use the inner controller's version of the source.
        playUrlDataSource = mCommonPlayerController.getDataSource();
    }

    @Override
    public void setExactSeekEnable(boolean enable) {
        mDefaultPlayerController.setExactSeekEnable(enable);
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
    public void setVolume(float volume) {
        mDefaultPlayerController.setVolume(volume);
    }

    @Override
    public void setLoopMode(int isLoop) {
        mDefaultPlayerController.setLoopMode(isLoop);
    }

    @Override
    public void setAutoPlayPrepared(boolean preparedPlayAutomatic) {
        mDefaultPlayerController.setAutoPlayPrepared(preparedPlayAutomatic);
    }

    @Override
    public void setResumeToPlaySupport(boolean enable) {
        mDefaultPlayerController.setResumeToPlaySupport(enable);

        // Keeps the mCallback registration for resume-state events in step with the resume support
        // flag.
        if (enable) {
            mDefaultPlayerController.getListenerManager().addOnResumeStateListener(mCallback);
        } else {
            mDefaultPlayerController.getListenerManager().removeOnResumeStateListener(mCallback);
        }
    }

    @Override
    public void setMediaPlayerOption(MediaPlayerOption playerOption) {
        mDefaultPlayerController.setMediaPlayerOption(playerOption);
    }

    @Override
    public void setScreenAlwaysLight(boolean alwaysLight) {
        mDefaultPlayerController.setScreenAlwaysLight(alwaysLight);
    }

    @Override
    public void setDebug(boolean isDebug) {
        mDefaultPlayerController.setDebug(isDebug);
    }

    @Override
    public void setMediaType(int mediaType) {
        mDefaultPlayerController.setMediaType(mediaType);
    }

    @Override
    public void deleteCache() {
        // Removes only the cache entry for the current cache key, and only when a cache server
        // exists.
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
    public boolean getCurrentVideoScreen(Bitmap outBitmap) {
        return mDefaultPlayerController.getCurrentVideoScreen(outBitmap);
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
    public MediaPlayerView getPlayerView() {
        return mDefaultPlayerController.getPlayerView();
    }

    @Override
    public boolean isPlayedOnce() {
        return mDefaultPlayerController.isPlayedOnce();
    }

    @Override
    public ListenerManager getListenerManager() {
        return mDefaultPlayerController.getListenerManager();
    }

    @Override
    public int getPlayedCount() {
        return mDefaultPlayerController.getPlayedCount();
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
    public void setPlaybackRate(float playbackRate) {
        mDefaultPlayerController.setPlaybackRate(playbackRate);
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

    @Override
    public int getMediaPlayerControllerType() {
        // Returns the type fixed in the constructor after any downgrade, even after a rollback to
        // soft decoding has replaced the inner controller.
        return mMediaPlayerType;
    }

    @Override
    public int getVideoDecoderType() {
        return mDefaultPlayerController.getVideoDecoderType();
    }

    @Override
    public HashMap<String, Object> getVideoStatistics(int reportType, boolean clearData) {
        // Returns null without a cache server. The report is read before the statistics are reset,
        // so clearData still returns the data it clears.
        if(videoCacheServer!=null){
            OnVideoStatistics onVideoStatistics = videoCacheServer.getStatistics();
            HashMap<String,Object> map = onVideoStatistics.getVideoReport(reportType);
            if(clearData){
                onVideoStatistics.reset();
            }
            return map;
        }
        return null;
    }

    @Override
    public boolean updateVideoResolution(VideoResolution videoResolution) {
        // A preload duration of 0 never takes the preload path, so the resolution switches
        // directly on the inner controller.
        return updateVideoResolution(videoResolution, 0);
    }

    @Override
    public VideoResolution currentVideoResolution() {
        return mDefaultPlayerController.currentVideoResolution();
    }

    public Long getStatisticsTotalPlayTime(){
        // Reports 0 when no cache server exists.
        if(videoCacheServer != null) {
            return videoCacheServer.getStatistics().getTotalPlayTime();
        }
        return 0L;
    }

    public Long getStatisticsPlayTimeAndReset(long defaultTime){
        // Without a cache server, this returns 0, not defaultTime.
        if(videoCacheServer != null) {
            return videoCacheServer.getStatistics().getAndResetPlayTime(defaultTime);
        }
        return 0L;
    }

    public OnVideoStatistics getStatisticsObject(){
        if(videoCacheServer != null) {
            return videoCacheServer.getStatistics();
        }
        return null;
    }

    public boolean updateVideoResolution(VideoResolution videoResolution, int preloadDuration) {
        // The requested resolution must be a key in the current resolution-to-URL map. The
        // variable named originalUrl holds the dispatch URL.
        boolean hasResolution = playUrlDataSource != null && playUrlDataSource.getUrlToPlayMap() != null && playUrlDataSource.getUrlToPlayMap().containsKey(videoResolution);
        final String originalUrl = mDispatchUrlDataSource != null ? mDispatchUrlDataSource.getDispatchUrl() : null;
        // Preloading is used only when all of these hold: the player is running, the resolution is
        // available, a playlist controller exists, a dispatch URL is set and preloadDuration is
        // positive. Otherwise this falls through to a direct switch.
        if(!mDefaultPlayerController.isStopped() && hasResolution && mProxyPlayListController != null && originalUrl != null && preloadDuration > 0){
            // The current position is cast to int milliseconds. preloadDuration is passed with and
            // without an extra 2000: 3000 gives 5000 and 3000. The runnable handed over performs
            // the actual switch on the inner controller.
            return mProxyPlayListController.startPreload(originalUrl,videoResolution, (int) mDefaultPlayerController.getCurrentPlayTimeMs(), preloadDuration + 2000, preloadDuration, new Runnable() {
                @Override
                public void run() {
                    mDefaultPlayerController.updateVideoResolution(videoResolution);
                }
            });
        }
        return mDefaultPlayerController.updateVideoResolution(videoResolution);
    }


    public List<VideoResolution> getSupportVideoResolutionList(String originalUrlWithParams) {
        // A null URL, or one that Request.fromVideoData cannot turn into a builder, yields a
        // single-element list holding VIDEO_720.
        if(originalUrlWithParams == null){
            return Collections.singletonList(VideoResolution.VIDEO_720);
        }
        final Request.RequestBuilder builder = Request.fromVideoData(originalUrlWithParams);
        if (builder == null) {
            return Collections.singletonList(VideoResolution.VIDEO_720);
        }
        Request request = builder.build();
        return request.getAllSupportVideoResolutionList();
    }

    @Override
    public void setAudioFocusControlEnable(boolean enable) {
        mDefaultPlayerController.setAudioFocusControlEnable(enable);
    }
}
