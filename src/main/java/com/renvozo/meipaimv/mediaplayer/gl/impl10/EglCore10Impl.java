/*
 * Wraps the EGL10 API to create an OpenGL ES context, pick a framebuffer config, and create, bind,
 * swap and destroy window and pbuffer surfaces. The constructor gets and initializes the default
 * display, tries a GLES 3 context when FLAG_TRY_GLES3 is set, and otherwise or on failure makes a
 * GLES 2 one. It stores display, config and context in fields that every later call uses, so
 * surfaces can only be made after construction. Each method taking an AbsEglSurfaceManager casts
 * it to EglSurfaceManager10 and forwards to an overload on the raw EGLSurface, so any other
 * manager type fails with ClassCastException. release destroys the context and terminates the
 * display.
 */
package com.renvozo.meipaimv.mediaplayer.gl.impl10;

import android.util.Log;

import com.renvozo.meipaimv.mediaplayer.gl.AbsEglContextManager;
import com.renvozo.meipaimv.mediaplayer.gl.AbsEglSurfaceManager;
import com.renvozo.meipaimv.mediaplayer.gl.EglCore;
import com.renvozo.meipaimv.mediaplayer.gl.exception.MTEglCheckRuntimeException;
import com.renvozo.meipaimv.mediaplayer.util.VideoPlayerLog;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EglCore10Impl extends EglCore {

    private static final String TAG = "EglCore10Impl";

    public static final int FLAG_RECORDABLE = 1;
    /**
     * Bit in the constructor's flags that asks for a GLES 3 context before the GLES 2 path.
     */
    public static final int FLAG_TRY_GLES3 = 2;

    /**
     * Holds EGL_NO_DISPLAY until the constructor gets a display and again after release; release
     * and the finalizer test it to tell whether EGL is still set up.
     */
    private EGLDisplay mEglDisplay = EGL10.EGL_NO_DISPLAY;
    /**
     * Created in the EGL_NO_CONTEXT state; the GLES 2 path in the constructor runs only while it
     * is still in that state, and getEglContext hands out this same object.
     */
    private EglContextManager10 mEglContext = new EglContextManager10();
    /**
     * Config of the context that was created; window and pbuffer surfaces are made with it, and
     * release sets it to null.
     */
    private EGLConfig mEglConfig;
    private EGL10 mEgl;

    /**
     * Becomes 3 or 2 to match the context that was created; -1 only before that.
     */
    private int mGlVersion = -1;

    /**
     * Out-parameter shared by every findConfigAttrib call, so attribute queries allocate nothing.
     */
    private int[] mValue = new int[1];
    /**
     * Target sizes written by getConfig and read by chooseConfig, so chooseConfig matches against
     * the sizes of the latest getConfig request.
     */
    private int redSize;
    private int greenSize;
    private int blueSize;
    private int alphaSize;
    private int depthSize;
    private int stencilSize;

    //--------- EGL相关 ---------
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    @Override
    public AbsEglContextManager getEglContext() {
        return mEglContext;
    }

    /**
     * Prepares EGL.  Tries a GLES 3 context first if FLAG_TRY_GLES3 is set, otherwise GLES 2.
     *
     * @param eglContext context to share with, or null
     * @param flags      FLAG_* bits
     */
    EglCore10Impl(EGLContext eglContext, int flags) {
        if (mEglDisplay != EGL10.EGL_NO_DISPLAY) {
            throw new RuntimeException("EGL already set up");
        }
        // A null share context means no sharing; both eglCreateContext calls below pass this value
        // as their share context.
        if (eglContext == null) {
            //如果获取到的是空，那么就采用EGL_NO_CONTEXT
            eglContext = EGL10.EGL_NO_CONTEXT;
        }

        // EGLContext.getEGL returns the platform's EGL entry point, cast to EGL10 for the calls
        // used throughout.
        mEgl = (EGL10) EGLContext.getEGL();

        mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (mEglDisplay == EGL10.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        // eglInitialize writes the major and minor EGL version into these two slots.
        int[] version = new int[2];
        if (!mEgl.eglInitialize(mEglDisplay, version)) {
            mEglDisplay = null;
            throw new RuntimeException("unable to initialize EGL14");
        }

        // Try to get a GLES 3 context, if requested.
        if ((flags & FLAG_TRY_GLES3) != 0) {
            // getConfig throws IllegalArgumentException instead of returning null, so a failed
            // lookup here ends the constructor rather than reaching the GLES 2 path.
            EGLConfig config = getConfig(mEgl, mEglDisplay, true, 3);
            if (config != null) {
                int[] attrib3_list = {
                        EGL_CONTEXT_CLIENT_VERSION, 3,
                        EGL10.EGL_NONE
                };
                // Success is judged by eglGetError, not by the returned handle; on any error the
                // fields stay as they were, so the manager still holds EGL_NO_CONTEXT and the GLES
                // 2 block below runs.
                EGLContext eglContext3 = mEgl.eglCreateContext(mEglDisplay, config, eglContext, attrib3_list);
                if (mEgl.eglGetError() == EGL10.EGL_SUCCESS) {
                    mEglConfig = config;
                    mEglContext.setEGLContext(eglContext3);
                    mGlVersion = 3;
                }
            }
        }

        // Reached in the no-context state when GLES 3 was not requested or its context creation
        // reported an error.
        if (mEglContext.isNoContext()) {
            // Same size spec as above, but version 2 makes filterConfigSpec add the ES2
            // renderable-type requirement.
            EGLConfig config = getConfig(mEgl, mEglDisplay, true, 2);
            if (config == null) {
                throw new RuntimeException("Unable to find a suitable EGLConfig");
            }
            int[] attrib2_list = {
                    EGL_CONTEXT_CLIENT_VERSION, 2,
                    EGL10.EGL_NONE
            };
            EGLContext eglContext2 = mEgl.eglCreateContext(mEglDisplay, config, eglContext, attrib2_list);
            // Throws on EGL_BAD_CONFIG or when no context was returned; only then is the context
            // stored with version 2.
            checkEglError("eglCreateContext");
            if (eglContext2 == null || EGL10.EGL_NO_CONTEXT.equals(eglContext2)) {
                throw new RuntimeException("eglCreateContext failed");
            }
            mEglConfig = config;
            mEglContext.setEGLContext(eglContext2);
            mGlVersion = 2;
        }

        // Confirm with query.
        int[] values = new int[1];
        // Reads back the client version of the stored context for the log only; mGlVersion is not
        // changed by it.
        mEgl.eglQueryContext(mEglDisplay, mEglContext.getEGLContext(),
                EGL_CONTEXT_CLIENT_VERSION, values);
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(TAG, "EGLContext created, client version " + values[0]);
        }
    }

    public EglCore10Impl(AbsEglContextManager eglContext, int flags) {
        // Unwraps the raw EGLContext; the cast means only an EglContextManager10 may be passed,
        // and null becomes a non-shared context in the main constructor.
        this(eglContext == null ? (null) : ((EglContextManager10) eglContext).getEGLContext(), flags);
    }

    /**
     * Discards all resources held by this class, notably the EGL context.
     */
    @Override
    public void release() {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.w(TAG, "[EGLLifecycle] EglCore release:"+this);
        }
        // Only a display that is still set up is unbound, its context destroyed and the display
        // terminated; a second release finds EGL_NO_DISPLAY and just resets the fields.
        if (mEglDisplay != EGL10.EGL_NO_DISPLAY) {
            // Unbinds this thread's current context and surfaces before the context is destroyed.
            mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            // A failed destroy is only logged, with the thread id; termination and the field
            // resets still follow.
            if (!mEgl.eglDestroyContext(mEglDisplay, mEglContext.getEGLContext())) {
                if (VideoPlayerLog.isOpen()) {
                    VideoPlayerLog.e(TAG, "display:" + mEglDisplay + " context: " + mEglContext +
                            " tid="
                            + Long.toString(Thread.currentThread().getId()));
                }
            }
            mEgl.eglTerminate(mEglDisplay);
        }
        // Reset on every call, so afterwards isNoContext reports true and the makeCurrent methods
        // log their no-display note.
        mEglDisplay = EGL10.EGL_NO_DISPLAY;

        mEglContext.setNoEGLContext();
        mEglConfig = null;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (mEglDisplay != EGL10.EGL_NO_DISPLAY) {
                // We're limited here -- finalizers don't run on the thread that holds
                // the EGL state, so if a surface or context is still current on another
                // thread we can't fully release it here.  Exceptions thrown from here
                // are quietly discarded.  Complain in the log file.
                if (VideoPlayerLog.isOpen()) {
                    VideoPlayerLog.w(TAG, "[EGLLifecycle] EglCore WARNING: EglCore was not explicitly released -- state may be leaked:"+this);
                }
            }
        } finally {
            // Runs the parent finalizer even if the check or logging above throws.
            super.finalize();
        }
    }

    /**
     * Finds a suitable EGLConfig.
     *
     * @param egl 当前EGL接口实例
     * @param display egl display实例
     * @param recordable whether a 16-bit depth buffer is required
     * @param version GLES version; 2 adds EGL_RENDERABLE_TYPE to the spec
     * @return the chosen config
     */
    private EGLConfig getConfig(EGL10 egl, EGLDisplay display, boolean recordable, int version) {
        // RGB 8-8-8 with no alpha or stencil is fixed; only the depth size depends on recordable,
        // and the constructor always passes true, giving 16.
        redSize = 8;
        greenSize = 8;
        blueSize = 8;
        alphaSize = 0;
        depthSize = recordable ? 16 : 0;
        stencilSize = 0;

        // Key/value pairs ending in EGL_NONE, the form eglChooseConfig expects.
        int general[] = {
                EGL10.EGL_RED_SIZE, redSize,
                EGL10.EGL_GREEN_SIZE, greenSize,
                EGL10.EGL_BLUE_SIZE, blueSize,
                EGL10.EGL_ALPHA_SIZE, alphaSize,
                EGL10.EGL_DEPTH_SIZE, depthSize,
                EGL10.EGL_STENCIL_SIZE, stencilSize,
                EGL10.EGL_NONE
        };
        general = filterConfigSpec(general, version);

        int[] numConfig = new int[1];
        // The first call passes a null array and size 0 so EGL only writes the match count; the
        // second call below fills an array of exactly that size.
        if (!egl.eglChooseConfig(display, general, null, 0, numConfig)) {
            throw new IllegalArgumentException("eglChooseConfig failed");
        }
        int numConfigs = numConfig[0];

        // Zero matches throws here, so together with the null check below getConfig never returns
        // null.
        if (numConfigs <= 0) {
            throw new IllegalArgumentException(
                    "No configs match configSpec");
        }

        EGLConfig[] configs = new EGLConfig[numConfigs];
        if (!egl.eglChooseConfig(display, general, configs, numConfigs, numConfig)) {
            throw new IllegalArgumentException("eglChooseConfig#2 failed");
        }
        // EGL may return configs with larger sizes than requested, so the exact pick is made by
        // chooseConfig.
        EGLConfig config = chooseConfig(egl, display, configs);
        if (config == null) {
            throw new IllegalArgumentException("No config chosen");
        }

        return config;
    }

    /**
     * Appends EGL_RENDERABLE_TYPE with the ES2 bit for version 2. Example: the 13-element spec
     * from getConfig becomes 15 elements, with indexes 0 to 11 copied, the key at 12, the bit at
     * 13 and EGL_NONE at 14. The input must end with EGL_NONE, because its last slot is not
     * copied.
     */
    private int[] filterConfigSpec(int[] configSpec, int version) {
        // Any version other than 2, including 3, gets the same array back, so the GLES 3 lookup
        // has no renderable-type filter.
        if (version != 2) {
            return configSpec;
        }
        /* Replace the trailing EGL_NONE with EGL_RENDERABLE_TYPE = ES2 and terminate again. */
        int len = configSpec.length;
        // Two slots longer: the old terminator's index takes the key, and the value and a new
        // EGL_NONE follow it.
        int[] newConfigSpec = new int[len + 2];
        int endIndex = len - 1;
        System.arraycopy(configSpec, 0, newConfigSpec, 0, endIndex);
        newConfigSpec[endIndex] = EGL10.EGL_RENDERABLE_TYPE;
        newConfigSpec[endIndex + 1] = 4; /* EGL_OPENGL_ES2_BIT */
        newConfigSpec[endIndex + 2] = EGL10.EGL_NONE;
        return newConfigSpec;
    }

    /**
     * Scans in the order EGL returned and gives back the first config whose depth and stencil are
     * at least the targets and whose red, green, blue and alpha equal them exactly; null if none.
     * Example with depthSize 16: depth 24, stencil 8 and RGBA 8/8/8/0 is accepted, while RGBA
     * 8/8/8/8 is skipped because alpha must be exactly 0.
     */
    private EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
        for (EGLConfig config : configs) {
            int d = findConfigAttrib(egl, display, config,
                    EGL10.EGL_DEPTH_SIZE, 0);
            int s = findConfigAttrib(egl, display, config,
                    EGL10.EGL_STENCIL_SIZE, 0);
            if ((d >= depthSize) && (s >= stencilSize)) {
                int r = findConfigAttrib(egl, display, config,
                        EGL10.EGL_RED_SIZE, 0);
                int g = findConfigAttrib(egl, display, config,
                        EGL10.EGL_GREEN_SIZE, 0);
                int b = findConfigAttrib(egl, display, config,
                        EGL10.EGL_BLUE_SIZE, 0);
                int a = findConfigAttrib(egl, display, config,
                        EGL10.EGL_ALPHA_SIZE, 0);
                if ((r == redSize) && (g == greenSize) && (b == blueSize) && (a == alphaSize)) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * Returns defaultValue when the query fails; with the 0 that chooseConfig passes, a failed
     * depth read rejects the config whenever depthSize is 16.
     */
    private int findConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
        if (egl.eglGetConfigAttrib(display, config, attribute, mValue)) {
            return mValue[0];
        }

        return defaultValue;
    }

    /**
     * Destroys the specified surface.
     */
    @Override
    public boolean releaseSurface(AbsEglSurfaceManager eglSurface) {
        // The manager is not reset here, so it still holds the destroyed handle afterwards.
        return releaseSurface(((EglSurfaceManager10) eglSurface).getEGLSurface());
    }

    public boolean releaseSurface(EGLSurface eglSurface) {
        // Returns EGL's success flag; the surface is not unbound first.
        return mEgl.eglDestroySurface(mEglDisplay, eglSurface);
    }

    /**
     * Not supported with EGL10; does nothing.
     */
    @Override
    public void setPresentationTime(AbsEglSurfaceManager eglSurface, long nsecs) {
    }

    /**
     * Checks for EGL errors.  Throws on EGL_BAD_CONFIG, logs any other error.
     */
    @Override
    public int checkEglError(String msg) {
        // eglGetError returns and clears the calling thread's last EGL error, so each check reads
        // the error of the most recent EGL call.
        int error = mEgl.eglGetError();
        if (error != EGL10.EGL_SUCCESS) {
            // Only EGL_BAD_CONFIG throws; any other code is logged and returned, so a caller that
            // must react to it has to test the return value.
            if (error == MTEglCheckRuntimeException.EGL_BAD_CONFIG) {
                throw new MTEglCheckRuntimeException(error, msg + ": EGL error: 0x" + Integer.toHexString(error));
            } else {
                Log.e(TAG, "checkEglError"+":"+error + " msg:"+msg + ": EGL error: 0x" + Integer.toHexString(error));
            }
        }
        return error;
    }

    @Override
    public boolean isCurrent(AbsEglSurfaceManager eglSurface) {
        return isCurrent(((EglSurfaceManager10) eglSurface).getEGLSurface());
    }

    /**
     * Returns true if our context and the specified surface are current.
     */
    public boolean isCurrent(EGLSurface eglSurface) {
        return mEglContext.equals(mEgl.eglGetCurrentContext()) &&
                eglSurface.equals(mEgl.eglGetCurrentSurface(EGL10.EGL_DRAW));
    }

    @Override
    public boolean makeCurrent(AbsEglSurfaceManager eglSurface) {
        return makeCurrent(((EglSurfaceManager10) eglSurface).getEGLSurface());
    }

    /**
     * Makes our EGL context and surface current.
     * @param eglSurface 需要设置为当前的EGL Surface
     */
    public boolean makeCurrent(EGLSurface eglSurface) {
        // Only logs when no display is set up; eglMakeCurrent still runs and its result is
        // returned.
        if (mEglDisplay == EGL10.EGL_NO_DISPLAY && VideoPlayerLog.isOpen()) {
            // called makeCurrent() before create?
            VideoPlayerLog.d(TAG, "NOTE: makeCurrent w/o display");
        }
        // Binds the same surface for drawing and reading.
        return mEgl.eglMakeCurrent(mEglDisplay, eglSurface, eglSurface, mEglContext.getEGLContext());
    }

    @Override
    public void makeCurrent(AbsEglSurfaceManager drawSurface, AbsEglSurfaceManager readSurface) {
        makeCurrent(((EglSurfaceManager10) drawSurface).getEGLSurface(), ((EglSurfaceManager10) readSurface).getEGLSurface());
    }

    /**
     * Makes our EGL context and surface current.
     * @param drawSurface 需要设置为当前的EGL Surface
     * @param readSurface 需要设置为当前的EGL Read Surface
     */
    public void makeCurrent(EGLSurface drawSurface, EGLSurface readSurface) {
        if (mEglDisplay == EGL10.EGL_NO_DISPLAY && VideoPlayerLog.isOpen()) {
            // called makeCurrent() before create?
            VideoPlayerLog.d(TAG, "NOTE: makeCurrent w/o display");
        }
        // Unlike the single-surface overload, a failure throws instead of returning false.
        if (!mEgl.eglMakeCurrent(mEglDisplay, drawSurface, readSurface, mEglContext.getEGLContext())) {
            throw new RuntimeException("eglMakeCurrent(draw,read) failed");
        }
    }

    /**
     * Makes no context current.
     */
    @Override
    public boolean makeNothingCurrent() {
        // Drops this thread's binding without destroying anything; the context and surfaces can be
        // bound again with makeCurrent.
        return mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                EGL10.EGL_NO_CONTEXT);
    }

    @Override
    public AbsEglSurfaceManager createWindowSurface(Object window) {
        // Wraps the new handle so callers can pass it back to the AbsEglSurfaceManager overloads.
        return new EglSurfaceManager10(createWindowSurfaceTemp(window));
    }

    /**
     * Creates an EGL surface associated with a Surface.
     */
    public EGLSurface createWindowSurfaceTemp(Object surface) {
        // Create a window surface, and attach it to the Surface we received.
        EGLSurface mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig, surface, null);
        // Only EGL_BAD_CONFIG throws here. Other creation errors are left to the check below.
        checkEglError("eglCreateWindowSurface");
        if (mEglSurface == null || EGL10.EGL_NO_SURFACE.equals(mEglSurface)) {
            throw new RuntimeException("surface was null");
        }
        return mEglSurface;
    }

    @Override
    public AbsEglSurfaceManager createOffscreenSurfaceManager(int width, int height) {
        return new EglSurfaceManager10(createOffscreenSurface(width, height));
    }

    /**
     * Creates an EGL surface associated with an offscreen buffer.
     */
    public EGLSurface createOffscreenSurface(int width, int height) {
        // Pbuffer size in pixels, created with the config chosen in the constructor.
        int[] surfaceAttribs = {
                EGL10.EGL_WIDTH, width,
                EGL10.EGL_HEIGHT, height,
                EGL10.EGL_NONE
        };
        EGLSurface eglSurface = mEgl.eglCreatePbufferSurface(mEglDisplay, mEglConfig, surfaceAttribs);
        checkEglError("eglCreatePbufferSurface");
        // Only a null handle throws here; errors other than EGL_BAD_CONFIG are logged by
        // checkEglError and the returned handle is passed on.
        if (eglSurface == null) {
            throw new RuntimeException("surface was null");
        }
        return eglSurface;
    }

    @Override
    public boolean swapBuffers(AbsEglSurfaceManager eglSurface) {
        return swapBuffers(((EglSurfaceManager10) eglSurface).getEGLSurface());
    }

    /**
     * Calls eglSwapBuffers.  Use this to "publish" the current frame.
     * @return false on failure
     */
    public boolean swapBuffers(EGLSurface eglSurface) {
        // Returns EGL's flag, false on failure, without reading eglGetError.
        return mEgl.eglSwapBuffers(mEglDisplay, eglSurface);
    }

    @Override
    public int querySurface(AbsEglSurfaceManager eglSurface, int what) {
        return querySurface(((EglSurfaceManager10) eglSurface).getEGLSurface(), what);
    }

    /**
     * Queries a surface attribute value.
     */
    public int querySurface(EGLSurface eglSurface, int what) {
        // If the query fails the slot keeps its initial 0, so 0 is returned rather than an error.
        int[] value = new int[1];
        mEgl.eglQuerySurface(mEglDisplay, eglSurface, what, value);
        return value[0];
    }

    @Override
    public String queryString(int what) {
        // Uses the stored display, which is EGL_NO_DISPLAY after release.
        return mEgl.eglQueryString(mEglDisplay, what);
    }


    @Override
    public int getGlVersion() {
        return mGlVersion;
    }

    /**
     * Writes the current display, context, and surface to the log.
     */
    @Override
    public void logCurrent(String msg) {
        EGLDisplay display;
        EGLContext context;
        EGLSurface surface;

        // Reads what is current on the calling thread, which need not be this instance's display
        // or context.
        display = mEgl.eglGetCurrentDisplay();
        context = mEgl.eglGetCurrentContext();
        surface = mEgl.eglGetCurrentSurface(EGL10.EGL_DRAW);
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(TAG, "Current EGL (" + msg + "): display=" + display + ", context=" + context +
                    ", surface=" + surface);
        }
    }

}
