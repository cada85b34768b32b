/*
 * Displays player video through a GLSurfaceView whose renderer produces the Surface the player
 * decodes into; the renderer is either one passed to the constructor or a VideoTextureGLRender.
 * The renderer reaches the view only through the mVideoGLView bridge. Through it the renderer
 * reports the Surface when ready, asks for redraws, reads size, rotation, flip and padding, and
 * reports each frame so a listener can receive the EGL context. Changes to size, aspect ratio,
 * rotation, flip, layout mode or window size make VideoLayoutHelper recompute the view size.
 * Attaching a player and the Surface becoming ready may happen in either order, and whichever
 * comes second hands the Surface to the player.
 */
package com.renvozo.mtplayer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.ViewGroup;

import com.renvozo.mtplayer.IMediaPlayer;
import com.renvozo.mtplayer.gles.AlphaVideoGLRender;
import com.renvozo.mtplayer.gles.VideoGLRenderer;
import com.renvozo.mtplayer.gles.VideoTextureGLRender;
import com.renvozo.mtplayer.utils.DebugLog;
import com.renvozo.mtplayer.utils.GLError;
import com.renvozo.mtplayer.utils.VideoLayoutHelper;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class MediaGLSurfaceView extends GLSurfaceView implements IRenderView {
    private static final String TAG = "MediaGLSurfaceView";

    /**
     * Receives the EGL context made by ProxyContextFactory and the renderer's render type after
     * each frame. It is called on the GL thread and is skipped until both a listener and a context
     * exist.
     */
    public interface OnRenderListener {
        void onRender(EGLContext eglContext, int renderType);
    }

    private OnRenderListener mOnRenderListener;

    /**
     * Set by setPlayer and cleared by releaseDisplay; while it is null, a Surface that becomes
     * ready is only kept in mSurface.
     */
    private IMediaPlayer mPlayer;
    private VideoGLRenderer mRenderer;

    /**
     * Decoded video size; relayout does nothing while either value is zero or negative, so layout
     * waits for the first real size.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private int mVideoSarNum = 0;
    private int mVideoSarDen = 0;
    /**
     * Layout mode and target window size handed to VideoLayoutHelper; the window dimensions stay
     * MATCH_PARENT until setWindowSize supplies values.
     */
    private int mLayoutMode = 1;
    private int mWindowWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int mWindowHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    private int mRotationDegree = 0;

    private boolean mHorizontallyFlip = false;
    private boolean mVerticallyFlip = false;

    private int mWidthPadding = 0;
    private int mHeightPadding = 0;

    /**
     * Surface produced by the renderer through onSurfaceReady; releaseDisplay keeps it, so a later
     * setPlayer can attach it at once.
     */
    private Surface mSurface;

    public MediaGLSurfaceView(Context context) {
        super(context);
        init(null);
    }

    public MediaGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(null);
    }

    /**
     * Requested GLES client version, read both by setEGLContextClientVersion and by
     * ProxyContextFactory's attribute list; field initialisers run after super() and before init,
     * so it already holds 2 there.
     */
    private int GL_VERSION = 2;

    public MediaGLSurfaceView(Context context, VideoGLRenderer renderer) {
        super(context);
        init(renderer);
    }

    /**
     * Last context made by ProxyContextFactory; it is written on the GL thread and read in
     * mVideoGLView.onRender.
     */
    private EGLContext eglContext;

    /**
     * Client version, context factory and config chooser must be set before setRenderer, because
     * GLSurfaceView rejects those setters once a renderer is installed. The renderer also receives
     * the bridge before it is installed.
     */
    private void init(VideoGLRenderer renderer) {
        setEGLContextClientVersion(GL_VERSION);
        setEGLContextFactory(new ProxyContextFactory());
        if (renderer == null) {
            renderer = new VideoTextureGLRender();
        }
        renderer.setVideoGLView(mVideoGLView);
        // For alpha rendering the surface is translucent, with an 8-bit RGBA config and a 16-bit
        // depth buffer, and it is placed above other windows so transparent pixels show what lies
        // underneath.
        if (renderer instanceof AlphaVideoGLRender) {
            // renderer
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
            // egl
            setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            // zorder
            setZOrderMediaOverlay(true);
            setZOrderOnTop(true);
        }

        mRenderer = renderer;
        setRenderer(mRenderer);
        // Frames are drawn only when the renderer asks through the bridge's requestRender, not
        // continuously.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        setBackgroundColor(0);
    }

    @Override
    public final int getRenderViewType() {
        // Type code 3 for alpha rendering and 2 otherwise; MediaSurfaceView reports 0 and
        // MediaGLTextureView 4.
        if (mRenderer instanceof AlphaVideoGLRender) {
            return 3;
        }
        return 2;
    }

    @Override
    public void setPlayer(IMediaPlayer player) {
        // If the renderer already delivered a Surface it is attached now; otherwise onSurfaceReady
        // attaches it later. The holder goes along so the player can keep the screen on.
        mPlayer = player;
        if (mPlayer != null) {
            if (mSurface != null) {
                mPlayer.setSurface(mSurface);
            }
            mPlayer.setScreenOnWhilePlaying(true, getHolder());
        }
        invalidate();
        requestLayout();
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        relayout();
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        mVideoSarNum = videoSarNum;
        mVideoSarDen = videoSarDen;
        relayout();
    }

    @Override
    public void setVideoRotation(int degree) {
        mRotationDegree = degree;
        relayout();
    }

    @Override
    public void setVideoFlip(boolean horizontallyFlip, boolean verticallyFlip) {
        mHorizontallyFlip = horizontallyFlip;
        mVerticallyFlip = verticallyFlip;
        relayout();
    }

    @Override
    public void setVideoPadding(int widthPadding, int heightPadding) {
        // Stored only, with no relayout; the renderer reads these values through getWidthPadding
        // and getHeightPadding.
        mWidthPadding = widthPadding;
        mHeightPadding = heightPadding;
    }

    @Override
    public void setLayoutMode(int layoutMode) {
        mLayoutMode = layoutMode;
        relayout();
    }

    @Override
    public void setWindowSize(int windowWidth, int windowHeight) {
        mWindowWidth = windowWidth;
        mWindowHeight = windowHeight;
        relayout();
    }

    @Override
    public void releaseDisplay() {
        // Detaches the Surface from the player but keeps mSurface, so the view can be bound to a
        // player again.
        if (mPlayer != null) {
            mPlayer.setSurface(null);
        }
        mPlayer = null;
    }

    @Override
    public boolean hasSurface() {
        return mSurface != null;
    }

    /**
     * 在 GL 线程上执行操作，并等待其执行完成
     */
    public void runOnGLSync(final Runnable r) {
        // Must not be called from the GL thread, because the queued task would wait behind this
        // blocked call. The one-element array lets the inner task clear the flag, and the while
        // loop absorbs spurious wakeups. If interrupted, the caller stops waiting, restores its
        // interrupt flag and returns while r may still be pending.
        final Object sync = new Object();
        final boolean[] running = new boolean[1];
        Runnable runnable = new Runnable() {
            public void run() {
                synchronized (sync) {
                    r.run();
                    running[0] = false;
                    sync.notifyAll();
                }
            }
        };
        // The flag is set before queueing, so a task that finishes before this thread reaches wait
        // leaves it false and the loop exits at once.
        running[0] = true;
        super.queueEvent(runnable);

        synchronized (sync) {
            while (running[0]) {
                try {
                    sync.wait();
                } catch (InterruptedException ex) {
                    DebugLog.e(TAG, "waiting for synchronization failed!");
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
    }

    /**
     * 设置 LUT 图片。
     *
     * @param bitmap lut 图片
     */
    public void setLutImage(Bitmap bitmap) {
        mRenderer.setLutBitmap(bitmap);
    }

    public void setOnRenderListener(OnRenderListener onRenderListener) {
        mOnRenderListener = onRenderListener;
    }

    /**
     * Example: for the alpha renderer a 720x2560 video is laid out as 720x1280. Layout params are
     * rewritten only when the computed size differs, which avoids extra layout passes. Nothing
     * changes if the view has no layout params yet or the helper returns null.
     */
    private void relayout() {
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            int videoHeight = mVideoHeight;
            if (mRenderer instanceof AlphaVideoGLRender) {
                // Alpha 渲染只按一半高度布局
                videoHeight = mVideoHeight / 2;
            }
            final int[] surfaceSize = VideoLayoutHelper.getVideoLayoutSize(getContext()
                    , mLayoutMode, mWindowWidth, mWindowHeight
                    , mVideoWidth, videoHeight
                    , mVideoSarNum, mVideoSarDen, mRotationDegree);

            if (surfaceSize != null) {
                final ViewGroup.LayoutParams lp = getLayoutParams();
                if (lp != null && (surfaceSize[0] != lp.width || surfaceSize[1] != lp.height)) {
                    lp.width = surfaceSize[0];
                    lp.height = surfaceSize[1];
                    setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * Bridge the renderer uses instead of holding the view; each getter returns the view's current
     * field, so setter changes reach the renderer on its next read.
     */
    private final VideoGLRenderer.VideoGLView mVideoGLView = new VideoGLRenderer.VideoGLView() {
        @Override
        public Context getContext() {
            return MediaGLSurfaceView.this.getContext();
        }

        @Override
        public void requestRender() {
            MediaGLSurfaceView.this.requestRender();
        }

        @Override
        public void onSurfaceReady(Surface surface) {
            DebugLog.d(TAG, "----------glSurfaceReady");
            // Kept so a later setPlayer can reuse it; any current player is given it right away.
            mSurface = surface;
            if (mPlayer != null) {
                mPlayer.setSurface(surface);
            }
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
        public int getRotationDegree() {
            return mRotationDegree;
        }

        @Override
        public boolean isHorizontallyFlip() {
            return mHorizontallyFlip;
        }

        @Override
        public boolean isVerticallyFlip() {
            return mVerticallyFlip;
        }

        @Override
        public int getWidthPadding() {
            return mWidthPadding;
        }

        @Override
        public int getHeightPadding() {
            return mHeightPadding;
        }

        @Override
        public void onRender(int renderType) {
            // Skipped until a listener is set and ProxyContextFactory has created a context.
            if (mOnRenderListener == null || eglContext == null) {
                return;
            }
            mOnRenderListener.onRender(eglContext, renderType);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes the renderer's resources when the view leaves its window.
        mRenderer.close();
    }

    /**
     * Creates the GL context with an explicit client-version attribute and records it in
     * eglContext for the render listener. If EGL refuses to destroy a context, it throws a
     * RuntimeException carrying the EGL error text.
     */
    private class ProxyContextFactory implements EGLContextFactory {

        private int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
            int[] attrib_list = {
                    EGL_CONTEXT_CLIENT_VERSION, GL_VERSION,
                    EGL10.EGL_NONE};
            // With GL_VERSION at 2 the attribute list is always passed, and EGL_NO_CONTEXT means
            // the new context shares objects with no other context.
            eglContext = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT,
                    GL_VERSION == 0 ? null : attrib_list);
            return eglContext;
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            if (!egl.eglDestroyContext(display, context)) {
                DebugLog.e("DefaultContextFactory", "display:" + display + " context: " + context);
                final String errorString = GLError.getErrorString(egl.eglGetError());
                throw new RuntimeException(errorString);
            }
        }
    }
}
