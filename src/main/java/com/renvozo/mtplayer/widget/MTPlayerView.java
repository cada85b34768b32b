/*
 * Hosts a single render view inside a FrameLayout and binds it to an AbstractMediaPlayer. The
 * render view comes from the player_render_view XML attribute or from setRenderView. The view
 * registers for the player's video-size and info callbacks, re-posts them to the main thread, and
 * forwards size, sample aspect ratio, rotation and padding to the render view. Those values are
 * cached in fields so that a render view attached after playback has started is brought up to date
 * in setRenderView. The render view can be set only once, while the player can be replaced at any
 * time.
 */
package com.renvozo.mtplayer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.renvozo.mtplayer.AbstractMediaPlayer;
import com.renvozo.mtplayer.IMediaPlayer;
import com.renvozo.mtplayer.R;
import com.renvozo.mtplayer.gles.AlphaVideoGLRender;

/**
 * 视频播放UI，抽象View容器
 */

public class MTPlayerView extends FrameLayout implements IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnInfoListener {

    /**
     * @see android.view.SurfaceView
     */
    public static final int RENDER_SURFACEVIEW = 0;
    /**
     * @see android.view.TextureView
     */
    public static final int RENDER_TEXTUREVIEW = 1;
    /**
     * @see android.opengl.GLSurfaceView
     */
    public static final int RENDER_GLSURFACEVIEW = 2;
    /**
     * @see android.opengl.GLSurfaceView
     * @see com.renvozo.mtplayer.gles.AlphaVideoGLRender
     */
    public static final int RENDER_ALPHA_GLSURFACEVIEW = 3;
    /**
     * @see android.view.TextureView
     */
    public static final int RENDER_ALPHA_TEXTUREVIEW = 4;

    /**
     * Same value as the attribute default in init, for which no render view is built; the caller
     * then has to supply one through setRenderView.
     */
    public static final int RENDER_CUSTOM = -1;

    /**
     * Assigned at most once; later setRenderView calls are ignored.
     */
    private IRenderView renderView;
    //视频正确方向标示
    private boolean autoRotate = true;
    /**
     * Last rotation set, replayed onto a render view attached later.
     */
    private int videoDegree;
    //视频属性调整标示
    private boolean autoPadding = true;
    private int videoWidthPadding;
    private int videoHeightPadding;
    //视频采样宽高比
    private boolean ignoreVideoSAR;
    private int sarNum;
    private int sarDen;
    //表现形式
    private int layoutMode = 1;

    private AbstractMediaPlayer player;

    public MTPlayerView(Context context) {
        super(context);
        init(null);
    }

    public MTPlayerView(Context context, AttributeSet attr) {
        super(context, attr);
        init(attr);
    }

