/*
 * Renders alpha video into a TextureView, using its own EGL setup on a private HandlerThread
 * instead of GLSurfaceView. Attaching starts the thread and builds an EglCore. Once the view's
 * SurfaceTexture exists, a WindowSurface is made on it, and an external OES texture wrapped in a
 * second SurfaceTexture receives player frames. For each new frame an AlphaVideoGLRender draws to
 * the window and the buffers are swapped. All GL work runs on the handler thread, and only binding
 * the player texture is posted to the main thread. Detaching tears the GL state down on the old
 * thread, and the next attach waits for that thread to end first.
 */
package com.renvozo.mtplayer.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;

import com.renvozo.mtplayer.gles.AlphaVideoGLRender;
import com.renvozo.mtplayer.gles.glengine.EglCore;
import com.renvozo.mtplayer.gles.glengine.GLUtils;
import com.renvozo.mtplayer.gles.glengine.WindowSurface;
import com.renvozo.mtplayer.utils.DebugLog;

/**
 * MediaGLTextureView is only for AlphaVideo instances,
 * because the gles render is only related with AlphaVideoGLRender instance.
 *
 * @see AlphaVideoGLRender
 * @see MediaTextureView
 */
public class MediaGLTextureView extends MediaTextureView {

    private static final String TAG = "MediaGLTextureView";

    /**
     * Main-thread handler used only to post and cancel mBindPlayerTextureRunnable.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * GL thread and its handler; both are null while detached, which makes the TextureView
     * callbacks skip posting work.
     */
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    /**
     * Thread still finishing a release; the next init joins it on the new GL thread, so old EGL
     * resources are freed before new ones are made.
     */
    private HandlerThread mReleasingThread;

    private EglCore mEglCore = null;
    private WindowSurface mWindowSurface = null;

    /**
     * The player's texture is a GL-owned OES texture that receives decoded frames; the view's
     * texture is the display target wrapped by mWindowSurface.
     */
    private SurfaceTexture mPlayerSurfaceTexture = null;
    private SurfaceTexture mViewSurfaceTexture = null;

    private AlphaVideoGLRender mAlphaVideoGLRender = null;

    /**
     * Caches whether mWindowSurface was made current; it is reset whenever the window surface is
     * rebuilt or released, and retried on the next frame while false.
     */
    private boolean isMakeCurrent = false;

    public MediaGLTextureView(Context context) {
        super(context);
        setOpaque(false);
    }

