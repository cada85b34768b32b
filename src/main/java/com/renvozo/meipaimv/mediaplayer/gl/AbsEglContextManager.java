/*
 * Abstract handle for an EGL context that can report, and mark, that it has none.
 */
package com.renvozo.meipaimv.mediaplayer.gl;

public abstract class AbsEglContextManager {

    public abstract boolean isNoContext();

    public abstract void setNoEGLContext();
}
