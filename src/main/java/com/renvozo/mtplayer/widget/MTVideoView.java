/*
 * Hosts video playback inside a FrameLayout that stacks a render view at the bottom, a cover
 * ImageView above it and, when configured from XML, an inflated controller on top. An
 * MTVideoPlayer is created lazily by start(), or adopted from PlayerHolder when a player for the
 * same path was parked there by enterBackGround. Settings given before the player or render view
 * exists are cached in fields. createVideoPlayer and setRenderView replay them, so they survive
 * recreation. The player reports every event back to this view, which updates the controller and
 * cover, then forwards the event to the caller's listener. The usual order is setVideoPath, then
 * start(), then stopPlayback() or reset().
 */
package com.renvozo.mtplayer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.mtplayer.IDownloader;
import com.renvozo.mtplayer.IMediaPlayer;
import com.renvozo.mtplayer.IReleaseHandler;
import com.renvozo.mtplayer.MTDecoderConfig;
import com.renvozo.mtplayer.MTMediaPlayer;
import com.renvozo.mtplayer.MTPlayerFactory;
import com.renvozo.mtplayer.PlayStatisticsFetcher;
import com.renvozo.mtplayer.R;
import com.renvozo.mtplayer.gles.AlphaVideoGLRender;
import com.renvozo.mtplayer.utils.PlayerHolder;

/**
 * Implements every player callback interface itself so initListeners can register this single
 * object for all of them; each callback adjusts controller or cover and forwards to the matching
 * external listener field.
 */
