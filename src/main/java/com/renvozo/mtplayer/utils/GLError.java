package com.renvozo.mtplayer.utils;

/** The name of an EGL error code, for the player's GL logs. */
public final class GLError {

    private GLError() {
    }

    public static String getErrorString(int error) {
        return android.opengl.GLUtils.getEGLErrorString(error);
    }
}
