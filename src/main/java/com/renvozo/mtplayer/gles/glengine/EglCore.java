/*
 * Sets up EGL once, in the constructor: the default display, one config with 8 bits per RGBA
 * channel that supports GLES 2, and a GLES 2 context on that config. Any failed step throws
 * IllegalStateException carrying the EGL error name. WindowSurface uses the package-private
 * methods to create, bind, swap and destroy surfaces against this one display, config and context.
 * release unbinds the current surface and context, then destroys the context and terminates the
 * display. Afterwards display reads EGL_NO_DISPLAY, so a second release skips the EGL calls.
 */
package com.renvozo.mtplayer.gles.glengine;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/** An EGL display and GLES 2 context (RGBA 8888) that window surfaces are made current in. */
public class EglCore {

    private EGLDisplay display;
    private EGLContext context;
    private EGLConfig config;

    /**
     * Private, so instances are made only through Builder.build.
     */
    private EglCore() {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // The version array receives the major version at index 0 and the minor at index 1;
        // neither value is read afterwards.
        if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new IllegalStateException("eglInitialize failed: " + android.opengl.GLUtils.getEGLErrorString(EGL14.eglGetError()));
        }
        int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Asks for at most one matching config. A count of 0 means nothing matched even though the
        // call itself succeeded.
        if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw new IllegalStateException("eglChooseConfig failed: " + android.opengl.GLUtils.getEGLErrorString(EGL14.eglGetError()));
        }
        config = configs[0];
        // Passing EGL_NO_CONTEXT as the share context means this context shares no textures or
        // programs with any other context.
        context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        if (context == EGL14.EGL_NO_CONTEXT) {
            throw new IllegalStateException("eglCreateContext failed: " + android.opengl.GLUtils.getEGLErrorString(EGL14.eglGetError()));
        }
    }

    EGLSurface createWindowSurface(Object surface) {
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, config, surface, new int[]{EGL14.EGL_NONE}, 0);
        if (eglSurface == EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("eglCreateWindowSurface failed: " + android.opengl.GLUtils.getEGLErrorString(EGL14.eglGetError()));
        }
        return eglSurface;
    }

    boolean makeCurrent(EGLSurface surface) {
        // The same surface is used for both drawing and reading. A failure is returned as false,
        // not thrown.
        return EGL14.eglMakeCurrent(display, surface, surface, context);
    }

    boolean swapBuffers(EGLSurface surface) {
        return EGL14.eglSwapBuffers(display, surface);
    }

    void releaseSurface(EGLSurface surface) {
        EGL14.eglDestroySurface(display, surface);
    }

    public void release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            // Whatever is current on the calling thread is unbound first, before the context is
            // destroyed and the display terminated.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
    }

    public static class Builder {

        public EglCore build() {
            return new EglCore();
        }
    }
}
