/*
 * Holds the EGL10 context for EglCore10Impl behind the AbsEglContextManager type, starting as
 * EGL10.EGL_NO_CONTEXT. isNoContext compares by reference against that sentinel. It reports true
 * only while the field holds that exact object, as after the no-arg constructor or
 * setNoEGLContext.
 */
package com.renvozo.meipaimv.mediaplayer.gl.impl10;

import com.renvozo.meipaimv.mediaplayer.gl.AbsEglContextManager;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

public class EglContextManager10 extends AbsEglContextManager {
    private EGLContext mEGLContext = EGL10.EGL_NO_CONTEXT;

    public EglContextManager10() {
    }

    public EglContextManager10(EGLContext eglContext) {
        this.mEGLContext = eglContext;
    }

    public EGLContext getEGLContext() {
        return mEGLContext;
    }

    public void setEGLContext(EGLContext eglContext) {
        this.mEGLContext = eglContext;
    }

    @Override
    public boolean isNoContext() {
        return mEGLContext == EGL10.EGL_NO_CONTEXT;
    }

    @Override
    public void setNoEGLContext() {
        this.mEGLContext = EGL10.EGL_NO_CONTEXT;
    }
}
