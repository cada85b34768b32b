/*
 * Holds one EGL10 surface handle behind the AbsEglSurfaceManager type, which EglCore10Impl casts
 * back and unwraps; it starts as EGL10.EGL_NO_SURFACE. isNoSurface compares by reference against
 * that sentinel. It reports true only while the field holds that exact object, as after the no-arg
 * constructor or setNoEGLSurface.
 */
package com.renvozo.meipaimv.mediaplayer.gl.impl10;

import com.renvozo.meipaimv.mediaplayer.gl.AbsEglSurfaceManager;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLSurface;

public class EglSurfaceManager10 extends AbsEglSurfaceManager {
    private javax.microedition.khronos.egl.EGLSurface mEGLSurface = EGL10.EGL_NO_SURFACE;

    public EglSurfaceManager10() {
    }

    public EglSurfaceManager10(EGLSurface eglSurface) {
        this.mEGLSurface = eglSurface;
    }

    public javax.microedition.khronos.egl.EGLSurface getEGLSurface() {
        return mEGLSurface;
    }

    public void setEGLSurface(EGLSurface mEGLSurface) {
        this.mEGLSurface = mEGLSurface;
    }

    @Override
    public void setNoEGLSurface() {
        this.mEGLSurface = EGL10.EGL_NO_SURFACE;
    }

    @Override
    public boolean isNoSurface() {
        return this.mEGLSurface == EGL10.EGL_NO_SURFACE;
    }
}