    public MediaGLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOpaque(false);
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Only half the decoded height is laid out, so a 720x2560 video is sized as 720x1280.
        super.setVideoSize(videoWidth, videoHeight / 2);
    }

    private void init() {
        // Does nothing while a GL thread exists. previousThread is captured and cleared on the
        // main thread, so only the posted task joins it.
        if (mHandlerThread != null) {
            return;
        }

        DebugLog.d(TAG, "init");

        final HandlerThread previousThread = mReleasingThread;
        mReleasingThread = null;
        mHandlerThread = new HandlerThread("MediaGLTextureView");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (previousThread != null) {
                    try {
                        previousThread.join();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                initializeEGLCore();
                // If a display texture is already recorded, the window surface is rebuilt on it
                // immediately.
                if (mViewSurfaceTexture != null) {
                    initDisplaySurface(mViewSurfaceTexture);
                }
            }
        });
    }

    private void release() {
        DebugLog.d(TAG, "release");

        if (mHandlerThread == null) {
            return;
        }
        // The cleanup is posted before quitSafely, so it still runs on the old thread. The fields
        // then move to mReleasingThread or are cleared, so callbacks stop posting to the ending
        // looper. If EGL never came up, the task skips everything.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mEglCore == null) {
                    return;
                }
                releaseDisplaySurface();
                if (mPlayerSurfaceTexture != null) {
                    mPlayerSurfaceTexture.release();
                }
                mPlayerSurfaceTexture = null;
                mEglCore.release();
                mAlphaVideoGLRender = null;
            }
        });
        mHandlerThread.quitSafely();
        mReleasingThread = mHandlerThread;
        mHandlerThread = null;
        mHandler = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels any pending bind so it cannot run after teardown, then detaches the player from
        // its surface.
        mMainHandler.removeCallbacks(mBindPlayerTextureRunnable);
        release();
        if (mPlayer != null) {
            mPlayer.setSurface(null);
        }
    }

    private void initializeEGLCore() {
        DebugLog.d(TAG, "initializeEGLCore");
        try {
            // On failure mEglCore stays null and initDisplaySurface returns early, so nothing is
            // drawn.
            mEglCore = new EglCore.Builder().build();
        } catch (Exception e) {
            DebugLog.e(TAG, "initializeEGLCore failed.", e);
        }
    }

    /**
     * Created at most once until release nulls it again. The texture is made only when no window
     * surface exists or making it current succeeds, and that result is kept in isMakeCurrent.
     * Frame callbacks arrive on mHandler, which keeps drawing on the GL thread.
     */
    private void initPlayerSurfaceTexture() {
        if (mPlayerSurfaceTexture != null) {
            return;
        }
        if (mWindowSurface == null || (isMakeCurrent = mWindowSurface.makeCurrent())) {
            int[] textures = new int[1];
            GLUtils.createExternalOESTex(textures);

            DebugLog.d(TAG, "createExternalOESTex " + textures[0]);

            mPlayerSurfaceTexture = new SurfaceTexture(textures[0]);
            mPlayerSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    notifyDrawFrame();
                }
            }, mHandler);

            mAlphaVideoGLRender = new AlphaVideoGLRender();
            mAlphaVideoGLRender.setInputTexture(mPlayerSurfaceTexture, textures);

            // Removing first leaves at most one bind pending on the main thread.
            mMainHandler.removeCallbacks(mBindPlayerTextureRunnable);
            mMainHandler.post(mBindPlayerTextureRunnable);
        }
    }

    private void initDisplaySurface(SurfaceTexture surfaceTexture) {
        DebugLog.d(TAG, "initDisplaySurface");

        if (mEglCore == null) {
            return;
        }

        // Recorded before the window surface is built, so releaseDisplaySurface can still release
        // it if creation fails.
        mViewSurfaceTexture = surfaceTexture;
        isMakeCurrent = false;
        try {
            mWindowSurface = new WindowSurface(mEglCore, surfaceTexture);
        } catch (Exception e) {
            DebugLog.e(TAG, "initializeWindowSurface failed.", e);
            return;
        }

        // The window surface comes first so its context can be current while the OES texture is
        // created; the renderer gets onSurfaceCreated after that.
        initPlayerSurfaceTexture();
        mAlphaVideoGLRender.onSurfaceCreated(null, null);
    }

    private void releaseDisplaySurface() {
        DebugLog.d(TAG, "releaseDisplaySurface");
        if (mWindowSurface != null) {
            mWindowSurface.release();
        }
        mWindowSurface = null;
        if (mViewSurfaceTexture != null) {
            mViewSurfaceTexture.release();
        }
        mViewSurfaceTexture = null;
        isMakeCurrent = false;
    }

    private Runnable mBindPlayerTextureRunnable = new Runnable() {
        @Override
        public void run() {
            bindToMediaPlayer();
        }
    };

    /**
     * Runs on the GL thread for each frame; makeCurrent is retried until it succeeds, and only
     * then is the frame drawn and swapped.
     */
    private void notifyDrawFrame() {
        if (mWindowSurface == null) {
            return;
        }
        if (!isMakeCurrent) {
            isMakeCurrent = mWindowSurface.makeCurrent();
        }
        if (isMakeCurrent) {
            mAlphaVideoGLRender.onDrawFrame(null);
            mWindowSurface.swapBuffers();
        }
    }

    private void notifySurfaceChanged(int width, int height) {
        DebugLog.d(TAG, "notifySurfaceChanged " + width + " " + height);
        mAlphaVideoGLRender.onSurfaceChanged(null, width, height);
    }

    @Override
    protected SurfaceTexture getPlayerSurfaceTexture() {
        // Null until initPlayerSurfaceTexture has run on the GL thread.
        return mPlayerSurfaceTexture;
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture, final int width, final int height) {
        super.onSurfaceTextureAvailable(surfaceTexture, width, height);
        // These callbacks arrive on the main thread and hand GL work to the handler; with no GL
        // thread, as when detached, they are dropped.
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    initDisplaySurface(surfaceTexture);
                }
            });
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, final int width, final int height) {
        super.onSurfaceTextureSizeChanged(surfaceTexture, width, height);
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifySurfaceChanged(width, height);
                }
            });
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    releaseDisplaySurface();
                }
            });
        }
        // Returning false tells TextureView not to release the texture itself;
        // releaseDisplaySurface releases it on the GL thread.
        return false;
    }

    @Override
    public int getRenderViewType() {
        return 4;
    }
}