public class MTVideoView extends FrameLayout implements IMediaController.MediaPlayerControl,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnIsBufferingListener,
        IMediaPlayer.OnBufferingProgressListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnNativeInvokeListener,
        IMediaPlayer.OnPlayStateChangeListener {
    /**
     * Values consumed by setRender; any value not matching 1 to 4, including 0 and unknown
     * numbers, falls through to a MediaSurfaceView.
     */
    public static final int RENDER_SURFACEVIEW = 0;
    public static final int RENDER_TEXTUREVIEW = 1;
    public static final int RENDER_GLSURFACEVIEW = 2;
    public static final int RENDER_ALPHA_GLSURFACEVIEW = 3;
    public static final int RENDER_ALPHA_TEXTUREVIEW = 4;

    private String mPath;
    private MTVideoPlayer mVideoPlayer;

    /**
     * Fraction of this view's height, measured from the top, in which a touch on the controller
     * toggles pause and resume; with the default 0 no touch inside the view qualifies.
     */
    private float mTouchShowControllerArea = 0;
    private View mControllerView;
    private IMediaController mController;

    private ImageView mCoverView;

    /**
     * Requested type; start() compares it with the attached render view's type and rebuilds the
     * render view on a mismatch, which is how a deferred setRender takes effect.
     */
    private int mRenderViewType;
    private IRenderView mRenderView;
    /**
     * These fields hold settings so they outlive the player and render view: createVideoPlayer
     * replays the player settings, and setRenderView replays rotation, padding, layout mode,
     * visibility and size.
     */
    private int mNativeLogLevel = 8;
    /**
     * Last size and sample aspect ratio from onVideoSizeChanged; zero until the first report and
     * not cleared by stop or reset.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private int mVideoSarNum = 0;
    private int mVideoSarDen = 0;
    private long mMaxLoadingTime = 0;
    private float mPlaybackRate = 1f;
    private float mAudioVolume = 1.0f;
    /**
     * mVideoDegree records the rotation the player reported even with auto-rotate off, while
     * mRotationDegree is what was last applied to the render view.
     */
    private int mVideoDegree = 0;
    private int mRotationDegree = 0;
    private boolean mAutoRotate = true;
    /**
     * Paddings reported by the player, kept apart from the applied mWidthPadding/mHeightPadding so
     * a width report can be combined with the last height report and vice versa.
     */
    private int mVideoWidthPadding = 0;
    private int mVideoHeightPadding = 0;
    private int mWidthPadding = 0;
    private int mHeightPadding = 0;
    private boolean mAutoPadding = true;
    private boolean mLooping = false;
    private boolean mAutoPlay = true;
    private boolean mHardRealTime = false;
    /**
     * Raised by a seek issued in playback state and cleared by onSeekComplete or onError; while
     * set, buffering-finished signals leave the controller's buffering indicator visible.
     */
    private boolean mSeeking = false;
    private boolean mRenderVisible = true;
    private boolean mScreenOnWhilePlaying = false;
    private int mLayoutMode = 1;
    /**
     * Only positive sizes are replayed onto a new render view, so the default MATCH_PARENT, which
     * is negative, is never reapplied.
     */
    private int mLayoutWidth = LayoutParams.MATCH_PARENT;
    private int mLayoutHeight = LayoutParams.MATCH_PARENT;
    private int mStreamType = 0;
    private MTPlayerFactory mPlayerFactory;
    private IDownloader mDownloader;
    private boolean mIgnoreVideoSAR = false;
    /**
     * The view's own decoder config used when a player is built; setDecoderConfigCopyFrom copies
     * values into it instead of keeping the caller's object.
     */
    private MTDecoderConfig mtDecoderConfig = new MTDecoderConfig();
    private long mSeekAdjustBufferTime = 300;
    /**
     * When true, release() also detaches and forgets the render view, so the next start() builds a
     * new one.
     */
    private boolean removeRenderViewOnStop = true;

    private MTPlayerInterceptor mPlayerInterceptor;
    private IMediaPlayer.OnIsBufferingListener mOnIsBufferingListener;
    private IMediaPlayer.OnBufferingProgressListener mOnBufferingProgressListener;
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private OnPlayerRollbackListener mOnPlayerRollbackListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnNativeInvokeListener mOnNativeInvokeListener;
    private IMediaPlayer.OnPlayStateChangeListener mOnPlayStateChangeListener;
    /**
     * Called with this view each time start() actually starts playback, not when the player was
     * already playing.
     */
    private View.OnClickListener mOnPlayListener;

    public MTVideoView(Context context) {
        super(context);
        init(context, null);
    }

    public MTVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Reads XML attributes only; a view built in code without attrs gets no cover view, so
     * setCoverVisible does nothing and refreshCover returns null.
     */
    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MTVideoView);
            mScreenOnWhilePlaying = a.getBoolean(R.styleable.MTVideoView_keep_screen_on_while_playing, false);
            int renderViewType = a.getInt(R.styleable.MTVideoView_render_view, -1);
            // -1 means the attribute is absent; then no render view is made here and start()
            // creates one from mRenderViewType, which defaults to 0, a surface view.
            if (renderViewType > -1) {
                setRender(context, renderViewType);
            }
            // Adding order sets stacking: the render view sits at index 0, the cover goes above
            // it, and the controller view, added next, ends up on top.
            mCoverView = new ImageView(context);
            addView(mCoverView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mCoverView.setVisibility(GONE);
            int resId = a.getResourceId(R.styleable.MTVideoView_media_controller_layout, 0);
            if (resId != 0) {
                loadMediaControllerView(context, resId);
            }
            mTouchShowControllerArea = a.getFloat(R.styleable.MTVideoView_touch_show_controller_area, 0);
            a.recycle();
        }
    }

    private void init(Context context, AttributeSet attrs) {
        // The application context, not the passed activity context, is handed to MTMediaPlayer,
        // and this happens before any child view is built.
        MTMediaPlayer.setContext(context.getApplicationContext());
        initView(context, attrs);
        // A controller inflated from the XML attribute is wrapped in an MTMediaController only
        // now, after initView has already added its view.
        if (mControllerView != null) {
            setMediaControllerView(mControllerView);
        }
    }

    /**
     * Builds the player, then replays each cached setting through the public setters; those
     * setters now see a non-null mVideoPlayer and forward the value, so the assignment must come
     * first.
     */
    private void createVideoPlayer() {
        mVideoPlayer = new MTVideoPlayer(mPlayerFactory, mtDecoderConfig);
        mVideoPlayer.setIgnoreVideoSAR(mIgnoreVideoSAR);
        initListeners(mVideoPlayer);
        if (mRenderView != null) {
            mVideoPlayer.setRenderView(mRenderView);
        }
        mVideoPlayer.setScreenOnWhilePlaying(mScreenOnWhilePlaying);
        setNativeLogLevel(mNativeLogLevel);
        setStreamType(mStreamType);
        setMaxLoadingTime(mMaxLoadingTime);
        setPlaybackRate(mPlaybackRate);
        setAudioVolume(mAudioVolume);
        setLooping(mLooping);
        setAutoPlay(mAutoPlay);
        setHardRealTime(mHardRealTime);
        setDownloader(mDownloader);
        setSeekAdjustBufferTime(mSeekAdjustBufferTime);
    }

    /**
     * Used both for new players and for players adopted from PlayerHolder, so an adopted player
     * reports to this view; rollback listener and interceptor are the caller's objects passed
     * through unchanged.
     */
    private void initListeners(MTVideoPlayer videoPlayer) {
        videoPlayer.setPlayerRollbackListener(mOnPlayerRollbackListener);
        videoPlayer.setPlayerInterceptor(mPlayerInterceptor);
        videoPlayer.setOnPreparedListener(this);
        videoPlayer.setOnIsBufferingListener(this);
        videoPlayer.setOnSeekCompleteListener(this);
        videoPlayer.setOnCompletionListener(this);
        videoPlayer.setOnInfoListener(this);
        videoPlayer.setOnErrorListener(this);
        videoPlayer.setOnVideoSizeChangedListener(this);
        videoPlayer.setOnNativeInvokeListener(this);
        videoPlayer.setOnPlayStateChangeListener(this);
        videoPlayer.setOnBufferingUpdateListener(this);
    }

    public void setMediaPlayerFactory(MTPlayerFactory mediaPlayerFactory) {
        mPlayerFactory = mediaPlayerFactory;
    }

    public void setIgnoreVideoSAR(boolean mIgnoreVideoSAR) {
        this.mIgnoreVideoSAR = mIgnoreVideoSAR;
    }

    public boolean getIgnoreVideoSAR() {
        return mIgnoreVideoSAR;
    }

    public int getRenderViewType() {
        return mRenderViewType;
    }

    public IRenderView getRenderView() {
        return mRenderView;
    }

    /**
     * 设置渲染View，光是这么设置的view实际不会马上生效，在调用start()之后才会真正创建
     *
     * @param applyRightNow  是否需要马上设置，而不是等到{@link #start()}才设置
     */
    public void setRender(Context context, int renderViewType, boolean applyRightNow) {
        // With false only the type is stored; any attached render view stays until start() sees
        // the type mismatch and replaces it.
        if (!applyRightNow) {
            mRenderViewType = renderViewType;
            return;
        }
        setRender(context, renderViewType);
    }

    /**
     * Example: type 3 yields a MediaGLSurfaceView with an AlphaVideoGLRender, type 4 a
     * MediaGLTextureView, and 7 a MediaSurfaceView while mRenderViewType still records 7.
     */
    public void setRender(Context context, int renderViewType) {
        IRenderView renderView;
        if (renderViewType == RENDER_GLSURFACEVIEW) {
            renderView = new MediaGLSurfaceView(context);
        } else if (renderViewType == RENDER_ALPHA_GLSURFACEVIEW) {
            renderView = new MediaGLSurfaceView(context, new AlphaVideoGLRender());
        } else if (renderViewType == RENDER_TEXTUREVIEW) {
            renderView = new MediaTextureView(context);
        } else if (renderViewType == RENDER_ALPHA_TEXTUREVIEW) {
            renderView = new MediaGLTextureView(context);
        } else {
            renderView = new MediaSurfaceView(context);
        }
        this.mRenderViewType = renderViewType;
        setRenderView(context, renderView);
    }

    /**
     * The player's display is cleared before the old render view is removed; the new view is then
     * attached and handed to the player if one exists.
     */
    public void setRenderView(Context context, IRenderView renderView) {
        if (mRenderView != null) {
            if (mVideoPlayer != null) {
                mVideoPlayer.setDisplay(null);
            }

            View renderUIView = (View) mRenderView;
            mRenderView = null;
            removeView(renderUIView);
        }

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        // Index 0 keeps the render view beneath the cover and controller.
        addView((View) renderView, 0, lp);
        mRenderView = renderView;

        if (mVideoPlayer != null) {
            mVideoPlayer.setRenderView(renderView);
        }
        // Cached view settings are reapplied so a replacement render view matches the previous
        // one; rotation and padding also request a forced refresh.
        setVideoRotation(mRotationDegree);
        setVideoPadding(mWidthPadding, mHeightPadding);
        setLayoutMode(mLayoutMode);
        setRenderVisible(mRenderVisible);
        // Only explicit positive sizes are reapplied; MATCH_PARENT and WRAP_CONTENT are negative
        // and skipped.
        if (mLayoutWidth > 0 && mLayoutHeight > 0) {
            setLayoutParams(mLayoutWidth, mLayoutHeight);
        }
    }

    /**
     * The value is remembered even with no render view and applied later by setRenderView.
     */
    public void setRenderVisible(boolean renderVisible) {
        mRenderVisible = renderVisible;
        if (mRenderView != null) {
            ((View) mRenderView).setVisibility(mRenderVisible ? VISIBLE : GONE);
        }
    }

    /**
     * 获取解码器配置的拷贝，用于调用方直接修过解码器配置
     */
    public MTDecoderConfig getDecoderConfigCopy() {
        // Before a player exists the copy comes from the view's own config; afterwards the player
        // supplies it.
        if (mVideoPlayer == null) {
            return new MTDecoderConfig().copyFrom(mtDecoderConfig);
        } else {
            return mVideoPlayer.getDecoderConfigCopy();
        }
    }

    /**
     * 设置解码器配置，注意：调用方如果要修改配置，需要自行备份原始配置，在修改配置之后再调用此方法
     */
    public void setDecoderConfigCopyFrom(MTDecoderConfig decoderConfig) {
        // The view's own config is updated too, so a player recreated after release starts with
        // the same values.
        mtDecoderConfig.copyFrom(decoderConfig);
        if (mVideoPlayer != null) {
            mVideoPlayer.setDecoderConfigCopyFrom(decoderConfig);
        }
    }

    public void setLutImage(Bitmap bitmap) {
        // Only MediaGLSurfaceView render types take the lookup image; other types ignore the
        // bitmap, and it is not stored for a later render view.
        if (mRenderView instanceof MediaGLSurfaceView) {
            ((MediaGLSurfaceView) mRenderView).setLutImage(bitmap);
        }
    }

    private void loadMediaControllerView(Context context, int resId) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the root layout params from XML; addView then gives
        // the view FrameLayout's default params.
        mControllerView = mInflater.inflate(resId, null);
        addView(mControllerView);
    }

    public void setMediaControllerView(View controllerView) {
        setMediaController(new MTMediaController(controllerView));
    }

    /**
     * The flag is inverted before reaching the controller: playNow true sends false, playNow false
     * sends true.
     */
    public void updatePausePlay(boolean playNow) {
        if (mController == null) {
            return;
        }
        if (playNow) {
            mController.updatePausePlay(false);
        } else {
            mController.updatePausePlay(true);
        }
    }

    /**
     * Null removes the inflated controller view only when one came from XML; a non-null controller
     * starts enabled only if a player is already in playback state, and onPrepared enables it
     * otherwise.
     */
    public void setMediaController(IMediaController mediaController) {
        if (mediaController == null && mControllerView != null) {
            mController = null;
            removeView(mControllerView);
            return;
        }
        mController = mediaController;
        if (mController != null) {
            mController.setMediaPlayer(this);
            mController.setEnabled(mVideoPlayer != null && mVideoPlayer.isInPlaybackState());

            mController.setOnTouchListener(onMediaControllerTouchListener);
        }
    }

    public void setTouchShowControllerArea(float touchShowControllerArea) {
        this.mTouchShowControllerArea = touchShowControllerArea;
    }

    /**
     * Only stores the path; nothing loads until start().
     */
    public void setVideoPath(String path) {
        this.mPath = path;
    }

    /**
     * The uri must be non-null because toString is called on it.
     */
    public void setVideoUri(Uri uri) {
        this.mPath = uri.toString();
    }

    public String getVideoPath() {
        return mPath;
    }

    /**
     * Shows the cover and returns it so the caller can set an image; null when the view was built
     * without XML attributes.
     */
    public ImageView refreshCover() {
        setCoverVisible(true);
        return mCoverView;
    }

    public void setCoverVisible(boolean visible) {
        if (mCoverView != null) {
            mCoverView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * First tries to adopt a parked player for the same path, then creates one if still missing.
     * With a null path the player is still created but nothing plays. The render view is rebuilt
     * when missing or of another type, and playback starts unless the player is already playing
     * and not complete.
     */
    @Override
    public void start() {
        restoreBackGroundPlay();

        if (mVideoPlayer == null) {
            createVideoPlayer();
        }

        if (mPath != null) {
            if (mRenderView == null || mRenderView.getRenderViewType() != mRenderViewType) {
                setRender(getContext(), mRenderViewType);
            }
            // Example: mid-playback the whole block is skipped; when paused, stopped or completed
            // the data source is set again and start is called, and a completed state also hides
            // the cover that onCompletion showed.
            if (!(mVideoPlayer.isPlaying() && !mVideoPlayer.isPlayComplete())) {
                if (mVideoPlayer.isPlayComplete()) {
                    setCoverVisible(false);
                }
                mVideoPlayer.setDataSource(mPath);
                mVideoPlayer.start();
                if (mOnPlayListener != null) {
                    mOnPlayListener.onClick(this);
                }
                if (mController != null) {
                    mController.refreshAllState(true);
                    // If the player already reports buffering right after start, the controller
                    // shows its indicator at progress 0.
                    if (mVideoPlayer.isBuffering()) {
                        mController.updateBufferingProgress(0);
                    }
                }
            }
        }
    }

    @Override
    public boolean pause() {
        if (mVideoPlayer != null && mVideoPlayer.isInPlaybackState()) {
            mVideoPlayer.pause();
            if (mController != null) {
                mController.refreshAllState(false);
            }
            return true;
        }
        return false;
    }

    @Override
    public long getDuration() {
        // Without a player the query methods below report 0 or false, while isStopped reports
        // true, so a view never started counts as stopped.
        if (mVideoPlayer != null) {
            return mVideoPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        if (mVideoPlayer != null) {
            return mVideoPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        if (mVideoPlayer != null) {
            return mVideoPlayer.isPlaying();
        }
        return false;
    }

    public boolean isStopped() {
        if (mVideoPlayer != null) {
            return mVideoPlayer.isStopped();
        }
        return true;
    }

    @Override
    public void seekTo(long pos) {
        seekTo(pos, false);
    }

    /**
     * mSeeking is raised only in playback state; an earlier seek still reaches the player but will
     * not hold the buffering indicator open.
     */
    public void seekTo(long pos, boolean shouldShowFirstImage) {
        if (mVideoPlayer != null) {
            if (mVideoPlayer.isInPlaybackState()) {
                mSeeking = true;
            }
            mVideoPlayer.seekTo(pos, shouldShowFirstImage);
        }
    }

    /**
     * Stops the player but keeps the object; callers follow with release or reset. The controller
     * is hidden and the cover shown even without a player.
     */
    private void stop() {
        if (mVideoPlayer != null) {
            mVideoPlayer.stop();
        }
        resetView();
    }

    private void resetView() {
        if (mController != null) {
            mController.updatePausePlay(false);
            mController.hide();
        }
        setCoverVisible(true);
    }

    /**
     * The reference is dropped even when null, so the next start() builds a new player from the
     * cached settings through createVideoPlayer.
     */
    private void release(IReleaseHandler releaseHandler) {
        if (mVideoPlayer != null) {
            mVideoPlayer.release(releaseHandler);
        }
        mVideoPlayer = null;

        if (removeRenderViewOnStop && mRenderView != null) {
            View renderUIView = (View) mRenderView;
            removeView(renderUIView);
            mRenderView = null;
        }
    }

    public void stopPlayback() {
        stopPlayback(null);
    }

    /**
     * Full teardown: stop plus release, which may also drop the render view depending on
     * removeRenderViewOnStop.
     */
    public void stopPlayback(IReleaseHandler releaseHandler) {
        stop();
        release(releaseHandler);
    }

    public void reset() {
        reset(null);
    }

    /**
     * Unlike stopPlayback the player object is kept and reset; without a player stop is skipped,
     * so controller and cover stay as they are. The render view is rebuilt with the same type only
     * if one was attached.
     */
    public void reset(IReleaseHandler releaseHandler) {
        if (mVideoPlayer != null) {
            stop();
            mVideoPlayer.reset(releaseHandler);
        }
        if (mRenderView != null) {
            setRender(getContext(), mRenderViewType);
        }
    }

    /**
     * Runs only for MediaGLSurfaceView render types, including the alpha GL type; otherwise the
     * runnable is not run.
     */
    public void runOnGLSync(Runnable runnable) {
        if (mRenderView != null && mRenderView instanceof MediaGLSurfaceView) {
            ((MediaGLSurfaceView) mRenderView).runOnGLSync(runnable);
        }
    }

    /**
     * Cached and forwarded; createVideoPlayer replays it, including a null.
     */
    public void setDownloader(IDownloader downloader) {
        mDownloader = downloader;
        if (mVideoPlayer != null) {
            mVideoPlayer.setDownloader(downloader);
        }
    }

    /**
     * The controller is enabled and shown before the caller's listener runs.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (mController != null) {
            mController.setEnabled(true);
            mController.show();
        }

        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(mp);
        }
    }

    @Override
    public void onIsBuffering(IMediaPlayer mp, boolean isBuffering) {
        if (mController != null) {
            if (isBuffering) {
                mController.updateBufferingProgress(1);
            } else if (!mSeeking) {
                //Seeking模式阻止消失，直到seek完成才消失
                mController.dismissBufferingProgress();
            }
        }

        if (mOnIsBufferingListener != null) {
            mOnIsBufferingListener.onIsBuffering(mp, isBuffering);
        }
    }

    /**
     * The external listener runs first and could call stopPlayback, so the player is read into a
     * local afterward; the indicator is dismissed only if the player is no longer buffering,
     * otherwise a later onIsBuffering(false) does it.
     */
    @Override
    public void onSeekComplete(IMediaPlayer mp, boolean precise) {
        if (mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener.onSeekComplete(mp, precise);
        }
        mSeeking = false;

        final MTVideoPlayer player = mVideoPlayer;
        if (mController != null && player != null && !player.isBuffering()) {
            mController.dismissBufferingProgress();
        }
    }

    /**
     * External listeners are kept on the view, not on the player, so they survive player
     * recreation; each setter replaces the previous one and null detaches it.
     */
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener aFormerListener) {
        this.mOnCompletionListener = aFormerListener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener aFormerListener) {
        this.mOnErrorListener = aFormerListener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener aFormerListener) {
        this.mOnPreparedListener = aFormerListener;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener aFormerListener) {
        this.mOnSeekCompleteListener = aFormerListener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener anFormerListener) {
        this.mOnInfoListener = anFormerListener;
    }

    public void setOnNativeInvokeListener(IMediaPlayer.OnNativeInvokeListener aFormerListener) {
        this.mOnNativeInvokeListener = aFormerListener;
    }

    public void setOnPlayStateChangeListener(IMediaPlayer.OnPlayStateChangeListener aFormerListener) {
        this.mOnPlayStateChangeListener = aFormerListener;
    }

    public void setOnIsBufferingListener(IMediaPlayer.OnIsBufferingListener aFormerListener) {
        this.mOnIsBufferingListener = aFormerListener;
    }

    public void setOnPlayListener(OnClickListener anFormerListener) {
        this.mOnPlayListener = anFormerListener;
    }

    /**
     * A caller listener returning true skips showing the cover and resetting the play button; the
     * method returns true in either case.
     */
    @Override
    public boolean onCompletion(IMediaPlayer mp) {
        if (mOnCompletionListener != null && mOnCompletionListener.onCompletion(mp)) {
            return true;
        }
        setCoverVisible(true);
        if (mController != null) {
            mController.updatePausePlay(false);
        }
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        switch (what) {
            case 4:
                // 视频旋转角度
                mVideoDegree = extra;
                // A zero report is recorded in mVideoDegree but not applied to the render view.
                if (mAutoRotate && extra != 0) {
                    setVideoRotation(extra);
                }
                break;
            case 10:
                // 视频宽度填充
                mVideoWidthPadding = extra;
                if (mAutoPadding && extra != 0) {
                    // Example: a width report of 16 after a height report of 8 applies padding
                    // (16, 8).
                    setVideoPadding(extra, mVideoHeightPadding);
                }
                break;
            case 11:
                // 视频高度填充
                mVideoHeightPadding = extra;
                if (mAutoPadding && extra != 0) {
                    setVideoPadding(mVideoWidthPadding, extra);
                }
                break;
            default:
                break;
        }

        if (mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra)) {
            return true;
        }

        // 开始渲染画面时隐藏封面
        if (what == 2) {
            setCoverVisible(false);
        }

        return false;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        mSeeking = false;

        if (mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra)) {
            return true;
        }

        //以下错误码不重置界面
        if (what != 802 && what != 807) {
            resetView();
        }

        return false;
    }

    @Override
    public boolean onNativeInvoke(int what, Bundle args) {
        if (mOnNativeInvokeListener != null) {
            return mOnNativeInvokeListener.onNativeInvoke(what, args);
        }
        return false;
    }

    /**
     * The state is forwarded first; for state 0 the buffering indicator is also dismissed.
     */
    @Override
    public void onPlayStateChange(int newState) {
        if (mOnPlayStateChangeListener != null) {
            mOnPlayStateChangeListener.onPlayStateChange(newState);
        }
        if (newState == 0 && mController != null) {
            mController.dismissBufferingProgress();
        }
    }

    /**
     * With no player or a null bitmap, returns false without touching the player.
     */
    public boolean takeScreenshot(Bitmap bmp) {
        if (mVideoPlayer != null && bmp != null) {
            return mVideoPlayer.takeScreenShot(bmp);
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        mVideoWidth = width;
        mVideoHeight = height;
        mVideoSarNum = sar_num;
        mVideoSarDen = sar_den;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getVideoWith() {
        return mVideoWidth;
    }

    public int getVideoSarNum() {
        return mVideoSarNum;
    }

    public int getVideoSarDen() {
        return mVideoSarDen;
    }

    /**
     * Each setter below stores the value and forwards it only when a player exists; the stored
     * value reaches later players through createVideoPlayer.
     */
    public void setNativeLogLevel(int nativeLogLevel) {
        mNativeLogLevel = nativeLogLevel;
        if (mVideoPlayer != null) {
            mVideoPlayer.setNativeLogLevel(nativeLogLevel);
        }
    }

    public void setStreamType(int streamType) {
        mStreamType = streamType;
        if (mVideoPlayer != null) {
            mVideoPlayer.setStreamType(streamType);
        }
    }

    public void setMaxLoadingTime(long maxLoadingTime) {
        mMaxLoadingTime = maxLoadingTime;
        if (mVideoPlayer != null) {
            mVideoPlayer.setMaxLoadingTime(maxLoadingTime);
        }
    }

    public void setPlaybackRate(float playbackRate) {
        mPlaybackRate = playbackRate;
        if (mVideoPlayer != null) {
            mVideoPlayer.setPlaybackRate(playbackRate);
        }
    }

    public void setAudioVolume(float volume) {
        mAudioVolume = volume;
        if (mVideoPlayer != null) {
            mVideoPlayer.setAudioVolume(volume);
        }
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mVideoPlayer != null) {
            mVideoPlayer.setLooping(looping);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        if (mVideoPlayer != null) {
            mVideoPlayer.setAutoPlay(autoPlay);
        }
    }

    public void setHardRealTime(boolean hardRealTime) {
        mHardRealTime = hardRealTime;
        if (mVideoPlayer != null) {
            mVideoPlayer.setHardRealTime(hardRealTime);
        }
    }

    /**
     * 请求立马刷新画面
     */
    public void requestForceRefresh() {
        // Read into a local so the null check and the call use the same player.
        MTVideoPlayer player = mVideoPlayer;
        if (player != null) {
            player.requestForceRefreshNow();
        }
    }

    public void setAutoRotate(boolean autoRotate) {
        mAutoRotate = autoRotate;
    }

    /**
     * Stored even without a render view and reapplied by setRenderView; a refresh is requested so
     * the change shows at once.
     */
    public void setVideoRotation(int degree) {
        mRotationDegree = degree;
        if (mRenderView != null) {
            mRenderView.setVideoRotation(degree);
            requestForceRefresh();
        }
    }

    /**
     * Flip is not cached, so it is lost whenever the render view is replaced.
     */
    public void setVideoFlip(boolean FlipX, boolean FlipY) {
        if (mRenderView != null) {
            mRenderView.setVideoFlip(FlipX, FlipY);
        }
    }

    public int getVideoRotation() {
        return mRotationDegree;
    }

    public void setAutoPadding(boolean autoPadding) {
        mAutoPadding = autoPadding;
    }

    /**
     * Stored and reapplied like rotation; onInfo also calls this when auto padding is on.
     */
    public void setVideoPadding(int width, int height) {
        mWidthPadding = width;
        mHeightPadding = height;
        if (mRenderView != null) {
            mRenderView.setVideoPadding(width, height);
            requestForceRefresh();
        }
    }

    @Override
    public void setLayoutMode(int layoutMode) {
        mLayoutMode = layoutMode;
        if (mRenderView != null) {
            mRenderView.setLayoutMode(layoutMode);
        }
    }

    @Override
    public int getLayoutMode() {
        return mLayoutMode;
    }

    /**
     * Resizes this view through its existing layout params and gives the render view the window
     * size when both values are positive; the pair is kept for replay onto new render views.
     */
    public void setLayoutParams(int width, int height) {
        mLayoutWidth = width;
        mLayoutHeight = height;
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        this.setLayoutParams(layoutParams);
        if (width > 0 && height > 0 && mRenderView != null) {
            mRenderView.setWindowSize(width, height);
        }
    }

    /**
     * Returns 0 when there is no player.
     */
    public int getVideoDecoder() {
        if (mVideoPlayer == null) {
            return 0;
        }
        return mVideoPlayer.getVideoDecoder();
    }

    /**
     * A player that is not stopped is parked in PlayerHolder under the current path and forgotten;
     * start() with the same path adopts it through restoreBackGroundPlay. A stopped player stays
     * with the view. The render view is removed either way, so start() will build a new one.
     */
    public void enterBackGround() {
        if (mVideoPlayer != null && !mVideoPlayer.isStopped()) {
            PlayerHolder.hold(mVideoPlayer, mPath);
            mVideoPlayer = null;
        }
        if (mRenderView != null) {
            removeView((View) mRenderView);
            mRenderView = null;
        }
    }

    /**
     * Looks up a parked player by mPath; a stopped one is ignored. When adopted, listeners are
     * rewired to this view, the current render view is attached if present, and the cover is
     * hidden.
     */
    public void restoreBackGroundPlay() {
        MTVideoPlayer player = PlayerHolder.get(mPath);
        if (player != null && !player.isStopped()) {
            mVideoPlayer = player;
            initListeners(mVideoPlayer);
            if (mRenderView != null) {
                mVideoPlayer.setRenderView(mRenderView);
            }
            setCoverVisible(false);

            if (mController != null) {
                mController.setEnabled(true);
                // The button is set with false when paused, complete or not in playback state, and
                // with true otherwise.
                if (mVideoPlayer.isPaused() || mVideoPlayer.isPlayComplete() || !mVideoPlayer.isInPlaybackState()) {
                    mController.updatePausePlay(false);
                } else {
                    mController.updatePausePlay(true);
                }
            }
        }
    }

    /**
     * Applies only to MediaGLSurfaceView render types and is not kept, so a replaced render view
     * loses the listener.
     */
    public void setGLRenderListener(MediaGLSurfaceView.OnRenderListener listener) {
        if (mRenderView != null && mRenderView instanceof MediaGLSurfaceView) {
            ((MediaGLSurfaceView) mRenderView).setOnRenderListener(listener);
        }
    }

    public void setScreenOnWhilePlaying(boolean screenOnWhilePlaying) {
        mScreenOnWhilePlaying = screenOnWhilePlaying;
        if (mVideoPlayer != null) {
            mVideoPlayer.setScreenOnWhilePlaying(screenOnWhilePlaying);
        }
    }

    /**
     * 设置插入器，可用于实现外部解码的实现
     */
    public void setPlayerInterceptor(MTPlayerInterceptor interceptor) {
        // Stored so createVideoPlayer or an adopted player receives it, and forwarded now when a
        // player exists.
        mPlayerInterceptor = interceptor;
        if (mVideoPlayer != null) {
            mVideoPlayer.setPlayerInterceptor(mPlayerInterceptor);
        }
    }

    /**
     * Returns null when there is no player.
     */
    public PlayStatisticsFetcher getPlayStatisticsFetcher() {
        if (mVideoPlayer != null) {
            return mVideoPlayer.getPlayStatisticsFetcher();
        }
        return null;
    }

    public long getBitrate() {
        if (mVideoPlayer != null) {
            return mVideoPlayer.getBitrate();
        }
        return 0;
    }

    public void setOnBufferingProgressListener(IMediaPlayer.OnBufferingProgressListener mOnBufferingProgressListener) {
        this.mOnBufferingProgressListener = mOnBufferingProgressListener;
    }

    /**
     * Below 100 the indicator shows the value; at 100 or more it is dismissed unless a seek is
     * pending. Example: 45 shows 45, while 100 during a seek keeps it visible until
     * onSeekComplete.
     */
    @Override
    public void onBufferingProgress(IMediaPlayer mp, int progress) {
        if (mController != null) {
            if (progress < 100) {
                mController.updateBufferingProgress(progress);
            } else if (!mSeeking) {
                //Seeking模式阻止消失，直到seek完成才消失
                mController.dismissBufferingProgress();
            }
        }

        if (mOnBufferingProgressListener != null) {
            mOnBufferingProgressListener.onBufferingProgress(mp, progress);
        }
    }

    /**
     * Negative values clamp to 0, for example -50 becomes 0, before caching and forwarding.
     */
    public void setSeekAdjustBufferTime(long seekAdjustBufferTime) {
        if (seekAdjustBufferTime < 0) {
            seekAdjustBufferTime = 0;
        }
        mSeekAdjustBufferTime = seekAdjustBufferTime;
        if (mVideoPlayer != null) {
            mVideoPlayer.setSeekAdjustBufferTime(seekAdjustBufferTime);
        }
    }

    /**
     * These buffer settings are not cached: calls made before start() creates a player or after
     * release have no effect.
     */
    public void setMtPlayerBufferPool(int poolSize, int chunkSize) {
        if (mVideoPlayer != null) {
            mVideoPlayer.setMtPlayerBufferPool(poolSize, chunkSize);
        }
    }

    public void setExoBufferDurationsMs(
            int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs) {
        if (mVideoPlayer != null) {
            mVideoPlayer.setExoBufferDurationsMs(minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs);
        }
    }

    public MTVideoPlayer getVideoPlayer() {
        return mVideoPlayer;
    }

    /**
     * Prefers the player's factory; before a player exists it returns the configured one, which
     * may be null.
     */
    public MTPlayerFactory getPlayerFactory() {
        if (mVideoPlayer != null) {
            return mVideoPlayer.getPlayerFactory();
        }
        return mPlayerFactory;
    }

    /**
     * Passed on only by initListeners, so it takes effect when the next player is created or
     * adopted.
     */
    public void setPlayerRollbackListener(OnPlayerRollbackListener playerRollbackListener) {
        this.mOnPlayerRollbackListener = playerRollbackListener;
    }

    public Exception getPlayerException() {
        if (mVideoPlayer != null) {
            return mVideoPlayer.getPlayerException();
        }
        return null;
    }

    /**
     * Consulted only by release, which stopPlayback calls.
     */
    public void setRemoveRenderViewOnStop(boolean removeRenderViewOnStop) {
        this.removeRenderViewOnStop = removeRenderViewOnStop;
    }

    /**
     * Y is relative to the controller's view and compared with this view's height. Example: height
     * 1200 and area 0.25 make touches above y 300 toggle pause and consume the event; other
     * touches return false and pass on.
     */
    private OnTouchListener onMediaControllerTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int screenHeight = getHeight();
            if (mController != null && event.getY() < screenHeight * mTouchShowControllerArea) {
                mController.doPauseResume();
                return true;
            }
            return false;
        }
    };
}