    public MTPlayerView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init(attr);
    }

    private void init(AttributeSet attr){
        if (attr != null) {
            Context context = getContext();
            TypedArray typeArray = context.obtainStyledAttributes(attr, R.styleable.MTPlayerView);
            // A missing attribute yields -1, so no render view is created here.
            int type = typeArray.getInt(R.styleable.MTPlayerView_player_render_view, -1);

            IRenderView view = null;
            switch (type) {
                case RENDER_SURFACEVIEW:
                    view = new MediaSurfaceView(context);
                    break;
                case RENDER_TEXTUREVIEW:
                    view = new MediaTextureView(context);
                    break;
                case RENDER_GLSURFACEVIEW:
                    view = new MediaGLSurfaceView(context);
                    break;
                case RENDER_ALPHA_GLSURFACEVIEW:
                    view = new MediaGLSurfaceView(context, new AlphaVideoGLRender());
                    break;
                case RENDER_ALPHA_TEXTUREVIEW:
                    view = new MediaGLTextureView(context);
                    break;
                default:
                    break;
            }
            if (view != null) {
                setRenderView(view);
            }
            // A TypedArray must be recycled after use.
            typeArray.recycle();
        }
    }

    public IRenderView getRenderView() {
        return renderView;
    }


    public void setRenderView(IRenderView renderView) {
        if (this.renderView != null) {
            return;
        }

        this.renderView = renderView;

        // The size is known only after layout; if it is still zero here, onSizeChanged supplies it
        // later.
        if (getWidth() > 0 && getHeight() > 0) {
            renderView.setWindowSize(getWidth(), getHeight());
        }

        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        // Index 0 places the render view behind any other children, centred and filling this
        // layout; the cast requires the implementation to be a View.
        addView((View) renderView, 0, lp);

        if (player instanceof MTVideoPlayer) {
            ((MTVideoPlayer) player).setRenderView(renderView);
        }
        if (player != null) {
            renderView.setPlayer(player);
        }
        // Replays a size the player already knows, using the cached sample aspect ratio from the
        // last size callback.
        if (player != null && player.getVideoWidth() > 0 && player.getVideoHeight() > 0) {
            onVideoSizeChanged(player, player.getVideoWidth(), player.getVideoHeight(), sarNum, sarDen);
        }

        setVideoRotation(videoDegree);
        // Rotation and layout mode are always replayed, while padding is replayed only when
        // autoPadding is on.
        if (autoPadding) {
            setVideoPadding(videoWidthPadding, videoHeightPadding);
        }
        setLayoutMode(layoutMode);
    }

    @Override
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        if (renderView != null) {
            renderView.setLayoutMode(layoutMode);
        }
    }


    /**
     * Passing the current player again does nothing. The previous player is unhooked and given a
     * null surface before the new one is registered, and a null player is still handed to the
     * render view.
     */
    public void setMediaPlayer(AbstractMediaPlayer player) {
        if (player != this.player) {
            if (this.player != null) {
                this.player.removeOnVideoSizeChangedListener(this);
                this.player.removeOnInfoListener(this);
                this.player.setSurface(null);
            }
            this.player = player;
            if (player != null) {
                player.addOnVideoSizeChangedListener(this);
                player.addOnInfoListener(this);
            }

            if (player instanceof MTVideoPlayer) {
                if (renderView != null) {
                    ((MTVideoPlayer) player).setRenderView(renderView);
                }
            }

            if (renderView != null) {
                renderView.setPlayer(player);
            }
        }
    }


    public void setIgnoreVideoSAR(boolean ignore) {
        ignoreVideoSAR = ignore;
    }

    public boolean getIgnoreVideoSAR() {
        return ignoreVideoSAR;
    }


    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    public boolean isAutoRotate() {
        return autoRotate;
    }


    public void setAutoPadding(boolean autoPadding) {
        this.autoPadding = autoPadding;
    }

    public boolean isAutoPadding() {
        return autoPadding;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (renderView != null) {
            renderView.setWindowSize(w, h);
        }
    }


    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        // Callbacks from other threads are re-posted to this view's queue and the method returns,
        // so the body below only runs on the main thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    onVideoSizeChanged(mp, width, height, sarNum, sarDen);
                }
            });
            return;
        }

        //记录视频的采样宽高比
        this.sarNum = sarNum;
        this.sarDen = sarDen;
        if (renderView != null) {
            renderView.setVideoSize(width, height);
            // Both terms must be positive; for example, 0/0 from a stream without aspect data
            // leaves the render view's ratio unchanged.
            if (!ignoreVideoSAR && sarNum > 0 && sarDen > 0) {
                renderView.setVideoSampleAspectRatio(sarNum, sarDen);
            }
        }
    }

    //设置视频的旋转角度
    private void setVideoRotation(int degree) {
        videoDegree = degree;
        if (renderView != null) {
            renderView.setVideoRotation(degree);
        }
    }

    //设置视频的宽高偏移量
    private void setVideoPadding(int w, int h) {
        videoWidthPadding = w;
        videoHeightPadding = h;
        if (renderView != null) {
            renderView.setVideoPadding(w, h);
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, final int what, final int extra) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    onInfo(mp, what, extra);
                }
            });
            // Re-posted events report false, the same result the main-thread path returns.
            return false;
        }

        // Rotation events apply only when autoRotate is on and padding events only when
        // autoPadding is on. Each padding event replaces one dimension and keeps the other cached
        // value.
        switch (what) {
            // 视频旋转角度变化
            case 4:
                if (autoRotate) {
                    setVideoRotation(extra);
                }
                break;
            // 视频宽度偏移量变化
            case 10:
                if (autoPadding) {
                    setVideoPadding(extra, videoHeightPadding);
                }
                break;
            // 视频高度偏移量变化
            case 11:
                if (autoPadding) {
                    setVideoPadding(videoWidthPadding, extra);
                }
                break;
        }
        return false;
    }
}
