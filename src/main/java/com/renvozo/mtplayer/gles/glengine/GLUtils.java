package com.renvozo.mtplayer.gles.glengine;

/** The GL engine's texture and shader helpers: those of com.renvozo.mtplayer.gles.GLUtils. */
public class GLUtils extends com.renvozo.mtplayer.gles.GLUtils {
}
