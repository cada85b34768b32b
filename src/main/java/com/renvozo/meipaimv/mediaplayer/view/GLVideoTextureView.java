/*
 * Displays video through an OpenGL ES 2.0 pass that applies a lookup-table colour filter. When the
 * view's surface appears, a wrapped listener starts a RendererThread that binds an EGL context to
 * that surface. The thread creates a second SurfaceTexture backed by the shader's texture and
 * hands it to the caller's listener on the UI thread, so frames written into it are redrawn
 * through GLES20Shader onto the view. The LUT bitmap and strength are cached in fields and
 * reapplied to each new thread. A thread is stopped only by setting its isStopped flag, after
 * which its own loop tears down EGL.
 */
package com.renvozo.meipaimv.mediaplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLUtils;
import android.util.AttributeSet;
import android.view.TextureView;

import com.renvozo.meipaimv.mediaplayer.util.VideoPlayerLog;
import com.renvozo.mtplayer.gles.GLES20Shader;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class GLVideoTextureView extends VideoTextureView {

    /**
     * The current render thread: it is replaced in onSurfaceTextureAvailable and set to null in
     * onSurfaceTextureDestroyed, so setters that find it null only update the cached fields.
     */
    private RendererThread mRendererThread;

    private static final String TAG = "GLVideoTextureView";

    /**
     * The filter state is held on the view so it outlives each renderer and is copied into every
     * new thread's shader; 1.0f is the starting strength.
     */
    private float mFilterPercent = 1.0f;
    private Bitmap mFilterBitmap;


    public GLVideoTextureView(Context context) {
        this(context, null);
    }


    public GLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Stores the LUT and, if a renderer exists, passes it to the shader and raises frameAvailable
     * so the loop redraws on its next pass even when no new video frame arrives; with no renderer,
     * the bitmap takes effect when the next one is created.
     */
    public void setLutImage(Bitmap bitmap) {
        mFilterBitmap = bitmap;
        if (mRendererThread != null) {
            mRendererThread.mShader.setLutBitmap(bitmap);
            mRendererThread.frameAvailable.set(true);

        }
    }

    /**
     * Follows the same path as setLutImage, for the filter strength.
     */
    public void setLutPercent(float percent) {
        mFilterPercent = percent;
        if (mRendererThread != null) {
            mRendererThread.mShader.setLutPercent(percent);
            mRendererThread.frameAvailable.set(true);
        }
    }

    @Override
    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {

        // A null listener is passed straight through, so no wrapper is installed and no renderer
        // is started for later surfaces.
        if (listener == null) {
            super.setSurfaceTextureListener(null);
            return;
        }

        super.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // An earlier renderer is only flagged to stop; its loop exits on its next check
                // and releases its own EGL objects on its own thread, while a fresh thread takes
                // the new surface.
                if (mRendererThread != null) {
                    mRendererThread.isStopped.set(true);
                    mRendererThread = null;
                }
                mRendererThread = new RendererThread(surface, listener);
                // The size is set before start so the shader has the window size before its first
                // draw and initSurface can report these dimensions to the caller.
                mRendererThread.onSurfaceSizeChanged(width, height);
                mRendererThread.start();
                // The LUT settings are applied from the cached fields because each thread owns a
                // new GLES20Shader instance.
                mRendererThread.mShader.setLutBitmap(mFilterBitmap);
                mRendererThread.mShader.setLutPercent(mFilterPercent);
                // The caller gets the view's own surface here, and later gets
                // onSurfaceTextureAvailable again with the renderer's SurfaceTexture once
                // initSurface runs, unless the thread was stopped first.
                listener.onSurfaceTextureAvailable(surface, width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                listener.onSurfaceTextureSizeChanged(surface, width, height);
                if (mRendererThread != null) {
                    mRendererThread.onSurfaceSizeChanged(width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The renderer is stopped before forwarding; the caller's boolean decides whether
                // the TextureView releases the surface.
                if (mRendererThread != null) {
                    mRendererThread.isStopped.set(true);
                    mRendererThread = null;
                }
                return listener.onSurfaceTextureDestroyed(surface);
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                listener.onSurfaceTextureUpdated(surface);
            }
        });
    }

    /**
     * Owns the EGL display, context and window surface for one view surface, plus the
     * texture-backed SurfaceTexture. All GL work runs on this thread between initGL and destroyGL;
     * other threads reach it through isStopped, frameAvailable and the shader setters.
     */
    private class RendererThread extends Thread implements SurfaceTexture.OnFrameAvailableListener {

        SurfaceTexture mSurfaceTexture;
        private TextureView.SurfaceTextureListener mSurfaceTextureListener;
        /**
         * Set from the UI callbacks to end the loop, or by this thread on an EGL setup failure or
         * a draw exception.
         */
        AtomicBoolean isStopped = new AtomicBoolean(false);
        private int mSurfaceWidth;
        private int mSurfaceHeight;
        // surface matrix
        private float mSTMatrix[] = new float[16];

        GLES20Shader mShader;
        /**
         * The texture-backed SurfaceTexture that receives video frames; it stays null if shader
         * init returns a negative id, and then onDrawFrame never draws.
         */
        private SurfaceTexture mSurface;

        private EGL10 mEgl;
        private EGLDisplay mEglDisplay = EGL10.EGL_NO_DISPLAY;
        private EGLContext mEglContext = EGL10.EGL_NO_CONTEXT;
        private EGLSurface mEglSurface = EGL10.EGL_NO_SURFACE;

        /**
         * These are EGL 1.4 values that EGL10 does not define: the ES2 renderable-type bit and the
         * context client-version attribute.
         */
        private static final int EGL_OPENGL_ES2_BIT = 4;
        private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        /**
         * Raised by onFrameAvailable or the LUT setters and cleared after each latch, so each
         * signal yields at most one draw.
         */
        AtomicBoolean frameAvailable = new AtomicBoolean(false);


        public RendererThread(SurfaceTexture surface, TextureView.SurfaceTextureListener listener) {
            mSurfaceTexture = surface;
            mShader = new GLES20Shader();
            mSurfaceTextureListener = listener;
        }

        /**
         * Runs after initGL on this thread so the shader's texture is created while the context is
         * current. The listener call is posted to the UI thread and is skipped once the thread is
         * stopped.
         */
        private void initSurface() {
            int id = mShader.init(-1, getContext());
            if (id < 0) return;
            mSurface = new SurfaceTexture(id);

            if (!isStopped.get()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mSurfaceTextureListener.onSurfaceTextureAvailable(mSurface, mSurfaceWidth, mSurfaceHeight);
                    }
                });
            }

            mSurface.setOnFrameAvailableListener(this);
        }

        @Override
        public void run() {
            initGL();
            initSurface();
            long currentFrameTimeNs;
            while (!isStopped.get()) {
                try {
                    currentFrameTimeNs = System.currentTimeMillis();
                    // Buffers are swapped only when a frame was drawn, so idle passes leave the
                    // screen unchanged.
                    if (onDrawFrame()) {
                        mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
                    }
                    // The budget is 1000 / 60 = 16 ms in integer math; a pass that took 5 ms
                    // sleeps 11 ms, and one over 16 ms does not sleep.
                    long pauseMs = 1000 / 60 - (System.currentTimeMillis() - currentFrameTimeNs);
                    if (pauseMs > 0) {
                        try {
                            Thread.sleep(pauseMs);//60fp
                        } catch (InterruptedException ignore) {
                        }
                    }
                } catch (Exception e) {
                    // Any exception while latching, drawing or swapping ends the loop so destroyGL
                    // still runs.
                    isStopped.set(true);
                }
            }

            // Teardown happens here because the EGL context is current on this thread.
            destroyGL();
        }

        private void initGL() {
            // Get an EGL instance
            mEgl = (EGL10) EGLContext.getEGL();

            // Get the primary display
            mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            // Display and initialise failures throw out of run before the loop. Context or
            // window-surface failures instead set isStopped, so the loop is skipped and destroyGL
            // runs.
            if (mEglDisplay == EGL10.EGL_NO_DISPLAY) {
                throw new RuntimeException("eglGetdisplay failed : " +
                        GLUtils.getEGLErrorString(mEgl.eglGetError()));
            }

            // Initialise EGL
            int versions[] = new int[2];
            if (!mEgl.eglInitialize(mEglDisplay, versions)) {
                throw new RuntimeException("eglInitialize failed : " +
                        GLUtils.getEGLErrorString(mEgl.eglGetError()));
            }


            // Specify the configuration we use
            int attribs[] = {
                    EGL10.EGL_BUFFER_SIZE, 32,
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8,
                    EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT,
                    EGL10.EGL_NONE
            };
            // Asks for at most one config with 8-bit RGBA, ES2 rendering and window support;
            // configs[0] is used for both the context and the window surface.
            int num_config[] = new int[1];
            EGLConfig[] configs = new EGLConfig[1];
            if (!mEgl.eglChooseConfig(mEglDisplay, attribs,
                    configs, 1, num_config)) {
                throw new RuntimeException("eglChooseConfig failed : " +
                        GLUtils.getEGLErrorString(mEgl.eglGetError()));
            }

            // Create an OpenGL ES 2.0 context.
            int[] contextAttributes = {
                    EGL_CONTEXT_CLIENT_VERSION, 2,
                    EGL10.EGL_NONE
            };
            mEglContext = mEgl.eglCreateContext(mEglDisplay,
                    configs[0], EGL10.EGL_NO_CONTEXT, contextAttributes);
            if (mEglContext == EGL10.EGL_NO_CONTEXT) {
                if (VideoPlayerLog.isOpen())
                    VideoPlayerLog.e(TAG, "eglCreateContext failed : " +
                            GLUtils.getEGLErrorString(mEgl.eglGetError()));

                isStopped.set(true);
                return;
            }


            // The window surface targets the view's SurfaceTexture; a missing or already released
            // one stops the thread instead.
            if (mSurfaceTexture != null) {
                if (!mSurfaceTexture.isReleased()) {
                    // Create a window surface, and attach it to the Surface we received.
                    mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, configs[0], mSurfaceTexture, null);
                    if (mEglSurface == EGL10.EGL_NO_SURFACE) {
                        if (mEgl.eglGetError() == EGL10.EGL_BAD_NATIVE_WINDOW) {
                            if (VideoPlayerLog.isOpen())
                                VideoPlayerLog.e(TAG, "eglCreateWindowSurface returned  EGL_BAD_NATIVE_WINDOW. ");
                        }

                        if (VideoPlayerLog.isOpen())
                            VideoPlayerLog.e(TAG, "eglCreateWindowSurface failed : " +
                                    GLUtils.getEGLErrorString(mEgl.eglGetError()));

                        isStopped.set(true);

                        return;
                    }
                    // Binds the context to this thread; every later GL call in initSurface and
                    // onDrawFrame relies on it.
                    if (!mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
                        throw new RuntimeException("eglMakeCurrent failed : " +
                                GLUtils.getEGLErrorString(mEgl.eglGetError()));
                    }

                } else {
                    isStopped.set(true);
                }
            } else {
                isStopped.set(true);
            }
        }

        /**
         * The SurfaceTexture and shader objects are released while the context is still current;
         * only then is the context unbound and the context, surface and display destroyed.
         */
        private void destroyGL() {

            frameAvailable.set(false);
            if (mSurface != null) {
                mSurface.release();
            }
            mShader.release();

            mEgl.eglMakeCurrent(mEglDisplay,
                    EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            mEgl.eglDestroyContext(mEglDisplay, mEglContext);
            mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
            mEgl.eglTerminate(mEglDisplay);

            mEglContext = EGL10.EGL_NO_CONTEXT;
            mEglSurface = EGL10.EGL_NO_SURFACE;
        }

        /**
         * Called before start and on later size changes; the dimensions are also what initSurface
         * reports to the caller.
         */
        public void onSurfaceSizeChanged(int width, int height) {
            mSurfaceWidth = width;
            mSurfaceHeight = height;
            if (mShader != null) {
                mShader.setWindowSize(width, height);
            }
        }

        /**
         * Latches the newest frame under this thread's monitor, the same lock onFrameAvailable
         * takes, so a signal that arrives mid-latch is set after the flag is cleared and not lost.
         * Drawing happens outside the lock, and the method returns true only when something was
         * drawn.
         */
        public boolean onDrawFrame() {
            if (mSurface != null) {
                synchronized (this) {
                    if (!frameAvailable.get() || isStopped.get()) return false;

                    mSurface.updateTexImage();
                    // The transform matrix belongs to the frame just latched, so it is fetched and
                    // passed to the shader on every draw.
                    mSurface.getTransformMatrix(mSTMatrix);
                    mShader.setTransformMatrix(mSTMatrix);
                    frameAvailable.set(false);
                }
                mShader.draw();
                return true;
            }
            return false;
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            synchronized (this) {
                frameAvailable.set(true);
            }
        }
    }

}
