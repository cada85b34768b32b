/*
 * Abstract handle for an EGL surface that can report, and mark, that it has none.
 */
package com.renvozo.meipaimv.mediaplayer.gl;

public abstract class AbsEglSurfaceManager {

    public abstract boolean isNoSurface();

    public abstract void setNoEGLSurface();
}
