/*
 * Creates its EGL surface in the constructor through EglCore, so a creation failure throws from
 * the constructor. After release the field is null. makeCurrent and swapBuffers then return false
 * without calling EGL, and a second release does nothing.
 */
package com.renvozo.mtplayer.gles.glengine;

import android.opengl.EGLSurface;

/** An EGL window surface on a Surface or SurfaceTexture, drawn in the EglCore's context. */
public class WindowSurface {

    private final EglCore eglCore;
    private EGLSurface eglSurface;

    public WindowSurface(EglCore eglCore, Object surface) {
        this.eglCore = eglCore;
        eglSurface = eglCore.createWindowSurface(surface);
    }

    public boolean makeCurrent() {
        return eglSurface != null && eglCore.makeCurrent(eglSurface);
    }

    public boolean swapBuffers() {
        return eglSurface != null && eglCore.swapBuffers(eglSurface);
    }

    public void release() {
        if (eglSurface != null) {
            eglCore.releaseSurface(eglSurface);
            eglSurface = null;
        }
    }
}
